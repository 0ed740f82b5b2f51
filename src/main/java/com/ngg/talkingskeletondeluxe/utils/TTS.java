package com.ngg.talkingskeletondeluxe.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;

import java.util.Locale;

/**
 * One English speech engine at a time. Text given before the engine is ready is dropped; the
 * greeting is kept and spoken as soon as the engine reports that it is ready.
 */
public class TTS implements OnInitListener {

	/**
	 * One engine per process. Later getInstance calls ignore their context until shutdown clears
	 * this.
	 */
	private static TTS instance;
	private final TextToSpeech textToSpeech;
	private boolean ready;
	private String greeting;

	private TTS(Context context) {
		// The application context lets the engine outlive the activity that first asked for it.
		textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
	}

	public static TTS getInstance(Context context) {
		if (instance == null) {
			instance = new TTS(context);
		}
		return instance;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			textToSpeech.setLanguage(Locale.US);
			ready = true;
			// The greeting is spoken only here, once, so it must be set before the engine reports
			// success.
			if (greeting != null) {
				speak(greeting);
			}
		}
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public void speak(String text) {
		if (ready) {
			textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}

	public void stop() {
		if (ready) {
			textToSpeech.stop();
		}
	}

	public void shutdown() {
		// Shutdown only acts on the current instance. The next getInstance then builds a new
		// engine.
		if (instance == this) {
			instance = null;
			ready = false;
			textToSpeech.shutdown();
		}
	}
}
