/*
 * Forwards preload requests by reflection to classes found by name at call time; any failure is
 * printed and swallowed. Class loading times the empty initStatics only when DexBridge reports the
 * SDK enabled.
 */
package com.mintegral.msdk.preload;

import com.mintegral.msdk.out.AdMobClickListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

public class PreloadHelper {

    public static final String TAG = "a";

    // SafeDK instrumentation: measure static initialization when the SDK is enabled
    static {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/a/a;-><clinit>()V");
        // When disabled, initStatics is skipped and nothing is measured.
        if (DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/a/a;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/mintegral/msdk/a/a;-><clinit>()V");
        }
    }

    public static void prepare() {
    }

    /**
     * 预加载Native广告
     */
    public static void preloadNative(Map<String, Object> map, int network, AdMobClickListener adMobClickListener) {
        try {
            Class<?> clazz = Class
                    .forName("com.mintegral.msdk.mtgnative.f.a");
            // A new instance is made per call, so the target needs a public no-argument
            // constructor.
            Object nativeLoader = clazz.newInstance();
            Method preload = clazz.getMethod("preload",
                    Map.class, int.class, AdMobClickListener.class);
            // The int is boxed by invoke and unboxed to match int.class.
            preload.invoke(nativeLoader, map, network, adMobClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadAppWall(Map<String, Object> map) {
        try {
            Class<?> clazz = Class
                    .forName("com.mintegral.msdk.appwall.service.HandlerProvider");
            Object appWallService = clazz.newInstance();
            // getMethod finds only public methods, so preload must be public and take exactly a
            // Map.
            Method preload = clazz.getMethod("preload", Map.class);
            preload.invoke(appWallService, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanup() {

    }

    static void initStatics() {
    }
}
