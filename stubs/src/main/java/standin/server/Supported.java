/*
 * Part of the translation server stand-in: the answer to translate.getSupportedTranslationsXml.
 * It lists the installed Apertium modes between the app's languages, in the app's own XML form:
 *   <supportedTranslations><translationLanguages><fromLanguage>eng</fromLanguage>
 *   <toLanguage>spa</toLanguage><trial>1</trial></translationLanguages>...</supportedTranslations>
 * and the app's languages espeak-ng speaks:
 *   <supportedSpeeches><speechLanguage>spa</speechLanguage>...</supportedSpeeches>
 * Both are ASCII, with no whitespace inside values (the app reads them untrimmed).
 */
package standin.server;

import java.io.IOException;
import java.util.Hashtable;

final class Supported {
    private Supported() {
    }

    static Hashtable answer() throws IOException {
        String[] modes = Apertium.modes();
        StringBuffer pairs = new StringBuffer("<supportedTranslations>");
        for (int i = 0; i < modes.length; i++) {
            int dash = modes[i].indexOf('-');
            if (dash < 0) {
                continue;
            }
            String from = modes[i].substring(0, dash);
            String to = modes[i].substring(dash + 1);
            if (TranslationServer.isAppLanguage(from) && TranslationServer.isAppLanguage(to)) {
                pairs.append("<translationLanguages><fromLanguage>").append(from)
                        .append("</fromLanguage><toLanguage>").append(to)
                        .append("</toLanguage><trial>1</trial></translationLanguages>");
            }
        }
        pairs.append("</supportedTranslations>");
        StringBuffer speeches = new StringBuffer("<supportedSpeeches>");
        for (int i = 0; i < TranslationServer.LANGUAGES.length; i++) {
            if (Speech.speaks(TranslationServer.LANGUAGES[i])) {
                speeches.append("<speechLanguage>").append(TranslationServer.LANGUAGES[i])
                        .append("</speechLanguage>");
            }
        }
        speeches.append("</supportedSpeeches>");
        Hashtable answer = new Hashtable();
        answer.put("supportedTranslationsXml", pairs.toString());
        answer.put("supportedSpeechesXml", speeches.toString());
        return answer;
    }
}
