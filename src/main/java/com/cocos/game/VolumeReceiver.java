/*
 * Receives broadcasts and calls its listener's onVolumeChanged only for
 * android.media.VOLUME_CHANGED_ACTION. Any other action that reaches it is ignored.
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener of every android.media.VOLUME_CHANGED_ACTION broadcast.
 */
public class VolumeReceiver extends BroadcastReceiver {
    public interface VolumeChangeListener {
        void onVolumeChanged();
    }

    private final VolumeChangeListener listener;

    public VolumeReceiver(VolumeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is given as a literal string because it is matched by text, not by a public
        // constant.
        if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
            listener.onVolumeChanged();
        }
    }
}
