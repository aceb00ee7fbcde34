/*
 * Checked exception carrying a message; the numeric code is not stored.
 */
package unnamed;

public final class ValidationException extends Exception {
	public ValidationException(int code, String msg) {
		super(msg);
	}
}
