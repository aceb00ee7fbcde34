/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): one part of an MMS.
 */
package javax.wireless.messaging;

public class MessagePart {
    /** The largest part the stand-in radio carries. */
    static final int MAX_SIZE = 300 * 1024;

    private final byte[] content;
    private final String mimeType;
    private final String contentId;
    private final String location;
    private final String encoding;

    public MessagePart(byte[] contents, int offset, int length, String mimeType,
            String contentId, String contentLocation, String enc) throws SizeExceededException {
        if (length > MAX_SIZE) {
            throw new SizeExceededException("part of " + length + " bytes");
        }
        this.content = new byte[length];
        System.arraycopy(contents, offset, this.content, 0, length);
        // Takes a null MIME type or content ID as given; the messaging API's MessagePart rejects
        // these with IllegalArgumentException.
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.location = contentLocation;
        this.encoding = enc;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMIMEType() {
        return mimeType;
    }

    public String getContentID() {
        return contentId;
    }

    public String getContentLocation() {
        return location;
    }

    public String getEncoding() {
        return encoding;
    }
}
