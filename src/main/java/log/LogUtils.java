/*
 * Sends each SDK debug message to Logcat at debug level under one fixed tag.
 */
package log;

import android.util.Log;

/**
 * The SDK's one logger.
 */
public final class LogUtils {
    private static final String TAG = "TaurusSDK";

    private LogUtils() {
    }

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
