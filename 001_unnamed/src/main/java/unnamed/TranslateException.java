/*
 * Checked exception with an optional cause kept in its own field. toString appends the cause after
 * the word because, or ends with a period when there is none.
 */
package unnamed;

public final class TranslateException extends Exception {

	private Throwable cause;

	public TranslateException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}

	public TranslateException(String message) {
		this(message, null);
	}

	public final String toString() {
		return "TranslateException : " + this.getMessage() +
		       (this.cause != null ? " because " + this.cause.toString() : ".");
	}
}
