package net.nend.android.internal.ui.views.webview;

import static net.nend.android.NendServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import net.nend.android.NendServer;
import net.nend.android.internal.ui.views.AdSwitcherView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlWebViewTest {
    private final NendServer server = new NendServer();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    private final AdSwitcherView.AdListener listener = new AdSwitcherView.AdListener() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure() {
            events.add("failure");
        }

        @Override
        public void onClickAd() {
        }

        // Accepts every size, so only the download decides success.
        @Override
        public boolean onValidation(int width, int height) {
            return true;
        }
    };

    @Test
    public void loadsTheHtmlOfAUrlOrReportsFailure() throws Exception {
        server.put("/page.html", "<b>ad</b>");
        HtmlWebView view = new HtmlWebView(RuntimeEnvironment.getApplication());

        // The page is fetched off the main thread; await idles the main looper until the listener
        // reports.
        view.loadUrl(server.url("/page.html"), listener);
        await(() -> events.size() == 1);
        assertEquals("<b>ad</b>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        // The HTML goes in as data with the page URL as its base, so relative links resolve
        // against that URL.
        assertEquals(server.url("/page.html"), shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);

        HtmlWebView missing = new HtmlWebView(RuntimeEnvironment.getApplication());
        missing.loadUrl(server.url("/missing.html"), listener);
        await(() -> events.size() == 2);
        // On a 404 nothing is loaded into the view; only failure is reported.
        assertNull(shadowOf(missing).getLastLoadDataWithBaseURL());
        assertEquals("[success, failure]", events.toString());
    }
}
