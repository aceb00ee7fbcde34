package unnamed;

/**
 * The well knows name-value pair. However, this implementation allow a namespace for the name of the added member.
 */
public final class NamedValue {
    private String namespace;
    private String name, value;

    public NamedValue(String namespace, String name, String value) {
        super();
        // A null namespace is stored as the empty string, so toString never prints {null}.
        this.namespace = namespace == null ? "" : namespace;
        this.name = name;
        this.value = value;
    }

    public NamedValue(String name, String value) {
        super();
        namespace = "";
        this.name = name;
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    public final String getPrefix() {
        return namespace;
    }

    /**
     * A blank namespace prints as name="value"; a non-blank one prints as {namespace}name="value", e.g.
     * {p}a="1". A null name or value prints as the text null.
     */
    public final String toString() {
        return ((("".equals(namespace))?
                new StringBuffer(String.valueOf(name))
                : new StringBuffer("{").append(namespace).append("}").append(name))).append("=\"")
                .append(this.value).append("\"").toString();
    }
}
