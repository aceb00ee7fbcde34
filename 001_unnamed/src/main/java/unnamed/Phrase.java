package unnamed;

/**
 * A piece of text that is written as a "phrase" element.
 */
public final class Phrase implements PhraseNode {

	private String text;

	private boolean quoted;

	/**
	 * The phrase is never marked as quoted by this constructor.
	 *
	 * @param text text of the phrase
	 * @param quoted not used
	 */
	public Phrase(String text, boolean quoted) {
		super();

		this.text = text;
		this.quoted = false;
	}

	/**
	 * @param element element whose text becomes the phrase
	 * @param quoted whether the phrase is quoted
	 */
	public Phrase(XmlElement element, boolean quoted) {
		super();

		this.text = element.getText();
		// Only this constructor keeps the quoted argument.
		this.quoted = quoted;
	}

	/**
	 * @return a "phrase" element holding the text
	 */
	public final XmlElement toXml() {
		// Builds a new element on each call from the current text.
		XmlElement message = new XmlElement();
		message.setName("phrase");
		message.addChild(128, this.text);
		return message;
	}

	/**
	 * A phrase keeps no link to its group.
	 */
	public final void setParent(PhraseGroup group) {
	}

	public final boolean isQuoted() {
		return quoted;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * @return The text of this phrase.
	 */
	public final String toString() {
		return this.text;
	}
}
