package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
	public void aMissingTrackListFailsTheExpansion() {
		PlaylistBuilder builder = new PlaylistBuilder(RuntimeEnvironment.getApplication(), "AudioTest/none", "AudioTest/none")
				.addTracks(new String[] { "a.mp3", "missing.m3u" }, new String[] { "A", "List" },
						new String[] { "", "" }, new String[] { "asset", "playlist" });
		assertNull(builder.build());
		assertTrue(!builder.isRunning() && !builder.isCancelled());
	}

	@Test(timeout = 10000)
	public void cancelStopsABlockedRead() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		final PlaylistBuilder builder = new PlaylistBuilder(RuntimeEnvironment.getApplication(), "AudioTest/remote", "")
				.addTracks(new String[] { "http://localhost:" + server.getLocalPort() + "/radio.pls" },
						new String[] { "Radio" }, new String[] { "" }, new String[] { "playlist" });
		final AtomicReference<Object> result = new AtomicReference<Object>("not built");
		Thread worker = new Thread() {
			@Override
			public void run() {
				result.set(builder.build());
			}
		};
		worker.start();
		// The server takes the request and never answers.
		Socket request = server.accept();
		builder.cancel();
		worker.join(5000);
		assertNull(result.get());
		assertTrue(builder.isCancelled());
		request.close();
		server.close();
	}
}
