/*
 * Builds an ExoPlayer MediaSource for a video. It builds an HLS source when the URI's inferred
 * content type is HLS and an extractor-based source otherwise. Every ExoPlayer call goes through a
 * wrapper method here. Each wrapper logs the call, runs it only when DexBridge reports the
 * com.google.android.exoplayer SDK as enabled, and times it with StartTimeStats. When the SDK is
 * not enabled, the wrapper returns null, 0 or an object from DexBridge.generateEmptyObject
 * instead. createMediaSource picks the URI, and createMediaSourceForUri builds one data source
 * factory and threads it through the other wrappers, so the result depends on every wrapper in
 * that chain.
 */
package com.my.target;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.my.target.common.models.VideoData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ExoMediaSourceHelper {
    @NonNull
    public static MediaSource createMediaSource(@NonNull VideoData videoData, @NonNull Context context) {
        // The data string takes priority; the URL is parsed only when getData returns null.
        String data = videoData.getData();
        if (data != null) {
            return createMediaSourceForUri(Uri.parse(data), context);
        }
        return createMediaSourceForUri(Uri.parse(videoData.getUrl()), context);
    }

    @NonNull
    public static MediaSource createMediaSourceForUri(@NonNull Uri uri, @NonNull Context context) {
        // One data source factory, with a user agent built for the name myTarget, backs both
        // branches below. When the SDK is disabled this factory is null, and that null is passed
        // on to the next wrapper unchanged.
        DefaultDataSourceFactory mediaDataSourceFactory = safedk_DefaultDataSourceFactory_init_1a5455dbf7b4bfda7d9fb7a648dc5285(context, safedk_Util_getUserAgent_157c7c91b8b6684eff616c05e8708cb5(context, "myTarget"));
        // 2 is ExoPlayer's HLS content type
        if (safedk_Util_inferContentType_b482e7da570bcbd292e492630f30dbf1(uri) == 2) {
            // HLS chain: the plain data source factory is wrapped in a
            // DefaultHlsDataSourceFactory, which feeds an HlsMediaSource.Factory that then builds
            // the source for the URI.
            return safedk_HlsMediaSource$Factory_createMediaSource_2a6a5b7e55a3ed16ed24af33e6cd7e88(safedk_HlsMediaSource$Factory_init_6de5ce931fc1b0439ef5cea4ee9f3200(safedk_DefaultHlsDataSourceFactory_init_8a44ff43fdfc374d92eaa9332d42eaa2(mediaDataSourceFactory)), uri);
        }
        // Every other content type goes to an extractor source built from the same data source
        // factory. This includes the 0 that the content-type wrapper returns when the SDK is
        // disabled.
        return safedk_ExtractorMediaSource$Factory_createMediaSource_e8f0bcbca5e785e24374a1b620aceaaf(safedk_ExtractorMediaSource$Factory_init_daa5c3c861e8cc0c1f1e52876e9eda74(mediaDataSourceFactory), uri);
    }

    /**
     * Builds the plain data source factory only when the SDK is enabled, with the constructor call
     * placed between startMeasure and stopMeasure.
     */
    public static DefaultDataSourceFactory safedk_DefaultDataSourceFactory_init_1a5455dbf7b4bfda7d9fb7a648dc5285(Context context, String userAgent) {
        // The debug log is written before the enabled check, so calls are logged even when the SDK
        // is disabled.
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/upstream/DefaultDataSourceFactory;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // startMeasure takes the SDK name and the call descriptor; the stopMeasure below
            // repeats the same descriptor without the SDK name. The other wrappers follow this
            // same pairing.
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/upstream/DefaultDataSourceFactory;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/upstream/DefaultDataSourceFactory;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
            return defaultDataSourceFactory;
        }
        // Disabled case: null, which createMediaSourceForUri passes straight into the HLS or
        // extractor factory wrapper.
        return null;
    }

    /**
     * Wraps the given plain factory in an HLS data source factory under the same check and timing.
     * Returns null when the SDK is disabled.
     */
    public static DefaultHlsDataSourceFactory safedk_DefaultHlsDataSourceFactory_init_8a44ff43fdfc374d92eaa9332d42eaa2(DataSource.Factory dataSourceFactory) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/hls/DefaultHlsDataSourceFactory;-><init>(Lcom/google/android/exoplayer2/upstream/DataSource$Factory;)V");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/source/hls/DefaultHlsDataSourceFactory;-><init>(Lcom/google/android/exoplayer2/upstream/DataSource$Factory;)V");
            DefaultHlsDataSourceFactory defaultHlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/source/hls/DefaultHlsDataSourceFactory;-><init>(Lcom/google/android/exoplayer2/upstream/DataSource$Factory;)V");
            return defaultHlsDataSourceFactory;
        }
        return null;
    }

    /**
     * Builds the extractor source for the URI from a factory that has already been built.
     */
    public static ExtractorMediaSource safedk_ExtractorMediaSource$Factory_createMediaSource_e8f0bcbca5e785e24374a1b620aceaaf(ExtractorMediaSource.Factory factory, Uri uri) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/ExtractorMediaSource$Factory;->createMediaSource(Landroid/net/Uri;)Lcom/google/android/exoplayer2/source/ExtractorMediaSource;");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/source/ExtractorMediaSource$Factory;->createMediaSource(Landroid/net/Uri;)Lcom/google/android/exoplayer2/source/ExtractorMediaSource;");
            ExtractorMediaSource mediaSource = factory.createMediaSource(uri);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/source/ExtractorMediaSource$Factory;->createMediaSource(Landroid/net/Uri;)Lcom/google/android/exoplayer2/source/ExtractorMediaSource;");
            return mediaSource;
        }
        // Disabled case: instead of a direct null, this asks DexBridge for an object described by
        // the ExtractorMediaSource type descriptor and casts it to that type.
        return (ExtractorMediaSource) DexBridge.generateEmptyObject("Lcom/google/android/exoplayer2/source/ExtractorMediaSource;");
    }

    /**
     * Constructor wrapper for the extractor factory; like the other constructor wrappers, it
     * returns null when the SDK is disabled.
     */
    public static ExtractorMediaSource.Factory safedk_ExtractorMediaSource$Factory_init_daa5c3c861e8cc0c1f1e52876e9eda74(DataSource.Factory dataSourceFactory) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/ExtractorMediaSource$Factory;-><init>(Lcom/google/android/exoplayer2/upstream/DataSource$Factory;)V");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/source/ExtractorMediaSource$Factory;-><init>(Lcom/google/android/exoplayer2/upstream/DataSource$Factory;)V");
            ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/source/ExtractorMediaSource$Factory;-><init>(Lcom/google/android/exoplayer2/upstream/DataSource$Factory;)V");
            return factory;
        }
        return null;
    }

    /**
     * HLS counterpart of the extractor source wrapper: it builds the HlsMediaSource for the URI
     * from the HLS factory.
     */
    public static HlsMediaSource safedk_HlsMediaSource$Factory_createMediaSource_2a6a5b7e55a3ed16ed24af33e6cd7e88(HlsMediaSource.Factory factory, Uri uri) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/hls/HlsMediaSource$Factory;->createMediaSource(Landroid/net/Uri;)Lcom/google/android/exoplayer2/source/hls/HlsMediaSource;");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/source/hls/HlsMediaSource$Factory;->createMediaSource(Landroid/net/Uri;)Lcom/google/android/exoplayer2/source/hls/HlsMediaSource;");
            HlsMediaSource mediaSource = factory.createMediaSource(uri);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/source/hls/HlsMediaSource$Factory;->createMediaSource(Landroid/net/Uri;)Lcom/google/android/exoplayer2/source/hls/HlsMediaSource;");
            return mediaSource;
        }
        // Disabled case: DexBridge is asked for an object matching the HlsMediaSource descriptor,
        // which is then cast to that type.
        return (HlsMediaSource) DexBridge.generateEmptyObject("Lcom/google/android/exoplayer2/source/hls/HlsMediaSource;");
    }

    /**
     * Constructor wrapper for the HLS media source factory. It takes the HLS data source factory
     * built by the wrapper above and returns null when the SDK is disabled.
     */
    public static HlsMediaSource.Factory safedk_HlsMediaSource$Factory_init_6de5ce931fc1b0439ef5cea4ee9f3200(HlsDataSourceFactory hlsDataSourceFactory) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/hls/HlsMediaSource$Factory;-><init>(Lcom/google/android/exoplayer2/source/hls/HlsDataSourceFactory;)V");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/source/hls/HlsMediaSource$Factory;-><init>(Lcom/google/android/exoplayer2/source/hls/HlsDataSourceFactory;)V");
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(hlsDataSourceFactory);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/source/hls/HlsMediaSource$Factory;-><init>(Lcom/google/android/exoplayer2/source/hls/HlsDataSourceFactory;)V");
            return factory;
        }
        return null;
    }

    /**
     * Builds the user agent from the context and the given application name;
     * createMediaSourceForUri passes myTarget as that name.
     */
    public static String safedk_Util_getUserAgent_157c7c91b8b6684eff616c05e8708cb5(Context context, String applicationName) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/util/Util;->getUserAgent(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/util/Util;->getUserAgent(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
            String userAgent = Util.getUserAgent(context, applicationName);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/util/Util;->getUserAgent(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
            return userAgent;
        }
        // Disabled case: the user agent comes from generateEmptyObject for the String descriptor,
        // not from Util.getUserAgent.
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    /**
     * Returns ExoPlayer's inferred content type for the URI. createMediaSourceForUri compares this
     * value with 2 to choose between the HLS and extractor paths.
     */
    public static int safedk_Util_inferContentType_b482e7da570bcbd292e492630f30dbf1(Uri uri) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/util/Util;->inferContentType(Landroid/net/Uri;)I");
        if (DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            StartTimeStats.getInstance().startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/util/Util;->inferContentType(Landroid/net/Uri;)I");
            int inferContentType = Util.inferContentType(uri);
            StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/util/Util;->inferContentType(Landroid/net/Uri;)I");
            return inferContentType;
        }
        // Disabled case: 0 is returned, so the == 2 check fails and the extractor path is taken.
        return 0;
    }
}
