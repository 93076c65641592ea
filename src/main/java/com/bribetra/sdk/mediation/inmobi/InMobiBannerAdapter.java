/*
 * Wraps an InMobi banner behind the mediation banner interface. loadConfig parses JSON into
 * InMobiOptions, and loadAd builds a fresh InMobiBanner for the placement, sizes it and starts
 * loading; the host then polls isAdLoaded and takes getView. Load results pass from the anonymous
 * BannerAdListener into loadHelper, which reports them to the AdapterListener given by
 * setAdapterListener, while clicks go to the MediationBannerListener. The loaded flag and the
 * banner reference together decide readiness. loadConfig must run before loadAd, because loadAd
 * reads options.placementId.
 */
package com.bribetra.sdk.mediation.inmobi;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.exception.config.MissingConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.mediation.banner.MediationBannerAdapter;
import com.bribetra.sdk.mediation.banner.MediationBannerListener;
import com.bribetra.sdk.model.Dimension;
import com.bribetra.sdk.model.banner.BannerSize;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.json.JSONObject;

public final class InMobiBannerAdapter implements MediationBannerAdapter {

	/**
	 * Fixed at construction and passed along with every click report.
	 */
	boolean testMode;
	private Context context = null;
	private BannerSize bannerSize = null;
	private InMobiOptions options = null;
	private InMobiBanner banner = null;
	/**
	 * Set by the load-success callback and cleared by loadAd, so a second load is not ready
	 * before it succeeds.
	 */
	boolean loaded = false;
	/**
	 * Holds the AdapterListener set by setAdapterListener and receives each load success or
	 * failure from bannerListener.
	 */
	InMobiLoadHelper loadHelper = new InMobiLoadHelper(this);
	MediationBannerListener callback = null;

	/**
	 * Handed to each new banner in loadAd; only load success, load failure and leaving the
	 * application are acted on, and the other events are ignored.
	 */
	private InMobiBanner.BannerAdListener bannerListener = new InMobiBanner.BannerAdListener() {

		@Override
		public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
			// Set before loadHelper reports, so isAdLoaded already returns true during that
			// report.
			InMobiBannerAdapter.this.loaded = true;
			InMobiBannerAdapter.this.loadHelper.onLoaded();
		}

		@Override
		public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
			// The failure status goes to loadHelper as given, and loaded stays false from loadAd.
			InMobiBannerAdapter.this.loadHelper.onLoadFailed(inMobiAdRequestStatus);
		}

		@Override
		public void onAdDisplayed(InMobiBanner inMobiBanner) {
		}

		@Override
		public void onAdDismissed(InMobiBanner inMobiBanner) {
		}

		@Override
		public void onUserLeftApplication(InMobiBanner inMobiBanner) {
			// Leaving the app is reported as the click, and nothing is reported until
			// setBannerListener has supplied a listener.
			if (InMobiBannerAdapter.this.callback != null) {
				InMobiBannerAdapter.this.callback.onAdClicked(InMobiBannerAdapter.this, InMobiBannerAdapter.this.testMode);
			}
		}

		@Override
		public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
		}

		@Override
		public void onAdRewardActionCompleted(InMobiBanner inMobiBanner,
				Map<Object, Object> map) {
		}

	};
	private NetworkProvider provider = null;

	public InMobiBannerAdapter(NetworkProvider provider, Context context, BannerSize bannerSize, boolean testMode) {
		super();
		this.provider = provider;
		this.context = context;
		this.bannerSize = bannerSize;
		this.testMode = testMode;
	}

	// SafeDK-instrumented SDK calls: each is logged, skipped while the SDK is disabled, and timed.
	public static void safeDkLoad(InMobiBanner banner) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiBanner;->load()V");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiBanner;->load()V");
		banner.load();
		instance.stopMeasure("Lcom/inmobi/ads/InMobiBanner;->load()V");
	}

	public static void safeDkSetLayoutParams(InMobiBanner banner, ViewGroup.LayoutParams params) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiBanner;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.inmobi",
				"Lcom/inmobi/ads/InMobiBanner;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
		banner.setLayoutParams(params);
		instance.stopMeasure("Lcom/inmobi/ads/InMobiBanner;->setLayoutParams(Landroid/view/ViewGroup$LayoutParams;)V");
	}

	public static void safeDkSetListener(InMobiBanner banner, InMobiBanner.BannerAdListener listener) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiBanner;->setListener(Lcom/inmobi/ads/InMobiBanner$BannerAdListener;)V");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.inmobi",
				"Lcom/inmobi/ads/InMobiBanner;->setListener(Lcom/inmobi/ads/InMobiBanner$BannerAdListener;)V");
		banner.setListener(listener);
		instance.stopMeasure("Lcom/inmobi/ads/InMobiBanner;->setListener(Lcom/inmobi/ads/InMobiBanner$BannerAdListener;)V");
	}

	@Override
	public void loadConfig(JSONObject json) throws ConfigException {
		// A null config stops setup with MissingConfigException naming the provider's network;
		// otherwise getAdData returns the newly parsed options.
		if (json == null) {
			throw new MissingConfigException(this.provider.getNetworkName());
		}
		this.options = new InMobiOptions(json);
	}

	@Override
	public MediationAdData getAdData() {
		return options;
	}

	@Override
	public void setAdapterListener(AdapterListener listener) {
		this.loadHelper.listener = listener;
	}

	@Override
	public void setBannerListener(MediationBannerListener callback) {
		this.callback = callback;
	}

	@Override
	public void checkIntegration() {
	}

	@Override
	public void loadAd() {
		this.loaded = false;
		this.banner = new InMobiBanner(this.context, this.options.placementId);
		safeDkSetListener(this.banner, this.bannerListener);
		// The size is 320x50 dp turned into pixels with the screen density and truncated by the
		// int cast: density 2.0 gives 640x100, and density 1.5 gives 480x75.
		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		safeDkSetLayoutParams(this.banner, new ViewGroup.LayoutParams(
				(int) (320 * displayMetrics.density), (int) (50 * displayMetrics.density)));
		// When the InMobi SDK is disabled the load is skipped, no callback arrives, and isAdLoaded
		// stays false.
		safeDkLoad(this.banner);
	}

	@Override
	public boolean isAdLoaded() {
		// Both checks are needed, because destroy nulls the banner but leaves loaded set.
		return this.banner != null && this.loaded;
	}

	@Override
	public View getView() {
		// Null before the first loadAd and after destroy.
		return this.banner;
	}

	@Override
	public boolean isSupported(int width) {
		// No width is reported as supported, whatever the argument.
		return false;
	}

	@Override
	public void setAdSize(MediationAdSize adSize) {
	}

	@Override
	public void destroy() {
		// Unhooks bannerListener before the reference is dropped, so the dropped banner no longer
		// holds this adapter's handlers; a later loadAd creates a new banner.
		if (this.banner != null) {
			safeDkSetListener(this.banner, null);
		}
		this.banner = null;
	}

	@Override
	public MediationSession getMediationSession() {
		// The provider given to the constructor also serves as the mediation session.
		return this.provider;
	}

	// InMobi banners are always reported with the fixed 320x50 size.
	@Override
	public Dimension getDimension() {
		return BannerSize.BANNER_320x50.toDimension(this.context);
	}

	
}
