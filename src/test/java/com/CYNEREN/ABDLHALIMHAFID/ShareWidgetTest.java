/*
 * Builds a SherlockActivity that inflates audio_list_options_menu and wires its share item,
 * installs two ACTION_SEND text/plain targets in Robolectric's package manager, and drives the
 * ActivityChooserView found in the window. openScreen builds the screen and finds the chooser, and
 * assertStarted checks the next started intent. history reads the saved file, and await polls it
 * or a button's state while idling the main looper. Each test names its own history file, so
 * records written in one test are absent from the others.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share item of audio_list_options_menu in a screen's action bar: its ShareActionProvider
 * lists the installed targets, starts the chosen one with the share text and keeps the choice in
 * the history file, which ranks it first afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWidgetTest {

	/**
	 * The text that assertStarted expects in the started intent's EXTRA_TEXT.
	 */
	private static final String TEXT = "Listening to Morning Show";
	private static final ComponentName ALPHA = new ComponentName("com.test.alpha", "com.test.alpha.SendActivity");
	private static final ComponentName BETA = new ComponentName("com.test.beta", "com.test.beta.SendActivity");

	/** Sets up the share item as the screens do, with the history file named in the intent. */
	public static class ShareScreen extends SherlockActivity {
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
			ShareActionProvider provider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
			// The file name comes from the launching intent, so each openScreen call decides which
			// history file the model reads and writes.
			provider.setShareHistoryFileName(getIntent().getStringExtra("history"));
			provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, TEXT));
			return super.onCreateOptionsMenu(menu);
		}
	}

	private Application app;

	@Before
	public void installTargets() throws Exception {
		app = RuntimeEnvironment.getApplication();
		install(ALPHA, "Alpha");
		install(BETA, "Beta");
	}

	/**
	 * Registers the activity under its label with an ACTION_SEND filter for text/plain in
	 * CATEGORY_DEFAULT, the same action and type as the share intent set in ShareScreen.
	 */
	private void install(ComponentName target, String label) throws Exception {
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(target).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
	}

	private ActivityChooserView openScreen(String historyFile) {
		// setup() runs the activity through create, start and resume, so the options menu and its
		// action view exist; the main-looper idle then runs work posted during that setup before
		// the view tree is searched.
		ShareScreen screen = Robolectric.buildActivity(ShareScreen.class,
				new Intent(app, ShareScreen.class).putExtra("history", historyFile)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// If no chooser is found, the cast passes null through, and the test fails at its first
		// use.
		return (ActivityChooserView) find(screen.getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order that returns the first ActivityChooserView, or null.
	 */
	private static View find(View view) {
		if (view instanceof ActivityChooserView)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** History work runs on the model's own thread: wait for it, running what it posts back. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times with 10 ms sleeps, about 5 s in all, idling the main looper each
		// round so that posted results run; the final assertTrue fails the test if the condition
		// never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Gives an empty text while the file does not exist yet, so await can poll before the first
	 * write; an I/O failure fails the test.
	 */
	private String history(String name) {
		try {
			File file = app.getFileStreamPath(name);
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private void assertStarted(ComponentName target) {
		// Takes the next recorded start off the queue, so each call checks one start.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(target, started.getComponent());
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertEquals(TEXT, started.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void choosingATargetStartsItAndRanksItFirstNextTime() throws Exception {
		ActivityChooserView chooser = openScreen("share_widget_test.xml");
		// With no choice recorded yet, the default-target button is hidden.
		assertEquals(View.GONE, chooser.defaultActivityButton.getVisibility());

		chooser.expandActivityButton.performClick();
		assertTrue(chooser.c());
		ListView list = chooser.f().getListView();
		// Both installed targets are listed, Alpha at position 0 and Beta at position 1, by the
		// labels set in install.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alpha", ((TextView) chooser.adapter.getView(0, null, list).findViewById(R.id.abs__title)).getText().toString());
		assertEquals("Beta", ((TextView) chooser.adapter.getView(1, null, list).findViewById(R.id.abs__title)).getText().toString());

		list.performItemClick(null, 1, 1);
		assertStarted(BETA);
		assertFalse(chooser.c());
		// Requiring the closing quote after BETA's flattened name matches the whole attribute
		// value and not a prefix of a longer name.
		await(() -> history("share_widget_test.xml").contains(BETA.flattenToString() + "\""));

		// A second widget over a copy of the file (a fresh model that reads it) ranks Beta first
		// and offers it on its own button.
		try (FileOutputStream out = app.openFileOutput("share_widget_copy.xml", 0)) {
			out.write(history("share_widget_test.xml").getBytes(StandardCharsets.UTF_8));
		}
		ActivityChooserView second = openScreen("share_widget_copy.xml");
		// The copy is read off the main thread, so the test waits until the button shows before
		// checking that Beta is the default.
		await(() -> second.defaultActivityButton.getVisibility() == View.VISIBLE);
		assertEquals(BETA.getClassName(), ((ResolveInfo) second.adapter.getDataModel().getDefaultActivity()).activityInfo.name);
		second.defaultActivityButton.performClick();
		assertStarted(BETA);
	}

	@Test
	public void brokenHistoryFileGivesEmptyHistory() throws Exception {
		try (FileOutputStream out = app.openFileOutput("share_widget_broken.xml", 0)) {
			// A complete Beta record followed by a record cut off mid-attribute, so parsing fails
			// at the end of the file.
			out.write(("<?xml version='1.0' encoding='UTF-8' ?><history><record activity=\""
					+ BETA.flattenToString() + "\" time=\"1\" weight=\"1.0\" /><record activity=")
					.getBytes(StandardCharsets.UTF_8));
		}
		ActivityChooserView chooser = openScreen("share_widget_broken.xml");
		chooser.expandActivityButton.performClick();
		// Both targets are still offered.
		assertEquals(2, chooser.f().getListView().getAdapter().getCount());

		// The choice is saved after the read on the same thread: once it is written, the read is
		// over, and it added nothing.
		chooser.f().getListView().performItemClick(null, 0, 0);
		assertStarted(ALPHA);
		await(() -> history("share_widget_broken.xml").contains("</history>"));
		// Beta's record, though complete in the file, is not kept: only Alpha's new record is
		// written, and the model holds exactly one record.
		assertFalse(history("share_widget_broken.xml").contains(BETA.flattenToString()));
		assertEquals(1, chooser.adapter.getDataModel().historicalRecords.size());
	}
}
