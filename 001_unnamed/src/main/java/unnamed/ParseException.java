/*
 * Unchecked error whose message gives the tokenizer's row count and up to ten characters of source
 * text around its position, followed by the caller's message.
 */
package unnamed;

public final class ParseException extends RuntimeException {

	public ParseException(Tokenizer source, String message) {
		// The window is clamped to the text: at position 3 in a 100-character text it takes
		// characters 0 to 7.
		super(new StringBuffer().append("Parse error at line ").append(
				Tokenizer.getRowCount(source)).append(", around \"").append(
			
						Tokenizer.getText(source)
							.substring(
									Math.max(0, Tokenizer.getPosition(source) - 5), 
									Math.min(Tokenizer.getText(source).length(),
											Tokenizer.getPosition(source) + 5) 
							))
						.append("\". ").append(message).toString());
	}
	
}
