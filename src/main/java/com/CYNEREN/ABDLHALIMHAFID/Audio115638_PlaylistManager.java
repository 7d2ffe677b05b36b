package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Internal component of the app. DO NOT utilise directly.
 * -----------------------------------------------------

 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 * Helper methods are available for loading, saving and expanding the {@link Playlist} currently selected.
 * Full task execution status updates and detailed error information are made available to any Activities which need them.
 */
public class Audio115638_PlaylistManager extends IntentService {
    // <editor-fold defaultstate="collapsed" desc=" Fields ">
    /* Static Variables Available app-Wide */
    private static Playlist currentPlaylist;
    /**
     * Volatile because the worker thread assigns it while onStartCommand and onDestroy read it on
     * the main thread to cancel it.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistCache playlistStore;
    // </editor-fold>
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread by a CANCEL request and polled by the worker; nothing in this class
     * clears it, so it holds for the rest of this service instance.
     */
    private volatile boolean cancelled;



    public Audio115638_PlaylistManager() {
        // The name is handed to IntentService, which uses it for its worker thread.
        super(Audio115638_PlaylistManager.class.getSimpleName());
    }
    // <editor-fold defaultstate="collapsed" desc=" Package (Local) Information Functions ">
    /**
	 * Gets the currently selected playlist.
	 *
	 * @return the currently selected playlist.
	 */
    static Playlist getCurrentPlaylist() {
		// Static, so every instance and caller shares one selection; LOAD and EXPAND replace it.
		return currentPlaylist;
	}

    /**
     * Internal method called within on onHandleIntent to retrieve and return a playlist from the cache.
     * This method sets the status and catches the appropriate exceptions thrown during its execution.
     *
     *
     *
     * @param playlistFile The name of the file (i.e. a 'cached' playlist) to be retrieved.
     * @param maxAge The maximum 'age' allowed for the file. If not positive, the file age is not checked.
     * @return The playlist loaded from the file or null on error.
     */
    private Playlist loadPlaylist(String playlistFile, long maxAge) {

        Playlist playlist = null;

        // A fresh store per load, kept in the field so a cancel or onDestroy reaches this load.
        playlistStore = new PlaylistCache();

        if (playlistStore != null) {
            try {
                // The time is taken before loading, so a slow read does not add to the file's age.
                long now = System.currentTimeMillis();

                playlistStore.load(Audio115638_PlaylistManager.this, playlistFile);

                // On a cancelled or failed load no status is set here, so the caller's LOADING
                // stays and null is returned.
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    long difference = now - playlistStore.timestamp;

                    // With the default maxAge of 86400000, a file stamped 25 hours ago gives
                    // 90000000 and is STALE. A future timestamp gives a negative difference and is
                    // stale too. A maxAge of 0 or less accepts any age.
                    if (maxAge > 0 && (difference < 0 || difference > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = playlistStore.getPlaylist(Audio115638_PlaylistManager.this);
                        setStatus(PlaylistStatus.FRESH);
                    }


                }


            }
            catch (FileNotFoundException e) {
                // This catch must stay above the IOException one, since FileNotFoundException is
                // its subclass.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }


        return playlist;
    }

    /**
	 * Get the status code of the current playlist.
	 *
	 * @return always one of the {@link PlaylistStatus} values.
	 */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // Returned when no status has ever been written.
        PlaylistStatus savedStatus = PlaylistStatus.UNKNOWN;

        // This name and the STATUS key must match the ones setStatus writes.
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.example.player.Audio115638.PlaylistManager", MODE_PRIVATE);

        // valueOf throws IllegalArgumentException if the stored text is not a current constant
        // name, for example after a constant is renamed.
        if ((prefs != null) && prefs.contains("STATUS"))
            savedStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

        return savedStatus;
    }

    /**
	 * Sets the current playlist to be the one supplied.
	 *
	 * @param playlist the new current playlist
	 */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Instance Methods ">
    /**
     * Internal method called within on onHandleIntent to write the supplied playlist to a cache file.
     * This method sets the status and logs exceptions thrown during its execution.
     *
     *
     *
     * @param playlist The playlist to be saved.
     * @param cacheFile The name of the cache file into which the playlist is to be saved.
     */
    private void savePlaylist(Playlist playlist, String cacheFile) {
        // A null playlist or a null or empty file name skips to ERROR_SAVING and an error
        // broadcast.
        if (playlist != null && cacheFile != null && !"".equals(cacheFile)) {
            setStatus(PlaylistStatus.SAVING);

            playlistStore = new PlaylistCache(playlist);

            if (playlistStore == null) {
                return;
            }

            try {
                playlistStore.save(Audio115638_PlaylistManager.this, cacheFile);

                // Status is written before broadcasting, so a receiver calling getStatus sees
                // SAVED.
                setStatus(PlaylistStatus.SAVED);

                /* Broadcast saved status if expanded playlist saved successfully */
                Intent broadcast = new Intent();

                broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", cacheFile);

                sendBroadcast(broadcast);

                // Returning here keeps the success path away from the error tail below.
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }


        }

        // Reached on bad arguments or an IOException from save.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(cacheFile, null);
    }

    /**
	 * Updates the cached status value, which is accessed by all the activities which need it.
	 * The value is kept in the shared preferences so that it can be read outside this service.
	 *
	 * @param newStatus the new value for the cached status.
	 */
    private void setStatus(PlaylistStatus newStatus) {
        // The field feeds broadcastError and onDestroy; the preferences copy serves callers of
        // getStatus.
        status = newStatus;

        SharedPreferences prefs = getSharedPreferences("com.example.player.Audio115638.PlaylistManager", MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();

            if (prefsEditor != null) {

                prefsEditor.putString("STATUS", newStatus.name());

                // commit writes synchronously, so the new status is stored before any broadcast
                // that follows.
                prefsEditor.commit();
            }
        }
    }

    /**
	 * Common function to handle error broadcasting.
	 *
	 * @param filename            the name of the playlist file to be saved or loaded.
	 * @param expandedPlaylistIdS the unique identifier for the expanded playlist.
	 */
    private void broadcastError(String filename, String expandedPlaylistIdS) {
        Intent broadcast = new Intent();

        broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries whatever setStatus stored last, so callers set the error status before calling
        // this.
        broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());

        if (filename != null)
            broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

        if (expandedPlaylistIdS != null) {
            broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylistIdS);
        }

