package com.belrevex.talkingpanda;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * The app's start: launches PersonalAssistant as the launcher does, then types each line of
 * -Dsay (separated by |) and prints what the app shows and speaks. Run by the README's start
 * command; its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private ShadowTextToSpeech engine;
	/**
	 * The count of spoken lines already printed, so each one is printed once.
	 */
	private int heard;

	@Test
	public void run() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belrevex.talkingpanda");
		PersonalAssistant app = Robolectric
				.buildActivity(PersonalAssistant.class, launch).setup().get();
		engine = shadowOf(ShadowTextToSpeech
				.getLastTextToSpeechInstance());
		// Reporting success readies the engine, so the greeting and each reply reach the spoken
		// list.
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		TextView reply = app.findViewById(R.id.kofi_output);
		System.out.println("Panda:  " + reply.getText());
		printSpoken();
		// The bar is a regex metacharacter and needs escaping. A missing -Dsay gives one empty
		// line, which is skipped, so only the greeting prints.
		for (String line : System.getProperty("say", "").split("\\|")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// Each line goes through the keyboard panel as a user types it.
			app.findViewById(R.id.keyboard).performClick();
			((EditText) app.findViewById(R.id.input)).setText(line);
			app.findViewById(R.id.say).performClick();
			System.out.println("You:    " + ((TextView) app.findViewById(R.id.user_input)).getText());
			System.out.println("Panda:  " + reply.getText());
			printSpoken();
		}
	}

	private void printSpoken() {
		List<String> spoken = engine.getSpokenTextList();
		for (; heard < spoken.size(); heard++) {
			System.out.println("Spoken: " + spoken.get(heard));
		}
	}
}
