/*
 * Serialises an XML-RPC method call through an AbstractXmlWriter. writeMethodCall writes the
 * envelope and hands each parameter to writeValue, which picks the XML-RPC type element from the
 * value's Java class and recurses into Hashtable and Vector contents. On every path that does not
 * throw, each startElement is matched by a finishElement in the same method, so the writer's
 * nesting ends where it began.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an XML-RPC request. Values may be String, Integer, Boolean, Date, byte[], Hashtable
 * (struct) and Vector (array), nested to any depth.
 */
public final class MethodCall {

	private AbstractXmlWriter writer;

	public MethodCall(AbstractXmlWriter writer) {
		this.writer = writer;
	}

	/**
	 * Writes &lt;methodCall&gt; with the method name and one &lt;param&gt; for each element of
	 * params. The caller flushes the writer.
	 */
	public final void writeMethodCall(String method, Vector params) throws IOException {
		writer.startElement("methodCall");
		writer.startElement("methodName");
		writer.write(method);
		writer.finishElement();
		writer.startElement("params");
		// A null Vector still writes an empty params element, the same as an empty Vector.
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				writer.startElement("param");
				// Each parameter becomes param > value > typed element, so a String "a" gives
				// param, value, string, then the text a.
				writeValue(params.elementAt(i));
				writer.finishElement();
			}
		}
		writer.finishElement();
		writer.finishElement();
	}

	private void writeValue(Object value) throws IOException {
		writer.startElement("value");
		if (value instanceof String) {
			writeElement("string", (String) value);
		} else if (value instanceof Integer) {
			// Only Integer maps to i4; other number classes fall through to the IOException
			// branch.
			writeElement("i4", value.toString());
		} else if (value instanceof Boolean) {
			writeElement("boolean", ((Boolean) value).booleanValue() ? "1" : "0");
		} else if (value instanceof Date) {
			writeElement("dateTime.iso8601", Iso8601Util.formatDate((Date) value, 3));
		} else if (value instanceof byte[]) {
			writeElement("base64", Base64.encode((byte[]) value));
		} else if (value instanceof Hashtable) {
			Hashtable struct = (Hashtable) value;
			writer.startElement("struct");
			// Members follow the Hashtable's enumeration order, not the order they were put in,
			// and each key is written through toString.
			for (Enumeration keys = struct.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				writer.startElement("member");
				writeElement("name", key.toString());
				// The recursion gives each member's value its own value element, to any depth.
				writeValue(struct.get(key));
				writer.finishElement();
			}
			writer.finishElement();
		} else if (value instanceof Vector) {
			Vector array = (Vector) value;
			writer.startElement("array");
			writer.startElement("data");
			for (int i = 0; i < array.size(); i++) {
				writeValue(array.elementAt(i));
			}
			writer.finishElement();
			writer.finishElement();
		} else {
			// A null value also ends here, since instanceof is false for null; the value element
			// opened above is not finished before the throw.
			throw new IOException("unsupported XML-RPC value: " + value);
		}
		writer.finishElement();
	}

	private void writeElement(String name, String text) throws IOException {
		writer.startElement(name);
		writer.write(text);
		writer.finishElement();
	}
}
