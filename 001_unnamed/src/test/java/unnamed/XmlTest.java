/*
 * Reads XML with XmlReader into an XmlDocument and writes documents back out through XmlWriter.
 * The tests check that entity and character references, CDATA, comments and empty elements are
 * handled, and that output escapes what it must, so parsed text comes out unchanged. They also
 * check that malformed input fails and that the event stream ends in a repeating end-of-document
 * event. One test calls the private loaders of Localizer and PropertyFile by reflection to check
 * CR-LF lines with a continued value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.InEmulator;

/** The XML the app stores and exchanges: read with XmlReader, written with XmlWriter. */
@RunWith(InEmulator.class)
public class XmlTest {

    private static XmlDocument parse(String xml) throws IOException {
        XmlDocument doc = new XmlDocument();
        doc.parse(new XmlReader(new StringReader(xml)));
        return doc;
    }

    /**
     * Encodes and decodes as UTF-8 on both sides, so non-ASCII text compares as characters rather
     * than platform-default bytes.
     */
    private static String write(MarkupDocument doc) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doc.write(new XmlWriter(new OutputStreamWriter(bytes, "UTF-8")));
        return new String(bytes.toByteArray(), "UTF-8");
    }

    @Test
    public void readsElementsAttributesAndText() throws IOException {
        // The declaration and comment must be skipped so group is the root; &#233; is decimal é,
        // &#x41; is hex A, and with no whitespace between the elements the root has exactly three
        // children.
        XmlDocument doc = parse("<?xml version=\"1.0\"?>\n<!-- phrases -->\n"
                + "<group name=\"caf&#233; &amp; bar\"><phrase>a &lt;b&gt; &#x41;</phrase>"
                + "<empty/><raw><![CDATA[<x>&amp;]]></raw></group>");
        XmlElement root = doc.getRootElement();
        assertEquals("group", root.getName());
        assertEquals("name", root.getParam(0).getName());
        assertEquals("caf\u00e9 & bar", root.getParam(0).getValue());
        assertEquals(3, root.childCount());
        assertEquals("a <b> A", ((XmlElement) root.getChild(0)).getText());
        assertEquals("empty", ((XmlElement) root.getChild(1)).getName());
        assertEquals(0, ((XmlElement) root.getChild(1)).childCount());
        // CDATA text is kept literally: the &amp; inside it is not decoded.
        assertEquals("<x>&amp;", ((XmlElement) root.getChild(2)).getText());
    }

    @Test
    public void writesWhatItReads() throws IOException {
        String xml = "<settings pair=\"eng-spa\"><speed>4</speed><note>a &lt; b &amp; c</note><none/></settings>";
        assertEquals(xml, write(parse(xml)));

        XmlDocument built = new XmlDocument();
        XmlElement root = built.createElement(null, "root");
        // The quotes in the attribute value must be written as &quot; and the > in the text as
        // &gt;, as the expected string shows.
        root.putParam(new NamedValue("", "q", "\"1\""));
        root.addChild(128, "x>y");
        built.addChild(4, root);
        assertEquals("<root q=\"&quot;1&quot;\">x&gt;y</root>", write(built));
    }

    @Test
    public void rejectsMalformedXml() {
        // Cases in order: crossed tags, unclosed root, unquoted attribute, unknown entity, wrong
        // end tag, a repeated attribute on an unclosed tag, and empty input. Both IOException and
        // RuntimeException count as rejection, so the failure may come from parse or from the
        // calls that follow it.
        String[] bad = {"<a><b></a>", "<a>", "<a x=1></a>", "<a>&nosuch;</a>", "<a></b>", "<a x=\"1\" x=\"2\"", ""};
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]).getRootElement().getName();
                fail("accepted " + bad[i]);
            } catch (IOException expected) {
            } catch (RuntimeException expected) {
            }
        }
    }

    /** Both property readers, given CR-LF line ends and a value continued on the next line. */
    @Test
    public void crLfLinesKeepAContinuedValueWhole() throws Exception {
        // The backslash comes just before CR-LF, so the loader must treat CR-LF as the line end
        // and drop the next line's leading spaces; "one " followed by "two" gives "one two".
        String text = "# texts\r\nT_CRLF_JOINED=one \\\r\n    two\r\nT_CRLF_NEXT=three\r\n";

        Localizer.getMessage("C_OK");
        // loadProperties is private and static, so it is invoked with a null target, while
        // PropertyFile.load below needs the instance.
        java.lang.reflect.Method load = Localizer.class.getDeclaredMethod("loadProperties", java.io.InputStream.class);
        load.setAccessible(true);
        load.invoke(null, new java.io.ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        assertEquals("one two", Localizer.getMessage("T_CRLF_JOINED"));
        assertEquals("three", Localizer.getMessage("T_CRLF_NEXT"));

        PropertyFile file = new PropertyFile("/messages.properties");
        load = PropertyFile.class.getDeclaredMethod("load", java.io.InputStream.class);
        load.setAccessible(true);
        load.invoke(file, new java.io.ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        assertEquals("one two", file.getString("T_CRLF_JOINED"));
        assertEquals("three", file.getString("T_CRLF_NEXT"));
    }

    @Test
    public void endOfDocumentRepeats() throws IOException {
        XmlReader reader = new XmlReader(new StringReader("<a/>"));
        // After <a/> has given its three events, the reader must keep returning the same final
        // type instead of throwing or returning something else.
        assertEquals(64, reader.nextEvent().getEventType());
        assertEquals(16, reader.nextEvent().getEventType());
        assertEquals(8, reader.nextEvent().getEventType());
        assertEquals(8, reader.nextEvent().getEventType());
    }
}
