/*
 * Returns the advertising ID. After the first successful lookup the value is served from the
 * default AppPrefs file; until then Google Play services is asked.
 */
package taurus.util;

import log.LogUtils;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalderen.sdk.report.EventReport;

public abstract class GaidProvider {
    /**
     * Static and synchronized, so concurrent callers wait and only one lookup runs at a time. The
     * Play services lookup blocks. On any exception the method returns an empty string and caches
     * nothing, so the next call tries again.
     */
    public static synchronized String getGaid() {
        AppPrefs appPrefs = AppPrefs.getInstance(EventReport.getInstance().getContext(), "");
        String cached = appPrefs.prefs.getString("key_cached_gaid", "");
        if (!TextUtils.isEmpty(cached)) {
            LogUtils.print("Show GAID from local cache，GAid is：" + cached);
            return cached;
        }
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(EventReport.getInstance().getContext()).getId();
            AppPrefs.getInstance(EventReport.getInstance().getContext(), "").putString("key_cached_gaid", id);
            LogUtils.print("Show GAid by Google API，GAid is：" + id);
            return id;
        } catch (Exception e) {
            LogUtils.print("An exception occurred while obtaining GAid，" + e.getMessage());
            return "";
        }
    }
}
