/*
 * Fetches configs over the network with retries, reporting each finished result to a listener and
 * then signalling once that the fetch is over. run() calls fetchConfigs for a round,
 * processResponses passes on every non-pending result and drops its key from the config's map, and
 * handleRetry either waits delaySeconds or, after the last allowed round, reports what is still
 * pending. The configs map is shared across rounds and shrinks as results arrive, so each later
 * round is built from only the unfinished keys. An error on the primary request hands the whole
 * fetch over to the fallback config, if one is given.
 */
package com.inmobi.commons.core.configs;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

class ConfigFetchTask implements Runnable {
    private static final String TAG = "com.inmobi.commons.core.configs.e";
    private RetryConfig primaryConfig;
    private final RetryConfig fallbackConfig;
    private Listener listener;

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/commons/core/configs/e;-><clinit>()V");
        // Timing and logging of class loading only happen when the given SDK id is enabled.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/commons/core/configs/e;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/commons/core/configs/e;-><clinit>()V");
        }
    }

    /**
     * onConfigResponse fires once per finished config; onFetchFinished fires at the end of run
     * unless the thread is interrupted.
     */
    public interface Listener {
        void onFetchFinished();

        void onConfigResponse(ConfigNetworkResponse.ConfigResponse configResponse);
    }

    // Once retries are exhausted, reports the last responses of the configs still pending; otherwise waits before the next attempt.
    private boolean handleRetry(RetryConfig retryConfig, int attempt, Map<String, ConfigNetworkResponse.ConfigResponse> responses) throws InterruptedException {
        // With maxRetries 2, attempts 1 and 2 sleep and attempt 3 reports and stops, so three
        // requests are made in all.
        if (attempt > retryConfig.maxRetries) {
            for (Map.Entry<String, ConfigEntry> entry : retryConfig.configs.entrySet()) {
                String key = entry.getKey();
                // Configs already removed by processResponses are no longer in the map, so none
                // are reported twice.
                if (responses.containsKey(key)) {
                    this.listener.onConfigResponse(responses.get(key));
                }
            }
            return true;
        }
        // An interrupt here escapes to run, which then ends without calling onFetchFinished.
        Thread.sleep(retryConfig.delaySeconds * 1000);
        return false;
    }

    private void processResponses(RetryConfig retryConfig, Map<String, ConfigNetworkResponse.ConfigResponse> responses) {
        for (Map.Entry<String, ConfigNetworkResponse.ConfigResponse> entry : responses.entrySet()) {
            ConfigNetworkResponse.ConfigResponse value = entry.getValue();
            String key = entry.getKey();
            if (!value.isPending()) {
                this.listener.onConfigResponse(value);
                // Removing the key shrinks the config, so later rounds leave out this entry.
                retryConfig.configs.remove(key);
            }
        }
    }

    @NonNull
    private static ConfigNetworkResponse fetchConfigs(RetryConfig retryConfig) {
        NetworkRequest networkRequest = new NetworkRequest(retryConfig);
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        long startTime = SystemClock.elapsedRealtime();
        NetworkResponse response = networkRequest.execute();
        return new ConfigNetworkResponse(retryConfig.configs, response, SystemClock.elapsedRealtime() - startTime);
    }

    @Override // java.lang.Runnable
    public void run() {
        int fallbackAttempt = 0;
        int attempt = 0;
        try {
            while (attempt <= this.primaryConfig.maxRetries) {
                ConfigNetworkResponse response = fetchConfigs(this.primaryConfig);
                Map<String, ConfigNetworkResponse.ConfigResponse> responses = response.responses;
                // A failed request switches over to the fallback config, if there is one
                if (response.hasErrors() && this.fallbackConfig != null) {
                    while (fallbackAttempt <= this.fallbackConfig.maxRetries) {
                        ConfigNetworkResponse fallbackResponse = fetchConfigs(this.fallbackConfig);
                        Map<String, ConfigNetworkResponse.ConfigResponse> fallbackResponses = fallbackResponse.responses;
                        // A failed fallback request ends the fetch without reporting the
                        // still-pending configs.
                        if (fallbackResponse.hasErrors()) {
                            break;
                        }
                        processResponses(this.fallbackConfig, fallbackResponses);
                        if (this.fallbackConfig.configs.isEmpty()) {
                            break;
                        }
                        fallbackAttempt++;
                        if (handleRetry(this.fallbackConfig, fallbackAttempt, fallbackResponses)) {
                            break;
                        }
                    }
                    // The return keeps the primary loop from resuming once the fallback has taken
                    // over.
                    this.listener.onFetchFinished();
                    return;
                }
                processResponses(this.primaryConfig, responses);
                // All configs answered, so no retry or delay is needed.
                if (this.primaryConfig.configs.isEmpty()) {
                    break;
                }
                attempt++;
                if (handleRetry(this.primaryConfig, attempt, responses)) {
                    break;
                }
            }
            this.listener.onFetchFinished();
        } catch (InterruptedException ignored) {
        }
    }

    static void staticInit() {
    }

    /**
     * fallbackConfig may be null, in which case primary errors are retried like pending results.
     */
    ConfigFetchTask(Listener listener, RetryConfig primaryConfig, RetryConfig fallbackConfig) {
        this.listener = listener;
        this.primaryConfig = primaryConfig;
        this.fallbackConfig = fallbackConfig;
    }
}
