/*
 * Drives SetRingtoneService through startService with an audio item, a folder and a ringtone type,
 * and reads the action of the newest broadcast to learn the outcome. It then checks the default
 * URI that RingtoneManager holds for that type, the MediaStore row behind it and the bytes it
 * serves. Host is started before each test and stopped after it, and set() idles Host before it
 * reads the broadcasts.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.common.io.ByteStreams;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Sends the three extras the service reads and returns the action of the newest broadcast, so
	 * a broadcast from an earlier call in the same test is not read as this one's result; if
	 * nothing was ever broadcast, get(-1) throws.
	 */
	private String set(String uri, int type) {
		Intent intent = new Intent(app, SetRingtoneService.class);
		// The kind tag follows the URI: "track2.mp3" is tagged asset, and a URI that starts with
		// http is tagged file.
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", new AudioItem(uri, "Two", "", uri.startsWith("http") ? "file" : "asset"));
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", "Audio115300/playlist_567785_499528_115300");
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type);
		app.startService(intent);
		Host.idle();
		// Only the newest broadcast is read, and only after the idle above.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	/**
	 * Reads the whole stream and closes it even when reading throws, so the comparisons in the
	 * loop leave no stream open.
	 */
	private static byte[] read(InputStream in) throws IOException {
		try {
			return ByteStreams.toByteArray(in);
		}
		finally {
			in.close();
		}
	}

	/**
	 * The default sound of each type becomes a MediaStore entry flagged for that type only, in the
	 * type's public folder, holding the asset's bytes.
	 */
	@Test
	public void makesCopiedTrackTheDefaultForEachType() throws IOException {
		byte[] asset = read(app.getAssets().open("Audio115300/playlist_567785_499528_115300/track2.mp3"));
		String[] flags = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] folders = { Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS };
		// Index t pairs each type with its flag column and folder: for t = 1, the notification
		// type, the row must have IS_NOTIFICATION = 1 and IS_RINGTONE = IS_ALARM = 0, and its
		// relative path must start with the notifications folder.
		for (int t = 0; t < types.length; t++) {
			assertEquals("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET", set("track2.mp3", types[t]));
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, types[t]);
			Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
			assertTrue(cursor.moveToFirst());
			for (int f = 0; f < flags.length; f++)
				assertEquals(f == t ? 1 : 0, cursor.getInt(cursor.getColumnIndexOrThrow(flags[f])));
			assertTrue(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)).startsWith(folders[t]));
			cursor.close();
			// Reading through the content resolver checks the stored bytes as well as the row's
			// columns.
			assertArrayEquals(asset, read(app.getContentResolver().openInputStream(uri)));
		}
	}

	@Test
	public void copiesRemoteTrack() throws IOException {
		assertEquals("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET", set(MediaHost.BASE_URL + "remote.mp3", RingtoneManager.TYPE_ALARM));
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
		// The expected bytes come from stubs/media/remote.mp3, read relative to the working
		// directory.
		assertArrayEquals(read(new FileInputStream("stubs/media/remote.mp3")), read(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void reportsErrorWhenTrackCannotBeRead() {
		// A name with no matching asset must give the ERROR action and leave the alarm default
		// unset.
		assertEquals("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR", set("missing.mp3", RingtoneManager.TYPE_ALARM));
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}
}
