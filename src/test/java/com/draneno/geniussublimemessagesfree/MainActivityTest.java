/*
 * Drives MainActivity under Robolectric. setUp builds the activity, fetches the pager's messages
 * fragment and the three text fields the tests reuse. The helpers click views and then drain the
 * main looper so that posted work runs. waitFor also sleeps in real time, because the fragment's
 * timers post their ticks on wall-clock periods. The tests cover saving and loading, starting with
 * an interval, the trial limit, stopping, speech settings and the About links. They check these
 * through shadowed toasts, dialogs, intents, the speech engine and the media player.
 */
package com.draneno.geniussublimemessagesfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MainActivity1 messages;
	private EditText box, shown, interval;

	@Before
	public void setUp() {
		// Gives every data source an empty MediaInfo, so the shadow player accepts whatever the
		// fragment sets instead of failing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup() runs the lifecycle through resume, so the pager's fragments are already attached
		// when the lookups below run.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// FragmentPagerAdapter tags each fragment with the pager id and the position, so this tag
		// finds page 0, the messages fragment.
		messages = (MainActivity1)activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		box = (EditText)activity.findViewById(R.id.txtText1);
		shown = (EditText)activity.findViewById(R.id.editText7);
		interval = (EditText)activity.findViewById(R.id.Interval);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Draining the main looper runs anything the click posted before the caller asserts.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the timers' posts make done true. */
	private void waitFor(Callable<Boolean> done) throws Exception {
		// Caps the wait at five seconds of real time; the sleep between checks lets timer periods
		// actually pass.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			idle();
			if (done.call()) {
				return;
			}
			// Fails the test instead of spinning forever when done never becomes true.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private void startSession(String text, String period) throws Exception {
		box.setText(text);
		interval.setText(period);
		click(R.id.button7);
		// A session may end with the field empty, so the trial toast also counts as proof that it
		// started.
		waitFor(() -> shown.length() > 0 || "Test Version".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** After the session has ended, no further tick shows a line. */
	private void assertNoMoreLines() throws Exception {
		idle();
		// Clearing first means any text found after the 300 ms sleep must come from a tick that
		// ran after the session ended.
		shown.setText("");
		Thread.sleep(300);
		idle();
		assertEquals("", shown.getText().toString());
	}

	private TextToSpeech engine() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	private String clickYes(AlertDialog dialog) {
		// Presses the negative button, which these tests treat as the yes choice, and returns the
		// data URI of the activity it started.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensOnMessagesWithTrialNoticeAndAboutOnPageOne() {
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("Attention - Test Version", shadowOf(notice).getTitle());
		ViewPager pager = (ViewPager)activity.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		View about = activity.findViewById(R.id.button1);
		// getGlobalVisibleRect returns false while the About page is off screen, so it shows which
		// page is visible.
		assertFalse(about.getGlobalVisibleRect(new Rect()));
		pager.setCurrentItem(1, false);
		idle();
		assertTrue(about.getGlobalVisibleRect(new Rect()));
		assertFalse(box.getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void saveDropsBlankLinesAndLoadBringsTextBack() throws Exception {
		// Loading before any save leaves the box empty.
		click(R.id.btnCargar);
		assertEquals("", box.getText().toString());

		// Six input lines, three of them empty or whitespace-only, must be saved as three lines.
		box.setText("one\n\n  \ntwo\n\t\nthree");
		click(R.id.btnGuardar);
		assertEquals("one\ntwo\nthree", new String(Files.readAllBytes(new File(activity.getFilesDir(), "textFile.txt").toPath())));
		assertEquals("", box.getText().toString());
		assertEquals("SAVE", ShadowToast.getTextOfLatestToast());

		click(R.id.btnCargar);
		assertEquals("one\ntwo\nthree", box.getText().toString());
		assertEquals("Total Lines: 3", ((TextView)activity.findViewById(R.id.linescount1)).getText().toString());
		assertEquals("RELOAD", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startShowsToastsAndSpeaksALineAndOffersTtsHelp() throws Exception {
		// Both an empty and a zero interval are rejected with the same toast.
		for (String period : new String[] {"", "0"}) {
			interval.setText(period);
			click(R.id.button7);
			assertEquals("Interval - Invalid", ShadowToast.getTextOfLatestToast());
		}
		((CheckBox)activity.findViewById(R.id.checkBox)).setChecked(true);
		((CheckBox)activity.findViewById(R.id.checkBox2)).setChecked(true);
		// A ten-minute interval keeps the check to the first shown line only.
		startSession("one\ntwo\nthree", "600000");
		String line = shown.getText().toString();
		assertTrue(line, Arrays.asList("one\n", "two\n", "three").contains(line));
		assertEquals(line, ShadowToast.getTextOfLatestToast());
		assertEquals(line, shadowOf(engine()).getLastSpokenText());
		assertEquals("Total Lines: 3", ((TextView)activity.findViewById(R.id.linescount1)).getText().toString());
		assertEquals("https://play.google.com/store/search?q=google%20tts&c=apps&hl=pt_BR", clickYes(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void sixLinesEndTheTrialSessionWithTheOffer() throws Exception {
		// A 200 ms interval quickly runs six lines past the trial limit, which leaves the offer
		// dialog up and the field empty.
		startSession("1\n2\n3\n4\n5\n6", "200");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Attention - Test Version", shadowOf(offer).getTitle());
		assertEquals("", shown.getText().toString());
		int dialogs = ShadowDialog.getShownDialogs().size();
		assertNoMoreLines();
		// No new dialog may appear while extra ticks are waited out.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals("https://play.google.com/store/apps/details?id=com.draneno.geniussublimemessages", clickYes(offer));
	}

	@Test
	public void secondTickOfTenMinuteTimerEndsTheTrial() throws Exception {
		startSession("one", "600000");
		// count is read reflectively; waiting for 1 ensures the first tick has happened before the
		// second one is forced.
		waitFor(() -> (Integer)ReflectionHelpers.getField(messages, "count") == 1);
		((Runnable)ReflectionHelpers.getField(messages, "Timer_Tick2")).run();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(messages.mp).getState());
		assertTrue(shadowOf(engine()).isStopped());
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thank you for Test Program", shadowOf(thanks).getTitle());
		assertEquals("https://play.google.com/store/apps/details?id=com.draneno.geniussublimemessages", clickYes(thanks));
	}

	@Test
	public void stopOrLeavingEndsTheSession() throws Exception {
		// Stop works even before any session has started.
		click(R.id.btstop);
		assertEquals("Stop", ShadowToast.getTextOfLatestToast());

		startSession("one\ntwo", "100");
		// A second start mid-session is followed by stop, and assertNoMoreLines then proves no
		// timer keeps ticking.
		click(R.id.button7);
		click(R.id.btstop);
		assertEquals("Stop", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(engine()).isStopped());
		assertNoMoreLines();

		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Any uncaught exception from a background tick after destroy is captured in crash and
		// fails the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			startSession("one\ntwo", "50");
			controller.pause().stop().destroy();
			Thread.sleep(300);
			assertNull(crash[0]);
		} finally {
			// Restored in finally so a failed assertion does not leave the capturing handler
			// installed for later tests.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void editingIntervalEndsTheSession() throws Exception {
		startSession("one\ntwo", "100");
		// No click follows: changing the interval text alone must stop speech and ticks.
		interval.setText("600000");
		assertEquals("Interval - Press Start", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(engine()).isStopped());
		assertNoMoreLines();
	}

	@Test
	public void seekBarSetsSpeechRateAndInitSetsDefaultLocale() {
		// Calling onInit by hand stands in for the engine finishing its startup.
		shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.getDefault(), shadowOf(engine()).getCurrentLanguage());

		click(R.id.btnCargar);
		SeekBar seekBar = (SeekBar)activity.findViewById(R.id.seekBar);
		seekBar.setProgress(2);
		// setProgress alone does not fire onStopTrackingTouch, so it is called explicitly.
		// TextToSpeech keeps the rate as rate times 100, so 200 corresponds to a rate of 2.0.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		Bundle params = ReflectionHelpers.getField(engine(), "mParams");
		assertEquals(200, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
	}

	@Test
	public void speakTextSpeaksTheShownLine() {
		shown.setText("hello");
		// speakText takes the view and speaks its current text.
		messages.speakText(shown);
		assertEquals("hello", shadowOf(engine()).getLastSpokenText());
	}

	@Test
	public void aboutButtonsOpenTheirPages() {
		String[][] links = {
			{"https://app-blog.example/2017/11/22/list-en-usa/", "Web Genius List - EN-USA"},
			{"https://app-blog.example/2017/11/21/list-pt-br/", "Web Genius List - PT-BR"},
			{"https://app-blog.example/2017/11/20/android-help/", "Web Genius Help"}};
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
		// buttons and links are paired by index; each click must start a VIEW intent and show its
		// own title toast.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(links[i][0], intent.getDataString());
			assertEquals(links[i][1], ShadowToast.getTextOfLatestToast());
		}
		// Each click started exactly one activity, so nothing is left queued.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
