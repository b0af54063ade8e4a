// Stand-in for Play services' measurement event interceptor interface (obfuscated name zzhf); nothing calls through it.
package com.google.android.gms.measurement.internal;

public interface zzhf {
}
