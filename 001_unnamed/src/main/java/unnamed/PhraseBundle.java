/*
 * Parses a bundle from a tokenizer. The first token is split on commas into names, and the
 * remaining tokens are consumed as SmsProduct entries, each built in turn from the same tokenizer.
 */
package unnamed;

import java.util.Vector;

public final class PhraseBundle {
    
    public final String[] names;
    public final SmsProduct[] entries;

    public PhraseBundle(Tokenizer tok) {
        Tokenizer nameTok = new Tokenizer(tok.nextToken(), ',');
        Vector nameVec = new Vector();

        // If the name list has no row, names stays empty.
        if (nameTok.nextRow()) {
            while (nameTok.hasToken()) {
                nameVec.addElement(nameTok.nextToken());
            }
        }

        this.names = new String[nameVec.size()];
        nameVec.copyInto(this.names);

        Vector entryVec = new Vector();
        // Each SmsProduct must consume at least one token, or this loop would not end.
        while (tok.hasToken()) {
            entryVec.addElement(new SmsProduct(tok));
        }

        this.entries = new SmsProduct[entryVec.size()];
        entryVec.copyInto(this.entries);
    }
}
