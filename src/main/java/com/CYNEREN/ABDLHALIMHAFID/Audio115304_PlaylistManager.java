/*
 * Handles playlist load, expand and save requests sent as Intents, running them one at a time on
 * an IntentService worker thread and broadcasting each result. CANCEL is caught in onStartCommand
 * on the main thread, where it flags the service, the current cache and the current builder before
 * the intent is queued. onHandleIntent then dispatches each queued intent by action. Its actions,
 * broadcasts and preference file carry their own prefix, while the extra keys are spelled without
 * it. A static field holds the last loaded or expanded playlist for later EXPAND and SAVE
 * requests, and setStatus persists each status so the static getStatus helpers can read it from
 * any component.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Responsible for managing the process of creating, saving and loading
 * playlists on another background thread via asynchronous processing.
 * Simply submit asynchronous requests using an OS Intent for THIS
 * service, manager, or controller, and listen for Intent broadcasts
 * back from this service, as it processes the requests on its
 * background thread.
 */
public class Audio115304_PlaylistManager extends IntentService
{
    /**
     * Cache used by the latest load or save. It is replaced on each call so onStartCommand and
     * onDestroy can mark the current one as cancelled.
     */
    private volatile PlaylistCache        storage             ;
    /**
     * Builder from the latest EXPAND. It stays set after the build, so a later LOAD in the same
     * instance still checks its cancelled flag.
     */
    private volatile PlaylistBuilder    expander             ;
    /**
     * In-memory copy of the last status set. broadcastError and the not-loaded broadcast send its
     * name, and onDestroy reads it to leave a save running.
     */
    private volatile PlaylistStatus       status              ;
    /**
     * Set only by a CANCEL request and reset only when a new instance is constructed, so every
     * later LOAD and EXPAND in the same instance reports cancellation.
     */
    private volatile boolean              cancelled           ;

    /**
     * Static, so the playlist survives the service instance. LOAD and EXPAND replace it, SAVE and
     * EXPAND read it, and other classes may get or set it directly.
     */
    private static   Playlist         currentPlaylist         ;

    static Playlist getCurrentPlaylist()
    { return currentPlaylist;
    }

