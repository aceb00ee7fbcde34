package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents messages. May hold parameters.
 */
public final class ParameterizedMessage extends MarkupDocument {

    private Vector attributes;
    protected String name;

    protected String host;
    
    private MarkupDocument parent;
    
    private ChainedStrings scope;
    
    public final ParameterizedMessage createElement(String key, String value) {
        if (parent == null) {
            return super.createElement(key, value);
        } else {
            return parent.createElement(key, value);
        }
    }
    
    public final NamedValue getParam(int index) {
        return (NamedValue) attributes.elementAt(index);
    }
    
    public final int getParamCount() {
        return (attributes == null) ? 0 : attributes.size();
    }
    
    public final String getHost() {
        return host;
    }

    public final void readFrom(XmlParser parser) throws IOException {
        StartTagEvent source = (StartTagEvent) parser.nextEvent();
        host = source.getName();
        name = source.getValue();
        attributes = source.getChildren();
        scope = source.getEncoding();
        super.parse(parser);
        
        if (source != null
                && !source.isEmptyTag()
                && childCount() == 0) {
            addChild(256, "");
        }
        
        parser.expect(16, source.getValue(), source.getName());
    }

    public final void setParams(Vector attributes) {
        this.attributes = attributes;
    }
    
    public final void putParam(NamedValue pv) {
        
        // We must not add the same parameters twice.
        if (attributes == null) {
            attributes = new Vector();
        } else {
            for (int i = attributes.size() - 1; i >= 0; --i) {
                NamedValue p = (NamedValue) attributes.elementAt(i);
                if (p.getName().equals(pv.getName()) &&
                        p.getPrefix().equals(pv.getPrefix())) {
                    // Replace
                    attributes.setElementAt(pv, i);
                    return;
                }
            }
        }
        attributes.addElement(pv);
    }
    
    public final void setHost(String host) {
        this.host = host;
    }
    
    protected final void setParent(MarkupDocument parent) {
        this.parent = parent;
    }
    
    public final void writeTo(XmlWriter2 writer) throws IOException {
        writer.writeNamespaced(scope, name, host);
        for (int i = 0, n = getParamCount(); i < n; ++i) {
            NamedValue p = getParam(i);
            writer.writeQualifiedAttribute(p.getPrefix(), p.getName(), p.getValue());
        }
        writeChildren(writer);
        writer.finishElement();
    }

}
