// Stand-in for Play services' measurement user property (obfuscated name zzlk): a name and its value.
package com.google.android.gms.measurement.internal;

public final class zzlk {
    public final String zzb;
    private final Object value;

    public zzlk(String name, Object value) {
        this.zzb = name;
        this.value = value;
    }

    public Object zza() {
        return value;
    }
}
