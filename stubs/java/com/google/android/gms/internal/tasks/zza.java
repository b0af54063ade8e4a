// Stand-in for Play services' internal Handler (obfuscated name zza): a Handler on the given Looper.
package com.google.android.gms.internal.tasks;

import android.os.Handler;
import android.os.Looper;

public class zza extends Handler {
    public zza(Looper looper) {
        super(looper);
    }
}
