/*
 * Drives AudioService through start intents and broadcasts, as the screens do, inside Host. setUp
 * starts Host, takes the service that Host created when binding it, and gives it a three-track
 * asset playlist. send starts the service with an action and an optional TRACK_INDEX, then idles.
 * Host.advance moves device time so MediaPlayer reaches the end of a track. broadcasts reads the
 * recorded broadcasts to check the order of states and texts. tearDown stops Host, which destroys
 * the services.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AudioService as the screens drive it, through the host: every track lasts Host.TRACK_MS.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

	private static final String FOLDER = "Audio115300/playlist_567785_499528_115300";

	private final Application app = RuntimeEnvironment.getApplication();
	private AudioService service;
	private Playlist playlist;

	@Before
	public void setUp() {
		Host.start();
		// The instance Host created and bound in start; null if it was not created.
		service = Host.get(AudioService.class);
		playlist = playlist("track1.mp3", "track2.mp3", "track3.mp3");
		service.setPlaylist(playlist);
		service.refresh();
	}

	private Playlist playlist(String... files) {
		// A name starting with "http" is typed "file" (remote) and any other name "asset". The
		// same names fill the first three arrays, so the uri and the now-playing text are both the
		// file name, for example "track1.mp3".
		String[] types = new String[files.length];
		for (int i = 0; i < files.length; i++)
			types[i] = files[i].startsWith("http") ? "file" : "asset";
		return new PlaylistBuilder(app, FOLDER, FOLDER).addTracks(files, files, files, types).build();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private void send(String action, int index) {
		Intent intent = new Intent(action, null, app, AudioService.class);
		// An index of -1 sends no TRACK_INDEX, for actions that act on the current track.
		if (index != -1)
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", index);
		app.startService(intent);
		// Host.idle delivers the start to the running service and runs what it posted, without
		// moving device time.
		Host.idle();
	}

	/**
	 * Plays to the end of the current track.
	 */
	private static void finishTrack() {
		// 100 ms past TRACK_MS, so that the completion falls due within the advance.
		Host.advance(Host.TRACK_MS + 100);
	}

	private String playing() {
		return service.getCurrentItem().getUri();
	}

	/**
	 * Extras of the broadcasts sent with this action, in order; each must carry CATEGORY_DEFAULT.
	 */
	private List<String> broadcasts(String action, String extra) {
		List<String> values = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (("com.CYNEREN.ABDLHALIMHAFID.broadcast." + action).equals(intent.getAction())) {
				// Every matching broadcast must carry CATEGORY_DEFAULT, not only the first.
				assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT));
				values.add(String.valueOf(intent.getExtras().get("com.CYNEREN.ABDLHALIMHAFID.extra." + extra)));
			}
		return values;
	}

	@Test
	public void playsPausesResumesAndStops() {
		send(service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		assertEquals("track1.mp3", service.getNowPlayingText());
		assertEquals(Host.TRACK_MS, service.getDuration());
		Host.advance(1000);
		int position = service.getPosition();
		assertTrue(position >= 1000);
		assertFalse(broadcasts("POSITION_CHANGED", "SEEK_POSITION").isEmpty());

		send(service.getPauseAction(), -1);
		assertTrue(service.isPaused());
		Host.advance(1000);
		// While paused, 1000 ms of device time leaves the position unchanged.
		assertEquals(position, service.getPosition());

		send(service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		assertTrue(service.getPosition() >= position);

		send(service.getStopAction(), -1);
		assertTrue(service.isStopped());
		// A stopped service reports position -1.
		assertEquals(-1, service.getPosition());
		assertEquals("[Preparing, Playing, Paused, Playing, Stopped]", broadcasts("STATE_CHANGED", "STATE").toString());
		assertEquals("[track1.mp3]", broadcasts("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT").toString());
		assertEquals(PlayerState.Stopped, playlist.getPlayerState());
	}

	@Test
	public void movesToNextAndPrevious() {
		send(service.getPlayAction(), 0);
		send(service.getNextAction(), -1);
		assertEquals("track2.mp3", playing());
		assertTrue(service.isPlaying());
		send(service.getPreviousAction(), -1);
		// Previous from track2 goes to track1; previous again from the first track wraps to
		// track3, index 2.
		send(service.getPreviousAction(), -1);
		assertEquals("track3.mp3", playing());
		assertEquals(2, playlist.getCurrentIndex());
	}

	@Test
	public void endOfTrackFollowsRepeatMode() {
		// ONE_TRACK: the end of track2 starts track2 again.
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		send(service.getPlayAction(), 1);
		finishTrack();
		assertEquals("track2.mp3", playing());
		assertTrue(service.isPlaying());

		// ALL_TRACKS: the end of track3 wraps to track1.
		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		send(service.getPlayAction(), 2);
		finishTrack();
		assertEquals("track1.mp3", playing());
		assertTrue(service.isPlaying());

		// OFF moves from track1 to track2, but at the end of the last track it stops and stays on
		// track3.
		service.setRepeatMode(RepeatMode.OFF);
		finishTrack();
		assertEquals("track2.mp3", playing());
		send(service.getPlayAction(), 2);
		finishTrack();
		assertTrue(service.isStopped());
		assertEquals("track3.mp3", playing());
	}

	@Test
	public void endOfTrackFollowsShuffledOrder() {
		playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
		int first = playlist.getCurrentIndex();
		List<AudioItem> order = new ArrayList<>();
		// Records the shuffled order by stepping the playlist itself size() times, then restores
		// the index so that the service plays the same order; with OFF it must stop after the last
		// track.
		for (int i = 0; i < playlist.size(); i++) {
			order.add(playlist.getCurrentItem());
			playlist.next(AdvanceReason.MANUAL);
		}
		playlist.setCurrentIndex(first);
		service.setRepeatMode(RepeatMode.OFF);
		send(service.getPlayAction(), first);
		for (AudioItem expected : order) {
			assertEquals(expected, service.getCurrentItem());
			finishTrack();
		}
		assertTrue(service.isStopped());
	}

	/**
	 * A remote file streams until the cache reports it downloaded for "download and play"; then it
	 * plays from the cached file.
	 */
	@Test
	public void streamsRemoteTrackAndPlaysItFromCacheWhenDownloaded() throws IOException {
		String uri = "http://localhost:18089/remote.mp3";
		service.setPlaylist(playlist("track1.mp3", uri));
		send(service.getPlayAction(), 1);
		assertTrue(service.isPlaying() && service.isStreaming());
		// An empty file at the cache path for the uri, made while the track streams so the service
		// finds a cached copy when the broadcast arrives.
		File cached = new File(new AudioCacheMap().getTempPath(uri));
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		send(service.getStopAction(), -1);
		// Built like AudioCacheService's DOWNLOADED broadcast: CATEGORY_DEFAULT, FROM_URI and
		// AUTOPLAY true.
		Intent downloaded = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.DOWNLOADED");
		downloaded.addCategory(Intent.CATEGORY_DEFAULT);
		downloaded.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
		downloaded.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
		app.sendBroadcast(downloaded);
		Host.idle();
		// Deleted after the idle, when the service has already switched to the cached copy.
		cached.delete();
		assertTrue(service.isPlaying());
		assertFalse(service.isStreaming());
	}

	@Test
	public void reportsErrorForTrackItCannotOpen() {
		service.setPlaylist(playlist("missing.mp3"));
		send(service.getPlayAction(), 0);
		assertTrue(service.isStopped());
		// Exactly one error, with the app's load-failure string, and only the Stopped state:
		// Preparing is never reported.
		assertEquals("[" + app.getString(R.string.error_unable_to_load_file) + "]", broadcasts("ERROR", "ERROR_MESSAGE").toString());
		assertEquals("[Stopped]", broadcasts("STATE_CHANGED", "STATE").toString());
	}
}
