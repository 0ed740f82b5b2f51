/*
 * Drives PersonalAssistant end to end under Robolectric. Each test launches the activity from the
 * package's launcher intent and fakes a successful text-to-speech init. It then types lines
 * through the keyboard panel and checks the reply view, the shadow engine's spoken list, stored
 * preferences and started intents. The helpers share controller, app and engine, and start()
 * replaces all three on each launch after destroying the previous activity. Spoken input is
 * simulated by triggering callbacks on the newest shadow recognizer, and tearDown restores the
 * default time zone that atHour moves.
 */
package com.belrevex.talkingpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PersonalAssistantTest {

	/**
	 * The test accepts any of these as the tail after a named afternoon greeting.
	 */
	private static final List<String> ENDINGS = Arrays.asList("How are you?", "What's up?",
			"How may I help you?", "What would you like to do?", "What's on your mind?");

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Captured at construction so that tearDown can undo atHour, whose change to the JVM-wide
	 * default zone would otherwise shift the clock for later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityController<PersonalAssistant> controller;
	private PersonalAssistant app;
	private ShadowTextToSpeech engine;

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		// Skipped when no activity was built or when a test already destroyed it, so a finished
		// lifecycle is not driven a second time.
		if (controller != null && !app.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Launches the app as the launcher does and lets the speech engine report that it is ready. */
	private void start() {
		// Relaunching tears the previous activity down first, so the next launch reads whatever
		// state the last one saved on its way out.
		if (controller != null && !app.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// The launcher intent carries CATEGORY_LAUNCHER, which the first test checks on the
		// started activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(PersonalAssistant.class, launch).setup();
		app = controller.get();
		// The activity's engine is the newest TextToSpeech instance. Reporting SUCCESS by hand is
		// what lets it speak in these tests.
		engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	private void startAs(String name) {
		// commit writes synchronously, so the name is stored before the activity reads it on
		// launch.
		prefs().edit().putString("prefUserName", name).commit();
		start();
	}

	private String say(String line) {
		// Opens the keyboard panel before typing, as a user would.
		app.findViewById(R.id.keyboard).performClick();
		((EditText) app.findViewById(R.id.input)).setText(line);
		app.findViewById(R.id.say).performClick();
		return reply();
	}

	private String reply() {
		return text(R.id.kofi_output);
	}

	private String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		// Reads the drawable resource the button currently shows, so icon switches can be asserted
		// by resource id.
		return shadowOf(((ImageButton) app.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Moves the default time zone so that the local clock reads the given hour. */
	private static void atHour(int hour) {
		// For example, if it is 06 UTC and hour 9 is wanted, (9 - 6 + 24) % 24 = 3 gives GMT+3. If
		// it is 20 UTC and hour 2 is wanted, (2 - 20 + 24) % 24 = 6. Adding 24 keeps the offset
		// non-negative.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (hour - utcHour + 24) % 24));
	}

	private static void assertOneOf(String actual, String... expected) {
		// The actual value doubles as the failure message, so a miss shows what the app replied.
		assertTrue(actual, Arrays.asList(expected).contains(actual));
	}

	private ShadowSpeechRecognizer recognizer() {
		// Takes the newest recognizer, so after a relaunch it refers to the current activity's
		// instance.
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	@Test
	public void firstStartGreetsSendsShortcutAndSpeaksWhenReady() {
		atHour(9);
		start();
		assertTrue(app.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		String greeting = "Good morning, my good friend. My name is Edward, the talking panda. What is yours?";
		// With no stored name at 9 local time, the launch reply is the morning self-introduction.
		// It is also spoken, which needs the engine to be ready before the greeting.
		assertEquals(greeting, reply());
		assertEquals(greeting, engine.getLastSpokenText());
		// The character view has height, and the reply and menu end inside the content area, so
		// nothing is pushed off screen.
		int window = app.findViewById(android.R.id.content).getHeight();
		assertTrue(app.findViewById(R.id.kofi).getHeight() > 0);
		assertTrue(app.findViewById(R.id.kofi_output).getBottom() <= window);
		assertTrue(app.findViewById(R.id.menu_panel).getBottom() <= window);
		assertEquals(R.drawable.sound, image(R.id.sound));
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The first launch sends exactly one shortcut broadcast and then clears
		// prefInstallShortcut, whose default is read here as true.
		assertEquals(1, broadcasts.size());
		Intent shortcut = broadcasts.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Talking Panda", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(context.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(PersonalAssistant.class.getName(), target.getComponent().getClassName());
		assertFalse(prefs().getBoolean("prefInstallShortcut", true));

		// The cleared flag stops a second broadcast, so the count stays at 1.
		start();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void knownAndMissedNamesGetTheirGreetings() {
		atHour(14);
		startAs("Ama");
		// At 14 the greeting is the afternoon one, and the text after the name prefix must be one
		// of ENDINGS.
		String prefix = "Good afternoon, Ama. ";
		assertTrue(reply(), reply().startsWith(prefix));
		assertTrue(reply(), ENDINGS.contains(reply().substring(prefix.length())));

		// At 23 the night greeting carries a fixed tail instead.
		atHour(23);
		start();
		assertEquals("Good night, Ama. I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime", reply());

		// The stored value "abokyi" gets the missed-name greeting rather than being used as a
		// name.
		startAs("abokyi");
		assertEquals("Hi, last time we spoke, I didn't get your name. As you already know, I'm Edward the talking panda, what's yours?", reply());
	}

	@Test
	public void typedLineIsShownAnsweredAndSpoken() {
		startAs("Ama");
		app.findViewById(R.id.keyboard).performClick();
		assertEquals(View.GONE, app.findViewById(R.id.menu_panel).getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.keyboard_panel).getVisibility());

		// Pressing say with an empty field changes neither the reply nor the spoken count.
		String before = reply();
		int spoken = engine.getSpokenTextList().size();
		app.findViewById(R.id.say).performClick();
		assertEquals(before, reply());
		assertEquals(spoken, engine.getSpokenTextList().size());

		String where = "I don't have a geographical home. I'm free to wander the virtual world as I please";
		assertEquals(where, say("where are you from"));
		// The echoed line gets a capital first letter, and the field is cleared.
		assertEquals("Where are you from", text(R.id.user_input));
		assertEquals("", text(R.id.input));
		assertEquals(where, engine.getLastSpokenText());

		EditText field = app.findViewById(R.id.input);
		field.setText("what is your name");
		// A space key does not submit the line. Enter does, and it clears the field.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		assertEquals(where, reply());
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("My name is Edward, the talking panda. But you knew that already", reply());
		assertEquals("", text(R.id.input));
	}

	@Test
	public void confirmedNameIsSavedAndGreetedOnNextStart() {
		start();
		// The name is saved only after the yes that confirms it.
		assertEquals("Okay, I'll call you \"Ama\" then. Are you OK with that?", say("My name is Ama"));
		assertEquals("Pleased to meet you, Ama. What would you like to do?", say("yes"));
		assertEquals("Ama", prefs().getString("prefUserName", ""));

		atHour(19);
		start();
		assertTrue(reply(), reply().startsWith("Good evening, Ama. "));
	}

	@Test
	public void nameCaptureRejectsBareAnswersProfanityAndAsksAgain() {
		start();
		String greeting = reply();
		// A bare yes with no pending name leaves the greeting as it was.
		assertEquals(greeting, say("yes"));

		assertOneOf(say("you fool"), "That kind of language doesn't suit you. You should stop using it.",
				"I can't believe you just said that to me.", "Don't be so nasty.");
		// A long name is kept lower-case after its first letter and gets a remark. Declining
		// leaves the stored name empty and asks again.
		assertEquals("Haha! What a long name. I'll call you \"Nana akosua boatemaa mensah\" then. Are you OK with that?",
				say("call me Nana Akosua Boatemaa Mensah"));
		assertEquals("Okay! what would you like me to call you?", say("not really"));
		assertEquals("", prefs().getString("prefUserName", ""));
		assertEquals("Okay, I'll call you \"Kofi\" then. Are you OK with that?", say("it is Kofi"));
	}

	@Test
	public void keywordGroupsAnswerInOrder() {
		startAs("Ama");
		// Matches, for example, "The time is 09:05:AM": two digits, a colon, two digits, a colon,
		// then AM or PM.
		assertTrue(say("what is the time").matches("The time is \\d\\d:\\d\\d:(AM|PM)"));
		// The age is the number of whole years from the creation date in the reply to today, so
		// the expected text follows the real clock.
		int age = Period.between(LocalDate.of(2014, 11, 5), LocalDate.now()).getYears();
		assertEquals("I was created on November 5th, 2014, so I'm " + age + " years old", say("how old are you"));
		// When one line holds both questions, the where-from answer wins over the name answer.
		assertEquals("I don't have a geographical home. I'm free to wander the virtual world as I please",
				say("what is your name and where are you from"));
		// Profanity takes precedence over the question about the creator.
		assertOneOf(say("who created you, stupid"), "That kind of language doesn't suit you. You should stop using it.",
				"I can't believe you just said that to me.", "Don't be so nasty.");
		// A line of digits alone gets the number prompt.
		assertEquals("What do you want to do with this number?", say("12345"));
		// Unmatched text is echoed back inside the laughing reply.
		assertEquals("Really? Oh Oh! Hahahaha, Purple elephants. Hooo! Hehehe! hahahahahaha", say("purple elephants"));
		// Once a name is known, "My name is" followed by a name saves the new name at once, with
		// no confirmation step.
		assertOneOf(say("My name is Kojo"), "Pleased to meet you, Kojo. What would you like to do?",
				"Pleasure to make your acquaintance, Kojo. What would you like to do?");
		assertEquals("Kojo", prefs().getString("prefUserName", ""));
		assertEquals("You are, Kojo. But you can go to settings and change your name anytime", say("what is my name"));
	}

	@Test
	public void timeOfDayRepliesUseTheHourAfterAMissedName() {
		// After a missed name is recovered at 18, the greeting "good morning" is answered with the
		// actual evening greeting.
		atHour(18);
		startAs("abokyi");
		say("Ama");
		say("yes");
		assertEquals("Good evening, Ama. How are you?", say("good morning"));
	}

	@Test
	public void yesFollowsTheLastOfferOnly() {
		// A yes acts only on the most recent offer. Praise offers the store page and the creator
		// question offers another page. An unrelated line in between withdraws the offer, so the
		// final yes starts nothing.
		startAs("Ama");
		say("I love you");
		assertEquals("Thank you, Ama", say("yes"));
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.belrevex.talkingpanda", store.getDataString());

		say("who created you");
		assertEquals("Alright!", say("yes"));
		assertEquals("https://social.example/developer", shadowOf(app).getNextStartedActivity().getDataString());

		say("I love you");
		say("where are you from");
		say("yes");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void speakButtonListensAndAnswersTheTopResult() {
		startAs("Ama");
		ImageButton speak = app.findViewById(R.id.speak);
		speak.performClick();
		// Tapping speak asks for one free-form result and disables the button until results
		// arrive.
		Intent listening = recognizer().getLastRecognizerIntent();
		assertEquals("free_form", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals(1, listening.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
		assertFalse(speak.isEnabled());

		// Ready-for-speech shows the listening label and the listening microphone icon.
		recognizer().triggerOnReadyForSpeech(new Bundle());
		assertEquals(View.VISIBLE, app.findViewById(R.id.kofi_mode).getVisibility());
		assertEquals("I'm listening...", text(R.id.kofi_mode));
		assertEquals(R.drawable.mic_listen, image(R.id.speak));

		// Only the first of the two results is used, with a capital first letter. No confidence
		// scores are put in the bundle.
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("test", "toast")));
		recognizer().triggerOnResults(results);
		assertEquals("Text", text(R.id.user_input));
		assertEquals("Really? Oh Oh! Hahahaha, Text. Hooo! Hehehe! hahahahahaha", engine.getLastSpokenText());
		// After the results, the button is enabled again, shows the idle icon, and the mode label
		// is hidden.
		assertTrue(speak.isEnabled());
		assertEquals(R.drawable.mic_idle, image(R.id.speak));
		assertEquals(View.GONE, app.findViewById(R.id.kofi_mode).getVisibility());
	}

	@Test
	public void offlineSpeakButtonRepliesByWhetherANameIsKnown() {
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, speak never reaches the recognizer and the button stays enabled.
		// The reply depends on whether a name is stored.
		shadowOf(network).setActiveNetworkInfo(null);
		start();
		app.findViewById(R.id.speak).performClick();
		assertEquals("I'm having trouble connecting at the moment. Check your connection. You can also tap the keyboard to talk", reply());
		assertNull(recognizer().getLastRecognizerIntent());
		assertTrue(app.findViewById(R.id.speak).isEnabled());

		startAs("Ama");
		app.findViewById(R.id.speak).performClick();
		assertEquals("I'm having some problems with the network. Check your internet connection and I'll try again", reply());
	}

	@Test
	public void recognizerErrorsGetTheirReplies() {
		startAs("Ama");
		String network = "I'm having some problems with the network. Check your internet connection and I'll try again";
		// Network and permission errors share the network reply.
		recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
		assertEquals(network, reply());
		recognizer().triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
		assertEquals(network, reply());
		// No-match draws one of the unsure replies, and an unknown code gets either the network
		// reply or an apology. Whichever reply appears is also spoken.
		recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertOneOf(reply(), "I'm not quite sure about that", "I'll need a little time to learn about that",
				"I'm always learning new things", "I don't know much about that yet", "Oh Dear! I didn't get that");
		recognizer().triggerOnError(99);
		assertOneOf(reply(), network, "oh dear! I didn't get that");
		assertEquals(reply(), engine.getLastSpokenText());
	}

	@Test
	public void soundButtonAndTypedCommandsSwitchSpeech() {
		startAs("Ama");
		say("where are you from");
		// The sound button mutes, stores false in prefSpeak and stops current speech. Replies
		// after that add nothing to the spoken list.
		app.findViewById(R.id.sound).performClick();
		assertEquals(R.drawable.mute, image(R.id.sound));
		assertFalse(prefs().getBoolean("prefSpeak", true));
		assertTrue(engine.isStopped());
		int spoken = engine.getSpokenTextList().size();
		say("what is your name");
		assertEquals(spoken, engine.getSpokenTextList().size());

		// Unmuting speaks the reply that was shown while muted.
		app.findViewById(R.id.sound).performClick();
		assertEquals(R.drawable.sound, image(R.id.sound));
		assertTrue(prefs().getBoolean("prefSpeak", false));
		assertEquals("My name is Edward, the talking panda. But you knew that already", engine.getLastSpokenText());

		// Typing "shut up" switches the icon to mute but leaves prefSpeak true. Typing "talk to
		// me" speaks again.
		assertEquals("Okay, I am quiet", say("shut up"));
		assertEquals(R.drawable.mute, image(R.id.sound));
		assertTrue(prefs().getBoolean("prefSpeak", false));
		assertEquals("Okay, I'm speaking", say("talk to me"));
		assertEquals("Okay, I'm speaking", engine.getLastSpokenText());
	}

	@Test
	public void akanModeShowsAkanAndSpeaksNothing() {
		// With prefAkan on, the mode label and the replies are in Akan, and nothing is spoken.
		prefs().edit().putBoolean("prefAkan", true).commit();
		startAs("Ama");
		assertEquals("Me retie...", text(R.id.kofi_mode));
		assertEquals("Yiw", say("really"));
		assertTrue(engine.getSpokenTextList().isEmpty());
	}

	@Test
	public void pauseStopsSpeechDestroyShutsDownAndRestartGetsANewEngine() {
		start();
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Pause stops speech, and destroy shuts the engine down.
		controller.pause();
		assertTrue(engine.isStopped());
		controller.stop().destroy();
		assertTrue(engine.isShutdown());

		// The relaunch creates a new engine, which speaks the new greeting.
		start();
		assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals(reply(), engine.getLastSpokenText());
	}

	@Test
	public void backClosesKeyboardThenSavesMissedNameAndFinishes() {
		start();
		app.findViewById(R.id.keyboard).performClick();
		// The activity does not consume volume keys.
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The first back press only closes the keyboard panel.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, app.findViewById(R.id.menu_panel).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.keyboard_panel).getVisibility());
		assertFalse(app.isFinishing());

		// The second back press finishes the activity and shuts speech down. With no name given it
		// stores "abokyi", which the next launch greets as a missed name.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(app.isFinishing());
		assertTrue(engine.isShutdown());
		assertEquals("abokyi", prefs().getString("prefUserName", ""));
		controller.pause().stop().destroy();

		start();
		assertTrue(reply().startsWith("Hi, last time we spoke, I didn't get your name."));
	}

	@Test
	public void adsAreRequestedWithoutReachingANetwork() {
		start();
		assertTrue(app.findViewById(R.id.ad) instanceof AdView);
		// The ad classes log instead of loading, so the logs show that both a banner and an
		// interstitial request were made.
		String logs = ShadowLog.getLogsForTag("Ads").toString();
		assertTrue(logs, logs.contains("banner"));
		assertTrue(logs, logs.contains("interstitial ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
	}
}
