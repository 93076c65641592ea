package com.safedk.ads.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.inmobi.InMobiBannerAdapter;
import com.bribetra.sdk.mediation.inmobi.NetworkProvider;
import com.bribetra.sdk.model.banner.BannerSize;
import com.inmobi.commons.core.configs.ServerConfig;
import com.my.target.ads.MyTargetView;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.impl.AdConfig;

import net.nend.android.NendAdView;
import net.nend.android.internal.model.presenter.loader.AdListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The host's part: an Activity shows the myTarget, nend and Yandex banners and the InMobi banner
 * through its mediation adapter, loaded from a local server, then saves the screen as a PNG
 * (target/example.png) and prints what each ad reported. Run with {@code mvn -B -Pexample test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdExample {
    /**
     * The wait below ends only when each of these four names has at least one report, so each name
     * must match the one its listener passes to report.
     */
    private static final String[] ADS = {"myTarget", "nend", "Yandex", "InMobi"};
    /**
     * The ad callbacks write this while the waiting loop reads it, hence a concurrent map holding
     * copy-on-write lists.
     */
    private final Map<String, List<String>> reports = new ConcurrentHashMap<>();

    @Test
    public void showAds() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Unknown paths get an empty body; the two image paths below return before the
                // computed body is used.
                String path = request.getRequestUrl().encodedPath();
                // Image URLs are resolved against the request's own URL, so the images are served
                // by this same mock server and port.
                String body = path.equals("/mytarget/1/") ? "{\"standard_320x50\":{\"banners\":[{\"url\":\"https://example.com/\","
                        + "\"image\":{\"url\":\"" + request.getRequestUrl().resolve("/mytarget.png") + "\"}}]}}"
                        : path.equals("/nend/ad") ? "{\"type\":\"BANNER\",\"width\":320,\"height\":50,\"refreshInterval\":60,"
                        + "\"clickUrl\":\"https://example.com/\",\"imageUrl\":\"" + request.getRequestUrl().resolve("/nend.png") + "\"}"
                        : path.equals("/yandex/ad") ? "{\"type\":\"banner\",\"html\":\"<b>Yandex HTML banner</b>\"}"
                        : path.equals("/inmobi/banner") ? "<a href=\"https://example.com/\">InMobi HTML banner</a>" : "";
                if (path.equals("/mytarget.png")) {
                    // 640x100 pixels is 320x50 dp at the xhdpi density (2.0) set in @Config, which
                    // is the banner size used here.
                    return new MockResponse().setBody(png(640, 100, Color.rgb(0, 120, 200), "myTarget image banner"));
                } else if (path.equals("/nend.png")) {
                    return new MockResponse().setBody(png(640, 100, Color.rgb(0, 150, 80), "nend image banner"));
                }
                return new MockResponse().setBody(body);
            }
        });
        // Port 0 lets the system pick a free port; server.url below gives the address actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // All four base URLs are set before any ad below is created or loaded.
        com.my.target.Settings.serverUrl = server.url("/mytarget/").toString();
        net.nend.android.Settings.serverUrl = server.url("/nend/").toString();
        AdConfig.serverUrl = server.url("/yandex/").toString();
        ServerConfig.baseUrl = server.url("/inmobi/").toString();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        activity.setTitle("Ad example");
        activity.setContentView(screen);

        MyTargetView myTarget = new MyTargetView(activity);
        myTarget.setListener(new MyTargetView.MyTargetViewListener() {
            public void onLoad(MyTargetView view) { report("myTarget", "onLoad"); }
            public void onNoAd(String reason, MyTargetView view) { report("myTarget", "onNoAd " + reason); }
            public void onShow(MyTargetView view) { report("myTarget", "onShow"); }
            public void onClick(MyTargetView view) { report("myTarget", "onClick"); }
        });
        add(screen, "myTarget: MyTargetView", myTarget);
        myTarget.init(1);
        myTarget.load();

        NendAdView nend = new NendAdView(activity, 101, "key");
        nend.setListener(new AdListener() {
            public void onReceiveAd() { report("nend", "onReceiveAd"); }
            public void onFailedToReceiveAd(NendAdView.NendError error) { report("nend", "onFailedToReceiveAd " + error); }
        });
        add(screen, "nend: NendAdView", nend);
        nend.loadAd();

        AdView yandex = new AdView(activity);
        yandex.setBlockId("R-M-1");
        yandex.setAdSize(new AdSize(320, 50));
        yandex.setAdEventListener(new AdEventListener() {
            public void onAdLoaded() { report("Yandex", "onAdLoaded"); }
            public void onAdFailedToLoad(String error) { report("Yandex", "onAdFailedToLoad " + error); }
        });
        add(screen, "Yandex: AdView (HTML in a WebView: Robolectric draws none)", yandex);
        yandex.loadAd(new AdRequest());

        InMobiBannerAdapter inMobi = new InMobiBannerAdapter(new NetworkProvider(), activity, BannerSize.BANNER_320x50, true);
        inMobi.loadConfig(new JSONObject("{\"placementId\":1234}"));
        inMobi.setAdapterListener(new AdapterListener() {
            public void onAdLoaded(MediationContext context) { report("InMobi", "onAdLoaded"); }
            public void onAdLoadFailed(MediationError error) { report("InMobi", "onAdLoadFailed " + error.type); }
        });
        inMobi.loadAd();

        // Waits at most 10 s for a first report from every ad. idle runs the tasks queued on
        // Robolectric's main looper, and the sleep gives other threads time.
        long end = System.currentTimeMillis() + 10000;
        while (reports.size() < ADS.length && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop always runs about one more second (100 x 10 ms), whether or not every ad has
        // reported.
        for (int i = 0; i < 100; i++) { // late events, such as myTarget's onShow
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The adapter is not a View, so its view is added after the wait and only if loaded. A
        // failed or slow InMobi load leaves no InMobi slot.
        if (inMobi.isAdLoaded()) {
            add(screen, "InMobi: InMobiBannerAdapter.getView() (HTML in a WebView: Robolectric draws none)", inMobi.getView());
        }
        // Runs the layout the added view requested, so the drawing below includes it.
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must be laid out by
        // this point.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The example.png system property overrides the output path, and the target directory must
        // already exist.
        String file = System.getProperty("example.png", "target/example.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the Yandex and InMobi views can hold a WebView; html(null) returns an empty string
        // for the others.
        for (String ad : ADS) {
            System.out.println(ad + ": " + reports.getOrDefault(ad, Collections.<String>emptyList())
                    + html(ad.equals("Yandex") ? yandex : ad.equals("InMobi") ? inMobi.getView() : null));
        }
        System.out.println("picture: " + file);
        server.shutdown();
    }

    private void report(String ad, String event) {
        // computeIfAbsent creates each ad's list once, even when two callbacks for the same ad
        // race.
        reports.computeIfAbsent(ad, k -> new CopyOnWriteArrayList<>()).add(event);
    }

    /**
     * Adds a black label, then the ad in a grey FrameLayout. The padding is in pixels, so 16 px is
     * 8 dp at xhdpi.
     */
    private static void add(LinearLayout screen, String label, View ad) {
        TextView text = new TextView(screen.getContext());
        text.setText(label);
        text.setTextColor(Color.BLACK);
        text.setPadding(16, 32, 16, 8);
        screen.addView(text);
        FrameLayout slot = new FrameLayout(screen.getContext()); // grey where an ad draws nothing
        slot.setBackgroundColor(Color.LTGRAY);
        slot.addView(ad);
        screen.addView(slot, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The markup an HTML ad loaded into its WebView, which Robolectric doesn't draw. */
    private static String html(View view) {
        // The markup is read from the shadow's last loadDataWithBaseURL call.
        if (view instanceof WebView) {
            return " - HTML in a WebView: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        }
        // Searches the children depth first and returns the first WebView's markup. Null,
        // childless or non-ViewGroup views give "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = html(((ViewGroup) view).getChildAt(i));
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }

    /**
     * Builds an in-memory PNG of the given size, filled with the colour and labelled in white, to
     * serve as a mock image body.
     */
    private static Buffer png(int width, int height, int color, String text) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        // The text starts 24 px in, with its baseline at 64 px inside the 100 px high images used
        // above.
        canvas.drawText(text, 24, 64, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Buffer().write(out.toByteArray());
    }
}