    /**
     * Loads the named file into a new cache and returns its playlist only if it is within
     * maxAgeInMillis; otherwise it returns null and leaves the reason in status.
     */
    private Playlist loadPlaylist(  String filename
                                  , long   maxAgeInMillis)
    { Playlist playlist = null ;
      storage = new PlaylistCache();
      if (storage != null)
      { long currentTimestamp = 0          ;
        try
        { currentTimestamp = System.currentTimeMillis();
          storage.load(this,filename);
          // On a cancelled or failed cache, null is returned and status keeps the caller's last
          // value, which is LOADING for a LOAD request.
          if (!storage.isCancelled() && !storage.hasFailed())
          { long playlistAge = currentTimestamp - storage.timestamp;
              // A maxAge of zero or less disables the check. With the 86400000 ms default, a cache
              // timestamp 25 hours old gives an age of 90000000, which is STALE; a future
              // timestamp gives a negative age and is STALE too.
              if (maxAgeInMillis > 0 && (playlistAge < 0 || playlistAge > maxAgeInMillis))
              {   // Expired playlist.
                  setStatus(PlaylistStatus.STALE);
              } else
              {   // Fresh playlist.
                  playlist = storage.getPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
              }
          }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException extends IOException, so its catch has to come first; a missing
            // file becomes NOT_FOUND rather than a read error.
            setStatus(PlaylistStatus.NOT_FOUND) ;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING) ;
        }
      }
      return playlist ;
    }

                  /**
                   * Returns the status last persisted by setStatus, or UNKNOWN if none exists yet.
                   * A stored string that is not a PlaylistStatus name makes valueOf throw
                   * IllegalArgumentException.
                   */
                  static PlaylistStatus  getStatus (ContextWrapper context)
    { final String    PREFS_NAME     = "com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager"   ;
      final String    KEY_NAME       = "STATUS"                                                ;
      final String    defaultStatus  = PlaylistStatus.UNKNOWN.name()                           ;
      PlaylistStatus  status         = PlaylistStatus.UNKNOWN                                  ;
      SharedPreferences statusPrefs    = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE)   ;
      if (statusPrefs != null && statusPrefs.contains(KEY_NAME))
      { status = PlaylistStatus.valueOf( statusPrefs.getString(KEY_NAME, defaultStatus) )        ;
      }
      return status ;
    }

    static void setCurrentPlaylist(Playlist playlist)
    { currentPlaylist = playlist;
    }

    /**
     * Writes the playlist through a fresh cache and broadcasts PLAYLIST_SAVED with the filename.
     * It sends an ERROR broadcast with ERROR_SAVING instead when the playlist or filename is
     * missing or the write throws.
     */
    private void savePlaylist(Playlist playlist, String filename)
    { if (playlist == null || filename == null || "".equals(filename))
      { setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
      } else
      { setStatus(PlaylistStatus.SAVING) ;
          // Stored in the field so a CANCEL during the write can reach it, though onDestroy skips
          // it while status is SAVING.
          storage = new PlaylistCache(playlist   );
          if (storage != null)
          { try
            { storage.save(this,filename);
              setStatus(PlaylistStatus.SAVED) ;
              Intent broadcast = new Intent();
              broadcast.setAction    ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_SAVED")   ;
              broadcast.addCategory  (Intent.CATEGORY_DEFAULT)                 ;
              broadcast.putExtra     ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename) ;
              this.sendBroadcast(broadcast);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING) ;
                  broadcastError(filename, null);
            }
          }
      }
    }

    /**
     * The field is set first because broadcastError reads it. commit() writes before returning, so
     * a getStatus right after sees the new value.
     */
    private void setStatus(PlaylistStatus newStatus)
    { status = newStatus;
      final String    PREFS_NAME      = "com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager"   ;
      final String    KEY_NAME        = "STATUS"                                                ;
      SharedPreferences statusPrefs     = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)          ;
      if (statusPrefs != null)
      { SharedPreferences.Editor statusEditor = statusPrefs.edit();
          if (statusEditor != null)
          { statusEditor.putString(KEY_NAME, newStatus.name()) ;
            statusEditor.commit();
          }
      }
    }

    /**
     * Sends an ERROR broadcast carrying the current status name, and adds the filename and
     * playlist ID only when each is non-null.
     */
    private void broadcastError(String filename, String playlistID)
    { Intent broadcast = new Intent();
      broadcast.setAction    ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.ERROR") ;
      broadcast.addCategory  (Intent.CATEGORY_DEFAULT)             ;
      broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
      if (filename != null)
      { broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
      }
      if (playlistID != null)
      { broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlistID);
      }
      this.sendBroadcast(broadcast);
    }

    /**
     * These helpers test the persisted status rather than the field, so any component with a
     * context can use them. Each returns false before any status is stored, since UNKNOWN matches
     * none of them.
     */
    static boolean isExpanding(ContextWrapper context)
    { PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.EXPANDING) ;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    { PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    { PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ;
    }

    /**
     * The name given to IntentService names its worker thread. The persisted status is left as it
     * was until the first setStatus call.
     */
    public Audio115304_PlaylistManager()
    { super("Audio115304_PlaylistManager");
      status                  = PlaylistStatus.UNKNOWN;
      storage                 = null  ;
      expander                = null  ;
      cancelled               = false ;
    }

    @Override
    public void onCreate()
    { super.onCreate();
    }

    /**
     * On teardown, a cache still pending or running is marked cancelled unless a save is under
     * way, and a builder still pending or running is told to cancel.
     */
    @Override
    public void onDestroy()
    { if (status != PlaylistStatus.SAVING && storage != null)
      { if (storage.isPending() || storage.isRunning())
        { storage.state = CancelState.CANCELLED;
        }
      }
      if (expander != null)
      { if (expander.isPending() || expander.isRunning())
        { expander.cancel();
        }
      }
      super.onDestroy();
    }

    /**
     * Runs on the worker thread for one queued intent at a time. Any other action is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    { String action ;
      if (intent != null)
      {// Grr...Android's design permits a "null" intent.
          action = intent.getAction();
          // LOAD needs a FILENAME extra; MAX_AGE_MILLISECS defaults to 86400000 ms, which is 24
          // hours.
          if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.LOAD".equals(action))
          { setStatus(PlaylistStatus.LOADING)                                                                                                ;
            String filename      = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"                        );
            long   maxAgeMillis  = intent.getLongExtra  ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            Playlist playlist    = null;
            // An empty or missing filename gives ERROR_LOADING without creating a cache.
            if (filename == null || "".equals(filename))
            { setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            } else
            { playlist = loadPlaylist(filename,maxAgeMillis) ;
                // Was loading or expanding cancelled in the meantime? If so,
                // don't report the playlist as loaded.
                if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled()))
                { setStatus(PlaylistStatus.CANCELLED_LOADING);
                    // Any of three flags overrides a successful load and discards the playlist:
                    // the service-wide cancel, a cancelled cache, or a builder left cancelled by
                    // an earlier EXPAND.
                    broadcastError(filename, null);
                } else if (playlist != null)
                { if (playlist != null)
                { Intent broadcast = new Intent();
                    broadcast.setAction    ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_LOADED") ;
                    broadcast.addCategory  (Intent.CATEGORY_DEFAULT)               ;
                    // The static playlist is set before broadcasting, so a receiver can read it
                    // through getCurrentPlaylist. Status stays FRESH from loadPlaylist.
                    currentPlaylist =       playlist                                         ;
                    broadcast.putExtra     ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename  ) ;
                    this.sendBroadcast(broadcast);
                }
                } else
                {   // Playlist was stale, not found or couldn't be read.
                    Intent broadcast = new Intent();
                    broadcast.setAction    ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED") ;
                    broadcast.addCategory  (Intent.CATEGORY_DEFAULT)                    ;
                    // The STATUS extra gives the reason: STALE, NOT_FOUND or ERROR_LOADING, or
                    // LOADING when the cache failed without throwing.
                    broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS"  , status.name())  ;
                    broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename     )  ;
                    this.sendBroadcast(broadcast);
                }
            }
          } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.EXPAND".equals(action))
          { setStatus(PlaylistStatus.EXPANDING);
              // EXPAND starts from the playlist that the last LOAD or EXPAND left in the static
              // field. With none, it fails with ERROR_EXPANDING and no ID.
              Playlist original = currentPlaylist ;
              if (original != null)
              { String originalID = original.getId()                                                             ;
                  // The four resource IDs name string arrays whose entries are passed together to
                  // the builder as extra tracks.
                  int filesResID          = intent.getIntExtra        ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID"         , 0);
                  int titlesResID         = intent.getIntExtra        ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID"        , 0);
                  int descriptionsResID   = intent.getIntExtra        ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID"  , 0);
                  int trackTypesResID     = intent.getIntExtra        ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID"   , 0);
                  String filePathForSave  = intent.getStringExtra     ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"             )   ;
                  boolean retrievedSaveAfterExpandingFlag = intent.getBooleanExtra ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                  // A save follows only when the flag is set and the filename is not empty. A null
                  // filename also passes, and savePlaylist then rejects it with ERROR_SAVING.
                  boolean saveAfterExpanding = (!"".equals(filePathForSave) && retrievedSaveAfterExpandingFlag);
                  Playlist expanded = null ;
                  // Did a "cancel all requests" come in before expanding? If so, don't expand.
                  if (cancelled)
                  { setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                      // Returns before creating a builder, so currentPlaylist is left as it was.
                      broadcastError(null, original.getId());
                      return;
                  } else if (original != null)
                  { Resources resources = getResources();
                    if (resources != null)
                    { expander = new PlaylistBuilder( this, original.getId()
                    ,original.getName());
                    if (expander != null)
                    { String[] originalFiles         = resources.getStringArray(filesResID         ) ;
                        String[] originalTitles        = resources.getStringArray(titlesResID        ) ;
                        String[] originalDescriptions  = resources.getStringArray(descriptionsResID  ) ;
                        String[] originalTrackTypes    = resources.getStringArray(trackTypesResID    ) ;
                        // The expanded playlist keeps the original's ID, name and description,
                        // with the original tracks first and the resource tracks appended after
                        // them.
                        expanded = expander.setDescription(original.getDescription())
                              .addTracks(original.getTracks())
                              .addTracks  (originalFiles
                                        ,originalTitles
                                        ,originalDescriptions
                                        ,originalTrackTypes
                                  )
                              .build();
                    }
                    }
                  }
                  // Checked after the build, so even a completed result is discarded on cancel and
                  // currentPlaylist keeps the original.
                  if (expander != null && expander.isCancelled())
                  {   // Expand was cancelled. It doesn't even matter whether it
                      // completed or bombed out before then.
                      setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                      broadcastError(null, originalID);
                  } else if (expanded != null)
                  { setStatus(PlaylistStatus.EXPANDED);
                      if (expanded != null)
                      { Intent broadcast = new Intent();
                          broadcast.setAction    ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_EXPANDED") ;
                          broadcast.addCategory  (Intent.CATEGORY_DEFAULT)                  ;
                          // Set before sending, so PLAYLIST_EXPANDED receivers see the new
                          // playlist.
                          currentPlaylist =       expanded                                           ;
                          broadcast.putExtra     ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", expanded.getId()) ;
                          this.sendBroadcast(broadcast);
                      }
                      // The save then moves status on from EXPANDED to SAVING and SAVED, or to
                      // ERROR_SAVING.
                      if (saveAfterExpanding)
                      { savePlaylist( expanded     // Save newly expanded playlist
                                ,filePathForSave );
                      }
                  } else
                  {   // Expanding produced no playlist.
                      setStatus(PlaylistStatus.ERROR_EXPANDING);
                      broadcastError(null, originalID);
                  }
              } else
              { setStatus(PlaylistStatus.ERROR_EXPANDING);
                  broadcastError(null, null);
              }
          } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.SAVE".equals(action))
          { setStatus(PlaylistStatus.SAVING);
              // SAVING is set here and again in savePlaylist, which replaces it with ERROR_SAVING
              // when there is no current playlist or no filename.
              savePlaylist( currentPlaylist
                    ,intent.getStringExtra  ("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"    ))   ;
          } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.CANCEL".equals(action))
          { // Cancelling is handled in onStartCommand, before the request is queued.
          }
      }
    }

    /**
     * Runs on the main thread for each start request before the intent is queued, so a CANCEL acts
     * while the worker is still busy with an earlier request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    { if (intent != null && "com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.action.CANCEL".equals(intent.getAction()))
    { cancelled = true ;
        if (storage != null)
        { storage.state = CancelState.CANCELLED;
        }
        if (expander != null)
        { expander.cancel();
        }
        // stopSelf() asks for the service to stop. The CANCEL intent is still passed to super
        // below and does nothing in onHandleIntent.
        stopSelf();
    }
        return super.onStartCommand(intent,flags,startId);
    }

}
