package unnamed;

import java.util.Vector;

/**
 * Start tag event. The local name is the name and the namespace is the value, as for the end tag;
 * the attributes are the children.
 */
public class StartTagEvent extends EndTagEvent {
    /**
     * Attributes of the tag, a Vector of NamedValue.
     */
    Vector attributes;
    /**
     * Prefix bindings in scope at this tag.
     */
    ChainedStrings encoding;
    /**
     * True for a tag written as <x/>.
     */
    boolean emptyTag;

    public StartTagEvent(StartTagEvent parent, String namespace, String name, Vector attributes,
            ChainedStrings encoding, boolean emptyTag) {
        super(64, parent, namespace, name);
        this.attributes = attributes;
        this.encoding = encoding;
        this.emptyTag = emptyTag;
    }

    public Vector getChildren() {
        return attributes;
    }

    public final ChainedStrings getEncoding() {
        return encoding;
    }

    public final boolean isEmptyTag() {
        return emptyTag;
    }

    public String toString() {
        return new StringBuffer("StartTag <").append(getName()).append(">").toString();
    }
}
