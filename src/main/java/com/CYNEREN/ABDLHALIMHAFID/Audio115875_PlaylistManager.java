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
 * Queues LOAD, EXPAND and SAVE on one IntentService worker thread, so only one of them runs at a
 * time. CANCEL is handled in onStartCommand on the main thread so it can interrupt the running
 * job. Status lives in this class's own preferences file and uses its own action prefix, so its
 * state and broadcasts stay separate from any other manager.
 */
public class Audio115875_PlaylistManager extends IntentService
{

    //
    // Private instance variables
    //
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile because the main thread, in onStartCommand and onDestroy, and the worker thread
     * both read and write these fields.
     */
    private volatile PlaylistCache fileHandler;
    /**
     * Written only when a CANCEL intent arrives and never reset. Every job handled afterwards by
     * this instance sees it; a fresh instance starts false.
     */
    private volatile boolean cancelled;
    /**
     * Held in a field so onStartCommand can cancel the builder while build() is running on the
     * worker thread.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Static so the playlist survives the service stopping itself once its queue drains. It is
     * null until LOAD, EXPAND or setCurrentPlaylist sets it.
     */
    private static Playlist currentPlaylist;



    //
    // Class constructor
    //
    public Audio115875_PlaylistManager()
    {
        // Used as the name of the IntentService worker thread.
        super("Audio115875_PlaylistManager");
    }



    //
    // Class methods
    //

    static Playlist getCurrentPlaylist()
    {
        // Gives the playlist stored by the last successful LOAD or EXPAND, or by
        // setCurrentPlaylist; null if none has run.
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
            // The clock is read before load(), so a slow load does not make the file look older. A
            // negative age, meaning a timestamp after now, also counts as stale. Example: maxAge
            // 86400000 with a file 90000000 ms old gives STALE and a null return. If the store
            // finishes cancelled or failed, null comes back and the status remains LOADING. The
            // FileNotFoundException catch has to come first because it is a subclass of
            // IOException.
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
        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.example.audioapp.Audio115875.PlaylistManager", Context.MODE_PRIVATE);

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
                // SAVED is written only once save() returns normally. On IOException the status
                // becomes ERROR_SAVING, and the error broadcast carries it.
                try
                {
                    // Save playlist to file
                    fileHandler.save(this, filename);

                    // Set status saved
                    setStatus(PlaylistStatus.SAVED);

                    // Prepare broadcast intent
                    Intent displayIntent = new Intent();
                    // The action string carries this class's number, and receivers filter on it
                    // exactly. The filename key below is shared across managers.
                    displayIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
        SharedPreferences preferences = getSharedPreferences("com.example.audioapp.Audio115875.PlaylistManager", Context.MODE_PRIVATE);

        // If shared preferences found
        if (preferences != null)
        {
            // Every caller of setStatus runs on the worker thread, so a blocking preferences write
            // does not stall the main thread.
            SharedPreferences.Editor editor = preferences.edit();

            // If shared preferences editor found
            if (editor != null)
            {
                // Stored by enum name and read back with valueOf in getStatus. Renaming a
                // PlaylistStatus constant makes an older stored value throw
                // IllegalArgumentException.
                editor.putString("STATUS", newStatus.name());
                // commit is synchronous, so the new status is visible to getStatus once setStatus
                // returns.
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
        intent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Takes the current status field. Callers must call setStatus first, or receivers get the
        // state from before the failure.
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
        // Reads the stored status, so callers need no service instance. A process that dies during
        // expansion leaves EXPANDING stored until the next status write.
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }



    //
    // [Is status] loading or expanding?
    //
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        // Get current status of playlist loader service
        PlaylistStatus status = Audio115875_PlaylistManager.getStatus(contextWrapper);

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
            if ("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.LOAD".equals(action))
            {
                // Save local copy of status
                setStatus(PlaylistStatus.LOADING);

                // Get parameters from intent
                String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                // The default is 24 × 3600 × 1000 = 86400000 ms, one day. Zero or a negative value
                // disables the age check in loadPlaylist.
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
                                // The intent carries only the filename, and receivers get the
                                // playlist from getCurrentPlaylist. For that reason it is set
                                // before the broadcast goes out.
                                displayIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_LOADED");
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
                            intent_notloaded.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intent_notloaded.addCategory(Intent.CATEGORY_DEFAULT);

                            // Add parameters to intent
                            intent_notloaded.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
                            // The status extra says why no playlist arrived: NOT_FOUND, STALE or
                            // ERROR_LOADING; LOADING if the store failed; or FRESH if
                            // conversion returned null.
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
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.EXPAND".equals(action))
            {
                // Save local copy of status
                setStatus(PlaylistStatus.EXPANDING);

                // Get current playlist variable
                Playlist currentPlaylist = Audio115875_PlaylistManager.currentPlaylist;

                // If current playlist found
                if(currentPlaylist != null)
                {
                    // Save playlist object ID
                    String playlist_id = currentPlaylist.getId();

                    // Get parameters from intent
                    int filesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
                    // Each resource ID extra is required. 0 is never a valid resource ID, so
                    // getStringArray throws Resources.NotFoundException when one is left out.
                    int titlesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
                    // An empty filename disables saving. A null one does not, and savePlaylist
                    // then reports ERROR_SAVING.
                    boolean save_after_expanding = (!"".equals(filename) && intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    // Remains null unless build() runs, which routes the flow to a failure branch
                    // below.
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
                        // The expander field is filled before any resources are read, so a CANCEL
                        // can reach the builder as soon as it exists.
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
                                    // The arrays are all loaded before the builder chain, so a bad
                                    // resource ID throws before any tracks are set.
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
                            // currentPlaylist is updated before sending, so receivers reading it
                            // see the expanded playlist. Any requested save runs after this
                            // broadcast, so PLAYLIST_EXPANDED comes before PLAYLIST_SAVED.
                            displayIntent.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            displayIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Save expanded playlist in current playlist also
                            Audio115875_PlaylistManager.currentPlaylist = expandedPlaylist;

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
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.SAVE".equals(action))
            {
                // Save local copy of status
                setStatus(PlaylistStatus.SAVING);

                // Get parameter from intent
                String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");

                // Save the playlist file(s)
                savePlaylist(Audio115875_PlaylistManager.currentPlaylist, filename);
            }

            // CANCEL
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.CANCEL".equals(action))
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
        if (intent != null && "com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.CANCEL".equals(intent.getAction()))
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
