// Stand-in for a Play services internal interface (obfuscated name zas); nothing calls through it.
package com.google.android.gms.common.internal;

public interface zas {
}
