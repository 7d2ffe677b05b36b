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
 * Runs LOAD, EXPAND and SAVE one intent at a time on the single IntentService worker thread, so
 * those jobs never overlap. CANCEL is acted on in onStartCommand on the main thread, which is how
 * it reaches a job that is already running. Every status change is written to a private
 * preferences file, so other components can query it through the static helpers without a service
 * instance.
 */
public class Audio115874_PlaylistManager extends IntentService
{

    //
    // Private instance variables
    //
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while loads and saves
     * run on the worker thread. A cancel written on one thread must be seen on the other.
     */
    private volatile PlaylistCache fileHandler;
    /**
     * Set only by a CANCEL intent and never cleared. Once true, it affects every later job of this
     * service instance; a newly created instance starts at false.
     */
    private volatile boolean cancelled;
    /**
     * Assigned before build() runs, so a CANCEL arriving during expansion can call cancel() on it
     * from onStartCommand.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Static so the playlist outlives the service instance, which IntentService stops as soon as
     * its queue is empty. It is null until a LOAD, an EXPAND or setCurrentPlaylist assigns it.
     */
    private static Playlist currentPlaylist;



    //
    // Class constructor
    //
    public Audio115874_PlaylistManager()
    {
        // This name is given to the IntentService worker thread.
        super("Audio115874_PlaylistManager");
    }



    //
    // Class methods
    //

    static Playlist getCurrentPlaylist()
    {
        // Returns what the last successful LOAD or EXPAND, or setCurrentPlaylist, stored; null
        // before any of them.
        return currentPlaylist;
    }



    //
    // Load a playlist
    //
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        // Initialize return variable
        Playlist retVal = null;

        // Create file handler
        fileHandler = new PlaylistCache();

