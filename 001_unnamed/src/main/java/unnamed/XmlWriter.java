package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes XML to a character stream. A start tag stays open until content, another element or the
 * end of the element follows, so an element without content is written as <x/>.
 */
public class XmlWriter extends AbstractXmlWriter {

	/**
	 * The start tag's closing '>' is only written once content, a child, a flush or the end of the
	 * element follows.
	 */
	private Writer out;

	/**
	 * True while the last start tag still waits for its closing '>'.
	 */
	private boolean tagOpen = false;

	public XmlWriter(Writer out) {
		super();
		this.out = out;
	}

	private void closeTag() throws IOException {
		if (tagOpen) {
			out.write('>');
			tagOpen = false;
		}
	}

	protected void writeStartTag(ChainedStrings scope, String qualified) throws IOException {
		// The parent's start tag must get its '>' before the child's '<', or the child would be
		// written into the parent's attributes.
		closeTag();
		// finishElement writes this node's text as the end tag name and then steps back to its
		// parent.
		context = new NamespaceNode(context, scope, qualified);
		out.write('<');
		out.write(qualified);
		tagOpen = true;
	}

	/**
	 * This only lands inside the start tag while it is still open, that is before any content or
	 * child.
	 */
	public void writeAttribute(String name, String value) throws IOException {
		out.write(' ');
		out.write(name);
		out.write("=\"");
		out.write(XmlEscaper.escape(value, 0));
		out.write('"');
	}

	public void finishElement() throws IOException {
		// No content or child came after the start tag, so the element is written as <x/>.
		if (tagOpen) {
			out.write("/>");
			tagOpen = false;
		} else {
			out.write("</");
			out.write(context.text);
			out.write('>');
		}
		context = context.parent;
	}

	/**
	 * Type 1 is a comment, 2 a document type declaration and 32 a processing instruction; any
	 * other type is written as text.
	 */
	public void writeRaw(int type, String text) throws IOException {
		// The pending '>' goes first, so comments, declarations and instructions end up in content
		// and not inside the start tag.
		closeTag();
		switch (type) {
			case 1:
				out.write("<!--");
				out.write(text);
				out.write("-->");
				break;
			case 2:
				out.write("<!DOCTYPE");
				out.write(text);
				out.write('>');
				break;
			case 32:
				out.write("<?");
				out.write(text);
				out.write("?>");
				break;
			default:
				out.write(XmlEscaper.escape(text, 0));
		}
	}

	/**
	 * Writes text content, escaped.
	 */
	public void write(char[] buf, int off, int len) throws IOException {
		closeTag();
		out.write(XmlEscaper.escape(new String(buf, off, len), 0));
	}

	public void flush() throws IOException {
		// The pending '>' is written too, so the stream holds whole tags up to here.
		closeTag();
		out.flush();
	}

	public void close() throws IOException {
		flush();
		out.close();
	}
}
