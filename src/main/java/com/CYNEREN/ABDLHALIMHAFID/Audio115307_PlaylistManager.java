/*
 * Runs as a background IntentService that loads, expands and saves a playlist on request,
 * reporting each outcome by broadcast. Requests are handled one at a time on the worker thread by
 * onHandleIntent. LOAD reads a cached playlist and keeps it only if it is young enough. EXPAND
 * rebuilds the current playlist with tracks from four string-array resources and can then save it,
 * and SAVE writes the current playlist to a file. Results go into a static field that later EXPAND
 * and SAVE requests read, so a playlist must be loaded or set first. CANCEL is caught on the main
 * thread in onStartCommand, and each status is persisted so other components can poll it.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio115307_PlaylistManager extends IntentService {

	/**
	 * Sent for every failed or cancelled request; EXTRA_STATUS holds the status set just before,
	 * and EXTRA_FILENAME or EXTRA_PLAYLIST_ID is added only when non-null.
	 */
	public static final String ACTION_ERROR = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.ERROR";
	
	/**
	 * ACTION_NOT_LOADED means the load was not cancelled but gave no playlist; ACTION_LOADED and
	 * ACTION_EXPANDED go out only after currentPlaylist holds the new playlist.
	 */
	public static final String ACTION_NOT_LOADED = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_LOADED = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_EXPANDED = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_SAVED = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Request actions handled by onHandleIntent, except ACTION_CANCEL, which takes effect in
	 * onStartCommand.
	 */
	public static final String ACTION_LOAD = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys used both in incoming requests and in outgoing broadcasts.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILENAME = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Preferences file and key through which setStatus and getStatus share the status name.
	 */
	private static final String PREF_CATEGORY = "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	
	/**
	 * Static, so it outlives each service instance: LOAD and EXPAND replace it on success, EXPAND
	 * uses it as its model and SAVE writes it out.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Written on the worker thread but cancelled from onStartCommand and onDestroy on the main
	 * thread, hence volatile.
	 */
	private volatile PlaylistBuilder playlistExpander;
	private volatile PlaylistCache playlistFile;
	/**
	 * Set only by a CANCEL request; checked after a load and before an expand starts.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status, read by onDestroy and reported by broadcastError.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	public Audio115307_PlaylistManager() {
		super("Audio115307_PlaylistManager");
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// A cache that is saving is left alone so a write in progress is not marked cancelled; an
		// unfinished load or build is cancelled.
		if (status != PlaylistStatus.SAVING && playlistFile != null) {
			if (playlistFile.isPending() || playlistFile.isRunning()) {
				playlistFile.state = CancelState.CANCELLED;
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Set first so pollers see LOADING while the file is read.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Default maximum age is 1000*60*60*24 = 86,400,000 ms, one day; zero or a
				// negative value accepts a cache of any age.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
				final Playlist playlist;
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation wins over any result: the flag, a cancelled cache or a
					// cancelled builder gives CANCELLED_LOADING even if a playlist was read.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || 
							(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								final Intent i = new Intent();
								i.setAction(ACTION_LOADED);
								i.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before broadcasting so a receiver calling
								// getCurrentPlaylist sees the new playlist.
								currentPlaylist = playlist;
								i.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(i);
							}
						} else {
							final Intent i = new Intent();
							i.setAction(ACTION_NOT_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							// The status loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING, or
							// still LOADING if the cache reported failure without throwing.
							i.putExtra(EXTRA_STATUS, status.name());
							i.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(i);
						}
					}
				} else {
					// A null or empty filename fails without creating a cache.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Read once so the whole expansion uses one model even if the static field is
				// replaced meanwhile.
				final Playlist modelPlaylist = currentPlaylist;
				Playlist playlist;
				if (modelPlaylist != null) {
					final String modelId = modelPlaylist.getId();
					// Each extra must name a string-array resource; the default 0 is never a valid
					// id, so getStringArray would throw Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					playlist = null;
					// A missing filename is null and passes the empty-string test; savePlaylist
					// then rejects it and reports ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(filename)) && intent
							.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					// A CANCEL received before this request ran aborts before any builder is
					// created.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, modelPlaylist.getId());
						return;
					} else if (modelPlaylist != null) {
						final Resources res = getResources();
						if (res != null) {
							// Kept in the field so onStartCommand or onDestroy can cancel it while
							// build() runs.
							playlistExpander = new PlaylistBuilder(this, modelPlaylist.getId(), modelPlaylist.getName());
							if (playlistExpander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descs = res.getStringArray(descsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								
								// The result keeps the model's id, name and description and adds
								// tracks from the four arrays.
								playlist = playlistExpander.setDescription(modelPlaylist.getDescription())
								.addTracks(files, titles, descs, trackTypes)
								.build();
							}
						}
					}
					// Cancellation during the build takes precedence over a returned playlist.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, modelId);
					} else { 
						if (playlist != null) {
							// EXPANDED is stored before the broadcast and before the optional
							// save, which then moves the status to SAVED or ERROR_SAVING.
							setStatus(PlaylistStatus.EXPANDED);
							if (playlist != null) {
								final Intent i = new Intent();
								i.setAction(ACTION_EXPANDED);
								i.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = playlist;
								i.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
								sendBroadcast(i);
							}
							if (saveAfterExpanding) {
								savePlaylist(playlist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, modelId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// SAVING is set before the inputs are checked, which also keeps onDestroy from
				// cancelling the cache.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Runs on the main thread, so it can act while onHandleIntent is still busy with an
			// earlier request.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = CancelState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// Stops the service once cancellation is signalled; onDestroy then runs its own
				// checks.
				stopSelf();
			}
		}
		// Every intent, CANCEL included, is still passed to IntentService for queueing;
		// onHandleIntent ignores CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Returns UNKNOWN until setStatus has stored something; the stored string must be a
	 * PlaylistStatus name, as setStatus writes, or valueOf throws IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = context.getSharedPreferences(PREF_CATEGORY, MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(PREF_STATUS)) {
				status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Let other components read or replace the shared playlist used by EXPAND and SAVE.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Returns the cached playlist only if loading neither failed nor was cancelled and it is fresh
	 * enough; otherwise returns null and leaves a status giving the reason.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistFile = new PlaylistCache();
		if (playlistFile != null) {
			try {
				// Taken before reading, so time spent loading does not count toward the file's
				// age.
				final long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
					final long fileAgeMillisecs = now - playlistFile.timestamp;
					// Example with maxAge 86,400,000: a timestamp 7,200,000 ms old gives FRESH,
					// 90,000,000 ms old gives STALE, and a timestamp ahead of now gives a negative
					// age, also STALE.
					if (maxAgeMillisecs <= 0 || (fileAgeMillisecs >= 0 && fileAgeMillisecs <= maxAgeMillisecs)) {
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				// Caught before its superclass IOException so a missing file is told apart from a
				// read error.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * A null playlist, a null or empty filename, or an IOException all end in ERROR_SAVING and an
	 * error broadcast; success broadcasts SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean success = true;
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the field so a CANCEL can reach this cache.
			playlistFile = new PlaylistCache(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					final Intent i = new Intent();
					i.setAction(ACTION_SAVED);
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(i);
				} catch (IOException e) {
					success = false;
					e.printStackTrace();
				}
			}
		} else {
			success = false;
		}
		if (!success) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * Keeps the status in memory for onDestroy and broadcastError and persists it for getStatus;
	 * commit writes synchronously, so pollers see it before the next step.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final SharedPreferences prefs = getSharedPreferences(PREF_CATEGORY, MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Reports the current status field, so callers set the status first; null arguments are left
	 * out of the intent.
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent i = new Intent();
		i.setAction(ACTION_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			i.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(i);
	}

}
