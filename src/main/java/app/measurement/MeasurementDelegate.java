/*
 * Forwards every zzil call to a wrapped zzil, rejecting a null delegate at construction. The typed
 * getters call zzg with a fixed index and cast the result, relying on the index order
 * MeasurementBridge.zzg uses; a delegate returning another type at that index makes the cast throw
 * ClassCastException.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zzhg;
import com.google.android.gms.measurement.internal.zzil;

import java.util.List;
import java.util.Map;

public final class MeasurementDelegate extends MeasurementReader {
    public final zzil delegate;

    public MeasurementDelegate(zzil delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public final Boolean getBoolean() {
        // Index 4 falls into MeasurementBridge.zzg's default branch, which yields the Boolean.
        return (Boolean) delegate.zzg(4);
    }

    @Override
    public final Double getDouble() {
        return (Double) delegate.zzg(2);
    }

    @Override
    public final Integer getInt() {
        return (Integer) delegate.zzg(3);
    }

    @Override
    public final Long getLong() {
        // A null from the delegate casts to null without error, so callers still need a null
        // check.
        return (Long) delegate.zzg(1);
    }

    @Override
    public final String getString() {
        return (String) delegate.zzg(0);
    }

    @Override
    public final Map getUserProperties(boolean includeInternal) {
        // Only includeInternal is passed through; both string arguments are null.
        return delegate.zzo(null, null, includeInternal);
    }

    @Override
    public final int zza(String conditionalUserProperty) {
        // Returns whatever the delegate returns, whereas MeasurementBridge returns 25 regardless.
        return delegate.zza(conditionalUserProperty);
    }

    @Override
    public final long zzb() {
        return delegate.zzb();
    }

    @Override
    public final Object zzg(int i) {
        return delegate.zzg(i);
    }

    @Override
    public final String zzh() {
        return delegate.zzh();
    }

    @Override
    public final String zzi() {
        return delegate.zzi();
    }

    @Override
    public final String zzj() {
        return delegate.zzj();
    }

    @Override
    public final String zzk() {
        return delegate.zzk();
    }

    @Override
    public final List zzm(String conditionalUserProperty, String str) {
        return delegate.zzm(conditionalUserProperty, str);
    }

    @Override
    public final Map zzo(String conditionalUserProperty, String str, boolean z) {
        return delegate.zzo(conditionalUserProperty, str, z);
    }

    @Override
    public final void zzp(String userProperty) {
        delegate.zzp(userProperty);
    }

    @Override
    public final void zzq(String origin, String name, Bundle params) {
        delegate.zzq(origin, name, params);
    }

    @Override
    public final void zzr(String userProperty) {
        delegate.zzr(userProperty);
    }

    @Override
    public final void zzs(String str, String str2, Bundle bundle) {
        delegate.zzs(str, str2, bundle);
    }

    @Override
    public final void zzt(String str, String str2, Bundle bundle, long j) {
        delegate.zzt(str, str2, bundle, j);
    }

    @Override
    public final void zzu(zzhg listener) {
        delegate.zzu(listener);
    }

    @Override
    public final void zzv(Bundle bundle) {
        delegate.zzv(bundle);
    }

    @Override
    public final void zzw(zzhf event) {
        delegate.zzw(event);
    }

    @Override
    public final void zzx(zzhg listener) {
        delegate.zzx(listener);
    }
}
