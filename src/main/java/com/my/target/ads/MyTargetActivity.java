package com.my.target.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.target.Banner;
import com.my.target.FullscreenCardSliderView;
import com.my.target.ClickArea;
import com.my.target.CloseButtonLayout;
import com.my.target.FullscreenPromoView;
import com.my.target.ImageBannerView;
import com.my.target.InterstitialPromo;
import com.my.target.MediaEvents;
import com.my.target.MraidWebView;
import com.my.target.PromoCard;
import com.my.target.PromoLayout;
import com.my.target.PromoSettings;
import com.my.target.PromoView;

/**
 * Shows the banner of an InterstitialAd full screen, in the screen that fits it: an HTML banner in
 * a MraidWebView, a card banner in a FullscreenPromoView, an image-only banner in an
 * ImageBannerView, and a video or image promo in a PromoView hosted by a PromoLayout. Closing it
 * dismisses the ad.
 */
public final class MyTargetActivity extends Activity {
    /**
     * The ad that show() hands to the activity it starts.
     */
    @Nullable
    static InterstitialAd pendingAd;

    /**
     * Set only when onCreate found a banner, so only then does onDestroy send onDismiss.
     */
    @Nullable
    private InterstitialAd ad;
    /**
     * Set only for the PromoView screen; null for the HTML, card and image screens.
     */
    @Nullable
    private InterstitialPromo promo;
    @Nullable
    private MraidWebView webView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Play time counted by the ticker and reset on each notifyStarted. lastTick is the uptime of
     * the previous tick.
     */
    private long playedMillis;
    private long lastTick;
    /**
     * Set when onPause paused the playing promo, so onResume plays it on.
     */
    private boolean pausedOnLeave;

