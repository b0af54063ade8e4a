package text;

/**
 * Static helpers that build messages by concatenation, so ints print in plain decimal and
 * negatives get a minus sign.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Returns prefix + a + separator + b, for example ("end > capacity: ", 40, 32, " > ") gives
     * "end > capacity: 40 > 32".
     */
    public static String joinNumbers(String prefix, int a, int b, String separator) {
        return prefix + a + separator + b;
    }

    /**
     * Returns prefix + n. The number comes first in the parameter list but last in the result.
     */
    public static String appendNumber(int n, String prefix) {
        return prefix + n;
    }
}
