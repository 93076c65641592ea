package net.nend.android.internal.presenter;

import static net.nend.android.NendServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.nend.android.NendAdView;
import net.nend.android.NendServer;
import net.nend.android.internal.model.presenter.loader.AdListener;
import net.nend.android.internal.model.presenter.loader.AdLoader;
import net.nend.android.internal.ui.views.webview.HtmlWebView;
import net.nend.android.internal.utilities.AsyncLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NendAdViewTest {
    private final NendServer server = new NendServer();
    private final List<Object> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as on a device, where Java assertions are off
        AdPresenter.class.getClassLoader().setClassAssertionStatus(AdPresenter.class.getName(), false);
        AdPresenter.initAssertionStatus();
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    private final AdListener listener = new AdListener() {
        @Override
        public void onReceiveAd() {
            events.add("received");
        }

        @Override
        public void onFailedToReceiveAd(NendAdView.NendError error) {
            events.add(error);
        }
    };

    private NendAdView load() throws Exception {
        NendAdView view = new NendAdView(app, 101, "key");
        view.setListener(listener);
        // Counted before loadAd, so the wait ends on this load's own event, success or error.
        int before = events.size();
        view.loadAd();
        await(() -> events.size() > before);
        return view;
    }

    private String ad(String type, int width, String extra) {
        // refreshInterval is 40 s, the time the clock is advanced below to trigger a reload.
        return "{\"type\":\"" + type + "\",\"width\":" + width + ",\"height\":50,\"refreshInterval\":40,"
                + "\"clickUrl\":\"" + server.url("/click") + "\"" + extra + "}";
    }

    @Test
    public void imageBannerIsShownOpensItsClickUrlAndReloadsWhileAttached() throws Exception {
        server.put("/ad", ad("BANNER", 320, ",\"imageUrl\":\"" + server.url("/banner.png") + "\""));
        // 640x100 has the same 6.4 proportion as the 320x50 slot, so it is shown.
        server.putImage("/banner.png", 640, 100, Color.BLUE);
        NendAdView view = load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);

        assertEquals("[received]", events.toString());
        ViewSwitcher switcher = (ViewSwitcher) view.getChildAt(0);
        // Child 0 of the switcher holds the image; child 1 holds the web view.
        assertEquals(0, switcher.getDisplayedChild());
        ImageView image = (ImageView) switcher.getChildAt(0);
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        image.performClick();
        assertEquals(server.url("/click"), shadowOf(app).getNextStartedActivity().getDataString());

        // Advancing the virtual clock by the 40 s refresh interval makes the attached view reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        await(() -> events.size() == 2);
        assertEquals(2, server.count("/ad"));
        // takeRequest gives the first recorded request; its query carries spot, key and ua.
        assertTrue(server.server.takeRequest().getPath().startsWith("/ad?spot=101&apikey=key&ua="));

        // removed from its window while a request is in flight, it stops; attached again, it goes on
        view.loadAd();
        ((ViewGroup) view.getParent()).removeView(view);
        await(() -> events.size() == 3);
        // Two minutes of looper time and half a second of real time bring no new request while
        // detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(500);
        assertEquals(3, server.count("/ad"));
        // Attached again, the next 40 s refresh sends the fourth request.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        await(() -> server.count("/ad") == 4);
    }

    @Test
    public void imageOfOtherProportionsIsNotShown() throws Exception {
        server.put("/ad", ad("BANNER", 320, ",\"imageUrl\":\"" + server.url("/banner.png") + "\""));
        // 300x250 has a proportion of 1.2 against the slot's 6.4, so the image is rejected.
        server.putImage("/banner.png", 300, 250, Color.BLUE);
        NendAdView view = new NendAdView(app, 101, "key");
        view.loadAd();
        await(() -> server.count("/banner.png") == 1);
        // The download is done; one second of looper time lets the main-thread work that follows
        // it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView image = (ImageView) ((ViewSwitcher) view.getChildAt(0)).getChildAt(0);
        assertEquals(null, image.getDrawable());
    }

    @Test
    public void htmlBannerIsShownInTheWebView() throws Exception {
        server.put("/ad", ad("HTML", 320, ",\"htmlUrl\":\"" + server.url("/ad.html") + "\""));
        server.put("/ad.html", "<p>ad</p>");
        NendAdView view = load();

        assertEquals("[received]", events.toString());
        ViewSwitcher switcher = (ViewSwitcher) view.getChildAt(0);
        assertEquals(1, switcher.getDisplayedChild());
        HtmlWebView web = (HtmlWebView) switcher.getChildAt(1);
        assertEquals("<p>ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(server.url("/ad.html"), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void failuresGiveTheirErrors() throws Exception {
        // Each load waits for its own event, so the errors arrive in order: width 2000, the POPUP
        // type, a 404 for the ad, then a 404 for the image.
        server.put("/ad", ad("BANNER", 2000, ""));
        load();
        server.put("/ad", ad("POPUP", 320, ""));
        load();
        server.responses.remove("/ad");
        load();
        server.put("/ad", ad("BANNER", 320, ",\"imageUrl\":\"" + server.url("/missing.png") + "\""));
        load();
        assertEquals("[AD_SIZE_TOO_LARGE, INVALID_RESPONSE_TYPE, FAILED_AD_REQUEST, FAILED_AD_DOWNLOAD]",
                events.toString());
    }

    @Test
    public void failuresAreReportedWhenTheSdkWasOffAtClassLoad() throws Exception {
        // This copy of AdPresenter is a different class from the test's, so it is built by
        // reflection and cast only to interfaces, which come from the shared parent loader.
        Class<?> type = NendServer.loadWithSdkOff(AdPresenter.class);
        AdLoader presenter = (AdLoader) type.getConstructor(Context.class, int.class, String.class, DisplayMetrics.class)
                .newInstance(app, 101, "key", app.getResources().getDisplayMetrics());
        // Unparseable bytes give null rather than throwing.
        assertNull(((AsyncLoader.ResponseHandler<?>) presenter).makeResponse("not json".getBytes()));

        server.put("/ad", ad("POPUP", 320, ""));
        presenter.setListener(listener);
        presenter.loadAd();
        await(() -> !events.isEmpty());
        assertEquals("[INVALID_RESPONSE_TYPE]", events.toString());
    }
}
