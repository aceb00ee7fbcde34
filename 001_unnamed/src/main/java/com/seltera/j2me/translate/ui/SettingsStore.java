package com.seltera.j2me.translate.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.XmlElement;
import unnamed.TranslationLicense;
import unnamed.XmlDocument;
import unnamed.XmlReader;
import unnamed.XmlWriter;

/**
 * Loads and saves the application settings.
 */
public final class SettingsStore {
    private TranslateMIDlet midlet;
    private int             selectedIndex;

    /**
     * Create a settings store for the given midlet's translate
     * service.
     * 
     * @param midlet the midlet to store data of
     */
    public SettingsStore(TranslateMIDlet midlet) {
        this.selectedIndex = 0;
        this.midlet = midlet;
    }

    /**
     * Get the currently selected translation language.
     * 
     * @return  the currently selected language information
     */
    public TranslationLicense getSelected() {
        TranslationLicense[] translations;
        
        translations = midlet.getService().getTranslationLanguages();
        if(selectedIndex < 0 || selectedIndex >= translations.length) {
            return null;
        } else {
            return midlet.getService().getTranslationLanguages()[selectedIndex];
        }
    }
    
    /**
     * Set the currently selected translation language. If the given
     * translation is not found in the supported translations, then
     * the last selected language is left unchanged.
     * 
     * @param translation the translation pair to select
     */
    public void setSelected(TranslationLicense translation) {
        TranslationLicense[] translations;
        translations = midlet.getService().getTranslationLanguages();
        for(int i = 0; i < translations.length; i++) {
            if(translations[i].equals(translation)) {
                this.selectedIndex = i;
                break;
            }
        }
    }
        
    
    /**
     * Save the settings.
     */
    public void saveSettings() {
        try {
            /* Remove the old record store, if any. */
            try {
                // Deleting first means the store holds exactly one record, which loadSettings
                // reads as the first record.
                RecordStore.deleteRecordStore("translateSettings");
            } catch(RecordStoreNotFoundException rsnfe) {
                /* Ignore, we just create a new one anyway. */
            }

            /* Open the record store and add record. */
            RecordStore store; 
            // Opened with create set to true, so it exists even after the delete above.
            store = RecordStore.openRecordStore("translateSettings", true);
            try {
                /* Create a stream to encode the data into. */
                ByteArrayOutputStream byteOut;
                OutputStreamWriter writer;
                
                byteOut = new ByteArrayOutputStream();
                writer = new OutputStreamWriter(byteOut);
                
                /* Encode the record as XML. Create the document. */
                XmlDocument doc; 
                
                doc = new XmlDocument();
            
                /* Create root element. */
                XmlElement root;
                
                root = new XmlElement();
                root.setName("translateSettings");
                
                /* Add desired LanguagePairs. */
                if(getSelected() != null) {
                    XmlElement translationNode;
                    
                    translationNode = new XmlElement();
                    translationNode.setName("selectedTranslationLanguages");
                    translationNode.addNode(4, getSelected().toXml());
                    root.addNode(4, translationNode);
                }

                /* Add translation quality. */
                XmlElement qualityNode;
                String languagePairString;
                
                qualityNode = new XmlElement();
                qualityNode.setName("translationQuality");
                languagePairString = Integer.toString(midlet.getService().getTranslationQuality());
                // Numbers are stored as text and read back with Integer.parseInt in parseSettings.
                qualityNode.addNode(128, languagePairString);
                root.addNode(4, qualityNode);
        
                /* Add speech speed. */
                XmlElement speedNode;
                
                speedNode = new XmlElement();
                speedNode.setName("speechSpeed");
                languagePairString = Integer.toString(midlet.getService().getSpeechSpeed());
                speedNode.addNode(128, languagePairString);
                root.addNode(4, speedNode);
        
                /* Write the formatted result to streams. */
                doc.addNode(4, root);
                doc.write(new XmlWriter(writer));
                // write ends with the XmlWriter's flush, which flushes this writer too, so the
                // bytes hold the whole record.
                byteOut.flush();
                
                /* Write the result to the record store. */
                byte[] bytes; 
                
                bytes = byteOut.toByteArray();
                byteOut.close();
                store.addRecord(bytes, 0, bytes.length);
            } finally {
                // The store is closed even if encoding or adding the record fails.
                store.closeRecordStore();
            }
        } catch(Throwable thrown) {
            // Any failure, checked or not, propagates undeclared as its original type.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Load the settings.
     */
    public void loadSettings() {
        /* Open the record store. */
        RecordStore store; 
        
        try {
            // With create set to false a missing store raises RecordStoreNotFoundException, which
            // leads to the bundled defaults.
            store = RecordStore.openRecordStore("translateSettings", false);
            try {
                if(store == null) {
                    throw new RecordStoreNotFoundException();
                }

                /* Read the first record. */
                RecordEnumeration recordEnum;
                
                recordEnum = store.enumerateRecords(null, null, false);
                
                InputStreamReader reader; 
                // Only the first enumerated record is read; an empty store makes nextRecord throw,
                // which is rethrown, not defaulted.
                reader = new InputStreamReader(new ByteArrayInputStream(recordEnum.nextRecord()));
                parseSettings(reader);
            } finally {
                store.closeRecordStore();
            }
        } catch(RecordStoreNotFoundException rsnfe) {
            /*
             * If we didn't have a record store, read defaults
             * from the default file bundled with the JAR file.
             */
            InputStreamReader reader;
            reader = new InputStreamReader(Runtime.getRuntime().getClass().getResourceAsStream(
                    "/defaultsettings.xml"));
            parseSettings(reader);
        } catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * Parse the reader as settings.
     *  
     * @param reader the reader to parse 
     */
    private void parseSettings(Reader reader) {
        try {
            /* The document we will construct. */
            XmlDocument doc;
                
            /* Create the parser. */
            doc = new XmlDocument();
            doc.read(new XmlReader(reader));
            
            /* Process the document root. */
            XmlElement root;
            
            root = doc.getRootElement();
            // A wrong root name is rejected with an IOException naming the root found.
            if(!"translateSettings".equals(root.getName())) {
                throw new IOException("The root element must be named translateSettings, not " 
                                      + root.getName() + ".");
            }
            
            /* Process all elements of the record store element. */
            for(int i = 0; i < root.childCount(); i++) {
                // Non-element children such as text are skipped; unknown element names are
                // ignored.
                if(!(root.getChild(i) instanceof XmlElement)) {
                    continue;
                }
                XmlElement node;
                
                node = (XmlElement)root.getChild(i);
                if("selectedTranslationLanguages".equals(node.getName())) {
                    /* Add the LanguagePairs. */
                    XmlElement  child;
        
                    for(int j = 0; j < node.childCount(); j++) {
                        if(node.getChild(j) instanceof XmlElement &&
                           "translationLanguages".equals((child = 
                                   (XmlElement)node.getChild(j)).getName())) {
                            // Each matching entry calls setSelected, so the last one found in the
                            // supported list wins; unknown pairs leave the selection unchanged.
                            setSelected(new TranslationLicense(
                                    midlet.getService(),
                                    child));
                        }
                    }
                } else if("translationQuality".equals(node.getName())) {
                    /* Read the translation quality. */
                    midlet.getService().setTranslationQuality(
                            Integer.parseInt(node.getValue()));
                } else if("speechSpeed".equals(node.getName())) {
                    /* Read the speech speed. */
                    midlet.getService().setSpeechSpeed(
                            Integer.parseInt(node.getValue()));
                }
            }
        } catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /*
     * Throw the given throwable unchanged, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions escape without a throws clause; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
