package unnamed;

/**
 * End tag event.
 */
public class TagEvent extends ParseEvent {
    /**
     * Start tag of the enclosing element; for an end tag, the start tag it closes.
     */
    StartTagEvent parent;
    /**
     * Namespace of the tag.
     */
    String namespace;
    String name;

    /**
     * Constructor for the end tag event that receives all the parameters.
     * @param type type of the event.
     * @param parent start tag of the enclosing element
     * @param namespace namespace of the tag
     * @param name name of the end tag
     */
    public TagEvent(int type, StartTagEvent parent, String namespace, String name) {
        // No attributes go to the parent.
        super(type, null);
        this.parent = parent;
        // A null namespace is stored as "", so getValue never returns null.
        this.namespace = (namespace == null) ? "": namespace;
        // The name is kept as given; only the namespace has null replaced.
        this.name = name;
    }

    /**
     * get the name of the end tag.
     * @return returns the name of the end tag
     */
    public final String getName() {
        // Local name without prefix.
        return name;
    }

    /**
     * get the value of the end tag: its namespace.
     * @return the namespace (empty string if never set)
     */
    public final String getValue() {
        // Never null, because of the constructor.
        return namespace;
    }

    /**
     * string representation for debugging.
     */
    public String toString() {
        // StartTagEvent overrides this with the start tag form.
        return new StringBuffer("EndTag </").append(name).append(">").toString();
    }
}
