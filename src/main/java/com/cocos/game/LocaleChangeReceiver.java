/*
 * Receives broadcasts and calls its listener's onLocaleChange only for ACTION_LOCALE_CHANGED. Any
 * other action that reaches this receiver is ignored.
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the system locale changes.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    public interface LocaleChangeListener {
        void onLocaleChange();
    }

    private final LocaleChangeListener listener;

    public LocaleChangeReceiver(LocaleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked because one receiver can be registered for several actions.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            listener.onLocaleChange();
        }
    }
}
