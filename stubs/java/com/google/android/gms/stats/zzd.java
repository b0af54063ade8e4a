// Stand-in for a Play services stats interface (obfuscated name zzd); nothing calls through it.
package com.google.android.gms.stats;

public interface zzd {
}
