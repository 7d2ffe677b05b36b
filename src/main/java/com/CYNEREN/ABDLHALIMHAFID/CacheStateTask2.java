/*
 * Background task that brings the cache service's per-item cached flags and states in line with
 * network status and the player's current track, for every item of the activity's playlist.
 * doInBackground returns whether any flag or state was written. onPostExecute then redraws the
 * list adapter if so. Each loop checks isCancelled on every pass and stops early when the task is
 * cancelled.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask2 extends AsyncTask{
	Audio115323 activity;

	@Override
	protected final void onCancelled() {
		//NOP
	} //onCancelled()

	@Override
	protected final Object doInBackground(Object[] params) {
		// Despite its name, this records whether anything changed: only setItemFlag or
		// setItemState calls set it, and a download request alone does not.
		boolean inThread;
		// With no playlist or no cache service, nothing is touched and the result is false.
		if ((activity.playlist==null) || (activity.audioCacheService==null)) {
			inThread = false;
			if (activity.playlist!=null) {
				AudioCacheService cacheService = activity.audioCacheService;
			}	
		} else {

			boolean hasNet = NetworkStatus.isOnline();
			boolean isWifi = NetworkStatus.isWifi();
			AudioItem audioItem;
			CacheState itemState;
			inThread = false;

			if (activity.audioService!=null) {
				// flag is true only when the player holds this same playlist; otherwise the
				// current-track checks below never match, because they need flag.
				boolean flag = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				AudioItem audioItem2;
				if (flag)
					audioItem2 = activity.audioService.getCurrentItem();
				else
					audioItem2 = AudioItem.empty();

				int k = activity.playlist.size();
				for (int i=0; (i<k) && (!isCancelled()); i++) {
					audioItem = activity.playlist.getItem(i);
					if (audioItem!=null) {
						String itemKey = audioItem.getUri();
						boolean flag2 = audioItem.isSameAs(audioItem2);

						if (activity.audioCacheService.containsItem(itemKey)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(itemKey);
							// A cached item is unflagged when offline, or when the activity
							// reports its cached copy unusable; for example, with hasNet false
							// every cached item is unflagged.
							if ((cacheItem.isCached()) && 
								((!hasNet) || (!activity.isCached(itemKey)))
							) {
								activity.audioCacheService.setItemFlag(itemKey, false);
								inThread = true;
							}

							itemState = cacheItem.getState();
							// On Wi-Fi a QUEUED item is passed to downloadFile if it is cacheable
							// and not an asset; otherwise a PLAYING or STREAMING item drops to
							// STOPPED unless it is the player's current track in this playlist.
							if ((!isWifi) || (itemState!=CacheState.QUEUED)) {
								if ((itemState==CacheState.PLAYING) || (itemState==CacheState.STREAMING)) {
									if ((!flag) || (!flag2)) {
										activity.audioCacheService.setItemState(itemKey, CacheState.STOPPED);
										inThread = true;
									} //if
								} //if
								
							} else {
								if ((audioItem.isCacheable()) && 
									(!audioItem.isAsset())
								) {
									activity.audioCacheService.downloadFile(audioItem.getUri(), false, false);
								}
								
							}

						} //if

						// The player's current track gets STREAMING, PLAYING or PAUSED from the
						// live player; in any other player state its stored state is left as is.
						if ((flag) && (flag2)) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setItemState(itemKey, CacheState.STREAMING);
									inThread = true;
								} else {
									activity.audioCacheService.setItemState(itemKey, CacheState.PLAYING);
									inThread = true;
								}
							} else if (activity.audioService.isPaused()){
								activity.audioCacheService.setItemState(itemKey, CacheState.PAUSED);
								inThread = true;
							}
						} //if 're the same item'
														

					} //if
				} //for

			} else {
				// Without a player, only the cached-flag check runs and no item states change.
				int k = activity.playlist.size();
				for (int i=0; (i<k) && (!isCancelled()); i++) {
					audioItem = activity.playlist.getItem(i);
					if (audioItem!=null) {
						String itemKey = audioItem.getUri();
						if (activity.audioCacheService.containsItem(itemKey)) {
							if (activity.audioCacheService.getCacheItem(itemKey).isCached()) {
								if ((!hasNet) || (!activity.isCached(itemKey))) { //no net, or location not usable
									activity.audioCacheService.setItemFlag(itemKey, false);
									inThread = true;
								} //if
							} //if
						} //if
					} //if
				} //for
			} //if	

		} //if

		return new Boolean(inThread);

	} //doInBackground()
	
	@Override
	protected final void onPostExecute(Object result2) {
		Boolean result = (Boolean) result2;

		// A cancelled task leaves the list alone, and the adapter is redrawn once per pass, only
		// when something changed.
		if (!isCancelled()) {
			if (result.booleanValue()) {
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter!=null) 
					adapter.notifyDataSetChanged();
			}
		}
		
	} //onPostExecute()

} //CacheStateTask2
