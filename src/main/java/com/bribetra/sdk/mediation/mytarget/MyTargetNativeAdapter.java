/*
 * Adapts the myTarget native ad library to the host mediation interface. setConfig parses the JSON
 * into MyTargetOptions, loadAd builds a library NativeAd for the configured slot, and the
 * library's load callbacks are forwarded through AdEventNotifier to the adapter listener. Once
 * loaded, getNativeAds copies the promo banner's texts, rating and image metadata into a single
 * cached MediationNativeAd, and registerView and unregisterView pair the host's view binding with
 * the library's view tracking. Each library call goes through a static wrapper that logs it, skips
 * it when DexBridge reports the com.my.target SDK disabled, and times it with StartTimeStats.
 * setConfig must run before loadAd, because loadAd reads the slot id from the parsed options.
 */
package com.bribetra.sdk.mediation.mytarget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAdOptions;
import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.exception.config.MissingConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.mediation.nativead.MediationNativeAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAdEventListener;
import com.bribetra.sdk.render.image.LoadedImages;
import com.bribetra.sdk.render.view.MediaViewOptions;
import com.my.target.common.CustomParams;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MyTargetNativeAdapter implements MediationNativeAdapter {

    /**
     * Used both as the session returned by getSession and as the source of the network name put
     * into MissingConfigException.
     */
    private MediationProvider provider = null;
    private Context context = null;

    /**
     * The library ad created by loadAd. It is null before loading, after destroy, or when the SDK
     * is disabled, and isReady fails in each of those cases.
     */
    private NativeAd nativeAd = null;
    /**
     * Holds at most one wrapped ad, built lazily by getNativeAds and emptied by destroy; the click
     * callback reports its first element.
     */
    List<MediationNativeAd> ads = new ArrayList<>();
    /**
     * Set only by the library's onLoad callback and not cleared by destroy; isReady still fails
     * after destroy because nativeAd becomes null.
     */
    boolean loaded = false;

    private int position;

    /**
     * Parsed form of configJson; both are assigned together in setConfig and stay null until it
     * succeeds.
     */
    private MyTargetOptions config = null;
    private JSONObject configJson = null;

    /**
     * Load results go through this notifier to whatever AdapterListener setAdapterListener stored
     * in it.
     */
    AdEventNotifier notifier = new AdEventNotifier(this);
    /**
     * Receives click events only, directly from nativeAdListener and independently of the
     * notifier.
     */
    NativeAdEventListener listener = null;

    // implementation de la librairie ///////////////////////////////////////////////////////////////

    private NativeAd.NativeAdListener nativeAdListener = new NativeAd.NativeAdListener() {

        @Override
        public final void onLoad(com.my.target.core.facades.b facade) {
            // The loaded flag is set before notifying, so a listener that checks isReady() from
            // within onLoaded() already sees the ad as loaded.
            MyTargetNativeAdapter.this.loaded = true;
            MyTargetNativeAdapter.this.notifier.onLoaded();
        }

        @Override
        public final void onNoAd(String reason, com.my.target.core.facades.b facade) {
            // The library's reason string is passed on unchanged; loaded stays false, so isReady
            // keeps returning false.
            MyTargetNativeAdapter.this.notifier.onLoadFailed(reason);
        }

        @Override
        public final void onClick(com.my.target.core.facades.b facade) {
            // A click is reported against the first cached ad, the one getNativeAds built, and is
            // dropped when no event listener has been set.
            if (MyTargetNativeAdapter.this.listener != null) {
                MyTargetNativeAdapter.this.listener.onAdClicked(MyTargetNativeAdapter.this.ads.get(0));
            }
        }

    };

    // constructeurs ////////////////////////////////////////////////////////////////////////////////

    public MyTargetNativeAdapter(MediationProvider provider, Context context) {
        // Only references are stored here; no library object exists until loadAd runs.
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void setAdapterListener(AdapterListener listener) {
        this.notifier.listener = listener;
    }

    @Override
    public void setAdSize(MediationAdSize mediationAdSize) {
    }

    @Override
    public void setConfig(JSONObject config) throws ConfigException {
        // A null config is rejected before any field changes, so a previously accepted config
        // stays in place.
        if (config == null) {
            throw new MissingConfigException(this.provider.getNetworkName());
        }
        this.configJson = config;
        this.config = new MyTargetOptions(config);
    }

    @Override
    public MediationAdData getConfig() {
        // Returns the parsed options, or null until setConfig succeeds.
        return this.config;
    }

    @Override
    public void loadAd() {
        // The slot id is narrowed to int and no custom params are given. When the SDK is disabled
        // the wrapper returns null, and each of the next three wrappers returns before touching
        // that null.
        this.nativeAd = safedk_NativeAd_init((int) this.config.slotId, this.context, null);
        // With automatic image loading off, the adapter passes on only the image URLs and sizes
        // that toImage copies.
        safedk_NativeAd_setAutoLoadImages(this.nativeAd, false);
        // The listener is attached before load is started, so onLoad or onNoAd for this request
        // reach nativeAdListener.
        safedk_NativeAd_setListener(this.nativeAd, this.nativeAdListener);
        safedk_NativeAd_load(this.nativeAd);
    }

    @Override
    public boolean isReady() {
        // All three must hold: the library object exists, onLoad has fired, and the library
        // reports a banner. A null nativeAd short-circuits before the banner wrapper is reached.
        return (
            this.nativeAd != null
            && this.loaded
            && safedk_NativeAd_getBanner(this.nativeAd) != null
        );
    }

    @Override
    public void destroy() {
        // Dropping the cached ad makes a later getNativeAds build a fresh wrapper instead of
        // returning the old one.
        this.ads.clear();
        this.nativeAd = null;
    }

    @Override
    public MediationSession getSession() {
        return this.provider;
    }

    @Override
    public JSONObject getConfigJson() {
        return this.configJson;
    }

    @Override
    public boolean usesCustomRendering() {
        // This adapter reports no custom rendering; the view factories below return null, and the
        // image, prepare, impression, click and options hooks are empty.
        return false;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View createAdView(Context context, com.bribetra.sdk.NativeAd nativeAd) {
        return null;
    }

    @Override
    public void registerView(com.bribetra.sdk.NativeAd nativeAd, ViewGroup viewGroup) {
        // The cast expects a MediationNativeAd, such as the one getNativeAds returns. The host
        // view is bound first with the flag false, then the wrapped library ad is registered on
        // the same ViewGroup.
        MediationNativeAd ad = (MediationNativeAd) nativeAd;
        ad.bindView(viewGroup, false);
        safedk_NativeAd_registerView((NativeAd) ad.nativeAd, viewGroup);
    }

    @Override
    public void onImagesLoaded(com.bribetra.sdk.NativeAd nativeAd, LoadedImages loadedImages) {
    }

    @Override
    public void prepareAd(com.bribetra.sdk.NativeAd nativeAd) {
    }

    @Override
    public void unregisterView(com.bribetra.sdk.NativeAd nativeAd) {
        // Reverses registerView: the host binding is removed first, then the library stops
        // tracking the view.
        MediationNativeAd ad = (MediationNativeAd) nativeAd;
        ad.unbindView();
        safedk_NativeAd_unregisterView((NativeAd) ad.nativeAd);
    }

    @Override
    public void recordImpression(Context context, com.bribetra.sdk.NativeAd nativeAd) {
    }

    @Override
    public void performClick(Context context, com.bribetra.sdk.NativeAd nativeAd) {
    }

    @Override
    public View createMediaView(Context context, com.bribetra.sdk.NativeAd nativeAd, MediaViewOptions options, ViewGroup.LayoutParams layoutParams) {
        return null;
    }

    @Override
    public boolean isSupported(int position) {
        return false;
    }

    @Override
    public void setNativeAdOptions(NativeAdOptions options) {
    }

    @Override
    public Drawable getDrawable(Context context) {
        return null;
    }

    @Override
    public List<MediationNativeAd> getNativeAds() {
        // The wrapper is built only when the cache is empty. For example, the first call creates
        // the ad and leaves the list at size 1, and a second call returns that same list
        // untouched.
        if (this.ads.size() == 0) {
            NativeAd nativeAd = this.nativeAd;
            MediationNativeAd ad = new MediationNativeAd<NativeAd>(this, nativeAd);
            // The wrapper returns the library banner as Object, so it is cast to NativePromoBanner
            // before its fields are read.
            NativePromoBanner banner = (NativePromoBanner) safedk_NativeAd_getPromoBanner(nativeAd);

            // Title, description and call-to-action text are copied as the library returns them,
            // with no defaults substituted.
            ad.setTitle(safedk_NativePromoBanner_getTitle(banner));
            ad.setDescription(safedk_NativePromoBanner_getDescription(banner));
            ad.setCallToAction(safedk_NativePromoBanner_getCtaText(banner));

            // la note n'existe que pour les annonces de type store
            if (safedk_NativePromoBanner_getNavigationType(banner).equals("store")) {
                ad.rating = safedk_NativePromoBanner_getRating(banner);
            }

            // toImage yields null when the banner has no icon or image, so icon and cover may each
            // be null.
            ad.icon = MyTargetNativeAdapter.toImage(
                com.bribetra.sdk.NativeAd.Image.Type.ICON,
                safedk_NativePromoBanner_getIcon(banner)
            );
            ad.cover = MyTargetNativeAdapter.toImage(
                com.bribetra.sdk.NativeAd.Image.Type.COVER,
                safedk_NativePromoBanner_getImage(banner)
            );

            this.ads.add(ad);
        }
        return this.ads;
    }

    @Override
    public void setEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    // privee ///////////////////////////////////////////////////////////////////////////////////////

    private static MediationNativeAd.Image toImage(com.bribetra.sdk.NativeAd.Image.Type type, ImageData myTargetImage) {
        // A missing library image maps to a missing host image rather than an empty one.
        if (myTargetImage == null) {
            return null;
        }

        // Only the URL and pixel dimensions are copied into an Image tagged with the given type;
        // no image data is fetched here.
        MediationNativeAd.Image result = new MediationNativeAd.Image(type);
        result.url = myTargetImage.getUrl();
        result.width = myTargetImage.getWidth();
        result.height = myTargetImage.getHeight();
        return result;
    }
    /**
     * Each wrapper below follows one pattern: log the call, return a fallback without calling the
     * library when the SDK is disabled, otherwise call the library between startMeasure and
     * stopMeasure using the same key. This one falls back to a placeholder from
     * generateEmptyObject.
     */
    public static Object safedk_NativeAd_getBanner(NativeAd nativeAd) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->getBanner()Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return DexBridge.generateEmptyObject("Ljava/lang/Object;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->getBanner()Ljava/lang/Object;");
        Object obj = nativeAd.getBanner();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->getBanner()Ljava/lang/Object;");
        return obj;
    }

    
    /**
     * Calls the same getBanner as the wrapper above, but its disabled path asks for a
     * NativePromoBanner-typed placeholder, which is what getNativeAds casts the result to.
     */
    public static Object safedk_NativeAd_getPromoBanner(NativeAd nativeAd) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->getBanner()Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (NativePromoBanner) DexBridge.generateEmptyObject("Lcom/my/target/nativeads/banners/NativePromoBanner;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->getBanner()Ljava/lang/Object;");
        Object obj = nativeAd.getBanner();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->getBanner()Ljava/lang/Object;");
        return obj;
    }

    
    /**
     * Unlike the getters, the disabled path here returns null instead of a placeholder, leaving
     * nativeAd null in loadAd.
     */
    public static NativeAd safedk_NativeAd_init(int slotId, Context context, CustomParams customParams) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;-><init>(ILandroid/content/Context;Lcom/my/target/ads/CustomParams;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) return null;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;-><init>(ILandroid/content/Context;Lcom/my/target/ads/CustomParams;)V");
        NativeAd nativeAd = new NativeAd(slotId, context, customParams);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;-><init>(ILandroid/content/Context;Lcom/my/target/ads/CustomParams;)V");
        return nativeAd;
    }

    
    /**
     * When disabled this returns without loading, so neither onLoad nor onNoAd is triggered for
     * the request.
     */
    public static void safedk_NativeAd_load(NativeAd nativeAd) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->load()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) return;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->load()V");
        nativeAd.load();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->load()V");
    }

    
    /**
     * When disabled the host binding done just before in registerView still happens; only the
     * library registration is skipped.
     */
    public static void safedk_NativeAd_registerView(NativeAd nativeAd, View view) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->registerView(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) return;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->registerView(Landroid/view/View;)V");
        nativeAd.registerView(view);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->registerView(Landroid/view/View;)V");
    }

    
    /**
     * Disabled path does nothing, so a null nativeAd from the init wrapper is never dereferenced
     * here.
     */
    public static void safedk_NativeAd_setAutoLoadImages(NativeAd nativeAd, boolean autoLoadImages) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->setAutoLoadImages(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) return;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->setAutoLoadImages(Z)V");
        nativeAd.setAutoLoadImages(autoLoadImages);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->setAutoLoadImages(Z)V");
    }

    
    /**
     * Takes the library's listener type as its parameter; nativeAdListener is passed in from
     * loadAd.
     */
    public static void safedk_NativeAd_setListener(NativeAd nativeAd, com.my.target.core.facades.b.a listener) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->setListener(Lcom/my/target/core/facades/b$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) return;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->setListener(Lcom/my/target/core/facades/b$a;)V");
        nativeAd.setListener(listener);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->setListener(Lcom/my/target/core/facades/b$a;)V");
    }

    
    /**
     * When disabled, unregisterView still unbinds the host view; only the library call is skipped.
     */
    public static void safedk_NativeAd_unregisterView(NativeAd nativeAd) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/NativeAd;->unregisterView()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) return;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/NativeAd;->unregisterView()V");
        nativeAd.unregisterView();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/NativeAd;->unregisterView()V");
    }

    
    /**
     * Disabled path returns a placeholder String from generateEmptyObject, which becomes the
     * call-to-action text.
     */
    public static String safedk_NativePromoBanner_getCtaText(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getCtaText()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getCtaText()Ljava/lang/String;");
        String ctaText = nativePromoBanner.getCtaText();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getCtaText()Ljava/lang/String;");
        return ctaText;
    }

    
    /**
     * Disabled path returns a placeholder String, which becomes the description.
     */
    public static String safedk_NativePromoBanner_getDescription(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getDescription()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getDescription()Ljava/lang/String;");
        String description = nativePromoBanner.getDescription();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getDescription()Ljava/lang/String;");
        return description;
    }

    
    /**
     * Disabled path returns a placeholder ImageData instead of null, so toImage copies its fields
     * rather than returning null.
     */
    public static ImageData safedk_NativePromoBanner_getIcon(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getIcon()Lcom/my/target/nativeads/models/ImageData;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (ImageData) DexBridge.generateEmptyObject("Lcom/my/target/nativeads/models/ImageData;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getIcon()Lcom/my/target/nativeads/models/ImageData;");
        ImageData icon = nativePromoBanner.getIcon();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getIcon()Lcom/my/target/nativeads/models/ImageData;");
        return icon;
    }

    
    /**
     * Same as the icon wrapper, but for the cover image read by getNativeAds.
     */
    public static ImageData safedk_NativePromoBanner_getImage(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getImage()Lcom/my/target/nativeads/models/ImageData;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (ImageData) DexBridge.generateEmptyObject("Lcom/my/target/nativeads/models/ImageData;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getImage()Lcom/my/target/nativeads/models/ImageData;");
        ImageData image = nativePromoBanner.getImage();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getImage()Lcom/my/target/nativeads/models/ImageData;");
        return image;
    }

    
    /**
     * The result is compared with "store" in getNativeAds; on the disabled path that comparison
     * uses the placeholder String.
     */
    public static String safedk_NativePromoBanner_getNavigationType(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getNavigationType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getNavigationType()Ljava/lang/String;");
        String navigationType = nativePromoBanner.getNavigationType();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getNavigationType()Ljava/lang/String;");
        return navigationType;
    }

    
    public static float safedk_NativePromoBanner_getRating(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getRating()F");
        // The disabled fallback is the float 0.0f, not an object placeholder.
        if (!DexBridge.isSDKEnabled("com.my.target")) return 0.0f;
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getRating()F");
        float rating = nativePromoBanner.getRating();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getRating()F");
        return rating;
    }

    
    /**
     * Disabled path returns a placeholder String, which becomes the title.
     */
    public static String safedk_NativePromoBanner_getTitle(NativePromoBanner nativePromoBanner) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/nativeads/banners/NativePromoBanner;->getTitle()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.my.target")) return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/nativeads/banners/NativePromoBanner;->getTitle()Ljava/lang/String;");
        String title = nativePromoBanner.getTitle();
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/banners/NativePromoBanner;->getTitle()Ljava/lang/String;");
        return title;
    }

    
}
