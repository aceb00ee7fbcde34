package unnamed;

public interface IntArrayProvider {
	/** Returns the {x, y} offset of target inside this component, or null when it is not found */
	public abstract int[] getIntArray(Paintable target);
}
