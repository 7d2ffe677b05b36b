/*
 * Tests AudioCacheService with its real worker services and the local media host. setUp starts
 * MediaHost and creates the cache service. Each test calls a cache method, then runUntil
 * repeatedly delivers the worker starts the cache recorded and idles the main looper, until the
 * cache reaches the expected CacheState. The test then checks files on disk and the broadcasts
 * that sent finds.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** AudioCacheService with its real workers: download, delete, cancel, failed download, map save/load. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
	/**
	 * Prefix for broadcast actions and extra keys: "AudioCache.broadcast.DELETED" is matched as P
	 * + that, and extra "FROM_URI" as P + "extra.FROM_URI".
	 */
	private static final String P = "com.CYNEREN.ABDLHALIMHAFID.";
	private Application app;
	private AudioCacheService cache;
	/**
	 * One controller per worker class name, created on that class's first start and reused, so
	 * later starts reach the same instance; startId numbers every start in order.
	 */
	private final Map<String, ServiceController<? extends Service>> workers = new HashMap<>();
	private int startId;

	@Before
	public void setUp() {
		// Downloads fetch from MediaHost.BASE_URL; the downloaded remote.mp3 must match
		// stubs/media/remote.mp3 in size.
		MediaHost.start();
		app = RuntimeEnvironment.getApplication();
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
	}

	/** Delivers the starts of the worker services (one instance per class) and runs the main looper until done. */
	private void runUntil(Callable<Boolean> done) throws Exception {
		// At most 1000 passes with a 10 ms sleep each before the final assert fails; done is
		// checked first, so a condition that already holds returns at once.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Intent next;
			// Drains every start recorded so far, including starts that a worker made during the
			// previous pass.
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				String name = next.getComponent().getClassName();
				if (!workers.containsKey(name)) {
					// Class.forName on the component name: a worker class that cannot be loaded
					// throws out of the test.
					workers.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
				}
				workers.get(name).withIntent(next).startCommand(0, ++startId);
			}
			// Runs the messages that workers posted to the main looper; the sleep gives background
			// download threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/**
	 * True if any recorded broadcast has action P + action, CATEGORY_DEFAULT, and an extra P +
	 * "extra." + extra whose String.valueOf equals value; a boolean true extra matches "true", a
	 * state matches its name.
	 */
	private boolean sent(String action, String extra, String value) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ((P + action).equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_DEFAULT)
					&& value.equals(String.valueOf(intent.getExtras().get(P + "extra." + extra)))) return true;
		}
		return false;
	}

	@Test
	public void downloadCachesTheFileAndDeleteRemovesIt() throws Exception {
		final String uri = MediaHost.BASE_URL + "remote.mp3";
		assertTrue(cache.downloadFile(uri, false, true));
		// The download runs on workers, so the state is polled rather than read once.
		runUntil(() -> cache.getItemStatus(uri) == CacheState.DOWNLOADED);
		File file = new File(cache.getItemPath(uri));
		assertTrue(cache.isCached(uri));
		assertEquals(new File("stubs/media/remote.mp3").length(), file.length());
		assertTrue(sent("AudioCache.broadcast.STATUS_CHANGE", "STATUS", "DOWNLOADED"));
		assertTrue(sent("AudioCache.broadcast.DOWNLOADED", "AUTOPLAY", "true"));
		// AudioService finds the cached copy by the uri alone.
		assertEquals(file.getPath(), new AudioCacheMap().getTempPath(uri));

		// Deleting is also asynchronous; the state returns to READY once the worker has removed
		// the file.
		assertTrue(cache.deleteCached(uri));
		runUntil(() -> cache.getItemStatus(uri) == CacheState.READY);
		assertFalse(file.exists());
		assertFalse(cache.isCached(uri));
		assertTrue(sent("AudioCache.broadcast.DELETED", "FROM_URI", uri));
	}

	@Test
	public void cancelStopsARunningDownload() throws Exception {
		// Port 0 picks a free port. The thread sends HTTP headers, then one byte every 20 ms
		// without end, so the download stays in DOWNLOADING until it is cancelled; the exception
		// ends the thread once the downloader closes the socket.
		final ServerSocket server = new ServerSocket(0);
		Thread trickle = new Thread(() -> {
			try (Socket socket = server.accept()) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n".getBytes("US-ASCII"));
				while (true) {
					out.write(0);
					out.flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the downloader hung up
			}
		});
		// Daemon, so a thread still blocked in accept cannot keep the JVM alive.
		trickle.setDaemon(true);
		trickle.start();
		final String uri = "http://localhost:" + server.getLocalPort() + "/endless.mp3";
		assertTrue(cache.downloadFile(uri, false, false));
		// Waits for DOWNLOADING so that the cancel reaches a running transfer.
		runUntil(() -> cache.getItemStatus(uri) == CacheState.DOWNLOADING);
		cache.cancelDownload(uri);
		runUntil(() -> cache.getItemStatus(uri) == CacheState.CANCELLED);
		assertFalse(new File(cache.getItemPath(uri)).exists());
		// Neither the final file nor its ".part" file may remain after the cancel.
		assertFalse(new File(cache.getItemPath(uri) + ".part").exists());
		server.close();
	}

	@Test
	public void failedDownloadReportsErrorAndLeavesNoFile() throws Exception {
		// The media host is expected to fail this request, so the cache must end in ERROR.
		final String uri = MediaHost.BASE_URL + "missing.mp3";
		assertTrue(cache.downloadFile(uri, false, false));
		runUntil(() -> cache.getItemStatus(uri) == CacheState.ERROR);
		assertTrue(sent("AudioCache.broadcast.ERROR", "FILE", uri));
		assertFalse(cache.isCached(uri));
		assertFalse(new File(cache.getItemPath(uri)).exists());
		assertFalse(new File(cache.getItemPath(uri) + ".part").exists());
		// a start without an action is ignored
		Robolectric.buildService(AudioCacheService.class, new Intent()).create().startCommand(0, 1);
	}

	@Test
	public void mapIsSavedBeforeAnotherLoadsAndLoadsBack() throws Exception {
		final String uri = MediaHost.BASE_URL + "remote.mp3";
		cache.requestLoad("A_cache.dat"); // no file yet: an empty map
		// pendingSaveFile equal to the requested name marks the load as finished.
		runUntil(() -> "A_cache.dat".equals(cache.pendingSaveFile));
		// These changes exist only in map A in memory until the next requestLoad.
		cache.setItemState(uri, CacheState.DOWNLOADED);
		cache.setItemFlag(uri, true);
		cache.setItemPath(uri, "/cached/remote.mp3");
		cache.requestLoad("B_cache.dat"); // saves A first
		runUntil(() -> "B_cache.dat".equals(cache.pendingSaveFile));
		// Map B does not hold the item set in A.
		assertFalse(cache.containsItem(uri));
		cache.requestLoad("A_cache.dat");
		runUntil(() -> "A_cache.dat".equals(cache.pendingSaveFile));
		// Reloading A restores the state, the flag (read back by isCached) and the path.
		assertTrue(cache.isCached(uri));
		assertEquals(CacheState.DOWNLOADED, cache.getItemStatus(uri));
		assertEquals("/cached/remote.mp3", cache.getItemPath(uri));
		// the loaded map reports state changes too
		cache.setItemState(uri, CacheState.READY);
		assertTrue(sent("AudioCache.broadcast.STATUS_CHANGE", "STATUS", "READY"));
	}
}
