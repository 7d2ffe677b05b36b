package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache map that AudioCacheSaver wrote to the app file named by FILENAME and replies
 * LOADED with FILENAME and the map in AUDIO_CACHE. A file not written yet loads as an empty map;
 * a file that cannot be read replies ERROR.
 */
public class AudioCacheLoader extends IntentService {

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
		Intent broadcast = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.ERROR");
		try {
			broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUDIO_CACHE", read(cacheFileName));
			broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.LOADED");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (RuntimeException e) {
			// A damaged file fails while the parcel is read.
			e.printStackTrace();
		}
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
		sendBroadcast(broadcast);
	}

	private AudioCacheMap read(String cacheFileName) throws IOException {
		FileInputStream in;
		try {
			in = openFileInput(cacheFileName);
		}
		catch (FileNotFoundException e) {
			return new AudioCacheMap();
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				data.write(buffer, 0, count);
			}
		}
		finally {
			in.close();
		}
		byte[] bytes = data.toByteArray();
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return AudioCacheMap.CREATOR.createFromParcel(parcel);
		}
		finally {
			parcel.recycle();
		}
	}
}
