package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class nendNetworkBridge {
    private static final String NEND_PACKNAME = "net.nend.android";

    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String baseUrl, String data,
                                                  String mimeType, String encoding, String historyUrl) {
        Logger.d("nendNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/nendNetworkBridge;->" +
                "webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;" +
                "Ljava/lang/String;Ljava/lang/String;)V");

        // With the network switch off, the content is never loaded and nothing is recorded; the
        // WebView stays as it was.
        if (!NetworkBridge.isNetworkEnabled(NEND_PACKNAME)) {
            return;
        }

        // Recorded before the load so its callbacks can already find the package; the toString()
        // key matches getWebViewPackage.
        CreativeInfoManager.onWebViewLoadData(baseUrl, data, targetInstance.toString(), NEND_PACKNAME);
        targetInstance.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
