package unnamed;

/**
 * Provides escaping of reserved characters in XML data.
 */
public final class XmlEscaper {
	/** Escape flags; bit 1 turns non-ASCII characters into numeric references. */
	private static int flags = 2;

	/**
	 * Escapes reserved characters in given <code>String</code>.
	 * 
	 * @param text
	 *            String to escape
	 * @param options
	 *            Unused
	 * @return Escaped version of <code>text</code>.
	 */
	public static String escape(String text, int options) {
		final int len = text.length();
		StringBuffer strbuf = new StringBuffer(len);
		for (int i = 0; i < len; ++i) {
			char input = text.charAt(i);
			switch (input) {
			case '<':
				strbuf.append("&lt;");
				break;
			case '&':
				strbuf.append("&amp;");
				break;
			case '>':
				strbuf.append("&gt;");
				break;
			case '"':
				strbuf.append("&quot;");
				break;
			default:
				// With flags 2 bit 1 is clear, so non-ASCII characters are copied unchanged;
				// apostrophes are never escaped.
				if (input >= 128 && (flags & 1) != 0) {
					strbuf.append("&#" + (int) input + ";");
				} else {
					strbuf.append(input);
				}
			}
		}
		return strbuf.toString();
	}
}
