/*
 * Part of the translation server stand-in: the speech engine. espeak-ng speaks the text at the
 * requested speed (1 slowest .. 9 fastest) and lame turns its WAV into the MP3 (audio/mpeg)
 * the app plays.
 */
package standin.server;

import java.io.IOException;

final class Speech {
    /** The app's language codes and the espeak-ng voices that speak them. */
    private static final String[][] VOICES = {
        {"eng", "en"}, {"spa", "es"}, {"urd", "ur"}, {"hin", "hi"},
    };

    private Speech() {
    }

    static String voiceFor(String language) {
        for (int i = 0; i < VOICES.length; i++) {
            if (VOICES[i][0].equals(language)) {
                return VOICES[i][1];
            }
        }
        return null;
    }

    /** True when the language has a voice and espeak-ng has it installed. */
    static boolean speaks(String language) throws IOException {
        String voice = voiceFor(language);
        if (voice == null) {
            return false;
        }
        String listing = new String(Command.run(new String[] {"espeak-ng", "--voices=" + voice},
                new byte[0]), "UTF-8");
        String[] lines = listing.split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] columns = lines[i].trim().split("\\s+");
            if (columns.length > 1 && columns[1].equals(voice)) {
                return true;
            }
        }
        return false;
    }

    /** Words per minute for the app's speed 1..9: 80 up to 280, 155 at the default 4. */
    static int wordsPerMinute(int speed) {
        return 80 + (speed - 1) * 25;
    }

    static byte[] mp3(String language, String text, int speed) throws IOException {
        byte[] wav = Command.run(new String[] {"espeak-ng", "-v", voiceFor(language),
            "-s", Integer.toString(wordsPerMinute(speed)), "-b", "1", "--stdout"},
                text.getBytes("UTF-8"));
        return Command.run(new String[] {"lame", "--quiet", "-m", "m", "-", "-"}, wav);
    }
}
