/*
 * Per-thread initial value chosen by kind: 0 gives Long 0, 1 gives false, any other kind a fresh
 * strict GMT HTTP-date SimpleDateFormat, one per thread because SimpleDateFormat is not
 * thread-safe.
 */
package app.util;

import http.HttpDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ThreadLocalValue extends ThreadLocal {
    public final int kind;

    public ThreadLocalValue(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (kind) {
            case 0:
                return Long.valueOf(0);
            case 1:
                return Boolean.FALSE;
            default:
                DateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                simpleDateFormat.setLenient(false);
                simpleDateFormat.setTimeZone(HttpDate.GMT);
                return simpleDateFormat;
        }
    }
}
