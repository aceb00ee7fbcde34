package unnamed;

/** Items that may need to be layouted. */
public interface Positionable extends Paintable {
	/**
	 * Sets the size along the stacking (vertical) axis.
	 */
	public void setLength(int units);

	/**
	 * Sets the cross-axis size.
	 */
	public void setBreadth(int units);

}
