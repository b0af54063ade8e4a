package androidx.core.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Notification channel helpers for API 26 and later.
 */
public final class n_2 {
    private n_2() {
    }

    /** A channel with high importance, so its notifications make a sound and peek. */
    public static NotificationChannel g(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void k(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
