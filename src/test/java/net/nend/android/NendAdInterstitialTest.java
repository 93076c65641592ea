package net.nend.android;

import static net.nend.android.NendServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.nend.android.NendAdInterstitial.NendAdInterstitialClickType;
import net.nend.android.NendAdInterstitial.NendAdInterstitialShowResult;
import net.nend.android.NendAdInterstitial.NendAdInterstitialStatusCode;
import net.nend.android.internal.ui.jsbridge.ClickBridge;
import net.nend.android.internal.ui.views.interstitial.AdContentView;
import net.nend.android.internal.ui.views.interstitial.InterstitialLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NendAdInterstitialTest {
    private final NendServer server = new NendServer();
    private final List<NendAdInterstitialStatusCode> completions = new ArrayList<>();
    private final List<NendAdInterstitialClickType> clicks = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;
    private NendAdInterstitial interstitial;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // as on a device, the shown activity's window has the focus
        controller.windowFocusChanged(true);
        // contentUrl is fetched once per orientation with the number appended: "/content" + 1
        // gives "/content1", shown in portrait, and "/content2" is shown in landscape.
        server.put("/ad", "{\"portrait\":{\"width\":300,\"height\":250},\"landscape\":{\"width\":480,\"height\":200},"
                + "\"adType\":0,\"contentUrl\":\"" + server.url("/content") + "\"}");
        for (int orientation = 1; orientation <= 2; orientation++) {
            server.put("/content" + orientation, "{\"html\":\"<p>" + orientation + "</p>\",\"clickUrl\":\""
                    + server.url("/click") + "\",\"informationUrl\":\"" + server.url("/info") + "\"}");
        }
        interstitial = new NendAdInterstitial(activity, 202, "key");
        interstitial.setOnCompletionListener(new InterstitialLayout.CompletionListener() {
            @Override
            public void onCompletion(NendAdInterstitialStatusCode status) {
                completions.add(status);
            }
        });
        interstitial.setOnClickListener(new InterstitialLayout.ClickListener() {
            @Override
            public void onInterstitialClick(NendAdInterstitialClickType type) {
                clicks.add(type);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    private InterstitialLayout loadAndShow() throws Exception {
        interstitial.loadAd();
        // The completion listener fires once loading ends, whether it succeeded or failed.
        await(() -> !completions.isEmpty());
        assertEquals(NendAdInterstitialShowResult.AD_SHOW_SUCCESS, interstitial.showAd(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The shown ad is added as the last child of the activity's content frame.
        return (InterstitialLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private static String opened(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void showsBothOrientationsAndClosesWithTheButton() throws Exception {
        // Before any load, showAd reports AD_LOAD_INCOMPLETE.
        assertEquals(NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE, interstitial.showAd(activity));
        InterstitialLayout layout = loadAndShow();
        assertEquals("[SUCCESS]", completions.toString());

        // Frame children: 0 is the portrait page, 1 the landscape page, 2 the close button.
        ViewGroup frame = (ViewGroup) layout.getChildAt(0);
        AdContentView portrait = (AdContentView) frame.getChildAt(0);
        AdContentView landscape = (AdContentView) frame.getChildAt(1);
        assertEquals("<p>1</p>", shadowOf(portrait).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>2</p>", shadowOf(landscape).getLastLoadDataWithBaseURL().data);
        // Orientation 2 shows only the landscape page and 1 shows only the portrait page.
        layout.setOrientation(2);
        assertEquals(View.GONE, portrait.getVisibility());
        assertEquals(View.VISIBLE, landscape.getVisibility());
        layout.setOrientation(1);
        assertEquals(View.VISIBLE, portrait.getVisibility());
        assertEquals(View.GONE, landscape.getVisibility());

        frame.getChildAt(2).performClick();
        // Removal is posted to the main looper, so the looper must be idled before checking the
        // parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout.getParent());
        assertEquals("[CLOSE]", clicks.toString());

        // the app closes it
        assertEquals(NendAdInterstitialShowResult.AD_SHOW_SUCCESS, interstitial.showAd(activity));
        // dismissAd returns true only while the ad is shown, and it also reports a CLOSE click.
        assertTrue(interstitial.dismissAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout.getParent());
        assertFalse(interstitial.dismissAd());

        // one tap outside the ad closes it
        assertEquals(NendAdInterstitialShowResult.AD_SHOW_SUCCESS, interstitial.showAd(activity));
        // The same layout instance comes back on every show, so the earlier reference is still
        // valid.
        shadowOf(Looper.getMainLooper()).idle();
        // A down/up pair at (1, 1), 10 ms apart, counts as a single tap outside the ad, which
        // closes it as the third CLOSE.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout.getParent());
        assertEquals("[CLOSE, CLOSE, CLOSE]", clicks.toString());
    }

    @Test
    public void pageScriptClicksReachTheirHandlers() throws Exception {
        InterstitialLayout layout = loadAndShow();
        AdContentView portrait = (AdContentView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        // The page's script object is registered as a JavaScript interface under BRIDGE_NAME.
        final ClickBridge bridge = (ClickBridge) shadowOf(portrait).getJavascriptInterface(AdContentView.BRIDGE_NAME);

        // Bridge calls come from a non-main thread, so the handlers must get to the main thread
        // themselves. await then polls for the result.
        runOnScriptThread(() -> bridge.onClickAd());
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(server.url("/click"), opened(activity));
        // the browser takes the focus: the ad is dismissed
        controller.windowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(layout.getParent());

        // Focus returns before showing again, as it does when coming back from the browser.
        controller.windowFocusChanged(true);
        assertEquals(NendAdInterstitialShowResult.AD_SHOW_SUCCESS, interstitial.showAd(activity));
        runOnScriptThread(() -> bridge.onClickInformation());
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(server.url("/info"), opened(activity));
        controller.windowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idle();

        controller.windowFocusChanged(true);
        assertEquals(NendAdInterstitialShowResult.AD_SHOW_SUCCESS, interstitial.showAd(activity));
        runOnScriptThread(() -> bridge.onClickClose());
        await(() -> layout.getParent() == null);
        shadowOf(Looper.getMainLooper()).idle();
        // An ad click is reported as DOWNLOAD and an information click as INFORMATION.
        assertEquals("[DOWNLOAD, INFORMATION, CLOSE]", clicks.toString());
    }

    @Test
    public void failedContentDownloadIsReported() throws Exception {
        // With only the landscape content missing, the whole load fails even though the portrait
        // download succeeds.
        server.responses.remove("/content2");
        interstitial.loadAd();
        await(() -> !completions.isEmpty());
        assertEquals("[FAILED_AD_DOWNLOAD]", completions.toString());
    }

    /**
     * Runs the call on a fresh thread and joins it, so it is finished before the test continues.
     */
    private static void runOnScriptThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }
}
