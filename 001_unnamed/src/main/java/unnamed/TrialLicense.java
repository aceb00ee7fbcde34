/*
 * A trial license stored as the text "temporary;<start>;<duration>", both in milliseconds. One
 * constructor reads and parses a stored record; the other starts from a duration with no start
 * time. encodeData stamps the current time as the start each time it builds the stored text, and
 * getRemainingMillis and isValid count down from that start. formatDuration turns a duration into
 * a localized amount of its largest whole unit.
 */
package unnamed;

import java.io.IOException;

/**
 * <p>
 * This describes a temporary license that can be used for trial purposes.
 * </p>
 */

public final class TrialLicense extends LicenceStore implements Viewable {

    private long durationMillis = -1, startTime = -1;

    /**
     * The order argument is not used, and -1 goes to the superclass. A missing record raises
     * IOException. Missing separators or non-numeric fields raise runtime exceptions, which are
     * rethrown as IOException.
     */
    public TrialLicense(String recordID, int order) throws IOException {
        super(recordID, -1);
        String licenseData = loadData();
        if (licenseData != null) {
            try {
                int firstSepIndex = licenseData.indexOf(';');
                String type = licenseData.substring(0, firstSepIndex);
                if (!"temporary".equals(type))
                    throw new IOException("Illegal type identifier. Expected temporary, encountered" + type);
                licenseData = licenseData.substring(firstSepIndex + 1);
                int nextSepIndex = licenseData.indexOf(';');
                // For "temporary;1000;5000" the start is 1000 and the duration 5000.
                this.startTime = Long.parseLong(licenseData.substring(0, nextSepIndex));
                this.durationMillis = Long.parseLong(licenseData.substring(nextSepIndex + 1));
            } catch (RuntimeException e) {
                throw new IOException("Parsing temporary license content failed, because " + e);
            }
        } else
            throw new IOException("Temporary license content was not found");
    }

    public TrialLicense(String recordID, int order, long durationMillis) {
        super(recordID, order);

        this.durationMillis = durationMillis;
        this.startTime = -1;
    }

    /**
     * True only when the stored text before its first ';' is "temporary". A missing record, or
     * text with no ';', gives false.
     */
    public static boolean isTemporary(String recordID) {
        String licenseData = readRecord(recordID);
        boolean isTemporary = false;
        if (licenseData != null) {
            try {
                int firstSepIndex = licenseData.indexOf(';');
                String type = licenseData.substring(0, firstSepIndex);
                isTemporary = "temporary".equals(type);
            } catch (RuntimeException e) {
                return false;
            }
        }
        return isTemporary;
    }

    public final long getRemainingMillis() {
        // A start of -1 means the data was never encoded, so no time remains. With start 1000,
        // duration 5000 and a clock of 3000, 3000 ms remain; at 7000 the result is clamped to 0.
        long endTime = this.startTime != -1 ? this.startTime + this.durationMillis : -1;

        if (endTime != -1) {
            return Math.max(0, endTime - System.currentTimeMillis());
        } else {
            return 0;
        }
    }

    protected final String encodeData() {
        this.startTime = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer("temporary;");
        buffer.append(Long.toString(this.startTime)).append(';');
        buffer.append(Long.toString(this.durationMillis));
        return buffer.toString();
    }

    public final boolean isValid() {
        return getRemainingMillis() > 0;
    }

    public static String formatDuration(long durationMillis) {
        // Units are tried from largest to smallest using whole division. So 90 minutes (5400000
        // ms) falls through years, months and days and gives "1 " plus the S_HOUR text.
        if (durationMillis / LicenseManager.YEAR >= 1) {
            long amount = durationMillis / LicenseManager.YEAR;
            return amount + " " + (amount == 1 ? Messages.get("S_YEAR") : Messages.get("S_YEARS"));
        }
        // A month is counted as 30 days of milliseconds.
        if (durationMillis / 2592000000l/* month's milis */ >= 1) {
            long amount = durationMillis / 2592000000l;
            return amount + " " + (amount == 1 ? Messages.get("S_MONTH") : Messages.get("S_MONTHS"));
        }
        if (durationMillis / LicenseManager.DAY >= 1) {
            long amount = durationMillis / LicenseManager.DAY;
            return amount + " " + (amount == 1 ? Messages.get("S_DAY") : Messages.get("S_DAYS"));
        }
        if (durationMillis / 3600000l/* hour's milis */ >= 1) {
            long amount = durationMillis / 3600000l;
            return amount + " " + (amount == 1 ? Messages.get("S_HOUR") : Messages.get("S_HOURS"));
        }
        return Messages.get("S_LESS_THAN_HOUR");
    }

    public final String getDisplayName() {
        return Messages.get("S_TEMPORARY_LICENSE_NAME_1") + formatDuration(this.durationMillis)
                + Messages.get("S_TEMPORARY_LICENSE_NAME_2");
    }
}
