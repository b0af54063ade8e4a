// Stand-in for a Play services internal interface (obfuscated name zzh); nothing calls through it.
package com.google.android.gms.internal.ads_identifier;

public interface zzh {
}
