/*
 * Drives playlist manager services directly through onHandleIntent with LOAD, EXPAND, SAVE and
 * CANCEL intents built by request(). Each test checks the broadcasts sent, the status stored for
 * the screen and the JSON file in the app's files directory. EXPAND works on the playlist held
 * statically by the manager class, so tests set a stump with setCurrentPlaylist first.
 * broadcasts() drains the recorded broadcasts, so each assertion sees only what the last call
 * sent. The helpers are package-visible and PlaylistManagersTest reuses them.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A playlist manager's LOAD, EXPAND and SAVE: broadcasts, stored statuses, the JSON file and expansion. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Package prefix from which every action name and extra key in these tests is built.
	 */
	static final String P = "com.CYNEREN.ABDLHALIMHAFID.";
	static final String EXTRA = P + "PlaylistManager.extra.";

	@BeforeClass
	public static void startMediaHost() {
		MediaHost.start();
	}

	/** The actions a screen sends to the manager of screen n. */
	static Intent request(String n, String action) {
		// Actions are namespaced per screen: n "115301" gives an action ending
		// "Audio115301.PlaylistManager.action.LOAD" and the file "Audio115301_playlist.json".
		Intent intent = new Intent(P + "Audio" + n + ".PlaylistManager.action." + action);
		intent.putExtra(EXTRA + "FILENAME", "Audio" + n + "_playlist.json");
		// Only EXPAND carries the resource ids of the screen's four track arrays, looked up by
		// name at run time; getIdentifier gives 0 for an array that does not exist.
		if (action.equals("EXPAND")) {
			Application app = RuntimeEnvironment.getApplication();
			for (String[] array : new String[][] { { "FILES", "files" }, { "TITLES", "titles" },
					{ "DESCRIPTIONS", "descriptions" }, { "TRACK_TYPES", "types" } }) {
				intent.putExtra(EXTRA + array[0] + "_RES_ID",
						app.getResources().getIdentifier("Audio" + n + "_track_" + array[1], "array", app.getPackageName()));
			}
			// This flag makes an EXPAND save afterwards, which is why the tests expect
			// PLAYLIST_SAVED right after PLAYLIST_EXPANDED.
			intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		}
		return intent;
	}

	/** The screen's empty stump, as its expandPlaylist() builds it. */
	static Playlist stump(String n) {
		// No tracks are added, only name, source and owner, so the manager's EXPAND must supply
		// every track.
		return new PlaylistBuilder(RuntimeEnvironment.getApplication())
				.setName("Audio" + n + "/playlist_567785_499528_" + n).setSource(PlaylistSource.AUTOMATIC)
				.setOwner(P + "Audio" + n).build();
	}

	/** "BROADCAST:STATUS" of each broadcast sent since the last call. */
	static List<String> broadcasts() {
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			String action = intent.getAction();
			String status = intent.getStringExtra(EXTRA + "STATUS");
			// Keeps only the text after the last dot. An action ending ".PLAYLIST_NOT_LOADED" with
			// status NOT_FOUND gives "PLAYLIST_NOT_LOADED:NOT_FOUND"; without a status the action
			// name alone is kept.
			sent.add(action.substring(action.lastIndexOf('.') + 1) + (status != null ? ":" + status : ""));
		}
		// Clearing the record makes each call report only what was sent since the previous call,
		// so tests call it once first to drop earlier broadcasts.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		return sent;
	}

	static List<String> uris(Playlist playlist) {
		List<String> uris = new ArrayList<String>();
		for (AudioItem item : playlist.getTracks()) {
			uris.add(item.getUri());
		}
		return uris;
	}

	/**
	 * Rewrites only the timestamp field of the saved JSON and keeps the playlist as it is, so a
	 * file can be aged without changing its content.
	 */
	static void setFileTimestamp(String filename, long timestamp) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), filename);
		JSONObject json = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		write(filename, json.put("timestamp", timestamp).toString());
	}

	static void write(String filename, String text) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(filename, 0);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void loadExpandSaveCycle() throws Exception {
		Audio115301_PlaylistManager manager = Robolectric.buildService(Audio115301_PlaylistManager.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		// Discards any broadcasts recorded before the first request.
		broadcasts();

		// No file exists yet for this screen, so LOAD must report NOT_FOUND.
		manager.onHandleIntent(request("115301", "LOAD"));
		assertEquals("[PLAYLIST_NOT_LOADED:NOT_FOUND]", broadcasts().toString());
		assertEquals(PlaylistStatus.NOT_FOUND, Audio115301_PlaylistManager.getStatus(app));

		Audio115301_PlaylistManager.setCurrentPlaylist(stump("115301"));
		manager.onHandleIntent(request("115301", "EXPAND"));
		assertEquals("[PLAYLIST_EXPANDED, PLAYLIST_SAVED]", broadcasts().toString());
		assertEquals(PlaylistStatus.SAVED, Audio115301_PlaylistManager.getStatus(app));
		Playlist expanded = Audio115301_PlaylistManager.getCurrentPlaylist();

		// A file just saved must load as FRESH with the same URIs and id as the expanded playlist.
		manager.onHandleIntent(request("115301", "LOAD"));
		assertEquals("[PLAYLIST_LOADED]", broadcasts().toString());
		assertEquals(PlaylistStatus.FRESH, Audio115301_PlaylistManager.getStatus(app));
		Playlist loaded = Audio115301_PlaylistManager.getCurrentPlaylist();
		assertEquals(uris(expanded), uris(loaded));
		assertEquals("Second Track", loaded.getItem(1).getTitle());
		assertEquals("Placeholder Band", loaded.getItem(1).getArtist());
		assertEquals(AudioType.STREAM, loaded.getItem(4).getType());
		assertEquals(expanded.getId(), loaded.getId());

		// Saved 25 hours ago: older than the default maximum age of 24 hours.
		setFileTimestamp("Audio115301_playlist.json", System.currentTimeMillis() - 90000000L);
		manager.onHandleIntent(request("115301", "LOAD"));
		assertEquals("[PLAYLIST_NOT_LOADED:STALE]", broadcasts().toString());
		assertEquals(PlaylistStatus.STALE, Audio115301_PlaylistManager.getStatus(app));
		// A maximum age of 0 is expected to accept a file of any age, so the same stale file now
		// loads.
		Intent anyAge = request("115301", "LOAD").putExtra(EXTRA + "MAX_AGE_MILLISECS", 0L);
		manager.onHandleIntent(anyAge);
		assertEquals("[PLAYLIST_LOADED]", broadcasts().toString());

		// After SAVE, a LOAD with the default maximum age must succeed again, so the save must
		// renew the age that the previous step made stale.
		manager.onHandleIntent(request("115301", "SAVE"));
		assertEquals("[PLAYLIST_SAVED]", broadcasts().toString());
		assertEquals(PlaylistStatus.SAVED, Audio115301_PlaylistManager.getStatus(app));
		manager.onHandleIntent(request("115301", "LOAD"));
		assertEquals("[PLAYLIST_LOADED]", broadcasts().toString());
	}

	@Test
	public void expandReadsAssetM3uAndRemotePlsInOrder() {
		Audio115300_PlaylistManager manager = Robolectric.buildService(Audio115300_PlaylistManager.class).create().get();
		Audio115300_PlaylistManager.setCurrentPlaylist(stump("115300"));
		manager.onHandleIntent(request("115300", "EXPAND"));
		Playlist expanded = Audio115300_PlaylistManager.getCurrentPlaylist();
		// Seven URIs: the entries in order, with each list's tracks in its place, the last two
		// coming from the remote .pls.
		assertEquals("[track1.mp3, track2.mp3, track3.mp3, http://localhost:18089/remote.mp3, http://localhost:18089/live/, "
				+ "http://localhost:18089/jazz/, http://localhost:18089/talk/]", uris(expanded).toString());
		assertEquals("Stand-in Jazz", expanded.getItem(5).getTitle());
		assertEquals("A station from the list on the media host.", expanded.getItem(6).getDescription());
		assertEquals("Audio115300/playlist_567785_499528_115300", expanded.getId());
	}

	/** A manager whose CANCEL arrives while its expansion reads the screen's bundled track list. */
	public static class CancelledWhileReading extends Audio115305_PlaylistManager {
		boolean cancelOnRead;

		@Override
		public AssetManager getAssets() {
			if (cancelOnRead) {
				// The flag is cleared before the nested call, so only the first asset access
				// cancels and a later getAssets call does not start another cancel.
				cancelOnRead = false;
				onStartCommand(new Intent(P + "Audio115305.PlaylistManager.action.CANCEL"), 0, 2);
			}
			return super.getAssets();
		}
	}

	@Test
	public void cancelledExpansionReportsCancelledExpanding() {
		CancelledWhileReading manager = Robolectric.buildService(CancelledWhileReading.class).create().get();
		Playlist stump = stump("115305");
		Audio115305_PlaylistManager.setCurrentPlaylist(stump);
		broadcasts();
		// Armed only after setup and the draining of broadcasts, so creating the service does not
		// trigger the cancel.
		manager.cancelOnRead = true;
		manager.onHandleIntent(request("115305", "EXPAND"));
		assertEquals("[ERROR:CANCELLED_EXPANDING]", broadcasts().toString());
		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio115305_PlaylistManager.getStatus(RuntimeEnvironment.getApplication()));
		// A cancelled expansion must leave the stump, the same object, as the current playlist.
		assertEquals(stump, Audio115305_PlaylistManager.getCurrentPlaylist());
	}

	@Test
	public void brokenPlaylistFileGivesErrorLoading() throws Exception {
		Audio115876_PlaylistManager manager = Robolectric.buildService(Audio115876_PlaylistManager.class).create().get();
		// The JSON is cut off inside the tracks array, so parsing fails and the status is
		// ERROR_LOADING rather than NOT_FOUND.
		write("Audio115876_playlist.json", "{\"timestamp\":1,\"playlist\":{\"tracks\":[");
		broadcasts();
		manager.onHandleIntent(request("115876", "LOAD"));
		assertEquals("[PLAYLIST_NOT_LOADED:ERROR_LOADING]", broadcasts().toString());
		assertEquals(PlaylistStatus.ERROR_LOADING, Audio115876_PlaylistManager.getStatus(RuntimeEnvironment.getApplication()));
	}
}
