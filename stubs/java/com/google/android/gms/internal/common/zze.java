// Stand-in for a Play services internal interface (obfuscated name zze); nothing calls through it.
package com.google.android.gms.internal.common;

public interface zze {
}
