/*
 * Holds one playlist in a static field and changes it on request, one request at a time on the
 * IntentService worker thread. A load request reads the playlist from a named file through
 * PlaylistStore and keeps it only if its timestamp is within a maximum age. An expand request
 * builds a new playlist from the current one plus tracks from four string-array resources, and can
 * save it afterwards. A save request writes the current playlist to a file. Each outcome is
 * persisted to preferences, where readStatus finds it, and announced by broadcast. A cancel
 * intent, seen first on the main thread, sets a flag and cancels the store and builder tasks.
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
 * <p>An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio115873_PlaylistManager extends IntentService {
    /**
     * File task for the current load or save. loadPlaylist and savePlaylist replace it, and
     * onStartCommand and onDestroy read it on the main thread, hence volatile.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Builder of the most recent expansion. It stays set afterwards, so a later load request still
     * checks its isCancelled result.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Last status given to setStatus. broadcastError and the NOT_LOADED broadcast put its name in
     * their STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so callers outside the service and later service instances share it through
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Set only by a cancel request on the main thread. The worker thread checks it after a load
     * and before an expansion.
     */
    private volatile boolean cancelled;

    /**
     * Returns UNKNOWN until setStatus has stored a value. Enum.valueOf throws for a name that is
     * not a PlaylistStatus constant, and setStatus stores only name() values.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences statusPrefs = cw.getSharedPreferences("com.example.player.Audio115873.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPrefs != null) {
            if (statusPrefs.contains("STATUS")) {
                result = PlaylistStatus.valueOf(statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return result;
    }

    /**
     * Judged only by the last persisted status. Finished states such as FRESH or EXPANDED count as
     * idle.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);

        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * An autosaving expansion passes through EXPANDED before SAVING, so this is briefly false
     * between the two.
     */
    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);

        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper cw) {
        return (readStatus(cw) == PlaylistStatus.EXPANDING);
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

    public Audio115873_PlaylistManager() { super("Audio115873_PlaylistManager"); }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While status is SAVING the store task is not marked cancelled, so a write in progress
        // can finish. The builder is cancelled regardless.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isRunning() || playlistFile.isPending()) {
                    // Still busy; try to cancel.
                    playlistFile.state = TaskState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isRunning()|| expander.isPending()) {
                // Still busy; try to cancel.
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Handled here on the main thread, before queueing, so the flags reach a task the
            // worker is already running.
            if (Audio115873_PlaylistManager.CANCEL_ACTION.equals(action)) {
                // Cancellations can happen during load, expand, or save operations, so handle
                // them before anything else.
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf asks the service to stop, after which onDestroy cancels any task still
                // running or pending.
                stopSelf();
            }
        }

        // The cancel intent is still queued for onHandleIntent, where it matches no branch that
        // acts.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Status moves from LOADING to whatever loadPlaylist sets, and any cancel replaces
            // that with CANCELLED_LOADING.
            if (Audio115873_PlaylistManager.LOAD_ACTION.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                // Milliseconds; defaults to 86400000 (24 hours). Zero or less turns the age check
                // off.
                final long maxAge = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L );
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    final Playlist playlist = loadPlaylist(fileName, maxAge);

                    // If the service, the load or an expansion was cancelled, report a
                    // cancellation instead of the result.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else {
                        // With no cancel, a null result means missing, stale or unreadable, and
                        // the NOT_LOADED broadcast's STATUS extra says which.
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replaced before sending, so a receiver calling
                                // getCurrentPlaylist gets the loaded playlist.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
            } else if (Audio115873_PlaylistManager.EXPAND_ACTION.equals((action))) {
                // Without a current playlist the request ends with ERROR_EXPANDING and an ERROR
                // broadcast with no playlist id.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;

                final Playlist source = currentPlaylist;
                String srcPlaylistId = null;
                if (source != null) {
                    srcPlaylistId = source.getId();
                    // All four ids must name string-array resources. The 0 default names none, and
                    // Resources.getStringArray throws NotFoundException for an id it cannot find.
                    final int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test; savePlaylist then reports ERROR_SAVING. An
                    // empty name disables autosave.
                    final boolean autosave = (!"".equals(filename) &&
                            intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    // If the service was cancelled, don't start the expansion.
                    if (cancelled) {
                        // source is non-null in this branch, so its id goes straight into the
                        // broadcast.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, source.getId());
                        // Returning skips the result checks below, so a cancel seen here is
                        // reported only once.
                        return;
                    } else {
                        if (source != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // Starts from the source's id and name. Description, category,
                                // tracks and options are copied from the source before the
                                // resource arrays are added.
                                expander = new PlaylistBuilder(source.getId(), source.getName());
                                if (expander != null) {
                                    final String[] files = res.getStringArray(filesResId);
                                    final String[] titles = res.getStringArray(titlesResId);
                                    final String[] descriptions = res.getStringArray(descriptionsResId);
                                    final String[] trackTypes = res.getStringArray(trackTypesResId);
                                    playlist = expander.setDescription(source.getDescription())
                                            .setCategory(source.getCategory())
                                            .addTracks(source.getTracks())
                                            .setOptions(source.getOptions())
                                            .addResourceTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }

                    // A cancel seen before the build has already returned above, so only the
                    // builder's own flag is checked here.
                    if (expander != null && expander.isCancelled()) {
                        // If the expansion was cancelled, don't post an expanded notification.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, srcPlaylistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, so receivers read the expanded
                            // playlist.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Saving moves the status on to SAVING and then to SAVED or ERROR_SAVING.
                        if (autosave) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, srcPlaylistId);
                    }
                } else {
                    // No current playlist, so srcPlaylistId is still null.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, srcPlaylistId);
                }
            } else if (Audio115873_PlaylistManager.SAVE_ACTION.equals(action)) {
                // savePlaylist repeats SAVING when it proceeds, or sets ERROR_SAVING for a null
                // current playlist or a missing filename.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(
                        currentPlaylist,
                        intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME")
                );
            } else {
                // Cancel requests are already handled in onStartCommand.
                if (Audio115873_PlaylistManager.CANCEL_ACTION.equals(action)) {
                }
            }
        }
    }

    /**
     * Returns a playlist only for a completed, uncancelled, fresh load. Otherwise it returns null
     * with the reason left in status.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist result = null;

        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // Read before load, so reading time is not counted in the age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // A cancelled load returns null with status unchanged, and the caller reports
                // CANCELLED_LOADING.
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    long age = now - playlistFile.timestamp;
                    // Example: maxAge 86400000 and a file stamped 90000000 ms ago gives age
                    // 90000000, which is over the limit, so the result is STALE and null. A future
                    // timestamp makes age negative and is also stale.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistFile.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // Caught ahead of IOException, its superclass, so a missing file is NOT_FOUND
                // instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING. Otherwise the write goes
     * through a new PlaylistStore kept in playlistFile, where a cancel request can reach it.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    // Set before the broadcast, so a receiver polling readStatus sees SAVED.
                    setStatus(PlaylistStatus.SAVED);

                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * STATUS comes from the status field, so callers set the failure status first. Extras for a
     * null fileName or playlistId are left out.
     */
    private void broadcastError(String fileName, String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null) {
            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    private void setStatus(PlaylistStatus status) {
        // Set before the preferences write so the broadcasts that follow read the new value.
        // commit writes synchronously, so readStatus sees the change once this returns.
        this.status = status;

        SharedPreferences statusPrefs = getSharedPreferences("com.example.player.Audio115873.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPrefs != null) {
            SharedPreferences.Editor prefsEditor = statusPrefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Actions matched by onStartCommand and onHandleIntent. An intent with any other action does
     * nothing.
     */
    private static final String LOAD_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.action.LOAD";
    private static final String SAVE_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.action.SAVE";
    private static final String EXPAND_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.action.EXPAND";
    private static final String CANCEL_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115873.PlaylistManager.action.CANCEL";
}
