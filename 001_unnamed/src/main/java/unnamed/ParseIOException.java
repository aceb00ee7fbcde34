package unnamed;

import java.io.IOException;

public class ParseIOException extends IOException {

	private Exception cause;
	
	public ParseIOException(String message, Exception cause, int line, int col) {
		// A null message becomes "ParseException"; position is appended, e.g. "bad token @3:7".
		super("" + ((message == null) ? "ParseException" : message) + " @" + line + ":" + col);
		this.cause = cause;
	}
	
	/**
	 * Prints the wrapped exception after this one, since the cause is kept in a field.
	 */
	public void printStackTrace() {
		super.printStackTrace();
		if (cause != null) {
			cause.printStackTrace();
		}
	}


}
