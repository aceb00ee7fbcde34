/*
 * Keeps an ordered list of XML child nodes, each with an int type code stored as a char at the
 * same index in childTypes, so the Vector and the StringBuffer must change together. parse pulls
 * events from an XmlParser until an end event, turning type-64 events into XmlElement children
 * that read their own body and storing other events as text. write and toString serialise the
 * children through an AbstractXmlWriter, and getText joins the text-like children.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class MarkupDocument {
	
	/**
	 * Created on first insert together with childTypes; null means no children yet.
	 */
	private Vector children;
	
	/**
	 * Character i holds the type code of children element i.
	 */
	private StringBuffer childTypes;
	
	/**
	 * Null children are rejected. Type 4 must be an XmlElement and gets this document as
	 * its parent; every other type must be a String.
	 */
	public void insertChild(int index, int type, Object child) {
		if (child == null) {
			throw new NullPointerException();
		}
		if (children == null) {
			children = new Vector();
			childTypes = new StringBuffer();
		}
		if (type == 4) {
			if (!(child instanceof XmlElement)) {
				throw new RuntimeException("Element obj expected)");
			}
			((XmlElement) child).setParent(this);
		} else if (!(child instanceof String)) {
			throw new RuntimeException("String expected");
		}
		// Vector throws for an index above its size before childTypes is touched, so the two stay
		// aligned.
		children.insertElementAt(child, index);
		// The cast keeps only the low 16 bits of type, which holds every code used here (4, 128,
		// 256 and others).
		childTypes.insert(index, (char) type);
	}

	public final void addChild(int type, Object child) {
		insertChild(childCount(), type, child);
	}

	/**
	 * A null namespace is stored as "".
	 */
	public XmlElement createElement(String namespace, String name) {
		XmlElement message = new XmlElement();
		
		if (namespace == null) {
			namespace = "";
		}
		message.namespace = namespace;
		message.name = name;
		return message;
	}

	public final Object getChild(int i) {
		return children.elementAt(i);
	}

	public final void addNode(int type, Object child) {
		addChild(type, child);
	}

	public final String getValue() {
		return getText();
	}

	public final int childCount() {
		return children == null ? 0 : children.size();
	}

	public final String getText() {
		StringBuffer buf = new StringBuffer();
		int count = this.childCount();
		for (int i = 0; i < count; i++) {
			// Types with bit 0x80 or 0x100 (128, 256) count as text, an element child makes the
			// call fail, and any other type is skipped. Children typed [128, 1, 256] holding "a",
			// "x", "b" give "ab".
			if ((this.getChildType(i) & 0x180) != 0) {
				buf.append((String) this.getChild(i));
			} else if (this.getChildType(i) == 4) {
				throw new RuntimeException("not text-only content!");
			}
		}
		return buf.toString();
	}
	private int getChildType(int i) {
		return childTypes.charAt(i);
	}

	public void parse(XmlParser parser) throws IOException {
		boolean finished = false;
		do {
			// peekEvent leaves the event in place. End events 8 and 16 stop the loop without
			// consuming it, so the caller still sees it.
			ParseEvent event = parser.peekEvent();
			switch (event.getEventType()) {
				case 8: {
					finished = true;
					break;
				}
				case 16: {
					finished = true;
					break;
				}
				case 64: {
					XmlElement child = createElement(event.getValue(), event.getName());
					// The element is attached before it reads its body; no nextEvent is called
					// here, so reading the start event and content is left to child.readFrom.
					child.setParams(event.getChildren());
					addChild(4, child);
					child.readFrom(parser);
					break;
				}
				default: {
					addChild(event.getEventType(), event.getText());
					parser.nextEvent();
				}
			}
		} while (!finished);
	}
	
	public String toString() {
		String result;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XmlWriter xw = new XmlWriter(new OutputStreamWriter(baos));
			write(xw);
			xw.close();
			// Bytes are decoded with the platform default encoding, the same one
			// OutputStreamWriter used to write them.
			result = new String(baos.toByteArray());
		} catch (IOException e) {
			// toString cannot throw a checked exception, so an IOException is rethrown unchecked
			// with its text.
			throw new RuntimeException(e.toString());
		}
		
		return result;
	}
	
	public void write(AbstractXmlWriter xmlOut) throws IOException {
		writeChildren(xmlOut);
		xmlOut.flush();
	}

	public final void writeChildren(AbstractXmlWriter xmlOut) throws IOException {
		if (children == null) {
			return;
		}
		int length = children.size();
		for (int i = 0; i < length; i++) {
			// Types 128 and 256 go through write, elements write themselves, and every other code
			// goes to writeRaw along with its type.
			int mode = getChildType(i);
			Object child = children.elementAt(i);
			switch (mode) {
				case 128: 
				case 256: 
					
					xmlOut.write((String) child);
					break;
				case 4: 
					((XmlElement) child).writeTo(xmlOut);
					break;
				default: 
					xmlOut.writeRaw(mode, (String) child);
				break;
			}
		}
	}
}
