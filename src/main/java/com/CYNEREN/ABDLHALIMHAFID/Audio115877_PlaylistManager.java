package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Handles LOAD, EXPAND and SAVE intents one after another on the IntentService worker thread.
 * Cancel requests are seen on the main thread in onStartCommand, and the volatile fields pass
 * state between the two.
 */
public class Audio115877_PlaylistManager extends IntentService {

	/* Instance variables. */
	
	/** Current status of the playlist. */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/** Assets cache variable.
	 * 
	 * Used when the playlist is in the process of loading or saving.
	 */
	private volatile PlaylistCache cache;
	
	/** Playlist expander variable.
	 * 
	 * Used when the playlist is in the process of expanding.
	 */
	private volatile PlaylistBuilder expander;
	
	/** {@code true} once a cancel request has been received. */
	private volatile boolean cancelled;
	
	/** Current playlist. */
	private static Playlist currentPlaylist;

	/* Getters and setters. */
	
	/** @return current playlist */
	static Playlist getCurrentPlaylist() {
		// Static, so it survives this service instance and every caller in the process sees the
		// same playlist until it is replaced.
		return currentPlaylist;
	}

	/** Constructor. */
	public Audio115877_PlaylistManager() {
		// IntentService gives its worker thread this name.
		super("Audio115877_PlaylistManager");
	}
	
	/* IntentService life cycle methods. */
	
	@Override
	public void onCreate() {
		/* It all starts here. */
		
		super.onCreate();
	}
	
	/**
	 * Runs on the main thread. With status SAVING the cache is not touched so the write can
	 * complete, but the expander is cancelled in every case.
	 */
	@Override
	public void onDestroy() {
		/* Shutdown */
		
		if (status != PlaylistStatus.SAVING) {
			/* We cancel an asset-loading operation if the status before
			 * shutting down was anything other than SAVING.
			 * 
			 * In case of SAVING, we let the current operation finish without
			 * interference.
			 */

			/* If a cache exists and is in progress: cancel it. */
			if ((cache != null) && (cache.isPending() || cache.isRunning()))
					cache.state = CancelState.CANCELLED;
		}
		
		/* If an expander object exists, in the process of either loading
		 * or expanding:
		 */
		if ( 
				(expander != null) 
				&&
				(expander.isPending() || expander.isRunning())
		) 
			expander.cancel();

		/* Shutdown */
		super.onDestroy();
	}

	/**
	 * Called on the worker thread, one intent at a time, after onStartCommand has already handled
	 * the same intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String action;
		
		// IntentService may deliver null when the service is restarted after its process has gone
		// away.
		if (intent == null) return;
		
		action = intent.getAction();
		
		if (ACTION_LOAD.equals(action)) {
			//
			//	HANDLE ACTION_LOAD INTENT
			//
		
			/* Declare method variables. */
			String filename;
			long max_age;
			Intent broadcastIntent;
			Playlist playlist;

			/* Set status of PlaylistManager. */
			setStatus(PlaylistStatus.LOADING);

