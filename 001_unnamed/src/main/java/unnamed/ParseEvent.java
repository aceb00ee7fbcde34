/*
 * Holds one parse event as a type code plus text, with name, value and children left empty or
 * unsupported at this level so they can be overridden; getChildCount builds on getChildren.
 */
package unnamed;

import java.util.Vector;

public class ParseEvent {

    int eventType;
    String text;
    int position = -1;

    public ParseEvent(int eventType, String text) {
        this.eventType = eventType;
        this.text = text;
    }

    public final int getEventType() {
        return eventType;
    }

    /**
     * Counts via getChildren, so a null list gives 0, but on an instance that does not override
     * getChildren the RuntimeException propagates instead of returning 0.
     */
    public final int getChildCount() {
        Vector children = getChildren();
        if (children == null) {
            return 0;
        } else {
            return children.size();
        }
    }

    public Vector getChildren() {
        throw new RuntimeException("Method not supported for the given event type!");
    }

    public String getName() {
        return null;
    }

    public String getValue() {
        return null;
    }

    public final String getText() {
        return text;
    }

    public String toString() {
        return new StringBuffer("ParseEvent type=").append(eventType).append(" text='").append(text).append("'").toString();
    }
}
