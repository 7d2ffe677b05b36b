/*
 * Handles playlist load, expand and save requests in turn on an IntentService worker thread,
 * branching on the intent action. Progress is kept as a PlaylistStatus, both in memory and in a
 * private SharedPreferences file, which the static readStatus and the isExpanding-style checks
 * read. Each result goes out as a broadcast with file name, playlist id or status extras. A static
 * field holds the current playlist; LOAD and EXPAND replace it, and EXPAND and SAVE act on it, so
 * it must be filled first by a LOAD or setPlaylist. CANCEL is handled on the main thread in
 * onStartCommand, flagging the running cache or expander.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for loading, expanding and saving playlists and
 * broadcasting status updates to the main app and other components.
 */
public class Audio115324_PlaylistManager extends IntentService {
	/**
	 * Both updateStatus and readStatus open this preferences file, where the status is stored
	 * under the key STATUS.
	 */
	private final static String sharedPreferencesId = "com.example.playlistapp.Audio115324.PlaylistManager";
	/**
	 * Set by onStartCommand on the main thread and checked by the worker thread, so it is
	 * volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Holding the active cache and expander lets the main-thread callbacks cancel them
	 * mid-operation.
	 */
	private volatile PlaylistCache cache;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status;
	
	//
	// Static maintained copy of the current playlist.
	//
	private static Playlist playlist;

	public Audio115324_PlaylistManager() {
		super("Audio115324_PlaylistManager");
		// Only the field starts at UNKNOWN; the stored status keeps its last written value until
		// updateStatus runs.
		status = PlaylistStatus.UNKNOWN;
	}

	static Playlist getPlaylist() {
		return playlist;
	}
	
	/**
	 * Gives the cached playlist when it loaded and is within maxAgeMillisecs, else null, with
	 * FRESH, STALE, NOT_FOUND or ERROR_LOADING left in status. A cancelled or failed load that
	 * throws nothing returns null with status unchanged.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
		Playlist playlist = null;
		cache = new PlaylistCache();
		if (cache != null) {
			try {
				// Taken before load. Example: maxAgeMillisecs 3600000 and a timestamp 1800000 ms
				// before now give cacheAge 1800000, within the limit, so status becomes FRESH.
				long now = System.currentTimeMillis();
				cache.load(this, fileName);
				if (!cache.isCancelled() && !cache.hasFailed()) {
					long cacheAge = now - cache.timestamp;
					// Zero or negative maxAgeMillisecs accepts any age; a timestamp after now
					// gives a negative age, which counts as stale.
					if ( (maxAgeMillisecs <= 0) || ((cacheAge >= 0L) && (cacheAge <= maxAgeMillisecs)) ) {
						playlist = cache.toPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
					else {
						updateStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException ex) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ex) {
				ex.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Gives UNKNOWN if nothing is stored; the stored text comes from name(), which valueOf turns
	 * back into the constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(sharedPreferencesId, Context.MODE_PRIVATE);
		if ((prefs != null) && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setPlaylist(Playlist playlist) {
		Audio115324_PlaylistManager.playlist = playlist;
	}
	
	/**
	 * A null playlist, null or empty file name, or IOException from save all end in ERROR_SAVING
	 * and an error broadcast; success ends in SAVED and PLAYLIST_SAVED.
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		boolean error = true; 
		if ((playlist != null) && (fileName != null) && !"".equals(fileName)) {
			// onDestroy skips cancelling the cache while this status holds.
			updateStatus(PlaylistStatus.SAVING);
			cache = new PlaylistCache(playlist);
			if (cache != null) {
				try {
					cache.save(this, fileName);
					error = false;
					updateStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();
					intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
					sendBroadcast(intent);
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			else {
				return;
			}
		}
		if (error) {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		}
	}

	/**
	 * After the constructor, status is only changed here, so the field and the stored value agree.
	 */
	private void updateStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences(sharedPreferencesId, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name()); 
				// commit writes before returning, so a component calling readStatus on receiving a
				// later broadcast sees this status.
				editor.commit();
			}
		}
	}
	
	/**
	 * Reports the status field as the reason, which callers set to the failure status beforehand.
	 */
	private void broadcastError(String fileName, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
		if (fileName != null) {
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
		}
		if (playlistId != null) {
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A running cache is cancelled unless a save is under way; a running expander is cancelled
		// regardless.
		if ((status != PlaylistStatus.SAVING) && 
			(cache != null) && (cache.isStarted() || cache.isRunning()) ) {
			cache.state = CancelState.CANCELLED;
		}
		if ((expander != null) && (expander.isStarted() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
				// A missing extra means a limit of 86400000 ms, that is 24 hours.
				long maxAgeMillisecs = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if ((fileName == null) || "".equals(fileName)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
				else {
					Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
					// onStartCommand can cancel during load, so this check follows it and
					// overrides a loaded result.
					if (cancelled || ((cache != null) && cache.isCancelled()) || ((expander != null) && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (playlist != null) {
						broadcastPlaylistLoaded(playlist, fileName);
					}
					else {
						// The STATUS extra carries the reason, such as NOT_FOUND or STALE.
						broadcastPlaylistNotLoaded(fileName);
					}
				}
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				// If no playlist is shared yet, the request ends in ERROR_EXPANDING with neither
				// file name nor id.
				Playlist playlist = Audio115324_PlaylistManager.playlist;
				if (playlist != null) {
					// Saved up front so error broadcasts can name the playlist even when building
					// gives null.
					String id = playlist.getId();
					// Each id must refer to a string array resource; getStringArray with the
					// default 0 throws Resources.NotFoundException.
					int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
					// A null file name also passes here; savePlaylist then refuses it and reports
					// ERROR_SAVING.
					boolean saveAfter = (!"".equals(fileName)) && 
							            intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						playlist = null;
						return;
					}
					else if (playlist != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Carries over the id, name, description, category, existing
								// tracks and tags of the shared playlist, then appends tracks
								// built from the four resource arrays.
								playlist = expander.setDescription(playlist.getDescription())
												    .addCategory(playlist.getCategory())
												    .addTracks(playlist.getTracks())
												    .addTags(playlist.getTags())
												    .addTracksFromResources(files, titles, descriptions, trackTypes).build();
							}
							else {
								playlist = null;
							}
						}
						else {
							playlist = null;
						}
					}
					else {
						playlist = null;
					}
					// A cancel during build overrides the built playlist.
					if ((expander != null) && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else if (playlist != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						// Makes the expanded playlist the shared one, so the save that follows
						// writes it.
						broadcastPlaylistExpanded(playlist);
						if (saveAfter) {
							savePlaylist(playlist, fileName);
						}
					}
					else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
				else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.action.SAVE".equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				savePlaylist(Audio115324_PlaylistManager.playlist, intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME") );
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.action.CANCEL".equals(action)) {
				//
				// Nothing to do here, cancel was handled by onStartCommand.
				//
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread when the intent arrives, so CANCEL takes effect
		// during work the worker has already started.
		if ((intent != null) && "com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			if (cache != null) {
				cache.state = CancelState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		// Super still queues CANCEL, which onHandleIntent then ignores.
		return super.onStartCommand(intent, flags, startId);
	}

	private void broadcastPlaylistLoaded(Playlist playlist, String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.broadcast.PLAYLIST_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Stored before sending so receivers reading getPlaylist see the loaded playlist.
		Audio115324_PlaylistManager.playlist = playlist;
		if (playlist != null) {
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
			sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistNotLoaded(String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115324.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Audio115324_PlaylistManager.playlist = playlist;
		if (playlist != null) {
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
			sendBroadcast(intent);
		}
	}

}