    /**
     * While the promo plays, reports the seconds it has played to its countdown wheel.
     */
    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // uptimeMillis only moves forward, so the delta is never negative.
            long now = SystemClock.uptimeMillis();
            if (promo != null && promo.isPlaying()) {
                // Only ticks while playing add time. Four 250 ms ticks report 1.0 s; a paused tick
                // moves lastTick and adds nothing.
                playedMillis += now - lastTick;
                promo.setTimeChanged(playedMillis / 1000f);
            }
            lastTick = now;
            // Reposts itself until a stop, an error, completion or onDestroy removes it.
            handler.postDelayed(this, 250);
        }
    };

    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onAdClick();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once so an ad is shown only once; an activity recreated later finds
        // null and closes.
        InterstitialAd ad = pendingAd;
        pendingAd = null;
        Banner banner = ad == null ? null : ad.getBanner();
        // With no banner the activity closes without onDisplay, and since this.ad stays null,
        // onDestroy sends no onDismiss.
        if (banner == null) {
            finish();
            return;
        }
        this.ad = ad;
        setContentView(createScreen(banner));
        ad.onDisplay(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing promo is marked, so one the user paused stays paused on return.
        if (promo != null && promo.isPlaying()) {
            promo.pause();
            pausedOnLeave = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (promo != null && pausedOnLeave) {
            pausedOnLeave = false;
            promo.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeTicker);
        if (promo != null) {
            promo.destroy();
        }
        if (webView != null) {
            webView.pause(true);
            webView.destroy();
        }
        // Cleared before onDismiss, so it runs once per shown ad.
        InterstitialAd ad = this.ad;
        this.ad = null;
        if (ad != null) {
            ad.onDismiss();
        }
    }

    private void onAdClick() {
        if (ad != null) {
            ad.onClick(this);
        }
    }

    @NonNull
    private View createScreen(@NonNull final Banner banner) {
        // Order decides the screen: HTML source over cards, cards over image-only, image-only over
        // promo.
        if (banner.getSource() != null) {
            return createHtmlScreen(banner, banner.getSource());
        }
        if (!banner.getCards().isEmpty()) {
            final FullscreenPromoView cardsView = new FullscreenPromoView(this);
            PromoSettings settings = new PromoSettings();
            settings.setCloseIcon(banner.getCloseIcon());
            cardsView.setCloseClickListener(closeListener);
            // The listener goes first: setData reports the first card.
            cardsView.setFSSliderCardListener(new FullscreenCardSliderView.SliderCardListener() {
                @Override
                public void onCardClicked(@NonNull PromoCard card) {
                    onAdClick();
                }

                @Override
                public void onCardChanged(int position, @NonNull PromoCard card) {
                    cardsView.selectDot(position);
                }
            });
            cardsView.setData(settings, banner.getCards());
            return cardsView;
        }
        // No video and an empty title leave only the image to show.
        if (banner.getVideoBanner() == null && banner.getTitle().isEmpty()) {
            ImageBannerView imageView = new ImageBannerView(this);
            imageView.setImages(banner.getImage(), banner.getImage(), banner.getCloseIcon());
            imageView.setAgeRestrictions(banner.getAgeRestrictions());
            imageView.getCloseButton().setOnClickListener(closeListener);
            imageView.getImageView().setOnClickListener(clickListener);
            return imageView;
        }
        return createPromoScreen(banner);
    }

    @NonNull
    private View createHtmlScreen(@NonNull final Banner banner, @NonNull String source) {
        CloseButtonLayout layout = new CloseButtonLayout(this);
        final MraidWebView webView = new MraidWebView(this);
        this.webView = webView;
        // A page that navigates after a user tap is a click, which opens the link outside.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigations the page makes without a tap stay inside the web view.
                if (!webView.isClicked()) {
                    return false;
                }
                // Reset so only the first navigation after a tap counts as a click.
                webView.setClicked(false);
                // The URL becomes the banner's click target before the click is handled.
                banner.setUrl(url);
                onAdClick();
                return true;
            }
        });
        // A null base URL gives the page about:blank as its origin.
        webView.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
        layout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setCloseVisible(true);
        layout.setOnCloseListener(new CloseButtonLayout.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        return layout;
    }

    @NonNull
    private View createPromoScreen(@NonNull final Banner banner) {
        final PromoView promoView = new PromoView(this, true);
        promo = promoView;
        // The media listener goes first: an autoplay banner starts playing in setBanner.
        promoView.setMediaListener(new MediaEvents.MediaListener() {
            // The sound toggle is tracked here and starts unmuted.
            private boolean muted;

            @Override
            public void onSoundClick() {
                muted = !muted;
                promoView.controlPlayback(muted ? 1 : 0);
                promoView.setSoundMuted(muted);
            }

            @Override
            public void onPlayRequested() {
                promoView.play();
            }

            @Override
            public void onPauseRequested() {
                promoView.pause();
            }

            @Override
            public void onResumeRequested() {
                promoView.resume();
            }

            @Override
            public void onAudioFocusChange(int focusChange) {
            }

            @Override
            public void notifyStarted() {
                promoView.updateMediaState();
                // Each start counts from zero; the first tick comes 250 ms later.
                playedMillis = 0;
                lastTick = SystemClock.uptimeMillis();
                // Removed before posting so a repeated start never runs two tickers.
                handler.removeCallbacks(timeTicker);
                handler.postDelayed(timeTicker, 250);
            }

            @Override
            public void notifyPaused() {
            }

            @Override
            public void notifyResumed() {
            }

            @Override
            public void notifyStopped() {
                handler.removeCallbacks(timeTicker);
            }

            @Override
            public void notifyIdle() {
            }

            @Override
            public void notifyError(String message) {
                handler.removeCallbacks(timeTicker);
                // An error ends the banner like completion does, but sends no onVideoCompleted.
                promoView.completeBanner(banner);
            }

            @Override
            public void notifyVolumeChanged(float volume) {
            }

            @Override
            public void notifySizeChanged(float width, float height) {
            }

            @Override
            public void onComplete() {
                handler.removeCallbacks(timeTicker);
                promoView.completeBanner(banner);
                if (ad != null) {
                    ad.onVideoCompleted();
                }
            }
        });
        promoView.setInterstitialPromoViewListener(new InterstitialPromo.InterstitialPromoViewListener() {
            @Override
            public void onPromoClick() {
                onAdClick();
            }

            @Override
            public void onAutoPlayChanged(boolean autoPlay) {
            }
        });
        promoView.setBanner(banner);
        ClickArea clickArea = new ClickArea();
        // The whole promo view takes clicks.
        clickArea.allClickable = true;
        promoView.setClickArea(clickArea);
        promoView.showCloseButton();
        PromoLayout layout = new PromoLayout(this);
        layout.setListener(new PromoLayout.PromoLayoutListener() {
            @Override
            public void onCloseClick() {
                finish();
            }
        });
        layout.setPromo(promoView);
        return layout;
    }
}
