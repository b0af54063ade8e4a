/*
 * Adapts a zzgd measurement instance to the zzil interface through MeasurementReader. The
 * constructor rejects null and keeps both the zzgd and the service its zzq() returns; most methods
 * forward to that saved service, while zzb, zzp, zzq and zzr go through the zzgd itself. The typed
 * getters and zzg read the same five service values, and MeasurementDelegate's getters cast zzg
 * results by index, so the two must stay in step.
 */
package app.measurement;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzgd;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zzhg;
import com.google.android.gms.measurement.internal.zzik;
import com.google.android.gms.measurement.internal.zzlk;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge extends MeasurementReader {
    public final zzgd appMeasurement;
    public final zzik measurementService;

    public MeasurementBridge(zzgd appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        // Fetched once here; zzq below calls appMeasurement.zzq() again instead of using this
        // field.
        this.measurementService = appMeasurement.zzq();
    }

    @Override
    public final Boolean getBoolean() {
        return measurementService.zzi();
    }

    @Override
    public final Double getDouble() {
        return measurementService.zzj();
    }

    @Override
    public final Integer getInt() {
        return measurementService.zzl();
    }

    @Override
    public final Long getLong() {
        return measurementService.zzm();
    }

    @Override
    public final String getString() {
        return measurementService.zzr();
    }

    @Override
    public final Map getUserProperties(boolean includeInternal) {
        // Null-valued properties are dropped, so three properties with one null value give two
        // entries; a repeated name keeps the later value.
        List<zzlk> properties = measurementService.zzt(includeInternal);
        ArrayMap arrayMap = new ArrayMap(properties.size());
        for (zzlk property : properties) {
            Object value = property.zza();
            if (value != null) {
                arrayMap.put(property.zzb, value);
            }
        }
        return arrayMap;
    }

    @Override
    public final int zza(String conditionalUserProperty) {
        measurementService.zzh(conditionalUserProperty);
        // The call's outcome is not read; the method returns 25 every time.
        return 25;
    }

    @Override
    public final long zzb() {
        return appMeasurement.zzv().zzq();
    }

    @Override
    public final Object zzg(int i) {
        // Index 0 gives String, 1 Long, 2 Double, 3 Integer, and any other value, negatives
        // included, Boolean; MeasurementDelegate's typed getters rely on this order.
        switch (i) {
            case 0:
                return measurementService.zzr();
            case 1:
                return measurementService.zzm();
            case 2:
                return measurementService.zzj();
            case 3:
                return measurementService.zzl();
            default:
                return measurementService.zzi();
        }
    }

    @Override
    public final String zzh() {
        return measurementService.zzo();
    }

    @Override
    public final String zzi() {
        return measurementService.zzp();
    }

    @Override
    public final String zzj() {
        return measurementService.zzq();
    }

    @Override
    public final String zzk() {
        // Same source as zzh, so both return the value of zzo.
        return measurementService.zzo();
    }

    @Override
    public final List zzm(String conditionalUserProperty, String str) {
        return measurementService.zzs(conditionalUserProperty, str);
    }

    @Override
    public final Map zzo(String conditionalUserProperty, String str, boolean z) {
        return measurementService.zzu(conditionalUserProperty, str, z);
    }

    @Override
    public final void zzp(String userProperty) {
        // The timestamp is the elapsedRealtime reading from zzax() at call time, not a
        // caller-supplied value; zzr does the same.
        this.appMeasurement.zzd().zzd(userProperty, this.appMeasurement.zzax().elapsedRealtime());
    }

    @Override
    public final void zzq(String origin, String name, Bundle params) {
        appMeasurement.zzq().zzA(origin, name, params);
    }

    @Override
    public final void zzr(String userProperty) {
        this.appMeasurement.zzd().zze(userProperty, this.appMeasurement.zzax().elapsedRealtime());
    }

    @Override
    public final void zzs(String str, String str2, Bundle bundle) {
        this.measurementService.zzD(str, str2, bundle);
    }

    @Override
    public final void zzt(String str, String str2, Bundle bundle, long j) {
        // Passes fixed true and false flags alongside the caller's timestamp j.
        measurementService.zzE(str, str2, bundle, true, false, j);
    }

    @Override
    public final void zzu(zzhg listener) {
        measurementService.zzJ(listener);
    }

    @Override
    public final void zzv(Bundle bundle) {
        measurementService.zzP(bundle);
    }

    @Override
    public final void zzw(zzhf event) {
        measurementService.zzT(event);
    }

    @Override
    public final void zzx(zzhg listener) {
        measurementService.zzZ(listener);
    }
}
