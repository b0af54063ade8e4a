package com.cocos.afsdk;

import android.content.Context;

/**
 * The game id of a device: its advertising id, delivered to a listener.
 */
public final class GID {
    public interface OnResultListener {
        void onResult(String id);
    }

    public final Context context;

    public GID(Context context) {
        this.context = context;
    }

    public static void deliverAdvertiseId(GID gid, OnResultListener listener) {
        // Blocks the calling thread; the limit-ad-tracking flag is dropped, and a failed lookup
        // gives null.
        GAID.fetchBlocking(gid.context, (gaid, limitAdTracking) -> listener.onResult(gaid));
    }
}
