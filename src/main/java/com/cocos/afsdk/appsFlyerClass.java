package com.cocos.afsdk;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import taurus.util.ExecutorTask;

/**
 * Starts AppsFlyer attribution and then reports the device's GID and Firebase app instance id.
 */
public final class appsFlyerClass {
    public interface OnInitListener {
        void onResult(String id, String firebaseId);
    }

    private static final appsFlyerClass INSTANCE = new appsFlyerClass();

    public static appsFlyerClass getInstance() {
        return INSTANCE;
    }

    /**
     * The listener runs off the main thread once the GID and the app instance id are both known;
     * a failed app instance id lookup gives "".
     */
    public void appsFlyer_Init(Context context, OnInitListener listener, String key) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // init must come before start, and both are given the application context.
        appsFlyer.init(key, null, context.getApplicationContext());
        appsFlyer.start(context.getApplicationContext());
        Context app = context.getApplicationContext();
        // The Firebase lookup starts only from the GID callback, so the listener receives both ids
        // together.
        new Thread(new ExecutorTask(11, new GID(app), (GID.OnResultListener) id ->
                FirebaseAnalytics.getInstance(app).getAppInstanceId().addOnCompleteListener(task -> {
                    // getResult() is read only when the task succeeded, because it throws on a
                    // failed task.
                    String firebaseId = task.isSuccessful() ? task.getResult() : "";
                    Log.d("TAG_AF", "GID " + id + " firebase id " + firebaseId);
                    listener.onResult(id, firebaseId);
                })), "AF_GID").start();
    }
}