        // If file handler created
        if (fileHandler != null)
        {
            // The time is taken before load(), so the time spent loading never counts toward the
            // age. A timestamp in the future gives a negative age and is also treated as stale.
            // Example: with maxAge 86400000 and a file written 90000000 ms ago, the status is
            // STALE and null is returned. If the store ends cancelled or failed, null is returned
            // and the status stays LOADING. FileNotFoundException must stay above IOException: it
            // is a subclass, and the reverse order does not compile.
            try
            {
                // Get the current time
                long nowInMilliseconds = System.currentTimeMillis();

                // Load the playlist data file
                fileHandler.load(this, filename);

                // If not cancelled or failed
                if (!fileHandler.isCancelled() && !fileHandler.hasFailed())
                {
                    // Calculate age of the data file
                    long age = nowInMilliseconds - fileHandler.timestamp;

                    // If max age option specified and data file expired
                    // Note: A max age of zero or less disables the age check
                    if (maxAge > 0 && (age < 0 || age > maxAge))
                    {
                        // Set status to stale
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        // Convert loaded data to Playlist object
                        retVal = fileHandler.getPlaylist(this);

                        // Set status to fresh
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException e) // Loading error
            {
                // Set status not found
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe) // Loading error
            {
                // Print error trace
                ioe.printStackTrace();

                // Set status load error
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        // Return result
        return retVal;
    }



    //
    // Get playlist load status
    //
    static PlaylistStatus getStatus(ContextWrapper contextWrapper)
    {
        // Initialize return variable
        PlaylistStatus retVal = PlaylistStatus.UNKNOWN;

        // Get local app preferences
        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.example.audioapp.Audio115874.PlaylistManager", Context.MODE_PRIVATE);

        // If app preferences found
        if (preferences != null && preferences.contains("STATUS"))
        {
            // Convert playlist status string to PlaylistStatus object
            retVal = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        // Return result
        return retVal;
    }



    //
    // Set current playlist
    //
    static void setCurrentPlaylist(Playlist playlist)
    {
        // Set static variable for current playlist
        currentPlaylist = playlist;
    }



    //
    // Save playlist
    //
    private void savePlaylist(Playlist playlist, String filename)
    {
        // If specified playlist not found
        if(playlist == null || filename == null || "".equals(filename))
        {
            // Set status error saving
            setStatus(PlaylistStatus.ERROR_SAVING);

            // Broadcast save error to receivers
            broadcastError(filename, null);
        }
        else
        {
            // Set status saving
            setStatus(PlaylistStatus.SAVING);

            // Create file handler
            fileHandler = new PlaylistCache(playlist);

            // If file handler not created
            if (fileHandler == null)
            {
                return;
            }
            else
            {
                // SAVED is set only after save() returns without throwing. An IOException instead
                // sets ERROR_SAVING and sends the error broadcast carrying that status.
                try
                {
                    // Save playlist to file
                    fileHandler.save(this, filename);

                    // Set status saved
                    setStatus(PlaylistStatus.SAVED);

                    // Prepare broadcast intent
                    Intent displayIntent = new Intent();
                    // Receivers must match this exact action string, and it includes this class's
                    // number. The extra keys below do not, so one receiver can read the filename
                    // from either manager's broadcasts.
                    displayIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    displayIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    displayIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

                    // Broadcast intent
                    sendBroadcast(displayIntent);
                }
                catch (IOException ioe) // File saving error
                {
                    // Print error log
                    ioe.printStackTrace();

                    // Set status saving error
                    setStatus(PlaylistStatus.ERROR_SAVING);

                    // Broadcast save error to receivers
                    broadcastError(filename, null);
                }
            }
        }
    }



    //
    // Set the load status of the playlist manager
    // Update shared preference
    //
    private void setStatus(PlaylistStatus newStatus)
    {
        // Save local copy of status
        status = newStatus;

        // Save status to shared preferences
        SharedPreferences preferences = getSharedPreferences("com.example.audioapp.Audio115874.PlaylistManager", Context.MODE_PRIVATE);

        // If shared preferences found
        if (preferences != null)
        {
            // setStatus is only called from onHandleIntent and the load and save helpers, all on
            // the worker thread. A blocking write therefore never stalls the main thread.
            SharedPreferences.Editor editor = preferences.edit();

            // If shared preferences editor found
            if (editor != null)
            {
                // The enum name is stored, and getStatus turns it back with valueOf. Renaming or
                // removing a PlaylistStatus constant makes a value stored earlier throw
                // IllegalArgumentException there.
                editor.putString("STATUS", newStatus.name());
                // commit writes synchronously, so getStatus sees the new value as soon as
                // setStatus returns.
                editor.commit();
            }
        }
    }



    //
    // Broadcast an error to receiver(s)
    //
    private void broadcastError(String filename, String object_id)
    {
        // Prepare broadcast intent
        Intent intent = new Intent();
        intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Reads the status field, so every caller sets the failure status before calling
        // broadcastError. Reversing those two calls would report the previous state.
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());

        // Add filename if specified
        if(filename != null) intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

        // Add object ID if specified
        if(object_id != null) intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", object_id);

        // Broadcast results to receivers
        sendBroadcast(intent);
    }



    //
    // [Is status] expanding?
    //
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        // Reads the persisted value rather than a service field, so it works from any component.
        // If the process dies during expansion, the stored EXPANDING remains until the next
        // setStatus.
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }



    //
    // [Is status] loading or expanding?
    //
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        // Get current status of playlist loader service
        PlaylistStatus status = Audio115874_PlaylistManager.getStatus(contextWrapper);

        // Return result
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }



    //
    // [Is status] saving or expanding?
    //
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        // Get current status of playlist loader service
        PlaylistStatus status = getStatus(contextWrapper);

        // Return result
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }



    //
    // Worker thread is created (managed by operating system)
    //
    @Override
    public void onCreate()
    {
        // Run super function
        super.onCreate();
    }



