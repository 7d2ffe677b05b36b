package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads a live stream's statistics in the background from its server's status page, "7.html"
 * beside the stream URL (one line: current listeners, status, peak listeners, max listeners,
 * unique listeners, bitrate, song title), and reports on the UI thread unless cancelled.
 */
public final class MetadataTask2 extends AsyncTask<String, Integer, TrackMetadata2> implements LoadTask2 {
	/** The server gives no status page for this URL, or the URL is not one. */
	static final int ERROR_NO_STATUS_PAGE = -1;
	/** The server could not be reached; it may answer later. */
	static final int ERROR_UNREACHABLE = -2;
	/** The status page does not hold a status line. */
	static final int ERROR_BAD_STATUS_PAGE = -3;

	private PlaybackCallback callback;
	private String url;
	private int errorType;

	public MetadataTask2(PlaybackCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCancelled() {
		callback = null;
	}

	/** Only the first URL is used. */
	@Override
	protected TrackMetadata2 doInBackground(final String... urls) {
		url = urls[0];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(new URL(url), "7.html").openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				errorType = ERROR_NO_STATUS_PAGE;
				return null;
			}
			final TrackMetadata2 metadata = parse(read(connection.getInputStream()));
			if (metadata == null) {
				errorType = ERROR_BAD_STATUS_PAGE;
			}
			return metadata;
		} catch (final MalformedURLException e) {
			errorType = ERROR_NO_STATUS_PAGE;
		} catch (final IOException e) {
			errorType = ERROR_UNREACHABLE;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(final TrackMetadata2 metadata) {
		if (!isCancelled() && callback != null) {
			if (metadata != null) {
				callback.onTrackLoaded(metadata);
			} else {
				callback.onError(url, errorType);
			}
		}
	}

	private static String read(final InputStream in) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The status line is the body of the page; null if it has not seven comma-separated values. */
	static TrackMetadata2 parse(final String page) {
		final String lower = page.toLowerCase();
		final int start = lower.indexOf("<body>");
		final int end = lower.indexOf("</body>", start);
		if (start < 0 || end < 0) {
			return null;
		}
		final String[] values = page.substring(start + "<body>".length(), end).split(",", 7);
		if (values.length < 7) {
			return null;
		}
		try {
			return new TrackMetadata2(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
					Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()),
					Integer.parseInt(values[4].trim()), Integer.parseInt(values[5].trim()), values[6]);
		} catch (final NumberFormatException e) {
			return null;
		}
	}
}
