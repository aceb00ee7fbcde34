/*
 * Holds one XML element, with its name, namespace value, attribute list and scope, and reads or
 * writes it together with its children through the MarkupDocument base. readFrom consumes a
 * start-tag event, lets the base parse the children and then requires the matching end event.
 * writeTo emits the name, each attribute in list order, the children and the closing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * An XML element. May hold attributes.
 */
public final class XmlElement extends MarkupDocument {

    private Vector params;
    protected String namespace;

    protected String name;
    
    private MarkupDocument parent;
    
    private ChainedStrings scope;
    
    /**
     * Element creation is handed to the parent when one is set, so elements inside a tree are made
     * by the parent's createElement.
     */
    public final XmlElement createElement(String key, String value) {
        if (parent == null) {
            return super.createElement(key, value);
        } else {
            return parent.createElement(key, value);
        }
    }
    
    /**
     * The index must be less than getParamCount.
     */
    public final NamedValue getParam(int index) {
        return (NamedValue) params.elementAt(index);
    }
    
    public final int getParamCount() {
        return (params == null) ? 0 : params.size();
    }
    
    public final String getName() {
        return name;
    }

    /**
     * The next parser event must be a start tag, otherwise the cast throws. A start tag that is
     * not self-closing but produced no children gets one child added with an empty string.
     */
    public final void readFrom(XmlParser parser) throws IOException {
        StartTagEvent source = (StartTagEvent) parser.nextEvent();
        name = source.getName();
        namespace = source.getValue();
        params = source.getChildren();
        scope = source.getScope();
        super.parse(parser);
        
        if (source != null
                && !source.isEmptyTag()
                && childCount() == 0) {
            addChild(256, "");
        }
        
        // The end event has to match the start tag's value and name.
        parser.expect(16, source.getValue(), source.getName());
    }

    public final void setParams(Vector params) {
        this.params = params;
    }
    
    /**
     * An attribute with the same name and prefix as an existing one replaces it in place and keeps
     * its position; otherwise the new attribute is appended, and the list is created on first use.
     */
    public final void putParam(NamedValue pv) {
        
        // We must not add the same parameters twice.
        if (params == null) {
            params = new Vector();
        } else {
            for (int i = params.size() - 1; i >= 0; --i) {
                NamedValue p = (NamedValue) params.elementAt(i);
                if (p.getName().equals(pv.getName()) &&
                        p.getPrefix().equals(pv.getPrefix())) {
                    // Replace
                    params.setElementAt(pv, i);
                    return;
                }
            }
        }
        params.addElement(pv);
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    protected final void setParent(MarkupDocument parent) {
        this.parent = parent;
    }
    
    public final void writeTo(AbstractXmlWriter writer) throws IOException {
        writer.writeNamespaced(scope, namespace, name);
        for (int i = 0, n = getParamCount(); i < n; ++i) {
            NamedValue p = getParam(i);
            writer.writeQualifiedAttribute(p.getPrefix(), p.getName(), p.getValue());
        }
        writeChildren(writer);
        writer.finishElement();
    }

}
