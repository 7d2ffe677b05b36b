/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * choosing the work by the intent action. Each step records a PlaylistStatus in the status field
 * and in a private SharedPreferences file, so the static queries can answer from any component.
 * Each outcome is then sent as a broadcast whose extras carry the file name, the playlist id or
 * the status. The playlist that was loaded or expanded sits in a static field, and EXPAND and SAVE
 * both work on it, so a LOAD or setCurrentPlaylist must come first. A CANCEL intent is acted on in
 * onStartCommand on the main thread, while the worker may still be busy.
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

public class Audio115323_PlaylistManager extends IntentService {
	/**
	 * Name of the private preferences file that holds the status under the key STATUS;
	 * updateStatus and getStatus must use the same name to see each other's values.
	 */
	private final static String sharedPreferencesId = "com.example.playlistapp.Audio115323.PlaylistManager";
	/**
	 * Written on the main thread by onStartCommand and read on the worker thread in
	 * onHandleIntent, hence volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * The cache and builder of the current operation are kept in fields so onStartCommand and
	 * onDestroy can cancel them from the main thread.
	 */
	private volatile PlaylistCache cache;
	private volatile PlaylistBuilder expander;
	private volatile PlaylistStatus status;
	
	//
	// Static maintained copy of the current playlist.
	//
	private static Playlist playlist;

	public Audio115323_PlaylistManager() {
		// Only the in-memory status starts as UNKNOWN; the persisted value keeps whatever was last
		// written until the first updateStatus.
		super("Audio115323_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	static Playlist getCurrentPlaylist() {
		return playlist;
	}
	
	/**
	 * Returns the cached playlist only when loading succeeded and the cache is young enough,
	 * otherwise null, leaving FRESH, STALE, NOT_FOUND or ERROR_LOADING in status. If the cache
	 * reports cancellation or failure without throwing, null comes back and status stays as the
	 * caller set it.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
		Playlist playlist = null;
		cache = new PlaylistCache();
		if (cache != null) {
			try {
				// The clock is read before loading. Example: with maxAgeMillisecs 86400000 and a
				// timestamp 90000000 ms before now, cacheAge exceeds the limit, status becomes
				// STALE and null is returned.
				long now = System.currentTimeMillis();
				cache.load(this, fileName);
				if (!cache.isCancelled() && !cache.hasFailed()) {
					long cacheAge = now - cache.timestamp;
					// A zero or negative maxAgeMillisecs turns off the age check; a negative
					// cacheAge, from a timestamp later than now, counts as stale.
					if ( (maxAgeMillisecs <= 0) || ((cacheAge >= 0L) && (cacheAge <= maxAgeMillisecs)) ) {
						playlist = cache.getPlaylist(this);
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
	 * Returns UNKNOWN when nothing is stored yet; updateStatus writes name(), so valueOf maps the
	 * text back to the same constant.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(sharedPreferencesId, Context.MODE_PRIVATE);
		if ((prefs != null) && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		Audio115323_PlaylistManager.playlist = playlist;
	}
	
	/**
	 * Needs a non-null playlist and a non-empty file name; otherwise, or when save throws
	 * IOException, status ends as ERROR_SAVING and an error broadcast names the file.
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		boolean error = true; 
		if ((playlist != null) && (fileName != null) && !"".equals(fileName)) {
			// While status is SAVING, onDestroy leaves this cache uncancelled.
			updateStatus(PlaylistStatus.SAVING);
			cache = new PlaylistCache(playlist);
			if (cache != null) {
				try {
					cache.save(this, fileName);
					error = false;
					updateStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();
					intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
	 * After construction every status change goes through here, keeping the field used in
	 * broadcast extras and the persisted value read by getStatus in step.
	 */
	private void updateStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences(sharedPreferencesId, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name()); 
				// commit writes synchronously, so getStatus in another component sees the new
				// status before any following broadcast is sent.
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra is the current status, so callers set the failure status before calling.
	 */
	private void broadcastError(String fileName, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.ERROR");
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
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A cache in progress is cancelled unless status is SAVING; a builder in progress is cancelled
	 * in every case.
	 */
	@Override
	public void onDestroy() {
		if ((status != PlaylistStatus.SAVING) && 
			(cache != null) && (cache.isPending() || cache.isRunning()) ) {
			cache.state = CancelState.CANCELLED;
		}
		if ((expander != null) && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.LOAD".equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
				// Without the extra the maximum age defaults to 86400000 ms, one day.
				long maxAgeMillisecs = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if ((fileName == null) || "".equals(fileName)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
				else {
					Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
					// Checked after loading because onStartCommand may cancel while load runs;
					// cancellation takes precedence over any result.
					if (cancelled || ((cache != null) && cache.isCancelled()) || ((expander != null) && expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
					else if (playlist != null) {
						broadcastPlaylistLoaded(playlist, fileName);
					}
					else {
						broadcastPlaylistNotLoaded(fileName);
					}
				}
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.EXPAND".equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				// Without a shared playlist the request fails with ERROR_EXPANDING and no id.
				Playlist playlist = Audio115323_PlaylistManager.playlist;
				if (playlist != null) {
					// Kept before building so the error broadcasts below can still name the
					// playlist when the build yields null.
					String id = playlist.getId();
					// Each id must name a string array resource; with the default 0,
					// getStringArray throws Resources.NotFoundException.
					int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
					// A null file name passes this check, and savePlaylist then rejects it with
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
							expander = new PlaylistBuilder(this, playlist.getId(), playlist.getName());
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Keeps the current id, name and description, with the existing
								// tracks first and the tracks from the four resource arrays after
								// them.
								playlist = expander.setDescription(playlist.getDescription())
												    .addTracks(playlist.getTracks())
												    .addTracks(files, titles, descriptions, trackTypes).build();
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
					if ((expander != null) && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else if (playlist != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						// Also stores the expanded playlist as the shared one, so the following
						// save writes that version.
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
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.SAVE".equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				savePlaylist(Audio115323_PlaylistManager.playlist, intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME") );
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.CANCEL".equals(action)) {
				//
				// Nothing to do here, cancel was handled by onStartCommand.
				//
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as each intent arrives, before queuing, so CANCEL can reach work
		// the worker is already doing.
		if ((intent != null) && "com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			if (cache != null) {
				cache.state = CancelState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		// The CANCEL intent is still queued and reaches onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	private void broadcastPlaylistLoaded(Playlist playlist, String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Set before broadcasting so a receiver calling getCurrentPlaylist gets the loaded
		// playlist.
		Audio115323_PlaylistManager.playlist = playlist;
		if (playlist != null) {
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
			sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistNotLoaded(String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Audio115323_PlaylistManager.playlist = playlist;
		if (playlist != null) {
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
			sendBroadcast(intent);
		}
	}

}
