/*
 * Fetches the Google advertising id and the limit-ad-tracking flag. fetch returns at once and
 * leaves the work to a background thread, while fetchBlocking does the lookup on the caller's
 * thread and reports the result to the listener.
 */
package com.cocos.afsdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import taurus.util.ExecutorTask;

/**
 * Reads the Google advertising id off the main thread.
 */
public final class GAID {
    public interface OnResultListener {
        void onResult(String gaid, boolean limitAdTracking);
    }

    private GAID() {
    }

    public static void fetch(Context context, OnResultListener listener) {
        // Only the application context goes to the background thread, so it does not hold on to
        // the caller's own context while it runs.
        new Thread(new ExecutorTask(10, context.getApplicationContext(), listener), "GAID").start();
    }

    /**
     * Blocks on the advertising id service; (null, false) when it fails.
     */
    public static void fetchBlocking(Context context, OnResultListener listener) {
        String id = null;
        boolean limited = false;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = info.getId();
            limited = info.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            Log.w("GAID", "advertising id unavailable: " + e.getMessage());
        }
        // The listener is called exactly once on the calling thread, after the try; any failure
        // leaves id null and limited false.
        listener.onResult(id, limited);
    }
}
