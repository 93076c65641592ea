/*
 * A horizontal RecyclerView shows a list of promo cards, reports which cards are fully visible,
 * and forwards card clicks to a SliderCardListener. setupCards gives the list to a CardAdapter and
 * installs a CardLayoutManager. Two events call checkCardChanged, which sends the fully visible
 * positions to the listener: that manager's layout-completed callback and the scroll state
 * returning to idle. The moving flag is set from the scroll state and read by the click listener,
 * so taps during a drag or settle are ignored. The interface methods and setupCards log each call
 * and run their Impl method only when DexBridge reports the SDK enabled, wrapping that work in
 * StartTimeStats start and stop measurements.
 */
package com.my.target;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.my.target.HorizontalCardLayoutManager.LayoutCompletedListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

public class CardSliderView extends RecyclerView implements PromoCardSlider {
    /**
     * Reached from the one-argument public constructor. It logs and starts a measurement, then
     * delegates to the public two-argument constructor with a null AttributeSet. Construction
     * therefore passes through every constructor level, and each level starts its own measurement.
     */
    private CardSliderView(Context context, StartTimeStats startTimeStats) {
        this(startConstructorMeasure(context,
                "myTarget|SafeDK: Execution> Lcom/my/target/gg;-><init>(Landroid/content/Context;)V",
                "com.my.target|Lcom/my/target/gg;-><init>(Landroid/content/Context;)V"), (AttributeSet) null);
    }

    /**
     * Same pattern one level down: it logs, starts a measurement and delegates to the public
     * three-argument constructor with defStyle 0.
     */
    private CardSliderView(Context context, AttributeSet attributeSet, StartTimeStats startTimeStats) {
        this(startConstructorMeasure(context,
                "myTarget|SafeDK: Execution> Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.my.target|Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"), attributeSet, 0);
    }

