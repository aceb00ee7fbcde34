/*
 * Holds a name and a value with an optional prefix, and renders the three as text.
 */
package unnamed;

/**
 * The well knows name-value pair. However, this implementation allow prefixing name of the added member.
 */
public final class NamedValue {
    private String prefix;
    private String name, value;

    public NamedValue(String prefix, String name, String value) {
        super();
        // A null prefix is stored as empty, so toString treats it as having no prefix.
        this.prefix = prefix == null ? "" : prefix;
        this.name = name;
        this.value = value;
    }

    public NamedValue(String name, String value) {
        super();
        prefix = "";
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
        return prefix;
    }

    /**
     * With prefix p, name a and value b this gives {p}a="b"; with an empty prefix it gives a="b".
     */
    public final String toString() {
        return ((("".equals(prefix))?
                new StringBuffer(String.valueOf(name))
                : new StringBuffer("{").append(prefix).append("}").append(name))).append("=\"")
                .append(this.value).append("\"").toString();
    }
}
