package com.my.target;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsWebTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Depth-first search that checks the root first. It returns the first view of the given type,
     * or null when there is none. ViewsWidgetsTest uses it too.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void browserOpensUrlShowsTitleAndHostGoesBackClosesAndOpensOutside() {
        BrowserView browser = new BrowserView(activity);
        final List<String> closes = new ArrayList<>();
        browser.setListener(() -> closes.add("close"));
        browser.setupWebView();
        browser.setUrl("http://127.0.0.1/first/page.html");
        WebView webView = find(browser, WebView.class);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("http://127.0.0.1/first/page.html", shadowWebView.getLastLoadedUrl());
        assertEquals("http://127.0.0.1", BrowserView.domainTextOf(browser).getText().toString());

        // Calling the client directly simulates a navigation from inside the page; the domain
        // label must follow it.
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://localhost/second");
        assertEquals("https://localhost", BrowserView.domainTextOf(browser).getText().toString());
        // The shadow keeps no history of its own, so two entries are pushed by hand to make
        // canGoBack true.
        shadowWebView.pushEntryToHistory("http://127.0.0.1/first/page.html");
        shadowWebView.pushEntryToHistory("https://localhost/second");
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, webView.getTitle());
        assertEquals(webView.getTitle(), BrowserView.titleTextOf(browser).getText().toString());
        assertEquals(View.VISIBLE, BrowserView.titleTextOf(browser).getVisibility());
        assertTrue(browser.canGoBack());
        browser.goBack();
        assertEquals(1, shadowWebView.getGoBackInvocations());

        // The open button sends ACTION_VIEW with the URL given to setUrl, not the later navigated
        // one. It must not close the browser; only the close button reaches the listener.
        BrowserView.openButtonOf(browser).performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://127.0.0.1/first/page.html", outside.getDataString());
        assertTrue(closes.isEmpty());
        BrowserView.closeButtonOf(browser).performClick();
        assertEquals(Arrays.asList("close"), closes);
    }

    @Test
    public void mraidWebViewLoadsCreativeMarksUserTapAsClickAndReportsVisibility() {
        MraidWebView webView = new MraidWebView(activity);
        final List<String> events = new ArrayList<>();
        webView.setVisibilityChangedListener(new MraidWebView.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                events.add("visible " + visible);
            }

            @Override
            public void onOrientationChanged() {
                events.add("orientation");
            }
        });
        activity.setContentView(webView);
        webView.loadDataWithBaseURL(null, "<html><body>ad</body></html>", "text/html", "UTF-8", null);
        assertEquals("<html><body>ad</body></html>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // Creatives need JavaScript, so it must be on once content is loaded.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        assertFalse(webView.isClicked());
        // DOWN then UP 50 ms later at the same point counts as a user tap; before it the clicked
        // flag is false.
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(webView.isClicked());

        // Hiding then showing reports false then true; measuring at 800x480 reports an orientation
        // change.
        webView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // containsAll ignores order and any extra events.
        assertTrue(events.containsAll(Arrays.asList("visible false", "visible true", "orientation")));
        assertTrue(webView.isVisible());
    }
}
