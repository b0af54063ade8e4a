// Stand-in for a Play services internal interface (obfuscated name zzb); nothing calls through it.
package com.google.android.gms.internal.cloudmessaging;

public interface zzb {
}
