/*
 * Opens each screen activity present in the app and does a user's jobs through its views, options
 * and context menus and dialogs. The jobs are playing, pausing, seeking, moving between tracks,
 * setting shuffle and repeat, refreshing, sharing, setting sounds, showing track info and
 * downloading. Each test starts Host, opens a fresh screen and tears both down afterwards.
 * Host.idle and Host.advance run pending work, so the views show its result before assertions read
 * them. row() finds rows by track type, so the tests do not depend on a screen's track order.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of every playlist screen, done through its views, menus and dialogs as a user does them,
 * with the real services joined by the Host. A screen whose class is not built yet is left out.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenJobsTest {

	/**
	 * Candidate screen class names; screens() keeps only those whose class loads.
	 */
	private static final String[] SCREENS = { "Audio115300", "Audio115301", "Audio115304", "Audio115305",
			"Audio115307", "Audio115310", "Audio115311", "Audio115313", "Audio115314", "Audio115316", "Audio115319",
			"Audio115321", "Audio115322", "Audio115323", "Audio115621", "Audio115636", "Audio115870", "Audio115872",
			"Audio115874", "Audio115875", "Audio115876", "Audio115877", "Audio115878" };

	@Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		List<Object[]> built = new ArrayList<Object[]>();
		for (String name : SCREENS) {
			try {
				// initialize false only checks that the class exists, without running its static
				// initializers.
				Class.forName(ScreenJobsTest.class.getPackage().getName() + "." + name, false, ScreenJobsTest.class.getClassLoader());
				built.add(new Object[] { name });
			} catch (ClassNotFoundException e) {
				// not built yet
			}
		}
		return built;
	}

	private final String screen;
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	public ScreenJobsTest(String screen) {
		this.screen = screen;
	}

	@Before
	public void openScreen() {
		// Host starts before the screen opens, and closeScreen stops it only after the screen is
		// destroyed.
		Host.start();
		open();
	}

	@After
	public void closeScreen() {
		// Runs the lifecycle to its end before Host stops.
		controller.pause().stop().destroy();
		Host.stop();
	}

	/** Opens the screen with the intent the home screen's launcher gives it, and waits for its list. */
	private void open() {
		Class<? extends Activity> type;
		try {
			type = Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// setup() takes the activity through create, start and resume and makes it visible; the
		// launch intent names only the class.
		controller = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
		activity = controller.get();
		// Running queued work and then moving the clock 100 ms lets posted loading work fill the
		// list before any test reads it.
		Host.idle();
		Host.advance(100);
	}

	private void reopen() {
		controller.pause().stop().destroy();
		open();
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private AudioItem item(int row) {
		// Adapter items are AudioItems, and the tests compare a row position with the player's
		// playlist index directly.
		return (AudioItem) list().getAdapter().getItem(row);
	}

	/** The first row holding a track of that type. */
	private int row(AudioType type) {
		ListAdapter adapter = list().getAdapter();
		// Returns the first match; the AssertionError names the screen and the missing type.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item(i).getType() == type) {
				return i;
			}
		}
		throw new AssertionError(screen + " shows no " + type + " track");
	}

	private View rowView(int row) {
		Host.advance(100);
		ListView list = list();
		// Only visible rows have child views, so the row is scrolled into view and its child index
		// is row minus the first visible position: row 7 with 5 first visible gives child 2.
		list.setSelection(row);
		Host.advance(100);
		return list.getChildAt(row - list.getFirstVisiblePosition());
	}

	private void tap(int row) {
		// Passes the row's view, position and id as a real touch does, then runs the work it
		// queues.
		list().performItemClick(rowView(row), row, list().getItemIdAtPosition(row));
		Host.idle();
	}

	private void click(int viewId) {
		activity.findViewById(viewId).performClick();
		Host.idle();
	}

	private void menu(int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		Host.idle();
	}

	/** Long-presses the row and returns the titles of its context menu, which stays open. */
	private List<String> contextMenu(int row) {
		// The long press is expected to show the context menu as an AlertDialog whose adapter
		// holds MenuItems.
		rowView(row).performLongClick();
		Host.idle();
		ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
		}
		return titles;
	}

	/** Long-presses the row and picks the context menu item with that title. */
	private void contextItem(int row, int titleId) {
		List<String> titles = contextMenu(row);
		// The item is found by its localized title because the dialog lists only titles; the
		// failure message shows the titles that were present.
		int index = titles.indexOf(activity.getString(titleId));
		assertTrue(titles + " lacks " + activity.getString(titleId), index >= 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		Host.idle();
	}

	private String text(int viewId) {
		return text(activity.getWindow().getDecorView(), viewId);
	}

	private boolean shown(int viewId) {
		return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	private int drawable(int imageViewId) {
		// Gives the resource id the drawable was created from, for comparison with R.drawable
		// values.
		return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
	}

	private AudioService player() {
		return Host.get(AudioService.class);
	}

	/** The toast last shown, or "". */
	private String toast() {
		// ShadowToast gives null when no toast has been shown.
		String text = ShadowToast.getTextOfLatestToast();
		return text == null ? "" : text;
	}

	/** Picks "Track info" on the row and returns the view of the track-info dialog once it shows that track. */
	private View trackInfo(int row) {
		// Robolectric prepares a managed dialog only when it creates it; a device prepares it on every show
		activity.removeDialog(2);
		contextItem(row, R.string.audio_context_menu_track_info);
		// Polls up to 100 idle rounds until the dialog's title starts with the row's title;
		// startsWith allows extra text after the title.
		for (int i = 0; i < 100; i++) {
			Host.idle();
			TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
			if (title != null && title.getText().toString().startsWith(item(row).getTitle())) {
				return ShadowDialog.getLatestDialog().getWindow().getDecorView();
			}
		}
		throw new AssertionError("no track info for " + item(row).getTitle());
	}

	private String text(View view, int viewId) {
		return ((TextView) view.findViewById(viewId)).getText().toString();
	}

	@Test
	public void opensWithTheExpandedTracks() {
		int files = activity.getResources().getIdentifier(screen + "_track_files", "array", activity.getPackageName());
		// its manager expanded the track lists among the screen's entries
		assertTrue(list().getAdapter().getCount() > activity.getResources().getStringArray(files).length);
		row(AudioType.ASSET);
		row(AudioType.FILE);
		row(AudioType.STREAM);
		TextView title = (TextView) rowView(row(AudioType.FILE)).findViewById(R.id.row_title);
		// The visible row shows the adapter item's title.
		assertEquals(item(row(AudioType.FILE)).getTitle(), title.getText().toString());
	}

	@Test
	public void tappingARowPlaysIt() {
		int row = row(AudioType.ASSET);
		tap(row);
		assertTrue(player().isPlaying());
		assertEquals(row, player().getPlaylist().getCurrentIndex());
		assertEquals(player().getNowPlayingText(), text(R.id.track_title));
		assertFalse(shown(R.id.play));
		assertTrue(shown(R.id.pause));
		// The asset track's total time is expected as "0:10".
		assertEquals("0:10", text(R.id.time_total));
	}

	@Test
	public void playPauseAndStopButtons() {
		// With no row tapped, play must start the player by itself.
		click(R.id.play);
		assertTrue(player().isPlaying());
		click(R.id.pause);
		assertTrue(player().isPaused());
		assertTrue(shown(R.id.play));
		click(R.id.play);
		assertTrue(player().isPlaying());
		click(R.id.stop);
		assertTrue(player().isStopped());
		// Stop resets the elapsed time to "0:00".
		assertEquals("0:00", text(R.id.time_current));
		assertTrue(shown(R.id.play));
	}

	@Test
	public void stopFromTheMenu() {
		tap(row(AudioType.ASSET));
		menu(R.id.stop);
		assertTrue(player().isStopped());
		assertTrue(shown(R.id.play));
	}

	@Test
	public void nextAndPrevious() {
		int row = row(AudioType.ASSET);
		tap(row);
		click(R.id.next);
		// The row after the first asset must also be a track, so next moves to row + 1.
		assertEquals(row + 1, player().getPlaylist().getCurrentIndex());
		assertEquals(player().getNowPlayingText(), text(R.id.track_title));
		click(R.id.prev);
		assertEquals(row, player().getPlaylist().getCurrentIndex());
	}

	@Test
	public void shuffleAndRepeatAreSetAndRemembered() {
		// The first click on each indicator box turns on shuffle, then repeats the current song,
		// each with its toast.
		click(R.id.indicator_shuffle_box);
		assertEquals(activity.getString(R.string.audio_shuffle_is_on), toast());
		assertEquals(PlaylistMode.SHUFFLE, player().getPlaylistMode());
		click(R.id.indicator_repeat_box);
		assertEquals(activity.getString(R.string.repeating_current_song), toast());
		assertEquals(RepeatMode.ONE_TRACK, player().getRepeatMode());
		menu(R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, player().getRepeatMode());
		// Reopening destroys and rebuilds the activity, so the indicators must show the modes the
		// player kept.
		reopen();
		assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
		assertEquals(R.drawable.ic_indicator_repeat_all, drawable(R.id.indicator_repeat));
		menu(R.id.shuffle_mode_off);
		assertEquals(PlaylistMode.SEQUENTIAL, player().getPlaylistMode());
		assertEquals(R.drawable.ic_indicator_shuffle_off, drawable(R.id.indicator_shuffle));
	}

	@Test
	public void seekMovesThePlayer() {
		tap(row(AudioType.ASSET));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
		// Calls the listener directly with fromUser true, as a drag would; 4000 ms shows as
		// "0:04".
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 4000, true);
		Host.idle();
		assertEquals(4000, player().getPosition());
		assertEquals("0:04", text(R.id.time_current));
	}

	@Test
	public void refreshExpandsSavesAndReloads() {
		File saved = new File(activity.getFilesDir(), screen + "_playlist.json");
		// The delete must succeed, which proves that opening saved the file; refresh must write it
		// again.
		assertTrue(saved.delete());
		menu(R.id.refresh);
		assertTrue(saved.exists());
		assertTrue(list().getAdapter().getCount() > 3);
		row(AudioType.STREAM);
	}

	@Test
	public void sharesWhatIsPlayingAndARow() {
		int row = row(AudioType.ASSET);
		tap(row);
		menu(R.id.share);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The share text is listening_to formatted with what the player is playing.
		assertEquals(activity.getString(R.string.listening_to, player().getNowPlayingText()), sent.getStringExtra(Intent.EXTRA_TEXT));
		contextItem(row(AudioType.FILE), R.string.audio_context_menu_share);
		sent = shadowOf(activity).getNextStartedActivity();
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(item(row(AudioType.FILE)).getTitle()));
	}

	@Test
	public void goToCurrentTrack() {
		menu(R.id.goto_current_track);
		// With nothing tapped there is no current track, so a toast says so.
		assertEquals(activity.getString(R.string.no_current_track), toast());
	}

	@Test
	public void aboutDialog() {
		menu(R.id.about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The dialog title is about_dialog_title formatted with the app name.
		assertEquals(activity.getString(R.string.about_dialog_title, activity.getString(R.string.app_name)), shadowOf(about).getTitle().toString());
	}

	@Test
	public void setsSoundsAndRefusesWhatCannotBeSet() {
		// With storage mounted, an asset can become the notification sound, while a stream is
		// refused as an alarm sound. With storage removed, an asset is refused too. With no phone
		// type, the ringtone item is left out of the menu.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(row(AudioType.ASSET), R.string.audio_context_menu_notification_sound);
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
		contextItem(row(AudioType.STREAM), R.string.audio_context_menu_alarm_sound);
		assertEquals(activity.getString(R.string.unable_to_set_live_stream, activity.getString(R.string.alarm_sound)), toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		contextItem(row(AudioType.ASSET), R.string.audio_context_menu_alarm_sound);
		assertEquals(activity.getString(R.string.unable_to_set_no_external_storage, activity.getString(R.string.alarm_sound)), toast());
		shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertFalse(contextMenu(row(AudioType.ASSET)).contains(activity.getString(R.string.audio_context_menu_ringtone)));
	}

	@Test
	public void showsTrackInfoOfAnAssetARemoteFileAndAStream() {
		int asset = row(AudioType.ASSET);
		assertEquals(item(asset).getDescription(), text(trackInfo(asset), R.id.description_text));
		// Registers artist metadata for the remote file's URL, which the info dialog must then
		// show.
		ShadowMediaMetadataRetriever.addMetadata(MediaHost.BASE_URL + "remote.mp3", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Media Host");
		assertEquals("Media Host", text(trackInfo(row(AudioType.FILE)), R.id.artist_text));
		// A stream's info begins with the online status text.
		assertTrue(text(trackInfo(row(AudioType.STREAM)), R.id.shoutcast_text).startsWith(activity.getString(R.string.metadata_status_online)));
	}

	@Test
	public void downloadsAndDeletesARemoteFile() {
		int row = row(AudioType.FILE);
		// The delete item is absent before a download; the open menu is dismissed before the next
		// one opens.
		assertFalse(contextMenu(row).contains(activity.getString(R.string.audio_context_menu_delete_download)));
		ShadowDialog.getLatestDialog().dismiss();
		contextItem(row, R.string.audio_context_menu_download);
		// The cached file path comes from AudioCacheService for the item's URI.
		File cached = new File(Host.get(AudioCacheService.class).getItemPath(item(row).getUri()));
		assertTrue(cached.exists());
		contextItem(row, R.string.audio_context_menu_delete_download);
		assertFalse(cached.exists());
	}

	@Test
	public void trackInfoOfAnUnreadableAssetAndAStreamWithoutStatus() throws Exception {
		int asset = row(AudioType.ASSET);
		int stream = row(AudioType.STREAM);
		AtomicInteger asked = new AtomicInteger();
		// Port 0 picks a free port; this server answers 404 to every request and counts them.
		HttpServer gone = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		gone.createContext("/", exchange -> {
			asked.incrementAndGet();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		gone.start();
		try {
			// the saved playlist now names an asset that is not there and a stream with no status page
			controller.pause().stop().destroy();
			Host.stop();
			File saved = new File(activity.getFilesDir(), screen + "_playlist.json");
			JSONObject stored = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
			JSONArray tracks = stored.getJSONObject("playlist").getJSONArray("tracks");
			// Row positions are used as indexes into the stored tracks array, which relies on rows
			// matching stored track order.
			tracks.getJSONObject(asset).put("uri", "missing.mp3");
			tracks.getJSONObject(stream).put("uri", "http://localhost:" + gone.getAddress().getPort() + "/gone/");
			Files.write(saved.toPath(), stored.toString().getBytes("UTF-8"));
			Host.start();
			open();
			contextItem(asset, R.string.audio_context_menu_track_info);
			// the screen says it could not read the tags, or shows what it knows without them
			TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
			// Accepts either of the two failure toasts or a dialog showing the title; the toast
			// text is the failure message.
			assertTrue(toast(), toast().equals(activity.getString(R.string.unable_to_get_track_info))
					|| toast().equals(activity.getString(R.string.error_unable_to_load_file))
					|| title != null && title.getText().toString().equals(item(asset).getTitle()));
			contextItem(stream, R.string.audio_context_menu_track_info);
			// The first info request for the stream asks its status page once.
			assertEquals(1, asked.get());
			ShadowDialog.getLatestDialog().cancel();
			Host.idle();
			// the failed status page is not asked for again
			trackInfo(stream);
			assertEquals(1, asked.get());
		} finally {
			// Stops with no delay, in finally, so the port is freed even when an assertion fails.
			gone.stop(0);
		}
	}
}
