/*
 * Runs as a background IntentService that loads, expands and saves a playlist on request,
 * announcing each outcome by broadcast. onHandleIntent takes requests one at a time on the worker
 * thread. LOAD accepts a cached playlist only below a maximum age, EXPAND rebuilds the current
 * playlist from four string-array resources and may save it, and SAVE writes the current playlist
 * to a file. Results go into a static field that later EXPAND and SAVE requests read, so a
 * playlist must be loaded or set beforehand. CANCEL is handled on the main thread in
 * onStartCommand, and every status goes into its own preferences file for polling.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio115310_PlaylistManager extends IntentService {

	/**
	 * Sent for each failed or cancelled request with EXTRA_STATUS set to the status chosen just
	 * before; filename and playlist id extras appear only when non-null.
	 */
	public static final String ACTION_ERROR = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.ERROR";
	
	/**
	 * ACTION_NOT_LOADED reports an uncancelled load that produced no playlist; ACTION_LOADED and
	 * ACTION_EXPANDED are sent only after currentPlaylist has been updated.
	 */
	public static final String ACTION_NOT_LOADED = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_LOADED = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_EXPANDED = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_SAVED = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Requests handled in onHandleIntent, apart from ACTION_CANCEL, which acts in onStartCommand.
	 */
	public static final String ACTION_LOAD = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys shared by incoming requests and outgoing broadcasts.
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
	 * Preferences file and key used by setStatus to write and getStatus to read the status name.
	 */
	private static final String PREF_CATEGORY = "com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	
	/**
	 * Static, so it survives service restarts: successful LOAD and EXPAND replace it, EXPAND reads
	 * it as the model and SAVE writes it.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Assigned on the worker thread but cancelled from main-thread callbacks, hence volatile.
	 */
	private volatile PlaylistBuilder playlistExpander;
	private volatile PlaylistCache playlistFile;
	/**
	 * Raised only by a CANCEL request; tested after a load and before an expand.
	 */
	private volatile boolean cancelled;
	/**
	 * Latest status held in memory; onDestroy checks it and broadcastError sends it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	public Audio115310_PlaylistManager() {
		super("Audio115310_PlaylistManager");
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
		// A cache in SAVING is not touched so its write is not flagged cancelled; unfinished loads
		// and builds are cancelled.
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
				// Set first so pollers see LOADING during the read.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Default age limit is 1000*60*60*24 = 86,400,000 ms, one day; zero or less
				// accepts any age.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
				final Playlist playlist;
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Any cancellation signal beats a result, giving CANCELLED_LOADING even when a
					// playlist was read.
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
								// Assigned before the broadcast so receivers calling
								// getCurrentPlaylist get the new playlist.
								currentPlaylist = playlist;
								i.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(i);
							}
						} else {
							final Intent i = new Intent();
							i.setAction(ACTION_NOT_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the cache
							// failed without throwing.
							i.putExtra(EXTRA_STATUS, status.name());
							i.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(i);
						}
					}
				} else {
					// An absent or empty filename fails before any cache is created.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Captured once so the expansion works from one model even if the static field
				// changes.
				final Playlist modelPlaylist = currentPlaylist;
				Playlist playlist;
				if (modelPlaylist != null) {
					final String modelId = modelPlaylist.getId();
					// Each extra must be a string-array resource id; the default 0 is never valid
					// and getStringArray would throw Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					playlist = null;
					// A null filename passes this empty-string check; savePlaylist then refuses it
					// with ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(filename)) && intent
							.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					// A CANCEL received earlier stops the request before a builder exists.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, modelPlaylist.getId());
						return;
					} else if (modelPlaylist != null) {
						final Resources res = getResources();
						if (res != null) {
							// Held in the field so a CANCEL or onDestroy can cancel it during
							// build().
							playlistExpander = new PlaylistBuilder(this, modelPlaylist.getId(), modelPlaylist.getName());
							if (playlistExpander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descs = res.getStringArray(descsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
								
								// Keeps the model's id, name and description and appends tracks
								// from the four arrays.
								playlist = playlistExpander.setDescription(modelPlaylist.getDescription())
								.addTracks(files, titles, descs, trackTypes)
								.build();
							}
						}
					}
					// A cancel during building overrides any playlist returned.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, modelId);
					} else { 
						if (playlist != null) {
							// EXPANDED is recorded before the broadcast and any save, which then
							// sets SAVED or ERROR_SAVING.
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
				// Set before validation, which also stops onDestroy from cancelling the cache.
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
			// Executes on the main thread, so it can take effect while an earlier request is still
			// being processed.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = CancelState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				// Ends the service after signalling cancellation; onDestroy then performs its own
				// checks.
				stopSelf();
			}
		}
		// All intents, CANCEL included, still go to IntentService's queue; onHandleIntent does
		// nothing for CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * UNKNOWN until setStatus has written a value; the stored text must be a PlaylistStatus name,
	 * which setStatus guarantees, or valueOf throws IllegalArgumentException.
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
	 * Give other components access to the shared playlist that EXPAND and SAVE work on.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Yields the cached playlist only when the load neither failed nor was cancelled and the age
	 * fits; otherwise null, with a status giving the reason.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistFile = new PlaylistCache();
		if (playlistFile != null) {
			try {
				// Sampled before the read so loading time is not added to the age.
				final long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
					final long fileAgeMillisecs = now - playlistFile.timestamp;
					// With maxAge 86,400,000: 7,200,000 ms old gives FRESH, 90,000,000 ms old
					// gives STALE, and a future timestamp gives a negative age, also STALE.
					if (maxAgeMillisecs <= 0 || (fileAgeMillisecs >= 0 && fileAgeMillisecs <= maxAgeMillisecs)) {
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				// Placed before the IOException handler so a missing file is distinguished from a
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
	 * Null playlist, null or empty filename, or an IOException lead to ERROR_SAVING plus an error
	 * broadcast; success broadcasts SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean success = true;
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Stored in the field so a CANCEL reaches this cache.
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
	 * Memory copy serves onDestroy and broadcastError, the persisted copy serves getStatus; commit
	 * is synchronous, so pollers see it before the next step.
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
	 * Sends whatever status is current, so set it first; null arguments are omitted from the
	 * intent.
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
