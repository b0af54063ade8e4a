// Stand-in for the AppsFlyer SDK's AppsFlyerLib: the served SDK (6.13.0) fails in init() for want of its
// unpublished LVL library, so this keeps the calls the game makes; no attribution server is contacted.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        // AppsFlyer would call conversionListener back with attribution data; here it is dropped.
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start with dev key " + devKey + ", uid " + getAppsFlyerUID(context));
    }

    /** The install's id: made on first use as "<millis>-<random>" and kept in preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
