package util;

import android.provider.Settings;

import com.jalderen.sdk.report.EventReport;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The ANDROID_ID of the reporter's context, or "" when it has none.
     */
    public static String getAid() {
        // EventReport's instance and context must exist first. Only a null ANDROID_ID becomes "".
        String aid = Settings.Secure.getString(EventReport.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return aid == null ? "" : aid;
    }
}