        sendBroadcast(broadcast);

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Package (Local) Status Checks ">
    /**
	 * Checks whether this app is currently expanding a playlist or not.
	 *
	 * @return true if the active thread is expanding, false otherwise
	 */
    static boolean isExpanding(ContextWrapper contextWrapper) {
    	return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
	 * Checks whether this app is currently loading a playlist or not.
	 *
	 * @return true if the active thread is loading, false otherwise
	 */
    static boolean isLoading(ContextWrapper contextWrapper) {
    	PlaylistStatus currentStatus = getStatus(contextWrapper);

        // EXPANDING counts as loading here, and as saving in isSaving.
        return currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING;
    }

    /**
	 * Checks whether this app is currently saving a playlist or not.
	 *
	 * @return true if the active thread is saving, false otherwise
	 */
    static boolean isSaving(ContextWrapper contextWrapper) {
    	PlaylistStatus currentStatus = getStatus(contextWrapper);

        // EXPANDING also reports as saving, since an expansion can end with a save.
        return currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Service Events ">
    /**
     * Overridden function called when the IntentService is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Overridden function called when the IntentService is destroyed.
     */
    @Override
    public void onDestroy() {
    	// An in-progress save is left running; only a pending or running load is cancelled.
    	if (status != PlaylistStatus.SAVING) {
	    	/* Cancel the loading action if in progress. */
            if ((playlistStore != null) && (playlistStore.isPending() || playlistStore.isRunning())) {
	            // Marks the store cancelled; onHandleIntent checks isCancelled after the load
	            // returns.
	            playlistStore.state = CancelState.CANCELLED;
	    	}
    	}

    	/* Cancel the expand task if in progress. */
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

    	
        super.onDestroy();
    }

    /**
     * Cancels the running tasks and stops the service when a cancel request arrives.
     * @param intent the intent request for the task to be cancelled.
     * @param flags passed on to the superclass.
     * @param startId passed on to the superclass.
     * @return just delegates to the superclass.
     */
   @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Handled here on the main thread because onHandleIntent runs queued intents one at a
        // time, so a CANCEL waiting there could not stop the running task.
        if ((intent != null) && "com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;

    	    if (playlistStore != null)
                playlistStore.state = CancelState.CANCELLED;

    	    if (expander != null) {
                expander.cancel();
            }

            // The CANCEL intent still goes to the superclass below and is queued; onHandleIntent
            // then does nothing with it.
            stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }

	/**
	 * Calls the selected service method depending on the action required of this service.
	 *
	 * @param intent the {@link Intent} triggering the service
	 */	
	@Override
	protected void onHandleIntent(Intent intent) {
        if (intent != null) {
			final String action = intent.getAction();
			Playlist expandedPlaylist;
	    	
			/* Check what the requested action is and act accordingly. */
			if ("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.action.LOAD".equals(action)) {
				/* Load the playlist with the supplied parameters. */
	    		setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
				// The default of 86400000 ms is 24 hours.
				final long maxAge = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                if ((filename == null) || "".equals(filename)) {
                    /* No filename found in the data. */
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    // filename may be null here, in which case the error broadcast carries no
                    // FILENAME extra.
                    broadcastError(filename, null);
                }
                else {
                    Playlist cachedPlaylist = loadPlaylist(filename, maxAge);

                    // Any cancellation wins over a loaded playlist, so a cancelled load never
                    // becomes current.
                    if ((cancelled) || ((playlistStore != null) && playlistStore.isCancelled()) || (expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    } else if (cachedPlaylist != null) {
                        /* Broadcast the event. */
                        if (cachedPlaylist != null) {

                            Intent broadcast = new Intent();

                            broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // Set before sending, so a receiver calling getCurrentPlaylist gets
                            // the loaded playlist.
                            currentPlaylist = cachedPlaylist;

                            broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

                            sendBroadcast(broadcast);
                        }
                    } else {
                        Intent broadcast = new Intent();

                        broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                        // Tells why nothing loaded: NOT_FOUND, STALE, ERROR_LOADING, or LOADING if
                        // the store failed without an exception.
                        broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());

                        broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

                        sendBroadcast(broadcast);
                    }


                }

			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

                // Read once into a local so a concurrent setCurrentPlaylist cannot change the base
                // mid-expansion.
                final Playlist basePlaylist = currentPlaylist;

                if (basePlaylist != null) {

                    final String originalPlaylistIdS = basePlaylist.getId();

                    /* Get the parameters. */
                    final int filesId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descrsId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int typesId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    final String cacheFile = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                    // A null cacheFile passes this check; savePlaylist then reports ERROR_SAVING.
                    boolean shouldSave = !"".equals(cacheFile) && intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // Checked before any work, so a cancel that arrived earlier skips the
                    // expansion.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, basePlaylist.getId());
                        expandedPlaylist = null;
                        return;
                    } else if (basePlaylist != null) {

                        Resources resources = getResources();

                        if (resources != null) {
                            // Stored in the field before building so a CANCEL or onDestroy can
                            // cancel the build in progress.
                            expander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getName());

                            if (expander != null) {
                                /* Get the resources associated with the playlist to expand. */
                                final String[] trackFiles = resources.getStringArray(filesId);
                                // Missing id extras default to 0, and getStringArray throws
                                // Resources.NotFoundException for an id that does not exist, so
                                // callers must pass all four ids.
                                final String[] trackTitles = resources.getStringArray(titlesId);
                                final String[] trackDescrs = resources.getStringArray(descrsId);
                                final String[] trackTypes = resources.getStringArray(typesId);

                                expandedPlaylist = expander.withDescription(basePlaylist.getDescription()).withAuthor(basePlaylist.getAuthor()).
                                        withDate(basePlaylist.getDate()).
                                        withTracks(basePlaylist.getTracks()).
                                        withTrackResources(trackFiles, trackTitles, trackDescrs, trackTypes).build();
                            }
                            else {
                                expandedPlaylist = null;
                            }
                        }
                        else {
                            expandedPlaylist = null;
                        }

                    }
                    else {
                        expandedPlaylist = null;
                    }

                    // Cancellation is checked before the result, so a cancelled build never
                    // replaces currentPlaylist.
                    if ((expander != null) && expander.isCancelled()) {
                        /* Playlist expansion task was cancelled. */
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, originalPlaylistIdS);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        /* Broadcast the event. */
                        if (expandedPlaylist != null) {

                            Intent broadcast = new Intent();

                            broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before sending so receivers see the expanded playlist.
                            currentPlaylist = expandedPlaylist;

                            // Success carries the expanded playlist's id; the error paths carry
                            // the base playlist's id.
                            broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());

                            sendBroadcast(broadcast);
                        }

                        if (shouldSave) {
                            // Runs after the EXPANDED broadcast; savePlaylist moves the status on
                            // to SAVED or ERROR_SAVING.
                            savePlaylist(expandedPlaylist, cacheFile);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, originalPlaylistIdS);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }

			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.action.SAVE".equals(action)) {
	    		// A null currentPlaylist or a missing FILENAME leads to ERROR_SAVING inside
	    		// savePlaylist.
	    		setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"));
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115638.PlaylistManager.action.CANCEL".equals(action)) {
				/* Cancellation is handled in onStartCommand. */
			}
		}
	}
    // </editor-fold>
}
