package unnamed;

/** Temporary data structure for xml namespace resolution. */
public final class NamespaceNode {
	/**
	 * The parent is null for the root. The scope holds the prefix bindings visible at this node.
	 */
	public NamespaceNode parent;
	public ChainedStrings scope;
	public String text;

	public NamespaceNode(NamespaceNode parent, ChainedStrings scope, String text) {
		this.parent = parent;
		this.scope = scope;
		this.text = text;
	}

}
