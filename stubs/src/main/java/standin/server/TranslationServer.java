/*
 * Stand-in for the translation server the app calls: XML-RPC over HTTP on localhost, port 9077
 * unless the first argument names another (0 picks a free one). The protocol library does the
 * XML-RPC; the work is handed on to the host's programs: Apertium translates, espeak-ng and
 * lame speak (MP3), java.awt draws the text (PNG). Methods and answers (all structs):
 *   translate.getTranslation(request)                   {translatedText}
 *   translate.getTranslationAndImage(request)           {translatedText, imageBinary}
 *   translate.getTranslationAndSpeech(request)          {translatedText, speechBinary}
 *   translate.getTranslationAndSpeechAndImage(request)  {translatedText, speechBinary, imageBinary}
 *   translate.getSupportedTranslationsXml()             {supportedTranslationsXml, supportedSpeechesXml}
 *   translate.reportTranslationQuality(report)          {} and a line in the quality log
 * The quality log is the file named by the system property translation.qualityLog (default
 * translation-quality.log under java.io.tmpdir). A request it can't serve gets a fault:
 * 1 bad request, 2 language pair or speech not available, 3 a program failed.
 */
package standin.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcErrorLogger;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.webserver.WebServer;

public final class TranslationServer implements XmlRpcHandlerMapping, XmlRpcHandler {
    public static final int DEFAULT_PORT = 9077;
    /** The system property naming the quality log file. */
    public static final String QUALITY_LOG_PROPERTY = "translation.qualityLog";
    /** The app's language codes; pairs and speech outside them are not offered. */
    static final String[] LANGUAGES = {"eng", "spa", "urd", "hin"};

    static final int BAD_REQUEST = 1;
    static final int NOT_AVAILABLE = 2;
    static final int FAILED = 3;

    private final WebServer web;

    private TranslationServer(int port) {
        web = new WebServer(port, InetAddress.getLoopbackAddress());
        XmlRpcStreamServer server = web.getXmlRpcServer();
        XmlRpcServerConfigImpl config = new XmlRpcServerConfigImpl();
        config.setEnabledForExtensions(false);
        config.setEnabledForExceptions(false);
        config.setContentLengthOptional(false);
        server.setConfig(config);
        server.setTypeFactory(new TaggedStrings(server));
        server.setHandlerMapping(this);
        server.setErrorLogger(new XmlRpcErrorLogger() {
            public void log(String message, Throwable error) {
                log(message);
            }

            public void log(String message) {
                System.err.println("[translation server] fault: " + message);
            }
        });
    }

    /** Starts a server on the port (0: any free port); stop() ends it. */
    public static TranslationServer start(int port) throws IOException {
        TranslationServer server = new TranslationServer(port);
        server.web.start();
        return server;
    }

    public int getPort() {
        return web.getPort();
    }

    public void stop() {
        web.shutdown();
    }

