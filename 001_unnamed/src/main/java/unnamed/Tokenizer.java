package unnamed;

/** Parses token sequences */
public final class Tokenizer {

	private String text;
	private int position;
	private int rowCount;
	private char delimiter;

	public Tokenizer(final String text, char delimiter) {
		this.text = text;
		// The position starts at -1 until the first nextRow call, so no token is available before
		// then.
		position = -1;
		rowCount = -1;
		this.delimiter = delimiter;
	}

	public Tokenizer(String text) {
		this(text, ';');
	}

	private boolean isNewline(int offset) {
		if (offset < text.length()) {
			char c = text.charAt(offset);
			return c == '\n' || c == '\r';
		}
		return false;
	}

	private boolean isLineEnd(int offset) {
		return offset >= text.length() || isNewline(offset);
	}

	private boolean isAtEnd(int offset) {
		return offset >= text.length();
	}

	/**
	 * Peeks at the next token
	 */
	public final String peekToken() {
		if (hasToken()) {
			int offset = position;
			while (offset < text.length()) {
				char c = text.charAt(offset);
				// Tokens end at the delimiter or at a line break, so a token never spans rows.
				if (c == delimiter || c == '\n' || c == '\r') {
					// found end-of-token marker
					break;
				}
				++offset;
			}
			return text.substring(position, offset);
		}
		return null;
	}

	/** Proceed to the (first character of the) next token on this line. */
	public final String nextToken() {
		String token = peekToken();
		if (token != null) {
			position += token.length();
			// Consumes one trailing delimiter. A delimiter right after another one gives an empty
			// token.
			if (position < text.length() && text.charAt(position) == delimiter
			) ++position;
			return token;
		}
		throw new ParseException(this, "Expected a token");
	}

	/**
	 * Returns true if another token is ahead on this line.
	 */
	public final boolean hasToken() {
		if (0 <= position && position < text.length()) {
			if (!isAtEnd(position) && !isLineEnd(position)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Skips the rest of the current row and any blank lines. Returns false at the end of the text.
	 */
	public final boolean nextRow() {
		if (position == -1) {
			// at the start, position defaults to offset -1
			position += 1;
			rowCount = 0;
		} else {
			// advance past all tokens
			while (hasToken()) {
				nextToken();
			}
			// advance past all newlines
			if (isAtEnd(position)) {
				// end of buffer
				return false;
			}
			if (!isLineEnd(position)) {
				throw new IllegalStateException("No tokens, but neither end of line or end of file!");
			}
			// Consecutive newlines, including CRLF, count as one row break.
			while (isNewline(position)) {
				position += 1;
			}
			// Line breaks at the end of the text start no further row.
			if (isAtEnd(position)) {
				return false;
			}
			rowCount += 1;

		}

		return true;
	}

	static int getRowCount(Tokenizer t) {
		return t.rowCount;
	}

	static int getPosition(Tokenizer tokenizer) {
		return tokenizer.position;
	}

	static String getText(Tokenizer tokenizer) {
		return tokenizer.text;
	}
}
