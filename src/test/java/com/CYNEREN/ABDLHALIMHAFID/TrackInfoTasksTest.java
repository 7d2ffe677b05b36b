/*
 * Tests the three track-info tasks against the local HTTP media host and Robolectric's metadata
 * retriever. Both anonymous listeners append whatever they receive to the one shared results list.
 * finish waits for a task, runs its delivery, then takes out its single result. startMediaHost
 * runs once before any test, because the live-stream tests fetch from MediaHost.BASE_URL.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The three track-info tasks deliver what they read; a live-stream failure names the URL and its code. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTasksTest {
	/**
	 * Both listeners write here, so a test reads successes and failures the same way, through
	 * finish.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final PlaybackCallback playbackCallback = new PlaybackCallback() {
		@Override
		public void onTrackLoaded(TrackMetadata2 metadata) {
			results.add(metadata);
		}

		@Override
		public void onError(String url, int errorType) {
			// A failure is stored as one string, for example the URL followed by " -1", so a test
			// can compare it directly.
			results.add(url + " " + errorType);
		}
	};
	private final TrackInfoListener trackInfoListener = new TrackInfoListener() {
		@Override
		public void onMetadataLoaded(TrackInfo trackInfo) {
			results.add(trackInfo);
		}
	};

	@BeforeClass
	public static void startMediaHost() {
		MediaHost.start();
	}

	private Object finish(AsyncTask<?, ?, ?> task) throws Exception {
		// get returns once the background work ends, but the listener call is posted to the main
		// looper, so that looper is idled before the results are counted.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		// Each task must deliver exactly one callback; removing it leaves the list empty for the
		// next finish in the same test.
		assertEquals(1, results.size());
		return results.remove(0);
	}

	@Test
	public void liveStreamStatusComesFromTheStatusPage() throws Exception {
		final Properties live = new Properties();
		// The host builds /live/7.html from this same file, so the expected values and the served
		// status page share one source.
		live.load(new FileInputStream("stubs/media/live.properties"));

		final TrackMetadata2 metadata = (TrackMetadata2) finish(
				new MetadataTask2(playbackCallback).execute(MediaHost.BASE_URL + "live/"));

		// String.valueOf turns each getter's value into text, so it can be compared with the raw
		// property text.
		assertEquals(live.getProperty("status"), String.valueOf(metadata.getStatus()));
		assertEquals(live.getProperty("currentlisteners"), String.valueOf(metadata.getCurrentListeners()));
		assertEquals(live.getProperty("peaklisteners"), String.valueOf(metadata.getPeakListeners()));
		assertEquals(live.getProperty("maxlisteners"), String.valueOf(metadata.getMaxListeners()));
		assertEquals(live.getProperty("uniquelisteners"), String.valueOf(metadata.getUniqueListeners()));
		assertEquals(live.getProperty("bitrate"), String.valueOf(metadata.getBitrate()));
		assertEquals(live.getProperty("songtitle"), metadata.getSongTitle());
	}

	/** -1 (no status page: never ask again) and -2 (unreachable: may pass) both name the executed URL. */
	@Test
	public void liveStreamFailuresNameTheUrlAndTheirCode() throws Exception {
		final String noStatusPage = MediaHost.BASE_URL + "no_such_stream/";
		// With no no_such_stream.properties the host looks for a file at that path, finds none and
		// answers 404; the task reports this as -1.
		assertEquals(noStatusPage + " -1", finish(new MetadataTask2(playbackCallback).execute(noStatusPage)));

		// Nothing is expected to listen on port 1, so the connection fails and the task reports
		// -2.
		final String unreachable = "http://localhost:1/";
		assertEquals(unreachable + " -2", finish(new MetadataTask2(playbackCallback).execute(unreachable)));
	}

	/** Robolectric's retriever returns only what is registered for a data source: the remote file's tags. */
	@Test
	public void remoteFileTagsAreRead() throws Exception {
		final String url = MediaHost.BASE_URL + "remote.mp3";
		// The retriever looks up tags by the exact data source string, so the URL registered here
		// must equal the one the task executes.
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Media Host");
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Stand-in Files");
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_YEAR, "2014");

		final TrackInfo info = (TrackInfo) finish(new StreamLoadTask(trackInfoListener).execute(url));

		assertEquals("Media Host", info.getArtist());
		assertEquals("Stand-in Files", info.getAlbum());
		assertEquals("2014", info.getYear());
	}

	/** The asset path: MetadataTask reads the descriptor's slice; artist falls back to album artist. */
	@Test
	public void assetTagsAreRead() throws Exception {
		final File file = new File("stubs/media/remote.mp3");
		final AssetFileDescriptor descriptor = new AssetFileDescriptor(
				ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
		// Every file descriptor maps to "asset@" plus its offset, so this descriptor, which starts
		// at offset 0, is found under the key "asset@0" registered below.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		final DataSource source = DataSource.toDataSource("asset@0");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Media Host");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Stand-in Files");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2014");

		final TrackInfo info = (TrackInfo) finish(new MetadataTask(trackInfoListener).execute(descriptor));

		assertEquals("Media Host", info.getArtist());
		assertEquals("Stand-in Files", info.getAlbum());
		assertEquals("2014", info.getYear());
	}
}
