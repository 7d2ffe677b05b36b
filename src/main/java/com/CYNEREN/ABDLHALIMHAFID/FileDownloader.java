/*
 * An IntentService worker takes download and CANCEL intents one at a time, in the order they were
 * sent, while onStartCommand sees each intent earlier on the main thread. The two meet in the
 * cancelled set: the main thread marks a uri at once, and the worker checks that mark before
 * connecting and between buffer reads.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads one remote file per request, in arrival order, on the worker thread, and reports to
 * AudioCacheService by broadcast: DOWNLOADING when the transfer starts, then DOWNLOADED, CANCELLED
 * or ERROR. The bytes go to TO_PATH plus ".part" and are renamed to TO_PATH only when complete, so
 * a file at TO_PATH always holds a whole track.
 */
public class FileDownloader extends IntentService {

	/**
	 * Uris to stop. CANCEL adds its uri at once on the main thread; the worker drops it again when
	 * it reaches that CANCEL, after every download queued before it.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	public FileDownloader() {
		super("FileDownloader");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Marking the uri before the intent is queued lets a download already running for it see
		// the cancel at its next buffer read, not after it ends.
		if (intent != null && "com.CYNEREN.ABDLHALIMHAFID.FileDownloader.action.CANCEL".equals(intent.getAction())) {
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			if (uri != null) cancelled.add(uri);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
		if ("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.action.CANCEL".equals(intent.getAction())) {
			// Every download queued before this CANCEL has run by now, so a later request for the
			// same uri downloads normally.
			cancelled.remove(uri);
			return;
		}
		String toPath = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH");
		boolean autoplay = intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
		if (uri == null || toPath == null || toPath.length() == 0) {
			broadcastError(uri, "Nothing to download");
			return;
		}
		// A request cancelled while it waited in the queue never connects.
		if (cancelled.contains(uri)) {
			broadcast("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.CANCELLED", uri);
			return;
		}
		File target = new File(toPath);
		// Without OVERWRITE a whole file already there is kept.
		if (target.exists() && !intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.extra.OVERWRITE", false)) {
			broadcastDownloaded(uri, toPath, autoplay);
			return;
		}
		File part = new File(toPath + ".part");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			String accept = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ACCEPT_HEADER");
			if (accept != null) connection.setRequestProperty("Accept", accept);
			// Any status but 200 becomes an IOException and takes the same ERROR path as a network
			// failure.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + uri);
			}
			String type = connection.getContentType();
			ArrayList<String> unacceptable = intent.getStringArrayListExtra("com.CYNEREN.ABDLHALIMHAFID.extra.UNACCEPTABLE_MIME_TYPES");
			// Only the media type before any parameters is compared, in lower case: "Text/HTML;
			// charset=UTF-8" is checked as "text/html". A missing header or a missing list skips
			// the check.
			if (type != null && unacceptable != null
					&& unacceptable.contains(type.split(";")[0].trim().toLowerCase())) {
				throw new IOException("Not audio: " + type);
			}
			Intent downloading = new Intent("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.DOWNLOADING");
			downloading.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", toPath);
			send(downloading, uri);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				// The mark is checked before each read of up to 8192 bytes, so a cancel stops the
				// copy within one buffer. Otherwise the loop ends at the end of the stream.
				while (!cancelled.contains(uri) && (count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			}
			finally {
				out.close();
				in.close();
			}
			if (cancelled.contains(uri)) {
				part.delete();
				broadcast("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.CANCELLED", uri);
				return;
			}
			// The old file is removed first because renameTo may fail when the target exists. A
			// failed rename is reported as ERROR.
			target.delete();
			if (!part.renameTo(target)) {
				throw new IOException("Could not write " + toPath);
			}
			broadcastDownloaded(uri, toPath, autoplay);
		}
		catch (IOException e) {
			// Any IOException, a malformed URL included, discards the partial bytes. The message
			// sent is the exception's own and may be null.
			part.delete();
			broadcastError(uri, e.getMessage());
		}
		finally {
			if (connection != null) connection.disconnect();
		}
	}

	private void broadcastDownloaded(String uri, String toPath, boolean autoplay) {
		Intent broadcast = new Intent("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.DOWNLOADED");
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", toPath);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", autoplay);
		send(broadcast, uri);
	}

	private void broadcastError(String uri, String errorMessage) {
		Intent broadcast = new Intent("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.ERROR");
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE", errorMessage);
		send(broadcast, uri);
	}

	private void broadcast(String action, String uri) {
		send(new Intent(action), uri);
	}

	/**
	 * Each broadcast carries CATEGORY_DEFAULT and the request's uri as FROM_URI, so every result
	 * names its track.
	 */
	private void send(Intent broadcast, String uri) {
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
		sendBroadcast(broadcast);
	}
}