    //
    // Worker thread is destroyed (managed by operating system)
    //
    @Override
    public void onDestroy()
    {
        // If file handler is still waiting for service to finish
        if (status != PlaylistStatus.SAVING && fileHandler != null && (fileHandler.isRunning() || fileHandler.isPending()))
        {
            // Cancel the file handler
            // (ignored if worker thread already stopped normally)
            fileHandler.state = CancelState.CANCELLED;
        }

        // If expander is still waiting for service to finish
        if (expander != null && (expander.isRunning() || expander.isPending()))
        {
            // Cancel the expander
            // (ignored if worker thread already stopped normally)
            expander.cancel();
        }

        // Run super command
        super.onDestroy();
    }



    //
    // Handle commands transmitted via intents to the worker thread
    //
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // If intent found
        if (intent != null)
        {
            // Get action specified in intent
            final String action = intent.getAction();

            // LOAD
            if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.LOAD".equals(action))
            {
                // Save local copy of status
                setStatus(PlaylistStatus.LOADING);

                // Get parameters from intent
                String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                // Defaults to 24 hours: 24 × 3600 × 1000 = 86400000 ms. A caller passing 0 or less
                // loads the file whatever its age.
                long maxAge = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                // If filename not found
                if (filename == null || "".equals(filename))
                {
                    // Set status error loading
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    // Broadcast load error to receiver
                    broadcastError(filename, null);
                }
                else
                {
                    // Load the playlist
                    Playlist playlist = loadPlaylist(filename, maxAge);

                    // If not cancelled
                    if (!cancelled && (fileHandler == null || !fileHandler.isCancelled()) && (expander == null || !expander.isCancelled()))
                    {
                        // If service worker returned list of tracks
                        if (playlist != null)
                        {
                            // Send load playlist broadcast
                            if (playlist != null)
                            {
                                // Send broadcast intent
                                Intent displayIntent = new Intent();
                                // Only the filename travels in this intent. Receivers fetch the
                                // playlist through getCurrentPlaylist, which is why it is assigned
                                // before sendBroadcast.
                                displayIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                displayIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Save as current playlist also
                                currentPlaylist = playlist;

                                // Add filename
                                displayIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

                                // Send broadcast
                                sendBroadcast(displayIntent);
                            }
                        }
                        else
                        {
                            // Create not loaded intent
                            Intent intent_notloaded = new Intent();

                            // Prepare broadcast intent
                            intent_notloaded.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent_notloaded.addCategory(Intent.CATEGORY_DEFAULT);

                            // Add parameters to intent
                            intent_notloaded.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
                            // The status extra tells receivers why nothing loaded: NOT_FOUND,
                            // STALE or ERROR_LOADING; LOADING when the store failed; or
                            // FRESH when conversion gave null.
                            intent_notloaded.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);

                            // Broadcast intent to receivers
                            sendBroadcast(intent_notloaded);
                        }
                    }
                    else // Cancelled
                    {
                        // Set status cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        // Broadcast cancelled load to receiver
                        broadcastError(filename, null);
                    }
                }
            }

