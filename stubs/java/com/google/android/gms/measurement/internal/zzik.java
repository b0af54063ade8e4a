// Stand-in for Play services' measurement service (obfuscated name zzik): answers from its public fields, records each call.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zzik {
    public volatile Boolean booleanValue;
    public volatile Double doubleValue;
    public volatile Integer integerValue;
    public volatile Long longValue;
    public volatile String stringValue;
    public volatile String zzoValue;
    public volatile String zzpValue;
    public volatile String zzqValue;
    /** User properties; names starting with "_" count as internal. */
    public final List<zzlk> userProperties = Collections.synchronizedList(new ArrayList<>());
    /** Answered by zzs. */
    public final List<Bundle> conditionalUserProperties = Collections.synchronizedList(new ArrayList<>());
    /** Every void call, as the method name followed by its arguments. */
    public final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());

    public Boolean zzi() {
        return booleanValue;
    }

    public Double zzj() {
        return doubleValue;
    }

    public Integer zzl() {
        return integerValue;
    }

    public Long zzm() {
        return longValue;
    }

    public String zzr() {
        return stringValue;
    }

    public String zzo() {
        return zzoValue;
    }

    public String zzp() {
        return zzpValue;
    }

    public String zzq() {
        return zzqValue;
    }

    public List<zzlk> zzt(boolean includeInternal) {
        List<zzlk> result = new ArrayList<>();
        synchronized (userProperties) {
            for (zzlk property : userProperties) {
                if (includeInternal || !property.zzb.startsWith("_")) {
                    result.add(property);
                }
            }
        }
        return result;
    }

    /** The origin and name arguments do not filter. */
    public List<Bundle> zzs(String origin, String name) {
        synchronized (conditionalUserProperties) {
            return new ArrayList<>(conditionalUserProperties);
        }
    }

    /** The user properties as name to value; the origin and name arguments do not filter. */
    public Map<String, Object> zzu(String origin, String name, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (zzlk property : zzt(includeInternal)) {
            result.put(property.zzb, property.zza());
        }
        return result;
    }

    public void zzh(String origin) {
        record("zzh", origin);
    }

    public void zzA(String origin, String name, Bundle params) {
        record("zzA", origin, name, params);
    }

    public void zzD(String origin, String name, Bundle params) {
        record("zzD", origin, name, params);
    }

    public void zzE(String origin, String name, Bundle params, boolean first, boolean second, long timestamp) {
        record("zzE", origin, name, params, first, second, timestamp);
    }

    public void zzJ(zzhg listener) {
        record("zzJ", listener);
    }

    public void zzP(Bundle bundle) {
        record("zzP", bundle);
    }

    public void zzT(zzhf interceptor) {
        record("zzT", interceptor);
    }

    public void zzZ(zzhg listener) {
        record("zzZ", listener);
    }

    private void record(Object... call) {
        calls.add(Arrays.asList(call));
    }
}
