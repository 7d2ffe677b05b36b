/*
 * Reconciles an Audio115878 activity's per-url cache records with the current network state and
 * the bound player, away from the UI thread. One pass over the playlist drops flags that no longer
 * hold, starts Wi-Fi downloads for queued items, and marks the player's current item.
 * onPostExecute turns a true result into a list adapter refresh. The activity field must be set
 * before execute.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio115878CacheStateTask extends AsyncTask
{

	Audio115878CacheStateTask()
	{
	}

	// Brings the cached items' states in line with the player's state
	protected final Object doInBackground(Object params[])
	{
		// Starts false in each branch; any setItemFlag or setItemState call flips it, and that is
		// what triggers the adapter refresh.
		boolean changed;
		if(activity.playlist != null && activity.cacheService != null)
		{
			// Both checks happen once per run, so all items see the same result; only isWifi gates
			// downloads.
			boolean connected = NetworkStatus.isOnline();
			boolean downloadAllowed = NetworkStatus.isWifi();
			if(activity.audioService != null)
			{
				// A player on a different playlist yields AudioItem.empty() as the current item,
				// and every record still PLAYING or STREAMING is then stopped.
				boolean samePlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				AudioItem currentItem;
				if(samePlaylist)
					currentItem = activity.audioService.getCurrentItem();
				else
					currentItem = AudioItem.empty();
				int count = activity.playlist.size();
				changed = false;
				// The loop stops early on cancel; earlier writes to cacheService are not undone.
				for(int j = 0; j < count && !isCancelled(); j++)
				{
					AudioItem audioItem = activity.playlist.getItem(j);
					if(audioItem != null)
					{
						String url = audioItem.getUri();
						boolean isCurrent = audioItem.isSameAs(currentItem);
						if(activity.cacheService.containsItem(url))
						{
							CacheItem cacheItem = activity.cacheService.getCacheItem(url);
							// A flag is kept only while connected and while isTrackCached accepts
							// the url.
							if(cacheItem.isCached() && !(connected && Audio115878.isTrackCached(activity, url)))
							{
								activity.cacheService.setItemFlag(url, false);
								changed = true;
							}
							CacheState state = cacheItem.getState();
							// Download happens only on Wi-Fi, for a QUEUED, cacheable item that
							// isTrackCached does not yet accept.
							if(downloadAllowed && state == CacheState.QUEUED)
							{
								if(audioItem.isCacheable() && !Audio115878.isTrackCached(activity, url))
									activity.cacheService.downloadFile(audioItem.getUri(), false, false);
							} else
							if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent))
							{
								// Leftover PLAYING or STREAMING states on items that are not
								// current in the player's playlist become STOPPED.
								activity.cacheService.setItemState(url, CacheState.STOPPED);
								changed = true;
							}
						}
						// Applies whether or not containsItem found a record. Playing maps to
						// STREAMING or PLAYING by isStreaming, paused maps to PAUSED, and
						// otherwise nothing is written.
						if(samePlaylist && isCurrent)
							if(activity.audioService.isPlaying())
							{
								if(activity.audioService.isStreaming())
								{
									activity.cacheService.setItemState(url, CacheState.STREAMING);
									changed = true;
								} else
								{
									activity.cacheService.setItemState(url, CacheState.PLAYING);
									changed = true;
								}
							} else
							if(activity.audioService.isPaused())
							{
								activity.cacheService.setItemState(url, CacheState.PAUSED);
								changed = true;
							}
					}
				}

			} else
			{
				// With no player bound, only stale cached flags are cleared.
				int count = activity.playlist.size();
				changed = false;
				for(int j = 0; j < count && !isCancelled(); j++)
				{
					AudioItem audioItem = activity.playlist.getItem(j);
					if(audioItem != null)
					{
						String url = audioItem.getUri();
						if(activity.cacheService.containsItem(url) && activity.cacheService.getCacheItem(url).isCached() && !(connected && Audio115878.isTrackCached(activity, url)))
						{
							activity.cacheService.setItemFlag(url, false);
							changed = true;
						}
					}
				}

			}
		} else
		{
			if(activity.playlist != null)
			{
				AudioCacheService audiocacheservice = activity.cacheService;
			}
			changed = false;
		}
		return new Boolean(changed);
	}

	protected final void onCancelled()
	{
	}

	/**
	 * Skips the refresh when cancelled or when no record changed.
	 */
	protected final void onPostExecute(Object obj)
	{
		Boolean result = (Boolean)obj;
		if(!isCancelled() && result.booleanValue())
		{
			BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
			if(baseadapter != null)
				baseadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Source of playlist, cacheService and audioService; assigned after construction.
	 */
	Audio115878 activity;
}
