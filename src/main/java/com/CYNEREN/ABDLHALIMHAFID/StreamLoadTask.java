package com.CYNEREN.ABDLHALIMHAFID;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote audio file in the background, from its URL, and reports on the UI
 * thread unless cancelled. Like MetadataTask, it yields TrackInfo.empty() when nothing can be read.
 */
public final class StreamLoadTask extends AsyncTask<String, Integer, TrackInfo> implements LoadTask2 {
	private TrackInfoListener listener;

	public StreamLoadTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCancelled() {
		listener = null;
	}

	/** Only the first URL is used. */
	@Override
	protected TrackInfo doInBackground(final String... urls) {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(urls[0], new HashMap<String, String>());
			// Artist falls back to album artist when the artist tag is null.
			final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			return new TrackInfoBuilder()
					.title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.artist(artist != null ? artist
							: retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
					.build();
		} catch (final RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return TrackInfo.empty();
	}

	@Override
	protected void onPostExecute(final TrackInfo trackInfo) {
		if (!isCancelled() && listener != null) {
			listener.onMetadataLoaded(trackInfo);
		}
	}
}
