package net.nend.android.internal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.nendFilesBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Class that stores Cached Ad informations
 */
public class CachedAd implements Parcelable {

    /**
     * Unique identifier of the Ad
     */
    public final String adId;

    /**
     * Url, when it was clicked the Ad.
     */
    public final String clickUrl;

    /**
     * Orientation of the ad
     */
    public final int orientation;

    /**
     * Video contents url
     */
    public final String videoUrl;

    /**
     * The time for Impression count, -1 if not given.
     */
    public final int viewEventTime;

    /**
     * The path of the video file
     */
    public String videoPath;

    /**
     * The path of the image file
     */
    public String imagePath;

    /**
     * Creation time in milliseconds
     */
    private final long createdAt;

    /**
     * Expiration date of cached ad.
     * 259200000[milliseconds] = 72[hours]
     */
    private static final long EXPIRATION_MILLISECONDS = 259200000;

    /**
     * Instantiates a cached ad from JSON
     *
     * @param json must include id, videoUrl, clickUrl and orientation
     */
    public CachedAd(JSONObject json) {
        // Any missing required key makes JSONObject throw JSONException, which sneakyThrow
        // rethrows unchecked, so callers get no half-built ad and need no throws clause.
        try {
            adId = json.getString("id");
            videoUrl = json.getString("videoUrl");
            clickUrl = json.getString("clickUrl");
            orientation = json.getInt("orientation");
            // A missing key or an explicit JSON null both leave viewEventTime at -1; any other
            // non-integer value throws.
            if (!json.isNull("viewEventTime")) {
                viewEventTime = json.getInt("viewEventTime");
            } else {
                viewEventTime = -1;
            }
            // The expiry clock starts when the JSON is parsed, not when files are cached, so slow
            // file loading uses up part of the 72 hours.
            createdAt = System.currentTimeMillis();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Constructor for empty data that never expires
     */
    public CachedAd() {
        adId = "";
        clickUrl = "";
        orientation = 0;
        videoUrl = "";
        viewEventTime = -1;
        // With Long.MAX_VALUE, now - createdAt is negative, so isExpired() is always false for
        // this instance.
        createdAt = Long.MAX_VALUE;
    }

    /**
     * Judges whether the cached Ad is available
     *
     * @return whether the cached Ad is available
     */
    public boolean isAvailable() {
        // Both checks must pass; an ad whose files are on disk but that is older than 72 hours is
        // still unavailable.
        return this.hasCachedFiles() && !this.isExpired();
    }

    /**
     * Judges whether the cached Ad's files exist
     *
     * @return returns false if one specified file does not exist
     */
    @VisibleForTesting
    public boolean hasCachedFiles() {
        // A null or empty path counts as "not required" and passes, so an ad with no paths set
        // reports true.
        for (String path : Arrays.asList(videoPath, imagePath)) {
            if (!TextUtils.isEmpty(path) && !nendFilesBridge.fileExists(new File(path))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Judges whether the cached Ad is expired.
     * Expiration Ads expire in EXPIRATION_MILLISECONDS.
     *
     * @return whether the cached Ad is expired
     */
    public boolean isExpired() {
        // The subtraction uses wall-clock time, so moving the device clock back postpones expiry
        // and moving it forward expires ads early.
        return System.currentTimeMillis() - this.createdAt >= CachedAd.EXPIRATION_MILLISECONDS;
    }

    /**
     * Apply the file paths for specific loaded ad contents
     *
     * @param videoPath the video path
     * @param imagePath the image path
     */
    public void setFilePaths(@Nullable String videoPath, @Nullable String imagePath) {
        this.videoPath = videoPath;
        this.imagePath = imagePath;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; reordering either side
     * corrupts every field after the change.
     */
    public CachedAd(Parcel in) {
        adId = in.readString();
        clickUrl = in.readString();
        orientation = in.readInt();
        videoUrl = in.readString();
        viewEventTime = in.readInt();
        videoPath = in.readString();
        imagePath = in.readString();
        // createdAt travels with the ad, so a restored copy keeps its original expiry instead of
        // restarting the 72 hours.
        createdAt = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(clickUrl);
        dest.writeInt(orientation);
        dest.writeString(videoUrl);
        dest.writeInt(viewEventTime);
        dest.writeString(videoPath);
        dest.writeString(imagePath);
        dest.writeLong(createdAt);
    }

    /**
     * Stays null unless the static block below runs initCreator, and unmarshalling a CachedAd then
     * fails with no creator.
     */
    public static Parcelable.Creator<CachedAd> CREATOR;

    // CREATOR is only set when the SDK is enabled
    static {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/b/a;-><clinit>()V");
            initCreator();
            instance.stopMeasure("Lnet/nend/android/internal/b/a;-><clinit>()V");
        }
    }

    static void initCreator() {
        CREATOR = new Parcelable.Creator<CachedAd>() {
            @Override
            public CachedAd createFromParcel(Parcel in) {
                return new CachedAd(in);
            }

            @Override
            public CachedAd[] newArray(int size) {
                return new CachedAd[size];
            }
        };
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable escapes unchanged; the declared
        // RuntimeException return is never reached and only lets callers write "throw".
        throw (T) thrown;
    }
}
