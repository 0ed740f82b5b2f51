/*
 * Runs a talking-companion screen that answers typed or spoken input with canned replies. Text
 * from the keyboard panel, or the first speech-recognition hypothesis, is stored in input.
 * processInput matches it against keyword lists and writes a reply into outputEnglish and
 * outputAkan. displayAndReadOutput then shows the text for the chosen language and speaks the
 * English text when sound is on. Users without a stored name go through a two-turn name dialogue
 * instead. Default shared preferences keep the name, sound, language, shortcut and screen-on
 * settings across launches.
 */
package com.belrevex.talkingpanda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.ngg.talkingskeletondeluxe.utils.ASR;
import com.ngg.talkingskeletondeluxe.utils.TTS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Builds on ASR, whose createRecognizer and listen are called here and whose processAsr callbacks
 * are overridden below. The ad-listener methods all have empty bodies, so ad events trigger
 * nothing in this class.
 */
public class PersonalAssistant extends ASR implements AdListener {

	/**
	 * Default preferences, read once in readAndSetPrefs. The methods that write settings fetch the
	 * same default preferences again through the application context instead of reusing this
	 * field.
	 */
	SharedPreferences sharedPrefs;
	/**
	 * Set to true in onPause and cleared in onResume, so it is true only while the activity is in
	 * the background.
	 */
	private boolean paused;
	/**
	 * Whether English replies are spoken. It is loaded from prefSpeak (default true) and toggled
	 * and saved by setMute. The shut-up and talk commands in processInput change it only in
	 * memory.
	 */
	private boolean canSpeak;
	private LinearLayout keyboardPanel;
	private LinearLayout menuPanel;
	private String userName;
	private TextView kofiOutput;
	private EditText editText;
	ImageButton mute;
	private Button sayButton;
	private ImageButton keyboard;
	/**
	 * Set by the reply about who created the panda. The next yes-like input then opens a profile
	 * page. Any branch that calls setFlagsToFalse clears it, so the offer lapses once another
	 * matched input arrives.
	 */
	private boolean canFollowMe;
	/**
	 * Set by the affectionate-input reply, so that a following yes-like input opens the app's
	 * store listing. It is checked before canFollowMe in the yes branch, and setFlagsToFalse
	 * clears it.
	 */
	private boolean canRateApp;
	ImageButton speak;
	/**
	 * Single TTS object shared by every reply. It must exist before readAndSetPrefs runs, because
	 * the greeting can call speak.
	 */
	private TTS myTts;
	/**
	 * Loaded from prefAkan (default false). When true, the Akan text is shown and nothing is
	 * spoken, because displayAndReadOutput calls speak only on the English path.
	 */
	private boolean inAkan;
	/**
	 * Name-dialogue state for users without a real name. True means the next input is taken as a
	 * proposed name; false means it is read as a yes or no to the proposal. onCreate resets it to
	 * true.
	 */
	private boolean canConfirmUserName;
	/**
	 * Hour of the day from 0 to 23. greet sets it, and the good-morning reply reads the clock into
	 * it again.
	 */
	int hour;
	/**
	 * Recognition model name handed to listen on every Speak tap.
	 */
	private static final String DEFAULT_LANG_MODEL = "free_form";
	/**
	 * Latest user utterance. The Enter key, the Say button or the recognizer result stores it here
	 * just before processInput reads it.
	 */
	private String input = "";
	/**
	 * Text most recently put into kofiOutput. onCreate passes it to setGreeting after the launch
	 * greeting has been built.
	 */
	String output = "";
	/**
	 * Proposed name kept between the two turns of the name dialogue. It is copied to userName and
	 * saved only after a yes-like reply.
	 */
	private String tempUserName = "";
	TextView userInput;
	ImageView kofiIv;
	TextView kofiMode;
	String hourEnglish = "";
	/**
	 * These are static, so the last replies outlive the activity instance. setMute and the talk
	 * command speak whatever English text is stored here at that moment.
	 */
	public static String outputEnglish = "";
	public static String outputAkan = "";
	/**
	 * Static contact and message fields that onCreate clears to empty strings on every create.
	 */
	public static String SmsContactName;
	public static String SmsContactNumber;
	public static String SmsContent;

	/**
	 * Full-screen ad loaded once in onCreate. It is shown when the sound button or the first Back
	 * press is handled.
	 */
	private InterstitialAd interstitial;


	/**
	 * Sets up the screen, the ads, the recognizer and TTS, then applies the saved preferences and
	 * greets the user. The order matters. The views and myTts must be bound before
	 * readAndSetPrefs, because it sets icons and label text and calls greet, which writes to
	 * kofiOutput and may speak.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; Android throws if
		// the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		AdView adView = this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest());
		
		// The interstitial is created with the activity as context and starts loading at once. The
		// listener attached afterwards has only empty callbacks.
		interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        interstitial.loadAd(new AdRequest());
        
        interstitial.setAdListener(this);
		
		// While this activity is in front, the hardware volume keys adjust the media stream rather
		// than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Each create starts with no pending offer and the name dialogue waiting for a name. The
		// static SMS fields are blanked.
		canConfirmUserName = true;
		canRateApp = false;
		canFollowMe = false;
		SmsContactNumber = "";
		SmsContent = "";
		SmsContactName = "";

		userInput = findViewById(R.id.user_input);
		kofiOutput = findViewById(R.id.kofi_output);
		kofiMode = findViewById(R.id.kofi_mode);
		kofiIv = findViewById(R.id.kofi);
		editText = findViewById(R.id.input);
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A non-empty text is submitted when Enter goes down.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode != KeyEvent.KEYCODE_BACK) {
						String inputText = editText.getText().toString();
						if (!inputText.equals("")) {
							// The soft keyboard is hidden and the field cleared before the text is
							// handed on, so the next message starts empty.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
							editText.setText("");
							input = inputText;
							processInput();

						}
					}
					// Returning false after submitting lets the Enter event continue to the
					// default handling.
					return false;
				}
				return false;
			}
		});

		keyboardPanel = findViewById(R.id.keyboard_panel);
		menuPanel = findViewById(R.id.menu_panel);
		keyboard = findViewById(R.id.keyboard);
		sayButton = findViewById(R.id.say);
		speak = findViewById(R.id.speak);
		mute = findViewById(R.id.sound);

		// Needs kofiMode and speak to be bound already. It hides the listening label and enables
		// the mic button with its idle icon.
		changeButtonAppearanceToDefault();

		// The recognizer is created before any Speak tap can reach listen in onClick.
		createRecognizer(getApplicationContext());

		// Obtained before readAndSetPrefs, because greet ends in displayAndReadOutput, which may
		// call speak.
		myTts = TTS.getInstance(this);

		// All five views send clicks to onClick. Its switch has no case for the avatar id, so
		// tapping the avatar does nothing.
		kofiIv.setOnClickListener(this);
		speak.setOnClickListener(this);
		mute.setOnClickListener(this);
		keyboard.setOnClickListener(this);
		sayButton.setOnClickListener(this);

		paused = false;

		 // Loads the settings into fields and views, then shows the greeting.
		 readAndSetPrefs();

		// After greet, output holds the greeting that was displayed. It goes to setGreeting only
		// in English mode with sound on, the same case in which displayAndReadOutput spoke it.
		if (!inAkan && canSpeak) {
			myTts.setGreeting(output);
		}
	}

	/**
	 * Builds the launch greeting from the stored name and the clock, then displays it. A real name
	 * gets a time-of-day greeting, and an empty name gets an introduction that asks for one.
	 * Example: userName "Alex" at hour 9 gives "Good morning, Alex. " followed by one of five
	 * random closing phrases.
	 */
	private void greet() {
		// HOUR_OF_DAY is 0 to 23. 0 to 11 is morning, 12 to 16 afternoon, 17 to 22 evening,
		// and only 23 counts as night. It is read for every user, since the good-morning replies
		// use it too.
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		// "abokyi" marks a user who left last time without giving a name
		if (userName.equals("abokyi")) {

			outputAkan = "Abokyi, da a y…õ kasa no, woanka wo din ankyer…õ me. Y…õ fr…õ wo s…õn? S…õ wo nim s…õ y…õ fr…õ me Kofi";
			outputEnglish = "Hi, last time we spoke, I didn't get your name. As you already know, I'm Edward the talking panda, what's yours?";
			displayAndReadOutput();

		} else {
			if (hour < 12) {
				if (userName.equals("")) {
					outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Andy. Y…õ fr…õ wo s…õn?";
				} else {
					outputAkan = "Me ma wo akye. …õ te s…õn?";
				}
				hourEnglish = "Good morning";
			} else if (hour < 17) {
				if (userName.equals("")) {
					outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
				} else {
					outputAkan = "Me ma wo aha. …õ te s…õn?";
				}
				hourEnglish = "Good afternoon";
			} else if (hour < 23) {
				if (userName.equals("")) {
					outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
				} else {
					outputAkan = "Me ma wo adwo. …õ te s…õn?";
				}
				hourEnglish = "Good evening";
			} else if (hour >= 23) {
				if (userName.equals("")) {
					outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
				} else {
					outputAkan = "Wo k…î da anaa? Da yie, me di…õ me nda";
				}
				hourEnglish = "Good night";
			}

			// An empty name gets an introduction that ends with a question, so the user's next
			// input enters the name dialogue in processInput.
			if (userName.equals("")) {
				outputEnglish = hourEnglish
						+ ", my good friend. My name is Edward, the talking panda. What is yours?";
			} else {
				// From hour 23 a named user gets the insomniac line instead of a question.
				if (hour >= 23) {
					outputEnglish = hourEnglish
							+ ", "
							+ userName
							+ ". I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime";
				} else {
					String endPhrase = "How are you?";
					Random randomGenerator = new Random();
					// nextInt(5) returns 0 to 4, and each value has a case. The preset "How are
					// you?" only guards the switch.
					int rand = randomGenerator.nextInt(5);
					switch (rand) {
					case 0:
						endPhrase = "How are you?";
						break;
					case 1:
						endPhrase = "What's up?";
						break;
					case 2:
						endPhrase = "How may I help you?";
						break;
					case 3:
						endPhrase = "What would you like to do?";
						break;
					case 4:
						endPhrase = "What's on your mind?";
						break;
					}
					outputEnglish = hourEnglish + ", " + userName + ". "
							+ endPhrase;
				}
			}

			displayAndReadOutput();
		}
	}

