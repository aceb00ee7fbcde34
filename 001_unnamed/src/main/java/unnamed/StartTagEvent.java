package unnamed;

import java.util.Vector;

/**
 * Start tag event. The local name is the name and the namespace is the value, as for the end tag;
 * the attributes are the children.
 */
public class StartTagEvent extends TagEvent {
    /**
     * Attributes of the tag, a Vector of NamedValue.
     */
    Vector attributes;
    /**
     * Prefix bindings in scope at this tag.
     */
    ChainedStrings scope;
    /**
     * True for a tag written as <x/>.
     */
    boolean emptyTag;

    public StartTagEvent(StartTagEvent parent, String namespace, String name, Vector attributes,
            ChainedStrings scope, boolean emptyTag) {
        // 64 is the start tag type, matching XmlReader.
        super(64, parent, namespace, name);
        this.attributes = attributes;
        this.scope = scope;
        this.emptyTag = emptyTag;
    }

    /**
     * Returns the stored Vector itself, so changes to it show in this event.
     */
    public Vector getChildren() {
        return attributes;
    }

    /**
     * The scope already includes the xmlns declarations made on this tag.
     */
    public final ChainedStrings getScope() {
        return scope;
    }

    /**
     * Lets a writer reproduce the short x/ form.
     */
    public final boolean isEmptyTag() {
        return emptyTag;
    }

    public String toString() {
        return new StringBuffer("StartTag <").append(getName()).append(">").toString();
    }
}