    private CardSliderView(Context context, AttributeSet attributeSet, int defStyle, StartTimeStats startTimeStats) {
        super(context, attributeSet, defStyle);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        // The layout manager, the adapter and the fixed-size flag are set up only when this call
        // reports the SDK enabled; otherwise the constructor returns right after super.
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            return;
        }
        // The divider padding is 4 dp converted to pixels for this context, and CardLayoutManager
        // applies it as item margins.
        this.layoutManager = new CardLayoutManager(context);
        this.layoutManager.setDividerPadding(UiUtils.dpToPx(4, context));
        this.adapter = new CardAdapter(getContext());
        // Declares that adapter changes do not change the slider's own size, so RecyclerView can
        // skip re-measuring itself when the cards update.
        setHasFixedSize(true);
    }
    @NonNull
    private CardAdapter adapter;
    /**
     * Holds the list last passed to setupCards and stays null until then; while null, clicks are
     * not forwarded and getVisibleCardNumbersImpl returns an empty array.
     */
    @Nullable
    private List<PromoCard> cards;
    /**
     * One shared click handler, which setupCardsImpl attaches to the adapter only when the view is
     * clickable.
     */
    @NonNull
    private View.OnClickListener cardClickListener = new CardClickListener();
    @NonNull
    private CardLayoutManager layoutManager;
    /**
     * True while the scroll state is dragging or settling; CardClickListener reads it to drop taps
     * during motion.
     */
    private boolean moving;
    /**
     * Receives card clicks and visible-card changes; it may stay null, and then both are skipped.
     */
    @Nullable
    private SliderCardListener sliderListener;

    /**
     * Maps a click on any view inside a card to that card's adapter position and forwards it to
     * the slider listener.
     */
    class CardClickListener implements View.OnClickListener {
        private CardClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the slider is scrolling, or when the slider itself is not
            // clickable at the moment of the click.
            if (!moving && isClickable()) {
                // v may be a child inside a card, so the item view that holds it is looked up;
                // null means v is not inside one of this slider's items.
                View view = layoutManager.findContainingItemView(v);
                if (view == null) {
                    return;
                }
                // A null cards list means setupCards has not run, so no position is reported.
                if (!(sliderListener == null || cards == null)) {
                    sliderListener.onCardClick(view, layoutManager.getPosition(view));
                }
            }
        }
    }

    /**
     * A horizontal LinearLayoutManager that spaces cards with dividerPadding and notifies a
     * listener after each layout pass.
     */
    static class CardLayoutManager extends LinearLayoutManager {
        private int dividerPadding;
        @Nullable
        private LayoutCompletedListener layoutCompleteListener;

        @Override
        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            // The margins are written directly into the child's params before super measures it,
            // so they stay set on that view for later passes.
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int width = getWidth();
            int height = getHeight();
            // Children are measured only once the manager has a nonzero width and height; before
            // that, this method does nothing.
            if (height > 0 && width > 0) {
                // Example: with dividerPadding 8, a type-1 item gets 8 on its right only and a
                // type-2 item 8 on its left only. Any other type gets 8 on both sides, so two
                // neighbouring cards of such types end up 16 apart.
                if (getItemViewType(child) == 1) {
                    layoutParams.rightMargin = this.dividerPadding;
                } else if (getItemViewType(child) == 2) {
                    layoutParams.leftMargin = this.dividerPadding;
                } else {
                    layoutParams.rightMargin = layoutParams.leftMargin = this.dividerPadding;
                }
                super.measureChildWithMargins(child, widthUsed, heightUsed);
            }
        }

        public CardLayoutManager(Context context) {
            // Items are laid out horizontally, not in reverse.
            super(context, HORIZONTAL, false);
        }

        public void setLayoutCompleteListener(@Nullable LayoutCompletedListener listener) {
            this.layoutCompleteListener = listener;
        }

        /**
         * Runs after every completed layout pass; setCardLayoutManager uses it to report the
         * visible cards whenever cards are laid out again.
         */
        @Override
        public void onLayoutCompleted(State state) {
            super.onLayoutCompleted(state);
            if (this.layoutCompleteListener != null) {
                this.layoutCompleteListener.onLayoutFinished();
            }
        }

        public void setDividerPadding(int padding) {
            this.dividerPadding = padding;
        }
    }

    /**
     * When the SDK is enabled this disposes the adapter through disposeImpl; otherwise nothing is
     * released.
     */
    @Override
    public void dispose() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->dispose()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->dispose()V");
            disposeImpl();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->dispose()V");
        }
    }

    @Override
    public Parcelable getState() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->getState()Landroid/os/Parcelable;");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->getState()Landroid/os/Parcelable;");
            Parcelable parcelable = getStateImpl();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->getState()Landroid/os/Parcelable;");
            return parcelable;
        }
        // When the SDK is disabled, DexBridge supplies an empty Parcelable instead of the layout
        // manager's saved state.
        return (Parcelable) DexBridge.generateEmptyObject("Landroid/os/Parcelable;");
    }

    @Override
    @NonNull
    public int[] getVisibleCardNumbers() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->getVisibleCardNumbers()[I");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->getVisibleCardNumbers()[I");
            int[] cardNumbers = getVisibleCardNumbersImpl();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->getVisibleCardNumbers()[I");
            return cardNumbers;
        }
        // When the SDK is disabled, DexBridge supplies an empty int array instead of the computed
        // positions.
        return (int[]) DexBridge.generateEmptyObject("[I");
    }

    /**
     * When the SDK is disabled the view measures as 0 by 0 and takes no space; this method does no
     * logging or timing.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->onScrollStateChanged(I)V");
        // The Impl also calls super, so RecyclerView receives the event on both paths.
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->onScrollStateChanged(I)V");
            onScrollStateChangedImpl(state);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->onScrollStateChanged(I)V");
            return;
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void restoreState(@NonNull Parcelable state) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->restoreState(Landroid/os/Parcelable;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->restoreState(Landroid/os/Parcelable;)V");
            restoreStateImpl(state);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->restoreState(Landroid/os/Parcelable;)V");
        }
    }

    @Override
    public void setPromoCardSliderListener(@Nullable SliderCardListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->setPromoCardSliderListener(Lcom/my/target/gh$a;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->setPromoCardSliderListener(Lcom/my/target/gh$a;)V");
            setPromoCardSliderListenerImpl(listener);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->setPromoCardSliderListener(Lcom/my/target/gh$a;)V");
        }
    }

    public void setupCards(@NonNull List<PromoCard> cards) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->setupCards(Ljava/util/List;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->setupCards(Ljava/util/List;)V");
            setupCardsImpl(cards);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->setupCards(Ljava/util/List;)V");
        }
    }

    /**
     * Stores the list, passes it to the adapter, installs the layout manager and then swaps in the
     * adapter, which makes the cards lay out.
     */
    public void setupCardsImpl(List<PromoCard> cards) {
        this.cards = cards;
        this.adapter.setCards(cards);
        // The click listener is attached only if the view is clickable at this moment; making the
        // view clickable later has no effect until setupCards runs again.
        if (isClickable()) {
            this.adapter.setCardClickListener(this.cardClickListener);
        }
        // The layout-completed callback is installed again each time cards are set.
        setCardLayoutManager(this.layoutManager);
        // Passing true removes and recycles the current item views, so the new card list is bound
        // from scratch.
        swapAdapter(this.adapter, true);
    }

    /**
     * Example: a fling goes through DRAGGING, SETTLING and then IDLE. moving is true for the first
     * two states, and only the IDLE call triggers checkCardChanged.
     */
    public void onScrollStateChangedImpl(int state) {
        super.onScrollStateChanged(state);
        // Any state other than idle (dragging or settling) marks the slider as moving, and
        // the visible cards are reported only once it settles.
        this.moving = state != SCROLL_STATE_IDLE;
        if (!this.moving) {
            checkCardChanged();
        }
    }

    /**
     * Returns the adapter positions of the completely visible cards in ascending order.
     */
    @NonNull
    public int[] getVisibleCardNumbersImpl() {
        int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = this.layoutManager.findLastCompletelyVisibleItemPosition();
        // Returns an empty array in four cases: no cards are set, no item is fully visible (the
        // finders then give -1), the range is inverted, or the last position lies beyond the
        // stored list.
        if (this.cards == null || firstVisible > lastVisible || firstVisible < 0 || lastVisible >= this.cards.size()) {
            return new int[0];
        }
        // Example: first 2 and last 4 give a length of 3 and the result 2, 3, 4.
        int[] result = new int[((lastVisible - firstVisible) + 1)];
        for (int i = 0; i < result.length; i++) {
            result[i] = firstVisible;
            firstVisible++;
        }
        return result;
    }

    /**
     * Only the layout manager's state is saved; the card list is not part of it.
     */
    public Parcelable getStateImpl() {
        return this.layoutManager.onSaveInstanceState();
    }

    /**
     * Gives the state back to the layout manager, which produced it in getStateImpl.
     */
    public void restoreStateImpl(Parcelable listState) {
        this.layoutManager.onRestoreInstanceState(listState);
    }

    public void setPromoCardSliderListenerImpl(SliderCardListener listener) {
        this.sliderListener = listener;
    }

    public void disposeImpl() {
        this.adapter.dispose();
    }

    /**
     * Sends the current visible positions to the listener after scrolling stops and after each
     * layout pass. It goes through the public getVisibleCardNumbers, so that call records its own
     * nested measurement.
     */
    private void checkCardChanged() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->checkCardChanged()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->checkCardChanged()V");
            if (this.sliderListener != null) {
                this.sliderListener.onVisibleCardsChanged(this, getVisibleCardNumbers());
            }
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->checkCardChanged()V");
        }
    }

    /**
     * Connects checkCardChanged to the layout-completed callback and installs the manager on this
     * RecyclerView; when the SDK is disabled, neither step happens.
     */
    private void setCardLayoutManager(CardLayoutManager layoutManager) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->setCardLayoutManager(Lcom/my/target/gg$b;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->setCardLayoutManager(Lcom/my/target/gg$b;)V");
            layoutManager.setLayoutCompleteListener(new LayoutCompletedListener() {
                @Override
                public void onLayoutFinished() {
                    Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gg;->a(Lcom/my/target/gg;)V");
                    if (!DexBridge.isSDKEnabled("com.my.target")) {
                        return;
                    }
                    StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gg;->a(Lcom/my/target/gg;)V");
                    CardSliderView.this.checkCardChanged();
                    StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->a(Lcom/my/target/gg;)V");
                }
            });
            super.setLayoutManager(layoutManager);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;->setCardLayoutManager(Lcom/my/target/gg$b;)V");
        }
    }

    // Logs a public constructor call before it delegates to its private counterpart.
    private static StartTimeStats logConstructor(String message) {
        // Returns the shared instance only to fill the StartTimeStats argument of a private
        // constructor, which ignores the value.
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    // Logs a private constructor call and starts its measurement before the delegated constructor runs.
    private static Context startConstructorMeasure(Context context, String message, String measureKey) {
        // Returning the context lets this run inside the this(...) argument list, before the
        // delegated constructor body.
        Logger.d(message);
        DexBridge.startMeasureIfSDKEnabled(measureKey);
        return context;
    }

    /**
     * After all nested constructors return, the measurement for this constructor's own signature
     * is stopped.
     */
    public CardSliderView(@NonNull Context context) {
        this(context, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/gg;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;-><init>(Landroid/content/Context;)V");
    }

    public CardSliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public CardSliderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gg;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }
}
