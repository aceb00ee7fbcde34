/*
 * Stand-in for the phone's radio: where sent messages go. Nothing leaves the machine. Each sent
 * message is printed on System.out and written to the outbox folder: the system property
 * messaging.outbox names it; by default it is messaging-outbox under java.io.tmpdir.
 * An SMS becomes <time>-<n>-sms.txt; an MMS becomes <time>-<n>-mms.txt (address, subject,
 * headers, the list of parts and the text of text parts) plus one file per part,
 * <time>-<n>-mms-part<i>-<location>.
 *
 * A message to a premium short code (6 digits or fewer, no leading +) would be billed, so it is
 * refused with an IOException and nothing is written: a payment by SMS stays unpaid. Only a
 * test may let a short code through, by calling allowShortCodeForTest in its own code.
 */
package standin.messaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import javax.wireless.messaging.MessagePart;

public final class Outbox {
    /** The system property naming the outbox folder. */
    public static final String FOLDER_PROPERTY = "messaging.outbox";

    private static final Vector allowedShortCodes = new Vector();
    private static int sent;

    private Outbox() {
    }

    /** The outbox folder (created when the first message is written). */
    public static File folder() {
        String name = System.getProperty(FOLDER_PROPERTY);
        if (name == null || name.length() == 0) {
            return new File(System.getProperty("java.io.tmpdir"), "messaging-outbox");
        }
        return new File(name);
    }

    /** For tests only: lets messages to this short code through as if billing were allowed. */
    public static synchronized void allowShortCodeForTest(String code) {
        if (!allowedShortCodes.contains(code)) {
            allowedShortCodes.addElement(code);
        }
    }

    /** For tests only: refuses every short code again. */
    public static synchronized void forbidShortCodes() {
        allowedShortCodes.removeAllElements();
    }

    static synchronized void send(String scheme, OutgoingMessage message) throws IOException {
        String number = numberOf(scheme, message.getAddress());
        if (isShortCode(number) && !allowedShortCodes.contains(number)) {
            System.out.println("[radio] refused " + scheme + " to premium short code " + number);
            throw new IOException("premium short code " + number + " refused: no billing here");
        }
        Date now = new Date();
        sent++;
        String base = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + "-" + sent + "-"
                + scheme;
        File dir = folder();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make outbox folder " + dir);
        }
        StringBuffer text = new StringBuffer();
        text.append("Sent by the stand-in radio; nothing left this machine.\n");
        text.append("Kind: ").append(scheme.toUpperCase()).append('\n');
        text.append("To: ").append(message.getAddress()).append('\n');
        text.append("Number: ").append(number).append('\n');
        text.append("Sent: ").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(now))
                .append('\n');
        if (message instanceof OutgoingText) {
            text.append("Text:\n").append(((OutgoingText) message).getPayloadText()).append('\n');
        } else {
            describeParts(dir, base, (OutgoingMultipart) message, text);
        }
        write(new File(dir, base + ".txt"), text.toString().getBytes("UTF-8"));
        message.markSent(now);
        System.out.println("[radio] " + base + ".txt in " + dir + "\n" + text);
    }

    private static void describeParts(File dir, String base, OutgoingMultipart mms,
            StringBuffer text) throws IOException {
        text.append("Subject: ").append(mms.getSubject()).append('\n');
        String[] names = mms.headerNames();
        for (int i = 0; i < names.length; i++) {
            text.append("Header: ").append(names[i]).append(": ").append(mms.getHeader(names[i]))
                    .append('\n');
        }
        MessagePart[] parts = mms.getMessageParts();
        for (int i = 0; i < parts.length; i++) {
            MessagePart part = parts[i];
            String label = part.getContentLocation() != null ? part.getContentLocation()
                    : part.getContentID();
            String file = base + "-part" + (i + 1) + "-" + safeName(label);
            write(new File(dir, file), part.getContent());
            text.append("Part ").append(i + 1).append(": ").append(part.getMIMEType())
                    .append(", id ").append(part.getContentID())
                    .append(", location ").append(part.getContentLocation())
                    .append(", encoding ").append(part.getEncoding())
                    .append(", ").append(part.getContent().length).append(" bytes, file ")
                    .append(file).append('\n');
            if (part.getMIMEType() != null && part.getMIMEType().startsWith("text/")) {
                text.append(decode(part)).append('\n');
            }
        }
    }

    /** The number in sms://NUMBER[:port] or mms://NUMBER[:app]; refuses what no radio sends to. */
    private static String numberOf(String scheme, String address) throws IOException {
        String prefix = scheme + "://";
        if (address == null || !address.startsWith(prefix)) {
            throw new IOException("no " + scheme + " address: " + address);
        }
        String number = address.substring(prefix.length());
        int colon = number.indexOf(':');
        if (colon >= 0) {
            number = number.substring(0, colon);
        }
        String digits = number.startsWith("+") ? number.substring(1) : number;
        boolean valid = digits.length() > 0;
        for (int i = 0; i < digits.length(); i++) {
            if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
                valid = false;
            }
        }
        if (!valid && !("mms".equals(scheme) && number.indexOf('@') > 0)) {
            throw new IOException("invalid " + scheme + " address: " + address);
        }
        return number;
    }

    private static boolean isShortCode(String number) {
        if (number.startsWith("+") || number.length() > 6) {
            return false;
        }
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) < '0' || number.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static String decode(MessagePart part) {
        String charset = part.getEncoding() != null ? part.getEncoding() : "UTF-8";
        try {
            return new String(part.getContent(), charset);
        } catch (UnsupportedEncodingException e) {
            return new String(part.getContent());
        }
    }

    private static String safeName(String label) {
        if (label == null) {
            return "part";
        }
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_';
            name.append(plain ? c : '_');
        }
        return name.toString();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
