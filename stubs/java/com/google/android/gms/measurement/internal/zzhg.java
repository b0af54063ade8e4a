// Stand-in for Play services' measurement event listener interface (obfuscated name zzhg); nothing calls through it.
package com.google.android.gms.measurement.internal;

public interface zzhg {
}
