package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.my.target.ads.MyTargetView;
import com.my.target.common.models.ImageData;

/**
 * Shows a standard banner section inside its MyTargetView: an HTML banner in a MraidWebView, an
 * image banner in a BannerImageView. Reports onLoad, then onShow once the view is in a window,
 * and onClick; tracks the impression and the clicks; loads a new banner every refresh time while
 * the view is in a focused window, when the config refreshes the ad.
 */
public final class StandardAdEngine {
    @NonNull
    private final MyTargetView myTargetView;
    @NonNull
    private final AdConfig adConfig;
    /**
     * Each tick loads a fresh section for the same config; a result that arrives after destroy is
     * dropped, and a failed load keeps the current banner.
     */
    @NonNull
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            AdLoader.forConfig(adConfig).setListener(new AdLoader.Listener<StandardAdSection>() {
                @Override
                public void onResult(@Nullable StandardAdSection result, @Nullable String errorReason) {
                    if (result != null && !destroyed) {
                        handleSection(result);
                    }
                }
            }).load(myTargetView.getContext());
        }
    };
    @Nullable
    private StandardAdSection section;
    @Nullable
    private View bannerView;
    @Nullable
    private Timer timer;
    private boolean attached;
    /**
     * Starts true, so a view attached before any focus event still refreshes.
     */
    private boolean focused = true;
    private boolean shown;
    private boolean destroyed;

    private StandardAdEngine(@NonNull MyTargetView myTargetView, @NonNull AdConfig adConfig) {
        this.myTargetView = myTargetView;
        this.adConfig = adConfig;
    }

    @NonNull
    public static StandardAdEngine create(@NonNull MyTargetView myTargetView, @NonNull AdConfig adConfig) {
        return new StandardAdEngine(myTargetView, adConfig);
    }

    public void handleSection(@NonNull StandardAdSection section) {
        // Expects at least one banner; only the first is shown.
        final Banner banner = section.getBanners().get(0);
        View view = createView(banner);
        // A banner that yields no view reports onNoAd and leaves the current banner in place.
        if (view == null) {
            MyTargetView.MyTargetViewListener listener = myTargetView.getListener();
            if (listener != null) {
                listener.onNoAd("no ad", myTargetView);
            }
            return;
        }
        // The old view is removed and, if it is a web view, destroyed before the new one takes its
        // place.
        removeBannerView();
        this.section = section;
        // Reset so the new banner tracks its own impression and onShow.
        this.shown = false;
        this.bannerView = view;
        UiUtils uiUtils = UiUtils.obtain(myTargetView.getContext());
        // Sizes are in dp; 320 x 50 at density 2 is 640 x 100 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(uiUtils.dpToPx(getWidth()), uiUtils.dpToPx(getHeight()));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        myTargetView.addView(view, params);

        MyTargetView.MyTargetViewListener listener = myTargetView.getListener();
        if (listener != null) {
            listener.onLoad(myTargetView);
        }
        // The timer is made once, with the first section's refresh time: 60 s gives 60000 ms.
        if (adConfig.isRefreshAd() && timer == null) {
            timer = Timer.create(section.getRefreshTime() * 1000);
        }
        // Runs the impression and refresh checks now, in case the view is already attached.
        update();
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
        update();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        this.focused = hasFocus;
        update();
    }

    public void destroy() {
        // Set first, so a load finishing later doesn't show a banner.
        destroyed = true;
        if (timer != null) {
            timer.removeCallback(refresh);
        }
        removeBannerView();
        // With no section, update and onClick do nothing from now on.
        section = null;
    }

    /**
     * Shows the banner once it is in a window, and runs the refresh while the window is
     * focused.
     */
    private void update() {
        StandardAdSection section = this.section;
        if (section == null || destroyed) {
            return;
        }
        // Impression and onShow happen once per banner, the first time the view is attached.
        if (attached && !shown) {
            shown = true;
            section.getTracker().trackUrls(section.getBanners().get(0).getImpressionUrls());
            MyTargetView.MyTargetViewListener listener = myTargetView.getListener();
            if (listener != null) {
                listener.onShow(myTargetView);
            }
        }
        if (timer != null) {
            // addCallback ignores a callback already added, so repeated updates keep one refresh.
            if (attached && focused) {
                timer.addCallback(refresh);
            } else {
                timer.removeCallback(refresh);
            }
        }
    }

    private void onClick(@NonNull Banner banner) {
        StandardAdSection section = this.section;
        if (section == null) {
            return;
        }
        section.handleClick(banner, myTargetView.getContext());
        MyTargetView.MyTargetViewListener listener = myTargetView.getListener();
        if (listener != null) {
            listener.onClick(myTargetView);
        }
    }

    @Nullable
    private View createView(@NonNull final Banner banner) {
        Context context = myTargetView.getContext();
        String source = banner.getSource();
        if (source != null) {
            final MraidWebView webView = new MraidWebView(context);
            // A page that navigates after a user tap is a click, which opens the link outside.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Navigation without a preceding tap stays inside the page.
                    if (!webView.isClicked()) {
                        return false;
                    }
                    // Cleared so one tap counts as one click.
                    webView.setClicked(false);
                    // The banner's URL becomes the page's target before the click is handled.
                    banner.setUrl(url);
                    onClick(banner);
                    return true;
                }
            });
            // No base URL, so the HTML loads as plain data.
            webView.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
            return webView;
        }
        ImageData image = banner.getImage();
        Bitmap bitmap = image == null ? null : image.getBitmap();
        // An image banner whose bitmap isn't loaded gives no view.
        if (bitmap == null) {
            return null;
        }
        BannerImageView imageView = new BannerImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandardAdEngine.this.onClick(banner);
            }
        });
        return imageView;
    }

    private void removeBannerView() {
        View view = bannerView;
        if (view == null) {
            return;
        }
        myTargetView.removeView(view);
        if (view instanceof MraidWebView) {
            ((MraidWebView) view).pause(true);
            ((MraidWebView) view).destroy();
        }
        bannerView = null;
    }

    private int getWidth() {
        switch (adConfig.getFormat()) {
            case "standard_300x250":
                return 300;
            case "standard_728x90":
                return 728;
            default:
                // Any other format gets the 320 x 50 size.
                return 320;
        }
    }

    private int getHeight() {
        switch (adConfig.getFormat()) {
            case "standard_300x250":
                return 250;
            case "standard_728x90":
                return 90;
            default:
                return 50;
        }
    }
}