    public static void main(String[] args) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        TranslationServer server = start(port);
        System.out.println("Translation server stand-in at http://localhost:" + server.getPort()
                + "/");
    }

    public XmlRpcHandler getHandler(String method) throws XmlRpcNoSuchHandlerException {
        if (method.startsWith("translate.getTranslation")
                || method.equals("translate.getSupportedTranslationsXml")
                || method.equals("translate.reportTranslationQuality")) {
            return this;
        }
        throw new XmlRpcNoSuchHandlerException("no method " + method);
    }

    public Object execute(XmlRpcRequest request) throws XmlRpcException {
        String method = request.getMethodName();
        try {
            if (method.equals("translate.getSupportedTranslationsXml")) {
                return Supported.answer();
            }
            Map params = struct(request);
            if (method.equals("translate.reportTranslationQuality")) {
                return report(params);
            }
            if (method.equals("translate.getTranslation")) {
                return translate(params, false, false);
            }
            if (method.equals("translate.getTranslationAndImage")) {
                return translate(params, false, true);
            }
            if (method.equals("translate.getTranslationAndSpeech")) {
                return translate(params, true, false);
            }
            if (method.equals("translate.getTranslationAndSpeechAndImage")) {
                return translate(params, true, true);
            }
            throw new XmlRpcException(BAD_REQUEST, "no method " + method);
        } catch (IOException e) {
            throw new XmlRpcException(FAILED, e.getMessage());
        }
    }

    private static Hashtable translate(Map params, boolean speech, boolean image)
            throws XmlRpcException, IOException {
        String from = text(params, "fromLanguage");
        String to = text(params, "toLanguage");
        String source = text(params, "sourceText");
        number(params, "translationQuality", 1, 1, 3); // checked, but Apertium has one quality
        int speed = number(params, "speechSpeed", 4, 1, 9);
        if (!isAppLanguage(from) || !isAppLanguage(to) || !Apertium.hasMode(from, to)) {
            throw new XmlRpcException(NOT_AVAILABLE, "no translation " + from + "-" + to);
        }
        if (speech && !Speech.speaks(to)) {
            throw new XmlRpcException(NOT_AVAILABLE, "no speech in " + to);
        }
        Hashtable answer = new Hashtable();
        String translated = Apertium.translate(from, to, source);
        answer.put("translatedText", translated);
        if (speech) {
            answer.put("speechBinary", Speech.mp3(to, translated, speed));
        }
        if (image) {
            answer.put("imageBinary", TextPicture.png(translated,
                    number(params, "imageWidth", 240, 1, 3000),
                    number(params, "imageHeight", 80, 1, 3000),
                    number(params, "fontHeight", 16, 1, 1000),
                    number(params, "fontColor", 0x000000, 0, 0xFFFFFF),
                    number(params, "imageBGColor", 0xFFFFFF, 0, 0xFFFFFF)));
        }
        return answer;
    }

    private static Hashtable report(Map params) throws XmlRpcException, IOException {
        String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()) + "\t"
                + oneLine(text(params, "fromLanguage")) + "\t" + oneLine(text(params, "toLanguage"))
                + "\t" + oneLine(text(params, "sourceText")) + "\t"
                + oneLine(text(params, "translatedText")) + "\n";
        synchronized (TranslationServer.class) {
            OutputStream out = new FileOutputStream(qualityLog(), true);
            try {
                out.write(line.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return new Hashtable();
    }

    /** The quality log file. */
    public static File qualityLog() {
        String name = System.getProperty(QUALITY_LOG_PROPERTY);
        if (name == null || name.length() == 0) {
            return new File(System.getProperty("java.io.tmpdir"), "translation-quality.log");
        }
        return new File(name);
    }

    static boolean isAppLanguage(String code) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static Map struct(XmlRpcRequest request) throws XmlRpcException {
        if (request.getParameterCount() != 1 || !(request.getParameter(0) instanceof Map)) {
            throw new XmlRpcException(BAD_REQUEST, "expected one struct parameter");
        }
        return (Map) request.getParameter(0);
    }

    private static String text(Map params, String name) throws XmlRpcException {
        Object value = params.get(name);
        if (!(value instanceof String)) {
            throw new XmlRpcException(BAD_REQUEST, "missing string " + name);
        }
        return (String) value;
    }

    /** An int member between low and high; absent gives the default. */
    private static int number(Map params, String name, int absent, int low, int high)
            throws XmlRpcException {
        Object value = params.get(name);
        if (value == null) {
            return absent;
        }
        int n;
        try {
            n = value instanceof Number ? ((Number) value).intValue()
                    : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new XmlRpcException(BAD_REQUEST, name + " is not a number");
        }
        if (n < low || n > high) {
            throw new XmlRpcException(BAD_REQUEST, name + " " + n + " is not in " + low + ".."
                    + high);
        }
        return n;
    }

    private static String oneLine(String text) {
        return text.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }
}
