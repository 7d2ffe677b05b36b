/*
 * Handles playlist jobs for a service that takes LOAD, EXPAND, SAVE and CANCEL intents and
 * processes them in order on the IntentService worker thread, announcing each result by broadcast.
 * LOAD accepts a cached playlist only within a maximum age, EXPAND makes a PlaylistExpander copy
 * of the current playlist and adds tracks read from four string-array resources, and SAVE writes
 * the current playlist to a named file. The static currentPlaylist links these steps: LOAD and
 * EXPAND set it, EXPAND and SAVE read it, and setCurrentPlaylist can set it from outside. Statuses
 * go to a private SharedPreferences file that the static query helpers read, while CANCEL raises
 * flags from the main thread that the worker checks after each step.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio115320_PlaylistManager
        extends IntentService {
    /**
     * One playlist shared by all instances and the static accessors, kept while the class is
     * loaded. EXPAND and SAVE do nothing useful until LOAD, EXPAND or setCurrentPlaylist has
     * filled it.
     */
    private static Playlist currentPlaylist;

    /**
     * Holds the cache of the current load or save so that a CANCEL or onDestroy on the main thread
     * can mark it; volatile makes that write visible to the worker thread.
     */
    private volatile PlaylistCache store;

    /**
     * Holds the expander of the latest expand so that a cancel can reach it. Later loads in the
     * same instance also check whether it was cancelled.
     */
    private volatile PlaylistExpander expander;

    /**
     * Written only by a CANCEL intent in onStartCommand and never reset here, so once set it
     * applies to every later intent this instance handles.
     */
    private volatile boolean cancelled;

    /**
     * Last status set. Broadcasts that carry a STATUS extra read it, so each caller sets the
     * status before broadcasting.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio115320_PlaylistManager() {
        // Names the worker thread that IntentService creates.
        super("Audio115320_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Gives back the cached playlist when the store neither failed nor was cancelled and the age
     * test passes. In every other case it returns null; the status becomes STALE, NOT_FOUND or
     * ERROR_LOADING, or stays as it was when the store reports failure or cancel without an
     * exception.
     */
    private Playlist loadPlaylist(String filename,
                                  long maxAge) {
        Playlist ret = null;

        store = new PlaylistCache(); // do not give a playlist; we are dealing with a loading operation.
        if (store != null) {
            try {
                // current time
                long curTime = System.currentTimeMillis();

                // load the playlist
                store.load(this,
                        filename);

                // if the loading has not been cancelled
                if (!store.isCancelled() &&
                        !store.hasFailed()) {
                    // The clock was read before the load began, so a cache stamped during or after
                    // the load yields a negative delta.
                    long deltaTime = curTime - store.timestamp;
                    // Example: with maxAge 86400000, a cache stamped 7200000 ms before the load
                    // has deltaTime 7200000 and is FRESH. At 100000000 ms it is STALE, and a
                    // negative delta is STALE unless maxAge is zero or below.
                    if ((maxAge <= 0) ||
                        ((deltaTime >= 0) && (deltaTime <= maxAge))) {
                        ret = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        // the playlist is stale
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file becomes NOT_FOUND, kept apart from other read errors.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return ret;
    }

    /**
     * Works from any context, with or without a running service, by reading the stored status. It
     * returns UNKNOWN until a status has been stored, and valueOf throws IllegalArgumentException
     * on text that names no PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper ctx) {
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = ctx.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager",
                MODE_PRIVATE);
        if ((prefs != null) &&
                (prefs.contains("STATUS"))) {
            ret = PlaylistStatus.valueOf(prefs.getString("STATUS",
                    PlaylistStatus.UNKNOWN.name()));
        }

        return ret;
    }

    /**
     * Sets the playlist that a following EXPAND or SAVE will use.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves through a new PlaylistCache built from the playlist and broadcasts PLAYLIST_SAVED. A
     * null playlist, a null or empty filename, or an IOException leads to ERROR_SAVING and an
     * error broadcast instead.
     */
    private void savePlaylist(Playlist playlist,
                              String filename) {
        boolean playlistSaved = false;

        if ((playlist != null) &&
                (filename != null) &&
                (!"".equals(filename))) {
            // Needed here because EXPAND with save-after-expanding reaches this method without
            // going through the SAVE action.
            setStatus(PlaylistStatus.SAVING);

            store = new PlaylistCache(playlist);
            if (store != null) {
                try {
                    store.save(this,
                            filename);
                    // Only set after save returns normally, so the final check below knows whether
                    // to report an error.
                    playlistSaved = true;
                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                            filename);
                    sendBroadcast(intent);
                }
                catch(IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // When the filename is null, the error broadcast omits the FILENAME extra.
        if (!playlistSaved) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename,
                    null);
        }
    }

    /**
     * Stores the status in the field and then in the preferences with commit, which writes
     * synchronously, so getStatus sees it as soon as this returns. All callers are on the worker
     * thread, so the blocking write does not hold up the main thread.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager",
                MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS",
                        status.name());
                editor.commit();
            }
        }
    }

    /**
     * Builds the ERROR broadcast from the status field. The filename and playlist id extras are
     * present only when they are non-null, so receivers must not rely on them.
     */
    private void broadcastError(String filename,
                                String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS",
                status.name());
        if (filename != null) {
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                    filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID",
                    playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * These read the stored status, which remains after the service stops, so they show the last
     * status written rather than live activity.
     */
    static boolean isExpanding(ContextWrapper ctx) {
        return (getStatus(ctx) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus curStatus = getStatus(ctx);
        return ((curStatus == PlaylistStatus.LOADING) ||
                (curStatus == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper ctx) {
        PlaylistStatus curStatus = getStatus(ctx);
        return ((curStatus == PlaylistStatus.SAVING) ||
                (curStatus == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled; any other running or pending cache job is marked
        // cancelled as the service shuts down.
        if ((status != PlaylistStatus.SAVING) &&
                (store != null) &&
                ((store.isRunning()) ||
                (store.isPending()))) {
            store.state = CancelState.CANCELLED;
        }
        if ((expander != null) &&
                ((expander.isRunning()) ||
                (expander.isPending()))) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist;
        String playlistId;
        int filesResId;
        int titlesResId;
        int descriptionsResId;
        int trackTypesResId;

        // The worker thread handles queued intents one at a time, so loads, expands and saves in
        // this instance never overlap.
        if ((intent != null)) {
            String action = intent.getAction();
            if ("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");

                // a max age of zero or less accepts the saved playlist regardless of its age;
                // without the extra, a 24-hour window is used.
                long maxAge = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                // A null or empty filename is rejected before any cache is created.
                if ((filename == null) ||
                        ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename,
                            null);
                } else {
                    playlist = loadPlaylist(filename,
                            maxAge);
                    // The cancel test comes after load returns, so a CANCEL during the load turns
                    // a good result into CANCELLED_LOADING. A cancelled expander from an earlier
                    // EXPAND in this instance triggers it as well.
                    if ((cancelled) ||
                            ((store != null) &&
                                    (store.isCancelled())) ||
                            ((expander != null) &&
                                    (expander.isCancelled()))) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename,
                                null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // From here on, EXPAND and SAVE intents act on the loaded
                                // playlist.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                                        filename);
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            // The STATUS extra holds what loadPlaylist left, for example STALE or
                            // NOT_FOUND, so receivers can see why nothing was loaded.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS",
                                    status.name());
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.action.EXPAND".equals(action)) {
                boolean saveAfterExpanding = false;

                setStatus(PlaylistStatus.EXPANDING);

                // Expands whichever playlist is current. When there is none, the status is
                // ERROR_EXPANDING and the error broadcast carries only the status.
                Playlist original = currentPlaylist;
                if (original != null) {
                    playlistId = original.getId();
                    // Each missing resource-id extra defaults to 0, and Resources.getStringArray
                    // throws Resources.NotFoundException for it.
                    filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
                            0);
                    titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
                            0);
                    descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            0);
                    trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            0);
                    String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                    // Only an empty filename stops the flag from being read. A null filename still
                    // reads it, and the save then ends in ERROR_SAVING inside savePlaylist.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                false);
                    }

                    playlist = null;
                    // A cancel already seen skips the build and is reported here with the
                    // original's id; the later check then finds CANCELLED_EXPANDING already set
                    // and sends nothing more.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,
                                original.getId());
                    } else {
                        if (original != null) {
                            Resources res = getResources();
                            if (res != null) {
                                expander = new PlaylistExpander(original.getId(),
                                        original.getTitle());
                                if (expander != null) {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] desc = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);
                                    // The expander takes the original's id and title, then its
                                    // description, author, creation time and tracks, then the
                                    // tracks read from the four resource arrays, in that call
                                    // order, before build.
                                    playlist = expander.setDescription(original.getDescription()).
                                            setAuthor(original.getAuthor()).
                                            setCreated(original.getCreated()).
                                            setTracks(original.getTracks()).
                                            addTracks(files,
                                                    titles,
                                                    desc,
                                                    trackTypes).
                                            build();
                                }
                            }
                        }
                    }
                    // A cancel, on the service or the expander, wins over a built playlist.
                    if ((cancelled) ||
                            ((expander != null) &&
                            (expander.isCancelled()))) {
                        // This check keeps the error broadcast from going out twice when the early
                        // cancel branch has already sent it; a cancel noticed only after the build
                        // is reported here.
                        if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null,
                                    playlistId);
                        }
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The new playlist is stored before the broadcast, so receivers that
                            // call getCurrentPlaylist get the expanded one.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID",
                                    playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Runs after EXPANDED is broadcast, so the status goes on to SAVING and
                        // then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            // saving will be done automatically if requested
                            savePlaylist(playlist,
                                    filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null,
                                playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,
                            null);
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.action.SAVE".equals(action)) {
                // Set before savePlaylist checks its inputs, so with no current playlist or
                // filename the status moves straight to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                playlist = currentPlaylist;
                String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist,
                        filename);
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent,
                              int flags,
                              int startId) {
        // Runs on the main thread before the intent is queued, so CANCEL reaches the store and
        // expander while a job is still running on the worker thread. The intent is still handed
        // to the superclass afterwards.
        if ((intent != null) &&
                ("com.CYNEREN.ABDLHALIMHAFID.Audio115320.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
            cancelled = true;
            if (store != null) {
                store.state = CancelState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service leads to onDestroy, which checks the store and expander again.
            stopSelf();
        }
        return super.onStartCommand(intent,
                flags,
                startId);
    }
}
