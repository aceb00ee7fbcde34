/*
 * Marker interface that adds nothing to Validatable.
 */
package unnamed;

public interface Viewable extends Validatable {
}
