/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and records each step's status in private shared preferences. Other components read that status
 * through the static helpers and learn results from broadcasts. A load reads a cached playlist
 * file, rejects it when it is older than a maximum age, and publishes it in the static current
 * playlist. An expand builds a new playlist from the current one plus tracks listed in
 * string-array resources, publishes it and can then save it. Cancel requests are handled in
 * onStartCommand before they reach the queue.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio115878_PlaylistManager extends IntentService {
  // Static reference to current playlist
  private static Playlist currentPlaylist;

  // Fields
  private volatile PlaylistCache fileStore;
  /**
   * Kept in a field so onStartCommand and onDestroy, on the main thread, can cancel a build that
   * onHandleIntent is running on the worker thread.
   */
  private volatile PlaylistBuilder expander;
  /**
   * Once set by a cancel request it stays true for this instance, so later load and expand
   * requests handled by it also report cancellation.
   */
  private volatile boolean cancelled;
  /**
   * Mirrors the last setStatus value; error and not-loaded broadcasts copy it into EXTRA_STATUS.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  private static final String ACTION_LOAD_PLAYLIST = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.LOAD";
  private static final String ACTION_EXPAND_PLAYLIST = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.EXPAND";
  private static final String ACTION_SAVE_PLAYLIST = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.SAVE";
  private static final String ACTION_CANCEL_PLAYLIST = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.CANCEL";

  private static final String PLAYLIST_BROADCAST_FILTER = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_LOADED";
  private static final String SAVED_BROADCAST_FILTER = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_SAVED";
  private static final String NOT_LOADED_BROADCAST_FILTER = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  private static final String EXPANDED_BROADCAST_FILTER = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  private static final String ERROR_BROADCAST_FILTER = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.ERROR";

  private static final String EXTRA_FILENAME = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_STATUS = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS";
  private static final String EXTRA_PLAYLIST_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_MAX_PLAYLIST_AGE = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS";
  private static final String EXTRA_FILES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCR_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * Default maximum playlist age: 24 * 60 * 60 * 1000 = 86400000 ms.
   */
  private static final long TWENTY_FOUR_HOURS = 86400000L;

  /**
   * Preference file and key under which setStatus persists the status name for getStatus to read.
   */
  private static final String PREFS_NAME = "com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager";
  private static final String PREFS_TAG = "STATUS";

  // Constructors
  public Audio115878_PlaylistManager() {
    super("Audio115878_PlaylistManager");
  }

  // Getters/Setters
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  // Local class methods
  private Playlist loadPlaylist(String playlistFilename, long maxPlaylistAge) {
    // Returns a playlist only when the cache loads and is fresh; otherwise returns null with
    // status STALE, NOT_FOUND or ERROR_LOADING, or leaves it at LOADING when the cache reports
    // cancelled or failed. A new cache replaces the field on each call, so a cancel reaches the
    // current one.
    fileStore = new PlaylistCache();
    Playlist loadedPlaylist = null;
    if (fileStore != null) {
      try {
        // Captured before loading, so the age is measured from the start of the request.
        long now = (new java.util.Date()).getTime();
        fileStore.load(this, playlistFilename);
        if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
          // The playlist loaded
          final boolean useMaxAge = maxPlaylistAge > 0;
          // For example, with maxPlaylistAge 86400000, an age of 90000000 is too old and a
          // timestamp 1000 ms in the future gives -1000; both mark STALE. A maxPlaylistAge of zero
          // or less skips the check.
          final long planelistAge = now - fileStore.timestamp;
          if (useMaxAge && (planelistAge < 0 || planelistAge > maxPlaylistAge)) {
            // The playlist loaded, but was too old
            setStatus(PlaylistStatus.STALE);
          } else {
            // The playlist was loaded and is fresh
            loadedPlaylist = fileStore.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      } catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return loadedPlaylist;
  }

  /**
   * Reads the persisted status, so it works from any context even when the service is not running.
   * It returns UNKNOWN when the key is absent, and valueOf throws if the stored text is not an
   * enum constant name.
   */
  static PlaylistStatus getStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, ContextWrapper.MODE_PRIVATE);
    if (prefs != null && prefs.contains(PREFS_TAG)) {
      status = PlaylistStatus.valueOf(prefs.getString(PREFS_TAG, PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  /**
   * A null playlist, or a null or empty filename, gives ERROR_SAVING plus an error broadcast. A
   * successful write gives SAVED plus a saved broadcast carrying the filename.
   */
  private void savePlaylist(Playlist playlist, String playlistFilename) {
    if (playlist == null || playlistFilename == null || "".equals(playlistFilename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(playlistFilename, null);
      return;
    }

    setStatus(PlaylistStatus.SAVING);

    // Stored in the field, where onDestroy checks it; onDestroy leaves the cache alone while the
    // status is SAVING, so a save is allowed to finish.
    fileStore = new PlaylistCache(playlist);
    if (fileStore == null) {
      return;
    }
    try {
      fileStore.save(this, playlistFilename);
      setStatus(PlaylistStatus.SAVED);

      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction(SAVED_BROADCAST_FILTER);
      broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
      broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
      this.sendBroadcast(broadcastIntent);

    } catch (IOException e) {
      e.printStackTrace();
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(playlistFilename, null);
    }
  }

  /**
   * Must run before broadcastError, which reads the status field into the broadcast.
   */
  private void setStatus(PlaylistStatus status) {
    this.status = status;
    SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, ContextWrapper.MODE_PRIVATE);
    if (prefs != null) {
      SharedPreferences.Editor edit = prefs.edit();
      if (edit != null) {
        edit.putString(PREFS_TAG, status.name());
        // commit() writes synchronously, so a getStatus call made right after this returns
        // already sees the new value.
        edit.commit();
      }
    }
  }

  /**
   * Sends the current status so receivers can tell which stage failed. The filename and id are
   * added only when non-null.
   */
  private void broadcastError(String filename, String playlistID) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction(ERROR_BROADCAST_FILTER);
    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
    if (filename != null) {
      broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    }
    if (playlistID != null) {
      broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
    }
    this.sendBroadcast(broadcastIntent);
  }

  /**
   * The status checks read the persisted value rather than the field, so callers outside the
   * service see the latest committed state.
   */
  static boolean isExpanding(ContextWrapper context) {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  static boolean isLoadingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = getStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // Cancels an unfinished load but never interrupts a save in progress. The builder is cancelled
    // whenever it is still pending or running.
    if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
      fileStore.state = CancelState.CANCELLED;
    }
    if (expander != null && (expander.isPending() || expander.isRunning())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Retrieve the action of the given intent parameter.
    if (intent != null) {
      final String action = intent.getAction();

      if (ACTION_LOAD_PLAYLIST.equals(action)) {
        setStatus(PlaylistStatus.LOADING);
        final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
        // Falls back to 24 hours when the extra is absent.
        long maxPlaylistAge = intent.getLongExtra(EXTRA_MAX_PLAYLIST_AGE, TWENTY_FOUR_HOURS);

        if (playlistFilename != null && !"".equals(playlistFilename)) {
          Playlist loadedPlaylist = loadPlaylist(playlistFilename, maxPlaylistAge);

          // Cancellation is tested first, so a cancelled load reports CANCELLED_LOADING even
          // though loadPlaylist also returned null. A cancelled builder from an earlier expand on
          // this instance counts too.
          if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(playlistFilename, null);

          } else if (loadedPlaylist == null) {
            // The status sent here tells receivers why no playlist came back: STALE, NOT_FOUND,
            // ERROR_LOADING or still LOADING.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(NOT_LOADED_BROADCAST_FILTER);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
            broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
            this.sendBroadcast(broadcastIntent);

          } else {
            if (loadedPlaylist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction(PLAYLIST_BROADCAST_FILTER);
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // Published before the broadcast, so receivers calling getCurrentPlaylist get the
              // new playlist; the status stays FRESH.
              currentPlaylist = loadedPlaylist;
              broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
              this.sendBroadcast(broadcastIntent);
            }
          }
        } else {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(playlistFilename, null);
        }

      } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);

        // A snapshot, so a setCurrentPlaylist call during the build does not change the playlist
        // being expanded.
        final Playlist playlistToExpand = currentPlaylist;
        if (playlistToExpand != null) {
          final String playlistToExpandID = playlistToExpand.getId();

          // Each id must name a string-array resource; the four arrays are read in parallel as one
          // track per index.
          final int paramFilesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          final int paramTitlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          final int paramDescriptionsResID = intent.getIntExtra(EXTRA_DESCR_RES_ID, 0);
          final int paramTrackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
          final String filenameToSaveAs = intent.getStringExtra(EXTRA_FILENAME);

          // A null filename passes this test; with the flag set, savePlaylist then reports
          // ERROR_SAVING.
          boolean saveAfterExpanding = !"".equals(filenameToSaveAs)
              && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

          // Note: expander is a field so it can be cancelled
          Playlist expandedPlaylist = null;
          // Returns before building, so no EXPANDED broadcast or save happens.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistToExpand.getId());
            return;

          } else if (playlistToExpand != null) {
            Resources retrievedResources = this.getResources();
            if (retrievedResources != null) {
              expander = new PlaylistBuilder(this, playlistToExpand.getId(), playlistToExpand.getName());
              if (expander != null) {
                // Use expander to do the work...
                String[] expandedXMLcodes = retrievedResources.getStringArray(paramFilesResID);
                String[] expandedTitles = retrievedResources.getStringArray(paramTitlesResID);
                String[] expandedDesc = retrievedResources.getStringArray(paramDescriptionsResID);
                String[] expandedTrackTypes = retrievedResources.getStringArray(paramTrackTypesResID);

                // Keeps the existing tracks first, then appends the tracks from the resources.
                expandedPlaylist = expander
                    .setSource(playlistToExpand.getSource())
                    .addTracks(playlistToExpand.getTracks())
                    .addTracks(expandedXMLcodes, expandedTitles, expandedDesc, expandedTrackTypes)
                    .build();
              }
            }
          }

          // Checked before the null test, so a cancelled build reports CANCELLED_EXPANDING rather
          // than ERROR_EXPANDING.
          if (expander != null && expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistToExpandID);

          } else if (expandedPlaylist == null) {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistToExpandID);

          } else {
            setStatus(PlaylistStatus.EXPANDED);
            if (expandedPlaylist != null) {
              Intent broadcastIntent = new Intent();
              broadcastIntent.setAction(EXPANDED_BROADCAST_FILTER);
              broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // Published before the broadcast for the same reason as after a load.
              currentPlaylist = expandedPlaylist;
              broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
              this.sendBroadcast(broadcastIntent);
            }

            // Runs after the expanded broadcast, so the status moves EXPANDED, SAVING, then SAVED
            // or ERROR_SAVING.
            if (saveAfterExpanding) {
              savePlaylist(expandedPlaylist, filenameToSaveAs);
            }
          }
        } else {
          // With no current playlist there is neither a filename nor an id to report.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }

      } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
        // Saves whatever playlist is current at the moment the request is handled.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

      } else if (ACTION_CANCEL_PLAYLIST.equals(action)) {
        // Cancel is handled in onStartCommand()
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Cancel requests take effect right away instead of waiting
    // in the queue behind the work they are meant to stop
    if (intent != null && ACTION_CANCEL_PLAYLIST.equals(intent.getAction())) {
      // Runs on the main thread while the worker may be busy: it raises the flag, cancels the
      // active cache and builder, then asks the service to stop.
      cancelled = true;
      if (fileStore != null) {
        fileStore.state = CancelState.CANCELLED;
      }
      if (expander != null) {
        expander.cancel();
      }
      stopSelf();
    }
    // The cancel intent is still queued, but onHandleIntent does nothing for it.
    return super.onStartCommand(intent, flags, startId);
  }
}
