package unnamed;

import java.io.IOException;

/**
 * Document with a single root element.
 */
public final class XmlDocument extends MarkupDocument {

	/**
	 * Index of the root element among the children, or -1 if there is none.
	 */
	private int rootIndex = -1;
	
	/**
	 * Inserts a child and keeps the index of the root element up to date.
	 * Type 4 marks an element.
	 *
	 * @param index position of the new child
	 * @param type type of the new child
	 * @param node the new child
	 */
	public final void insertChild(int index, int type, Object node) {
		if(type == 4) {
			if(this.rootIndex != -1) {
				throw new RuntimeException("Only one document root element allowed");
			}

			// The root position is taken from the insertion index; a second element is rejected
			// above.
			this.rootIndex = index;
		}
		else if (this.rootIndex >= index) {
			this.rootIndex++;
		}

        super.insertChild(index, type, node);
    }

	/**
	 * Reads the document and checks that nothing follows it.
	 *
	 * @param parser source of the document
	 * @throws IOException
	 */
	public final void parse(XmlParser parser) throws IOException {
		super.parse(parser);
		// After the root, the next event must be the end of the document.
		ParseEvent event = parser.nextEvent();
		if (event.getEventType() != 8) {
			throw new RuntimeException("Document end expected!");
		}
	}

	public final void read(XmlParser parser) throws IOException {
		parse(parser);
	}

	/**
	 * @return the root element
	 */
	public final XmlElement getRootElement() {
		if (this.rootIndex == -1) {
			throw new RuntimeException("Document has no root element!");
		}

		return (XmlElement) this.getChild(this.rootIndex);
	}

}
