/*
 * Feeds a RecyclerView with card views built in code, one per PromoCard held in an internal list.
 * setCards appends cards, onCreateViewHolder builds a frame holding an IconImageView with a click
 * overlay above it, onBindViewHolder fills the image from the card's ImageData and attaches the
 * shared click listener, and onViewRecycled detaches both again. The listener is read at bind
 * time, so it must be set through setCardClickListener before binding for cards to respond.
 * dispose empties the list, refreshes the RecyclerView and drops the listener.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for {@link RecyclerView}
 * that shows cards with images.
 */
public class CardAdapter extends RecyclerView.Adapter {

    /**
     * Used to build every card view and its children in createCardViewHolder.
     */
    @NonNull
    private final Context context;
    @NonNull
    private final List<PromoCard> nativeAdCards;
    @Nullable
    private View.OnClickListener cardClickListener;

    @Override
    public int getItemCount() {
        return nativeAdCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Marks the first card as 1, the last as 2 and the rest as 0; with three cards the types
        // are 1, 0, 2, and with a single card the first check wins, so it gets 1.
        if (position == 0) {
            return 1;
        } else if (position == nativeAdCards.size() - 1) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((CardViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleCardViewHolder((CardViewHolder) holder);
    }

    CardAdapter(@NonNull Context context) {
        this.context = context;
        nativeAdCards = new ArrayList<>();
    }

    @NonNull
    public CardViewHolder createCardViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The card root can fall back to preset width and height fields when the measure spec
        // offers a size of zero.
        final FixedSizeFrameLayout card = new FixedSizeFrameLayout(context);
        card.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final IconImageView mediaView = new IconImageView(context);
        UiUtils.tagView(mediaView, "card_media_view");

        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mediaView != null) {
            card.addView(mediaView, mediaParams);
        }

        // Transparent layer that takes the card's clicks, so the listener is attached here rather
        // than to the image.
        final FrameLayout clickLayout = new FrameLayout(context);

        if (parent.isClickable()) {
            UiUtils.setBackgroundColors(clickLayout, 0, 0x44C5EAF8);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the media view, so it lies above the image and receives touches first.
        if (clickLayout != null) {
            card.addView(clickLayout, layoutParams);
        }

        return new CardViewHolder(card, mediaView, clickLayout);
    }


    public void bindCardViewHolder(@NonNull CardViewHolder holder, int position) {

        PromoCard promoCard;
        // A position past the end yields no card, which leaves the image untouched while the
        // description and listener below are still set.
        if (position < nativeAdCards.size()) {
            promoCard = nativeAdCards.get(position);
        } else {
            promoCard = null;
        }
        ImageData imageData = promoCard == null ? null : promoCard.getImage();

        if (imageData != null) {

            // Placeholder sizes come from the ImageData so the view has the image's dimensions
            // even before a bitmap is present.
            holder.mediaView.setPlaceholderWidth(imageData.getWidth());
            holder.mediaView.setPlaceholderHeight(imageData.getHeight());
            // An already loaded bitmap is shown directly; otherwise loading is handed to
            // ImageBinder, which is undone again in recycleCardViewHolder.
            Bitmap bitmap = imageData.getBitmap();
            if (bitmap != null) {
                holder.mediaView.setImageBitmap(bitmap);
            } else {
                ImageBinder.bindImage(imageData, holder.mediaView);
            }
        }
        // Gives each card a distinct description, for example card_2 for the third position.
        holder.mediaView.setContentDescription("card_" + position);
        holder.clickLayout.setOnClickListener(cardClickListener);
    }

    public void recycleCardViewHolder(@NonNull CardViewHolder holder) {

        int position = holder.getAdapterPosition();
        // The adapter position can be negative once the holder is detached from the data, in which
        // case no card is found and the unbind step is skipped.
        PromoCard promoCard = position >= 0 && position < nativeAdCards.size() ? nativeAdCards.get(position) : null;
        // Clears the image first so a reused view does not briefly show the previous card's
        // picture.
        holder.mediaView.setImageData(null);

        ImageData media = promoCard != null ? promoCard.getImage() : null;
        if (media != null) {
            ImageBinder.unbindImage(media, holder.mediaView);
        }
        // Removes the listener so a recycled view cannot fire clicks for a card it no longer
        // shows.
        holder.clickLayout.setOnClickListener(null);
    }

    public void setCards(@NonNull List<PromoCard> promoCards) {
        // Appends to the cards already held rather than replacing them.
        nativeAdCards.addAll(promoCards);
    }

    public void dispose() {
        nativeAdCards.clear();
        // Called after clearing so the RecyclerView drops its views for the now empty list.
        notifyDataSetChanged();
        cardClickListener = null;
    }

    void setCardClickListener(@Nullable View.OnClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final IconImageView mediaView;

        @NonNull
        private final FrameLayout clickLayout;

        CardViewHolder(@NonNull FrameLayout itemView,
                              @NonNull IconImageView mediaView,
                              @NonNull FrameLayout clickLayout) {
            super(itemView);
            this.mediaView = mediaView;
            this.clickLayout = clickLayout;
        }
    }

    /**
     * Uses the preset width or height when the measure spec
     * gives a size of zero for that dimension.
     */
    public static class FixedSizeFrameLayout extends FrameLayout {
        /**
         * Fallback sizes used by onMeasure; both start at zero, so a zero spec size stays zero
         * until they are set.
         */
        public int width;
        public int height;

        /**
         * Starts the timing measurement that the public constructor stops after delegating here.
         */
        private FixedSizeFrameLayout(Context context, StartTimeStats stats) {
            super(context);
            Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gf$a;-><init>(Landroid/content/Context;)V");
            DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gf$a;-><init>(Landroid/content/Context;)V");
        }

        public FixedSizeFrameLayout(@NonNull final Context context) {
            this(context, StartTimeStats.getInstance());
            Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gf$a;-><init>(Landroid/content/Context;)V");
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gf$a;-><init>(Landroid/content/Context;)V");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gf$a;->onMeasure(II)V");
            // When the check fails, the view is measured normally but then forced to a size of
            // zero by zero.
            if (!DexBridge.isSDKEnabled("com.my.target")) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(0, 0);
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.my.target", "Lcom/my/target/gf$a;->onMeasure(II)V");
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // For example, an unspecified width spec of size 0 with width set to 300 is measured
            // as 300, keeping the original mode.
            if (widthSize == 0) {
                widthSize = width;
            }
            if (heightSize == 0) {
                heightSize = height;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            stats.stopMeasure("Lcom/my/target/gf$a;->onMeasure(II)V");
        }
    }
}
