/*
 * Loads, expands and saves one playlist on a background worker, using a PlaylistCache for files
 * and a PlaylistBuilder to append tracks taken from string-array resources. onHandleIntent chooses
 * a branch from the intent's action string. Each branch reports progress through setStatus, which
 * writes the status both to a field and to private SharedPreferences, so the static helpers can
 * read it from any ContextWrapper. Outcomes are sent as broadcasts carrying the file name, the
 * status or the playlist id. A successful load or expand replaces the static current playlist
 * shared by all instances. onStartCommand intercepts CANCEL before queueing, so running work can
 * be flagged and stopped.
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
 * The worker thread that IntentService provides handles intents one at a time. onStartCommand and
 * onDestroy read the fields on the main thread, hence volatile.
 */
public class Audio115316_PlaylistManager extends IntentService {

 // Current Playlist.
 private static Playlist currentPlaylist;

 // Cache of playlist data.
 private volatile PlaylistCache fileStore;

 /**
  * Becomes true when onStartCommand sees a CANCEL intent. LOAD and EXPAND test it.
  */
 private volatile boolean cancelled;

 /**
  * Holds the builder of the latest EXPAND, so it can be cancelled from onStartCommand or
  * onDestroy.
  */
 private volatile PlaylistBuilder expander;

 /**
  * In-memory copy of the last status given to setStatus. It is reported by broadcastError and the
  * not-loaded broadcast.
  */
 private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

 public Audio115316_PlaylistManager() {
  // IntentService names its worker thread with this string.
  super("Audio115316_PlaylistManager");
 }

 static Playlist getCurrentPlaylist() {
  return currentPlaylist;
 }

 /**
  * Load a Playlist previously saved under fileName.
  *
  * @return Playlist or null.
  */
 private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
  // Yields a playlist only if the file loads and is not older than the limit. In every other case
  // it returns null, with the status left at FRESH, STALE, NOT_FOUND or ERROR_LOADING.
  Playlist playlist = null;

  // Stored in the field so cancellation from another thread can reach this load.
  fileStore = new PlaylistCache();
  if (fileStore != null) {
   try {
    // Get a snapshot of the time now.
    long nowMillis = System.currentTimeMillis();

    // Load file.
    fileStore.load(this, fileName);

    // On cancel or failure the method returns with the status unchanged, still the LOADING set
    // before the call.
    if (fileStore.isCancelled() || fileStore.hasFailed()) {
     return null;
    }

    // Work out how long ago the file was written.
    long fileAge = nowMillis - fileStore.timestamp;
    // Example: with a limit of 86400000 and a file 90000000 ms old, the age exceeds the limit and
    // the file counts as stale. A negative age, from a timestamp ahead of now, is stale too. A
    // limit of zero or below disables the check.
    if (maxAgeMillis > 0 && (fileAge < 0 || fileAge > maxAgeMillis)) {
     // File is stale so null the Playlist.
     setStatus(PlaylistStatus.STALE);
    } else {
     // We loaded it okay.
     playlist = fileStore.getPlaylist(this);
     setStatus(PlaylistStatus.FRESH);
    }
   } catch (FileNotFoundException e) {
    // File hasn't been created yet or it has been deleted.
    setStatus(PlaylistStatus.NOT_FOUND);
   } catch (IOException e) {
    e.printStackTrace();
    // Covers I/O errors other than a missing file.
    setStatus(PlaylistStatus.ERROR_LOADING);
   }
  }

