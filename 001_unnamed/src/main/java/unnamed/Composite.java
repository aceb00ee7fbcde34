/*
 * Combines two Validatable parts with a logical OR: the composite is valid when either non-null
 * part reports valid.
 */
package unnamed;

public final class Composite implements Validatable {
	private Validatable first;
	private Validatable second;

	public final void setSecond(Validatable v) {
		this.second = v;
	}

	public final void clearFirst(final Validatable v) {
		this.first = null;
	}

	public final Validatable getSecond() {
		return second;
	}

	public final Validatable getFirst() {
		return first;
	}

	/**
	 * A null part counts as invalid, and the second part is only queried when the first is null or
	 * invalid.
	 */
	public final boolean isValid() {
		if (first != null && first.isValid()) {
			return true;
		}
		if (second != null && second.isValid()) {
			return true;
		}
		return false;
	}

	public Composite(Validatable ignored, Validatable v) {
		this.first = v;
	}
}
