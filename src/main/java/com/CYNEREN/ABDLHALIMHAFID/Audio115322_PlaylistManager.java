/*
 * Handles playlist requests one at a time on the IntentService worker thread, picked by the
 * intent's action, and reports each result by broadcast. LOAD reads a cached playlist through
 * PlaylistCache and refuses it when too old. EXPAND rebuilds the current playlist with
 * PlaylistBuilder from four string-array resources and may save it afterwards. SAVE writes the
 * current playlist. The static currentPlaylist links requests: LOAD and EXPAND replace it, and
 * EXPAND and SAVE read it. Each step records a PlaylistStatus in a field and in private
 * preferences for the static queries, and CANCEL is handled in onStartCommand instead of the
 * queue.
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

/** @noinspection WeakerAccess*/
public class Audio115322_PlaylistManager  extends IntentService {
    /**
     * Actions use this class's own prefix; onHandleIntent matches them with equals, and an intent
     * with any other action goes through every branch doing nothing.
     */
    private static final String ACTION_CANCEL = "com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.CANCEL";
    private static final String ACTION_LOAD   = "com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.SAVE";

    /**
     * Status is kept in this private preferences file so other components can poll it through
     * getStatus without binding to the service.
     */
    private static final String SHARED_PREF_ID = "com.example.audioplayer.Audio115322.PlaylistManager";
    private static final String SHARED_PREF_STATUS = "STATUS";

    /**
     * Each broadcast action is this prefix plus a suffix and also carries CATEGORY_DEFAULT, so
     * receivers must filter on the full string with that category.
     */
    private static final String BROADCAST_ID = "com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast";
    private static final String BROADCAST_ACTION_PLAYLIST_LOADED = BROADCAST_ID + ".PLAYLIST_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = BROADCAST_ID + ".PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = BROADCAST_ID + ".PLAYLIST_EXPANDED";
    private static final String BROADCAST_ACTION_PLAYLIST_SAVED = BROADCAST_ID + ".PLAYLIST_SAVED";
    private static final String BROADCAST_ACTION_ERROR = BROADCAST_ID + ".ERROR";

    /**
     * The extra keys use a prefix without the class-specific part, so callers pass the file, age
     * limit, status, playlist ID and resource IDs under these same keys.
     */
    private static final String EXTRA_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager";
    private static final String EXTRA_PARAM_FILE_NAME       = EXTRA_ID + ".extra.FILENAME";
    private static final String EXTRA_PARAM_MAX_AGE_MILLSEC = EXTRA_ID + ".extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PARAM_STATUS     = EXTRA_ID + ".extra.STATUS";
    private static final String EXTRA_PARAM_PLAYLIST_ID = EXTRA_ID + ".extra.PLAYLIST_ID";
    private static final String EXTRA_PARAM_FILES_RES_ID = EXTRA_ID + ".extra.FILES_RES_ID";
    private static final String EXTRA_PARAM_TITLES_RES_ID = EXTRA_ID + ".extra.TITLES_RES_ID";
    private static final String EXTRA_PARAM_DESCRIPTIONS_RES_ID = EXTRA_ID + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_PARAM_TRACK_TYPES_RES_ID = EXTRA_ID + ".extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PARAM_SAVE_AFTER_EXPANDING = EXTRA_ID + ".extra.SAVE_AFTER_EXPANDING";

    /**
     * Written on the worker thread and read from onStartCommand and onDestroy on the main thread,
     * hence volatile, so a cancel reaches the object doing the current work.
     */
    private volatile PlaylistCache playlistFile;
    private volatile PlaylistBuilder playlistExpander;
    /**
     * Set only by a CANCEL intent and never cleared here, so once set every LOAD on this instance
     * reports CANCELLED_LOADING and every EXPAND stops before building.
     */
    private volatile boolean cancelRequested;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it survives each service instance; it is null until a LOAD succeeds or
     * setCurrentPlaylist supplies one.
     */
    private static Playlist currentPlaylist = null;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audio115322_PlaylistManager() { super("Audio115322_PlaylistManager"); }

    static Playlist getCurrentPlaylist() { return(currentPlaylist); }

