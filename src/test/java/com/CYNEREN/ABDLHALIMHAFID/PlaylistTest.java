/*
 * Tests the Playlist model on lists built with n numbered tracks. It checks how next and previous
 * move the current index under each repeat mode and advance reason, and how shuffle keeps the
 * current track while visiting every other track once. It also checks that isExpandable reads a
 * screen's file and type arrays through Resources. The last test passes a Context whose Resources
 * return given arrays, so no real array resources are needed.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Index moves, repeat and shuffle advance, and expandable detection of the playlist model. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Each filename serves as file, title and description; an empty type array leaves the builder
	 * to choose each track's type.
	 */
	private static Playlist playlist(int size) {
		String[] files = new String[size];
		for (int i = 0; i < size; i++)
			files[i] = "track" + i + ".mp3";
		return new PlaylistBuilder(RuntimeEnvironment.getApplication()).setName("AudioTest/playlist")
				.addTracks(files, files, files, new String[0]).build();
	}

	@Test
	public void nextFollowsTheRepeatMode() {
		Playlist playlist = playlist(3);
		playlist.setCurrentIndex(1);
		assertTrue(playlist.next(AdvanceReason.COMPLETION));
		assertEquals(2, playlist.getCurrentIndex());
		// Repeat off: the end of the last track ends the list and goes back to the first.
		assertFalse(playlist.next(AdvanceReason.COMPLETION));
		assertEquals(0, playlist.getCurrentIndex());
		// previous from index 0 wraps to the last index, 2.
		playlist.previous();
		assertEquals(2, playlist.getCurrentIndex());
		// A manual move always wraps.
		assertTrue(playlist.next(AdvanceReason.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());
		// With ONE_TRACK, a completion stays on index 0 while a manual move still goes on to 1.
		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		assertTrue(playlist.next(AdvanceReason.COMPLETION));
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(playlist.next(AdvanceReason.MANUAL));
		assertEquals(1, playlist.getCurrentIndex());
		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		playlist.setCurrentIndex(2);
		assertTrue(playlist.next(AdvanceReason.COMPLETION));
		assertEquals(0, playlist.getCurrentIndex());
		// An index outside the three tracks, here 7, reads back as -1.
		playlist.setCurrentIndex(7);
		assertEquals(-1, playlist.getCurrentIndex());
		// An empty list cannot advance even on a manual move.
		assertFalse(playlist(0).next(AdvanceReason.MANUAL));
	}

	@Test
	public void shuffleKeepsTheCurrentTrackAndReachesEveryOther() {
		Playlist playlist = playlist(6);
		playlist.setCurrentIndex(3);
		playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
		// Shuffling with index 3 current must keep 3 as the current index.
		playlist.shuffle();
		assertEquals(3, playlist.getCurrentIndex());
		Set<Integer> played = new HashSet<Integer>();
		// Five completions on six tracks must reach the five other indices, each once.
		for (int i = 0; i < 5; i++) {
			assertTrue(playlist.next(AdvanceReason.COMPLETION));
			played.add(playlist.getCurrentIndex());
		}
		assertEquals(5, played.size());
		assertFalse(played.contains(3));
		// A sixth completion with repeat off ends the pass and returns to the starting track, 3.
		assertFalse(playlist.next(AdvanceReason.COMPLETION));
		assertEquals(3, playlist.getCurrentIndex());
		Playlist sequential = playlist(6);
		// hasSameOrder compares track order, while isSamePlaylist ignores order, so the shuffled
		// list differs from the sequential one only in order.
		assertFalse(playlist.hasSameOrder(sequential));
		assertTrue(playlist.isSamePlaylist(sequential));
		playlist.setPlaylistMode(PlaylistMode.SEQUENTIAL);
		assertTrue(playlist.hasSameOrder(sequential));
	}

	@Test
	public void aTrackListEntryMakesThePlaylistExpandable() {
		// Either an entry typed "playlist" or an untyped .pls URL makes the list expandable;
		// stream and file entries do not.
		assertTrue(expandable(new String[] { "a.mp3", "list.m3u" }, new String[] { "asset", "playlist" }));
		assertTrue(expandable(new String[] { "a.mp3", "http://host/radio.pls" }, new String[] { "asset", "" }));
		assertFalse(expandable(new String[] { "a.mp3", "http://host/live/", "http://host/b.mp3" },
				new String[] { "asset", "stream", "file" }));
	}

	private static boolean expandable(final String[] files, final String[] types) {
		final Context app = RuntimeEnvironment.getApplication();
		final Resources arrays = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()) {
			@Override
			public String[] getStringArray(int id) {
				// Id 1 yields the types and any other id the files, so of the ids passed below, 1
				// is the type array and 2 the file array.
				return id == 1 ? types : files;
			}
		};
		Context context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return arrays;
			}
		};
		return Playlist.isExpandable(context, 1, 2);
	}
}
