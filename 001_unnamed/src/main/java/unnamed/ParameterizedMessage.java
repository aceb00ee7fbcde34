package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents messages. May hold parameters.
 */
public final class ParameterizedMessage extends MarkupDocument {

    private Vector params;
    protected String name;

    protected String host;
    
    private MarkupDocument parent;
    
    private ChainedStrings encoding;
    
    public final ParameterizedMessage createElement(String key, String value) {
        if (parent == null) {
            return super.createElement(key, value);
        } else {
            return parent.createElement(key, value);
        }
    }
    
    public final NamedValue getParam(int index) {
        return (NamedValue) params.elementAt(index);
    }
    
    public final int getParamCount() {
        return (params == null) ? 0 : params.size();
    }
    
    public final String getHost() {
        return host;
    }

    public final void readFrom(XmlParser parser) throws IOException {
        StartTagEvent source = (StartTagEvent) parser.nextEvent();
        host = source.getName();
        name = source.getValue();
        params = source.getChildren();
        encoding = source.getEncoding();
        super.parse(parser);
        
        if (source != null
                && !source.isEmptyTag()
                && childCount() == 0) {
            addChild(256, "");
        }
        
        parser.expect(16, source.getValue(), source.getName());
    }

    public final void setParams(Vector params) {
        this.params = params;
    }
    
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
    
    public final void setHost(String host) {
        this.host = host;
    }
    
    protected final void setParent(MarkupDocument parent) {
        this.parent = parent;
        ParameterizedMessage self = this;
        if (self != this) {
            throw new RuntimeException("init must return this");
        }
    }
    
    public final void writeTo(XmlWriter2 writer) throws IOException {
        writer.writeNamespaced(encoding, name, host);
        for (int i = 0, n = getParamCount(); i < n; ++i) {
            NamedValue p = getParam(i);
            writer.writeQualifiedAttribute(p.getPrefix(), p.getName(), p.getValue());
        }
        writeChildren(writer);
        writer.finishElement();
    }

}
