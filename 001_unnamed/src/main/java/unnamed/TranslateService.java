/*
 * Keeps the user's translation quality and speech speed, the supported language lists, translation
 * licenses and phrase groups, and talks to an XML-RPC server through XmlRpcClient. The public
 * translate methods hand the current quality and speed to private fetch methods, which build a
 * one-hashtable parameter list with buildRequestParams, call the server through callServer and
 * wrap fields of the hashtable reply in a SpokenPhrase. loadConfiguration reads the bundled
 * configuration.xml, lets copies kept in RMS record stores override the language data and rebuilds
 * the phrase table; saveSettings writes phrases, licenses and speeches back to those stores.
 * parseSupportedSpeeches marks licenses as registered, so it has to run after the licenses it
 * should affect have been parsed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import com.seltera.j2me.translate.ui.ImageSettings;

public final class TranslateService {

    /**
     * Phrase groups keyed by group name; filled lazily by getPhraseTable and rebuilt from bundled
     * files and the phrases record store in loadConfiguration.
     */
    private Hashtable phrases;
    /**
     * Language ids from the configuration's supportedLanguages element; each one names a bundled
     * phrases file that loadBundledPhrases tries to read.
     */
    private String[] supportedLanguages;
    /**
     * Kept equal to xmlRpcClient's URL by the constructor and loadConfiguration; each fetch method
     * refuses to run while it is null.
     */
    private String serverUrl;

    private LicenseManager listener;
    private Vector listeners = new Vector();

    private static ImageSettings defaultImageSettings = null; // Default settings for images

    private XmlRpcClient xmlRpcClient;

    /**
     * Speech language ids, replaced wholesale each time parseSupportedSpeeches runs.
     */
    private String[] supportedSpeeches;
    /**
     * Licenses parsed from supportedTranslations XML; parseSupportedSpeeches flags those whose
     * target language has a matching speech id.
     */
    private TranslationLicense[] translationLanguages;
    // Notification of changes in data
    public final static int SERVER_URL_CHANGED = 1;
    /**
     * Action codes handed to notifyListeners by the setters, the parse methods and the server URL
     * update in loadConfiguration.
     */
    public final static int TRANSLATION_QUALITY_CHANGED = 2;
    public final static int SPEECH_SPEED_CHANGED = 3;
    public final static int TRANSLATION_LANGUAGES_CHANGED = 4;
    public final static int SPEECH_LANGUAGES_CHANGED = 5;
    public final static int SUPPORTED_LANGUAGES_CHANGED = 6;

    // The selected translation quality and speech speed for this user
    private int translationQuality = 1;
    /**
     * Both defaults sit inside the ranges buildRequestParams enforces: quality 1 to 3, speed 1 to
     * 9.
     */
    private int speechSpeed = 4;

    /**
     * Starts every array empty so loops and lookups work before loadConfiguration or
     * refreshSupportedLanguages run, and points the client at a built-in URL that a serverUrl
     * entry in the configuration replaces.
     */
    public TranslateService() {
        supportedLanguages = new String[0];
        translationLanguages = new TranslationLicense[0];
        supportedSpeeches = new String[0];
        serverUrl = "http://translate.example:9077";
        xmlRpcClient = new XmlRpcClient(serverUrl);
        this.phrases = new Hashtable();
        listener = new LicenseManager(this);
    }

    /**
     * Looks up S_LANGUAGE_ plus the upper-cased id, so "de" reads S_LANGUAGE_DE; the raw id is
     * returned instead when the result is the "???" string constant itself, compared by reference,
     * and a null id throws NullPointerException from toUpperCase.
     */
    public static String localizeLanguage(String id) {
        String text = Messages.getMessage("S_LANGUAGE_" + id.toUpperCase());
        if (text == "???") {
            return id;
        }
        return text;
    }

    // ----------------------- Data Loaded From Server -----------------------
    public final TranslationLicense[] getTranslationLanguages() {
        return translationLanguages;
    }

    // ----------------------- Translation and Speech Quality
    // -----------------------
    public final int getTranslationQuality() {
        return translationQuality;
    }

    /**
     * Stores any value; the 1 to 3 range is only checked in buildRequestParams, so a bad quality
     * surfaces as IllegalArgumentException on the next translate call rather than here.
     */
    public final void setTranslationQuality(int quality) {
        this.translationQuality = quality;
        notifyListeners(TRANSLATION_QUALITY_CHANGED);
    }

    public final int getSpeechSpeed() {
        return this.speechSpeed;
    }

    /**
     * Also unchecked here; because every fetch method sends the speed, an out-of-range value such
     * as 0 makes even plain translate fail with IllegalArgumentException.
     */
    public final void setSpeechSpeed(int speed) {
        this.speechSpeed = speed;
        notifyListeners(SPEECH_SPEED_CHANGED);
    }

    // ----------------------- Phrase Management -----------------------
    public final PhraseGroup getPhraseTable(String phraseName) {
        if (phrases.containsKey(phraseName) == false) {
            phrases.put(phraseName, new PhraseGroup(phraseName));
        }
        return (PhraseGroup) phrases.get(phraseName);
    }

    // ----------------------- Server Interaction -----------------------
    public final LicenseManager getListener() {
        return listener;
    }

    private void notifyListeners(int action) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i);
        }
    }

    /**
     * Packs the request into one Hashtable inside a one-element Vector, the single struct
     * parameter the server methods take. -1 for quality, speed or any image field leaves that key
     * out; other out-of-range values throw IllegalArgumentException before any network call.
     * Example: quality 2 and speed -1 give only fromLanguage, toLanguage, sourceText and
     * translationQuality, while speed 10 throws. A null language or source text makes
     * Hashtable.put throw NullPointerException.
     */
    private static Vector buildRequestParams(String fromLanguage,
            String toLanguage,
            String sourceText,
            int translationQuality,
            int speechSpeed,
            ImageSettings imageSettings) {
        Vector paramList = new Vector();
        Hashtable requestData = new Hashtable();
        requestData.put("fromLanguage", fromLanguage);
        requestData.put("toLanguage", toLanguage);
        requestData.put("sourceText", sourceText);
        if (translationQuality != -1) {
            if ((translationQuality < 1) || (translationQuality > 3)) {
                throw new IllegalArgumentException("Translation quality "
                        + translationQuality
                        + " is invalid. ");
            }
            requestData.put("translationQuality", new Integer(translationQuality));
        }
        if (speechSpeed != -1) {
            if ((speechSpeed < 1) || (speechSpeed > 9)) {
                throw new IllegalArgumentException("Speech speed " + speechSpeed
                        + " is invalid. ");
            }
            requestData.put("speechSpeed", new Integer(speechSpeed));
        }
        // A null imageSettings skips all image keys; the text-only and speech-only fetches pass
        // null here.
        if (imageSettings != null) {
            if (imageSettings.imageWidth != -1) {
                if ((imageSettings.imageWidth < 1) || (imageSettings.imageWidth > 3000)) {
                    throw new IllegalArgumentException("Image width " + imageSettings.imageWidth + " is invalid. ");
                }
                requestData.put("imageWidth", new Integer(imageSettings.imageWidth));
            }
            if (imageSettings.imageHeight != -1) {
                if ((imageSettings.imageHeight < 1) || (imageSettings.imageHeight > 3000)) {
                    throw new IllegalArgumentException("Image height " + imageSettings.imageHeight + " is invalid. ");
                }
                requestData.put("imageHeight", new Integer(imageSettings.imageHeight));
            }
            if (imageSettings.fontHeight != -1) {
                if ((imageSettings.fontHeight < 1) || (imageSettings.fontHeight > 1000)) {
                    throw new IllegalArgumentException("Font height " + imageSettings.fontHeight + " is invalid. ");
                }
                requestData.put("fontHeight", new Integer(imageSettings.fontHeight));
            }
            if (imageSettings.fontColor != -1) {
                // Colors accept 0 through 16777215, the largest 24-bit value, so 0xFFFFFF passes
                // and 0x1000000 throws.
                if ((imageSettings.fontColor < 0) || (imageSettings.fontColor > 16777215)) {
                    throw new IllegalArgumentException("Font color " + imageSettings.fontColor + " is invalid. ");
                }
                requestData.put("fontColor", new Integer(imageSettings.fontColor));
            }
            if (imageSettings.imageBGColor != -1) {
                if ((imageSettings.imageBGColor < 0) || (imageSettings.imageBGColor > 16777215)) {
                    throw new IllegalArgumentException("Image backgrund color " + imageSettings.imageBGColor + " is invalid. ");
                }
                requestData.put("imageBGColor", new Integer(imageSettings.imageBGColor));
            }
        }

        paramList.addElement(requestData);

        return paramList;
    }

    /**
     * Returns the reply only when it is a non-null Hashtable, which lets every caller cast it to
     * Hashtable without another check.
     */
    private Object callServer(String methodName,
            Vector parameters) throws IOException, ValidationException, TranslateException {
        Object response;
        try {
            response = xmlRpcClient.callMethod(methodName, parameters);
            if (response == null) {
                throw new TranslateException(Messages.getMessage("E_NULL_SERVER_RESPONSE"));
            }
            if (!(response instanceof Hashtable)) {
                throw new TranslateException(Messages.getMessage("E_BAD_SERVER_RESPONSE"));
            }
            return response;
        } catch (IOException e) {
            throw e;
        } catch (ValidationException ve) {
            throw ve;
        } catch (TranslateException te) {
            // Rethrows the TranslateExceptions raised just above for null or non-Hashtable
            // replies, which the generic catch below would otherwise wrap.
            throw te;
        } catch (Exception e) {
            // Any other failure from the client becomes an unchecked RuntimeException whose
            // message appends the exception's text to the localized prefix.
            throw new RuntimeException(Messages.getMessage("E_XMLRPC_EXECUTE_FAILED") + e);
        }
    }

    /*
     * Fetches a translation from the server. It returns a SpokenPhrase object
     * without speech or image data. This method is private; use one of the
     * public translate methods instead.
     */
    private SpokenPhrase fetchTranslation(String fromLanguage,
            String toLanguage,
            String sourceText,
            int translationQuality) throws IOException, ValidationException, TranslateException {

        // Checked before the request is built, so a null URL fails with IllegalStateException
        // ahead of any parameter validation.
        if (serverUrl == null) {
            throw new IllegalStateException("Server URL is not defined");
        }
        // Sends this.speechSpeed even though no speech comes back, so the speed range check
        // applies to plain translation as well.
        Object response = callServer("translate.getTranslation",
                buildRequestParams(fromLanguage,
                toLanguage,
                sourceText,
                translationQuality,
                this.speechSpeed,
                null));
        String translatedText = null;
        try {
            // A translatedText value that is not a String fails the cast and becomes
            // TranslateException; a missing key just leaves translatedText null.
            translatedText = (String) ((Hashtable) response).get("translatedText");
        } catch (Exception e) {
            throw new TranslateException(Messages.getMessage("E_SERVER_RESPONSE_FORMAT_INVALID"), e);
        }
        // Passes null in the last slot, the one fetchTranslationWithImage fills with image bytes.
        return new SpokenPhrase(fromLanguage,
                toLanguage,
                sourceText,
                translatedText,
                translationQuality,
                null);
    }

    /**
     * Same flow as fetchTranslation but calls translate.getTranslationAndImage with the image
     * settings and also reads imageBinary; a reply without imageBinary yields a phrase whose image
     * is null.
     */
    private SpokenPhrase fetchTranslationWithImage(String fromLanguage,
            String toLanguage,
            String sourceText,
            int translationQuality,
            int speechSpeed,
            ImageSettings imageSettings) throws IOException, ValidationException, TranslateException {

        if (serverUrl == null) {
            throw new IllegalStateException("Server URL is not defined");
        }
        Object response = callServer("translate.getTranslationAndImage",
                buildRequestParams(fromLanguage,
                toLanguage,
                sourceText,
                translationQuality,
                speechSpeed,
                imageSettings));
        String translatedText = null;
        byte[] imageBinary = null;
        try {
            translatedText = (String) ((Hashtable) response).get("translatedText");
            imageBinary = (byte[]) ((Hashtable) response).get("imageBinary");
        } catch (Exception e) {
            throw new TranslateException(Messages.getMessage("E_SERVER_RESPONSE_FORMAT_INVALID"), e);
        }
        return new SpokenPhrase(fromLanguage,
                toLanguage,
                sourceText,
                translatedText,
                translationQuality,
                imageBinary);

    }

    /*
     * Fetches a translation and its speech from the server. It returns a
     * SpokenPhrase object with the speech data set. This method is private;
     * use one of the public translate methods instead.
     */
    private SpokenPhrase fetchTranslationWithSpeech(String fromLanguage,
            String toLanguage,
            String sourceText,
            int translationQuality,
            int speechSpeed) throws IOException, ValidationException, TranslateException {

        if (serverUrl == null) {
            throw new IllegalStateException(Messages.getMessage("E_SERVER_URL_UNDEFINED"));
        }
        Object response = callServer("translate.getTranslationAndSpeech",
                buildRequestParams(fromLanguage,
                toLanguage,
                sourceText,
                translationQuality,
                speechSpeed,
                null));
        String translatedText = null;
        byte[] speechBinary = null;
        try {
            translatedText = (String) ((Hashtable) response).get("translatedText");
            speechBinary = (byte[]) ((Hashtable) response).get("speechBinary");
        } catch (Exception e) {
            throw new TranslateException(Messages.getMessage("E_SERVER_RESPONSE_FORMAT_INVALID"), e);
        }
        // Uses the seven-argument constructor with speech bytes and a null image, where
        // fetchTranslationWithSpeechAndImage passes both byte arrays.
        return new SpokenPhrase(fromLanguage,
                toLanguage,
                sourceText,
                translatedText,
                translationQuality,
                speechBinary,
                null);

    }

    /*
     * Fetches a translation with its speech and image from the server. It
     * returns a SpokenPhrase object with the speech and image data set. This
     * method is private; use one of the public translate methods instead.
     */

    private SpokenPhrase fetchTranslationWithSpeechAndImage(String fromLanguage,
            String toLanguage,
            String sourceText,
            int translationQuality,
            int speechSpeed,
            ImageSettings imageSettings) throws IOException, ValidationException, TranslateException {
        if (serverUrl == null) {
            throw new IllegalStateException(Messages.getMessage("E_SERVER_URL_UNDEFINED"));
        }
        // Reads all three fields from one reply; any failed cast among them is reported as the
        // same format-invalid TranslateException.
        Object response = callServer("translate.getTranslationAndSpeechAndImage",
                buildRequestParams(fromLanguage,
                toLanguage,
                sourceText,
                translationQuality,
                speechSpeed,
                imageSettings));
        String translatedText = null;
        byte[] speechBinary = null;
        byte[] imageBinary = null;
        try {
            translatedText = (String) ((Hashtable) response).get("translatedText");
            speechBinary = (byte[]) ((Hashtable) response).get("speechBinary");
            imageBinary = (byte[]) ((Hashtable) response).get("imageBinary");

        } catch (Exception e) {
            throw new TranslateException(Messages.getMessage("E_SERVER_RESPONSE_FORMAT_INVALID"), e);
        }
        return new SpokenPhrase(fromLanguage,
                toLanguage,
                sourceText,
                translatedText,
                translationQuality,
                speechBinary,
                imageBinary);
    }

    /*
     * Translates the text. This kind of translation does not include speech
     * and images.
     */
    public final SpokenPhrase translate(String fromLanguage,
            String toLanguage,
            String sourceText) throws IOException, ValidationException, TranslateException {
        // Fetch translation
        return fetchTranslation(fromLanguage,
                toLanguage,
                sourceText,
                this.translationQuality);
    }

    /*
     * Translates the text. This kind of translation includes only an image of
     * the phrase.
     */

    public final SpokenPhrase translateWithImage(String fromLanguage,
            String toLanguage,
            String sourceText,
            ImageSettings imageSettings) throws IOException, ValidationException, TranslateException {
        // Quality and speed come from the service's current settings; only the image settings vary
        // per call.
        return fetchTranslationWithImage(fromLanguage,
                toLanguage,
                sourceText,
                this.translationQuality,
                this.speechSpeed,
                imageSettings);
    }

    /*
     * Translates the text. This kind of translation includes only a speech of
     * the phrase.
     */
    public final SpokenPhrase translateWithSpeech(String fromLanguage,
            String toLanguage,
            String sourceText) throws IOException, ValidationException, TranslateException {

        return fetchTranslationWithSpeech(fromLanguage,
                toLanguage,
                sourceText,
                this.translationQuality,
                this.speechSpeed);

    }

    /*
     * Translates the text. This kind of translation includes a speech and an
     * image of the phrase.
     */
    public final SpokenPhrase translateWithSpeechAndImage(String fromLanguage,
            String toLanguage,
            String sourceText,
            ImageSettings imageSettings) throws IOException, ValidationException, TranslateException {
        return fetchTranslationWithSpeechAndImage(fromLanguage,
                toLanguage,
                sourceText,
                this.translationQuality,
                this.speechSpeed,
                imageSettings);
    }

    /**
     * Replaces the translation licenses and the speech list with the server's; supportedLanguages
     * is left as loaded, and nothing reaches the record stores until saveSettings runs.
     */
    public final void refreshSupportedLanguages() throws IOException, ValidationException, TranslateException {
        try {
            // Any failure opening or closing this connection is swallowed, so the XML-RPC call
            // below runs whatever happens here.
            HttpConnection connection = (HttpConnection) Connector.open(xmlRpcClient.getUrl());
            connection.close();
        } catch (Exception exception) {
            // Ignored
        }

        // Exceptions from callServer propagate unchanged, since this call sits outside the try
        // below.
        Object response = callServer("translate.getSupportedTranslationsXml",
                new Vector());
        try {
            // If either key is missing, the null string makes getBytes throw and the catch turns
            // that into TranslateException; getBytes and InputStreamReader both use the platform
            // default encoding.
            String supportedTranslationsXml =
                    (String) ((Hashtable) response).get("supportedTranslationsXml");
            String supportedSpeechesXml =
                    (String) ((Hashtable) response).get("supportedSpeechesXml");

            XmlDocument doc = new XmlDocument();
            doc.read(new XmlReader(new InputStreamReader(new ByteArrayInputStream(supportedTranslationsXml.getBytes()))));
            // Licenses are parsed first so that parseSupportedSpeeches sets registration on the
            // new license objects, not on the ones being replaced.
            parseTranslationLanguages(doc.getRootElement());

            doc = new XmlDocument();
            doc.read(new XmlReader(new InputStreamReader(new ByteArrayInputStream(supportedSpeechesXml.getBytes()))));
            parseSupportedSpeeches(doc.getRootElement());

        } catch (Exception e) {
            throw new TranslateException(Messages.getMessage("E_SERVER_RESPONSE_FORMAT_INVALID"), e);
        }
    }

    // Reports a translation to the server
    public final void reportTranslationQuality(SpokenPhrase phrase) throws IOException, ValidationException, TranslateException {
        Vector parameters = new Vector();
        Hashtable map = new Hashtable();

        map.put("fromLanguage", phrase.getSourceText());
        map.put("toLanguage", phrase.getTargetText());
        map.put("sourceText", phrase.getPhonetic());
        map.put("translatedText", phrase.getTranslation());
        parameters.addElement(map);

        // The reply is checked by callServer but otherwise discarded.
        callServer("translate.reportTranslationQuality", parameters);
    }

    /**
     * Depends on supportedLanguages being set, so with the array still empty it loads nothing. For
     * language "en" it reads the resource /phrases_en.xml and merges it into the group named
     * inside the parsed file, not by the language id.
     */
    private void loadBundledPhrases() {
        Class runtimeClass = Runtime.getRuntime().getClass();
        PhraseGroup phraseGroup;
        for (int i = 0; i < supportedLanguages.length; i++) {
            try {
                InputStream stream = runtimeClass.getResourceAsStream("/phrases_"
                        + supportedLanguages[i] + ".xml");
                // A language without a bundled file is skipped like one whose file fails to load.
                if (stream == null) {
                    throw new IOException("no bundled phrase file");
                }
                phraseGroup = PhraseGroup.parse(new InputStreamReader(stream), true);
                getPhraseTable(phraseGroup.getName()).mergeGroup(phraseGroup);
            } catch (IOException e) {
                System.out.println("Phrases for the language " + supportedLanguages[i]
                        + " could not be loaded");
            }
        }
    }

    /**
     * Merges every record of the phrases store on top of the groups already loaded; saveSettings
     * writes one record per group.
     */
    private void loadStoredPhrases() throws RecordStoreException {
        try {
            // Opened without create, so a missing store throws RecordStoreNotFoundException, which
            // the outer catch treats as nothing stored.
            RecordStore store = RecordStore.openRecordStore("phrases", false);
            try {
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    // A record that fails to read or parse is printed and skipped; the remaining
                    // records still merge.
                    try {
                        PhraseGroup phraseGroup =
                                PhraseGroup.parse(new InputStreamReader(new ByteArrayInputStream(
                                e.nextRecord())),
                                false);
                        getPhraseTable(phraseGroup.getName()).mergeGroup(phraseGroup);
                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } finally {
                // Closing in finally pairs every successful open with a close even when an
                // unchecked exception escapes the loop.
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException nfe) {
        }
    }

    /**
     * Keeps the value of each language child element in document order, skipping non-element nodes
     * and other names, and swaps in a new array; no language children give an empty array.
     */
    private void parseSupportedLanguages(XmlElement messages) {
        XmlElement message;
        Vector newLanguages = new Vector();

        for (int i = 0; i < messages.childCount(); i++) {
            if (messages.getChild(i) instanceof XmlElement) {
                message = (XmlElement) messages.getChild(i);
                if ("language".equals(message.getName())) {
                    newLanguages.addElement(message.getValue());
                }
            }
        }
        this.supportedLanguages = new String[newLanguages.size()];
        newLanguages.copyInto(supportedLanguages);
        notifyListeners(SUPPORTED_LANGUAGES_CHANGED);
    }

    // ------------- TranslateLicense from the Server -----------------------------
    private void parseTranslationLanguages(XmlElement messages) {

        // Builds one TranslationLicense per translationLanguages child; a child whose constructor
        // throws IOException is logged and dropped while the rest are kept, and the old array is
        // replaced either way.
        XmlElement message;
        Vector newLanguages = new Vector();

        for (int i = 0; i < messages.childCount(); i++) {
            try {
                if (messages.getChild(i) instanceof XmlElement) {
                    message = (XmlElement) messages.getChild(i);
                    if ("translationLanguages".equals(message.getName())) {
                        newLanguages.addElement(new TranslationLicense(this, message));
                    }
                }
            } catch (IOException e) {
                System.out.println("Invalid translation language file: " + e);
            }
        }
        this.translationLanguages = new TranslationLicense[newLanguages.size()];
        newLanguages.copyInto(translationLanguages);

        notifyListeners(TRANSLATION_LANGUAGES_CHANGED);
    }

    /**
     * Collects speechLanguage values and sets registered on every current license whose target
     * language equals one, so licenses must already be parsed; flags are only set true here, never
     * cleared. In loadConfiguration the order follows the document's children, so a
     * supportedSpeeches element ahead of supportedTranslations flags licenses that are then
     * replaced.
     */
    private void parseSupportedSpeeches(XmlElement messages) {

        XmlElement message;
        Vector newLanguages = new Vector();

        for (int i = 0; i < messages.childCount(); i++) {
            if (messages.getChild(i) instanceof XmlElement) {
                message = (XmlElement) messages.getChild(i);
                if ("speechLanguage".equals(message.getName())) {
                    newLanguages.addElement(message.getValue());

                    //set the found translationLanguage as registered
                    for (int j = 0; j < translationLanguages.length; j++) {
                        // Matched with equals, so case must agree exactly: "de" does not flag a
                        // license whose target is "DE".
                        if (translationLanguages[j].getToLanguage().equals(message.getValue())) {
                            translationLanguages[j].setRegistered(true);
                        }
                    }

                }
            }
        }
        this.supportedSpeeches = new String[newLanguages.size()];
        newLanguages.copyInto(supportedSpeeches);
        notifyListeners(SPEECH_LANGUAGES_CHANGED);
    }

    /**
     * Serializes each license through its own toXml under a supportedTranslations root;
     * saveSettings stores this and loadConfiguration parses it back.
     */
    private XmlElement buildSupportedTranslationsXml() {
        XmlElement message = new XmlElement();
        message.setName("supportedTranslations");
        for (int i = 0; i < translationLanguages.length; i++) {
            message.addNode(4,
                    translationLanguages[i].toXml());
        }
        return message;
    }

    /**
     * Wraps each speech id in its own speechLanguage element under a supportedSpeeches root, the
     * element name parseSupportedSpeeches looks for.
     */
    private XmlElement buildSupportedSpeechesXml() {
        XmlElement message = new XmlElement();
        XmlElement msg;
        message.setName("supportedSpeeches");
        for (int i = 0; i < supportedSpeeches.length; i++) {
            msg = new XmlElement();
            msg.setName("speechLanguage");
            msg.addNode(128, supportedSpeeches[i]);
            message.addNode(4, msg);
        }
        return message;
    }

    /**
     * Reads /configuration.xml from the resources, then lets the supportedTranslations and
     * supportedSpeeches record stores override those lists, and finally rebuilds the phrase table.
     * Child elements with other names are ignored.
     */
    public final void loadConfiguration() throws IOException, RecordStoreException {
        XmlDocument document;
        XmlElement message;
        TranslateService service;

        service = this;

        Class runtimeClass = Runtime.getRuntime().getClass();
        InputStreamReader reader =
                new InputStreamReader(runtimeClass.getResourceAsStream("/configuration.xml"));
        document = new XmlDocument();
        document.read(new XmlReader(reader));
        message = document.getRootElement();
        // A wrong root aborts with IOException before any setting changes; a root named config
        // ends the message with "not config.".
        if (!"translateConfiguration".equals(message.getName())) {
            throw new IOException("The root element must be named"
                    + " translateConfiguration, not "
                    + message.getName() + ".");
        }
        for (int i = 0; i < message.childCount(); i++) {
            if (message.getChild(i) instanceof XmlElement) {
                XmlElement attribute = (XmlElement) message.getChild(i);
                // Sets the field and the client URL together so the null checks and the requests
                // use the same address.
                if ("serverUrl".equals(attribute.getName())) {
                    String url = attribute.getValue();
                    service.serverUrl = url;
                    service.xmlRpcClient.setUrl(url);
                    service.notifyListeners(SERVER_URL_CHANGED);
                } else if ("supportedLanguages".equals(attribute.getName())) {
                    service.parseSupportedLanguages(attribute);
                } else if ("supportedSpeeches".equals(attribute.getName())) {
                    service.parseSupportedSpeeches(attribute);
                } else if ("supportedTranslations".equals(attribute.getName())) {
                    service.parseTranslationLanguages(attribute);
                }
            }
        }
        // Load supportedTranslations from RMS
        service = this;
        try {
            // Only the first record is read, and saveSettings recreates this store with exactly
            // one record; a missing store leaves the configuration's licenses in place.
            RecordStore store = RecordStore.openRecordStore("supportedTranslations", false);
            try {
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                if (e.hasNextElement()) {
                    reader = new InputStreamReader(new ByteArrayInputStream(e.nextRecord()));
                    document = new XmlDocument();
                    document.read(new XmlReader(reader));
                    service.parseTranslationLanguages(document.getRootElement());
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException nfe) {
            // Ignore; it just doesn't exist yet.
        }
        // Load supportedSpeeches from RMS
        service = this;
        try {
            // Read after the translations store so that speech registration lands on the licenses
            // just loaded from it.
            RecordStore store = RecordStore.openRecordStore("supportedSpeeches", false);
            try {
                RecordEnumeration e = store.enumerateRecords(null, null, false);
                if (e.hasNextElement()) {
                    reader = new InputStreamReader(new ByteArrayInputStream(e.nextRecord()));
                    document = new XmlDocument();
                    document.read(new XmlReader(reader));

                    service.parseSupportedSpeeches(document.getRootElement());
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException nfe) {
            // Ignore; it just doesn't exist yet.

        }
        // Load phrases this order:
        // 1. bundled files for each language
        // 2. stored translations
        this.phrases.clear();
        // Bundled files merge first and stored records after, so stored phrases are layered over
        // bundled ones; the clear above drops groups left from any earlier load.
        loadBundledPhrases();
        loadStoredPhrases();
    }

    /**
     * Rewrites all three stores from current state. Each is deleted and reopened with create set,
     * so it ends up holding only what this call adds; an I/O failure on one phrase group is logged
     * and the other groups are still stored.
     */
    public final void saveSettings() throws IOException, RecordStoreException {
        TranslateService service;
        // Save stored phrases

        service = this;
        try {
            RecordStore.deleteRecordStore("phrases");
        } catch (RecordStoreNotFoundException nfe) {
            // Ignore
        }
        RecordStore store = RecordStore.openRecordStore("phrases", true);
        try {
            PhraseGroup phraseGroup;
            // Keys come from the table itself, so getPhraseTable only looks groups up and never
            // inserts while this enumeration runs.
            for (Enumeration e = service.phrases.keys(); e.hasMoreElements();) {
                try {
                    phraseGroup = service.getPhraseTable((String) e.nextElement());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(bytes);
                    phraseGroup.write(writer);
                    // write ends with the XmlWriter's flush, which flushes this writer too, so the
                    // bytes hold the whole group.
                    bytes.flush();
                    byte[] b = bytes.toByteArray();
                    bytes.close();
                    // One record per group; loadStoredPhrases merges them back in record order.
                    store.addRecord(b, 0, b.length);
                } catch (IOException e2) {
                    System.out.println("Storing phrases failed because " + e2);
                }
            }
        } finally {
            store.closeRecordStore();
        }
        // Save supportedTranslations

        service = this;
        try {
            RecordStore.deleteRecordStore("supportedTranslations");
        } catch (RecordStoreNotFoundException nfe) {
            // Ignore
        }
        // The whole license list goes into a single record, the one loadConfiguration reads back.
        store = RecordStore.openRecordStore("supportedTranslations", true);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(bytes);
            XmlDocument document = new XmlDocument();
            document.addChild(4,
                    service.buildSupportedTranslationsXml());
            document.write(new XmlWriter(writer));
            bytes.flush();
            byte[] b = bytes.toByteArray();
            bytes.close();

            store.addRecord(b, 0, b.length);
        } finally {
            store.closeRecordStore();
        }

        // Save supportedSpeeches
        service = this;
        try {
            RecordStore.deleteRecordStore("supportedSpeeches");
        } catch (RecordStoreNotFoundException nfe) {
            // Ignore
        }
        store = RecordStore.openRecordStore("supportedSpeeches", true);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            XmlDocument document = new XmlDocument();
            // Runs the current list through build and parse before saving, which rebuilds
            // supportedSpeeches from its own XML and re-flags matching licenses as registered.
            service.parseSupportedSpeeches(service.buildSupportedSpeechesXml());
            document.addChild(4,
                    service.buildSupportedSpeechesXml());
            document.write(new XmlWriter(new OutputStreamWriter(bytes)));
            bytes.flush();
            byte[] b = bytes.toByteArray();
            bytes.close();
            store.addRecord(b, 0, b.length);
        } finally {
            store.closeRecordStore();
        }

    }
}
