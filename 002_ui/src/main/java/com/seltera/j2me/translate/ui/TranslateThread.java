package com.seltera.j2me.translate.ui;

import unnamed.Translation;
import unnamed.TranslationResult;
import unnamed.Translator;

/**
 * The background thread that performs a translation.
 */
public final class TranslateThread extends Thread {

	/**
	 * The translator.
	 */
	private Translator translator;

	/**
	 * The translation.
	 */
	private Translation translation;

	/**
	 * The text to translate.
	 */
	private String text;

	/**
	 * <code>true</code> when Speak is chosen: the spoken translation, translateReverse, is asked for.
	 */
	private boolean isReverse;

	/**
	 * The callback.
	 */
	private TranslationScreen callback;

	/**
	 * <code>true</code> when the thread has finished or shown an error, or the
	 * result has been claimed elsewhere.
	 */
	private volatile boolean done;

	/**
	 * Constructor.
	 */
	public TranslateThread(Translator translator, Translation translation, String text, boolean isReverse,
			TranslationScreen callback) {

		this.translator = translator;
		this.translation = translation;
		this.text = text;
		this.isReverse = isReverse;
		this.callback = callback;
		this.done = false;
	}

	/**
	 * Claims the right to show the result. Can be called only once.
	 * @return <code>true</code> if can show.
	 */
	public final synchronized boolean tryClaim() {
		if (this.done) {
			return false;
		} else {
			// The first caller to set done wins; a second call, or a finished run, gets false.
			this.done = true;
			return true;
		}
	}

	/**
	 * Does the translation and passes the result to the callback.
	 */
	public final void run() {
		try {
			TranslationResult result;
			if (this.isReverse) {
				result = this.translator.translateReverse(this.translation.getSourceLanguage(),
						this.translation.getTargetLanguage(), this.text);
			} else {
				result = this.translator.translate(this.translation.getSourceLanguage(),
						this.translation.getTargetLanguage(), this.text);
			}

			// The check and the callback run under the same lock as tryClaim, so only one of the
			// result, the error or an outside claim is ever delivered.
			synchronized (this) {
				if (!this.done) {
					this.done = true;
					this.callback.setResult(result);
					this.callback.notifyDone();
				}
			}
		} catch (Throwable err) {
			// Errors are delivered only if nothing has claimed the result; a late failure after a
			// claim is dropped.
			synchronized (this) {
				if (!this.done) {
					this.done = true;
					this.callback.setError(err);
					this.callback.notifyDone();
				}
			}
		}
	}
}
