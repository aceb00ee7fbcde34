/*
 * Tests XmlRpcClient.callMethod against canned replies: each test passes a methodResponse text to
 * InEmulator.serve, hands the result to the client, and then checks the decoded answer or the
 * request read back from InEmulator.lastRequest. Together they cover how a struct request is
 * encoded and how typed, untyped, array, base64 and date values come back. They also check that a
 * fault becomes a ValidationException and that a reply that is not XML-RPC gives an IOException
 * rather than an earlier answer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.InEmulator;

/** The XML-RPC call as TranslateService makes it, against a small server on localhost. */
@RunWith(InEmulator.class)
public class XmlRpcClientTest {

    /**
     * Puts the value inside one param of a methodResponse without escaping it, so callers pass
     * either typed markup such as <string>..</string> or bare text for an untyped value.
     */
    private static String response(String value) {
        return "<?xml version=\"1.0\"?>\n<methodResponse><params><param><value>" + value
                + "</value></param></params></methodResponse>\n";
    }

    /**
     * Builds a single struct parameter: the String member must go out as <string> and the Integer
     * as <i4>, as the request assertions below expect.
     */
    private static Vector request() {
        Hashtable struct = new Hashtable();
        struct.put("sourceText", "Good morning");
        struct.put("speechSpeed", new Integer(4));
        Vector params = new Vector();
        params.addElement(struct);
        return params;
    }

    @Test
    public void sendsMethodCallAndReadsStruct() throws Exception {
        // Each member covers one decoding case: the &#237; character reference inside a string, an
        // i4, a value with no type element, an array holding an int, and base64 text broken by a
        // newline that the decoder must skip to produce the four asserted bytes.
        XmlRpcClient client = new XmlRpcClient(InEmulator.serve(response(
                "<struct><member><name>translatedText</name><value><string>Buenos d&#237;as</string></value></member>"
                + "<member><name>count</name><value><i4>7</i4></value></member>"
                + "<member><name>plain</name><value>no type</value></member>"
                + "<member><name>list</name><value><array><data><value><int>1</int></value></data></array></value></member>"
                + "<member><name>imageBinary</name><value><base64>AQID\n/w==</base64></value></member></struct>")));
        Hashtable answer = (Hashtable) client.callMethod("translate.getTranslation", request());

        String sent = InEmulator.lastRequest;
        // Checked with separate substring searches because a Hashtable gives no member order, so
        // the two members may be written either way round.
        assertTrue(sent, sent.indexOf("<methodCall><methodName>translate.getTranslation</methodName><params><param><value><struct>") >= 0);
        assertTrue(sent, sent.indexOf("<member><name>sourceText</name><value><string>Good morning</string></value></member>") >= 0);
        assertTrue(sent, sent.indexOf("<member><name>speechSpeed</name><value><i4>4</i4></value></member>") >= 0);

        assertEquals("Buenos d\u00edas", answer.get("translatedText"));
        assertEquals(new Integer(7), answer.get("count"));
        // An untyped value is read as a string, as XML-RPC defines.
        assertEquals("no type", answer.get("plain"));
        assertEquals(new Integer(1), ((Vector) answer.get("list")).elementAt(0));
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xff}, (byte[]) answer.get("imageBinary"));
    }

    @Test
    public void readsDatesWithAnOffsetOrAFraction() throws Exception {
        XmlRpcClient client = new XmlRpcClient(InEmulator.serve(response(
                "<struct><member><name>offset</name><value><dateTime.iso8601>2024-05-01T12:00:00+02:00</dateTime.iso8601></value></member>"
                + "<member><name>fraction</name><value><dateTime.iso8601>2024-05-01T12:00:00.25</dateTime.iso8601></value></member></struct>")));
        Hashtable answer = (Hashtable) client.callMethod("translate.getTranslation", request());

        // 12:00 at +02:00 is 10:00 UTC, so the decoded Date must equal that instant whatever the
        // default zone is.
        assertEquals(java.time.Instant.parse("2024-05-01T10:00:00Z").toEpochMilli(), ((java.util.Date) answer.get("offset")).getTime());
        // The fractional date has no zone, so it is expected in the default zone; month 4 is May
        // in GregorianCalendar, and .25 seconds adds 250 ms to the whole-second time.
        java.util.Calendar local = new java.util.GregorianCalendar(2024, 4, 1, 12, 0, 0);
        assertEquals(local.getTimeInMillis() + 250, ((java.util.Date) answer.get("fraction")).getTime());
    }

    @Test
    public void faultIsThrown() throws Exception {
        // A fault reply without an XML declaration; its faultString must become the message of the
        // thrown ValidationException.
        XmlRpcClient client = new XmlRpcClient(InEmulator.serve("<methodResponse><fault><value><struct>"
                + "<member><name>faultCode</name><value><i4>2</i4></value></member>"
                + "<member><name>faultString</name><value><string>pair not available</string></value></member>"
                + "</struct></value></fault></methodResponse>"));
        try {
            client.callMethod("translate.getTranslation", request());
            fail("a fault was returned as a value");
        } catch (ValidationException fault) {
            assertEquals("pair not available", fault.getMessage());
        }
    }

    @Test
    public void failedCallDoesNotReturnThePreviousAnswer() throws Exception {
        XmlRpcClient client = new XmlRpcClient(InEmulator.serve(response("<string>first</string>")));
        assertEquals("first", client.callMethod("translate.getTranslation", request()));
        // Replaces the reply while the same client is kept; the HTML is not a methodResponse, so
        // the call must throw IOException instead of returning the "first" answer held from the
        // previous call.
        InEmulator.serve("<html>not xml-rpc</html>");
        try {
            Object stale = client.callMethod("translate.getTranslation", request());
            fail("a failed call returned " + stale);
        } catch (java.io.IOException expected) {
        }
    }
}
