// Stand-in for Play services' connection-state callback (obfuscated name zaj).
package com.google.android.gms.common.internal;

public interface zaj {
    boolean isConnected();
}
