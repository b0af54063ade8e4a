/*
 * Collects device identifiers into shared AppConfig fields, then reports an appStart event through
 * the given EventReporter. run reads ANDROID_ID and Build.SERIAL, loads a random UUID from private
 * preferences or creates and saves one, and asks Google Play services for the advertising ID when
 * they report success. The identifiers must be set before the event is built, because buildEvent
 * copies them from AppConfig at that moment.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import config.AppConfig;

import com.cocos.game.AppCcActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;

public final class DeviceInitTask implements Runnable {
    public final AppCcActivity activity;
    public final EventReporter reporter;

    public DeviceInitTask(EventReporter reporter, AppCcActivity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    @Override
    public void run() {
        Context context = this.activity;
        AppConfig.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.serialNo = Build.SERIAL;
        SharedPreferences prefs = context.getSharedPreferences("Y1ANALYSIS", Context.MODE_PRIVATE);
        // An empty string marks a missing UUID, so one is generated on the first run and reused on
        // every later run.
        String storedId = prefs.getString("Y1_UUID", "");
        if (storedId.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            storedId = String.valueOf(UUID.randomUUID());
            editor.putString("Y1_UUID", storedId);
            editor.apply();
        }
        AppConfig.uuid = storedId;
        // A result of 0 is ConnectionResult.SUCCESS; in any other case adId keeps whatever value
        // it already had.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            try {
                // This call blocks on a service connection and the library rejects it on the main
                // thread, so run must execute on a worker thread.
                AppConfig.adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (GooglePlayServicesNotAvailableException
                     | GooglePlayServicesRepairableException
                     | IOException e) {
                e.printStackTrace();
            }
        }
        try {
            this.reporter.handleEvent(EventReporter.buildEvent("appStart").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
