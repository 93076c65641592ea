/*
 * Shows a horizontal row of promo cards that snaps one card at a time. setCards reads the display
 * size and passes it to setCardsForScreen, which keeps the list, sizes BannerLayoutManager from
 * the first card's image, installs a CardAdapter and reports card 0. When a scroll comes to rest,
 * checkCardChanged reports the newly fully visible card. Clicks go through CardClickListener: a
 * fully visible card is reported and any other card is scrolled into place. Most methods first ask
 * DexBridge whether the SDK is enabled, return early when it is not, and wrap their work in
 * StartTimeStats measurement.
 */
package com.my.target;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

/**
 * Horizontal card carousel that snaps one card at a time
 */
public class FullscreenCardSliderView extends RecyclerView {

	@Nullable
	private SliderCardListener sliderCardListener;
	@Nullable
	private List<PromoCard> banners;

	// Position of the currently shown card, -1 until known
	private int displayedCardNum = -1;

	/**
	 * True while the scroll state is anything but idle. It is set in onScrollStateChanged and read
	 * by CardClickListener so that taps during a scroll are dropped.
	 */
	private boolean moving;

	/**
	 * Assigned only inside the constructor branch that runs when startMeasureIfSDKEnabled returns
	 * true. CardClickListener uses it to work out how far a tapped card must move to snap into
	 * place.
	 */
	@NonNull
	private PagerSnapHelper snapHelper;
	@NonNull
	private View.OnClickListener cardClickListener = new CardClickListener();
	/**
	 * Created with the view, and fed image sizes by setCardsForScreen before setCards installs it.
	 * setImageSize only stores the two values, so calling it before installation is fine.
	 */
	@NonNull
	private BannerLayoutManager layoutManager = new BannerLayoutManager(getContext());

	public FullscreenCardSliderView(@NonNull Context context) {
		super(context);
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;-><init>(Landroid/content/Context;)V");
		StartTimeStats instance = StartTimeStats.getInstance();
		// The fixed-size and snap setup runs only when this check passes. stopMeasure is called
		// either way.
		if (DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/ha;-><init>(Landroid/content/Context;)V")) {
			this.setHasFixedSize(true);

			this.snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(this);
		}
		instance.stopMeasure("Lcom/my/target/ha;-><init>(Landroid/content/Context;)V");
	}

	public void setCards(@NonNull List<PromoCard> banners, int backgroundColor) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->a(Ljava/util/List;I)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ha;->a(Ljava/util/List;I)V");

		// If there is no WindowManager or no display, size stays 0x0. Then screenWidth >
		// screenHeight is false and the portrait image is used.
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
		Point size = new Point();

		if(display != null) {
			display.getSize(size);
		}

		setCardsForScreen(banners, backgroundColor, size.x, size.y);
		// Installed after setCardsForScreen has already set the adapter and stored the image size
		// for measuring.
		setLayoutManager(layoutManager);

