/*
 * Runs a background service that loads, expands and saves one playlist at a time. The work is
 * driven by LOAD, EXPAND, SAVE and CANCEL intents, which Android's IntentService worker thread
 * handles in turn. Loading goes through PlaylistCache with an age check, expansion feeds four
 * string-array resources into a PlaylistBuilder, and saving writes the current playlist back
 * through a new PlaylistCache. Each step records a PlaylistStatus in an instance field and in a
 * private preferences file, and reports its outcome as a broadcast. The latest loaded or expanded
 * playlist is kept in a static field that every caller in the process shares.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio115311_PlaylistManager extends IntentService {

	/**
	 * Action and broadcast names carry a class-specific segment, so Audio115313_PlaylistManager
	 * uses different action strings; the extras prefix below has no such segment, so extra keys
	 * are identical in both classes.
	 */
	static final String intentPrefix = "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.";
	static final String extraPrefix = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.";
	// Intent actions
	static final String ACTION_CANCEL = intentPrefix + "action.CANCEL";
	static final String ACTION_LOAD = intentPrefix + "action.LOAD";
	static final String ACTION_EXPAND = intentPrefix + "action.EXPAND";
	static final String ACTION_SAVE = intentPrefix + "action.SAVE";
	// Broadcast actions
	static final String BROADCAST_ERROR = intentPrefix + "broadcast.ERROR";
	static final String BROADCAST_PLAYLIST_LOADED = intentPrefix + "broadcast.PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = intentPrefix + "broadcast.PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLIST_EXPANDED = intentPrefix + "broadcast.PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_SAVED = intentPrefix + "broadcast.PLAYLIST_SAVED";
	// Intent extras
	public static final String EXTRA_FILENAME = extraPrefix + "extra.FILENAME";
	/**
	 * Read as a long; a value of zero or less turns the staleness check in loadPlaylist off.
	 */
	static final String EXTRA_MAX_AGE_MILLISECS = extraPrefix + "extra.MAX_AGE_MILLISECS";
	/**
	 * Only EXPAND reads this, and only when the filename extra is not the empty string.
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING = extraPrefix + "extra.SAVE_AFTER_EXPANDING";
	/**
	 * Each of these four must name a string-array resource; an absent extra falls back to 0.
	 */
	static final String EXTRA_FILES_RES_ID = extraPrefix + "extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RES_ID = extraPrefix + "extra.TITLES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RES_ID = extraPrefix + "extra.DESCRIPTIONS_RES_ID";
	static final String EXTRA_TRACK_TYPES_RES_ID = extraPrefix + "extra.TRACK_TYPES_RES_ID";
	/**
	 * Carries PlaylistStatus.name() of the status at the moment of the broadcast.
	 */
	static final String EXTRA_STATUS = extraPrefix + "extra.STATUS";
	static final String EXTRA_PLAYLIST_ID = extraPrefix + "extra.PLAYLIST_ID";
	// Default values
	static final String DEFAULT_MAX_AGE_MILLISECS_str = "86400000"; // Defaults to 1 day
	/**
	 * 86,400,000 ms = 24 h × 60 min × 60 s × 1000 ms.
	 */
	static final long DEFAULT_MAX_AGE_MILLISECS = Long.parseLong(DEFAULT_MAX_AGE_MILLISECS_str);
	// Volatiles
	private volatile boolean cancelled;
	/**
	 * Holds the PlaylistCache of the latest load or save; savePlaylist replaces it. It is volatile
	 * because the worker thread writes it while onStartCommand and onDestroy read it on the main
	 * thread.
	 */
	private volatile PlaylistCache loader;
	/**
	 * Builder from the latest EXPAND, kept so a CANCEL or onDestroy can call cancel() on it while
	 * build() runs on the worker thread.
	 */
	private volatile PlaylistBuilder expander;
	/**
	 * In-memory copy of the last setStatus value, read by broadcastError, the NOT_LOADED broadcast
	 * and onDestroy; the static checks read the preferences copy instead.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; 
	// Current playlist
	private static Playlist currentPlaylist;

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public Audio115311_PlaylistManager() {
		super("Audio115311_PlaylistManager");
	}
	
	// Check whether the playlist is currently expanding
	static boolean isExpanding(ContextWrapper context) {
		// Reads the status persisted by setStatus, so it works from any component with a context
		// and reflects the last committed value, not a live look at the worker.
		boolean isExpanding = false;
		PlaylistStatus status = getStatus(context);
		if (status == PlaylistStatus.EXPANDING)
			isExpanding = true;
		return isExpanding;
	}

	// Check whether the playlist is currently loading or expanding
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		boolean isProcessing = false;
		PlaylistStatus status = getStatus(context);
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
			isProcessing = true;
		return isProcessing;
	}

	// Check whether the playlist is currently saving or expanding
	static boolean isSavingOrExpanding(ContextWrapper context) {
		boolean isProcessing = false;
		PlaylistStatus status = getStatus(context);
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
			isProcessing = true;
		return isProcessing;
	}
	
	// Get the playlist status
	static PlaylistStatus getStatus(ContextWrapper context) {
		// Without a stored "STATUS" key the result is UNKNOWN; a stored string that is not a
		// PlaylistStatus constant name makes valueOf throw IllegalArgumentException.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// This preferences file name must match the one in setStatus, or the static checks would
		// never see updates.
		SharedPreferences settings = context.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager", MODE_PRIVATE);
		if (settings != null && settings.contains("STATUS")) {
			status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	// Set the playlist status 
	private void setStatus(PlaylistStatus status) {
		// The field is set first so a broadcast built right after sees the new value; commit()
		// writes synchronously, so getStatus elsewhere sees it once this returns.
		this.status = status;
		SharedPreferences settings = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * When the service stops, an unfinished load is cancelled by writing the loader's state
	 * directly, but not while status is SAVING, because loader then holds the PlaylistCache doing
	 * the save.
	 */
	@Override
	public void onDestroy() {
		// Check whether the playlist loading is in progress and cancel it
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = CancelState.CANCELLED;
		}
		// Check whether the playlist expansion is in progress and cancel it
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			// cancel() is called here only when the builder is still pending or running.
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) { // Runs on the worker thread for each start request
		// IntentService delivers intents here one at a time, in arrival order, so a SAVE sent
		// after a LOAD sees the playlist that load stored.
		if (intent != null) {
			final String action = intent.getAction();
			// LOAD
			if (ACTION_LOAD.equals(action)) {
				// Set status
				setStatus(PlaylistStatus.LOADING);
				// Get filename
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Get max age in milliseconds
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				// A null or empty filename skips loading and reports ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					// Load playlist
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Checked after loading finishes, so a playlist read before a cancel arrived
					// is dropped rather than published. cancelled is never reset, so every later
					// LOAD in this instance takes this branch too.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						// Cancelled
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							// Playlist loaded
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before sending, so receivers that
							// call getCurrentPlaylist see the new one; status stays FRESH from
							// loadPlaylist.
							currentPlaylist = playlist;
							i.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(i);
						}
					}	
					else {
						// Playlist not loaded
						Intent i = new Intent();
						i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						// Status is whatever loadPlaylist left: STALE for an expired file,
						// NOT_FOUND for a missing one, ERROR_LOADING on other I/O errors, or still
						// LOADING when the cache reported failure.
						i.putExtra(EXTRA_STATUS, status.name());
						i.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(i);
					}
				}
				else {
					// No filename given
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			// EXPAND
			else if (ACTION_EXPAND.equals(action)) {
				// Set status
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				Playlist expandedplaylist = null;
				// Get current playlist
				playlist = getCurrentPlaylist();
				// Stays empty only while no playlist is found; that branch reports with no ID at
				// all.
				String playlistId = "";
				if (playlist != null) {
					playlistId = playlist.getId();
					// Get resource file IDs
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					// Get filename
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename also passes this test, so a save can be requested with no
					// name; savePlaylist then reports ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					// Expand
					if (cancelled) {
						// Cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// Returns without building; CANCELLED_EXPANDING is what later getStatus
						// calls read.
						broadcastError(null, playlist.getId());
						expandedplaylist = null;
						return;
					}
					else if (playlist != null) {
						// Get resources
						Resources res = getResources();
						if (res != null) {
							// Create expander
							expander = new PlaylistBuilder(this, playlist.getId(), playlist.getName());
							// Start expander
							if (expander != null) {
								// Each ID must resolve to a string-array resource in this app's
								// resources.
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								// The new builder starts from the current playlist's ID, name and
								// description, and the result of build() becomes the expanded
								// playlist.
								expandedplaylist = expander.setDescription(playlist.getDescription())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// Cancellation wins over a built result: if cancel() reached the builder, the
					// playlist is discarded even when build() returned one.
					if (expander != null && expander.isCancelled()) {
						// Cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedplaylist != null) {
						// The expanded playlist built
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedplaylist != null) {
							// Playlist expanded
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_EXPANDED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before broadcasting, as for a load, so receivers reading
							// getCurrentPlaylist get the expanded playlist.
							currentPlaylist = expandedplaylist;
							i.putExtra(EXTRA_PLAYLIST_ID, expandedplaylist.getId());
							sendBroadcast(i);
						}
						// Save the expanded playlist
						if (saveAfterExpanding) {
							// Saving moves status on from EXPANDED to SAVING and then to SAVED or
							// ERROR_SAVING, and sends its own broadcast.
							savePlaylist(expandedplaylist, filename);
						}
					}
					else
					{	// Error during expansion
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}			
				else
				{	// Error during expansion
					// Reached when neither a LOAD nor setCurrentPlaylist has provided a playlist.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			// SAVE
			else if (ACTION_SAVE.equals(action)) {
				// Set status
				setStatus(PlaylistStatus.SAVING);
				// Get current playlist
				Playlist playlist = getCurrentPlaylist();
				// Get filename
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Save current playlist
				savePlaylist(playlist, filename);
			}
			// CANCEL
			else if (ACTION_CANCEL.equals(action)) {
				// Do nothing (onStartCommand will stop the service)
			}
		}
	}

	/**
	 * Runs on the main thread as soon as an intent arrives, before it is queued for
	 * onHandleIntent, so a CANCEL can reach a load or expansion still running on the worker.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Check if we must cancel the playlist loading / expansion
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// Never cleared afterwards, so it marks this whole service instance as cancelled.
				cancelled = true;
				// Check whether playlist loading is in progress and cancel it
				if (loader != null) {
					loader.state = CancelState.CANCELLED;
				}
				// Check whether playlist expansion is in progress and cancel it
				if (expander != null) {
					expander.cancel();
				}
				// Requests the stop; onDestroy then cancels again whatever is still pending or
				// running.
				stopSelf();
			}
		}
		// The superclass call queues the intent, so CANCEL also reaches onHandleIntent, where it
		// does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
	
	// Load a playlist
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		loader = new PlaylistCache();
		if (loader != null) {
			try {
				// Taken before load, so the time spent loading does not count toward the age.
				long currentTimestampMillis = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled or failed load leaves status unchanged and returns null.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long ageMillis = currentTimestampMillis - loader.timestamp;
					// With the default limit, a file stamped 90,000,000 ms ago gives an age of
					// 90,000,000, which is over 86,400,000, so it is STALE. A stamp in the future
					// gives a negative age and is also STALE, while a maxAgeMillis of 0 accepts
					// any age.
					if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
						// Playlist expired
						setStatus(PlaylistStatus.STALE);
					}
					else {
						// Playlist not expired
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} 
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so this catch must come
				// first to report NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	// Save the current playlist
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, falls through to ERROR_SAVING.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The loader field is reused for the save, which is why onDestroy checks for SAVING
			// before cancelling it.
			loader = new PlaylistCache(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// Playlist saved
				Intent i = new Intent();
				i.setAction(BROADCAST_PLAYLIST_SAVED);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(i);
				// Returning here skips the shared error report below, which is reached on a
				// rejected argument or an IOException.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Error while saving the playlist
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	// Broadcast an error
	private void broadcastError(String filename, String playlistId) 
	{
		// Broadcast the error
		Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// The status field is read at send time, so callers set the status before calling this.
		i.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			i.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(i);
	}

	// Get the current playlist
	static Playlist getCurrentPlaylist() {
		// The static field is shared across service instances and with any caller in the process;
		// it is null until a load, an expansion or setCurrentPlaylist sets it.
		return currentPlaylist;
	}
	
	// Set the current playlist
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
}
