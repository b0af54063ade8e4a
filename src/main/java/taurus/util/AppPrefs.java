package taurus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public final class AppPrefs {
    public final SharedPreferences prefs;

    public AppPrefs(Context context, String str) {
        this.prefs = context.getSharedPreferences(str, 0);
    }

    /**
     * Blank or all-whitespace names map to "AppSPefs". Instances are kept per name, so only the
     * first call's context is used.
     */
    public static AppPrefs getInstance(Context context, String str) {
        boolean isEmpty;
        int length = str.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                isEmpty = true;
                break;
            } else if (!Character.isWhitespace((int) str.charAt(i))) {
                isEmpty = false;
                break;
            } else {
                i++;
            }
        }
        if (isEmpty) {
            str = "AppSPefs";
        }
        AppPrefs appPrefs = (AppPrefs) instances.get(str);
        if (appPrefs == null) {
            // Re-checked under the lock so two threads asking for the same new name end up with
            // one instance.
            synchronized (AppPrefs.class) {
                appPrefs = (AppPrefs) instances.get(str);
                if (appPrefs == null) {
                    appPrefs = new AppPrefs(context, str);
                    instances.put(str, appPrefs);
                }
            }
        }
        return appPrefs;
    }

    public final void putString(String str, String str2) {
        // apply() writes to disk asynchronously; the in-memory value is visible at once.
        this.prefs.edit().putString(str, str2).apply();
    }

    public static final ConcurrentHashMap instances = new ConcurrentHashMap();
}
