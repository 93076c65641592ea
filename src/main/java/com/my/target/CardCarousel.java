/*
 * Shows interstitial ad cards as a horizontally scrolling RecyclerView whose LinearSnapHelper
 * settles one card into place, and reports card clicks and changes in the set of visible cards to
 * a CarouselListener. setCards builds a CardAdapter over the list, hands it the two click
 * listeners and installs the HorizontalCardLayoutManager, so clicks map back to cards through the
 * layout manager's adapter positions. Most public or overridden methods are wrappers that log,
 * return early when DexBridge reports the SDK disabled, and time a matching Internal method with
 * StartTimeStats. The moving flag set by scroll-state changes and the landscape flag set in layout
 * are shared with the card click listener.
 */
package com.my.target;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardCarousel extends RecyclerView {

    @NonNull
    private HorizontalCardLayoutManager layoutManager;
    @Nullable
    private CarouselEvents.CarouselListener carouselListener;
    @Nullable
    private List<InterstitialAdCard> cards;
    private boolean moving;
    private boolean landscape;

    @NonNull
    private LinearSnapHelper snapHelper;

    /**
     * Card tap handler. It looks up the item view that contains the tapped view, so taps on any
     * child inside a card resolve to that card.
     */
    private View.OnClickListener cardClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Taps during a drag or fling are ignored. This keeps a tap that stops a scroll from
            // also counting as a card click.
            if (moving) return;
            View cardView = getCardLayoutManager().findContainingItemView(view);
            if (cardView == null)
                return;

            // A fully visible card, or any card in landscape, reports a click. The card is found
            // by the layout manager's adapter position, which indexes the same list given to the
            // adapter. The tapped view must also be clickable.
            if ((getCardLayoutManager().isViewCompletelyVisible(cardView)) || landscape) {
                if (view.isClickable() && (carouselListener != null) && (cards != null)) {
                    carouselListener.onCardClick(cards.get(getCardLayoutManager().getPosition(cardView)));
                }
            } else {
                // A partly visible card is not reported as a click. It is scrolled to its snap
                // position instead, so a first tap on a side card brings it into view.
                scrollToCard(cardView);
            }
        }
    };

    /**
     * Call-to-action button handler. The button sits somewhere inside an AdCardView, so the
     * handler walks up the parent chain to find the card view whose position identifies the card.
     */
    @NonNull
    private OnClickListener ctaClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            View adCardView = null;
            ViewParent parent = v.getParent();
            // Stops at the nearest AdCardView ancestor. If none is found, adCardView stays null
            // and no click is reported.
            while (parent != null) {
                if (parent instanceof AdCardView) {
                    adCardView = (View) parent;
                    break;
                }
                parent = parent.getParent();
            }

            if ((carouselListener != null) && (cards != null) && (adCardView != null)) {
                carouselListener.onCardClick(cards.get(getCardLayoutManager().getPosition(adCardView)));
            }
        }
    };

    /**
     * Each public constructor calls a private overload that takes an unused StartTimeStats
     * argument. For example, the one-argument form goes through the two-argument forms to the
     * three-argument form and ends in the four-argument private constructor, which alone calls
     * super.
     */
    public CardCarousel(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gu;-><init>(Landroid/content/Context;)V");
    }

    public CardCarousel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public CardCarousel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * The extra StartTimeStats parameter only tells this overload apart from the public one. It
     * passes a null AttributeSet onward.
     */
    private CardCarousel(Context context, StartTimeStats startTimeStats) {
        this(context, (AttributeSet) null);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gu;-><init>(Landroid/content/Context;)V");
    }

    private CardCarousel(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        this(context, attrs, 0);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Does the real setup. Each outer constructor logs and stops its own measurement after this
     * returns, so every step in the chain is measured.
     */
    private CardCarousel(Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats startTimeStats) {
        super(context, attrs, defStyleAttr);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        // With the SDK disabled the view stays uninitialized
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gu;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            return;
        }
        // Turns off the edge glow at both ends of the carousel.
        setOverScrollMode(OVER_SCROLL_NEVER);

        // The layout manager is created here but only installed when cards are set. The snap
        // helper is attached right away, so snapping is on by default.
        layoutManager = new HorizontalCardLayoutManager(context);
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * Entry point for supplying cards. It does nothing when the SDK is disabled.
     */
    public void setCards(List<InterstitialAdCard> cards) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->d(Ljava/util/List;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->d(Ljava/util/List;)V");
        setCardsInternal(cards);
        instance.stopMeasure("Lcom/my/target/gu;->d(Ljava/util/List;)V");
    }

    /**
     * Each call replaces the adapter and the stored card list together. Positions reported by the
     * layout manager therefore always index the list the adapter is showing.
     */
    public void setCardsInternal(List<InterstitialAdCard> cards) {
        Context context = getContext();

        // Both listeners are set before setAdapter. Views bound during the first layout then
        // already carry them.
        CardAdapter adapter = new CardAdapter(cards, context);
        this.cards = cards;
        adapter.setCardClickListener(cardClickListener);
        adapter.setCtaClickListener(ctaClickListener);

        // Reinstalls the same layout manager on every call. Through setCardLayoutManagerInternal,
        // this also re-registers the layout-finished callback.
        setCardLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setSnapEnabled(boolean enabled) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->B(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->B(Z)V");
        setSnapEnabledInternal(enabled);
        instance.stopMeasure("Lcom/my/target/gu;->B(Z)V");
    }

    /**
     * Attaching to this view makes flings settle on a card. Attaching to null detaches the helper,
     * so scrolls stop wherever they end.
     */
    public void setSnapEnabledInternal(boolean enabled) {
        if (enabled) {
            snapHelper.attachToRecyclerView(this);
        } else {
            snapHelper.attachToRecyclerView(null);
        }
    }

    public void setCarouselListener(@Nullable CarouselEvents.CarouselListener carouselListener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->setCarouselListener(Lcom/my/target/gv$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->setCarouselListener(Lcom/my/target/gv$a;)V");
        setCarouselListenerInternal(carouselListener);
        instance.stopMeasure("Lcom/my/target/gu;->setCarouselListener(Lcom/my/target/gv$a;)V");
    }

    public void setCarouselListenerInternal(CarouselEvents.CarouselListener carouselListener) {
        this.carouselListener = carouselListener;
    }

    public void setSideSlidesMargins(int margins) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->setSideSlidesMargins(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->setSideSlidesMargins(I)V");
        setSideSlidesMarginsInternal(margins);
        instance.stopMeasure("Lcom/my/target/gu;->setSideSlidesMargins(I)V");
    }

    /**
     * Sets the spacing between cards through the layout manager.
     */
    public void setSideSlidesMarginsInternal(int margins) {
        getCardLayoutManager().setItemSpacing(margins);
    }

    /**
     * Wrapper used by the click listeners, scrolling and visible-card lookup to reach the layout
     * manager.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public HorizontalCardLayoutManager getCardLayoutManager() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->getCardLayoutManager()Lcom/my/target/gt;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (HorizontalCardLayoutManager) DexBridge.generateEmptyObject("Lcom/my/target/gt;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->getCardLayoutManager()Lcom/my/target/gt;");
        HorizontalCardLayoutManager cardLayoutManager = getCardLayoutManagerInternal();
        instance.stopMeasure("Lcom/my/target/gu;->getCardLayoutManager()Lcom/my/target/gt;");
        return cardLayoutManager;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public HorizontalCardLayoutManager getCardLayoutManagerInternal() {
        return layoutManager;
    }

    @NonNull
    @VisibleForTesting
    public LinearSnapHelper getSnapHelper() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->getSnapHelper()Landroid/support/v7/widget/LinearSnapHelper;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (LinearSnapHelper) DexBridge.generateEmptyObject("Landroid/support/v7/widget/LinearSnapHelper;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/gu;->getSnapHelper()Landroid/support/v7/widget/LinearSnapHelper;");
        LinearSnapHelper helper = getSnapHelperInternal();
        instance.stopMeasure("Lcom/my/target/gu;->getSnapHelper()Landroid/support/v7/widget/LinearSnapHelper;");
        return helper;
    }

    @NonNull
    @VisibleForTesting
    public LinearSnapHelper getSnapHelperInternal() {
        return snapHelper;
    }

    protected void scrollToCard(@NonNull View view) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->h(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->h(Landroid/view/View;)V");
        scrollToCardInternal(view);
        instance.stopMeasure("Lcom/my/target/gu;->h(Landroid/view/View;)V");
    }

    protected void scrollToCardInternal(View view) {
        // The snap helper works out how far the card is from where a snap would leave it. Only the
        // horizontal component is used because the carousel scrolls sideways.
        int[] distanceToFinalSnap = snapHelper.calculateDistanceToFinalSnap(getCardLayoutManager(), view);
        if (distanceToFinalSnap != null) {
            // Animates the scroll. Once the scroll goes idle, onScrollStateChangedInternal reports
            // the new visible cards.
            smoothScrollBy(distanceToFinalSnap[0], 0);
        }
    }

    /**
     * With the SDK disabled the view measures as zero by zero, so it takes no space.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthSpec, heightSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->onLayout(ZIIII)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->onLayout(ZIIII)V");
        onLayoutInternal(changed, l, t, r, b);
        instance.stopMeasure("Lcom/my/target/gu;->onLayout(ZIIII)V");
    }

    protected void onLayoutInternal(boolean changed, int l, int t, int r, int b) {
        // Compares the right and bottom edges to detect a landscape layout
        landscape = r > b;
        
        // For example, r=1920 and b=1080 gives landscape true, and in that state the click
        // listener reports taps on cards that are only partly visible.
        super.onLayout(changed, l, t, r, b);
    }

    private void setCardLayoutManager(@NonNull HorizontalCardLayoutManager layoutManager) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->setCardLayoutManager(Lcom/my/target/gt;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->setCardLayoutManager(Lcom/my/target/gt;)V");
        setCardLayoutManagerInternal(layoutManager);
        instance.stopMeasure("Lcom/my/target/gu;->setCardLayoutManager(Lcom/my/target/gt;)V");
    }

    /**
     * Registers a callback so that every finished layout reports the visible cards, including the
     * first layout after cards are set.
     */
    private void setCardLayoutManagerInternal(HorizontalCardLayoutManager layoutManager) {
        layoutManager.setLayoutListener(new HorizontalCardLayoutManager.LayoutCompletedListener() {
            @Override
            public void onLayoutFinished() {
                checkCardChanged();
            }
        });
        // Calls the RecyclerView setter directly with the card layout manager.
        super.setLayoutManager(layoutManager);
    }

    @NonNull
    private List<InterstitialAdCard> getVisibleCards() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->getVisibleCards()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (List<InterstitialAdCard>) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->getVisibleCards()Ljava/util/List;");
        List<InterstitialAdCard> visibleCards = getVisibleCardsInternal();
        instance.stopMeasure("Lcom/my/target/gu;->getVisibleCards()Ljava/util/List;");
        return visibleCards;
    }

    /**
     * Returns the cards whose views are completely visible, in position order. The result is empty
     * when no cards are set.
     */
    @NonNull
    private List<InterstitialAdCard> getVisibleCardsInternal() {
        List<InterstitialAdCard> visibleCards = new ArrayList<InterstitialAdCard>();
        if (cards == null)
            return visibleCards;

        // Only completely visible items count, so a card that is half off screen is not reported
        // as shown.
        int firstVisibleCard = getCardLayoutManager().findFirstCompletelyVisibleItemPosition();
        int lastVisibleCard = getCardLayoutManager().findLastCompletelyVisibleItemPosition();
        // Guards against a range outside the card list. For example, first=1, last=2 with four
        // cards yields cards 1 and 2, while a negative first position yields an empty list.
        if ((firstVisibleCard <= lastVisibleCard) && (firstVisibleCard >= 0) && (lastVisibleCard < cards.size())) {
            for (int i = firstVisibleCard; i <= lastVisibleCard; i++) {
                visibleCards.add(cards.get(i));
            }
        }

        return visibleCards;
    }

    @Override
    public void onScrollStateChanged(int state) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->onScrollStateChanged(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onScrollStateChanged(state);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->onScrollStateChanged(I)V");
        onScrollStateChangedInternal(state);
        instance.stopMeasure("Lcom/my/target/gu;->onScrollStateChanged(I)V");
    }

    /**
     * Calls super first so RecyclerView keeps its own scroll-state handling.
     */
    public void onScrollStateChangedInternal(int state) {

        super.onScrollStateChanged(state);
        // Any state other than idle, such as dragging or settling, counts as moving and blocks
        // card clicks.
        moving = (state != SCROLL_STATE_IDLE);
        if (!moving) {
            checkCardChanged();
        }
    }

    private void checkCardChanged() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gu;->checkCardChanged()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gu;->checkCardChanged()V");
        checkCardChangedInternal();
        instance.stopMeasure("Lcom/my/target/gu;->checkCardChanged()V");
    }

    /**
     * The listener is read into a local variable once, and getVisibleCards is only built when a
     * listener is present. The listener may receive the same visible set more than once, since
     * both an idle scroll state and each finished layout call this.
     */
    private void checkCardChangedInternal() {
        CarouselEvents.CarouselListener listener = this.carouselListener;
        if (listener != null) {
            listener.onCardChange(getVisibleCards());
        }
    }



    /**
     * Binds InterstitialAdCard data into AdCardView items. It holds the card list and the two
     * click listeners that the carousel supplies before the adapter is attached.
     */
    static class CardAdapter extends Adapter {

        @NonNull
        final List<InterstitialAdCard> interstitialAdCards;
        @NonNull
        final Context context;
        /**
         * Computed once per adapter from the context's screen configuration and passed to every
         * AdCardView it creates.
         */
        private final boolean isLargeScreen;
        @Nullable
        View.OnClickListener cardClickListener;
        View.OnClickListener ctaClickListener;

        CardAdapter(@NonNull List<InterstitialAdCard> interstitialAdCards, @NonNull Context context) {
            this.interstitialAdCards = interstitialAdCards;
            this.context = context;

            // Masks out the screen-size bits of screenLayout. Both the large and extra-large size
            // classes make this true.
            this.isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createCardViewHolder(parent, viewType);
        }

        @NonNull
        public CardViewHolder createCardViewHolder(@NonNull ViewGroup parent, int viewType) {
            AdCardView adCardView = new AdCardView(isLargeScreen, context);
            return new CardViewHolder(adCardView);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindCard((CardViewHolder) viewHolder, position);
        }

        /**
         * Resets the text, visibility and listeners on each bind. Holders are reused, so leftover
         * state from an earlier card must not show through.
         */
        public void bindCard(@NonNull CardViewHolder viewHolder, int position) {
            AdCardView adCardView = viewHolder.getCard();
            InterstitialAdCard interstitialAdCard = getInterstitialAdCards().get(position);

            bindCardContent(interstitialAdCard, adCardView);
            // The card listener is attached together with the card's click area, which is handed
            // to AdCardView to decide where taps register.
            adCardView.setClickListener(cardClickListener, interstitialAdCard.getClickArea());

            adCardView.getCtaButtonView().setOnClickListener(ctaClickListener);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            unbindCard((CardViewHolder) holder);
        }

        /**
         * Clears both listeners on recycle, so a view waiting in the pool cannot report clicks
         * until it is bound again.
         */
        public void unbindCard(@NonNull CardViewHolder viewHolder) {
            AdCardView adCardView = viewHolder.getCard();
            adCardView.setClickListener(null, null);
            adCardView.getCtaButtonView().setOnClickListener(null);
        }

        @Override
        public int getItemCount() {
            return getInterstitialAdCards().size();
        }

        /**
         * Returns 1 for the first position, 2 for the last and 0 otherwise. With a single card,
         * position 0 returns 1, because the first check wins.
         */
        @Override
        public int getItemViewType(int position) {
            int itemViewType = 0;
            if (position == 0)
                itemViewType = 1;
            else if (position == (getItemCount() - 1))
                itemViewType = 2;

            return itemViewType;
        }

        void setCtaClickListener(View.OnClickListener ctaClickListener) {
            this.ctaClickListener = ctaClickListener;
        }

        @NonNull
        List<InterstitialAdCard> getInterstitialAdCards() {
            return interstitialAdCards;
        }

        void setCardClickListener(@Nullable OnClickListener cardClickListener) {
            this.cardClickListener = cardClickListener;
        }

        /**
         * Copies one card's image, texts and either its domain or its star rating into the card
         * view.
         */
        private void bindCardContent(@NonNull InterstitialAdCard interstitialAdCard, @NonNull AdCardView adCardView) {
            ImageData image = interstitialAdCard.getImage();
            if (image != null) {
                IconImageView imageView = adCardView.getSmartImageView();
                // The placeholder is sized to the image's width and height before the image is
                // bound, so the view can reserve the image's dimensions while it loads.
                imageView.setPlaceholderWidth(image.getWidth());
                imageView.setPlaceholderHeight(image.getHeight());
                ImageBinder.bindImage(image, imageView);
            }

            adCardView.getTitleTextView().setText(interstitialAdCard.getTitle());
            adCardView.getDescriptionTextView().setText(interstitialAdCard.getDescription());
            adCardView.getCtaButtonView().setText(interstitialAdCard.getCtaText());

            TextView domainTextView = adCardView.getDomainTextView();
            String domain = interstitialAdCard.getDomain();
            StarRatingView starRatingView = adCardView.getRatingView();

            // Web navigation shows the domain text and hides the rating. Every other navigation
            // type, including null, takes the rating branch, because "web".equals tolerates null.
            if ("web".equals(interstitialAdCard.getNavigationType())) {
                starRatingView.setVisibility(GONE);
                domainTextView.setVisibility(VISIBLE);
                domainTextView.setText(domain);
            } else {
                // Both views get an explicit visibility in each branch, because a recycled view
                // may still show the other branch's state.
                domainTextView.setVisibility(GONE);
                float rating = interstitialAdCard.getRating();
                // Only a positive rating is shown. For example, a rating of 0.0 hides the stars
                // entirely instead of drawing empty ones.
                if (rating > 0.0f) {
                    starRatingView.setVisibility(VISIBLE);
                    starRatingView.setRating(rating);
                } else {
                    starRatingView.setVisibility(GONE);
                }
            }

        }
    }

    /**
     * Holds the AdCardView created for an item so that bind and recycle can reach its child views
     * without casting itemView.
     */
    static class CardViewHolder extends ViewHolder {

        private final AdCardView card;

        CardViewHolder(AdCardView card) {
            super(card);
            this.card = card;
        }

        AdCardView getCard() {
            return card;
        }
    }


}
