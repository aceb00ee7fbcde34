package unnamed;

// Linked chain of key/value pairs, searched from this node towards the root.
public final class ChainedStrings {
    /**
     * Shared root with empty key and value, used to start chains.
     */
    public static final ChainedStrings EMPTY = new ChainedStrings(null, "", "");
    private String key, value;
    private ChainedStrings parent;

    public ChainedStrings(ChainedStrings parent, String key, String value) {
        this.parent = parent;
        this.key = key; this.value = value;
    }

    // Gets this node's value.
    public final String getValue() { return this.value; }
    // Gets key associated to self.
    public final String getKey() { return this.key; }
    // Gets parent chain element.
    public final ChainedStrings getParent() { return this.parent; }

    // Gets the value of the nearest node with the given key, or null.
    public final String lookup(String key) {
        // Nodes nearer this one hide ones with the same key closer to the root; the key must not
        // be null.
        for(ChainedStrings node = this; node != null; node = node.parent) {
            // entry -> value
            if(key.equals(node.key))
                return node.value;
        }
        return null;
    }

    // Gets the key whose current value is the given value, or null.
    public final String lookupKey(String v) {
        for(ChainedStrings node = this; node != null; node = node.parent) {
            // A key is returned only if the nearest lookup still gives v, so a hidden older
            // binding is never reported.
            if((v.equals(node.value)) && (v.equals(this.lookup(node.key)))) return node.key;
        }
        return null;
    }
}
