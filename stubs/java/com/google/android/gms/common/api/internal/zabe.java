// Stand-in for Play services' API client (obfuscated name zabe): only its connection state.
package com.google.android.gms.common.api.internal;

public class zabe {
    public volatile boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
