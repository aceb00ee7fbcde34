package unnamed;

public interface IntArrayProvider {
	/** Specifies a component provides an integer array */
	public abstract int[] getIntArray(Paintable nodeType);
}
