package com.my.target;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.safedk.android.internal.partials.myTargetNetworkBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Loads a result of type T: requests the ad server on a background thread, parses and checks the
 * response, and delivers the result once on the main thread.
 */
public abstract class AdLoader<T extends AdEngine> {
    /**
     * Shared by all loaders. A cached pool, so loads run in parallel and idle threads are reused.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();

    @NonNull
    private final Callbacks<T> callbacks;
    @NonNull
    protected final AdConfig adConfig;
    /**
     * Bound to the main looper, so results reach the listener on the main thread.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private Listener<T> listener;
    /**
     * Set by the first result, so a late one (after a timeout) is dropped.
     */
    private boolean resultDelivered;

    /**
     * The parts of a load that differ per format.
     */
    public interface Callbacks<T> {
        @NonNull
        BaseParser<T> createParser();

        @Nullable
        Validator<T> createValidator();

        @NonNull
        Tracker createTracker();

        boolean isEnabled();
    }

    public interface Observer {
    }

    public interface Listener<T> {
        void onResult(@Nullable T result, @Nullable String errorReason);
    }

    protected AdLoader(@NonNull Callbacks<T> callbacks, @NonNull AdConfig adConfig) {
        this.callbacks = callbacks;
        this.adConfig = adConfig;
    }

    /**
     * Requests a standard banner for the config.
     */
    @NonNull
    public static AdLoader<StandardAdSection> forConfig(@NonNull AdConfig adConfig) {
        // An empty subclass only because AdLoader is abstract.
        return new AdLoader<StandardAdSection>(new StandardCallbacks(), adConfig) {
        };
    }

    /**
     * Checks and delivers a section obtained elsewhere, without a request.
     */
    @NonNull
    public static AdLoader<StandardAdSection> forSection(@NonNull final StandardAdSection section, @NonNull AdConfig adConfig) {
        return new AdLoader<StandardAdSection>(new StandardCallbacks(), adConfig) {
            @Override
            @Nullable
            protected StandardAdSection createEngine(@NonNull Context context) {
                // Skips the request and the parser; only the checks, the tracker and the images
                // run.
                return processResult(section, context);
            }
        };
    }

