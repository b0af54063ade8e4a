/*
 * Keeps one wrapper per preferences file name over Android SharedPreferences opened in private
 * mode. Each wrapper is created lazily and then reused through the static instances map.
 */
package taurus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public final class AppPrefs {
    public final SharedPreferences prefs;

    public AppPrefs(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A name that is empty or all whitespace, such as "  ", is replaced by the default file name.
     * The map is checked again inside the class lock, so two threads racing on a new name create
     * only one instance. The context from the first call for a name is the one used.
     */
    public static AppPrefs getInstance(Context context, String name) {
        boolean isEmpty;
        int length = name.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                isEmpty = true;
                break;
            } else if (!Character.isWhitespace(name.charAt(i))) {
                isEmpty = false;
                break;
            } else {
                i++;
            }
        }
        if (isEmpty) {
            name = "AppSPefs";
        }
        AppPrefs appPrefs = instances.get(name);
        if (appPrefs == null) {
            synchronized (AppPrefs.class) {
                appPrefs = instances.get(name);
                if (appPrefs == null) {
                    appPrefs = new AppPrefs(context, name);
                    instances.put(name, appPrefs);
                }
            }
        }
        return appPrefs;
    }

    public final void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so no success or
        // failure is reported.
        this.prefs.edit().putString(key, value).apply();
    }

    public static final ConcurrentHashMap<String, AppPrefs> instances = new ConcurrentHashMap<>();
}
