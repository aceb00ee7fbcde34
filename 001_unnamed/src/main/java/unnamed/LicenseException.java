package unnamed;

/**
 * Thrown when a licence cannot be activated, e.g. when the payment is declined.
 */
public class LicenseException extends Exception {

    /**
     * Without a message, getMessage returns null.
     */
    public LicenseException() {
        super();
    }

    public LicenseException(String message) {
        super(message);
    }
}
