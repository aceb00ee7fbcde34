package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull parser over a character stream. Event types: 1 comment, 2 document type declaration,
 * 8 end of document (returned again on every further call), 16 end tag, 32 processing
 * instruction, 64 start tag (a StartTagEvent), 128 text, 256 whitespace-only text. An empty
 * element <x/> gives a start tag followed by an end tag. Entities and character references are
 * decoded, CDATA sections are returned as text, and names are resolved against the xmlns
 * declarations in scope; the namespace is "" when there is none.
 */
public class XmlReader extends XmlParser {

	/**
	 * Position of the next character: line from 1, column from 0.
	 */
	int line = 1;
	/**
	 * Column counts characters since the last line end.
	 */
	int column = 0;

	private Reader reader;

	/**
	 * The next character, already read from the reader; -2 when none is held.
	 */
	private int ahead = -2;

	/**
	 * True when the last character read was '\r', so that a following '\n' is dropped.
	 */
	private boolean afterReturn = false;

	/**
	 * The event peekEvent returned and nextEvent has not consumed yet.
	 */
	private ParseEvent next;

	/**
	 * End tag to return after the start tag of an empty element.
	 */
	private ParseEvent pendingEnd;

	/**
	 * Innermost element that is open, or null outside the root element.
	 */
	private StartTagEvent current;

	public XmlReader(Reader reader) {
		super();
		this.reader = reader;
	}

	public ParseEvent peekEvent() throws IOException {
		if (next == null) {
			next = readEvent();
		}
		return next;
	}

	public ParseEvent nextEvent() throws IOException {
		ParseEvent event = peekEvent();
		// The end of the document is never consumed.
		if (event.eventType != 8) {
			next = null;
		}
		return event;
	}

	private XmlParseException error(String message) {
		return new XmlParseException(this, message, null);
	}

	/**
	 * Reads one character from the stream with the line ends "\r\n" and "\r" turned into "\n".
	 */
	private int readRaw() throws IOException {
		int c = reader.read();
		// The line feed of "\r\n" is dropped. Example: "a\r\nb" reads as "a\nb".
		if (c == '\n' && afterReturn) {
			c = reader.read();
		}
		// Cleared by any other character, so "\r\r\n" gives two line ends.
		afterReturn = (c == '\r');
		return afterReturn ? '\n' : c;
	}

	private int peekChar() throws IOException {
		// The marker is -2 rather than -1, because -1 is the reader's end of stream and must be
		// held like a character.
		if (ahead == -2) {
			ahead = readRaw();
		}
		return ahead;
	}

	private int readChar() throws IOException {
		int c = peekChar();
		ahead = -2;
		if (c == '\n') {
			line++;
			column = 0;
		} else if (c != -1) {
			column++;
		}
		return c;
	}

	/**
	 * Reads a character that must be there; the end of the document throws.
	 */
	private char readRequired() throws IOException {
		int c = readChar();
		if (c == -1) {
			throw error("unexpected end of document");
		}
		return (char) c;
	}