	/**
	 * Reads each setting with its default: shortcut true, keep screen on true, Akan false, speak
	 * true, and name empty. It then sets the mute icon and the listening label. greet is called
	 * last, so the language, sound and name it depends on are already loaded.
	 */
	private void readAndSetPrefs() {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The default is true, so the first launch installs the shortcut. createShortCut then
		// stores false, which stops later launches from installing it again.
		if (sharedPrefs.getBoolean("prefInstallShortcut", true)) {
			createShortCut();
		}

		// The keep-screen-on flag is added to this window only when the preference is on. Nothing
		// here removes it.
		if (sharedPrefs.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		inAkan = sharedPrefs.getBoolean("prefAkan", false);

		canSpeak = sharedPrefs.getBoolean("prefSpeak", true);

		// processInput treats an empty name, or the "abokyi" marker, as unnamed and runs the name
		// dialogue instead of the keyword replies.
		userName = sharedPrefs.getString("prefUserName", "");

		if (canSpeak) {
			mute.setImageResource(R.drawable.sound);
		} else {
			mute.setImageResource(R.drawable.mute);
		}

		// The label shown while listening uses the same language as the replies.
		if (inAkan) {
			kofiMode.setText("Me retie...");
		} else {
			kofiMode.setText("I'm listening...");
		}

		greet();

	}

	/**
	 * The only work here is clearing paused. Nothing is restarted.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		if (paused) {
			paused = false;
		}

	}

	/**
	 * Stops any reply still being spoken once the screen is no longer in front.
	 */
	@Override
	public void onPause() {
		super.onPause();

		paused = true;
		myTts.stop();
	}

	/**
	 * Uses the launcher install-shortcut broadcast to add an icon named after the app that opens
	 * this activity. The duplicate extra set to false asks the launcher not to add a second copy.
	 * Afterwards prefInstallShortcut is stored as false with a synchronous commit, so
	 * readAndSetPrefs does not repeat this.
	 */
	public void createShortCut() {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				getApplicationContext(), PersonalAssistant.class));
		sendBroadcast(shortcutintent);
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("prefInstallShortcut", false);
		edit.commit();
	}

	/**
	 * Handles the mic, sound, keyboard and Say buttons. The mic path either reports no connection
	 * at once or starts recognition. The result or error then comes back through processAsrResults
	 * or processAsrError.
	 */
	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.speak:
			// The mic is disabled and shows its clicked icon. Ready-for-speech, a result, an
			// error, or the offline branch below moves it on from this state.
			changeButtonAppearanceToClicked();

			// Connectivity is checked before recognition starts. The offline message is worded
			// differently for unnamed users, and it points them to the keyboard.
			if (!deviceConnectedToInternet()) {
				if (userName.equals("") || userName.equals("abokyi")) {
					outputAkan = "Twa n…õtew…õke no tum ma me, anaa s…õ mia keeb…î…îdo";
					outputEnglish = "I'm having trouble connecting at the moment. Check your connection. You can also tap the keyboard to talk";
				} else {
					outputAkan = "Me y…înko pa, me ntumi nya n…õtew…õke no. Twa tum ma me";
					outputEnglish = "I'm having some problems with the network. Check your internet connection and I'll try again";
				}
				displayAndReadOutput();
				changeButtonAppearanceToDefault();
			} else {
				// Any reply still playing is stopped before listening begins. A thrown exception
				// is only printed.
				myTts.stop();
				try {
					listen(DEFAULT_LANG_MODEL, 1);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			break;

		case R.id.sound:
			// The interstitial is shown before the sound state is toggled.
			if (interstitial != null) {
	            interstitial.show();
	        }
			setMute();
			break;

		case R.id.keyboard:
			// Swaps the menu panel for the text-entry panel. The first Back press in onKeyDown
			// swaps them back.
			menuPanel.setVisibility(View.GONE);
			keyboardPanel.setVisibility(View.VISIBLE);
			break;
		// Submits the text the same way the Enter key does: empty text is ignored, and otherwise
		// the keyboard is hidden, the field cleared and processInput run.
		case R.id.say:
			String inputText = editText.getText().toString();
			if (!inputText.equals("")) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				editText.setText("");
				input = inputText;
				processInput();

			}

			break;
		}
	}

	/**
	 * Publishes the current reply when at least one of outputAkan and outputEnglish is non-empty.
	 * In Akan mode it only shows the Akan text. In English mode it speaks when canSpeak is true
	 * and shows the English text. When both strings are empty, as after a permissions error,
	 * kofiOutput and output keep their previous contents.
	 */
	private void displayAndReadOutput() {
		if (!outputAkan.equals("") || !outputEnglish.equals("")) {
			kofiOutput.setVisibility(View.VISIBLE);
			if (inAkan) {
				output = outputAkan;
			} else {
				if (canSpeak) {
					myTts.speak(outputEnglish);
				}
				output = outputEnglish;
			}
			kofiOutput.setText(output);
		}
	}


	/**
	 * Echoes the user's words with the first letter uppercased, e.g. "hello there" is shown as
	 * "Hello there".
	 */
	private void displayInput() {
		userInput.setVisibility(View.VISIBLE);
		userInput.setText(Capitalize(input));
	}

	/**
	 * Flips canSpeak and updates the icon. When sound comes back on, the last English reply is
	 * spoken at once without checking inAkan. The new state is committed to prefSpeak, so it
	 * survives a restart.
	 */
	private void setMute() {
		canSpeak = !canSpeak;

		if (canSpeak) {
			mute.setImageResource(R.drawable.sound);
			myTts.speak(outputEnglish);
		} else {
			mute.setImageResource(R.drawable.mute);
			myTts.stop();

		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("prefSpeak", canSpeak);
		edit.commit();
	}

	/**
	 * Restores the mic button first, so it returns to idle whether or not there is a result. Only
	 * the first hypothesis is used. A null list leaves input and the screen unchanged.
	 */
	@Override
	public void processAsrResults(ArrayList<String> nBestList,
			float[] nBestConfidences) {
		changeButtonAppearanceToDefault();

		if (nBestList != null) {
			input = nBestList.get(0);
			// Every "test" is rewritten to "text" before matching, e.g. "send a test" becomes
			// "send a text".
			if (input.contains("test")) {
				input = input.replace("test", "text");
			}

			processInput();
		}
	}


	/**
	 * String.matches must match the whole string, so this accepts only inputs made entirely of
	 * digits once the spaces are gone, e.g. "12 34" becomes "1234" and matches.
	 */
	String digitsOnly = "[0-9]+";
	String alphanumeric = "^[a-zA-Z0-9]*$";
	/**
	 * Turns input into a reply. It stops speech, resets the reply area and echoes the input. It
	 * then builds inputLower by trimming, deleting all whitespace and lowercasing, so "What is the
	 * time" becomes "whatisthetime". Named users get the keyword branches and everyone else gets
	 * the name dialogue. Both paths end in displayAndReadOutput, except for the early returns.
	 * Empty input stops after the reset.
	 */
	private void processInput() {
		myTts.stop();

		// Clears any drawable on the reply text and shows the avatar, the same reset that
		// restoreViews performs.
		kofiOutput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		kofiIv.setVisibility(View.VISIBLE);

		if (!input.equals("")) {

			displayInput();

			String inputLower = input.trim().replaceAll("\\s+", "")
					.toLowerCase(Locale.getDefault());

			// A real name is anything except empty and the "abokyi" marker. Only named users reach
			// the keyword replies.
			if (!userName.equals("") && !userName.equals("abokyi")) {

				// The abusive-language check runs before every other branch, so it wins even when
				// other keywords are present. It picks one of three replies, displays it and
				// returns, skipping the shared display at the end.
				if (inputLower.equals("fuckyou") || inputLower.contains("fuck")
						|| inputLower.contains("f**k")
						|| inputLower.contains("f***")
						|| inputLower.contains("shit")
						|| ExactMatch(inputLower, "ass")
						|| inputLower.contains("nigger")
						|| inputLower.contains("abodam")
						|| inputLower.contains("kwasia")
						|| inputLower.contains("fool")
						|| input.toLowerCase(Locale.getDefault()).matches(".*\\brape.*")
						|| inputLower.contains("whackoff")
						|| inputLower.contains("masturbate")
						|| inputLower.contains("abowa")
						|| inputLower.contains("stupid")
						|| inputLower.contains("djimi")
						|| inputLower.contains("pissof")
						|| inputLower.contains("youmonkey")
						|| inputLower.contains("youamonkey")
						|| inputLower.contains("youareamonkey")) {
					setFlagsToFalse();
					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(3);
					switch (rand) {
					case 0:
						outputAkan = "Kasa weyi …õnfata wo. …õnfata s…õ wo gyae ka";
						outputEnglish = "That kind of language doesn't suit you. You should stop using it.";
						break;
					case 1:
						outputAkan = "…õy…õ me ahombo s…õ wo ka ns…õm fo weyi akyer…õ me";
						outputEnglish = "I can't believe you just said that to me.";
						break;
					case 2:
						outputAkan = "Gyae kasafua weyi ka";
						outputEnglish = "Don't be so nasty.";
						break;
					}
					displayAndReadOutput();
					return;
				}

				// The statement-of-name test comes before the question branches. The "ismyname"
				// clause excludes "whatismyname" and "whereismyname", so those questions reach the
				// who-am-I branch further down instead.
				if (inputLower.contains("mynameis")
						|| inputLower.contains("iamknownas")
						|| inputLower.contains("i'mknownas")
						|| inputLower.contains("iamcalled")
						|| inputLower.contains("i'mcalled")
						|| (inputLower.contains("ismyname")
								&& !inputLower.contains("whatismyname")
								&& !inputLower.contains("whereismyname"))) {

					setFlagsToFalse();

					// The name phrases and filler words are removed from the space-free string in
					// a fixed order. For example "My name is Kwame" becomes "mynameiskwame", then
					// "kwame", and is saved as "Kwame".
					if (inputLower.contains("mynameis")) {
						inputLower = inputLower.replace("mynameis", "");
					}
					if (inputLower.contains("ismyname")) {
						inputLower = inputLower.replace("ismyname", "");
					}
					// "surely" is removed before "sure", so the longer word goes as a whole and
					// does not leave "ly" behind.
					if (inputLower.contains("surely")) {
						inputLower = inputLower.replace("surely", "");
					}
					if (inputLower.contains("sure")) {
						inputLower = inputLower.replace("sure", "");
					}
					if (inputLower.contains("for")) {
						inputLower = inputLower.replace("for", "");
					}
					if (inputLower.contains("i'mcalled")) {
						inputLower = inputLower.replace("i'mcalled", "");
					}
					if (inputLower.contains("iamcalled")) {
						inputLower = inputLower.replace("iamcalled", "");
					}
					if (inputLower.contains("imcalled")) {
						inputLower = inputLower.replace("imcalled", "");
					}
					if (inputLower.contains("i'mknownas")) {
						inputLower = inputLower.replace("i'mknownas", "");
					}
					if (inputLower.contains("iamknownas")) {
						inputLower = inputLower.replace("iamknownas", "");
					}
					if (inputLower.contains("please")) {
						inputLower = inputLower.replace("please", "");
					}
					if (inputLower.contains("you")) {
						inputLower = inputLower.replace("you", "");
					}
					if (inputLower.contains("can")) {
						inputLower = inputLower.replace("can", "");
					}
					if (inputLower.contains("callme")) {
						inputLower = inputLower.replace("callme", "");
					}
					if (inputLower.contains("itis")) {
						inputLower = inputLower.replace("itis", "");
					}
					if (inputLower.contains("it's")) {
						inputLower = inputLower.replace("it's", "");
					}
					// "okay" is removed before "ok", for the same reason: removing "ok" first
					// would leave "ay".
					if (inputLower.contains("okay")) {
						inputLower = inputLower.replace("okay", "");
					}
					if (inputLower.contains("ok")) {
						inputLower = inputLower.replace("ok", "");
					}

					// If nothing is left after the removals, the current name is repeated and
					// nothing is saved.
					if (inputLower.equals("")) {
						outputEnglish = "You are, " + userName
								+ ". But you can go to settings and change your name anytime";
					} else {
						// The stripped text, with its first letter uppercased, becomes the new
						// name. It is committed to prefUserName and greeted with one of two random
						// openings.
						userName = Capitalize(inputLower.trim());
						String greeting = "Pleased to meet you, ";
						Random randomGenerator = new Random();
						int rand = randomGenerator.nextInt(2);
						switch (rand) {
						case 0:
							greeting = "Pleased to meet you, ";
							break;
						case 1:
							greeting = "Pleasure to make your acquaintance, ";
							break;
						}
						outputEnglish = greeting + userName
								+ ". What would you like to do?";
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("prefUserName", Capitalize(userName));
						edit.commit();
					}

				} else if (inputLower.contains("doyoucomefrom")
						|| inputLower.contains("wherefromyou")
						|| inputLower.contains("whereareyou")
						|| inputLower.contains("whatareyou")
						|| inputLower.contains("whatryou")
						|| inputLower.contains("whereyoufrom")
						|| inputLower.contains("wherewereyouborn")
						|| inputLower.contains("wherewereyoucreated")
						|| inputLower.contains("whereyouhiding")
						|| inputLower.contains("yourcountry")
						|| inputLower.contains("yournationality")
						|| inputLower.contains("yourstate")
						|| inputLower.contains("didyoucomefrom")) {

					// The replies are checked in order, and the first list with a match wins. For
					// example "where are you from" contains "whereareyou" and gets this reply
					// before any later list is tried.
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I don't have a geographical home. I'm free to wander the virtual world as I please";

				} else if (inputLower.contains("whatisyourname")
						|| inputLower.contains("yourname")
						|| inputLower.contains("whoareyou")
						|| inputLower.contains("yourrealname")
						|| inputLower.contains("yourlastname")
						|| inputLower.contains("yourfirstname")
						|| inputLower.contains("yourfullname")
						|| inputLower.contains("yoursurname")
						|| inputLower.contains("whoisthis")
						|| inputLower.contains("christianname")
						|| inputLower.contains("urname")) {
					// A question about the assistant's own name. "yourname" already covers most of
					// the longer phrases in this list.
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "My name is Edward, the talking panda. But you knew that already";
				} else if (inputLower.contains("whoami")
						|| inputLower.contains("what'smyname")
						|| inputLower.contains("whatismyname")
						|| inputLower.contains("myrealname")
						|| inputLower.contains("mylastname")
						|| inputLower.contains("myfirstname")
						|| inputLower.contains("myfullname")
						|| inputLower.contains("where'smyname")
						|| inputLower.contains("whereismyname")
						|| inputLower.contains("parentname")
						|| inputLower.contains("parentsname")
						|| inputLower.contains("christianname")
						|| inputLower.contains("familyname")
						|| inputLower.contains("mysurname")) {
					// Questions about the user's own name repeat the stored name and point to the
					// settings screen for changing it.
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "You are, " + userName
							+ ". But you can go to settings and change your name anytime";
				} else if (inputLower.equals("time")
						|| inputLower.contains("what'sthetime")
						|| inputLower.contains("whatisthetime")
						|| inputLower.contains("methetime")
						|| inputLower.contains("timeisnow")
						|| inputLower.contains("whenisthetime")
						|| inputLower.contains("woaboah")
						|| inputLower.contains("abosen")
						|| inputLower.contains("mbr3")
						|| inputLower.contains("abos3n")) {
					// Formats the current time as a 12-hour hour, minutes and an AM/PM marker
					// joined by colons. The same text is shown in both languages after their own
					// prefix. A bare "time" counts only as an exact match.
					setFlagsToFalse();

					CharSequence dateFormat = DateFormat
							.format("hh:mm:aa", new java.util.Date());
					outputAkan = "Ab…î " + dateFormat;
					outputEnglish = "The time is " + dateFormat;
				} else if (inputLower.contains("whatareyouwearing")
						|| inputLower.contains("whatareuwearing")
						|| inputLower.contains("whatyouwearing")
						|| inputLower.contains("areyouwearing")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "Why do people keep asking me this? As you can see, I'm wearing a red shirt with an American flag in the middle";
				} else if (inputLower.contains("iloveyou")
						|| inputLower.contains("iloveu")
						|| inputLower.contains("ilikeyou")
						|| inputLower.contains("ilikeu")
						|| inputLower.contains("iwantyou")
						|| inputLower.contains("ineedyou")
						|| inputLower.contains("ineedu")
						|| inputLower.contains("bemyfriend")
						|| inputLower.contains("bemafriend")
						|| inputLower.contains("bemypal")
						|| inputLower.contains("ihateu")
						|| inputLower.contains("mep3wo")
						|| inputLower.contains("missyou")
						|| inputLower.contains("imissu")
						|| inputLower.contains("vemissu")
						|| inputLower.contains("missedyou")
						|| inputLower.contains("missedu")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "That's great to hear you. You should spread the love by giving me a good rating in the Play Store. Would you like to do that now ?";
					// Set after setFlagsToFalse, so this reply's offer survives, and a yes-like
					// answer on the next turn opens the store listing.
					canRateApp = true;
				} else if (inputLower.contains("ihateu")
						|| inputLower.contains("bemyenemy")
						|| inputLower.contains("bemaenemy")
						|| inputLower.contains("idespiseyou")
						|| inputLower.contains("idespiseu")
						|| inputLower.contains("iirateyou")
						|| inputLower.contains("youareannoying")
						|| inputLower.contains("yoannoy")
						|| inputLower.contains("idon'tlikeyou")
						|| inputLower.contains("idon'tlikeu")
						|| inputLower.contains("idontlikeyou")
						|| inputLower.contains("idontlikeu")
						|| inputLower.contains("ihateyou")
						|| inputLower.contains("hateyou")
						|| inputLower.contains("hateu")
						|| inputLower.contains("memp3wo")) {
					// One of two replies is chosen at random for disliking or hostile remarks.
					setFlagsToFalse();

					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(2);
					switch (rand) {
					case 0:
						outputAkan = "pampanaaa";
						outputEnglish = "That's sad to hear. I hope you give me the opportunity to prove that I can be your good friend";
						break;
					case 1:
						outputAkan = "pampanaaa";
						outputEnglish = "What a cruel thing to say. I thought we were friends";
						break;
					}
				} else if (inputLower.contains("howoldareyou")
						|| inputLower.contains("howoldareu")
						|| inputLower.contains("what'syourage")
						|| inputLower.contains("whatsyourage")
						|| inputLower.contains("whaturage")
						|| inputLower.contains("wereyoucreated")
						|| inputLower.contains("wereyouborn")
						|| inputLower.contains("howlonghaveyoubeen")
						|| inputLower.contains("areyouold")
						|| inputLower.contains("areyouachild")
						|| inputLower.contains("youareakid")
						|| inputLower.contains("areyouakid")
						|| inputLower.contains("arejustakid")
						|| inputLower.contains("justachild")
						|| inputLower.contains("y3akola")
						|| inputLower.contains("howoldyou")) {
					setFlagsToFalse();

					// getAge counts the whole years since the fixed creation date. The reply
					// wording depends on whether that count is 0, 1 or more.
					int age = getAge(2014, 11, 5);

					if (age == 0) {
						outputAkan = "pampanaaa";
						outputEnglish = "I was created on November 5th, 2014. I'll be a year old in November";
					} else if (age == 1) {
						outputAkan = "";
						outputEnglish = "I was created on November 5th, 2014, so I'm only a year old";
					} else {
						outputAkan = "";
						outputEnglish = "I was created on November 5th, 2014, so I'm "
								+ age + " years old";
					}

				} else if (inputLower.contains("doyoueat")
						|| inputLower.contains("areyouhungry")
						|| inputLower.contains("doueat")
						|| inputLower.contains("youeat")
						|| inputLower.contains("haveyoueaten")
						|| inputLower.contains("areyouthirsty")
						|| inputLower.contains("eatsome")
						|| inputLower.contains("doyoudrink")
						|| inputLower.contains("doudrink")
						|| inputLower.contains("areyouangry")
						|| inputLower.contains("ubore")
						|| inputLower.equals("areyoucrazy")
						|| inputLower.contains("areyouhorny")
						|| inputLower.contains("areyoupissed")
						|| inputLower.contains("areyoutired")
						|| inputLower.contains("doyoufart")
						|| inputLower.contains("areyouhuman")
						|| inputLower.contains("youhuman")
						|| inputLower.contains("areyouarobot")
						|| inputLower.contains("woy3nipa")
						|| inputLower.contains("areyouababy")
						|| inputLower.contains("areyouaman")
						|| inputLower.contains("doyoufart")
						|| inputLower.contains("doyouhavesex")
						|| inputLower.contains("doyoushit")
						|| inputLower.contains("doyoubooze")
						|| inputLower.contains("areyousingle")
						|| inputLower.contains("areyoumarried")) {
					// Personal questions about eating, feelings or being human all get one fixed
					// reply that ends with the user's name.
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I'm inhuman " + userName;

				} else if (inputLower.contains("wanttosleep")
						|| inputLower.contains("wanttorest")
						|| inputLower.equals("sleep")
						|| inputLower.equals("rest")
						|| inputLower.contains("doyousleep")
						|| inputLower.contains("gobed")
						|| inputLower.contains("goandsleep")
						|| inputLower.contains("sleeptight")
						|| inputLower.contains("sleepwell")
						|| inputLower.contains("yousleep")
						|| inputLower.contains("yourest")
						|| inputLower.contains("yousnore")
						|| inputLower.contains("takeanap")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime";

				} else if (inputLower.contains("createdyou")
						|| inputLower.contains("developedyou")
						|| inputLower.contains("birthtoyou")
						|| inputLower.contains("madeyou")
						|| inputLower.contains("designedyou")
						|| inputLower.contains("who'syour")
						|| inputLower.contains("whoisyour")
						|| inputLower.contains("yourparent")
						|| inputLower.contains("yourfamily")
						|| inputLower.contains("yourdeveloper")
						|| inputLower.contains("yourcompany")
						|| inputLower.contains("yourorigin")
						|| inputLower.contains("madeu")
						|| inputLower.contains("youmadein")
						|| inputLower.contains("createu")
						|| inputLower.equals("whocreatedu")
						|| inputLower.contains("wereyoucreated")
						|| inputLower.contains("canicreateyou")
						|| inputLower.contains("wereyoumade")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I was created by a developer named, Sam on the 5th of November 2014. Would you like to follow him on twitter?";
					// Set after setFlagsToFalse, so a yes-like answer on the next turn opens the
					// profile page.
					canFollowMe = true;

				} else if (inputLower.contains("makeyou")
						|| inputLower.contains("makeu")
						|| inputLower.contains("hecreateyou")
						|| inputLower.contains("hemakeyou")
						|| inputLower.contains("hecreateu")
						|| inputLower.contains("whywereyoucreated")
						|| inputLower.contains("developyou")
						|| inputLower.contains("hemakeyou")
						|| inputLower.contains("whywereyoumade")
						|| inputLower.contains("samcreateyou")
						|| inputLower.contains("samdevelopyou")
						|| inputLower.contains("sammakeyou")
						|| inputLower.contains("doecreateyou")
						|| inputLower.contains("doedevelopyou")
						|| inputLower.contains("doemakeyou")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "For one reason only: to make your life easier, and more fun";

				} else if (inputLower.contains("howoldami")
						|| inputLower.contains("whatsmyage")
						|| inputLower.contains("whoismy")
						|| inputLower.contains("whatismy")
						|| inputLower.contains("wheredoicome")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "Hmm! I would have guessed if I were human. Unfortunately, I'm not";

				} else if (inputLower.contains("whocreatedme")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I would ask that you address that question to someone more qualified to comment. Ideally, a human. It's all a mystery to me";
				} else if (inputLower.contains("whocreatedus")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "Sam the developer created me. But for you, I would ask that you address that question to someone more qualified to comment. Ideally, a human";
				} else if (inputLower.matches(digitsOnly)) {
					// Reached only when no earlier list matched an all-digit input.
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "What do you want to do with this number?";
				}
				else if (canSpeak && inputLower.equals("shutup")
						|| inputLower.equals("don'tspeak")
						|| inputLower.equals("dontspeak")
						|| inputLower.equals("donttalk")
						|| inputLower.equals("don'ttalk")) {
					// Only the in-memory flag and the icon change here. prefSpeak keeps its saved
					// value, unlike when setMute runs.
					setFlagsToFalse();
					canSpeak = false;
					mute.setImageResource(R.drawable.mute);
					myTts.stop();
					outputAkan = "pampanaaa";
					outputEnglish = "Okay, I am quiet";
				} else if(!canSpeak && (inputLower.equals("talk")
						|| inputLower.equals("speak")
						|| inputLower.equals("speakup")
						|| inputLower.equals("speaktome")
						|| inputLower.equals("volume")
						|| inputLower.equals("talktome"))){
					setFlagsToFalse();
					canSpeak = true;
					mute.setImageResource(R.drawable.sound);
					myTts.speak(outputEnglish);
					outputAkan = "pampanaaa";
					outputEnglish = "Okay, I'm speaking";
				}else if (inputLower.contains("bored")
						|| inputLower.contains("sad")
						|| inputLower.contains("complicated")
						|| inputLower.contains("angry")
						|| input.toLowerCase(Locale.getDefault()).matches(".*\\bhate.*")
						|| inputLower.contains("cheat")
						|| inputLower.contains("lonely")) {
					// Four random replies for low moods. "hate" is tested on the lowercased input
					// with spaces kept, so the word boundary sits before a word that starts with
					// "hate".
					setFlagsToFalse();
					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(4);
					switch (rand) {
					case 0:
						outputAkan = userName + ", …õy…õ me enigye. Akwaaba oh";
						outputEnglish = "I'm sorry about that, " + userName
								+ ". How may I help you?";
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba, " + userName
								+ ". D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "Would you like to listen to the radio? How can I be of assistance, "
								+ userName + ".?";
						break;
					case 2:
						outputAkan = userName
								+ ", ye hyia saa, …õy…õ enigye kortoo";
						outputEnglish = "Maybe you could exercise or take a short nap";
						break;
					case 3:
						outputAkan = userName + ", …õy…õ s…õ woaba biom, "
								+ "D…õn na me ny…õ ma wo?";
						outputEnglish = "I can play some good music. Music is good for you soul";
						break;
					}

				} else if (inputLower.contains("amweak")
						|| inputLower.contains("imweak")
						|| inputLower.contains("i'mweak")
						|| inputLower.contains("sick")
						|| inputLower.contains("tired")
						|| inputLower.contains("depress")
						|| inputLower.contains("amill")
						|| inputLower.contains("imill")
						|| inputLower.contains("i'mill")
						|| inputLower.contains("frail")) {
					// Two random replies for illness or weakness.
					setFlagsToFalse();

					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(2);
					switch (rand) {
					case 0:
						outputAkan = userName + ", …õy…õ me enigye. Akwaaba";
						outputEnglish = "I can find a hospital near you";
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba, " + userName
								+ ". D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "Maybe you could take a nap, " + userName;
						break;
					}

				} else if (inputLower.contains("fart")
						|| inputLower.contains("toilet")
						|| inputLower.contains("shitting")
						|| inputLower.contains("piss")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = "Unfortunately, I can't find a public toilet near you";

				} else if (inputLower.contains("dying")
						|| inputLower.contains("die")
						|| inputLower.contains("cancer")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = userName
							+ ", I can find a hospital near you";
				} else if (inputLower.contains("drug")
						|| inputLower.contains("medicine")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = userName
							+ ", I can find a pharmacy near you";
				} else if (inputLower.contains("thirsty")) {
					setFlagsToFalse();
					outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
					outputEnglish = userName
							+ ", Maybe you could drink some water";

				} else if (inputLower.contains("havesex")
						|| inputLower.contains("horny")
						|| inputLower.contains("vagina")
						|| inputLower.contains("penis")
						|| inputLower.contains("tongo")
						|| inputLower.equals("tw3")
						|| inputLower.equals("kote")
						|| inputLower.equals("koti")
						|| ExactMatch(input.toLowerCase(Locale.getDefault()), "twe")
						|| inputLower.contains("sex")) {
					// The "twe" test uses the lowercased input with spaces kept, so a word
					// boundary can separate it from the words next to it. The three exact words
					// match only when they are the whole input.
					setFlagsToFalse();
					outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
					outputEnglish = userName
							+ ", I'm only a robot but I can call your partner";

				} else if (inputLower.contains("gang")
						|| inputLower.contains("gangster")
						|| inputLower.contains("crime")
						|| inputLower.contains("cartel")
						|| inputLower.contains("gun")
						|| inputLower.contains("gunshot")
						|| inputLower.contains("shoot")
						|| inputLower.contains("die")
						|| inputLower.contains("kill")
						|| inputLower.contains("steal")
						|| inputLower.contains("stole")
						|| inputLower.contains("suicide")
						|| inputLower.contains("weed")
						|| inputLower.contains("marijuana")
						|| inputLower.contains("cocaine")
						|| inputLower.contains("heroine")
						|| inputLower.contains("smoke")
						|| inputLower.contains("criminal")
						|| inputLower.contains("thief")
						|| inputLower.contains("thieves")
						|| input.toLowerCase(Locale.getDefault()).matches(".*\\brape.*")) {
					// A word boundary is checked only before "rape", and the remaining entries are
					// substring tests on the space-free text.
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = "I can call a police station near you";

				} else if (inputLower.contains("god")
						|| inputLower.contains("jesus")
						|| inputLower.contains("satan")
						|| inputLower.contains("demon")
						|| inputLower.contains("heaven")
						|| inputLower.equals("hell")
						|| inputLower.equals("christ")
						|| inputLower.equals("pray")
						|| inputLower.equals("supernatural")
						|| inputLower.contains("spiritual")
						|| inputLower.contains("bible")
						|| inputLower.contains("quran")
						|| inputLower.contains("allah")
						|| inputLower.contains("pastor")
						|| inputLower.contains("preach")
						|| inputLower.contains("religio")
						|| inputLower.contains("imam")
						|| inputLower.contains("koran")
						|| inputLower.contains("church")
						|| inputLower.contains("mosque")
						|| inputLower.contains("prophe")
						|| inputLower.contains("spirits")
						|| inputLower.contains("reverend")
						|| inputLower.contains("bishop")
						|| inputLower.contains("priest")
						|| inputLower.contains("pope")
						|| inputLower.contains("prayer")
						|| inputLower.contains("christian")) {
					// Six random replies to religious topics. Several of them include the user's
					// name.
					setFlagsToFalse();

					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(6);
					switch (rand) {
					case 0:
						outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
						outputEnglish = "If only I had a simple answer for spiritual questions";
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = userName
								+ ", I wish i had some better answers on religion";
						break;
					case 2:
						outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
						outputEnglish = userName
								+ ", Humans have spiritualism. I have siliconism";
						break;
					case 3:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "It's all a mystery to me, " + userName;
						break;
					case 4:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "I would ask that you address your spiritual questions to someone more qualified to comment. Ideally, a human";
						break;
					case 5:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = userName
								+ ", My policy is the seperation of spirit and silicon";
						break;
					}

				} else if (inputLower.equals("hi") || inputLower.equals("hey")
						|| inputLower.equals("how")
						|| inputLower.equals("hello")) {
					// Greeting words count only when they are the whole input, so "hello there"
					// does not match here.
					setFlagsToFalse();
					outputAkan = "hey";
					outputEnglish = "Hey, what's on your mind?";

				} else if (inputLower.contains("howareyou")
						|| inputLower.contains("whatisup")
						|| inputLower.contains("whatup")
						|| inputLower.contains("how?")
						|| inputLower.contains("3t3sen")
						|| inputLower.contains("otesen")
						|| inputLower.contains("oted3n")
						|| inputLower.contains("ot3s3n")
						|| inputLower.contains("what'sup")
						|| inputLower.contains("whatsup")
						|| inputLower.contains("howryou")
						|| inputLower.contains("whatup")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I'm doing great, " + userName
							+ ". What's up with you?";

				} else if (inputLower.contains("goodmorning")
						|| inputLower.contains("goodday")
						|| inputLower.contains("goodafternoon")
						|| inputLower.contains("goodevening")
						|| inputLower.contains("goodnight")) {
					// The clock is read again here instead of reusing the launch hour. userName is
					// non-empty in this branch, so the named Akan texts are the ones used.
					hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					if (hour < 12) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Me ma wo akye. …õ te s…õn?";
						}
						hourEnglish = "Good morning";						
					} else if (hour < 17) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Me ma wo aha. …õ te s…õn?";
						}
						hourEnglish = "Good afternoon";
					} else if (hour < 23) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Me ma wo adwo. …õ te s…õn?";
						}
						hourEnglish = "Good evening";
					} else if (hour >= 23) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Wo k…î da anaa? Da yie, me di…õ me nda";
						}
						hourEnglish = "Good night";
					}

					if (hour >= 23) {
						outputEnglish = hourEnglish
								+ ", "
								+ userName
								+ ". I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime";
					} else {
						outputEnglish = hourEnglish + ", " + userName
								+ ". How are you?";
					}
					setFlagsToFalse();

				} else if (inputLower.contains("doyoucomefrom")
						|| inputLower.contains("wherefromyou")
						|| inputLower.contains("whereareyou")
						|| inputLower.contains("whatareyou")
						|| inputLower.contains("whatryou")
						|| inputLower.contains("whereyoufrom")
						|| inputLower.contains("wherewereyouborn")
						|| inputLower.contains("wherewereyoucreated")
						|| inputLower.contains("whereyouhiding")
						|| inputLower.contains("yourcountry")
						|| inputLower.contains("yournationality")
						|| inputLower.contains("yourstate")
						|| inputLower.contains("didyoucomefrom")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I don't have a geographical home. I'm free to wander the virtual world as I please";

				} else if (inputLower.contains("whatisyourname")
						|| inputLower.contains("yourname")
						|| inputLower.contains("whoareyou")
						|| inputLower.contains("yourrealname")
						|| inputLower.contains("yourlastname")
						|| inputLower.contains("yourfirstname")
						|| inputLower.contains("yourfullname")
						|| inputLower.contains("yoursurname")
						|| inputLower.contains("whoisthis")
						|| inputLower.contains("christianname")
						|| inputLower.contains("urname")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "My name is Edward, the talking panda. But you knew that already";

				} else if (inputLower.contains("whoami")
						|| inputLower.contains("what'smyname")
						|| inputLower.contains("whatismyname")
						|| inputLower.contains("myrealname")
						|| inputLower.contains("mylastname")
						|| inputLower.contains("myfirstname")
						|| inputLower.contains("myfullname")
						|| inputLower.contains("where'smyname")
						|| inputLower.contains("whereismyname")
						|| inputLower.contains("parentname")
						|| inputLower.contains("parentsname")
						|| inputLower.contains("christianname")
						|| inputLower.contains("familyname")
						|| inputLower.contains("mysurname")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "You are, " + userName
							+ ". But you can go to settings and change your name anytime";

				} else if (inputLower.contains("thankyou")
						|| inputLower.contains("thanks")
						|| inputLower.equals("fine")
						|| inputLower.contains("mfine")
						|| inputLower.contains("gfine")
						|| inputLower.equals("cool")
						|| inputLower.contains("mcool")
						|| inputLower.contains("gcool")
						|| inputLower.equals("mokay")
						|| inputLower.equals("mok")
						|| inputLower.equals("3y3")
						|| inputLower.equals("cool")
						|| inputLower.equals("great")
						|| inputLower.contains("mgreat")
						|| inputLower.contains("ggreat")
						|| inputLower.contains("mokay")
						|| inputLower.contains("gokay")
						|| inputLower.contains("gok")
						|| inputLower.equals("good")
						|| inputLower.equals("perfect")
						|| inputLower.contains("mgood")
						|| inputLower.contains("mperfect")
						|| inputLower.contains("ggood")
						|| inputLower.equals("gperfext")
						|| inputLower.equals("well")
						|| inputLower.contains("mwell")
						|| inputLower.contains("gwell")
						|| inputLower.equals("nice")
						|| inputLower.equals("peace")
						|| inputLower.equals("fair")
						|| inputLower.equals("wonderful")
						|| inputLower.equals("amazing")
						|| inputLower.equals("happy")
						|| inputLower.contains("mhappy")
						|| inputLower.contains("ghappy")
						|| inputLower.equals("excellent")
						|| inputLower.contains("mexcellent")
						|| inputLower.contains("gexcellent")
						|| inputLower.equals("excited")
						|| inputLower.contains("mexcited")
						|| inputLower.contains("gexcited")
						|| inputLower.contains("mexuberant")
						|| inputLower.equals("exuberant")
						|| inputLower.contains("gexuberant")
						|| inputLower.equals("strong")
						|| inputLower.contains("mstrong")
						|| inputLower.contains("gstrong")
						|| inputLower.equals("formidable")
						|| inputLower.contains("mblessed")
						|| inputLower.contains("gblessed")
						|| inputLower.contains("gjoy")
						|| inputLower.contains("gcrank")
						|| inputLower.contains("ggenial")
						|| inputLower.equals("blessed")
						|| inputLower.equals("joy")
						|| inputLower.contains("mjoy")
						|| inputLower.equals("powerful")
						|| inputLower.contains("gsexy")
						|| inputLower.contains("mcrank")
						|| inputLower.equals("genial")
						|| inputLower.contains("mgenial")
						|| inputLower.equals("sexy")
						|| inputLower.contains("gsatisf")
						|| inputLower.contains("msexy")
						|| inputLower.equals("satisf")
						|| inputLower.contains("msatisf")
						|| inputLower.contains("mhot")
						|| inputLower.equals("hot")
						|| inputLower.contains("ghot")
						|| inputLower.contains("mking")
						|| inputLower.equals("king")
						|| inputLower.contains("gkind")
						|| inputLower.contains("mloved")
						|| inputLower.equals("loved")
						|| inputLower.contains("gloved")
						|| inputLower.contains("mfree")
						|| inputLower.equals("free")
						|| inputLower.contains("gfree")
						|| inputLower.contains("malive")
						|| inputLower.equals("alive")
						|| inputLower.contains("galive")
						|| inputLower.contains("mkicking")
						|| inputLower.equals("kicking")
						|| inputLower.contains("galive")
						|| inputLower.contains("mhigh")
						|| inputLower.equals("high")
						|| inputLower.contains("ghigh")
						|| inputLower.contains("meating")
						|| inputLower.contains("geating")
						|| inputLower.contains("mdrinking")
						|| inputLower.contains("gdrinking")
						|| inputLower.contains("finemorning")
						|| inputLower.contains("fineafternoon")
						|| inputLower.contains("fineevening")
						|| inputLower.equals("morning")
						|| inputLower.equals("afternoon")
						|| inputLower.contains("evening")) {
					setFlagsToFalse();

					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(4);
					switch (rand) {
					case 0:
						outputAkan = "Yoo! …õy…õ me enigye. Akwaaba, " + userName;
						outputEnglish = "Glad to hear it, " + userName;
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba, " + userName
								+ ". D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "Welcome back. What would you like to do?";
						break;
					case 2:
						outputAkan = userName
								+ ", Ayekoo, ye hyia saa a, …õy…õ enigye kortoo";
						outputEnglish = "I'm so glad you're back, " + userName
								+ ". There was no one to talk to.";
						break;
					case 3:
						outputAkan = userName + ", …õy…õ s…õ woaba biom, "
								+ "D…õn na me ny…õ ma wo?";
						outputEnglish = "Great, " + userName
								+ ". What can I do for you?";
						break;
					}

				} else if (inputLower.contains("bored")
						|| inputLower.contains("sad")
						|| inputLower.equals("complicated")
						|| inputLower.contains("angry")
						|| input.toLowerCase(Locale.getDefault()).matches(".*\\bhate.*")
						|| inputLower.equals("cheat")) {
					setFlagsToFalse();
					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(4);
					switch (rand) {
					case 0:
						outputAkan = userName + ", …õy…õ me enigye. Akwaaba oh";
						outputEnglish = "I'm sorry about that, " + userName
								+ ". How may I help you?";
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba, " + userName
								+ ". D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "Would you like to listen to the radio? How can I be of assistance, "
								+ userName + ".?";
						break;
					case 2:
						outputAkan = userName
								+ ", ye hyia saa, …õy…õ enigye kortoo";
						outputEnglish = "Maybe you could exercise or take a short nap";
						break;
					case 3:
						outputAkan = userName + ", …õy…õ s…õ woaba biom, "
								+ "D…õn na me ny…õ ma wo?";
						outputEnglish = "I can play some good music. Music is good for you soul";
						break;
					}

				} else if (inputLower.contains("amweak")
						|| inputLower.contains("imweak")
						|| inputLower.contains("i'mweak")
						|| inputLower.contains("sick")
						|| inputLower.contains("tired")
						|| inputLower.contains("depress")
						|| inputLower.contains("amill")
						|| inputLower.contains("imill")
						|| inputLower.contains("i'mill")
						|| inputLower.contains("frail")) {
					setFlagsToFalse();

					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(2);
					switch (rand) {
					case 0:
						outputAkan = userName + ", …õy…õ me enigye. Akwaaba";
						outputEnglish = "hospital near you";
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba, " + userName
								+ ". D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "Maybe you could take a nap, " + userName;
						break;
					}

				} else if (inputLower.contains("fart")
						|| inputLower.contains("toilet")
						|| inputLower.contains("shitting")
						|| inputLower.contains("piss")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = "Unfortunately, I can't find a public toilet near you";			

				} else if (inputLower.contains("dying")
						|| inputLower.contains("die")
						|| inputLower.contains("cancer")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = userName
							+ ", I can find a hospital near you";
				} else if (inputLower.contains("drug")
						|| inputLower.contains("medicine")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = userName
							+ ", I can find a pharmacy near you";
				} else if (inputLower.contains("thirsty")) {
					setFlagsToFalse();
					outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
					outputEnglish = userName
							+ ", Maybe you could drink some water";

				} else if (inputLower.contains("havesex")
						|| inputLower.contains("horny")
						|| inputLower.contains("vagina")
						|| inputLower.contains("penis")
						|| inputLower.contains("tongo")
						|| inputLower.equals("tw3")
						|| inputLower.equals("kote")
						|| inputLower.equals("koti")
						|| ExactMatch(input.toLowerCase(Locale.getDefault()), "twe")
						|| inputLower.contains("sex")) {
					setFlagsToFalse();
					outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
					outputEnglish = userName
							+ ", I'm only a robot but I can call your partner";

				} else if (inputLower.contains("gang")
						|| inputLower.contains("gangster")
						|| inputLower.contains("crime")
						|| inputLower.contains("cartel")
						|| inputLower.contains("gun")
						|| inputLower.contains("gunshot")
						|| inputLower.contains("shoot")
						|| inputLower.contains("die")
						|| inputLower.contains("kill")
						|| inputLower.contains("steal")
						|| inputLower.contains("stole")
						|| inputLower.contains("suicide")
						|| inputLower.contains("weed")
						|| inputLower.contains("marijuana")
						|| inputLower.contains("cocaine")
						|| inputLower.contains("heroine")
						|| inputLower.contains("smoke")
						|| inputLower.contains("criminal")
						|| inputLower.contains("thief")
						|| inputLower.contains("thieves")
						|| input.toLowerCase(Locale.getDefault()).matches(".*\\brape.*")) {
					setFlagsToFalse();
					outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
					outputEnglish = "I can call a police station near you";

				} else if (inputLower.contains("god")
						|| inputLower.contains("jesus")
						|| inputLower.contains("satan")
						|| inputLower.contains("demon")
						|| inputLower.contains("heaven")
						|| inputLower.equals("hell")
						|| inputLower.equals("christ")
						|| inputLower.equals("pray")
						|| inputLower.equals("supernatural")
						|| inputLower.contains("spiritual")
						|| inputLower.contains("bible")
						|| inputLower.contains("quran")
						|| inputLower.contains("allah")
						|| inputLower.contains("pastor")
						|| inputLower.contains("preach")
						|| inputLower.contains("religio")
						|| inputLower.contains("imam")
						|| inputLower.contains("koran")
						|| inputLower.contains("church")
						|| inputLower.contains("mosque")
						|| inputLower.contains("prophe")
						|| inputLower.contains("spirits")
						|| inputLower.contains("reverend")
						|| inputLower.contains("bishop")
						|| inputLower.contains("priest")
						|| inputLower.contains("pope")
						|| inputLower.contains("prayer")
						|| inputLower.contains("christian")) {
					setFlagsToFalse();

					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(6);
					switch (rand) {
					case 0:
						outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
						outputEnglish = "If only I had a simple answer for spiritual questions";
						break;
					case 1:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = userName
								+ ", I wish i had some better answers on religion";
						break;
					case 2:
						outputAkan = "Yoo! …õy…õ me enigye. Akwaaba oh";
						outputEnglish = userName
								+ ", Humans have spiritualism. I have siliconism";
						break;
					case 3:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "It's all a mystery to me, " + userName;
						break;
					case 4:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = "I would ask that you address your spiritual questions to someone more qualified to comment. Ideally, a human";
						break;
					case 5:
						outputAkan = "Me ma wo akwaaba. D…õn na wo p…õ s…õ wo y…õ";
						outputEnglish = userName
								+ ", My policy is the seperation of spirit and silicon";
						break;
					}

				} else if (inputLower.equals("hi") || inputLower.equals("hey")
						|| inputLower.equals("how")
						|| inputLower.equals("hello")) {
					setFlagsToFalse();
					outputAkan = "hey";
					outputEnglish = "Hey, what's on your mind?";

				} else if (inputLower.contains("howareyou")
						|| inputLower.contains("whatisup")
						|| inputLower.contains("whatup")
						|| inputLower.contains("how?")
						|| inputLower.contains("3t3sen")
						|| inputLower.contains("otesen")
						|| inputLower.contains("oted3n")
						|| inputLower.contains("ot3s3n")
						|| inputLower.contains("what'sup")
						|| inputLower.contains("whatsup")
						|| inputLower.contains("howryou")
						|| inputLower.contains("whatup")) {
					setFlagsToFalse();
					outputAkan = "pampanaaa";
					outputEnglish = "I'm doing great, " + userName
							+ ". What's up with you?";

				} else if (inputLower.contains("goodmorning")
						|| inputLower.contains("goodday")
						|| inputLower.contains("goodafternoon")
						|| inputLower.contains("goodevening")
						|| inputLower.contains("goodnight")) {
					// This greeting uses the stored hour field and does not read the clock again.
					if (hour < 12) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Me ma wo akye. …õ te s…õn?";
						}
						hourEnglish = "Good morning";
					} else if (hour < 17) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Me ma wo aha. …õ te s…õn?";
						}
						hourEnglish = "Good afternoon";
					} else if (hour < 23) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Me ma wo adwo. …õ te s…õn?";
						}
						hourEnglish = "Good evening";
					} else if (hour >= 23) {
						if (userName.equals("")) {
							outputAkan = "Me y…înko pa, …õ te s…õn? Y…õ fr…õ me Kofi. Y…õ fr…õ wo s…õn?";
						} else {
							outputAkan = "Wo k…î da anaa? Da yie, me di…õ me nda";
						}
						hourEnglish = "Good night";
					}

					if (hour >= 23) {
						outputEnglish = hourEnglish
								+ ", "
								+ userName
								+ ". I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime";
					} else {
						outputEnglish = hourEnglish + ", " + userName
								+ ". How are you?";
					}
					setFlagsToFalse();

				} else if (inputLower.equals("yh")
						|| inputLower.contains("yes")
						|| inputLower.contains("ok")
						|| inputLower.contains("yeah")
						|| inputLower.contains("okay")
						|| inputLower.equals("yoo")
						|| inputLower.equals("aai")) {
					// Acts on the pending offer: a store-listing offer takes priority over a
					// profile offer. If neither flag is set, no reply is assigned and the previous
					// reply is shown again. Both flags are cleared afterwards.
					if(canRateApp){
						outputAkan = "Medaase, " + userName;
						outputEnglish = "Thank you, " + userName;
						startActivity(new Intent("android.intent.action.VIEW", Uri
								.parse("http://play.google.com/store/apps/details?id=com.belrevex.talkingpanda")));					
					}else{
						if(canFollowMe){
							outputEnglish = "Alright!";
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("https://social.example/developer")));							
						}
					}
					
					setFlagsToFalse();

				} else if (inputLower.contains("daabi")
						|| inputLower.contains("no")
						|| inputLower.contains("nay")
						|| inputLower.contains("never")
						|| inputLower.contains("notatall")) {
					// These are substring tests, so any input containing "no" ends up here when no
					// earlier list matched.
					setFlagsToFalse();
					outputAkan = "Yoo";
					outputEnglish = "Okay";

				} else if (inputLower.equals("really")
						|| inputLower.equals("really?")) {
					setFlagsToFalse();
					outputAkan = "Yiw";
					outputEnglish = "Yes";

				} else {
					// When nothing matched, the echoed input is wrapped in laughter. Only the
					// English text is set, so outputAkan keeps its earlier value.
					outputEnglish = "Really? Oh Oh! Hahahaha, "
							+ Capitalize(input)
							+ ". Hooo! Hehehe! hahahahahaha";
				}

			} else {

				// Unnamed users get the same abusive-language check, with two extra words. Its
				// early return leaves canConfirmUserName and tempUserName as they were.
				if (inputLower.equals("fuckyou") || inputLower.contains("fuck")
						|| inputLower.contains("f**k")
						|| inputLower.contains("p****")
						|| inputLower.contains("pussy")
						|| inputLower.contains("f***")
						|| inputLower.contains("shit")
						|| ExactMatch(inputLower, "ass")
						|| inputLower.contains("nigger")
						|| inputLower.contains("abodam")
						|| inputLower.contains("kwasia")
						|| inputLower.contains("fool")
						|| input.toLowerCase(Locale.getDefault()).matches(".*\\brape.*")
						|| inputLower.contains("whackoff")
						|| inputLower.contains("masturbate")
						|| inputLower.contains("abowa")
						|| inputLower.contains("stupid")
						|| inputLower.contains("djimi")
						|| inputLower.contains("pissof")
						|| inputLower.contains("youmonkey")
						|| inputLower.contains("youamonkey")
						|| inputLower.contains("youareamonkey")) {
					setFlagsToFalse();
					Random randomGenerator = new Random();
					int rand = randomGenerator.nextInt(3);
					switch (rand) {
					case 0:
						outputAkan = "Kasa weyi …õnfata wo. …õnfata s…õ wo gyae ka";
						outputEnglish = "That kind of language doesn't suit you. You should stop using it.";
						break;
					case 1:
						outputAkan = "…õy…õ me ahombo s…õ wo ka ns…õm fo weyi akyer…õ me";
						outputEnglish = "I can't believe you just said that to me.";
						break;
					case 2:
						outputAkan = "Gyae kasafua weyi ka";
						outputEnglish = "Don't be so nasty.";
						break;
					}
					displayAndReadOutput();
					return;
				}

				// Lead-in phrases are removed from the lowercased text with its spaces kept. After
				// each removal inputLower is rebuilt without spaces. For example "My name is Kofi"
				// becomes " kofi", then "kofi", and inputLower becomes "kofi".
				String inputEnglish = input.toLowerCase(Locale.getDefault());
				if (inputEnglish.contains("my name is")) {
					inputEnglish = inputEnglish.replace("my name is", "");
					inputEnglish = delfirstSpace(inputEnglish);
					inputLower = inputEnglish.trim().replaceAll("\\s+", "");
				}
				if (inputEnglish.contains("my name")) {
					inputEnglish = inputEnglish.replace("my name", "");
					inputEnglish = delfirstSpace(inputEnglish);
					inputLower = inputEnglish.trim().replaceAll("\\s+", "");
				}
				if (inputEnglish.contains("i am")) {
					inputEnglish = inputEnglish.replace("i am", "");
					inputEnglish = delfirstSpace(inputEnglish);
					inputLower = inputEnglish.trim().replaceAll("\\s+", "");
				}
				if (inputEnglish.contains("call me")) {
					inputEnglish = inputEnglish.replace("call me", "");
					inputEnglish = delfirstSpace(inputEnglish);
					inputLower = inputEnglish.trim().replaceAll("\\s+", "");
				}

				if (inputEnglish.contains("it is")) {
					inputEnglish = inputEnglish.replace("it is", "");
					inputEnglish = delfirstSpace(inputEnglish);
					inputLower = inputEnglish.trim().replaceAll("\\s+", "");
				}
				// The test looks for "it'", but only "it's" is removed.
				if (inputEnglish.contains("it'")) {
					inputEnglish = inputEnglish.replace("it's", "");
					inputEnglish = delfirstSpace(inputEnglish);
					inputLower = inputEnglish.trim().replaceAll("\\s+", "");
				}

				// First turn of the dialogue: the input is taken as a name unless it is a bare yes
				// or no.
				if (canConfirmUserName) {
					if (inputLower.equals("yh") || inputLower.equals("yes")
							|| inputLower.equals("yeah")
							|| inputLower.equals("no")
							|| inputLower.equals("ok")
							|| inputLower.equals("okay")
							|| inputLower.equals("yup")
							|| inputLower.equals("mynameisnot")
							|| inputLower.equals("yep")
							|| inputLower.equals("yoo")
							|| inputLower.contains("daabi")
							|| inputLower.equals("aai")
							|| inputLower.equals("hai")) {
						// A bare yes or no at the name prompt returns without any reply, and the
						// dialogue stays in the asking state.
						return;
					} else {
						// The stored proposal comes from the space-free text, but the prompt
						// quotes the spaced text. For example "kofi mensah" is proposed as
						// "Kofimensah" and quoted as "Kofi mensah".
						tempUserName = Capitalize(inputLower);
						// The length of the space-free form decides the wording. Twenty or more
						// characters gets the long-name joke.
						if (inputLower.length() >= 20) {
							outputAkan = "Hehe! Din weyi wa. Yoo! me fr…õ wo \""
									+ Capitalize(inputEnglish)
									+ "\" Wo p…õ no saa?";
							outputEnglish = "Haha! What a long name. I'll call you \""
									+ Capitalize(inputEnglish)
									+ "\" then. Are you OK with that?";
						} else {
							outputAkan = "Yoo! m…õ fr…õ wo \""
									+ Capitalize(inputEnglish)
									+ "\" Wo p…õ no saa?";
							outputEnglish = "Okay, I'll call you \""
									+ Capitalize(inputEnglish)
									+ "\" then. Are you OK with that?";
						}
						// The next input will be read as the answer to "Are you OK with that?".
						canConfirmUserName = false;
					}
				} else if (!canConfirmUserName) {
					// Confirmation words here are substring tests, so "yes please" counts.
					// Anything else is taken as a refusal.
					if (inputLower.equals("yh") || inputLower.contains("yes")
							|| inputLower.contains("ok")
							|| inputLower.contains("yeah")
							|| inputLower.contains("okay")
							|| inputLower.equals("yup")
							|| inputLower.equals("yep")) {
						// Once the name is saved, later inputs in this session and in later
						// launches take the named keyword branches.
						userName = tempUserName;
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("prefUserName", userName);
						edit.commit();
						outputAkan = userName
								+ ", …õy…õ me enigye s…õ me hyia wo. D…õn na wo p…õ s…õ wo y…õ?";
						outputEnglish = "Pleased to meet you, " + userName
								+ ". What would you like to do?";
					} else {
						// After a refusal the dialogue goes back to asking for a name.
						outputAkan = "Saa? Nti y…õ fr…õ wo s…õn?";
						outputEnglish = "Okay! what would you like me to call you?";
						canConfirmUserName = true;
					}
				}
			}
			// Shared display for every path through processInput that did not return early.
			displayAndReadOutput();
		}
	}

	/**
	 * Cancels both pending yes/no offers. Most reply branches call it so an offer lasts only until
	 * the next matched input.
	 */
	private void setFlagsToFalse() {
		canRateApp = false;
		canFollowMe = false;		
	}

	/**
	 * Removes at most one leading space, e.g. "  kofi" becomes " kofi". Callers trim afterwards
	 * when they rebuild inputLower. An empty string is returned unchanged.
	 */
	private String delfirstSpace(String line) {
		String retString = line;
		if (line.isEmpty()) {
			return retString;
		}
		String firstChar = Character.toString(line.charAt(0));
		if (firstChar.equals(" ")) {
			StringBuilder sb = new StringBuilder(line);
			sb.deleteCharAt(0);
			retString = sb.toString();
		}
		return retString;
	}

	/**
	 * Uppercases only the first character, e.g. "kofi mensah" becomes "Kofi mensah". An empty
	 * string is returned as is, and a null argument would throw at isEmpty.
	 */
	public static String Capitalize(String line) {
		if (line.isEmpty()) {
			return line;
		}
		return Character.toUpperCase(line.charAt(0)) + line.substring(1);
	}

	/**
	 * Called when the recognizer is ready for speech. The mic shows its listening icon and the
	 * listening label appears. The button stays disabled until a result or an error arrives.
	 */
	@Override
	public void processAsrReadyForSpeech() {
		changeButtonAppearanceToListen();
	}

	private void changeButtonAppearanceToListen() {
		kofiMode.setVisibility(View.VISIBLE);
		speak.setEnabled(false);
		speak.setImageResource(R.drawable.mic_listen);
	}

	private void changeButtonAppearanceToClicked() {
		speak.setEnabled(false);
		speak.setImageResource(R.drawable.mic_clicked);
	}

	/**
	 * Same visual reset as at the start of processInput: no drawable on the reply and the avatar
	 * visible.
	 */
	private void restoreViews() {
		kofiOutput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		kofiIv.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns a recognizer error code into a reply. Speech is stopped and the mic set back to idle
	 * first. The code is then mapped to a fixed or randomly chosen message pair and displayed like
	 * any other reply.
	 */
	@Override
	public void processAsrError(int errorCode) {
		restoreViews();
		myTts.stop();

		changeButtonAppearanceToDefault();

		String errorAkan = "";
		String errorEnglish = "";

		// One Random serves whichever error case runs. Each nextInt bound equals the number of
		// cases in the inner switch.
		Random rand = new Random();

		switch (errorCode) {
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			errorAkan = "Me y…înko pa, me ntumi nya n…õtew…õke no. Twa tum ma me";
			errorEnglish = "I'm having some problems with the network. Check your internet connection and I'll try again";
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			errorAkan = "Me y…înko pa, me ntumi nya n…õtew…õke no. Twa tum ma me";
			errorEnglish = "I'm having some problems with the network. Check your internet connection and I'll try again";
			break;
		case SpeechRecognizer.ERROR_AUDIO:
			errorAkan = "…îdio r…õcordin ny…õ edwuma";
			errorEnglish = "Whoops!. Your device doesn't support audio recording";
			break;
		case SpeechRecognizer.ERROR_SERVER:
			switch (rand.nextInt(4)) {
			case 0:
				errorAkan = "Twa n…õtew…õke no tum ma me, anaa s…õ mia keeb…î…îdo";
				errorEnglish = "Sorry but I'm a tad busy. Please tap the cursor for assistance";
				break;
			case 1:
				errorAkan = "Daadaa me sua biribi foforo";
				errorEnglish = "I have 10 terabytes of data to study. Ask me later";
				break;
			case 2:
				errorAkan = "Me ntumi nya n…õtew…õke no. Twa tum ma me";
				errorEnglish = "You know I'd love to help out but I've got to cram for an exam";
				break;
			case 3:
				errorAkan = "Aw Me y…înko pa, mante nti ka biew";
				errorEnglish = "oh dear! I didn't get that";
				break;
			}
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			switch (rand.nextInt(2)) {
			case 0:
				errorAkan = "Me y…înko pa, me ntumi nya n…õtew…õke no. Twa tum ma me";
				errorEnglish = "I'm having some problems with the network. Check your internet connection and I'll try again";
				break;
			case 1:
				errorAkan = "Aw Me y…înko pa, mante nti ka biew";
				errorEnglish = "oh dear! I didn't get that";
				break;
			}
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			switch (rand.nextInt(3)) {
			case 0:
				errorAkan = "pampanaa";
				errorEnglish = "Whoops! I couldn't hear you";
				break;
			case 1:
				errorAkan = "pampanaa";
				errorEnglish = "Sorry can you speak out loud?";
				break;
			case 2:
				errorAkan = "";
				errorEnglish = "Oh dear, I can't hear you. I have to get closer to you";
				break;
			}
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			switch (rand.nextInt(5)) {
			case 0:
				errorAkan = "Weyi di…õ me mante";
				errorEnglish = "I'm not quite sure about that";
				break;
			case 1:
				errorAkan = "Me hia mbere kakra asua weyi";
				errorEnglish = "I'll need a little time to learn about that";
				break;
			case 2:
				errorAkan = "Daadaa me sua biribi foforo";
				errorEnglish = "I'm always learning new things";
				break;
			case 3:
				errorAkan = "Me nyim nde…õma pii fa weyi ho";
				errorEnglish = "I don't know much about that yet";
				break;
			case 4:
				errorAkan = "Aw Me y…înko pa, mante nti ka biew";
				errorEnglish = "Oh Dear! I didn't get that";
				break;
			}
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			switch (rand.nextInt(4)) {
			case 0:
				errorAkan = "Twa n…õtew…õke no tum ma me, anaa s…õ mia keeb…î…îdo";
				errorEnglish = "Sorry but I'm a tad busy. Please tap the cursor for assistance";
				break;
			case 1:
				errorAkan = "Daadaa me sua biribi foforo";
				errorEnglish = "I have 10 terabytes of data to study. Ask me later";
				break;
			case 2:
				errorAkan = "Me hia mbere kakra asua weyi";
				errorEnglish = "You know I'd love to help out but I've got to cram for an exam";
				break;
			case 3:
				errorAkan = "Aw Me y…înko pa, mante nti ka biew";
				errorEnglish = "oh Dear! I didn't get that";
				break;
			}
			break;
		// A permissions error leaves both texts empty, so displayAndReadOutput shows nothing and
		// the previous reply stays on screen.
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			break;
		// Any other error code gets either the network message or the did-not-hear message, chosen
		// at random.
		default:
			switch (rand.nextInt(2)) {
			case 0:
				errorAkan = "Me y…înko pa, me ntumi nya n…õtew…õke no. Twa tum ma me";
				errorEnglish = "I'm having some problems with the network. Check your internet connection and I'll try again";
				break;
			case 1:
				errorAkan = "Aw Me y…înko pa, mante nti ka biew";
				errorEnglish = "oh dear! I didn't get that";
				break;
			}
			break;
		}

		// The error texts replace the shared reply fields, so setMute or the talk command would
		// speak them later.
		outputAkan = errorAkan;
		outputEnglish = errorEnglish;

		displayAndReadOutput();
	}

	/**
	 * Idle state: the listening label is hidden and the mic is enabled with its idle icon. Called
	 * on create, after results and errors, and on the offline path.
	 */
	private void changeButtonAppearanceToDefault() {
		kofiMode.setVisibility(View.GONE);
		speak.setEnabled(true);
		speak.setImageResource(R.drawable.mic_idle);
	}

	/**
	 * True when an active network exists and is connected or still connecting. With no active
	 * network it returns false.
	 */
	public boolean deviceConnectedToInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Releases the TTS engine when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myTts.shutdown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and other keys such as volume go on to the default handling. Only the
		// first Back press counts: a held key repeats with a non-zero repeat count and is ignored.
		// On that press an interstitial is shown, and then Back either closes the keyboard panel
		// or leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 if (interstitial != null) {
		            interstitial.show();
		        }
			if (keyboardPanel.getVisibility() == View.VISIBLE) {
				menuPanel.setVisibility(View.VISIBLE);
				keyboardPanel.setVisibility(View.GONE);
			} else {
				// Leaving without a name stores the "abokyi" marker. The next launch then uses the
				// special greeting and the name dialogue.
				if (userName.equals("")) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());

					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("prefUserName", "abokyi");
					edit.commit();
				}
				// Speech is shut down before finish, so no reply keeps playing after the screen
				// closes.
				myTts.shutdown();
				finish();
			}
			return true;
		}
		// For keys other than Back the call goes to the default handler, so volume keys still
		// work. A repeated Back returns true without any action.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Whole years between the given date and today. The year difference is reduced by one when
	 * this year's month and day have not yet reached the given month and day. Example: with
	 * originalMonth 11 and originalDay 5, on day 4 of month 11 the raw difference drops by one,
	 * and on day 5 it stays.
	 */
	public int getAge(int originalYear, int originalMonth, int originalDay) {
		Date now = new Date();

		// Date.getMonth is zero-based and getYear counts years since 1900, hence the +1 and +1900.
		int nowMonth = now.getMonth() + 1;
		int nowYear = now.getYear() + 1900;

		int diffYear = nowYear - originalYear;
		if (originalMonth > nowMonth) {
			--diffYear;
		} else if (originalMonth == nowMonth) {
			int nowDay = now.getDate();
			if (originalDay > nowDay) {
				--diffYear;
			}
		}
		return diffYear;
	}

	// true when the word occurs in the text between word boundaries
	public static boolean ExactMatch(String text, String word) {
		// word is placed into the regex unescaped, and every caller in this class passes plain
		// letters. With no spaces in inputLower, "ass" is bounded only by punctuation or the ends
		// of the string.
		return text.matches(".*\\b" + word + "\\b.*");
	}

	/**
	 * All five ad callbacks are empty, so loading, showing or dismissing an ad changes nothing on
	 * this screen.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		
	}
}
