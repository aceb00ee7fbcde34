/*
 * Reads one language from three consecutive tokens: a float ratio, a name, then a code.
 */
package unnamed;

public final class LanguageEntry {
    
    public final float ratio;
    public final String name;
    public final String code;

    public LanguageEntry(Tokenizer tokenizer) {
        // Float.parseFloat throws NumberFormatException when the first token is not numeric.
        this.ratio = Float.parseFloat(tokenizer.nextToken());
        this.name = tokenizer.nextToken();
        this.code = tokenizer.nextToken();
    }
}
