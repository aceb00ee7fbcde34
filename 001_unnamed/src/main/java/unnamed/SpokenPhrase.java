package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * One speaking phrase entry.
 */
public final class SpokenPhrase implements PlayerListener {

    /**
     * The phrase to be pronounced.
     */
    private String sourceText;
    /**
     * The phrase in target language.
     */
    private String targetText;
    /**
     * The <i>true</i> phonetic structure of given phrase.
     */
    private String phonetic;
    /**
     * The friendly translation.
     */
    private String translation;
    /**
     * How many times the phrase is being played; zero when not playing.
     */
    private int playCount;
    /**
     * The audio played by this phrase.
     */
    private byte audioData[];
    /**
     * The second sound associated to this phrase.
     */
    private byte[] spokenAudio;
    /**
     * The platform determined player. One instance for each sound.
     */
    private Player player = null;

    /**
     * Constructs new tongue to speak chunk.
     *
     * @param sourceText  The original text to be translated
     * @param targetText  The phrase in target language
     * @param phonetic    The phonetic representation.
     * @param count       ignored; the play count starts at zero.
     * @param spokenAudio The second sound of the phrase.
     */
    public SpokenPhrase(String sourceText, String targetText, String phonetic,
                        String translations, int count, byte[] spokenAudio) {
        super();
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.phonetic = phonetic;
        this.translation = translations;
        this.spokenAudio = spokenAudio;
        this.playCount = 0;
    }

    /**
     * Instantiates a new speaking chunk.
     *
     * @param original          The basic phrase.
     * @param target            The target translation
     * @param phonetic          The phonetic representation.
     * @param count             ignored; the play count starts at zero.
     * @param audioData         The audio to be played.
     * @param synthesizeContent The second sound of the phrase.
     */
    public SpokenPhrase(String original, String target, String phonetic,
                        String translations, int count, byte[] audioData, byte[] synthesizeContent) {
        this(original, target, phonetic, translations, count, synthesizeContent);
        this.audioData = audioData;
    }

    /**
     * Gets the original word or phrase.
     *
     * @return The word or phrase in default language.
     */
    public final String getSourceText() {
        return this.sourceText;
    }

    /**
     * Gets the translation if any
     *
     * @return The word or phrase in foreign language. Sentence(s) in foreign language
     */
    public final String getTargetText() {
        return this.targetText;
    }

    /**
     * Gets the phonetic representation of given phrase.
     *
     * @return The phonetic representation.
     */
    public final String getPhonetic() {
        return this.phonetic;
    }

    /**
     * Gets the translation of the phrase.
     *
     * @return The translation ot the term if any.
     */
    public final String getTranslation() {
        return this.translation;
    }

    /**
     * The sound played for this text.
     *
     * @return The audio or null if no such a thing exists.
     */
    public final byte[] getAudioData() {
        return audioData;
    }

    /**
     * The second sound associated with this text.
     *
     * @return The audio or null if no such a thing exists.
     */
    public final byte[] getSpokenAudio() {
        return spokenAudio;
    }

    public final boolean hasAudio() {
        return audioData != null;
    }

    public final boolean hasSpokenAudio() {
        return spokenAudio != null;
    }

    public final boolean isPlaying() {
        return playCount > 0;
    }

    public final void stop() {
        if (player != null) {
            try {
                // The count is cleared before close, so isPlaying turns false even if close
                // throws.
                playCount = 0;
                player.close();
                player.removePlayerListener(this);
            } catch (Exception notImportant) {
            }
        }
    }

    /**
     * Starts playing the phrase's audio.
     */
    public final synchronized void play() throws IOException, MediaException {
        // Each call creates a new player; the previous one is stopped and closed first.
        stop();
        player = null;
        this.player = Manager.createPlayer(new ByteArrayInputStream(this.audioData),
                "audio/mpeg");
        if (player != null) {
            // The count is raised before start, so isPlaying is already true during the delay and
            // is reset if start fails.
            playCount++;
            try {
                try {
                    // A fixed delay of 250 ms before playback. An interrupt only cuts the delay
                    // short.
                    Thread.sleep(250);
                } catch (Exception tired) {
                }
                // The listener is added before start, so even a short clip's end is not missed.
                player.addPlayerListener(this);
                player.start();
            } catch (MediaException exc) {
                playCount = 0;
                player.close();
                player = null;
                throw exc;
            }

        } else {
            player = null;
            throw new MediaException("Could not create media player for the spoken translation.");
        }
    }

    /**
     * End of media, an error or a stop all count as finished: the count returns to zero and the
     * player that sent the event is closed.
     */
    public final void playerUpdate(Player source, String event, Object eventData) {
        if (PlayerListener.END_OF_MEDIA.equals(event) ||
                PlayerListener.ERROR.equals(event) ||
                PlayerListener.STOPPED.equals(event)) {
            playCount = 0;
            try {
                source.close();
            } catch (Exception ex) {
            }

            try {
                source.removePlayerListener(this);
            } catch (Exception ex) {
            }
        }
    }
}
