/*
 * Binds Audio115877 to the cache service. On connect it stores the service, sets ready, asks the
 * service to load Audio115877_cache.dat, and recomputes cache state. On disconnect it clears ready
 * and drops the service reference.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {


    final Audio115877 audioPlayer;


    CacheServiceConnection13(Audio115877 audioTracksReceiver) {
        audioPlayer = audioTracksReceiver;
    }


    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audioPlayer.audioCacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audioPlayer.ready = true;
        audioPlayer.audioCacheService.requestLoad("Audio115877_cache.dat");
        audioPlayer.updateCacheState();
        Audio115877.isAutoResumeEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audioPlayer.ready = false;
        Audio115877.clearServiceReference(audioPlayer);
        Audio115877.isAutoResumeEnabled();
    }
}