		instance.stopMeasure("Lcom/my/target/ha;->a(Ljava/util/List;I)V");
	}

	@VisibleForTesting
	void setBanners(@NonNull List<PromoCard> banners) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->setBanners(Ljava/util/List;)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ha;->setBanners(Ljava/util/List;)V");
		this.banners = banners;
		instance.stopMeasure("Lcom/my/target/ha;->setBanners(Ljava/util/List;)V");
	}

	@VisibleForTesting
	void setCardsForScreen(@NonNull List<PromoCard> uiBanners, int backgroundColor, int screenWidth, int screenHeight) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->a(Ljava/util/List;III)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ha;->a(Ljava/util/List;III)V");

		// Kept even for an empty list. In that case the adapter is dropped, so no old card stays
		// shown, and no card is reported.
		this.banners = uiBanners;

		// Only the first card's image sets the size, so every card is measured to the same width.
		// If that image is null, the earlier size stays. If no size was ever set,
		// measureChildWithMargins returns without measuring.
		if (!uiBanners.isEmpty()) {
			final PromoCard zeroBanner = uiBanners.get(0);

			// Width must be strictly greater for landscape, so a square screen counts as portrait.
			// For example, 1920x1080 uses the landscape image and 1080x1920 uses the portrait one.
			if (screenWidth > screenHeight) {
				ImageData image = zeroBanner.getOptimalLandscapeImage();
				if (image != null) {
					layoutManager.setImageSize(image.getWidth(), image.getHeight());
				}
			} else {
				ImageData image = zeroBanner.getOptimalPortraitImage();
				if (image != null) {
					layoutManager.setImageSize(image.getWidth(), image.getHeight());
				}
			}

			// Assigning adapter class to card slider
			final CardAdapter adapter = new CardAdapter(uiBanners, backgroundColor, getResources());
			adapter.setClickListener(cardClickListener);
			super.setAdapter(adapter);

			// Reset to 0, so a later idle scroll that ends on card 0 does not report it again.
			displayedCardNum = 0;
			if (sliderCardListener != null) {
				// Card 0 is reported at once, and not again when the slider snaps back to it.
				sliderCardListener.onCardChanged(0, uiBanners.get(0));
			}
		} else {
			super.setAdapter(null);
		}

		instance.stopMeasure("Lcom/my/target/ha;->a(Ljava/util/List;III)V");
	}

	public void setSliderCardListener(@Nullable SliderCardListener sliderCardListener) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->setSliderCardListener(Lcom/my/target/ha$c;)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ha;->setSliderCardListener(Lcom/my/target/ha$c;)V");
		this.sliderCardListener = sliderCardListener;
		instance.stopMeasure("Lcom/my/target/ha;->setSliderCardListener(Lcom/my/target/ha$c;)V");
	}


	@Override
	public void onScrollStateChanged(int state) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->onScrollStateChanged(I)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			super.onScrollStateChanged(state);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ha;->onScrollStateChanged(I)V");

		super.onScrollStateChanged(state);
		moving = state != SCROLL_STATE_IDLE;
		if (!moving) {
			// Cards are checked only once scrolling stops, so cards passed mid-fling are not
			// reported.
			checkCardChanged();
		}

		instance.stopMeasure("Lcom/my/target/ha;->onScrollStateChanged(I)V");
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			super.onConfigurationChanged(newConfig);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target",
				"Lcom/my/target/ha;->onConfigurationChanged(Landroid/content/res/Configuration;)V");

		// Orientation here comes from the new configuration, not the screen size as in
		// setCardsForScreen. The same landscape and portrait choice is made from the first card.
		if ( banners != null && !banners.isEmpty()) {
			PromoCard zeroBanner = banners.get(0);

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ImageData image = zeroBanner.getOptimalLandscapeImage();
				if (image != null) {
					layoutManager.setImageSize(image.getWidth(), image.getHeight());
				}
			} else {
				ImageData image = zeroBanner.getOptimalPortraitImage();
				if (image != null) {
					layoutManager.setImageSize(image.getWidth(), image.getHeight());
				}
			}
		}

		super.onConfigurationChanged(newConfig);

		Adapter adapter = getAdapter();

		if (adapter != null ) {
			// Rebinding makes fillCard pick each card's image again from the resources' current
			// orientation.
			adapter.notifyDataSetChanged();
		}

		// The 100 ms delay lets layout run with the new sizes first. The card shown before the
		// change is then scrolled back so that it sits centered, using the padding getCenterOffset
		// derives from the first visible view's width.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutManager.scrollToPositionWithOffset(displayedCardNum, layoutManager.getCenterOffset());
			}
		}, 100L);

		instance.stopMeasure("Lcom/my/target/ha;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the SDK is disabled the view measures itself as 0x0 and so takes no space.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			setMeasuredDimension(0, 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void checkCardChanged() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ha;->checkCardChanged()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ha;->checkCardChanged()V");

		// Returns a negative value when no card is fully visible, for example while two cards are
		// split across the screen. In that case nothing is reported.
		final int newCardNum = layoutManager.findFirstCompletelyVisibleItemPosition();
		if (newCardNum >= 0) {
			if (displayedCardNum != newCardNum) {

				displayedCardNum = newCardNum;
				if (sliderCardListener != null && banners != null) {
					// banners is the same list given to the adapter, so a layout position indexes
					// the matching card.
					sliderCardListener.onCardChanged(displayedCardNum, banners.get(displayedCardNum));
				}
			}
		}

		instance.stopMeasure("Lcom/my/target/ha;->checkCardChanged()V");
	}

	static class CardViewHolder extends RecyclerView.ViewHolder {
		@NonNull
		private final PromoImageView cardView;

		CardViewHolder(@NonNull PromoImageView itemView) {
			super(itemView);
			this.cardView = itemView;
		}

		PromoImageView getCardView() {
			return cardView;
		}
	}

	/**
	 * Binds each PromoCard to a PromoImageView. It tags the first and last positions with view
	 * types that BannerLayoutManager turns into edge margins.
	 */
	static class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
		@NonNull
		private final List<PromoCard> cards;
		@NonNull
		private final Resources resources;
		@Nullable
		private View.OnClickListener cardClickListener;
		private final int backgroundColor;

		CardAdapter(@NonNull List<PromoCard> cards, int backgroundColor, @NonNull Resources resources) {
			super();
			this.cards = cards;
			this.backgroundColor = backgroundColor;
			this.resources = resources;
		}

		/**
		 * Returns 1 for the first card, 2 for the last and 0 for the rest. With a single card,
		 * position 0 returns 1 because the first test wins. With two cards the types are 1 and 2.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 1;
			} else if (position == (cards.size()-1)) {
				return 2;
			} else {
				return 0;
			}

		}

		@NonNull
		@Override
		public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// MATCH_PARENT is only the default, because BannerLayoutManager passes its own
			// itemWidth when building the width spec.
			final PromoImageView imageView = new PromoImageView(parent.getContext(), backgroundColor);
			imageView.setLayoutParams(new RecyclerView.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT)
			);
			return new CardViewHolder(imageView);
		}

		@Override
		public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
			fillCard(cards.get(position), holder.getCardView());
			// The listener is set on every bind and cleared in onViewRecycled, so a recycled view
			// holds no listener while unused.
			holder.getCardView().setOnClickListener(cardClickListener);
		}

		@Override
		public int getItemCount() {
			return cards.size();
		}

		@Override
		public void onViewRecycled(@NonNull CardViewHolder holder) {
			holder.getCardView().setOnClickListener(null);
			super.onViewRecycled(holder);
		}

		void setClickListener(@Nullable View.OnClickListener cardClickListener) {
			this.cardClickListener = cardClickListener;
		}

		private void fillCard(@NonNull PromoCard card, @NonNull PromoImageView cardCard) {
			ImageData landscapeImage = card.getOptimalLandscapeImage();
			ImageData portraitImage = card.getOptimalPortraitImage();

			ImageData image = null;
			// The image matching the current orientation is preferred, then landscape, then
			// portrait. For example, a portrait configuration with a null portrait image falls
			// back to the landscape one. If both are null, no image is set.
			int orientation = resources.getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				image = landscapeImage;
			} else {
				image = portraitImage;
			}

			if (image == null) {
				image = landscapeImage == null ? portraitImage : landscapeImage;
			}
			if (image != null) {
				cardCard.setImage(image);
			}
			if (!TextUtils.isEmpty(card.getAgeRestrictions())) {
				cardCard.setAgeRestrictions(card.getAgeRestrictions());
			}
		}
	}

	/**
	 * Receives tapped cards and each newly shown card with its position.
	 */
	public interface SliderCardListener {
		void onCardClicked(@NonNull PromoCard card);
		void onCardChanged(int position, @NonNull PromoCard card);
	}

	class CardClickListener implements OnClickListener {
		private CardClickListener() {}

		@Override
		public void onClick(View view) {

			if (moving) {
				return; // Ignore clicks during moving between cards
			}

			// Returns the direct child of the slider that holds the tapped view, or null if the
			// view is not inside it.
			final View currentCard = layoutManager.findContainingItemView(view);

			if (currentCard == null) {
				return; // Card not found
			}

			// Only the card that is first and fully visible counts as a click. Its adapter
			// position selects the matching PromoCard.
			if (layoutManager.isFirstCardFullyVisible(currentCard)) {
				if (sliderCardListener != null && banners != null) {
					int number = layoutManager.getPosition(currentCard);
					sliderCardListener.onCardClicked(banners.get(number));
				}
			} else {
				// A partly visible card is instead scrolled by the snap distance on the x axis.
				// The y distance is ignored because the list is horizontal.
				int[] scroll = snapHelper.calculateDistanceToFinalSnap(layoutManager, currentCard);
				if (scroll != null) {
					smoothScrollBy(scroll[0], 0);
				}
			}
		}
	}
}
