package unnamed;

import java.util.Vector;

/**
 * Header and entries read from a tokenizer.
 */
public final class Catalog {

	/**
	 * Comma-separated names of the first token, or null when isDefault.
	 */
	public final String[] codes;

	/**
	 * Whether the first token was "UNIVERSAL".
	 */
	public final boolean isDefault;

	/**
	 * Entries read from the remaining tokens.
	 */
	public final LanguageEntry[] entries;

	public Catalog(Tokenizer input) {
		super();
		
		// Peeked, so the first token is consumed here only when it is "UNIVERSAL".
		if ("UNIVERSAL".equals(input.peekToken())) {
			input.nextToken();
			this.isDefault = true;
			this.codes = null;
		} else {
			this.isDefault = false;
			// The first token is split on commas; if no row is read, codes is an empty array,
			// not null.
			Tokenizer row = new Tokenizer(input.nextToken(), ',');
			Vector vector = new Vector();
			if (row.nextRow()) {
				while (row.hasToken()) {
					vector.addElement(row.nextToken());
				}
			}

			this.codes = new String[vector.size()];
			vector.copyInto(this.codes);
		}

		Vector entries = new Vector();
		// Every remaining token is read into entries.
		while (input.hasToken()) {
			entries.addElement(new LanguageEntry(input));
		}

		this.entries = new LanguageEntry[entries.size()];
		entries.copyInto(this.entries);
	}
}
