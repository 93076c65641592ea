package com.my.target;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives bitmaps real pixels for dotColor to sample. The qualifiers fix a 480 by
 * 800 dp screen at mdpi, so sizes such as 480 are in pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreenCardsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks here run on the test thread through the paused main looper, so a plain list is
     * enough.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Places the view at an exact size and drains the looper, so layout and posted work finish
     * before any assertion.
     */
    private void show(View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Two seconds lets smooth scrolls and their page callbacks complete.
     */
    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Builds cards in alternating red and blue, each with base, portrait and landscape images.
     * This helper is shared with other tests.
     */
    static List<PromoCard> promoCards(int count) {
        List<PromoCard> cards = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PromoCard card = new PromoCard();
            int color = i % 2 == 0 ? Color.RED : Color.BLUE;
            card.setImage(ViewsWidgetsTest.image(200, 150, color));
            card.setOptimalPortraitImage(ViewsWidgetsTest.image(300, 400, color));
            card.setOptimalLandscapeImage(ViewsWidgetsTest.image(400, 300, color));
            card.setAgeRestrictions("6+");
            cards.add(card);
        }
        return cards;
    }

    private static int dotColor(PageIndicator indicator, int index) {
        // Samples pixel (6, 6), so each dot bitmap must be at least 7 px in both directions.
        return ((BitmapDrawable) ((ImageView) indicator.getChildAt(index)).getDrawable()).getBitmap().getPixel(6, 6);
    }

    @Test
    public void fullscreenPromoShowsPagesWithDotsReportsCardClickAndClose() {
        final FullscreenPromoView screen = new FullscreenPromoView(activity);
        final List<PromoCard> cards = promoCards(3);
        screen.setFSSliderCardListener(new FullscreenCardSliderView.SliderCardListener() {
            @Override
            public void onCardClicked(PromoCard card) {
                events.add("click " + cards.indexOf(card));
            }

            @Override
            public void onCardChanged(int position, PromoCard card) {
                events.add("page " + position);
                // The test reselects the dot on every page change, the way the screen's owner
                // would.
                screen.selectDot(position);
            }
        });
        screen.setCloseClickListener(v -> events.add("close"));
        PromoSettings settings = new PromoSettings();
        screen.setData(settings, cards);
        show(screen, 480, 800);
        FullscreenCardSliderView slider = ViewsWebTest.find(screen, FullscreenCardSliderView.class);
        PageIndicator dots = ViewsWebTest.find(screen, PageIndicator.class);
        RecyclerView.LayoutManager pages = slider.getLayoutManager();
        assertEquals(settings.getSelectedDotColor(), dotColor(dots, 0));
        // Pages are narrower than the 480 px screen, so the neighbouring page shows at the edge.
        assertTrue(pages.findViewByPosition(0).getWidth() < 480);

        // Tapping a page that is not current only moves to it, giving "page" events. Only the tap
        // on the current page after the swipe reports "click 1".
        pages.findViewByPosition(1).performClick();
        settle();
        pages.findViewByPosition(0).performClick();
        settle();
        slider.smoothScrollBy(200, 0);
        settle();
        pages.findViewByPosition(1).performClick();
        // Child 2 of the screen is the close button.
        screen.findViewById(screen.getChildAt(2).getId()).performClick();
        // The first "page 0" comes from the initial layout, before any tap.
        assertEquals(Arrays.asList("page 0", "page 1", "page 0", "page 1", "click 1", "close"), events);
        assertEquals(settings.getSelectedDotColor(), dotColor(dots, 1));
        assertEquals(settings.getUnselectedDotColor(), dotColor(dots, 0));
    }

    @Test
    public void fullscreenPromoTakesFewerCardsThenNone() {
        final FullscreenPromoView screen = new FullscreenPromoView(activity);
        screen.setFSSliderCardListener(new FullscreenCardSliderView.SliderCardListener() {
            @Override
            public void onCardClicked(PromoCard card) {
            }

            @Override
            public void onCardChanged(int position, PromoCard card) {
                screen.selectDot(position);
            }
        });
        PromoSettings settings = new PromoSettings();
        screen.setData(settings, promoCards(3));
        // Dot 2 is selected before the list shrinks to two cards; after the new data, the first
        // dot is the selected one.
        screen.selectDot(2);
        screen.setData(settings, promoCards(2));
        show(screen, 480, 800);
        assertEquals(settings.getSelectedDotColor(), dotColor(ViewsWebTest.find(screen, PageIndicator.class), 0));

        // An empty list leaves the slider with no pages.
        screen.setData(settings, new ArrayList<PromoCard>());
        settle();
        assertEquals(0, ViewsWebTest.find(screen, FullscreenCardSliderView.class).getChildCount());
    }

    @Test
    public void cardCarouselShowsCardsAndReportsClicksAndVisibleCards() {
        CardCarousel carousel = new CardCarousel(activity);
        final List<InterstitialAdCard> cards = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            InterstitialAdCard card = new InterstitialAdCard();
            card.setImage(ViewsWidgetsTest.image(200, 150, Color.GREEN));
            card.setTitle("Title " + i);
            card.setDescription("Description " + i);
            card.setCtaText("Go " + i);
            // The first card is "web" and shows its domain; the "store" cards show the rating
            // instead.
            card.setNavigationType(i == 0 ? "web" : "store");
            card.setDomain("example.test");
            card.setRating(4f);
            // Makes the whole card report a click, not just its button.
            card.getClickArea().allClickable = true;
            cards.add(card);
        }
        carousel.setCarouselListener(new CarouselEvents.CarouselListener() {
            @Override
            public void onCardClick(InterstitialAdCard card) {
                events.add("click " + cards.indexOf(card));
            }

            @Override
            public void onCardChange(List<InterstitialAdCard> visibleCards) {
                List<Integer> numbers = new ArrayList<>();
                for (InterstitialAdCard card : visibleCards) {
                    numbers.add(cards.indexOf(card));
                }
                events.add("visible " + numbers);
            }
        });
        carousel.setCards(cards);
        show(carousel, 480, 300);
        AdCardView first = (AdCardView) carousel.getCardLayoutManager().findViewByPosition(0);
        AdCardView second = (AdCardView) carousel.getCardLayoutManager().findViewByPosition(1);
        assertEquals("Title 0", first.getTitleTextView().getText().toString());
        assertEquals("Description 0", first.getDescriptionTextView().getText().toString());
        assertEquals("Go 0", first.getCtaButtonView().getText().toString());
        assertEquals(View.VISIBLE, first.getDomainTextView().getVisibility());
        assertEquals(View.GONE, first.getRatingView().getVisibility());
        assertEquals(View.VISIBLE, second.getRatingView().getVisibility());
        assertTrue(((BitmapDrawable) first.getSmartImageView().getDrawable()).getBitmap() != null);
        assertTrue(first.getWidth() < 480);

        first.performClick();
        second.getCtaButtonView().performClick();
        carousel.smoothScrollBy(carousel.getWidth(), 0);
        settle();
        // At first only card 0 counts as visible.
        assertEquals("visible [0]", events.get(0));
        // A tap on card 0's body and a tap on card 1's button are both reported, one right after
        // the other.
        assertTrue(events.indexOf("click 1") == events.indexOf("click 0") + 1);
        // After scrolling one full width, card 0 is no longer visible. The substring check works
        // because the indexes are the single digits 0 to 3.
        assertTrue(events.get(events.size() - 1).startsWith("visible [") && !events.get(events.size() - 1).contains("0"));
    }

    @Test
    public void cardSliderShowsImageCardsReportsClicksVisibleCardsAndKeepsState() {
        CardSliderView slider = new CardSliderView(activity);
        slider.setClickable(true);
        slider.setPromoCardSliderListener(new PromoCardSlider.SliderCardListener() {
            @Override
            public void onCardClick(View card, int position) {
                events.add("click " + position);
            }

            @Override
            public void onVisibleCardsChanged(PromoCardSlider view, int[] positions) {
                events.add("visible " + Arrays.toString(positions));
            }
        });
        slider.setupCards(promoCards(5));
        show(slider, 480, 150);
        // A 480 px slider shows the first two cards at once.
        assertEquals("visible [0, 1]", events.get(0));
        ImageView image = slider.findViewWithTag("card_media_view");
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        ((ViewGroup) slider.getLayoutManager().findViewByPosition(1)).getChildAt(1).performClick();
        assertEquals("click 1", events.get(events.size() - 1));

        slider.scrollBy(400, 0);
        settle();
        int[] visible = slider.getVisibleCardNumbers();
        assertTrue(visible[0] > 0);
        // The state is taken after scrolling, so the restored slider must open away from position
        // 0.
        Parcelable state = slider.getState();
        CardSliderView restored = new CardSliderView(activity);
        restored.setupCards(promoCards(5));
        // Restored before the view is laid out, so it takes effect on the first layout.
        restored.restoreState(state);
        show(restored, 480, 150);
        assertArrayEquals(visible, restored.getVisibleCardNumbers());
    }
}