			/* Get extras. */
			filename = intent.getStringExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
			// One day (86,400,000 ms) when the extra is absent. Zero or a negative value disables
			// the age check in loadPlaylist.
			max_age = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, 
					DateUtils.DAY_IN_MILLIS
			);
			
			/* Validate. */
			if (
				(filename == null) || "".equals(filename)
			) {
				// Status is set first because broadcastError copies the current status into
				// EXTRA_STATUS.
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}

			/* Load the playlist. */
			playlist = loadPlaylist(filename, max_age);
			
			/* If the operation was cancelled, or was being performed 
			 * when it was cancelled: */
			if (
					(cancelled) 
					|| 
					(cache != null) && (cache.isCancelled())
					||
					(expander != null) && (expander.isCancelled())
			) 
			{
				// cancelled is never reset on this instance, so every load it handles after a
				// cancel ends here, even when the file loaded.
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}

			// currentPlaylist changes only on success. A failed load keeps the earlier playlist
			// current.
			if (playlist != null) {
	            /* Loading was successful. Send a broadcast action/message to 
	             * all the entitled listening parties with the information. */

				/* Validate. */
				if (playlist == null) return;

	            /* Assemble a new Intent to broadcast this news to others. */
	            broadcastIntent = new Intent();
	            
	            /* Set the action. */
	            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	            
	            /* Default category. */
	            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            
	            /* Set as current playlist: (so we get the same instance). */
	            currentPlaylist = playlist;
	            
	            /* Provide additional data elements:
	             *    - the filename from which the Playlist was most 
	             *      recently loaded.
	             */
	            broadcastIntent.putExtra(EXTRA_FILENAME, filename);

	            /* Send the broadcast. */
	            sendBroadcast(broadcastIntent);
			} else {
				/* Broadcast status message: 
				 * assets not loaded (due to an error). */

	            /* Assemble a new Intent to broadcast this news to others. */
	            broadcastIntent = new Intent();
	            
	            /* Set the action. */
	            broadcastIntent.setAction(
	            		BROADCAST_PLAYLIST_NOT_LOADED);
	            
	            /* Default category. */
	            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            
	            /* Provide additional data elements:
	             *    - the current status
	             *    - the filename of the assets
	             */
	            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
	            // The status sent just above is what loadPlaylist left, such as STALE or
	            // NOT_FOUND, or still LOADING when the cache reported cancelled or failed.
	            broadcastIntent.putExtra(EXTRA_FILENAME, filename);

	            /* Send the broadcast. */
	            sendBroadcast(broadcastIntent);
			}
			
		} else if (ACTION_EXPAND.equals(action)) {
		    //
		    //	HANDLE ACTION_EXPAND INTENT
		    //
	
			/* Declare method variables. */
			Playlist playlist = null;
			// Missing extras give an id of 0. Resources.getStringArray throws
			// Resources.NotFoundException for an id that does not exist, and it is not caught
			// here.
			int files_res_id, titles_res_id, 
				descriptions_res_id, track_types_res_id;
			String newPlaylistId, filename;
			Intent broadcastIntent;
			Resources res;
			boolean saveAfterExpanding;

			/* Set status of PlaylistManager. */
			setStatus(PlaylistStatus.EXPANDING);

			/* Have a stump Playlist to work with? */
			playlist = getCurrentPlaylist();
			// Expansion needs the playlist left by an earlier LOAD or by setCurrentPlaylist.
			// Without one it fails immediately, naming neither a file nor an id.
			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			
			/* Get extras. */
			newPlaylistId = playlist.getId();
			// Kept before playlist can be nulled below, so the error broadcasts can still carry
			// the id.
			files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			descriptions_res_id = intent.getIntExtra(
					EXTRA_DESCRIPTIONS_RES_ID, 0);
			track_types_res_id = intent.getIntExtra(
					EXTRA_TRACK_TYPES_RES_ID, 0);
			filename = intent.getStringExtra(EXTRA_FILENAME);
			// A null filename passes this test. savePlaylist then refuses it and broadcasts an
			// error with status ERROR_SAVING.
			saveAfterExpanding = !"".equals(filename) && 
					intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			
			/* Set up a PlaylistBuilder instance for loading/expanding. */
			if (cancelled) {
				// A cancel received while this intent was queued skips reading the resources
				// and is reported here, once.
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlist.getId());
				playlist = null;
				return;
			} else if (playlist != null) {
				res = getResources();
				if (res != null) {
					// Assigned to the field before build() so onStartCommand or onDestroy can
					// cancel it mid-build.
					expander = new PlaylistBuilder(this, playlist.getId(), playlist.getName());
					if (expander != null) {
						/* Create a playlist. */
						playlist = expander.setPlaylistMode(
									playlist.getPlaylistMode() 
								).addTracks(
									res.getStringArray(files_res_id),
									res.getStringArray(titles_res_id),
									res.getStringArray(descriptions_res_id),
									res.getStringArray(track_types_res_id)
								).build(); /* Accumulate asset data to tracks. */
					} else {
						playlist = null;
					}
				} else {
					playlist = null;
				}
			} else {
				playlist = null;
			}

			/* If the operation was cancelled, or was being performed 
			 * when it was cancelled: */
			if (
					(expander != null) && (expander.isCancelled())
			) 
			{
				// Checked ahead of the null test, so a cancelled build is reported as
				// CANCELLED_EXPANDING, not ERROR_EXPANDING.
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, newPlaylistId);
				return;
			}

			// The expanded playlist replaces the stump as currentPlaylist. EXPANDED is broadcast
			// before any save, so listeners learn of it even if saving then fails.
			if (playlist != null) {
	            /* Expansion was successful. Send a broadcast action/message to 
	             * all the entitled listening parties with the information. */

				/* Update the status. */
				setStatus(PlaylistStatus.EXPANDED);
				
				/* Broadcast message. */
				if (playlist != null) {
	
		            /* Assemble a new Intent to broadcast this news to others. */
		            broadcastIntent = new Intent();
		            
		            /* Set the action. */
		            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		            
		            /* Default category. */
		            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		            
		            /* Set as current playlist: (so we get the same instance). */
		            currentPlaylist = playlist;
		            
		            /* Provide additional data elements:
		             *    - the PK of the playlist that was expanded
		             */
		            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
	
		            /* Send the broadcast. */
		            sendBroadcast(broadcastIntent);
				}

				/* Save the playlist? */
				if (saveAfterExpanding)
					savePlaylist(playlist, filename);
			} else {
				/* Broadcast status message: 
				 * playlist not expanded (due to an error). */

				/* Update the status. */
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				
				/* Broadcast error message. */
				broadcastError(null, newPlaylistId);
			}
			
		} else if (ACTION_SAVE.equals(action)) {
	    	//
	    	//	HANDLE ACTION_SAVE INTENT
	    	//
			
			/* Declare method variables. */
			Playlist playlist = null;
			String filename;
			
			/* Set status of PlaylistManager. */
			setStatus(PlaylistStatus.SAVING);

			/* Access the intent data elements. */
			filename = intent.getStringExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
			// Saves the current playlist. If there is none, savePlaylist broadcasts an
			// ERROR_SAVING error.
			playlist = getCurrentPlaylist();
			
			/* Save the playlist. */
			savePlaylist(playlist, filename);
			
		} else if (ACTION_CANCEL.equals(action)) {
			//
	    	//	ACTION_CANCEL is handled in onStartCommand
	    	//
	    	
		}
	}

	/**
	 * Runs on the main thread for each start request, before the intent is queued, so a cancel
	 * takes effect while another intent is still being processed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/** Set state to cancelled (depending on action). */
		if (
				(intent != null)
				&& 
				(ACTION_CANCEL.equals(intent.getAction()))
		) {
			/* Set the flag to cancelled. */
			cancelled = true;
			
			/* If a cache exists, indicate that it is cancelled. */
			if (cache != null)
				cache.state = CancelState.CANCELLED;
			
			/* If an expander exists, request it to cancel. */
			if (expander != null)
				expander.cancel();
			
			/* Finally, self-shutdown. */
			stopSelf();
		}
		
		// The cancel intent is queued as well, and its branch in onHandleIntent is empty.
		return super.onStartCommand(intent, flags, startId);
	}

	/* Helper methods for playlist management. */
	
	/** Load a playlist.
	 * 
	 * @param filename - name of file from which to load playlist.
	 */
	@SuppressWarnings("unused")
	private Playlist loadPlaylist(String filename, long max_age) {
		// Yields a playlist only for a cache file that loaded and is fresh enough. Otherwise it
		// yields null with status NOT_FOUND, STALE or ERROR_LOADING, or leaves status as it was
		// when the cache was cancelled or failed.
		Playlist playlist = null;
		long ageInMillisecs, now;
		
		/* Instantiate cache object. */
		cache = new PlaylistCache();
		if (cache == null) return playlist;

		// The clock is read before loading, so the time taken to read the file is not counted in
		// the age.
		try {
			/* Note the current time, then load the cache file. */
			now = System.currentTimeMillis();
			cache.load(this, filename);
			
			/* If cancelled or failed, return empty handed. */
			if (cache.isCancelled() || cache.hasFailed())
				return playlist;
			
			// For max_age of one day (86,400,000 ms), a cache saved two hours ago has age
			// 7,200,000 and is FRESH, while one saved 25 hours ago is STALE. A timestamp ahead of
			// now gives a negative age and is STALE unless max_age is 0 or less.
			ageInMillisecs = now - cache.timestamp;
			if (
					(max_age <= 0)
					||
					((ageInMillisecs >= 0) && (ageInMillisecs <= max_age))
			) {
				/* Build the playlist from the cache. */
				playlist = cache.getPlaylist(this);
				
				/* Update Status and return the loaded playlist. */
				setStatus(PlaylistStatus.FRESH);
			} else {
				/* Update Status and fail. */
				setStatus(PlaylistStatus.STALE);
			}
		} catch (FileNotFoundException e) {
			// Must precede the IOException catch, because FileNotFoundException is a subclass of
			// IOException.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		return playlist;
	}

	/** Store a playlist.
	 * 
	 * @param filename - name of file in which to store playlist.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		Intent broadcastIntent;
		
		// A null playlist or a null or empty filename skips writing and ends in the error
		// broadcast below.
		if (
				(playlist != null)
				&&
				(filename != null)
				&&
				(!"".equals(filename))
		) {
			/* Update Status. */
			setStatus(PlaylistStatus.SAVING);
			
			/* Cache the playlist. */
			cache = new PlaylistCache(playlist);
			if (cache == null) return;
			// Status remains SAVING while saveToFile runs, so onDestroy does not cancel this
			// cache. A cancel from onStartCommand still marks it.
			try {
				cache.save(this, filename);

				/* Update Status. */
				setStatus(PlaylistStatus.SAVED);
				
	            /* Assemble a new Intent to broadcast this news to others. */
	            broadcastIntent = new Intent();
	            
	            /* Set the action. */
	            broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
	            
	            /* Default category. */
	            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            
	            /* Provide additional data elements:
	             *    - the filename to which the Playlist was saved.
	             */
	            broadcastIntent.putExtra(EXTRA_FILENAME, filename);

	            /* Send the broadcast. */
	            sendBroadcast(broadcastIntent);
				// The return skips the error broadcast at the end of the method.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached when the arguments are invalid or saveToFile throws IOException.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/** Set the current status and save it to SharedPrefs. */
	private void setStatus(PlaylistStatus status) {
		SharedPreferences settings;
		SharedPreferences.Editor settings_editor;
		
		// Assigned first, so broadcastError reports the new status even if the preferences cannot
		// be written.
		this.status = status;
		
		/* Get shared preferences. */
		settings = getSharedPreferences(
				"com.example.player.Audio115877.PlaylistManager", 
				Activity.MODE_PRIVATE
		);
		if (settings == null) return;
		
		/* Put settings editor into the "On" mode. */
		settings_editor = settings.edit();
		// commit() writes synchronously, so getStatus sees the new value before the broadcast
		// that usually follows. Its boolean result is ignored.
		if (settings_editor == null) return;
		
		/* Put the current status to shared prefs. */
		settings_editor.putString("STATUS", status.name());
		
		/* SAVE! */
		settings_editor.commit();
	}

	/** Broadcast error message.
	 * 
	 * Provide additional information about the origin of the error: 
	 * 	filename if PlaylistManager was loading assets when the error occurred,
	 * 	or playlistId if PlaylistManager was expanding a playlist.
	 * 
	 * Only one of these arguments has meaningful values.
	 * 
	 * @param filename - name of file from which assets were being loaded
	 * @param playlistId - id of playlist that was being expanded
	 */
	private void broadcastError(String filename, String playlistId) {
		// EXTRA_STATUS is taken from the status field, so callers must set the status first.
		Intent broadcastIntent = new Intent();
        
        /* Set the action. */
        broadcastIntent.setAction(BROADCAST_PLAYLIST_ERROR);
        
        /* Default category. */
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        
        /* Set the error status. */
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        
        /* Provide additional data elements:
         *    - the filename from which the Playlist was most 
         *      recently loaded (if any).
         *    - the PK of the playlist that was expanded (if any).
         */
        if (filename != null)
        	broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
        	broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        /* Send the broadcast. */
        sendBroadcast(broadcastIntent);
	}

	/** Read the last known status from SharedPrefs. */
	static PlaylistStatus getStatus(ContextWrapper context) {
		// UNKNOWN when nothing was stored. A stored name that is not a PlaylistStatus constant
		// makes valueOf throw IllegalArgumentException.
		SharedPreferences settings;
		PlaylistStatus statusValue = PlaylistStatus.UNKNOWN;
		
		/* Access shared preferences. */
		settings = context.getSharedPreferences(
			"com.example.player.Audio115877.PlaylistManager", 
			Activity.MODE_PRIVATE
		);
		if (settings == null) 	
			return statusValue;	

		/* Get current status value. */
		if (settings.contains("STATUS"))
			statusValue = PlaylistStatus.valueOf(
					settings.getString(
							"STATUS", 
							PlaylistStatus.UNKNOWN.name()
					)
			);
		
		return statusValue;
	}
	
	/* CONSTANTS */

	/* ACTIONS this service can handle: */
	/** Load assets action. */
	private static final String ACTION_LOAD =
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.LOAD";
	/** Expand assets action. */
	private static final String ACTION_EXPAND = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.EXPAND";
	/** Save assets action. */
	private static final String ACTION_SAVE = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.SAVE";
	/** Cancel action. */
	private static final String ACTION_CANCEL = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.CANCEL";
	/** Background asset-loading operation has completed, load successful. */
	private static final String BROADCAST_PLAYLIST_LOADED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/** Background asset-loading operation has completed, load unsuccessful. */
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	/** Background asset-expanding operation has completed successfully. */
	private static final String BROADCAST_PLAYLIST_EXPANDED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	/** Background asset-saving operation has completed successfully. */
	private static final String BROADCAST_PLAYLIST_SAVED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/** A background operation has completed with an error. */
	private static final String BROADCAST_PLAYLIST_ERROR = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.ERROR";
	
	/** The maximum allowed age (in milliseconds) of data in the cache. */
	private static final String EXTRA_MAX_AGE_MILLISECS = 
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/** The last known status of the PlaylistManager. */
	private static final String EXTRA_STATUS = 
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS";
	/** The filename associated with the operation (load or save). */
	private static final String EXTRA_FILENAME = 
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME";
	/** The ID of the playlist affected by the operation. */
	private static final String EXTRA_PLAYLIST_ID = 
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID";
	/** The ID of the string-array resource containing track files. */
	private static final String EXTRA_FILES_RES_ID =
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID";
	/** The ID of the string-array resource containing track titles. */
	private static final String EXTRA_TITLES_RES_ID =
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID";
	/** The ID of the string-array resource containing track descriptions. */
	private static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/** The ID of the string-array resource containing track types. */
	private static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/** Whether to save the playlist after we are done expanding it. */
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/* STATUS QUERIES */

	/** Determines if the last known state of PlaylistManager was expanding. */
	static boolean isExpanding(ContextWrapper context) {
		// Uses the persisted status. After the process ended mid-operation, it can still read
		// EXPANDING.
		PlaylistStatus status;
		
		status = Audio115877_PlaylistManager.getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	/** Is the PlaylistManager in the process of expanding a playlist
	 * or loading an asset file? */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		// Like isExpanding, this relies on the last persisted status, which may still be LOADING
		// or EXPANDING after an interrupted run.
		PlaylistStatus status;
		
		status = Audio115877_PlaylistManager.getStatus(context);
		return (status == PlaylistStatus.LOADING) 
				|| 
				(status == PlaylistStatus.EXPANDING);
	}

	/** Is the PlaylistManager in the process of expanding a playlist
	 * or saving an asset file? */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status;
		
		status = Audio115877_PlaylistManager.getStatus(context);
		return (status == PlaylistStatus.SAVING) 
				|| 
				(status == PlaylistStatus.EXPANDING);
	}

	/** Set current playlist. */
	static void setCurrentPlaylist(Playlist inPlaylist) {
		// Sets the shared static playlist used by the next EXPAND or SAVE.
		currentPlaylist = inPlaylist;
	}

}
