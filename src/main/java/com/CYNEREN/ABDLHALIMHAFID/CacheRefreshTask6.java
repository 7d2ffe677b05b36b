/*
 * Runs in the background to bring the cache service's per-item flags and states in line with the
 * activity's playlist and current playback. With a player service bound, it clears cached flags
 * that no longer hold, starts queued downloads on WiFi, stops items wrongly marked playing or
 * streaming, and marks the current item as streaming, playing or paused. Without a player service
 * it only clears cached flags. Each loop step checks isCancelled(), and the Boolean result tells
 * onPostExecute whether to refresh the list adapter.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask6 extends AsyncTask {

  /**
   * Not set by the constructor; it must be assigned before execute(), since doInBackground
   * dereferences it at once.
   */
  Audio115322 activity;

  CacheRefreshTask6() {
    super();
  }

  protected void onCancelled() {
  }

  protected Object doInBackground(Object params[]) {
    boolean cacheChanged = false;
    boolean isRequestInProgress = false;

    // With no playlist or no cache service connected, the task does nothing and returns false.
    if (activity.playlist != null && activity.cacheService != null) {
      boolean hasConnection = NetworkStatus.isOnline();
      boolean isWiFi = NetworkStatus.isWifi();
      if (activity.audioService != null) {
        Playlist audioServiceList = activity.audioService.getPlaylist();
        // True only when the service plays this same playlist; otherwise currentItem becomes an
        // empty item, so no entry matches it as current.
        isRequestInProgress = activity.playlist.isSamePlaylist(audioServiceList);
        AudioItem currentItem;
        if (isRequestInProgress)
          currentItem = activity.audioService.getCurrentItem();
        else
          currentItem = AudioItem.empty();
        int size = activity.playlist.size();
        for (int i = 0; i < size && !isCancelled(); i++) {
          AudioItem item = activity.playlist.getItem(i);
          if (item != null) {
            String key = item.getUri();
            boolean isCurrentItem = item.isSameAs(currentItem);
            if (activity.cacheService.containsItem(key)) {
              CacheItem controlledItem = activity.cacheService.getCacheItem(key);
              // The flag is cleared without a connection, or when the key fails the activity's check.
              if (controlledItem.isCached() && (!hasConnection || !activity.isCached(key))) {
                activity.cacheService.setItemFlag(key, false);
                cacheChanged = true;
              }

              CacheState status = controlledItem.getState();
              // Queued downloads start only on WiFi, and only for cacheable items whose
              // cache settings are not enabled.
              if (isWiFi && status == CacheState.QUEUED) {
                if (item.isCacheable() && !item.isAsset()) {
                  activity.cacheService.downloadFile(item.getUri(), false, false);
                }
              } else if (status == CacheState.PLAYING
                  || status == CacheState.STREAMING) {
                // An item still marked playing or streaming is stopped unless it is the item the
                // service is playing from this playlist.
                if (!isRequestInProgress || !isCurrentItem) {
                  activity.cacheService.setItemState(key, CacheState.STOPPED);
                  cacheChanged = true;
                }
              }
            }
            // The current item's state is rewritten on each pass from the live player, whether or
            // not containsItem matched it above.
            if (isRequestInProgress && isCurrentItem) {
              if(activity.audioService.isPlaying()) {
                if (activity.audioService.isStreaming()) {
                  activity.cacheService.setItemState(key,
                      CacheState.STREAMING);
                  cacheChanged = true;
                } else {
                  activity.cacheService.setItemState(key,
                      CacheState.PLAYING);
                  cacheChanged = true;
                }
              } else if (activity.audioService.isPaused()) {
                activity.cacheService.setItemState(key,
                    CacheState.PAUSED);
                cacheChanged = true;
              }
            }
          }
        }
      } else {
        int size = activity.playlist.size();
        for (int i = 0; i < size && !isCancelled(); i++) {
          AudioItem item = activity.playlist.getItem(i);
          if (item != null) {
            String key = item.getUri();
            if (activity.cacheService.containsItem(key)
                && activity.cacheService.getCacheItem(key).isCached()
                && (!hasConnection || !activity.isCached(key))) {
              activity.cacheService.setItemFlag(key, false);
              cacheChanged = true;
            }
          }
        }
      }
    }
    
    return new Boolean(cacheChanged);
  }

  /**
   * Runs on the UI thread; the adapter is told to redraw only when some flag or state changed and
   * the task was not cancelled.
   */
  protected void onPostExecute(Object result) {
    Boolean cacheChanged = (Boolean) result;
    if (!isCancelled() && cacheChanged) {
      BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }
}
