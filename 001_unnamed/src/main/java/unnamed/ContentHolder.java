/*
 * Paintable holding one replaceable inner Paintable through a getter/setter pair.
 */
package unnamed;

public interface ContentHolder extends Paintable {
	
	public abstract void setContent(Paintable paintable);

	public abstract Paintable getContent();
}
