package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Makes a playlist track the default ringtone, notification or alarm sound. The track's audio is
 * copied to the matching public folder of external storage, entered in the MediaStore with the
 * flag for the type and set through RingtoneManager. The result is broadcast as RINGTONE_SET or
 * ERROR.
 */
public class SetRingtoneService extends IntentService {

	public static final String EXTRA_AUDIO_ITEM = "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM";
	public static final String EXTRA_AUDIO_FOLDER = "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER";
	public static final String EXTRA_RINGTONE_TYPE = "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE";

	public static final String ACTION_RINGTONE_SET = "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET";
	public static final String ACTION_ERROR = "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem audioItem = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
		String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
		int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		boolean set = false;
		if (audioItem != null) {
			try {
				Uri uri = copyAudio(audioItem, folder, type);
				if (uri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
					set = true;
				}
			}
			catch (IOException | RuntimeException e) {
				// Reported below as ERROR.
			}
		}
		Intent broadcast = new Intent(set ? ACTION_RINGTONE_SET : ACTION_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}

	/**
	 * Asset tracks are read from the playlist's asset folder, other tracks from their cached file
	 * or, failing that, from their URI. The copy keeps the track's file name and goes to the
	 * public folder for the type, through the MediaStore where storage is scoped (Android 10 on).
	 *
	 * @return the MediaStore entry of the copy, flagged for the type.
	 */
	private Uri copyAudio(AudioItem audioItem, String folder, int type) throws IOException {
		String uri = audioItem.getUri();
		InputStream in;
		if (audioItem.isAsset())
			in = getAssets().open(folder == null || folder.length() == 0 ? uri : folder + "/" + uri);
		else {
			String cachedPath = AudioService.getCachedPath(audioItem);
			in = cachedPath != null ? new FileInputStream(cachedPath) : new URL(uri).openStream();
		}
		String name = Uri.parse(uri).getLastPathSegment();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, audioItem.getTitle());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		Uri mediaUri = null;
		File file = null;
		OutputStream out;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, getDirectory(type));
				mediaUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				out = getContentResolver().openOutputStream(mediaUri);
			}
			else {
				File dir = Environment.getExternalStoragePublicDirectory(getDirectory(type));
				dir.mkdirs();
				file = new File(dir, name);
				out = new FileOutputStream(file);
			}
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
			}
			finally {
				out.close();
			}
		}
		catch (IOException | RuntimeException e) {
			if (mediaUri != null)
				getContentResolver().delete(mediaUri, null, null);
			if (file != null)
				file.delete();
			throw e;
		}
		finally {
			in.close();
		}
		if (file != null) {
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			mediaUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
		}
		return mediaUri;
	}

	private static String getDirectory(int type) {
		switch (type) {
			case RingtoneManager.TYPE_NOTIFICATION:
				return Environment.DIRECTORY_NOTIFICATIONS;
			case RingtoneManager.TYPE_ALARM:
				return Environment.DIRECTORY_ALARMS;
			default:
				return Environment.DIRECTORY_RINGTONES;
		}
	}
}
