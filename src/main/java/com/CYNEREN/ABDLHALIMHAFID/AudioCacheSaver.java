package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the cache map in AUDIO_CACHE to the app file named by FILENAME, as the bytes of its
 * parcel (AudioCacheLoader reads them back), and replies SAVED or ERROR with the same FILENAME.
 */
public class AudioCacheSaver extends IntentService {

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUDIO_CACHE");
		String reply = "com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.ERROR";
		if (cache != null && cacheFileName != null && cacheFileName.length() > 0) {
			Parcel parcel = Parcel.obtain();
			try {
				cache.writeToParcel(parcel, 0);
				FileOutputStream out = openFileOutput(cacheFileName, MODE_PRIVATE);
				try {
					out.write(parcel.marshall());
				}
				finally {
					out.close();
				}
				reply = "com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.SAVED";
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				parcel.recycle();
			}
		}
		Intent broadcast = new Intent(reply);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
		sendBroadcast(broadcast);
	}
}
