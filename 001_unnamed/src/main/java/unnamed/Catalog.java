package unnamed;

import java.util.Vector;

/**
 * Header and entries read from a tokenizer.
 */
public final class Catalog {

	/**
	 * Comma-separated names of the first token, or null when universal.
	 */
	public final String[] namespaces;

	/**
	 * Whether the first token was "UNIVERSAL".
	 */
	public final boolean universal;

	/**
	 * Entries read from the remaining tokens.
	 */
	public final LanguageEntry[] types;

	public Catalog(Tokenizer input) {
		super();
		
		// Peeked, so the first token is consumed here only when it is "UNIVERSAL".
		if ("UNIVERSAL".equals(input.peekToken())) {
			input.nextToken();
			this.universal = true;
			this.namespaces = null;
		} else {
			this.universal = false;
			// The first token is split on commas; if no row is read, namespaces is an empty array,
			// not null.
			Tokenizer row = new Tokenizer(input.nextToken(), ',');
			Vector vector = new Vector();
			if (row.nextRow() == true) {
				while (row.hasToken() == true) {
					vector.addElement(row.nextToken());
				}
			}

			this.namespaces = new String[vector.size()];
			vector.copyInto(this.namespaces);
		}

		Vector entries = new Vector();
		// Every remaining token is read into entries.
		while (input.hasToken() == true) {
			entries.addElement(new LanguageEntry(input));
		}

		this.types = new LanguageEntry[entries.size()];
		entries.copyInto(this.types);
	}
}
