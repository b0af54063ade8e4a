package http;

import java.util.TimeZone;

/**
 * HTTP dates are always written in GMT.
 */
public final class HttpDate {
    /**
     * Set on a formatter, this makes HTTP dates come out in GMT.
     */
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private HttpDate() {
    }
}