	private void readExpected(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			if (readRequired() != s.charAt(i)) {
				throw error("'" + s + "' expected");
			}
		}
	}

	private static boolean isWhitespace(int c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}

	private void skipBlanks() throws IOException {
		while (isWhitespace(peekChar())) {
			readChar();
		}
	}

	private ParseEvent readEvent() throws IOException {
		if (pendingEnd != null) {
			ParseEvent end = pendingEnd;
			pendingEnd = null;
			return end;
		}
		// The event keeps the line where it starts, taken before anything is read.
		int position = line;
		ParseEvent event;
		int c = peekChar();
		if (c == -1) {
			if (current != null) {
				throw error("unexpected end of document, </" + current.getName() + "> missing");
			}
			// The end is accepted only when no element is open.
			event = new ParseEvent(8, null);
		} else if (c != '<') {
			event = readContent();
		} else {
			readChar();
			c = readRequired();
			if (c == '/') {
				event = readEndTag();
			} else if (c == '?') {
				// The text includes the target name, as in "xml version=...".
				event = new ParseEvent(32, readUntil("?>"));
			} else if (c == '!') {
				c = readRequired();
				if (c == '-') {
					// Only "<!--" is accepted; "<!-" alone throws.
					readExpected("-");
					event = new ParseEvent(1, readUntil("-->"));
				} else if (c == '[') {
					readExpected("CDATA[");
					// CDATA is always type 128, even if it holds only whitespace.
					event = new ParseEvent(128, readUntil("]]>"));
				} else if (c == 'D') {
					readExpected("OCTYPE");
					event = readDoctype();
				} else {
					throw error("unknown markup <!" + (char) c);
				}
			} else {
				event = readStartTag((char) c);
			}
		}
		event.position = position;
		return event;
	}

	/**
	 * Reads up to and including the terminator and returns what came before it.
	 */
	private String readUntil(String terminator) throws IOException {
		StringBuffer buf = new StringBuffer();
		int n = terminator.length();
		while (true) {
			buf.append(readRequired());
			int length = buf.length();
			// The terminator may overlap earlier text. Example: "a--->" with "-->" gives "a-".
			if (length >= n && buf.toString().endsWith(terminator)) {
				buf.setLength(length - n);
				return buf.toString();
			}
		}
	}

	/**
	 * Reads the rest of a document type declaration, including an internal subset in brackets;
	 * the text is what follows "<!DOCTYPE".
	 */
	private ParseEvent readDoctype() throws IOException {
		StringBuffer buf = new StringBuffer();
		int depth = 0;
		char quote = 0;
		while (true) {
			char c = readRequired();
			// Inside quotes, brackets and '>' are not counted.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '>' && depth <= 0) {
				return new ParseEvent(2, buf.toString());
			}
			// A '>' inside the internal subset is kept as text.
			buf.append(c);
		}
	}

	private ParseEvent readContent() throws IOException {
		StringBuffer buf = new StringBuffer();
		boolean blank = true;
		int c;
		// Stops before '<', leaving it for the next event.
		while ((c = peekChar()) != -1 && c != '<') {
			readChar();
			if (c == '&') {
				readEntity(buf);
				// Any reference makes the text non-blank, even one that decodes to a space.
				blank = false;
			} else {
				if (!isWhitespace(c)) {
					blank = false;
				}
				buf.append((char) c);
			}
		}
		// Whitespace outside the root element is allowed, as type 256.
		if (!blank && current == null) {
			throw error("text outside the root element");
		}
		return new ParseEvent(blank ? 256 : 128, buf.toString());
	}

	/**
	 * Decodes the entity or character reference after '&' and appends its text.
	 */
	private void readEntity(StringBuffer buf) throws IOException {
		StringBuffer name = new StringBuffer();
		char c;
		while ((c = readRequired()) != ';') {
			if (isWhitespace(c) || c == '<' || c == '&') {
				throw error("unterminated entity &" + name);
			}
			name.append(c);
		}
		String entity = name.toString();
		if (entity.equals("lt")) {
			buf.append('<');
		} else if (entity.equals("gt")) {
			buf.append('>');
		} else if (entity.equals("amp")) {
			buf.append('&');
		} else if (entity.equals("quot")) {
			buf.append('"');
		} else if (entity.equals("apos")) {
			buf.append('\'');
		} else if (entity.startsWith("#")) {
			int code;
			try {
				if (entity.startsWith("#x")) {
					code = Integer.parseInt(entity.substring(2), 16);
				} else {
					// An empty number, as in "&#;", fails parsing and is wrapped below.
					code = Integer.parseInt(entity.substring(1));
				}
			} catch (NumberFormatException e) {
				throw new XmlParseException(this, "bad character reference &" + entity + ";", e);
			}
			// Also catches a leading '-', which parseInt accepts, as in "&#-5;".
			if (code < 0 || code > 0x10FFFF) {
				throw error("bad character reference &" + entity + ";");
			}
			if (code > 0xFFFF) {
				// Values above 0xFFFF become a surrogate pair. Example: 0x1F600 gives 0xD83D and
				// 0xDE00.
				code -= 0x10000;
				buf.append((char) (0xD800 + (code >> 10)));
				buf.append((char) (0xDC00 + (code & 0x3FF)));
			} else {
				buf.append((char) code);
			}
		} else {
			throw error("unknown entity &" + entity + ";");
		}
	}

	/**
	 * Reads a name that ends before whitespace, '/', '>', '=' or the end of the document.
	 */
	private String readName(StringBuffer buf) throws IOException {
		int c;
		// '<' ends a name too, so "<a<" fails later instead of being read as one name.
		while ((c = peekChar()) != -1 && !isWhitespace(c) && c != '/' && c != '>' && c != '='
				&& c != '<') {
			buf.append((char) readChar());
		}
		if (buf.length() == 0) {
			throw error("name expected");
		}
		return buf.toString();
	}

	private ParseEvent readStartTag(char first) throws IOException {
		// The first character was read before readName, so it is checked here.
		if (isWhitespace(first) || first == '>' || first == '/' || first == '=') {
			throw error("name expected");
		}
		StringBuffer nameBuf = new StringBuffer();
		nameBuf.append(first);
		String qualified = readName(nameBuf);
		Vector names = new Vector();
		Vector values = new Vector();
		boolean empty = false;
		while (true) {
			skipBlanks();
			char c = (char) peekChar();
			// The end check uses the int value, because c holds -1 cast to a char.
			if (peekChar() == -1) {
				throw error("unexpected end of document in <" + qualified + ">");
			}
			if (c == '>') {
				readChar();
				break;
			}
			if (c == '/') {
				readChar();
				readExpected(">");
				empty = true;
				break;
			}
			String attribute = readName(new StringBuffer());
			skipBlanks();
			readExpected("=");
			skipBlanks();
			char quote = readRequired();
			if (quote != '"' && quote != '\'') {
				throw error("quoted value expected for " + attribute);
			}
			StringBuffer value = new StringBuffer();
			// A value may span lines; the quote character that opened it ends it.
			while ((c = readRequired()) != quote) {
				if (c == '<') {
					throw error("'<' in the value of " + attribute);
				}
				if (c == '&') {
					readEntity(value);
				} else {
					value.append(c);
				}
			}
			names.addElement(attribute);
			values.addElement(value.toString());
		}

		// Declarations first, so that they apply to the element and all its attributes.
		ChainedStrings scope = (current == null) ? ChainedStrings.EMPTY : current.getScope();
		for (int i = 0; i < names.size(); i++) {
			String attribute = (String) names.elementAt(i);
			if (attribute.equals("xmlns")) {
				// A later declaration of the same prefix shadows the earlier one through the
				// chain.
				scope = new ChainedStrings(scope, "", (String) values.elementAt(i));
			} else if (attribute.startsWith("xmlns:")) {
				scope = new ChainedStrings(scope, attribute.substring(6), (String) values.elementAt(i));
			}
		}
		Vector attributes = new Vector();
		for (int i = 0; i < names.size(); i++) {
			String attribute = (String) names.elementAt(i);
			if (attribute.equals("xmlns") || attribute.startsWith("xmlns:")) {
				continue;
			}
			int colon = attribute.indexOf(':');
			// An attribute without a prefix gets namespace "", not the default namespace.
			String namespace = (colon < 0) ? "" : resolve(scope, attribute.substring(0, colon));
			attributes.addElement(new NamedValue(namespace, attribute.substring(colon + 1),
					(String) values.elementAt(i)));
		}
		int colon = qualified.indexOf(':');
		// An element without a prefix looks up the default declaration, unlike its attributes.
		String namespace = resolve(scope, (colon < 0) ? "" : qualified.substring(0, colon));
		// With no colon, colon is -1 and this keeps the whole name.
		String name = qualified.substring(colon + 1);

		StartTagEvent tag = new StartTagEvent(current, namespace, name, attributes, scope, empty);
		if (empty) {
			// An empty element never becomes current, so the open element is unchanged.
			pendingEnd = new TagEvent(16, tag, namespace, name);
			pendingEnd.position = line;
		} else {
			current = tag;
		}
		return tag;
	}

	private String resolve(ChainedStrings scope, String prefix) throws IOException {
		String namespace = scope.lookup(prefix);
		if (namespace == null) {
			throw error("undeclared prefix " + prefix);
		}
		return namespace;
	}

	private ParseEvent readEndTag() throws IOException {
		String qualified = readName(new StringBuffer());
		skipBlanks();
		readExpected(">");
		if (current == null) {
			throw error("unexpected </" + qualified + ">");
		}
		int colon = qualified.indexOf(':');
		String namespace = resolve(current.getScope(), (colon < 0) ? "" : qualified.substring(0, colon));
		String name = qualified.substring(colon + 1);
		// Names are compared after resolving, so different prefixes bound to the same namespace
		// still match.
		if (!name.equals(current.getName()) || !namespace.equals(current.getValue())) {
			throw error("</" + current.getName() + "> expected instead of </" + qualified + ">");
		}
		ParseEvent end = new TagEvent(16, current, namespace, name);
		// Pops back to the enclosing element; null after the root closes.
		current = current.parent;
		return end;
	}
}
