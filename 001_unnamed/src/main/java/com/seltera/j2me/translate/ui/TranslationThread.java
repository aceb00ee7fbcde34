package com.seltera.j2me.translate.ui;

import unnamed.SpokenPhrase;
import unnamed.TranslateService;
import unnamed.TranslationLicense;

/**
 * A thread that does the actual call to the translation service.
 */
public final class TranslationThread extends Thread {
    private TranslateService    translator;
    private TranslationLicense         languagePair;
    private boolean             withSpeech;
    private String              text;
    private ImageSettings   imageSettings;
    private boolean             withImage;
    private TranslationResultField    callback;
    /**
     * Volatile because it is read and set from both the caller and this thread.
     */
    private volatile boolean    finished;
    
    /**
     * Create a thread for a translation request.
     * 
     * @param translator   the translator for the actual operation
     * @param languagePair the language pair to use
     * @param text         the text to translate
     * @param imageSettings the image settings passed to the translator
     * @param withSpeech   true to ask for speech, false if not
     * @param withImage    true to pass the image settings to the translator
     * @param callback     a callback to distribute the translation results back to
     */
    public TranslationThread(TranslateService  translator, 
                             TranslationLicense       languagePair,
                             String             text,
                             ImageSettings  imageSettings,
                             boolean            withSpeech,
                             boolean            withImage,
                             TranslationResultField   callback) {
        this.translator   = translator;
        this.languagePair = languagePair;
        this.text         = text;
        this.imageSettings = imageSettings;
        this.withSpeech   = withSpeech;
        this.withImage    = withImage;
        this.callback     = callback;
        this.finished     = false;
    }
    
    /**
     * Try to claim this translation. Claiming fails if the
     * translation has already been claimed or a result or
     * error has already been delivered.
     * 
     * @return  true if claim succeeded, false otherwise
     */
    public synchronized boolean tryClaim() {
        // Synchronized with the delivery blocks in run(), so exactly one of claim, result or error
        // wins.
        if(!finished) {
            finished = true;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Run in the thread and do the translation. When done,
     * give the result or error back to the callback, unless
     * the translation has already been claimed.
     */
    public void run() {
        try {
            /* Invoke the call and wait for the result. */
            SpokenPhrase translation;
            translation = null;
            // Speech requests use the speech variants; the image settings are passed only when
            // withImage is true.
            if(withSpeech) {
                if(withImage) {
                    translation = this.translator.translateWithSpeechAndImage(            
                        this.languagePair.getFromLanguage(),
                        this.languagePair.getToLanguage(),
                        this.text,
                        this.imageSettings);
                } else {
                    translation = this.translator.translateWithSpeech(            
                            this.languagePair.getFromLanguage(),
                            this.languagePair.getToLanguage(),
                            this.text);
                }
            } else {
                if(withImage) {
                    translation = this.translator.translateWithImage(            
                        this.languagePair.getFromLanguage(),
                        this.languagePair.getToLanguage(),
                        this.text,
                        this.imageSettings);
                } else {
                    translation = this.translator.translate(            
                            this.languagePair.getFromLanguage(),
                            this.languagePair.getToLanguage(),
                            this.text);
                }
            }
            
            /* Claim and set. */
            synchronized(this) {
                if(!finished) {
                    finished = true;
                    this.callback.setResult(translation);
                }
            }
        } catch(Throwable t) {
            synchronized(this) {
                if(!finished) {
                    finished = true;
                    this.callback.setError(t);
                }
            }
        }
    }
}
