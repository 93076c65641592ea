package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import net.nend.android.internal.connection.ad.AdRequest;
import net.nend.android.internal.models.interstitial.AdSpec;
import net.nend.android.internal.ui.views.interstitial.InterstitialLayout;
import net.nend.android.internal.utilities.AgentInfo;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.LogMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An interstitial ad. loadAd() requests the spot's ad, which answers
 * {"portrait": {"width", "height"}, "landscape": {"width", "height"}, "adType", "contentUrl"}, and
 * loads both orientations' content (contentUrl + "1" and + "2"); showAd(activity) puts it over
 * the activity. Set the listeners before loadAd().
 */
public class NendAdInterstitial {

    public enum NendAdInterstitialClickType {
        CLOSE, DOWNLOAD, INFORMATION
    }

    public enum NendAdInterstitialShowResult {
        AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE, AD_DOWNLOAD_INCOMPLETE, AD_SHOW_ALREADY
    }

    public enum NendAdInterstitialStatusCode {
        SUCCESS, FAILED_AD_REQUEST, FAILED_AD_DOWNLOAD
    }

    private final Context context;
    private final AdRequest adRequest;
    /**
     * Bound to the main looper, so removals run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialLayout layout;
    private InterstitialLayout.CompletionListener completionListener;
    private InterstitialLayout.ClickListener clickListener;

    public NendAdInterstitial(Context context, int spotId, String apiKey) {
        this.context = context;
        adRequest = new AdRequest(context, spotId, apiKey);
    }

    public void setOnCompletionListener(InterstitialLayout.CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnClickListener(InterstitialLayout.ClickListener listener) {
        clickListener = listener;
    }

    public void loadAd() {
        final String url = adRequest.buildUrl(AgentInfo.getUserAgent(context));
        AsyncLoader.getInstance().load(new AsyncLoader.LoadTask<>(new AsyncLoader.JsonResponseHandler(url)), new AsyncLoader.LoadCallback<JSONObject>() {
            @Override
            public void onLoaded(JSONObject response, Exception error) {
                // The error is ignored. A null response alone marks the failure.
                show(response);
            }
        });
    }

    private void show(JSONObject response) {
        // Each load replaces the layout. A failed parse leaves it null, so showAd then answers
        // AD_LOAD_INCOMPLETE.
        layout = response != null ? createLayout(response) : null;
        // Only failure is reported here. On success the layout already holds the completion
        // listener.
        if (layout == null && completionListener != null) {
            completionListener.onCompletion(NendAdInterstitialStatusCode.FAILED_AD_REQUEST);
        }
    }

    private InterstitialLayout createLayout(JSONObject response) {
        try {
            // A missing size or contentUrl throws and gives null; a missing adType becomes 0.
            JSONObject portrait = response.getJSONObject("portrait");
            JSONObject landscape = response.getJSONObject("landscape");
            final InterstitialLayout created = new InterstitialLayout(context, new AdSpec(portrait.getInt("width"),
                    portrait.getInt("height"), landscape.getInt("width"), landscape.getInt("height"),
                    response.optInt("adType")));
            // Listeners are handed over now, so ones set after this load do not reach this layout.
            created.setOnCompletionListener(completionListener);
            created.setOnClickListener(clickListener);
            created.setDismissDelegate(new InterstitialLayout.DismissDelegate() {
                @Override
                public void onDismiss() {
                    // This removes the layout it was made for, even if a later load has replaced
                    // the field.
                    remove(created);
                }
            });
            // Orientation comes from the context for now; showAd sets it again from the activity.
            created.setOrientation(context.getResources().getConfiguration().orientation);
            created.setMessage(response.getString("contentUrl"));
            return created;
        } catch (JSONException | IllegalArgumentException e) {
            ErrorLogger.log(LogMessage.PARSE_ERROR, e);
            return null;
        }
    }

    public NendAdInterstitialShowResult showAd(Activity activity) {
        if (layout == null) {
            return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
        }
        // While content is not ready, the layout's own status is the answer.
        if (!layout.isAdReady()) {
            return layout.getStatus();
        }
        // A parent means the ad is already on screen.
        if (layout.getParent() != null) {
            return NendAdInterstitialShowResult.AD_SHOW_ALREADY;
        }
        layout.setOrientation(activity.getResources().getConfiguration().orientation);
        activity.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With the focus, the first tap outside the ad closes it (ad types 0 and 2).
        layout.requestFocus();
        return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
    }

    /**
     * Closes the shown ad and reports it as CLOSE.
     *
     * @return false if no ad is shown
     */
    public boolean dismissAd() {
        if (layout == null || layout.getParent() == null) {
            return false;
        }
        // Marked before the posted removal, so the click type reported when focus goes is CLOSE.
        layout.markClosed();
        remove(layout);
        return true;
    }

    /**
     * Posted, as the layout may be dispatching the click or focus change that dismisses it. The
     * ad's window loses focus as it goes, which makes the layout report the click type, unless a
     * browser it opened took the focus already and the layout has reported.
     */
    private void remove(final InterstitialLayout shown) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A second queued removal finds no parent and does nothing.
                if (shown.getParent() instanceof ViewGroup) {
                    // Focus is read before removal, since removing the view takes it away.
                    boolean focused = shown.hasWindowFocus();
                    ((ViewGroup) shown.getParent()).removeView(shown);
                    if (focused) {
                        // The focus loss is delivered only if the view held focus. A layout whose
                        // browser already took focus has reported, and is not told twice.
                        shown.onWindowFocusChanged(false);
                    }
                }
            }
        });
    }
}
