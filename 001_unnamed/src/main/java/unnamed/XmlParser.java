/*
 * Base for pull parsers. Subclasses supply peekEvent, which returns the next event without
 * consuming it, and nextEvent, which consumes it. expect, skipWhitespace and readText are built on
 * these two and read the eventType, value, name, text and position of ParseEvent.
 */
package unnamed;

import java.io.IOException;

public abstract class XmlParser {
	
	protected boolean started = true;
	
	public abstract ParseEvent nextEvent() throws IOException;

	public final ParseEvent expect(int expectedType, String expectedValue,
			String expectedName) throws IOException {
		
		ParseEvent current = peekEvent();
		
		// A null expectedValue or expectedName matches anything; only the type is always checked.
		boolean matches = current.eventType == expectedType;
		if (matches && expectedValue != null) {
			matches = expectedValue.equals(current.getValue());
		}
		if (matches && expectedName != null) {
			matches = expectedName.equals(current.getName());
		}
		if (matches) {
			return nextEvent();
		}
		// On a mismatch the event is left unconsumed, and the message and position come from
		// peeking at it again.
		throw new ParseIOException(
				new StringBuffer("unexpected: ").append(peekEvent())
						.toString(), null, peekEvent().position, -1);
	}

	public final void skipWhitespace() throws IOException {
		while (true) {
			int type = peekEvent().eventType;
			// Consumes events of types 1, 2, 32 and 256, and stops at the first other type without
			// consuming it.
			if (type == 1 || type == 2 || type == 32 || type == 256) {
				nextEvent();
			} else {
				return;
			}
		}
	}

	public abstract ParseEvent peekEvent() throws IOException;

	public final String readText() throws IOException {
		StringBuffer result = new StringBuffer();
		ParseEvent event;
		while (true) {
			event = peekEvent();
			// Gathers text from 128 and 256 events and skips other types until a 16 event, which
			// is left unconsumed. Types 2, 8 and 64 throw instead.
			switch (event.eventType) {
				case 2:     
				case 8:     
				case 64:    
					throw new RuntimeException(
					new StringBuffer("Illegal event: ").append(event).toString());
				case 16:
					return result.toString();
				case 128:
				case 256: {
					nextEvent();
					// The text comes from the peeked event, which nextEvent has just consumed.
					result.append(event.text);
					break;
				}
				default: {
					nextEvent();
				}
			}	
		}
	}
}
