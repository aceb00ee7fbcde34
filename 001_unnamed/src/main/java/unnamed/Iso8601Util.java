/*
 * Converts between a Date and an ISO 8601 timestamp string. formatDate renders the instant in GMT
 * as fixed-width "yyyy-MM-ddTHH:mm:ss.mmmZ". parseDate reads fields at fixed character positions,
 * then an optional fraction of a second, then an optional zone designator. The parser accepts more
 * than the formatter writes: a string with no zone, a "+HH:MM" or "-HH:MM" offset, and fractions
 * of any length.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Iso8601Util
{
    /**
     * Writes the tens digit and then the units digit, so 7 becomes "07"; correct only for values
     * from 0 to 99.
     */
    private static void appendTwoDigits(StringBuffer cur, int digits)
    {
        cur.append((char)('0' + digits / 10));
        cur.append((char)('0' + digits % 10));
    }

    public static String formatDate(Date date, int flags)
    {
        Calendar cal = Calendar.getInstance();
        // Reading every field in GMT is what makes the trailing 'Z' written below accurate.
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(date);

        StringBuffer buffer = new StringBuffer();

        /* Format ISO Date */
        int year = cal.get(Calendar.YEAR);
        // The year is split into two digit pairs, so 2024 becomes "20" then "24"; only years 0 to
        // 9999 give four digits.
        appendTwoDigits(buffer, year / 100);
        appendTwoDigits(buffer, year % 100);
        buffer.append('-');

        /* Format Month */
        appendTwoDigits(buffer, cal.get(Calendar.MONTH) + 1);
        buffer.append('-');

        /* Format Day */
        appendTwoDigits(buffer, cal.get(Calendar.DAY_OF_MONTH));
        buffer.append("T");

        /* Format Hour and Minute */
        appendTwoDigits(buffer, cal.get(Calendar.HOUR_OF_DAY));
        buffer.append(':');
        appendTwoDigits(buffer, cal.get(Calendar.MINUTE));
        buffer.append(':');
        appendTwoDigits(buffer, cal.get(Calendar.SECOND));
        buffer.append('.');

        int millis = cal.get(Calendar.MILLISECOND);
        // Milliseconds are written as a hundreds digit plus two more digits, so 45 becomes "0"
        // then "45", giving "045".
        buffer.append((char)('0' + millis / 100));
        appendTwoDigits(buffer, millis % 100);
        buffer.append('Z');

        return buffer.toString();
    }

    public static Date parseDate(String s, int flags)
    {
        // Every field from year to millisecond is set below, so none of the current time held by
        // the new Calendar is left behind; the default zone remains unless a designator follows.
        Calendar cal = Calendar.getInstance();
        /* Parse Date */
        cal.set(Calendar.YEAR, Integer.parseInt(s.substring(0, 4)));
        // Assumes the "yyyy-MM-dd" layout; the separator characters at positions 4 and 7 are never
        // checked.
        cal.set(Calendar.MONTH, Integer.parseInt(s.substring(5, 7)) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(8, 10)));

        /* Parse hours, minutes and seconds */
        String rest = s.substring(11);
        // rest begins just after the character at index 10, so hours, minutes and seconds sit at
        // 0-1, 3-4 and 6-7.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(rest.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(rest.substring(3, 5)));
        cal.set(Calendar.SECOND, Integer.parseInt(rest.substring(6, 8)));

        // Index in rest just past the seconds; it ends up pointing at the zone designator, if
        // there is one.
        int pos_temp = 8;
        /* Parse milliseconds */
        if (8 < rest.length() && rest.charAt(8) == '.')
        {
            char ch = 0;
            int msec = 0;
            // Weight of the next fraction digit: 100, then 10, then 1, then 0. ".5" gives 500 ms
            // and ".123456" gives 123 ms.
            int pos = 100;
            // Reads at most three weighted digits; after that, the weight 0 makes further digits
            // add nothing. The digits may end the string when no zone follows.
            while (++pos_temp < rest.length() && '0' <= (ch = rest.charAt(pos_temp)) && ch <= '9')
            {
                msec += (ch - '0') * pos;
                pos /= 10;
            }
            cal.set(Calendar.MILLISECOND, msec);
        }
        else
        {
            cal.set(Calendar.MILLISECOND, 0);
        }

        // With nothing after the seconds or fraction, the time is read in the Calendar's default
        // zone.
        if (pos_temp >= rest.length())
        {
            return cal.getTime();
        }
        if (rest.charAt(pos_temp) == '+' || rest.charAt(pos_temp) == '-')
        {
            /* Parse Time Zone */
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The fields are first read as if they were GMT, and then the offset is removed from
            // that instant.
            Date date = cal.getTime();
            long time = date.getTime();

            // Subtracts the offset from the time read as GMT; for example, "+02:00" subtracts
            // 7,200,000 ms.
            time -= (Integer.parseInt(rest.substring(pos_temp + 1, pos_temp + 3)) * 60 + Integer.parseInt(rest.substring(pos_temp + 4, pos_temp + 6))) * (rest.charAt(pos_temp) == '-' ? -60000 : 60000);
            // With '-' the multiplier is negative, so "-05:30" adds 19,800,000 ms. The offset must
            // be "HH:MM", with its digits at pos_temp+1 and pos_temp+4.
            date = new Date(time);

            return date;
        }
        else if (rest.charAt(pos_temp) == 'Z')
        {   
            // 'Z' marks UTC, so the fields are read in GMT with no further shift.
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            return cal.getTime();
        }
        else
        {
            // Any other character after the seconds is rejected.
            throw new RuntimeException("illegal time format!");
        }
    }
    
}