    @NonNull
    public AdLoader<T> setListener(@Nullable Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    public AdLoader<T> load(@NonNull Context context) {
        // Only the application context is kept, so a pending load does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A disabled format gives null, and the listener gets "no ad".
                final T result = callbacks.isEnabled() ? createEngine(appContext) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result always comes with the reason "no ad"; a result comes with
                        // no reason.
                        onResult(result, result == null ? "no ad" : null);
                    }
                });
            }
        });
        return this;
    }

    /**
     * The load itself, on a background thread: request, parse, check.
     */
    @Nullable
    protected T createEngine(@NonNull Context context) {
        // Example: slot 123 requests serverUrl + "123/", followed by getParams in order, each
        // value encoded by appendQueryParameter.
        Uri.Builder builder = Uri.parse(Settings.serverUrl + adConfig.getSlotId() + "/").buildUpon();
        for (Map.Entry<String, String> param : adConfig.getParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        String response = request(builder.build().toString());
        if (response == null) {
            return null;
        }
        // A new AdBanner carries the defaults (id and position -1), since a top-level response
        // comes without a request banner.
        T result = callbacks.createParser().parse(response, new AdBanner(), null, adConfig, context);
        return processResult(result, context);
    }

    /**
     * Delivers the first result to the listener; later ones are dropped. Call on the main thread.
     */
    public void onResult(@Nullable T result, @Nullable String errorReason) {
        // There is no lock; the check holds because every call runs on the main thread.
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        // Read once, so the call goes to the listener set at this moment.
        Listener<T> listener = this.listener;
        if (listener != null) {
            listener.onResult(result, errorReason);
        }
    }

    /**
     * Checks a parsed result, gives it its tracker and fetches its images when the config says
     * so. Null when no banner is left.
     */
    @Nullable
    public T processResult(@Nullable T result, @NonNull Context context) {
        if (result == null) {
            return null;
        }
        Validator<T> validator = callbacks.createValidator();
        if (validator != null) {
            // The validator may drop banners or return null. Both count as no result below.
            result = validator.validate(result, adConfig, context);
        }
        if (result == null || result.getBannersCount() == 0) {
            return null;
        }
        // Set only after validation, so a result that is rejected never gets this tracker.
        result.setTracker(callbacks.createTracker());
        if (adConfig.isAutoLoadImages()) {
            for (Banner banner : result.getBanners()) {
                // Runs on the load thread, so the images are fetched before the result is posted.
                loadImages(banner);
            }
        }
        return result;
    }

    /**
     * Fetches the images of a banner, on the calling (background) thread.
     */
    static void loadImages(@NonNull Banner banner) {
        List<ImageData> images = new ArrayList<>();
        // Missing images are collected too and skipped below.
        images.add(banner.getIcon());
        images.add(banner.getImage());
        images.add(banner.getCloseIcon());
        images.add(banner.getPlayIcon());
        for (PromoCard card : banner.getCards()) {
            images.add(card.getImage());
        }
        for (ImageData image : images) {
            if (image != null) {
                ImageBinder.loadBitmap(image);
            }
        }
    }

    /**
     * Parses the given banners into data: the response that came with a banner (AdBanner.getData)
     * without a request, else the one requested from its URL.
     */
    @Nullable
    public T parseBanners(@NonNull List<AdBanner> banners, @Nullable T data, @NonNull Map<String, String> params,
                          @NonNull Settings settings, @NonNull Context context) {
        BaseParser<T> parser = callbacks.createParser();
        for (AdBanner banner : banners) {
            String response = banner.getData();
            // Inline data wins; url is requested only when there is no data.
            if (response == null && banner.getUrl() != null) {
                response = request(banner.getUrl());
            }
            if (response != null) {
                // Each parse gets the result of the one before, so all the banners build one
                // result.
                data = parser.parse(response, banner, data, adConfig, context);
            }
        }
        return data;
    }

    /**
     * A GET request; the body of a 200 answer, else null.
     */
    @Nullable
    static String request(@NonNull String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) myTargetNetworkBridge.urlOpenConnection(new URL(url));
            // 10 s each for connect and read. A timeout surfaces as an IOException and gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null without reading the body.
            if (myTargetNetworkBridge.httpUrlConnectionGetResponseCode(connection) != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = myTargetNetworkBridge.urlConnectionGetInputStream(connection);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.debug("Request failed: " + url + " " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // In finally, so the connection is closed on success, on a status other than 200,
                // and on failure.
                myTargetNetworkBridge.httpUrlConnectionDisconnect(connection);
            }
        }
    }

    /**
     * Standard banners: "banners" of the format object and its "refreshTime" in seconds.
     */
    static final class StandardCallbacks implements Callbacks<StandardAdSection> {
        @Override
        @NonNull
        public BaseParser<StandardAdSection> createParser() {
            return new BaseParser<StandardAdSection>() {
                @Override
                @Nullable
                public StandardAdSection parse(@NonNull String response, @NonNull AdBanner banner,
                                               @Nullable StandardAdSection data, @NonNull AdConfig adConfig,
                                               @NonNull Context context) {
                    JSONObject json = loadJson(response, context);
                    // Missing or unreadable JSON, or no object under the format key, leaves data
                    // unchanged.
                    JSONObject formatJson = json == null ? null : json.optJSONObject(adConfig.getFormat());
                    if (formatJson == null) {
                        return data;
                    }
                    // Reuses the section passed in, so banners from several responses collect in
                    // one section.
                    StandardAdSection section = data != null ? data : new StandardAdSection();
                    // Falls back to the section's current value, so a later response without
                    // refreshTime keeps an earlier one.
                    section.setRefreshTime(formatJson.optInt("refreshTime", section.getRefreshTime()));
                    Parser.parseBanners(formatJson, section, banner, adConfig, context);
                    return section;
                }
            };
        }

        @Override
        @Nullable
        public Validator<StandardAdSection> createValidator() {
            return Filter.create();
        }

        @Override
        @NonNull
        public Tracker createTracker() {
            return Tracker.create();
        }

        @Override
        public boolean isEnabled() {
            // Standard banners are never switched off.
            return true;
        }
    }
}
