/*
 * Reconciles the cache service's per-item records with the activity's playlist off the UI thread
 * and redraws the list when any record changed. doInBackground clears cached flags that no longer
 * hold, starts Wi-Fi downloads for queued items and aligns playback states with the player
 * service's current item, returning whether it changed anything; onPostExecute acts on that
 * Boolean. The activity field must be assigned before execute, as the constructor leaves it null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313, Playlist, AudioService, AudioCacheService, 
//            AudioItem, ConnectivityChecks, CacheItem, CacheState

final class CacheSyncTask extends AsyncTask
{
    Audio115313 activity;

    CacheSyncTask()
    {
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag;
        // Both the playlist and the cache service are needed; without either, the task reports no
        // change.
        if (activity.playlist != null && activity.audioCacheService != null)
        {
            boolean flag1 = NetworkStatus.isOnline();
            boolean wifi = NetworkStatus.isWifi();
            if (activity.audioService != null)
            {
                // flag2 is whether the player service holds this same playlist; only then is its
                // current item used, otherwise each item is compared with AudioItem.empty().
                boolean flag2 = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem current = flag2 ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int j = activity.playlist.size();
                flag = false;
                // isCancelled is checked before each item, so a cancel stops the walk early;
                // changes already made to earlier items remain.
                for (int i = 0; i < j && !isCancelled(); i++)
                {
                    AudioItem audioitem = activity.playlist.getItem(i);
                    if (audioitem != null)
                    {
                        String s = audioitem.getUri();
                        boolean flag3 = audioitem.isSameAs(current);
                        if (activity.audioCacheService.containsItem(s))
                        {
                            CacheItem cacheitem = activity.audioCacheService.getCacheItem(s);
                            // A cached record is cleared unless the device is online and the
                            // activity also reports the URI as cached; offline, every cached
                            // record is cleared.
                            if (cacheitem.isCached() && !(flag1 && activity.isCached(s)))
                            {
                                activity.audioCacheService.setItemFlag(s, false);
                                flag = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued items download only on Wi-Fi and only when cacheable and not
                            // assets; starting a download does not count as a change.
                            if (wifi && cachestate == CacheState.QUEUED)
                            {
                                if (audioitem.isCacheable() && !audioitem.isAsset())
                                {
                                    activity.audioCacheService.downloadFile(audioitem.getUri(), false, false);
                                }
                            } else
                            if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag2 || !flag3))
                            {
                                // A record still marked PLAYING or STREAMING is reset to STOPPED
                                // when it is not the player's current item in this playlist.
                                activity.audioCacheService.setItemState(s, CacheState.STOPPED);
                                flag = true;
                            }
                        }
                        // The player's current item gets its live state: STREAMING or PLAYING
                        // while playing, PAUSED when paused, otherwise unchanged. This runs even
                        // when the cache service has no record for the URI.
                        if (flag2 && flag3)
                        {
                            if (activity.audioService.isPlaying())
                            {
                                if (activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setItemState(s, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    activity.audioCacheService.setItemState(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if (activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setItemState(s, CacheState.PAUSED);
                                flag = true;
                            }
                        }
                    }
                }
            } else
            {
                // Without a player service only the cached-flag rule applies; no playback states
                // are touched.
                int k = activity.playlist.size();
                flag = false;
                for (int l = 0; l < k && !isCancelled(); l++)
                {
                    AudioItem audioitem1 = activity.playlist.getItem(l);
                    if (audioitem1 != null)
                    {
                        String s1 = audioitem1.getUri();
                        if (activity.audioCacheService.containsItem(s1) && activity.audioCacheService.getCacheItem(s1).isCached()
                                && !(flag1 && activity.isCached(s1)))
                        {
                            activity.audioCacheService.setItemFlag(s1, false);
                            flag = true;
                        }
                    }
                }
            }
        } else
        {
            if (activity.playlist != null)
            {
                AudioCacheService service = activity.audioCacheService;
            }
            flag = false;
        }
        return new Boolean(flag);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        // The list is redrawn only for a task that finished uncancelled and reported a change; a
        // null adapter is skipped.
        if (!isCancelled() && result.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

}
