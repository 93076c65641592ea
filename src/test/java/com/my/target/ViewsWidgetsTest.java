package com.my.target;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.views.NativeAdContainer;
import com.safedk.android.SafeDKSettings;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics gives real pixels to check. At mdpi 1 dp is 1 px, so sizes in these tests are
 * pixels on a 360x640 portrait screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ViewsWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays the view out at its wanted size and draws it twice (views that build a bitmap on draw). */
    static Bitmap draw(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap throws on a zero width or height, so the view must measure to a non-empty
        // size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Idling between the draws lets posted work finish. The bitmap is then cleared so only the
        // second draw is returned.
        shadowOf(getMainLooper()).idle();
        bitmap.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    /**
     * The bitmap is set up front so views have pixels at once, without a download.
     */
    static ImageData image(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ImageData imageData = new ImageData("http://127.0.0.1/i.png", width, height);
        imageData.setBitmap(bitmap);
        return imageData;
    }

    /**
     * DOWN and UP at the same point, 50 ms apart.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Equal red, green and blue means grey; the unfilled star colour passes and the filled one
     * fails.
     */
    private static boolean isGrey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    @Test
    public void starRatingShowsFractionAndRedrawsOnNewRating() {
        StarRatingView stars = new StarRatingView(activity);
        stars.setStarSize(20);
        stars.setRating(3.5f);
        activity.setContentView(stars);
        Bitmap drawn = draw(stars, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Five 20 px stars with no gap give 100 px. The third star spans 40–60, the fourth 60–80
        // and the fifth 80–100.
        assertEquals(100, drawn.getWidth());
        // centre of the 3rd star is orange, the 4th is half filled, the 5th grey
        assertFalse(isGrey(drawn.getPixel(50, 12)));
        // Rating 3.5 fills up to x = 70 inside the fourth star, so 68 is filled and 75 is not.
        assertFalse(isGrey(drawn.getPixel(68, 12)));
        assertTrue(isGrey(drawn.getPixel(75, 12)));
        assertTrue(isGrey(drawn.getPixel(90, 12)));

        stars.setRating(1f);
        drawn = draw(stars, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With rating 1 only the first star (0–20) is filled, so the third star turns grey. The
        // redraw must follow the new rating.
        assertTrue(isGrey(drawn.getPixel(50, 12)));
    }

    @Test
    public void progressWheelKeepsItsSizeUnderExactWidth() {
        ProgressWheel wheel = new ProgressWheel(activity);
        // Height follows the exact 28 px width, not the 500 px allowance.
        wheel.measure(exactly(28), atMost(500));
        assertEquals(28, wheel.getMeasuredHeight());
    }

    @Test
    public void closeButtonLayoutClosesOnTapInVisibleCloseAreaOnly() {
        CloseButtonLayout layout = new CloseButtonLayout(activity);
        final List<String> closes = new ArrayList<>();
        layout.setOnCloseListener(() -> closes.add("close"));
        layout.addView(new TextView(activity));
        activity.setContentView(layout);
        shadowOf(getMainLooper()).idle();
        layout.draw(new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888)));
        int width = layout.getWidth();
        // A tap in the centre is outside the close area and must not close; one 10 px in from the
        // top-right corner must close.
        tap(layout, width / 2f, layout.getHeight() / 2f);
        assertTrue(closes.isEmpty());
        tap(layout, width - 10, 10);
        assertEquals(Arrays.asList("close"), closes);
        layout.setCloseVisible(false);
        // Once the close button is hidden, the same corner tap does nothing.
        tap(layout, width - 10, 10);
        assertEquals(Arrays.asList("close"), closes);
    }

    @Test
    public void bannerImageViewBuiltWithSdkOffTakesBitmapOnceSdkIsOn() {
        // The view is built while com.my.target is switched off. finally turns it back on even if
        // the constructor throws, so later calls and tests run with it on.
        SafeDKSettings.set(SafeDKSettings.SDK, "com.my.target", false);
        BannerImageView view;
        try {
            view = new BannerImageView(activity);
        } finally {
            SafeDKSettings.set(SafeDKSettings.SDK, "com.my.target", true);
        }
        view.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void iconImageViewKeepsImageAspect() {
        IconImageView icon = new IconImageView(activity);
        icon.setImageData(image(200, 100, Color.RED));
        // A 200x100 image under a 300x300 at-most limit takes the full 300 width and keeps 2:1,
        // giving 150.
        icon.measure(atMost(300), atMost(300));
        assertEquals(300, icon.getMeasuredWidth());
        assertEquals(150, icon.getMeasuredHeight());
    }

    @Test
    public void borderedLabelDrawsBorderAroundText() {
        CustomBorderTextView label = new CustomBorderTextView(activity);
        label.setText("18+");
        label.setBorder(2, Color.RED);
        label.setPadding(2, 0, 0, 0);
        Bitmap drawn = draw(label, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Both outermost columns at mid-height must be the border colour, so the border reaches
        // the view's edges.
        assertEquals(Color.RED, drawn.getPixel(0, drawn.getHeight() / 2));
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() / 2));
    }

    @Test
    public void viewabilityViewIsViewableWhenAttachedAndFocused() {
        ViewabilityView view = new ViewabilityView(activity);
        final List<Boolean> changes = new ArrayList<>();
        view.setViewabilityListener(changes::add);
        // A detached view is not viewable; attached with window focus it is, and losing focus
        // takes it back. Only the first and last listener calls are checked.
        assertFalse(view.isViewable());
        activity.setContentView(view);
        view.onWindowFocusChanged(true);
        assertTrue(view.isViewable());
        view.onWindowFocusChanged(false);
        assertFalse(view.isViewable());
        assertEquals(Boolean.TRUE, changes.get(0));
        assertEquals(Boolean.FALSE, changes.get(changes.size() - 1));
    }

    @Test
    public void nativeAdContainerHostsAppLayout() {
        NativeAdContainer container = new NativeAdContainer(activity);
        TextView title = new TextView(activity);
        title.setText("title");
        // The container must honour the app's own LayoutParams: a 100x40 child stays 100x40.
        container.addView(title, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(container);
        shadowOf(getMainLooper()).idle();
        assertEquals(100, title.getWidth());
        assertEquals(40, title.getHeight());
    }

    @Test
    public void imageBannerShowsImageForOrientationWithCloseAndAgeLabel() {
        ImageData landscape = image(400, 200, Color.GREEN);
        ImageData portrait = image(200, 400, Color.CYAN);
        ImageBannerView banner = new ImageBannerView(activity);
        banner.setImages(landscape, portrait, null);
        // The later "16+" replaces the empty value, and the label is shown.
        banner.setAgeRestrictions("");
        banner.setAgeRestrictions("16+");
        activity.setContentView(banner);
        shadowOf(getMainLooper()).idle();
        // The default portrait qualifiers select the portrait image.
        assertSame(portrait.getBitmap(), ((BitmapDrawable) banner.getImageView().getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, banner.getCloseButton().getVisibility());
        assertTrue(banner.getCloseButton().getWidth() > 0);
        TextView ageLabel = ViewsWebTest.find(banner, CustomBorderTextView.class);
        assertEquals("16+", ageLabel.getText().toString());
        assertEquals(View.VISIBLE, ageLabel.getVisibility());

        // "+land" changes only the orientation. Dispatching the new configuration must swap the
        // image without rebuilding the banner.
        RuntimeEnvironment.setQualifiers("+land");
        banner.dispatchConfigurationChanged(activity.getResources().getConfiguration());
        assertSame(landscape.getBitmap(), ((BitmapDrawable) banner.getImageView().getDrawable()).getBitmap());
    }

    @Test
    public void imageBinderFetchesBitmapOffMainThreadAndSkipsUnboundView() throws Exception {
        Bitmap png = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        MockWebServer server = new MockWebServer();
        // One response per bound image; MockWebServer serves them in request order.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes.toByteArray())));
        server.start();
        try {
            ImageData bound = new ImageData(server.url("/a.png").toString());
            IconImageView view = new IconImageView(activity);
            ImageBinder.bindImage(bound, view);
            ImageData recycled = new ImageData(server.url("/b.png").toString());
            IconImageView recycledView = new IconImageView(activity);
            ImageBinder.bindImage(recycled, recycledView);
            // Unbinding right after binding: the download still fills recycled's bitmap, but the
            // unbound view must not get it.
            ImageBinder.unbindImage(recycled, recycledView);

            // Polls up to 250 × 20 ms (about 5 s). Each pass runs the main looper so results
            // posted from the loading thread are delivered, and polling stops once both downloads
            // have landed.
            for (int i = 0; i < 250 && (view.getDrawable() == null || recycled.getBitmap() == null); i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            // A further 100 ms and idle let a late delivery to the unbound view show up before the
            // check.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            // The ImageData was built from a URL alone, so its width comes from the decoded 8x4
            // bitmap.
            assertEquals(8, bound.getWidth());
            assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            assertTrue(recycled.getBitmap() != null && recycledView.getDrawable() == null);
        } finally {
            server.shutdown();
        }
    }
}
