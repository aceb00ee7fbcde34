/*
 * Saves and restores the selected translation, the translation quality and the speech speed as an
 * XML document held in one record of the "translateSettings" record store. saveSettings deletes
 * and recreates the store, then writes a single record. loadSettings reads the first record, or
 * falls back to the bundled /defaultsettings.xml when the store does not exist; both paths go
 * through parseSettings. The selection is kept as an index into the engine's language array, so it
 * means the same language only while that array keeps its order.
 */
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

import unnamed.Translation;
import unnamed.XmlDocument;
import unnamed.XmlElement;
import unnamed.XmlParser;
import unnamed.XmlWriter;

public final class SettingsStore {
	private TranslateMIDlet midlet;

	/**
	 * Index into the engine's getLanguages() array; the default of 0 picks the first language if
	 * there is one.
	 */
	private int selectedIndex = 0;

	public SettingsStore(TranslateMIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * @return The selected translation, or null if none is selected.
	 */
	public final Translation getSelectedTranslation() {
		Translation[] languages = this.midlet.getEngine().getLanguages(); 
		
		 
		// An index outside the array, for example 0 on an empty language list, returns null
		// instead of throwing.
		if ((selectedIndex>=0) && (selectedIndex < languages.length)) {
			return midlet.getEngine().getLanguages()[selectedIndex];	
		}
			
		return null;
	}

	public final void setSelectedTranslation(Translation translation) {
		Translation[] languages = this.midlet.getEngine().getLanguages(); 
		// A linear search using equals, where the first match wins. If nothing matches, the
		// previous index is left as it was.
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].equals(translation)) {
				this.selectedIndex = i;
				break;
			}
		}
	}

	public final void saveSettings() {
		try {
			try {
				// Deleting the store first means it holds exactly one record after the add below,
				// which is the record loadSettings reads. A missing store, as on the first save,
				// is simply ignored.
				RecordStore.deleteRecordStore("translateSettings");
			} catch (RecordStoreNotFoundException ignore) {}

			RecordStore recordStore = RecordStore.openRecordStore("translateSettings", true);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(bytes);

				XmlDocument doc = new XmlDocument();
				XmlElement root = new XmlElement();
				root.setName("translateSettings");

				// The selection element is written only when a translation is selected; quality
				// and speed are always written.
				if (getSelectedTranslation() != null) {
					XmlElement translationLanguages = new XmlElement();
					translationLanguages.setName("selectedTranslationLanguages");
					translationLanguages.addChild(4, getSelectedTranslation().toElement());
					root.addChild(4, translationLanguages);
				}
				XmlElement translationQuality = new XmlElement();
				translationQuality.setName("translationQuality");
				// Stored as decimal text, which parseSettings reads back with Integer.parseInt.
				translationQuality.addChild(128, Integer.toString(this.midlet.getEngine().getTranslationQuality()));
				root.addChild(4, translationQuality);
				
				XmlElement speechSpeed = new XmlElement();
				speechSpeed.setName("speechSpeed");
				speechSpeed.addChild(128, Integer.toString(this.midlet.getEngine().getSpeechSpeed()));
				root.addChild(4, speechSpeed);
				

				doc.addChild(4, root);

				doc.write(new XmlWriter(writer));
				// The writer is flushed so characters it still buffers reach the byte array.
				writer.flush();

				byte[] dataArray = bytes.toByteArray();
				bytes.close();

				recordStore.addRecord(dataArray, 0, dataArray.length);
			} finally {
				// The store is closed even when building or writing the document fails.
				recordStore.closeRecordStore();
			}
		} catch (Throwable thrown) {
			// Rethrows the original Throwable, checked record store and I/O exceptions included,
			// without declaring them.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Loads language settings. Must be called after the language engine has been loaded.
	 */
	public final void loadSettings() {
		try {
			try {
				// With createIfNecessary set to false, a missing store throws
				// RecordStoreNotFoundException, which routes the load to the bundled defaults
				// below.
				RecordStore recordStore = RecordStore.openRecordStore("translateSettings", false);
				try {
					if (recordStore == null)
						throw new RecordStoreNotFoundException();

					RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
					// Only the first enumerated record is read. If the store has no records,
					// nextRecord throws, and the outer handler rethrows that.
					byte[] settingsData = records.nextRecord();

					InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(settingsData));
					parseSettings(reader);
				} finally {
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotFoundException ex) {
				Runtime runtime = Runtime.getRuntime();
				// Resolves the absolute resource path against the application's own jar.
				InputStreamReader reader = new InputStreamReader(runtime.getClass().getResourceAsStream("/defaultsettings.xml"));
				try {
					parseSettings(reader);
				} finally {
					reader.close();
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void parseSettings(Reader settingsReader) {
		try {
			XmlDocument settingsDoc = new XmlDocument();
			settingsDoc.parse(new XmlParser(settingsReader));

			XmlElement settingsRoot = settingsDoc.getRootElement();
			// Any other root name stops the parse with an IOException, which is rethrown
			// unchecked.
			if (!"translateSettings".equals(settingsRoot.getName()))
				throw new IOException("The root element must be named translateSettings, not " + settingsRoot.getName() + ".");

			// Non-element children, such as text between elements, are skipped, and unknown
			// element names are ignored. Settings missing from the document therefore keep their
			// current engine values.
			for (int i = 0; i < settingsRoot.getChildCount(); i++) {
				if (!(settingsRoot.getChild(i) instanceof XmlElement))
					continue;

				XmlElement child = (XmlElement) settingsRoot.getChild(i);
				if ("selectedTranslationLanguages".equals(child.getName())) {
					for (int j = 0; j < child.getChildCount(); j++) {
						if (!(child.getChild(j) instanceof XmlElement))
							continue;

						XmlElement translationLanguages = (XmlElement) child.getChild(j);
						if ("translationLanguages".equals(translationLanguages.getName())) {
							// Each translationLanguages child is rebuilt as a Translation and
							// looked up. If there are several, the last one that matches an engine
							// language wins.
							setSelectedTranslation(new Translation(midlet.getEngine(), translationLanguages));
						}
					}
				} else if ("translationQuality".equals(child.getName())) {
					// Text that is not a number makes parseInt throw NumberFormatException, which
					// reaches the caller unchanged.
					midlet.getEngine().setTranslationQuality(Integer.parseInt(child.getText()));
				} else if ("speechSpeed".equals(child.getName())) {
	                midlet.getEngine().setSpeechSpeed(Integer.parseInt(child.getText()));         
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows any throwable without wrapping it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable propagates as it is.
		// The RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
