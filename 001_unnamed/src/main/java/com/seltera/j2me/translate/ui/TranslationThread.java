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
    private boolean             reverse;
    private String              text;
    private ImageSettings   listener;
    private boolean             withListener;
    private TranslationItem2    callback;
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
     * @param listener     the listener passed to the translator
     * @param reverse      true if this should be reverse, false if not
     * @param withListener true to pass the listener to the translator
     * @param callback     a callback to distribute the translation results back to
     */
    public TranslationThread(TranslateService  translator, 
                             TranslationLicense       languagePair,
                             String             text,
                             ImageSettings  listener,
                             boolean            reverse,
                             boolean            withListener,
                             TranslationItem2   callback) {
        this.translator   = translator;
        this.languagePair = languagePair;
        this.text         = text;
        this.listener     = listener;
        this.reverse      = reverse;
        this.withListener = withListener;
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
            // Reverse requests use the speech variants; the listener is passed only when
            // withListener is true.
            if(reverse) {
                if(withListener) {
                    translation = this.translator.translateWithSpeechAndImage(            
                        this.languagePair.getFromLanguage(),
                        this.languagePair.getToLanguage(),
                        this.text,
                        this.listener);
                } else {
                    translation = this.translator.translateWithSpeech(            
                            this.languagePair.getFromLanguage(),
                            this.languagePair.getToLanguage(),
                            this.text);
                }
            } else {
                if(withListener) {
                    translation = this.translator.translateWithImage(            
                        this.languagePair.getFromLanguage(),
                        this.languagePair.getToLanguage(),
                        this.text,
                        this.listener);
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
