/*
 * Runs playlist LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread
 * and announces each outcome by broadcast. LOAD accepts a cached playlist file only if it is young
 * enough. EXPAND rebuilds the current playlist with extra tracks taken from string-array
 * resources, and SAVE writes the current playlist to a file. The playlist sits in a static field,
 * while progress goes both to an instance field and to a private preferences file that the static
 * helpers read. CANCEL is caught in onStartCommand on the calling thread, where it flags the
 * worker and cancels the active cache or builder.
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

public class Audio115300_PlaylistManager extends IntentService {

    /**
     * Status is mirrored in this preferences file so the static getStatus helpers can query it
     * without a service instance.
     */
    private static final String SHARED_PREFS_FILE =
        "com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager";


    /**
     * Set by a successful LOAD or EXPAND and by setCurrentPlaylist, and read by EXPAND and SAVE.
     * Being static, it outlives each service instance and is shared by all of them in the process.
     */
    static private Playlist currentPlaylist = null;

        
	/**
	 * Holds the last value passed to setStatus. broadcastError and the NOT_LOADED broadcast copy
	 * its name, and onDestroy reads it to spare a running save.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Each load or save replaces this with a new cache, so it refers to whichever file operation
	 * ran last. onStartCommand and onDestroy mark it cancelled from the main thread.
	 */
	private volatile PlaylistCache storage;

	private volatile PlaylistBuilder expander;

    /**
     * Set only by a CANCEL intent and never cleared. A later LOAD, or a later EXPAND with a
     * current playlist, handled by the same instance therefore ends as cancelled.
     */
    private volatile boolean cancelled = false;


    // constructor

	public Audio115300_PlaylistManager()
	{
		super("Audio115300_PlaylistManager");
	}


    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Returns the cached playlist only when the load ends without cancel or failure and the file
     * is young enough. Otherwise it returns null and leaves the reason in the status.
     */
    private Playlist loadPlaylist(String filename, long max_age_millisecs)
    {
		Playlist playlist = null;
		storage = new PlaylistCache();
        if (storage != null) {
            try {
				long current_time_millisecs = System.currentTimeMillis();
                storage.load(this, filename);
                // A cache that reports cancel or failure without throwing sets no status here, so
                // the caller's LOADING remains.
                if (!storage.isCancelled() && !storage.hasFailed()) {
					long age_millisecs = current_time_millisecs - storage.timestamp;
                    // && binds tighter than ||, so the test is max <= 0 or 0 <= age <= max. With
                    // max 86400000 and a timestamp 5000 ms before the clock reading, age is 5000
                    // and the file is FRESH. A timestamp after the clock reading gives a negative
                    // age and STALE, unless max is zero or below.
                    if (max_age_millisecs <= 0 || age_millisecs >= 0
                        && age_millisecs <= max_age_millisecs) {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return (playlist);
    }

    /**
     * Works from any context, whether or not the service is running, and gives UNKNOWN while no
     * STATUS key exists. In this class the key is written only by setStatus with an enum name,
     * which valueOf maps back.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs =
            context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            String status_name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(status_name);
        }
        return (status);
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, fails without touching disk. Success sets
     * SAVED and sends PLAYLIST_SAVED with the filename. Bad input or an IOException sets
     * ERROR_SAVING before broadcastError, which copies that status into the broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        boolean was_successful = true;
        if (playlist == null || filename == null || "".equals(filename)) {
            was_successful = false;
        } else {
            // Set here as well because EXPAND calls this directly. onDestroy checks it so the
            // write is not cancelled.
            setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistCache(playlist);
            if (storage == null) {
                return;
            }
            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
            } catch (IOException e) {
                was_successful = false;
                e.printStackTrace();
            }
        }
        if (was_successful) {
			Intent broadcast = new Intent();
            broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_SAVED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcast);
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
        }
    }

    /**
     * commit() writes synchronously, so getStatus elsewhere sees the new value once this returns.
     */
    private void setStatus(PlaylistStatus status)
    {
		this.status = status;
        SharedPreferences prefs =
            getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefs_editor = prefs.edit();
            if (prefs_editor != null) {
                prefs_editor.putString("STATUS", status.name());
                prefs_editor.commit();
            }
		}
    }

    /**
     * The broadcast carries the current status name, so callers set the failure status first.
     * Filename and playlist id are added only when non-null, so receivers cannot count on them.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent broadcast = new Intent();
		broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
	        broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
		if (playlist_id != null)
	        broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist_id);
		sendBroadcast(broadcast);
    }

    /**
     * These helpers read the preferences copy, so they report the last status written, even one
     * left behind after the service stopped.
     */
    static boolean isExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
    }

	@Override
    public void onDestroy()
    {
	    /* Cancel asynchronous tasks, if we can, except a running save. */
        if (status != PlaylistStatus.SAVING && storage != null &&
           (storage.isPending() || storage.isRunning())) {
            storage.state = CancelState.CANCELLED;
        }
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
        super.onDestroy();
    }

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.LOAD".equals(action))
			{
	            // LOADING is published before the filename is checked, so a missing filename
	            // passes through it on the way to ERROR_LOADING.
	            setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                // Without this extra, files older than 86400000 ms count as stale; a value of zero
                // or less turns the age check off.
                final long max_age_millisecs = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
                    86400000L);
				Playlist playlist = null;
				if (filename != null && !"".equals(filename))
				{
                    playlist = loadPlaylist(filename, max_age_millisecs);
                    // Cancellation is checked before the result. A cancel that lands after a
                    // successful load still reports CANCELLED_LOADING and leaves currentPlaylist
                    // unchanged.
                    if (cancelled || storage != null && storage.isCancelled() ||
                        expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
                    } else if (playlist == null) {
                        Intent broadcast = new Intent();
		                broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		                broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
		                broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
		                sendBroadcast(broadcast);
                    } else {
	                    if (playlist != null) {
                            Intent broadcast = new Intent();
		                    broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_LOADED");
		                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		                    // Stored before sending so receivers calling getCurrentPlaylist see
		                    // the new playlist; status stays FRESH from loadPlaylist.
		                    currentPlaylist = playlist;
		                    broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
		                    sendBroadcast(broadcast);
						}
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.EXPAND".equals(action)) {
				Playlist playlist = null;
                setStatus(PlaylistStatus.EXPANDING);
				// The local copy keeps this expand on one playlist even if setCurrentPlaylist
				// replaces the static field meanwhile.
				final Playlist loaded_playlist = currentPlaylist;
                if (loaded_playlist != null) {
					final String playlist_id = loaded_playlist.getId();
					final int res_id_files = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
					final int res_id_titles = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int res_id_descriptions = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int res_id_track_types = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String save_filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
					// A missing filename extra is null, which passes the empty-string test. With
					// the flag set, savePlaylist is still called and ends in ERROR_SAVING.
					boolean save_after_expanding = !"".equals(save_filename) &&
						intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					// Checked once, before building; a cancel arriving during the build is caught
					// only through the builder's own flag below.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, loaded_playlist.getId());
						return;
                    } else if (loaded_playlist != null)	{
    					Resources res = getResources();
	    				if (res != null) {
                            expander = new PlaylistBuilder(this, loaded_playlist.getId(), loaded_playlist.getName());
                            if (expander != null) {
				                String [] files = res.getStringArray(res_id_files);
								String [] titles = res.getStringArray(res_id_titles);
								String [] descriptions = res.getStringArray(res_id_descriptions);
								String [] track_types = res.getStringArray(res_id_track_types);
                                playlist = expander.setDescription(loaded_playlist.getDescription())
                                    .addTracks(loaded_playlist.getTracks())
                                    .addTracks(files, titles, descriptions, track_types)
									.build();
                            }
	                    }
                    }
                    // A cancelled builder overrides any playlist it returned; the error uses the
                    // id read before expanding.
                    if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist_id);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent broadcast = new Intent();
		                    broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
	                        broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
	                        sendBroadcast(broadcast);
                        }
						// Saving runs after the EXPANDED broadcast, so receivers get that first
						// and then PLAYLIST_SAVED or an ERROR carrying ERROR_SAVING.
						if (save_after_expanding) {
							savePlaylist(playlist, save_filename);
						}
                    } else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlist_id);
                    }
                } else {
					// With no current playlist there is nothing to expand, so the error carries
					// neither filename nor id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.SAVE".equals(action)) {
                // Saves whatever currentPlaylist holds; with none, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"));
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.CANCEL".equals(action)) {
                /* handled in on start command */
            }
        }
    }

    /**
     * Runs on the main thread when the intent is delivered, before it is queued for the worker.
     * That is how CANCEL reaches a request still being handled; the volatile fields carry the
     * change to the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
	            if (storage != null)
					storage.state = CancelState.CANCELLED;
                if (expander != null)
					expander.cancel();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