            // EXPAND
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.EXPAND".equals(action))
            {
                // Save local copy of status
                setStatus(PlaylistStatus.EXPANDING);

                // Get current playlist variable
                Playlist currentPlaylist = Audio115874_PlaylistManager.currentPlaylist;

                // If current playlist found
                if(currentPlaylist != null)
                {
                    // Save playlist object ID
                    String playlist_id = currentPlaylist.getId();

                    // Get parameters from intent
                    int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
                    // All four resource IDs must be supplied. The default 0 is never a valid
                    // resource ID, and getStringArray throws Resources.NotFoundException for it.
                    int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                    // Only an empty filename turns saving off here. A null filename still passes,
                    // and savePlaylist then reports ERROR_SAVING.
                    boolean save_after_expanding = (!"".equals(filename) && intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    // Stays null unless the builder runs, and a null result leads to one of the
                    // failure branches below.
                    Playlist expandedPlaylist = null;

                    // If cancelled
                    if (cancelled)
                    {
                        // Set status cancelled expanding
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // Broadcast cancel to receivers
                        broadcastError(null, currentPlaylist.getId());
                        return;

                    }
                    else
                    {
                        // The builder goes into the expander field before any resource is read, so
                        // it can be cancelled from the moment it exists.
                        if (currentPlaylist != null)
                        {
                            // Save resources
                            Resources res = getResources();

                            // If resources found
                            if (res != null)
                            {
                                // Create playlist builder object
                                expander = new PlaylistBuilder(this, currentPlaylist.getId(), currentPlaylist.getName());

                                // If playlist builder object created
                                if (expander != null)
                                {
                                    // Create arrays from resources
                                    String[] filesArray = res.getStringArray(filesResId);
                                    // All four arrays are read before the builder chain starts, so
                                    // a missing resource throws before any tracks are set.
                                    String[] titlesArray = res.getStringArray(titlesResId);
                                    String[] descriptionsArray = res.getStringArray(descriptionsResId);
                                    String[] trackTypesArray = res.getStringArray(trackTypesResId);

                                    // Expand currently selected playlist
                                    expandedPlaylist = expander
                                            .addTracks(currentPlaylist.getTracks())
                                            .setDescription(currentPlaylist.getDescription())
                                            .addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
                                            .build();
                                }
                            }
                        }
                    }

                    // If expander cancelled
                    if (expander != null && expander.isCancelled())
                    {
                        // Set status cancelled expanding
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // Broadcast cancel to receivers
                        broadcastError(null, playlist_id);
                    }
                    else if (expandedPlaylist != null)
                    {
                        // Set status expanded
                        setStatus(PlaylistStatus.EXPANDED);

                        // If worker found list of of tracks
                        if (expandedPlaylist != null)
                        {
                            // Send broadcast intent
                            Intent displayIntent = new Intent();
                            // currentPlaylist is replaced before this broadcast, so receivers that
                            // read it get the expanded list. A save requested with the expansion
                            // runs only after this send, so PLAYLIST_EXPANDED always precedes
                            // PLAYLIST_SAVED.
                            displayIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            displayIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Save expanded playlist in current playlist also
                            Audio115874_PlaylistManager.currentPlaylist = expandedPlaylist;

                            // Add object ID
                            displayIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());

                            // Send broadcast
                            sendBroadcast(displayIntent);
                        }

                        // If save after expanding option specified
                        if(save_after_expanding)
                        {
                            // Save expanded playlist to file(s)
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else
                    {
                        // Set status error expanding
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        // Broadcast expanding error to receivers
                        broadcastError(null, playlist_id);
                    }
                }
                else
                {
                    // Set status error expanding
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    // Broadcast expanding error to receivers
                    broadcastError(null, null);
                }
            }

            // SAVE
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.SAVE".equals(action))
            {
                // Save local copy of status
                setStatus(PlaylistStatus.SAVING);

                // Get parameter from intent
                String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");

                // Save the playlist file(s)
                savePlaylist(Audio115874_PlaylistManager.currentPlaylist, filename);
            }

            // CANCEL
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.CANCEL".equals(action))
            {
                // Note: Flag already set in onStartCommand()
            }
        }
    }



    //
    // Handle command requests for worker thread, sent as intent extras
    //
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // If intent specified the CANCEL command
        if (intent != null && "com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            // Set the cancel flag
            cancelled = true;

            // If the file handler is loading/saving the playlist data file(s)
            if(fileHandler != null)
            {
                // Cancel the file handler
                fileHandler.state = CancelState.CANCELLED;
            }

            // If expander is expanding the list of tracks
            if (expander != null)
            {
                // Cancel the expander
                expander.cancel();
            }

            // Stop worker thread
            stopSelf();
        }

        // Run normal start command method
        return super.onStartCommand(intent, flags, startId);
    }
}