  // If playlist has loaded then return it, otherwise null.
  return playlist;
 }

 /**
  * Reads the persisted status, so it works whether or not the service is running, and falls back
  * to UNKNOWN when nothing is stored. valueOf throws IllegalArgumentException for text that names
  * no constant.
  */
 static PlaylistStatus getStatus(ContextWrapper context) {
  PlaylistStatus readStatus = PlaylistStatus.UNKNOWN;
  // This preference file name has to match the one in setStatus.
  SharedPreferences preferences = context.getSharedPreferences(
   "com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager",
   Context.MODE_PRIVATE
  );
  if (preferences != null && preferences.contains("STATUS")) {
   readStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
  }
  return readStatus;
 }

 /**
  * The static set here is the playlist that later EXPAND and SAVE intents operate on.
  */
 static void setCurrentPlaylist(Playlist playlist) {
  currentPlaylist = playlist;
 }

 /**
  * Save a Playlist to a file.
  * @param playlist The Playlist to save.
  * @param fileName Name of file to use.
  */
 private void savePlaylist(Playlist playlist, String fileName) {
  // fileName may be null here, and broadcastError then omits it from the intent.
  if (playlist == null || fileName == null || "".equals(fileName)) {
   setStatus(PlaylistStatus.ERROR_SAVING);
   broadcastError(fileName, null);
   return;
  }

  // Repeated because the EXPAND branch calls this method while the status is EXPANDED.
  setStatus(PlaylistStatus.SAVING);
  fileStore = new PlaylistCache(playlist);
  if (fileStore != null) {
   try {
    fileStore.save(this, fileName);
    // Stored before broadcasting, so receivers that check the status already see SAVED.
    setStatus(PlaylistStatus.SAVED);

    // Files are saved.
    Intent savedIntent = new Intent();
    savedIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_SAVED");
    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    savedIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
    sendBroadcast(savedIntent);
   } catch (IOException e) {
    e.printStackTrace();
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
   }
  }
 }

 /**
  * Sets the field, then persists the name. commit is synchronous, so a getStatus call that follows
  * reads this value.
  */
 private void setStatus(PlaylistStatus newStatus) {
  status = newStatus;
  SharedPreferences preferences = getSharedPreferences(
   "com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager",
   Context.MODE_PRIVATE
  );
  if (preferences != null) {
   SharedPreferences.Editor editor = preferences.edit();
   if (editor != null) {
    editor.putString("STATUS", newStatus.name());
    editor.commit();
   }
  }
 }

 /**
  * Broadcast PlaylistManager error.
  */
 private void broadcastError(String fileName, String playlistId) {
  Intent errorIntent = new Intent();
  errorIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.ERROR");
  errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
  // Sends whatever the field holds now, so callers must set the status first.
  errorIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
  // Null values are skipped instead of being added as extras.
  if (fileName != null) {
   errorIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
  }
  if (playlistId != null) {
   errorIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlistId);
  }
  sendBroadcast(errorIntent);
 }

 /**
  * This helper and the next two test the persisted status, so a caller needs no reference to the
  * service.
  */
 static boolean isExpanding(ContextWrapper context) {
  return getStatus(context) == PlaylistStatus.EXPANDING;
 }

 static boolean isLoadingOrExpanding(ContextWrapper context) {
  PlaylistStatus readStatus = getStatus(context);
  return readStatus == PlaylistStatus.LOADING || readStatus == PlaylistStatus.EXPANDING;
 }

 static boolean isSavingOrExpanding(ContextWrapper context) {
  PlaylistStatus readStatus = getStatus(context);
  return readStatus == PlaylistStatus.SAVING || readStatus == PlaylistStatus.EXPANDING;
 }

 @Override
 public void onCreate() {
  super.onCreate();
 }

 /**
  * While status is SAVING the cache is left alone so the save can complete. The builder is
  * cancelled only when it is pending or running.
  */
 @Override
 public void onDestroy() {
  // If still loading or saving and Service is being destroyed, cancel it.
  if (status != PlaylistStatus.SAVING) {
   if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
    fileStore.state = CancelState.CANCELLED;
   }
  }
  // If still expanding and Service is being destroyed, cancel it.
  if (expander != null) {
   if (expander.isPending() || expander.isRunning()) {
    expander.cancel();
   }
  }
  super.onDestroy();
 }

 /**
  * This method gets invoked on a worker thread.
  *
  * @param intent Intent to use.
  */
 @Override
 protected void onHandleIntent(Intent intent) {
  // Null intents do nothing.
  if (intent != null) {
   final String action = intent.getAction();

   // LOAD.
   if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.LOAD".equals(action)) {
    // Stored first, so isLoadingOrExpanding is true during the file read.
    setStatus(PlaylistStatus.LOADING);
    final String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
    // Default maximum age is one day.
    final long maxAgeMillis = intent.getLongExtra(
     "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
     86400000L
    );

    // A null or empty name is rejected before any file access, and the current playlist stays as
    // it is.
    if (fileName == null || "".equals(fileName)) {
     // There may be an existing playlist so keep it.
     setStatus(PlaylistStatus.ERROR_LOADING);
     broadcastError(fileName, null);
     return;
    }

    // Returns null if the Playlist doesn't exist, is stale or could not be loaded.
    Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
    // Tested after the load: the flag, the cache, or a builder left from an earlier EXPAND may
    // signal cancellation, and any of them overrides the loaded result.
    if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
     // There may be an existing playlist so keep it.
     setStatus(PlaylistStatus.CANCELLED_LOADING);
     broadcastError(fileName, null);
    } else {
     // Broadcast status.
     if (playlist != null) {
      // Playlist loaded so update current one.
      if (playlist != null) {
       // Broadcast playlist loaded.
       Intent loadedIntent = new Intent();
       loadedIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_LOADED");
       loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
       // Assigned before broadcasting, so receivers calling getCurrentPlaylist see it.
       currentPlaylist = playlist;

       loadedIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
       sendBroadcast(loadedIntent);
      }
     } else {
      // Playlist not loaded or was stale. Broadcast status.
      Intent loadedIntent = new Intent();
      loadedIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // Reports STALE, NOT_FOUND or ERROR_LOADING, or still LOADING if the cache reported failure.
      loadedIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
      loadedIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", fileName);
      sendBroadcast(loadedIntent);
     }
    }
   }

   // EXPAND
   else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.EXPAND".equals(action)) {
    setStatus(PlaylistStatus.EXPANDING);

    String existingPlaylistId = null;
    // Captured once, so the steps below all use one playlist even if the static changes.
    Playlist existingPlaylist = currentPlaylist;
    if (existingPlaylist != null) {
     existingPlaylistId = existingPlaylist.getId();
    } else {
     // No current Playlist to expand.
     setStatus(PlaylistStatus.ERROR_EXPANDING);
     broadcastError(null, null);
     return;
    }

    // A missing extra gives resource id 0. getStringArray throws Resources.NotFoundException when
    // the id does not exist.
    int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);

    int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);

    int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);

    int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

    // Playlist fileName (maybe null or empty String).
    String fileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
    boolean saveAfterExpanding = false;
    // A null name gets past this test, because "".equals(null) is false. savePlaylist then reports
    // ERROR_SAVING.
    if (!"".equals(fileName)) {
     saveAfterExpanding = intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
    }

    Playlist newPlaylist = null;
    // An earlier CANCEL stops here before any resources are read.
    if (cancelled) {
     // There may be an existing playlist so keep it.
     setStatus(PlaylistStatus.CANCELLED_EXPANDING);
     broadcastError(null, existingPlaylist.getId());
     return;
    } else {
     if (existingPlaylist != null) {
      Resources resources = getResources();

      if (resources != null) {
       // Built with the existing id and name, and held in the field so CANCEL can stop it while it
       // builds.
       expander = new PlaylistBuilder(
        this,
        existingPlaylist.getId(),
        existingPlaylist.getName()
       );
       if (expander != null) {
        // Expand the Playlist.
        String[] files = resources.getStringArray(filesResId);
        String[] titles = resources.getStringArray(titlesResId);
        String[] descriptions = resources.getStringArray(descriptionsResId);
        String[] trackTypes = resources.getStringArray(trackTypesResId);

        // Old tracks are added before the description copy and the new tracks from the four
        // parallel arrays, so the existing tracks come first.
        newPlaylist = expander
         .addTracks(existingPlaylist.getTracks())
         .setDescription(existingPlaylist.getDescription())
         .addTracks(
          files,
          titles,
          descriptions,
          trackTypes
         )
         .build();
       }
      }
     }
    }

    // A cancel during the build overrides any playlist it returned.
    if (expander != null && expander.isCancelled()) {
     setStatus(PlaylistStatus.CANCELLED_EXPANDING);
     broadcastError(null, existingPlaylistId);
    } else if (newPlaylist != null) {
     setStatus(PlaylistStatus.EXPANDED);

     // Broadcast the expanded Playlist.
     if (newPlaylist != null) {
      Intent expandedIntent = new Intent();
      expandedIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // Becomes current before the broadcast, so receivers read the expanded playlist.
      currentPlaylist = newPlaylist;

      expandedIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
      sendBroadcast(expandedIntent);
     }
     // Save new Playlist.
     if (saveAfterExpanding) {
      savePlaylist(newPlaylist, fileName);
     }
    } else {
     // The build produced null without being cancelled.
     setStatus(PlaylistStatus.ERROR_EXPANDING);
     broadcastError(null, existingPlaylistId);
    }
   }

   // SAVE
   else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.SAVE".equals(action)) {
    // Works on the shared current playlist. A null playlist or file name gives ERROR_SAVING.
    setStatus(PlaylistStatus.SAVING);
    savePlaylist(currentPlaylist, intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"));
   }

   // CANCEL is handled in onStartCommand.
   else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.CANCEL".equals(action)) {
   }
  }
 }

 /**
  * Executes on the main thread ahead of queueing, so CANCEL reaches work in progress. The intent
  * is then queued as usual and lands in the empty CANCEL branch.
  */
 @Override
 public int onStartCommand(Intent intent, int flags, int startId) {
  if (intent != null && "com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
   cancelled = true;
   if (fileStore != null) {
    fileStore.state = CancelState.CANCELLED;
   }
   if (expander != null) {
    expander.cancel();
   }
   // Requests that the service stop, which leads to onDestroy.
   stopSelf();
  }
  return super.onStartCommand(intent, flags, startId);
 }
}
