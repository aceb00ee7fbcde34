package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents messages. May hold parameters.
 */
public final class ParameterizedMessage extends XmlNode {

    private Vector params;
    protected String name;

    protected String host;
    
    private XmlNode parent;
    
    private ChainedStrings encoding;
    
    public final ParameterizedMessage withParam(String key, String value) {
        if (parent == null) {
            return super.withParam(key, value);
        } else {
            return parent.withParam(key, value);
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
        WidgetFactory source = (WidgetFactory) parser.getCurrent();
        host = source.getHost();
        name = source.getName();
        params = source.getParams();
        encoding = source.getEncoding();
        super.readFrom(parser);
        
        if (source != null
                && !source.isEmptyTag()
                && getChildCount() == 0) {
            addChild(256, "");
        }
        
        parser.expect(16, source.getName(), source.getHost());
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
    
    protected final void setParent(XmlNode parent) {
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
