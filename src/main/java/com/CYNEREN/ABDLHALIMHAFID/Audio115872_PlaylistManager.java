/*
 * Keeps one playlist in a static field and changes it on request. A load request reads it from a
 * named file through PlaylistCache and keeps it only if the file's timestamp is within a maximum
 * age. An expand request builds a new playlist from the current one plus tracks taken from four
 * string-array resources. A save request writes the current playlist back to a file. Each outcome
 * is sent as a broadcast carrying a file name or playlist id. Failures mostly go out as an ERROR
 * broadcast with the status name, while a load that yields no playlist sends PLAYLIST_NOT_LOADED.
 * The cancelled flag, the two task fields and the status field are read and written from both the
 * main thread and the worker thread.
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
 * Runs load, expand and save requests one at a time on the IntentService worker thread. Cancel
 * requests are handled on the main thread. Each status change is written to preferences so other
 * components can poll it through getStatus.
 */
public class Audio115872_PlaylistManager extends IntentService {
    /**
     * Task doing the current file load or save. loadPlaylist and savePlaylist each replace it, and
     * onStartCommand and onDestroy read it on the main thread to cancel it, hence volatile.
     */
    private volatile PlaylistCache playlistFile;
    /**
     * Builder of the most recent expansion. It stays set after that expansion ends, so a later
     * load request still consults its isCancelled result.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Last status given to setStatus. broadcastError and the PLAYLIST_NOT_LOADED broadcast read
     * it, so it must be set before those are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so the playlist outlives a single service instance, and outside callers reach it
     * through getCurrentPlaylist and setCurrentPlaylist. Load and expand replace it; save reads
     * it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Set only by a cancel request in onStartCommand. The worker thread checks it after a load and
     * both before and after an expansion.
     */
    private volatile boolean cancelled;

