/*
 * Creates a TextToSpeech engine whose init callback sets the ready flag and the Chinese locale.
 * Until then speek keeps only the latest text, and onInit speaks it once the engine is ready.
 */
package com.ww.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks ride requests and trip changes through Android's TextToSpeech. Text given before the
 * engine is ready is spoken once it is.
 */
public class SpeechUtil implements TextToSpeech.OnInitListener {

	private final TextToSpeech tts;
	private boolean ready;
	private String pending;

	public SpeechUtil(Context context) {
		tts = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		// On a failed init ready stays false, so every text is held and never spoken.
		ready = status == TextToSpeech.SUCCESS;
		if (ready) {
			tts.setLanguage(Locale.CHINA);
			if (pending != null) {
				speek(pending);
			}
		}
	}

	public void speek(String text) {
		if (!ready) {
			pending = text;
			return;
		}
		pending = null;
		// QUEUE_FLUSH drops whatever is still being spoken, so the newest message wins.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ww_speech");
	}

	public void stop() {
		pending = null;
		if (ready) {
			tts.stop();
		}
	}

	public void shutdown() {
		tts.shutdown();
	}
}
