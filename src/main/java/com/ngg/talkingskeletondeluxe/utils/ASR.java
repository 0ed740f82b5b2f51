/*
 * Wraps Android's SpeechRecognizer in an abstract activity that is also the recognizer's listener.
 * createRecognizer must run before listen, because listen calls startListening on the field that
 * createRecognizer sets. The ready, result and error callbacks go to methods a subclass
 * implements, and every other listener callback is left empty. onDestroy releases the recognizer
 * if one was created.
 */
package com.ngg.talkingskeletondeluxe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View.OnClickListener;

import java.util.ArrayList;

/**
 * An activity that listens through Android's speech recognizer and hands the recognizer's
 * callbacks on to the three processAsr methods.
 */
public abstract class ASR extends Activity implements RecognitionListener,
		OnClickListener {

	private SpeechRecognizer recognizer;

	public void createRecognizer(Context context) {
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(this);
	}

	/**
	 * Builds the recognition request from the given language model and result cap, and tags it
	 * with this app's package name. It throws NullPointerException if createRecognizer was never
	 * called.
	 */
	public void listen(String languageModel, int maxResults) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
		recognizer.startListening(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers an activity that is destroyed before createRecognizer ran.
		if (recognizer != null) {
			recognizer.destroy();
		}
	}

	public abstract void processAsrReadyForSpeech();

	public abstract void processAsrResults(ArrayList<String> nBestList,
			float[] nBestConfidences);

	public abstract void processAsrError(int errorCode);

	@Override
	public void onReadyForSpeech(Bundle params) {
		processAsrReadyForSpeech();
	}

	@Override
	public void onResults(Bundle results) {
		// Bundle getters return null for a missing key, so either argument can be null when the
		// recognizer leaves that entry out.
		processAsrResults(
				results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION),
				results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES));
	}

	@Override
	public void onError(int error) {
		processAsrError(error);
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
