/*
 * Calls the app's TranslateService directly against the local server, started once for the class,
 * and checks the phone's messaging. The service tests cover an English to Spanish text, speech
 * that must look like MP3, and an urd to hin picture that decodes at the requested size. The
 * messaging test sends one text message that must land in the outbox, while a short code must be
 * refused. Each service call builds a fresh TranslateService and loads its configuration first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.ImageSettings;
import com.seltera.j2me.translate.ui.InEmulator;

/** The app's TranslateService and the phone's messaging against the stand-ins in stubs/. */
@RunWith(InEmulator.class)
public class StandInTest {

    @BeforeClass
    public static void startServer() throws IOException {
        InEmulator.startServer();
    }

    private static TranslateService service() throws Exception {
        TranslateService service = new TranslateService();
        // The configuration is loaded before any request; the app's configuration.xml is where
        // serverUrl lives.
        service.loadConfiguration();
        return service;
    }

    @Test
    public void translatesEnglishToSpanish() throws Exception {
        assertEquals("Buenos d\u00edas", service().translate("eng", "spa", "Good morning").getTranslation());
    }

    @Test
    public void speechComesAsMp3() throws Exception {
        byte[] mp3 = service().translateWithSpeech("eng", "spa", "Good morning").getAudioData();
        // Either an ID3 tag at the start, or an MPEG frame sync: 0xFF followed by a byte with its
        // top three bits set.
        boolean id3 = mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3';
        boolean frame = (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0;
        // More than 1000 bytes rules out an empty or tiny answer.
        assertTrue("not MP3", mp3.length > 1000 && (id3 || frame));
    }

    @Test
    public void imageOfUrduToHindiIsAPng() throws Exception {
        SpokenPhrase phrase = service().translateWithImage("urd", "hin", "\u0622\u067e \u06a9\u06cc\u0633\u06d2 \u06c1\u06cc\u06ba",
                new ImageSettings(160, 40, 20, 0x000000, 0xffffff));
        assertEquals("\u0906\u092a \u0915\u0948\u0938\u0947 \u0939\u0948\u0902", phrase.getTranslation());
        // The picture bytes arrive through getSpokenAudio.
        byte[] png = phrase.getSpokenAudio();
        Image image = Image.createImage(png, 0, png.length);
        assertEquals(160, image.getWidth());
        assertEquals(40, image.getHeight());
    }

    @Test
    public void textMessageLandsInTheOutboxAndShortCodesAreRefused() throws Exception {
        // The outbox is counted first, since earlier tests may have left messages there.
        int before = count(InEmulator.outbox());
        MessageConnection connection = (MessageConnection) Connector.open("sms://+441234567890");
        try {
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setPayloadText("Hola");
            connection.send(message);
        } finally {
            connection.close();
        }
        assertEquals(before + 1, count(InEmulator.outbox()));

        MessageConnection premium = (MessageConnection) Connector.open("sms://12345");
        try {
            TextMessage message = (TextMessage) premium.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText("PAY 1");
            premium.send(message);
            fail("a premium short code was billed");
        } catch (IOException refused) {
        } finally {
            premium.close();
        }
        // The refused message adds no file.
        assertEquals(before + 1, count(InEmulator.outbox()));
    }

    private static int count(File folder) {
        String[] names = folder.list();
        // list gives null for a missing or unreadable folder, counted as zero.
        return names == null ? 0 : names.length;
    }
}