    /**
     * Returns the playlist only when the load ends neither cancelled nor failed and its age passes
     * the limit. STALE, NOT_FOUND and ERROR_LOADING set their own status, while a cancelled or
     * failed load returns null leaving the status alone. Example: limit 86,400,000 and timestamp
     * 90,000,000 below now gives age 90,000,000, above the limit, so STALE and null.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeSeconds) {
        Playlist loadedPlaylist = null;
        playlistFile = new PlaylistCache();
        if (playlistFile != null) {
            try {
                // now is taken before load, so time spent reading the file is not added to the
                // age.
                long now = System.currentTimeMillis();
                playlistFile.load( this, fileName );
                if (!(playlistFile.isCancelled() || playlistFile.hasFailed())) {
                    long ageSeconds = now - playlistFile.timestamp;
                    // A negative age, from a timestamp later than now, is also stale; a limit of
                    // zero or less disables the check.
                    if ( maxAgeSeconds > 0 && (ageSeconds < 0 || ageSeconds > maxAgeSeconds) ) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        loadedPlaylist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException extends IOException, so it must be caught first to yield
                // NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch ( IOException e ) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return (loadedPlaylist);
    }

    /**
     * Reads the stored copy, not the field, so any component with a context can ask, and the
     * answer outlives the service; it is UNKNOWN when nothing is stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_ID, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String statusName = sharedPreferences.contains(SHARED_PREF_STATUS) ?
                                sharedPreferences.getString(SHARED_PREF_STATUS,PlaylistStatus.UNKNOWN.name()) :
                                PlaylistStatus.UNKNOWN.name();
            // valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
            // constant; setStatus stores only name() values.
            result = PlaylistStatus.valueOf(statusName);
        }

        return(result);
    }

    static void setCurrentPlaylist(Playlist p) { currentPlaylist = p; }

    /**
     * Only success returns early, after SAVED and a PLAYLIST_SAVED broadcast carrying the file
     * name. A null playlist, a null or empty name, or an IOException from save all reach
     * ERROR_SAVING.
     */
    private void savePlaylist(final Playlist playlistToSave, final String fileName) {
        if (playlistToSave != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // The new cache replaces playlistFile, so a CANCEL arriving during the write marks
            // this save object.
            playlistFile = new PlaylistCache(playlistToSave);
            if (playlistFile != null) {
                try {
                    playlistFile.save( this, fileName );
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_PARAM_FILE_NAME, fileName);
                    sendBroadcast(broadcastIntent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Status is set first because the error intent copies the status field.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Keeps the field and the stored copy in step. commit writes synchronously, so getStatus sees
     * the new value once this returns.
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field serves broadcastError and onDestroy on this instance; the stored copy serves
        // the static queries.
        status = newStatus;

        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF_ID, MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(SHARED_PREF_STATUS, newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Only non-null identifiers are added, so receivers must treat the file name and playlist ID
     * extras as optional.
     */
    private void broadcastError(String fileName, String playlistID) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ACTION_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_PARAM_STATUS, status.name());
        if (fileName != null) broadcastIntent.putExtra(EXTRA_PARAM_FILE_NAME, fileName);
        if (playlistID != null) broadcastIntent.putExtra(EXTRA_PARAM_PLAYLIST_ID, playlistID);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Built on getStatus, so once the service stops these still report the last stored status.
     */
    static boolean isExpanding(ContextWrapper context) { return(getStatus(context) == PlaylistStatus.EXPANDING); }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return(status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return(status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() { super.onCreate(); }

    /**
     * In SAVING status a pending or running cache is left alone, so the write is not marked
     * cancelled; in any other status cache and builder work in progress is cancelled.
     */
    @Override
    public void onDestroy() {
        if(status != PlaylistStatus.SAVING) {
            if ( playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning()) ) playlistFile.state = CancelState.CANCELLED;
        }

        if ( playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()) ) playlistExpander.cancel();

        super.onDestroy();
    }

    /**
     * Runs on the worker thread one queued intent at a time, so LOAD, EXPAND and SAVE never
     * overlap on one instance. Each marks its start in the status and ends with one broadcast,
     * except an expand with auto-save, which sends EXPANDED followed by the save's own broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_PARAM_FILE_NAME);
                // The default 24*60*60*1000 is 86,400,000, one day when the age is in milliseconds
                // like now.
                final long maxAgeSeconds = intent.getLongExtra(EXTRA_PARAM_MAX_AGE_MILLSEC, 24L*60L*60L*1000L);
                if (fileName != null && !"".equals(fileName)) {
                    Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeSeconds);
                    // Checked after the load returns, so a CANCEL that came mid-load wins even
                    // over a playlist that loaded, and currentPlaylist is kept.
                    boolean actionCancelled = cancelRequested ||
                            (playlistFile != null && playlistFile.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled());
                    if(actionCancelled) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                    else {
                        if (loadedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Only an uncancelled, successful load replaces the shared playlist;
                            // NOT_LOADED keeps the previous one.
                            currentPlaylist = loadedPlaylist;

                            broadcastIntent.putExtra(EXTRA_PARAM_FILE_NAME, fileName);
                            sendBroadcast(broadcastIntent);
                        }
                        else {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status tells receivers why nothing loaded, such as STALE or
                            // NOT_FOUND.
                            broadcastIntent.putExtra(EXTRA_PARAM_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_PARAM_FILE_NAME, fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // With no shared playlist the request ends as ERROR_EXPANDING with no IDs in the
                // broadcast.
                Playlist playlistToExpand = currentPlaylist;
                if (playlistToExpand != null) {
                    Playlist expandedPlaylist = null;

                    // Read before building, so the cancel and error broadcasts name the playlist
                    // that was requested.
                    String playlistID = playlistToExpand.getId();

                    // A missing extra leaves 0, not a valid resource ID, so getStringArray throws
                    // Resources.NotFoundException; all four IDs must be given.
                    final int filesResID = intent.getIntExtra(EXTRA_PARAM_FILES_RES_ID, 0);
                    final int titlesResID = intent.getIntExtra(EXTRA_PARAM_TITLES_RES_ID, 0);
                    final int descriptionsResID = intent.getIntExtra(EXTRA_PARAM_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResID = intent.getIntExtra(EXTRA_PARAM_TRACK_TYPES_RES_ID, 0);
                    // !"".equals is true for a null extra, so a missing name with the flag set
                    // still requests a save, which savePlaylist ends as ERROR_SAVING.
                    final boolean autoSaveAfterExpand = !"".equals(intent.getStringExtra(EXTRA_PARAM_FILE_NAME)) &&
                                                        intent.getBooleanExtra(EXTRA_PARAM_SAVE_AFTER_EXPANDING, false);
                    final String autoSaveFileName = intent.getStringExtra(EXTRA_PARAM_FILE_NAME);

                    // A cancel already requested stops here, before resources are read or a
                    // builder made.
                    if(cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.getId());
                        return;
                    }
                    else if (playlistToExpand != null) {
                        Resources resources = getResources();
                        if(resources != null) {
                            // Stored in playlistExpander before building, so a CANCEL during the
                            // build can reach it; it gets the original ID, name and description
                            // plus the four arrays.
                            playlistExpander = new PlaylistBuilder( this, playlistToExpand.getId(), playlistToExpand.getName() );
                            if(playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResID);
                                String[] titles = resources.getStringArray(titlesResID);
                                String[] descriptions = resources.getStringArray(descriptionsResID);
                                String[] trackTypes = resources.getStringArray(trackTypesResID);

                                expandedPlaylist = playlistExpander.setDescription( playlistToExpand.getDescription() )
                                        .addTracks( files, titles, descriptions, trackTypes )
                                        .build();
                            }
                        }
                    }

                    // A builder cancelled during the build gives CANCELLED_EXPANDING whatever
                    // build returned, and the shared playlist stays unchanged.
                    boolean actionCancelled = playlistExpander != null && playlistExpander.isCancelled();
                    if(actionCancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                    else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before sendBroadcast, so a receiver calling
                            // getCurrentPlaylist gets the expanded playlist.
                            currentPlaylist = expandedPlaylist;

                            broadcastIntent.putExtra(EXTRA_PARAM_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // Auto-save moves the stored status on to SAVING, then SAVED or
                        // ERROR_SAVING, so EXPANDED is not left stored.
                        if(autoSaveAfterExpand) {
                            savePlaylist(expandedPlaylist, autoSaveFileName);
                        }
                    }
                    else {
                        // Reached when build returned null without a cancel, or when no resources
                        // were available.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again and makes every check, so a missing shared
                // playlist or file name ends as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String fileName = intent.getStringExtra(EXTRA_PARAM_FILE_NAME);
                savePlaylist(currentPlaylist, fileName);
            } else if (ACTION_CANCEL.equals(action)) {
            }
        }
    }

    /**
     * Runs on the main thread before the intent joins the worker queue, so CANCEL acts at once
     * even during a long load or expand; the intent is then passed to IntentService as usual.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            if(ACTION_CANCEL.equals(intent.getAction())) {
                cancelRequested = true;
                // Marking the cache and builder lets a running load or build notice the cancel;
                // the flag covers the checks made after they return.
                if(playlistFile != null) playlistFile.state = CancelState.CANCELLED;
                if(playlistExpander != null) playlistExpander.cancel();
                // stopSelf with no start ID stops the service whatever intents are still queued.
                this.stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
