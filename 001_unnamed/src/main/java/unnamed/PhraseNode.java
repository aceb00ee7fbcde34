/*
 * Lets a node be attached to the PhraseGroup containing it.
 */
package unnamed;

public interface PhraseNode {
	
	public abstract void setParent(PhraseGroup group);
}
