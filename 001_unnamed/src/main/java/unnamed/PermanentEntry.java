package unnamed;

/**
 * Store a single permanent key for a product.
 */
public final class PermanentEntry extends LicenceStore {

    public PermanentEntry(String recordName, int level) {
        super(recordName, level);
    }

    /**
     * The marker spelling must stay identical to the checks below, or stored records stop
     * validating.
     */
    protected final String encodeData() {
        return "permament";
    }

    public final boolean isValid() {
        String s = loadData();
        if (s != null) {
            // Any record containing the marker counts here, while isPermanentKey needs an exact
            // match.
            return s.indexOf("permament") >= 0;
        }
        return false;
    }

    /**
     * Test if a given key is a permanent key.
     * 
     * @param fileName - filename
     * @return true if the stored record is the permanent marker.
     */
    public static boolean isPermanentKey(String fileName) {
        String s = readRecord(fileName);
        if (s != null) {
            try {
                return "permament".equals(s);
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }

}
