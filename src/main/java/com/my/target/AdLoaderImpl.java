/*
 * Loads an AdResult through the AdLoader base class and puts a timeout on each load. The result
 * comes either from banners supplied at construction or from the base class's own engine creation.
 * load registers one reusable timeout runnable with a Timer before handing off to the base load.
 * onResult removes that runnable before passing the result on, whether it is reached from a real
 * result or from the timeout itself. Callbacks supplies the parser, validator and tracker the base
 * class asks for, and always reports itself enabled.
 */
package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class AdLoaderImpl extends AdLoader {
    @Nullable
    private final List<AdBanner> banners;
    @NonNull
    private final Timer timer;
    @Nullable
    private Runnable timeoutRunnable;

    /**
     * Passed to the base constructor; each create method returns whatever the matching static
     * create call gives.
     */
    static class Callbacks implements AdLoader.Callbacks<AdResult> {
        private Callbacks() {
        }

        @Override
        @NonNull
        public BaseParser<AdResult> createParser() {
            return Parser.create();
        }

        @Override
        @Nullable
        public Validator<AdResult> createValidator() {
            return Filter.create();
        }

        @Override
        @NonNull
        public Tracker createTracker() {
            return Tracker.create();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    public interface Listener extends AdLoader.Observer {
    }

    @Override
    @Nullable
    protected AdEngine createEngine(@NonNull Context context) {
        // Sends engine creation through loadAd, which chooses between the stored banners and the
        // base behaviour.
        return loadAd(context);
    }

    @NonNull
    public static AdLoader<AdResult> newInstance(@NonNull AdConfig adConfig, int timeoutSeconds) {
        return new AdLoaderImpl(adConfig, timeoutSeconds);
    }

    @NonNull
    public static AdLoader<AdResult> newInstance(@NonNull AdBanner banner, @NonNull AdConfig adConfig, int timeoutSeconds) {
        // Wraps the single banner in a one-element list so it follows the same path as the list
        // overload.
        List<AdBanner> banners = new ArrayList();
        banners.add(banner);
        return new AdLoaderImpl(banners, adConfig, timeoutSeconds);
    }

    @NonNull
    public static AdLoader<AdResult> newInstance(@NonNull List<AdBanner> banners, @NonNull AdConfig adConfig, int timeoutSeconds) {
        return new AdLoaderImpl(banners, adConfig, timeoutSeconds);
    }

    private AdLoaderImpl(@NonNull AdConfig adConfig, int timeoutSeconds) {
        // A null banner list marks a loader that fetches through the base class.
        this(null, adConfig, timeoutSeconds);
    }

    private AdLoaderImpl(@Nullable List<AdBanner> banners, @NonNull AdConfig adConfig, int timeoutSeconds) {
        super(new Callbacks(), adConfig);
        this.banners = banners;
        this.timer = Timer.create(timeoutSeconds * 1000);
    }

    @Override
    @NonNull
    public AdLoader<AdResult> load(@NonNull Context context) {
        if (this.timeoutRunnable == null) {
            // Fires once when loading takes too long and reports a timeout error
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    AdLoaderImpl.this.timer.removeCallback(AdLoaderImpl.this.timeoutRunnable);
                    AdLoaderImpl.this.onResult(null, "ad loading timeout");
                }
            };
        }
        // Armed before the base load starts, so the countdown covers the whole load.
        this.timer.addCallback(this.timeoutRunnable);
        return super.load(context);
    }

    @Override
    public void onResult(@Nullable AdEngine result, @Nullable String errorReason) {
        // Any result, the timeout's own included, ends the wait.
        this.timer.removeCallback(this.timeoutRunnable);
        super.onResult(result, errorReason);
    }

    @Nullable
    protected AdResult loadAd(@NonNull Context context) {
        if (this.banners != null) {
            Settings settings = Settings.getInstance();
            // Parses the stored banners with a null second argument, the config's params and the
            // shared Settings. The parsed value then goes through processResult, and each step's
            // result is cast to AdResult.
            return (AdResult) processResult((AdResult) parseBanners(this.banners, null, adConfig.getParams(), settings, context), context);
        }
        // Calls the base implementation directly rather than this class's createEngine override,
        // so the call does not loop back into loadAd.
        return (AdResult) super.createEngine(context);
    }
}