    /**
     * Returns the status last persisted by setStatus, or UNKNOWN when nothing has been stored yet.
     * Enum.valueOf throws for a name that is not a PlaylistStatus constant, and setStatus stores
     * only name() values.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences statusPrefs = cw.getSharedPreferences("com.example.player.Audio115872.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPrefs != null) {
            if (statusPrefs.contains("STATUS")) {
                result = PlaylistStatus.valueOf(statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return result;
    }

    /**
     * True while a load or an expansion is in progress, judged only by the last persisted status.
     * Finished states such as FRESH or EXPANDED count as idle.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);

        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * An autosaving expansion moves from EXPANDING to EXPANDED and then to SAVING, so this returns
     * false for the short time between the two.
     */
    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);

        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper cw) {
        return (getStatus(cw) == PlaylistStatus.EXPANDING);
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audio115872_PlaylistManager() { super("Audio115872_PlaylistManager"); }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While status is SAVING the file task is left alone, so a write in progress is not marked
        // cancelled. The expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isRunning() || playlistFile.isPending()) {
                    // Still busy; try to cancel.
                    playlistFile.state = CancelState.CANCELLED;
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
            // Runs on the main thread before the intent is queued, so the flags reach the task the
            // worker is running now instead of waiting behind it.
            if (Audio115872_PlaylistManager.CANCEL_ACTION.equals(action)) {
                // Cancellations can happen during load, expand, or save operations, so handle
                // them before anything else.
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = CancelState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf asks the service to stop, after which onDestroy cancels any task still
                // running or pending.
                stopSelf();
            }
        }

        // Every intent, a cancel included, is still handed to IntentService, which queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Status goes to LOADING, then loadPlaylist sets FRESH, STALE, NOT_FOUND or
            // ERROR_LOADING, and any cancel overrides that with CANCELLED_LOADING.
            if (Audio115872_PlaylistManager.LOAD_ACTION.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                // Maximum age in milliseconds, 86400000 (24 hours) when the extra is absent. Zero
                // or less turns the age check off in loadPlaylist.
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
                        // With no cancel, a null result means the file was missing, stale or
                        // unreadable. Receivers tell which from the STATUS extra of the NOT_LOADED
                        // broadcast.
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist is replaced before sending, so a receiver
                                // that calls getCurrentPlaylist sees the loaded one.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
            } else if (Audio115872_PlaylistManager.EXPAND_ACTION.equals((action))) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;

                final Playlist source = currentPlaylist;
                String srcPlaylistId = null;
                if (source != null) {
                    srcPlaylistId = source.getId();
                    // The four ids name string-array resources. The 0 default is not a valid
                    // resource id, and Resources.getStringArray throws NotFoundException for an id
                    // it cannot find.
                    final int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                    // A missing filename extra is null, which passes this test; savePlaylist then
                    // reports ERROR_SAVING. An empty name turns autosave off.
                    final boolean autosave = (!"".equals(filename) &&
                            intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    // If the service was cancelled, don't start the expansion.
                    if (cancelled) {
                        // The cancellation is reported below, once.
                    } else {
                        if (source != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // The builder starts from the source's id and name. The source
                                // description and tracks are passed in before the resource arrays.
                                expander = new PlaylistBuilder(this, source.getId(), source.getName());
                                if (expander != null) {
                                    final String[] files = res.getStringArray(filesResId);
                                    final String[] titles = res.getStringArray(titlesResId);
                                    final String[] descriptions = res.getStringArray(descriptionsResId);
                                    final String[] trackTypes = res.getStringArray(trackTypesResId);
                                    playlist = expander.setDescription(source.getDescription())
                                            .addTracks(source.getTracks())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }

                    // Checked after build, because a cancel can arrive on the main thread while
                    // the build runs.
                    if (cancelled || (expander != null && expander.isCancelled())) {
                        // If the expansion was cancelled, don't post an expanded notification.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, srcPlaylistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // Saving moves the status to SAVING and then to SAVED or ERROR_SAVING, so
                        // EXPANDED is visible to getStatus only briefly.
                        if (autosave) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, srcPlaylistId);
                    }
                } else {
                    // Reached only without a current playlist, so srcPlaylistId is still null and
                    // the ERROR broadcast has no playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, srcPlaylistId);
                }
            } else if (Audio115872_PlaylistManager.SAVE_ACTION.equals(action)) {
                // savePlaylist sets SAVING again when it proceeds. It sets ERROR_SAVING when there
                // is no current playlist or no filename.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(
                        currentPlaylist,
                        intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME")
                );
            } else {
                // Cancel requests are already handled in onStartCommand.
                if (Audio115872_PlaylistManager.CANCEL_ACTION.equals(action)) {
                }
            }
        }
    }

    /**
     * Returns the playlist only when the file loads, is neither cancelled nor failed, and is
     * fresh. Every other path returns null and leaves the reason in status.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist result = null;

        playlistFile = new PlaylistCache();
        if (playlistFile != null) {
            try {
                // Taken before load, so time spent reading does not count toward the file's age.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // A cancelled load returns null without changing status, and the caller then sees
                // isCancelled and reports CANCELLED_LOADING.
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    long age = now - playlistFile.timestamp;
                    // With maxAge 86400000 and a file stamped 90000000 ms before now, age 90000000
                    // exceeds the limit, so the status is STALE and null is returned. A timestamp
                    // ahead of now gives a negative age and is stale too.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before its superclass IOException, so a missing
                // file gets NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Rejects a null playlist or a null or empty filename with ERROR_SAVING. Otherwise it writes
     * through a new PlaylistCache, stored in playlistFile so a cancel request can reach it.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistCache(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    // SAVED is set before the broadcast, so a receiver polling getStatus sees the
                    // final state.
                    setStatus(PlaylistStatus.SAVED);

                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
     * The STATUS extra comes from the status field, so callers set the failure status first. Load
     * and save errors pass a file name, and expand errors pass a playlist id; null values are left
     * out.
     */
    private void broadcastError(String fileName, String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.ERROR");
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
        // The field is updated first so broadcasts use the new value. commit writes synchronously
        // on the worker thread before getStatus callers can see it.
        this.status = status;

        // Same preferences file and STATUS key that getStatus reads.
        SharedPreferences statusPrefs = getSharedPreferences("com.example.player.Audio115872.PlaylistManager", Context.MODE_PRIVATE);
        if (statusPrefs != null) {
            SharedPreferences.Editor prefsEditor = statusPrefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Action names matched in onStartCommand and onHandleIntent. An intent with any other action
     * does nothing.
     */
    private static final String LOAD_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.LOAD";
    private static final String SAVE_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.SAVE";
    private static final String EXPAND_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.EXPAND";
    private static final String CANCEL_ACTION =
            "com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.CANCEL";
}
