/*
 * Abstract zzil base adding typed getters and a user-property map, implemented by
 * MeasurementBridge and MeasurementDelegate.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.zzil;

import java.util.Map;

public abstract class MeasurementReader implements zzil {

    public abstract Boolean getBoolean();

    public abstract Double getDouble();

    public abstract Integer getInt();

    public abstract Long getLong();

    public abstract String getString();

    public abstract Map getUserProperties(boolean z);

}
