package com.CYNEREN.ABDLHALIMHAFID;

import android.view.ContextMenu;

/**
 * The download, playback and cache entries (groups 11 to 19) of a playlist screen's context
 * menu. Each is added only when its case in the screen's onContextItemSelected would act on the
 * item.
 */
final class CacheMenuItems
{
	private CacheMenuItems()
	{
	}

	/**
	 * Adds the entries for one row. id is the menu item id (the row's list position); cached tells
	 * whether the item's download is on disk, current whether it is the current track of the
	 * playlist the service plays (which needs a bound audioService). Either service may be null
	 * while it is not bound.
	 */
	static void add(ContextMenu menu, int id, AudioItem item, boolean cached, boolean current,
			AudioService audioService, AudioCacheService cacheService)
	{
		if (item.isCacheable() && !item.getType().isLiveStream() && !cached)
		{
			menu.add(11, id, 0, R.string.audio_context_menu_download_and_play);
			menu.add(12, id, 0, R.string.audio_context_menu_download);
		}
		if (cacheService != null)
		{
			CacheState state = cacheService.getCacheItem(item.getUri()).getState();
			if (state == CacheState.DOWNLOADING || state == CacheState.QUEUED)
				menu.add(13, id, 0, R.string.audio_context_menu_cancel_download);
		}
		if (!current || !audioService.isPlaying())
			menu.add(cached ? 15 : 14, id, 0,
					cached ? R.string.audio_context_menu_play_download : R.string.audio_context_menu_play);
		if (current && audioService.isPlaying())
			menu.add(16, id, 0, R.string.audio_context_menu_pause);
		if (current && audioService.isActive())
			menu.add(17, id, 0, R.string.audio_context_menu_stop);
		// Reset has something to reset only on the active current track, or on a row whose
		// progress the cache holds.
		if ((current && audioService.isActive())
				|| (audioService != null && cacheService != null && cacheService.containsItem(item.getUri())))
			menu.add(18, id, 0, R.string.audio_context_menu_reset_play_point);
		if (cached)
			menu.add(19, id, 0, R.string.audio_context_menu_delete_download);
	}
}
