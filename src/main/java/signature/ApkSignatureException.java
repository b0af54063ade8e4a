package signature;

/**
 * Thrown when an APK's ZIP structure or APK Signing Block is missing or malformed.
 */
public class ApkSignatureException extends Exception {
    /**
     * Fixed serial version for this exception's serialized form.
     */
    private static final long serialVersionUID = 1L;

    public ApkSignatureException(String message) {
        super(message);
    }
}
