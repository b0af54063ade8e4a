package config;

import android.text.TextUtils;

import com.jalderen.sdk.report.EventReport;

import java.security.SecureRandom;

import taurus.util.AppPrefs;

/**
 * Process-wide values: the device and session fields every analytics event carries, and the SDK
 * channel params ("k=v&k=v") with the values read from them.
 */
public final class AppConfig {
    /**
     * All start as "" rather than null, so they can be joined or sent before they are set.
     */
    public static String appId = "";
    public static String appVersion = "";
    public static String deviceType = "";
    public static String deviceId = "";
    public static String serialNo = "";
    public static String uuid = "";
    public static String adId = "";
    public static String os = "";
    public static String networkType = "";
    public static String userId = "";
    public static String phoneNumber = "";
    public static String eventTime = "";
    public static String platform = "";
    public static String source = "";
    public static String packageName = "";
    public static int sdkVersion;
    public static String timezone = "";

    public static String params = "";
    public static String shareConfigId = "";
    public static String url = "";
    public static String cachedCode = "";
    public static String cachedPn = "";
    public static String cachedChannel = "";

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppConfig() {
    }

    /**
     * The value of key in params, as a String or, for Boolean.class, parsed as a boolean. Null when
     * params is empty or the key is absent; only the first '=' of a pair splits it.
     */
    public static Object readValue(String params, String key, Class type) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        // When a key repeats, the first matching pair wins.
        for (String pair : params.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pairs with no '=' or with an empty key; the key must match exactly.
            if (index > 0 && pair.substring(0, index).equals(key)) {
                // Everything after the first '=' is the value, so "a=b=c" gives "b=c" for key a;
                // values are not URL-decoded.
                String value = pair.substring(index + 1);
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                return type == Boolean.class ? Boolean.valueOf(value) : value;
            }
        }
        return null;
    }

    /**
     * length characters drawn from lower-case letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each of the 36 characters is equally likely; length 0 gives "", and a negative
            // length throws from the StringBuilder constructor.
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    public static AppPrefs getPrefs() {
        return AppPrefs.getInstance(EventReport.getInstance().getContext(), "");
    }
}
