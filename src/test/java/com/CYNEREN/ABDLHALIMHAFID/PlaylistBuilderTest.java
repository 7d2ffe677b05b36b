/*
 * Checks that PlaylistBuilder turns resource track arrays into a Playlist in which each track-list
 * entry is replaced by the tracks it lists. It also checks two paths where build() must return
 * null: a list that cannot be read, and a cancel. The cancel test runs build() on a worker thread
 * against a socket that accepts but never answers. It then calls cancel() from the test thread, so
 * it relies on cancel() working while build() is blocked.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Manager-side expansion: track lists become their tracks in order; a failed or cancelled expansion gives null. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistBuilderTest {
	@Test
	public void anAssetTrackListBecomesItsTracksInPlace() {
		// The application context supplies both the builder's context and the resources that hold
		// the four parallel arrays.
		Context context = RuntimeEnvironment.getApplication();
		Resources resources = context.getResources();
		String id = "Audio115316/playlist_567785_499528_115316";
		// The same id is passed as both constructor strings, and the last assertion expects it
		// back from getFolder().
		Playlist playlist = new PlaylistBuilder(context, id, id).setDescription("Bundled")
				.addTracks(resources.getStringArray(R.array.Audio115316_track_files),
						resources.getStringArray(R.array.Audio115316_track_titles),
						resources.getStringArray(R.array.Audio115316_track_descriptions),
						resources.getStringArray(R.array.Audio115316_track_types))
				.build();
		// Entry 2 of the arrays is tracks.m3u, listing track2.mp3 and track3.mp3.
		String[] uris = { "track1.mp3", "track2.mp3", "track3.mp3", "http://localhost:18089/remote.mp3",
				"http://localhost:18089/live/" };
		// Five tracks are expected: three assets, two of them from the inline list, then the two
		// http entries in array order.
		assertEquals(uris.length, playlist.size());
		for (int i = 0; i < uris.length; i++)
			assertEquals(uris[i], playlist.getUri(i));
		assertEquals("Third Track", playlist.getItem(2).getTitle());
		assertEquals("Placeholder Band", playlist.getItem(2).getArtist());
		assertTrue(playlist.getItem(2).isAsset());
		assertTrue(playlist.getItem(3).isCacheable());
		assertTrue(playlist.getItem(4).getType().isLiveStream());
		assertEquals(id, playlist.getFolder());
	}

	@Test
	public void aMissingTrackListFailsTheExpansion() {
		// The second entry is typed "playlist" and names a list that cannot be read, so the whole
		// build is expected to fail rather than drop that entry.
		PlaylistBuilder builder = new PlaylistBuilder(RuntimeEnvironment.getApplication(), "AudioTest/none", "AudioTest/none")
				.addTracks(new String[] { "a.mp3", "missing.m3u" }, new String[] { "A", "List" },
						new String[] { "", "" }, new String[] { "asset", "playlist" });
		assertNull(builder.build());
		// A failed build must leave the builder neither running nor cancelled, which tells a
		// failure apart from a cancel.
		assertTrue(!builder.isRunning() && !builder.isCancelled());
	}

	@Test(timeout = 10000)
	public void cancelStopsABlockedRead() throws Exception {
		// Port 0 lets the system pick a free port, which getLocalPort reads back for the track
		// URL.
		final ServerSocket server = new ServerSocket(0);
		final PlaylistBuilder builder = new PlaylistBuilder(RuntimeEnvironment.getApplication(), "AudioTest/remote", "")
				.addTracks(new String[] { "http://localhost:" + server.getLocalPort() + "/radio.pls" },
						new String[] { "Radio" }, new String[] { "" }, new String[] { "playlist" });
		// The non-null marker means a null afterwards proves that build() returned null, and not
		// that it never finished.
		final AtomicReference<Object> result = new AtomicReference<Object>("not built");
		Thread worker = new Thread() {
			@Override
			public void run() {
				result.set(builder.build());
			}
		};
		worker.start();
		// The server takes the request and never answers; it takes no other, so a connection that a
		// cancel closes is not opened again.
		Socket request = server.accept();
		server.close();
		// The cancel comes after accept, so the worker's read is already waiting on a request that
		// gets no reply.
		builder.cancel();
		// The 5 s join keeps the test inside its 10 s timeout; if build() stays blocked, result
		// keeps the marker and the next assertion fails.
		worker.join(5000);
		assertNull(result.get());
		assertTrue(builder.isCancelled());
		request.close();
	}
}
