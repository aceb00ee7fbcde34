/*
 * A one-method interface for objects that report whether they are valid.
 */
package unnamed;

public interface Validatable {
    public abstract boolean isValid();
}
