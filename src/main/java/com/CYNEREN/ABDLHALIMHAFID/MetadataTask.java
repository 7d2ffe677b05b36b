/*
 * Reads track tags in the background from the first asset file descriptor and delivers a TrackInfo
 * to the listener on the UI thread. Cancelling clears the listener, and onPostExecute also checks
 * isCancelled(), so a cancelled task reports nothing. The artist falls back to the album artist
 * when no artist tag is present. A null descriptor or an exception during reading yields
 * TrackInfo.empty(). The exception is printed, not rethrown.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataTask extends AsyncTask<AssetFileDescriptor, Integer, TrackInfo>
		implements LoadTask2 {
	private TrackInfoListener listener;

	public MetadataTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCancelled() {
		// Dropping the listener here means no result reaches it after cancellation.
		listener = null;
	}

	@Override
	protected TrackInfo doInBackground(final AssetFileDescriptor... fileDescriptors) {
		return extractMetadata(fileDescriptors);
	}

	@Override
	protected void onPostExecute(final TrackInfo trackInfo) {
		if (!isCancelled() && listener != null) {
			listener.onMetadataLoaded(trackInfo);
		}
	}

	private static TrackInfo extractMetadata(final AssetFileDescriptor... fileDescriptors) {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Only the first descriptor is read; any others passed to execute are ignored.
		if (fileDescriptors[0] != null) {
			try {
				// Reads only the descriptor's byte range, so an asset stored inside a larger file
				// is parsed on its own.
				retriever.setDataSource(fileDescriptors[0].getFileDescriptor(),
						fileDescriptors[0].getStartOffset(), fileDescriptors[0].getLength());

				final TrackInfoBuilder builder = new TrackInfoBuilder()
						.title(
								retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
						.artist(
								retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
										: retriever
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
						.album(
								retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
						.year(
								retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
						.duration(
								retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
						.genre(
								retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));

				return builder.build();
			} catch (final IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (final RuntimeException re) {
				re.printStackTrace();
			} finally {
				try {
					// The retriever is released on every path after setDataSource is attempted,
					// including the successful return.
					retriever.release();
				} catch (final IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		// Reached when the descriptor is null or reading threw, so callers always get a TrackInfo
		// rather than null.
		return TrackInfo.empty();
	}
}
