/*
 * Loads myTarget banner ads for the mediation layer. loadConfig parses JSON into MyTargetOptions,
 * and loadAd creates a MyTargetView, attaches bannerListener, initialises the view with the
 * configured slot and loads it; the host then polls isAdLoaded before taking getView. Load
 * outcomes pass from bannerListener through notifier to the AdapterListener, and clicks go to the
 * MediationBannerListener together with the testMode flag. loadConfig has to come before loadAd,
 * which reads options.slotId.
 */
package com.bribetra.sdk.mediation.mytarget;

import android.content.Context;
import android.view.View;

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
import com.my.target.ads.MyTargetView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

/**
 * Adapts a myTarget view to the mediation banner contract; one adapter owns at most one
 * MyTargetView, created by loadAd and destroyed by destroy.
 */
public final class MyTargetBannerAdapter implements MediationBannerAdapter {

	boolean testMode;
	private Context context = null;
	private BannerSize bannerSize = null;
	private MyTargetOptions options = null;
	private MyTargetView adView = null;
	/**
	 * Set in onLoad and cleared by loadAd, but not by destroy.
	 */
	boolean loaded = false;
	/**
	 * Carries the AdapterListener from setAdapterListener and turns the view's load and no-ad
	 * callbacks into its reports.
	 */
	AdEventNotifier notifier = new AdEventNotifier(this);
	/**
	 * Target for clicks; while it is null, clicks are dropped.
	 */
	MediationBannerListener callback = null;

	private MyTargetView.MyTargetViewListener bannerListener = new MyTargetView.MyTargetViewListener() {

		@Override
		public void onLoad(MyTargetView myTargetView) {
			// Set before the notifier reports, so isAdLoaded already returns true inside that
			// report.
			MyTargetBannerAdapter.this.loaded = true;
			MyTargetBannerAdapter.this.notifier.onLoaded();
		}

		@Override
		public void onNoAd(String reason, MyTargetView myTargetView) {
			// The no-ad reason string is forwarded unchanged, and loaded stays false.
			MyTargetBannerAdapter.this.notifier.onLoadFailed(reason);
		}

		@Override
		public void onShow(MyTargetView myTargetView) {
		}

		@Override
		public void onClick(MyTargetView myTargetView) {
			// Only clicks reach the banner listener, with testMode attached; onShow does nothing.
			if (MyTargetBannerAdapter.this.callback != null) {
				MyTargetBannerAdapter.this.callback.onAdClicked(MyTargetBannerAdapter.this, MyTargetBannerAdapter.this.testMode);
			}
		}
	};
	private MediationProvider provider = null;

	public MyTargetBannerAdapter(MediationProvider provider, Context context, BannerSize bannerSize, boolean testMode) {
		super();
		this.provider = provider;
		this.context = context;
		this.bannerSize = bannerSize;
		this.testMode = testMode;
	}

	// SafeDK-instrumented SDK calls: each is logged, skipped while the SDK is disabled, and timed.
	public static void safeDkInit(MyTargetView view, int slotId, Boolean refreshAd) {
		Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/MyTargetView;->init(IZ)V");
		// All four wrappers check the same package flag. When it is off, loadAd still creates the
		// view but never attaches the listener to it, initialises it or loads it, and loaded stays
		// false.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target",
				"Lcom/my/target/ads/MyTargetView;->init(IZ)V");
		// refreshAd is auto-unboxed here, so a null Boolean would throw NullPointerException;
		// loadAd passes false.
		view.init(slotId, refreshAd);
		instance.stopMeasure("Lcom/my/target/ads/MyTargetView;->init(IZ)V");
	}

	public static void safeDkLoad(MyTargetView view) {
		Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/MyTargetView;->load()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->load()V");
		view.load();
		instance.stopMeasure("Lcom/my/target/ads/MyTargetView;->load()V");
	}

	public static void safeDkSetListener(MyTargetView view, MyTargetView.MyTargetViewListener listener) {
		Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/MyTargetView;->setListener(Lcom/my/target/ads/MyTargetView$MyTargetViewListener;)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target",
				"Lcom/my/target/ads/MyTargetView;->setListener(Lcom/my/target/ads/MyTargetView$MyTargetViewListener;)V");
		view.setListener(listener);
		instance.stopMeasure("Lcom/my/target/ads/MyTargetView;->setListener(Lcom/my/target/ads/MyTargetView$MyTargetViewListener;)V");
	}

	public static void safeDkDestroy(MyTargetView view) {
		Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/MyTargetView;->destroy()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->destroy()V");
		view.destroy();
		instance.stopMeasure("Lcom/my/target/ads/MyTargetView;->destroy()V");
	}

	@Override
	public void loadConfig(JSONObject json) throws ConfigException {
		// A null config raises MissingConfigException with the provider's network name; getAdData
		// returns null until a config has been parsed.
		if (json == null) {
			throw new MissingConfigException(this.provider.getNetworkName());
		}
		this.options = new MyTargetOptions(json);
	}

	@Override
	public MediationAdData getAdData() {
		return options;
	}

	@Override
	public void setAdapterListener(AdapterListener listener) {
		this.notifier.listener = listener;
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
		// The listener must be set before init and load so the result callbacks are delivered; a
		// previous view is replaced without being destroyed.
		this.loaded = false;
		this.adView = new MyTargetView(this.context);
		safeDkSetListener(this.adView, this.bannerListener);
		// The slot id is narrowed to int; no custom params are passed and refresh is off.
		safeDkInit(this.adView, (int) this.options.slotId, false);
		safeDkLoad(this.adView);
	}

	@Override
	public boolean isAdLoaded() {
		// Checking adView makes a destroyed adapter read as not loaded even while loaded is still
		// true.
		return this.adView != null && this.loaded;
	}

	@Override
	public View getView() {
		// The view starts its ad when it is attached to a window.
		return this.adView;
	}

	@Override
	public boolean isSupported(int width) {
		// No width is accepted and setAdSize ignores its argument, so the size comes only from the
		// constructor's bannerSize through getDimension.
		return false;
	}

	@Override
	public void setAdSize(MediationAdSize adSize) {
	}

	@Override
	public void destroy() {
		// Only a live view is destroyed, and the reference is cleared either way, so getView
		// returns null and isAdLoaded returns false afterwards.
		if (this.adView != null) {
			// Destroying the view also detaches its listener.
			safeDkDestroy(this.adView);
		}
		this.adView = null;
	}

	@Override
	public MediationSession getMediationSession() {
		// The provider given to the constructor is returned as the session.
		return this.provider;
	}

	@Override
	public Dimension getDimension() {
		// Converts the bannerSize given to the constructor, using this adapter's context.
		return this.bannerSize.toDimension(this.context);
	}

}
