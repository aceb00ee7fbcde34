/*
 * Checked exception that carries only a message text.
 */
package unnamed;

public final class AppException extends Exception {
    public AppException(String text) {
        super(text);
    }
}
