package unnamed;

/**
 * End tag event.
 */
public class EndTagEvent extends ParseEvent {
    /**
     * Tag which accompanies the end tag.
     */
    StartTagEvent tag;
    /**
     * The content of the end tag.
     */
    String content;
    String name;

    /**
     * Constructor for the end tag event that receives all the parameters.
     * @param type type of the event.
     * @param tag the accompanying tag
     * @param content content of the end tag
     * @param name name of the end tag
     */
    public EndTagEvent(int type, StartTagEvent tag, String content, String name) {
        // No attributes go to the parent.
        super(type, null);
        this.tag = tag;
        // A null content is stored as "", so getValue never returns null.
        this.content = (content == null) ? "": content;
        this.name = name;
    }

    /**
     * get the name of the end tag.
     * @return returns the name of the end tag
     */
    public final String getName() {
        return name;
    }

    /**
     * get the value (data) of the end tag.
     * @return the value (empty string if never set)
     */
    public final String getValue() {
        return content;
    }

    /**
     * string representation for debugging.
     */
    public String toString() {
        return new StringBuffer("EndTag </").append(name).append(">").toString();
    }
}
