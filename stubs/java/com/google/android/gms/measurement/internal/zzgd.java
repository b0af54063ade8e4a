// Stand-in for Play services' app measurement (obfuscated name zzgd): its service, an id source, ad exposure records and a clock.
package com.google.android.gms.measurement.internal;

import android.os.SystemClock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class zzgd {
    private final zzik service = new zzik();
    private final Ids ids = new Ids();
    private final Exposures exposures = new Exposures();
    private final Clock clock = new Clock();

    public zzik zzq() {
        return service;
    }

    public Ids zzv() {
        return ids;
    }

    public Exposures zzd() {
        return exposures;
    }

    public Clock zzax() {
        return clock;
    }

    /** Hands out positive ids, random start then counting up, so none repeats within the process. */
    public static final class Ids {
        private long next = new SecureRandom().nextLong() >>> 2;

        public synchronized long zzq() {
            return next++;
        }
    }

    /** Records each begin (zzd) and end (zze) as name, time. */
    public static final class Exposures {
        public final List<Object[]> begun = Collections.synchronizedList(new ArrayList<>());
        public final List<Object[]> ended = Collections.synchronizedList(new ArrayList<>());

        public void zzd(String name, long elapsedRealtime) {
            begun.add(new Object[] {name, elapsedRealtime});
        }

        public void zze(String name, long elapsedRealtime) {
            ended.add(new Object[] {name, elapsedRealtime});
        }
    }

    public static final class Clock {
        public long elapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }
}
