/*
 * Shows a fixed set of audio tracks as a list with play controls, binding to an audio playback
 * service and an audio cache service and driving both mostly through start-service intents. The
 * playlist is either built at once from four track resource arrays or, when expandable, loaded
 * from a saved JSON file or expanded by a separate playlist manager service whose results come
 * back through broadcast receivers registered in onStart() and removed in onStop(). Those
 * receivers, and helper runnables and listeners given this activity, read and write its
 * package-visible fields such as playlist, audioService, seekBar and statusText, so those fields
 * are shared state. Shuffle and repeat modes are stored in shared preferences and copied onto the
 * playlist and service at each change.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Implements OnClickListener for the control buttons wired up in onCreate(); list row clicks and
 * context menu picks arrive through the list activity's own callbacks.
 */
public class Audio115636 extends SherlockListActivity implements View.OnClickListener {

    // True if this application's audio support is enabled 
    static private boolean enabled                      = true;

    // Decides whether the Action Bar shows the Home/Up button
    static private HomeUpChecker helper                 = new HomeUpChecker();

    // Receives playlist status broadcasts from the playlist manager
    private Audio115636$PlaylistManagerReceiver playlistReceiver;

    // Task that is cancelled when the activity stops, or null
    private CacheRefreshTask5 refreshTask;

    // The inflated track info dialog layout, or null
    private View trackInfoView;

    /**
     * Scroll offset of the track info dialog text, written by onSaveInstanceState() while the
     * dialog shows, restored in onCreate() and zeroed by resetTrackInfoScroll().
     */
    int trackInfoScrollY;
    /**
     * The track info text fields below are filled by fillTrackInfo(), saved across recreation and
     * shown by onPrepareDialog(), which hides a section whose text is null or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    // The item whose track info is being fetched, or null
    AudioItem pendingItem;

    // The running track info task, or null
    LoadTask2 metadataTask;

    /**
     * Last value compared by hasNewHtml(), carried across recreation in the saved state; volatile,
     * so a write on one thread is visible to reads on another.
     */
    volatile String lastHtml;

    // When true, this activity's action bar should show a Refresh button
    private boolean playlistExpandable;

    /**
     * When set, updateList() plays track 0 once, if the service is idle or paused on another list;
     * onCreate() starts it as false and clearPendingAutoplay() resets it.
     */
    boolean pendingAutoplay;

    /**
     * Set by onRetainNonConfigurationInstance() and cleared in onPause(), so it is true only
     * between a configuration-change retain and the next pause.
     */
    private boolean retainingConfig;

    // Scroll state of the list view restored in onResume()
    private Parcelable listState;

    /**
     * The Refresh item found in onCreateOptionsMenu(), or null before the menu exists or when the
     * refresh action is not offered; while it is null, showActionProgress() records its request in
     * refreshSpinning.
     */
    private MenuItem refreshMenuItem;

    // True if the refresh progress indicator should be shown once the menu is ready
    private boolean refreshSpinning;

    /**
     * Whether onCreateOptionsMenu() keeps the Refresh item; set for expandable playlists and
     * carried across recreation.
     */
    private boolean needRefreshAction;

    // Flag set to true if the current activity is displaying track info
    boolean showingTrackInfo;

    // Offset added to list positions to get playlist indexes
    private int listOffset;

    // The audio files to play
    Playlist playlist;

    LoadTask2 playlistTask;

    // Where we are in a track
    SeekBar seekBar;

    // Displays the amount of time already played in the current track
    TextView timeCurrentView;

    // Displays the length of the current track
    private TextView timeTotalView;

    // Displays the title of the currently or previously playing track 
    private TextView trackTitleView;

    // The Activity's main background image. 
    private ImageView backgroundImage;

    /**
     * Looked up lazily by id; updatePlayPauseButtons() keeps one of the two visible and the other
     * gone.
     */
    private ImageButton playButton, pauseButton;

    // The text last shown in the track title view
    String statusText;

    // The audio streaming service, or null if one is not available 
    AudioService audioService;

    // A Broadcast Receiver that handles Intents coming from the audio streaming service 
    private Audio115636$AudioServiceReceiver audioServiceReceiver;

    /**
     * The result of bindService() for the cache service; onStop() unbinds only when it is true,
     * and onStart() binds only when it is false.
     */
    boolean cacheBound;

    // The audio cache service, or null if one is not available
    AudioCacheService cacheService;

    // A Broadcast Receiver that handles Intents coming from the SetRingtoneService 
    private Audio115636$SetRingtoneReceiver ringtoneReceiver;

    // A Broadcast Receiver that handles cache state changes sent by the AudioCacheService
    private Audio115636$AudioCacheServiceReceiver cacheReceiver;

    // Layout and text color theme for the action bar 
    int themeIndex                                      = -1;

    // Type of audio player 
    private PlayerType playerType                       = PlayerType.STREAM;

    // Handles short popups for this activity 
    private Toast toast                                 = null;

    // True if the App is bound to the audio streaming service 
    boolean serviceBound                                = false;

    // True if the App is awaiting the result of a Bind request for the audio streaming service 
    private boolean bindPending                         = false;

    // True if user can set audio as a phone ringtone 
    private boolean ringtoneEnabled                     = true;

    // True if user can set audio as a phone notification sound 
    private boolean notificationEnabled                 = true;

    // True if user can set audio as an alarm sound 
    private boolean alarmEnabled                        = true;

    // True if user can share audio as a text message 
    private boolean shareEnabled                        = true;

    // True if user can share audio as a text message via the Action Bar 
    private boolean shareActionEnabled                  = true;

    boolean userPaused                                  = false;

    // This Activity's Handler 
    private final Handler handler                       = new Handler();

    // The display rotation when onCreate() was called
    private int displayRotation                         = -1;

    // Binds this activity to the audio streaming service
    private ServiceConnection serviceConnection         = new Audio115636PlayerConnection(this);

    /**
     * Connection used by onStart() to bind the audio cache service and by onStop() to unbind it.
     */
    private ServiceConnection playlistConnection        = new Audio115636CacheConnection(this);

    // Blinks the current time while playback is paused
    ProgressAnimator progressTicker                     = new ProgressAnimator(new Audio115636BlinkRunnable(this));

    // Periodically updates the playback progress indicator
    Runnable positionUpdater                            = new Audio115636ProgressRunnable(this);

    /**
     * Dialog ids for the showDialog()/onCreateDialog()/onPrepareDialog() sequence;
     * DIALOG_GET_TRACK_INFO shows a spinner while track metadata is fetched and
     * DIALOG_SHOW_TRACK_INFO shows the result.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_SHOW_TRACK_INFO = 2;
    private static final int DIALOG_GET_TRACK_INFO = 3;

    // Context menu groups
    private static final int 
    CONTEXT_MENU_SET_RINGTONE             = 1,
    CONTEXT_MENU_SET_NOTIFICATION_SOUND   = 2,
    CONTEXT_MENU_SET_ALARM_SOUND          = 3,
    CONTEXT_MENU_SHARE                    = 4,
    CONTEXT_MENU_TRACK_INFO               = 6,
    CONTEXT_MENU_CACHE_DOWNLOAD           = 11,
    CONTEXT_MENU_CACHE_STREAM             = 12,
    CONTEXT_MENU_CACHE_CANCEL             = 13,
    CONTEXT_MENU_STREAM_PLAY              = 14,
    CONTEXT_MENU_LOCAL_PLAY               = 15,
    CONTEXT_MENU_PAUSE                    = 16,
    CONTEXT_MENU_STOP                     = 17,
    CONTEXT_MENU_REWIND                   = 18,
    CONTEXT_MENU_CACHE_DELETE             = 19;

	/**
	 * Bundle keys written by onSaveInstanceState() and read back in onCreate(); the list scroll
	 * state uses its own literal key instead.
	 */
	private static final String TRACK_INFO_SHOWING = "ShowingTrackInfo";
	private static final String TRACK_INFO_GETTING = "GettingTrackInfo";
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String START_PROGRESS_WHEN_READY = "StartProgressWhenActionReady";
	private static final String EXPANDABLE_PLAYLIST = "PlaylistIsExpandable";
	private static final String REFRESH_ACTION = "NeedRefreshAction";
	private static final String STATUS_TEXT = "StatusText";
	private static final String LAST_BAD7_HTML = "LastBad7Html";


    /**
     * Delegates to TimeFormatter, so receiver updates use the same time format as updateSeekBar().
     */
    static String formatTime(int position)
    {
        return TimeFormatter.format(position);
    }


    /**
     * Returns a string similar to &quot;Listening to &quot;Eternity&quot; (1:32)&quot; for
     * display in a share intent
     * 
     * @param item An AudioItem
     * @return A representation of info about item
     */
    private String formatItemTitle(AudioItem item)
    {
        String title  = "";
        String branch = "";
        String leaf   = "";
        String twig   = "";

        if (item != null)
        {
        	branch = item.getTitle();
        	
            // Example: title "Eternity", artist "A", album empty and year "1:32" give "Eternity
            // (A, 1:32)"; with album "B" as well, "Eternity (A, B, 1:32)"; with none of the three,
            // just "Eternity".
            if (branch != null && branch.length() > 0)
            {
            	leaf = item.getArtist();
            	twig = item.getAlbum();
            	String trackDuration = item.getYear();
            	
            	boolean hasLeaf = (leaf != null && leaf.length() > 0) ? true : false;
            	boolean hasTwig = (twig != null && twig.length() > 0) ? true : false;
            	boolean hasDuration = (trackDuration != null && trackDuration.length() > 0) ? true : false;
            	
            	if (hasLeaf || hasTwig || hasDuration)
                {
                	title = branch + " (";
                	
                	if (hasLeaf)
                	{
                		title += leaf;
                		
                		if (hasTwig)
                    	{
                    		title += ", " + twig;
                    	}
                			
                    	if (hasDuration)
                    	{
                    		title += ", " + trackDuration;
                    	}	
                	}
                	else if (hasTwig)
                	{
                		title += twig;
                		
                		if (hasDuration)
                    	{
                    		title += ", " + trackDuration;
                    	}
                	}
                	else if (hasDuration)
                	{
                		title += trackDuration;
                	}
                   	
                    title += ")";
                }
            	else
            	{
            		title = branch;
            	}
            	
            	// Link items add their URI after a space, after the parenthesised details if there
            	// are any.
            	if (item.isLink())
            	{
            		if (title.length() > 0) title += " ";
            		title += item.getUri();
            	}
            }

            // Otherwise, show the item's URI instead
            else
            {
            	// With no title the URI is used on its own, and a null or empty URI leaves the
            	// title empty.
            	branch = item.getUri();

            	if (branch != null && branch.length() > 0)
            	{
            		title = item.getUri();
            	}
            }
        }

        // The title, even when empty, is passed as the argument of the listening_to format string.
        return getString(R.string.listening_to, title);
    }

    
    /**
     * Sets the passed track as a phone ringtone
     * 
     * @param position The position of the selected track
     * @param type The type of Ringtone (from the RingtoneManager class)
     */
    private void setAsRingtone(int position, int type)
    {
        // Only the plain mounted state counts; read-only or missing storage falls to the last
        // branch and its toast naming the ringtone type.
        boolean mExternalStorageAvailable = false;
        if("mounted".equals(Environment.getExternalStorageState()))
        {
            // we can read and write the media
            mExternalStorageAvailable = true;
        }
        if (mExternalStorageAvailable)
        {
            if (playlist != null)
            {
                // An index outside the playlist gives null and the could-not-get toast rather than
                // an exception.
                AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;

                if (item != null)
                {
                    if (item.getType().isLiveStream() == false)
                    {
                        // Without a phone radio only the ringtone type is refused; notification
                        // and alarm sounds still go to the service.
                        if (hasCellRadio() == false && type == RingtoneManager.TYPE_RINGTONE)
                        {
                            Toast.makeText(Audio115636.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The work is done by SetRingtoneService, which receives the item, the
                            // playlist folder and the RingtoneManager type; its result comes back
                            // as a broadcast to SetRingtoneReceiver.
                            Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                            setRingtoneIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item);
                            setRingtoneIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            setRingtoneIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type);
                            this.startService(setRingtoneIntent);
                        }
                    }
                    else
                    {
                    	// The Android OS can't save non-local sound files as ringtones
                        Toast.makeText(Audio115636.this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(Audio115636.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
            	Toast.makeText(Audio115636.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
        	// getRingtoneTypeLabel() throws for anything but the three RingtoneManager types, so
        	// callers of this method pass only those.
        	Toast.makeText(Audio115636.this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the expanded playlist file from internal storage
     * 
	 * @param tooOld The number of milliseconds old that file
	 * may be to allow loading it, or 0 to
	 * indicate that any age is acceptable
     */
    private void loadPlaylist(long tooOld)
    {
        // The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, both handled by
        // PlaylistManagerReceiver; the second leads to expandPlaylist().
        Intent playlistIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.LOAD", null,
            	 Audio115636.this, Audio115636_PlaylistManager.class);

        playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115636_playlist.json");
        // onCreate() passes 24 hours, or 0 while track info is shown or being fetched; onRestart()
        // passes 24 hours.
        playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", tooOld);
        this.startService(playlistIntent);
    }


    /**
     * Updates an existing ListView with the current playlist
     * 
     * @param listView The list view to update
     */
    void updateList(ListView listView)
    {
        if (listView != null)
        {
        	// The adapter is created on the first call and reused on later ones, which only swap
        	// in the current playlist.
        	if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115636));
            }
            else
            {
            	PlaylistAdapter adapter =  (PlaylistAdapter)getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }
            
            // listIndex and listTop come from saveListPosition(); both default to 0, the top of
            // the list.
            SharedPreferences sharedPreferences = this.getPreferences(MODE_PRIVATE);
            if (sharedPreferences != null)
            {
            	int index = sharedPreferences.getInt("listIndex", 0);
            	int top = sharedPreferences.getInt("listTop", 0);

                getListView().setSelectionFromTop(index, top);
            }
            
            if (this.pendingAutoplay && playlist != null && this.audioService != null)
            {
                boolean currentlyPlaying = playlist.isSamePlaylist(this.audioService.getPlaylist());
                
                // Starts track 0 only when the service is idle, or paused on a different playlist.
                // A pause on this playlist is left untouched. pendingAutoplay is cleared either way, so
                // this runs at most once per request.
                if (this.audioService.isIdle() || 
                	(this.audioService.isPaused() &&
                	!currentlyPlaying))
                {
                	playTrackAt(0);
                }
                this.pendingAutoplay = false;
            }
        }
    }


    /**
     * Copies the passed item's title and the passed stream metadata into the track info fields
     */
    void fillTrackInfo(AudioItem item, TrackMetadata2 metadata)
    {
        // The data is compared by reference with TrackMetadata2.empty(), so only that object
        // counts as no data; another object with empty fields takes the first branch.
        if (metadata != null && metadata != TrackMetadata2.empty())
        {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0)
            {
                // Example: item title "Radio" and song title "Song" give "Radio", two line
                // separators, then "Song"; an empty song title leaves just "Radio".
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            }
            else
            {
                trackInfoTitle = item.getTitle();
            }
            // Five lines: online or offline from a non-zero or zero status, current and unique
            // listeners, peak listeners, maximum listeners, and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline)).append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                    Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(metadata.getPeakListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                    Integer.valueOf(metadata.getMaxListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else
        {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are cleared in both branches, so onPrepareDialog() hides those
        // sections; the description comes from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    
    /**
     * Clears the running task and the pending item, then posts Audio115636PrepareRunnable with the
     * item and data to the handler, so that work runs in a later pass of the main loop rather than
     * inside the caller.
     */
    void showTrackInfo(AudioItem item, TrackMetadata2 data)
    {
		metadataTask = null;
		pendingItem = null;
		
    	if (handler != null)
		{
			handler.post(new Audio115636PrepareRunnable(this, item, data));
		}
    }


    /**
     * Any mode other than SHUFFLE shows the off icon; a null mode throws from the switch.
     */
    void updateShuffleIndicator(PlaylistMode mode)
    {
        ImageView shufflePlayIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shufflePlayIndicator != null)
        {
        	switch (mode)
        	{
        	case SEQUENTIAL:
        		shufflePlayIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        		break;
        	case SHUFFLE:
        		shufflePlayIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
        		break;
        	default:
        		shufflePlayIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        		break;
        	}
        }
    }


	/**
	 * Applies the mode to the activity's list and to the service's list, updates the icon and
	 * stores it under PLAYLIST_MODE in the preferences getPlaylistMode() reads. A null or empty
	 * message shows no toast: the options menu passes null, the shuffle box click passes a
	 * message.
	 */
	private void setPlaylistMode(PlaylistMode mode, String showToast)
	{
		if (playlist != null)
        {
            playlist.setPlaylistMode(mode);
            // Each switch to SHUFFLE reshuffles the activity's list when there is one.
            if (mode == PlaylistMode.SHUFFLE)
            {
            	playlist.shuffle();
            }
        }

        Playlist presentList = audioService != null ? audioService.getPlaylist() : null;
        if (presentList != null)
        {
        	presentList.setPlaylistMode(mode);
        	
            // The service's list is shuffled only when the activity has no list or the two lists
            // are not in the same order; when hasSameOrder() is true it is left as it is.
            if (mode == PlaylistMode.SHUFFLE &&
            	(playlist == null ||
            	  presentList.hasSameOrder(playlist) == false))
            {
            	presentList.shuffle();
            }
        }

        updateShuffleIndicator(mode);
        
    	SharedPreferences sharedPreferences = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null)
		{
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            if (prefsEditor != null)
            {
            	prefsEditor.putString("PLAYLIST_MODE", mode.name());
            	// commit() writes the preferences on the calling thread before returning.
            	prefsEditor.commit();
            }
		}
		
		if (showToast != null && showToast.length() > 0)
		{
        	showToast(showToast);
		}
	}


    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their icons; any other value shows the off icon, and a
     * null mode throws from the switch.
     */
    void updateRepeatIndicator(RepeatMode mode)
    {
        ImageView alarmRepeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (alarmRepeatIndicator != null)
        {
        	switch (mode)
        	{
        	case OFF:
        		alarmRepeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        		break;
        	case ONE_TRACK:
        		alarmRepeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
        		break;
        	case ALL_TRACKS:
        		alarmRepeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
        		break;
        	default:
        		alarmRepeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        		break;
        	}
        }
    }


	/**
	 * Counterpart of setPlaylistMode(): sets the mode on the service and on the activity's
	 * playlist, updates the icon and stores REPEAT_MODE for getRepeatMode(); it does not touch the
	 * service's playlist object.
	 */
	private void setRepeatMode(RepeatMode mode, String showToast)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (this.playlist != null)
		{
			this.playlist.setRepeatMode(mode);
		}

        // Update the media controls box 
        updateRepeatIndicator(mode);

		// Save the new preference so that it will be available when this Activity is restarted
    	SharedPreferences sharedPrefs = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null)
		{
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            if (prefsEditor != null)
            {
				prefsEditor.putString("REPEAT_MODE", mode.name());
				prefsEditor.commit();
            }
		}
		
		if (showToast != null && showToast.length() > 0)
		{
        	showToast(showToast);
		}
	}


    /**
     * The pause button shows only when requested and the service is on this activity's playlist;
     * otherwise the play button shows, so a different list playing still leaves play visible here.
     */
    void updatePlayPauseButtons(boolean enablePauseButton)
    {
    	boolean hidePlayButton = enablePauseButton && isPlayingThisPlaylist();

		if (playButton == null) playButton = (ImageButton)this.findViewById(R.id.play);
		if (playButton != null)
		{
	    	if (hidePlayButton)
	    	{
	    		playButton.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		playButton.setVisibility(View.VISIBLE);
	    	}
		}
		
		if (pauseButton == null) pauseButton = (ImageButton)this.findViewById(R.id.pause);
		if (pauseButton != null)
		{
	    	if (hidePlayButton)
	    	{
	    		pauseButton.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		pauseButton.setVisibility(View.GONE);
	    	}
		}
    }


    static boolean shouldUpdateSeekBar()
    {
        return true;
    }


    /**
     * Returns true if the passed URI has a file in the audio cache
     */
    boolean isCached(String uri)
    {
        // The cache service maps the URI to a file path and the file's existence decides; with no
        // bound cache service or a null or empty URI the answer is false without touching the file
        // system.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getItemPath(uri)).exists();
    }


    /**
     * True for a non-null string that differs from lastHtml. onPrepareDialog() passes a live
     * stream's URI, so a URI equal to lastHtml skips the fetch and shows empty metadata.
     */
    boolean hasNewHtml(String html)
    {    
    	return html != null && !html.equals(lastHtml);
    }


    /**
     * Plays the AudioItem at the passed index in this playlist
     * 
     * @param trackIndex The zero-based index of the desired AudioItem in the playlist
     */
    private void playTrackAt(int trackIndex)
    {
    	// The chosen index is stored on the playlist and is also sent as the TRACK_INDEX extra of
    	// the play intent.
    	if (this.playlist != null)
    	{
    		this.playlist.setCurrentIndex(trackIndex);
    	}

        // Needs a list adapter; the item is read at the same index the playlist was given, and a
        // null item or missing service sends nothing.
        AudioItem playItem = (AudioItem)this.getListAdapter().getItem(trackIndex);
        if (playItem != null && this.audioService != null)
        {
            audioService.setPlaylist(this.playlist);
            audioService.refresh();
            audioService.setAutoResume(false);

            // Sent as a start-service intent with the service's own play action, so the service is
            // started if it is not running.
            Intent playIntent = new Intent(this.audioService.getPlayAction(), null,
            			Audio115636.this, audioService.getClass());
            playIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", trackIndex);
            startService(playIntent);

            // Forces the track title view to be looked up again
            trackTitleView = null;
            
            // When the service is not yet bound, the play intent is also used to bind it and
            // bindPending stops onStart() from binding a second time; when bound, the seek bar is
            // refreshed at once.
            if (!serviceBound)
            {
            	bindPending = true;
            	bindService(playIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
            	updateSeekBar();
            }
        }
    }


    /**
     * Hands the passed playlist to the audio service, keeping the service's current track selected
     */
    void syncServicePlaylist(Playlist newPlaylist)
    {
        // Keeps the service on its current track when the activity receives a new Playlist object
        // for the same list; nothing happens without a service or a new list.
        if (audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null)
            {
                Playlist.prepare();
                // PlaylistManagerReceiver assigns activity.playlist before calling, so this
                // compares the service's list with the new one; index matching runs only when they
                // are not equal.
                if (!servicePlaylist.isEqualTo((Object) playlist))
                {
                    // A different playlist returns here, so the service keeps its own list and is
                    // neither given the new one nor refreshed.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }
                    // Example: service index 3 that still holds the service's current item is
                    // carried over as 3. When the index is -1 or names another item, the current
                    // item is looked up in the new list with indexOf(), then by URI; a result that
                    // is not a valid index leaves the new list's index unchanged.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null)
                        {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1)
                            {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's player state is copied onto the new list whenever the service had
                // a list, equal or not.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // With no service list, the new list is handed over without any index matching.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

	
	/**
	 * Displays a popup message on screen
	 * 
	 * @param message A toast message to display
	 */
	private void showToast(String message)
	{
		// One Toast is reused, so a new message replaces the text of the one on screen rather than
		// queueing another; a null or empty message shows nothing.
		if (message != null && message.length() > 0)
		{
        	if (this.toast == null)
    		{
    			this.toast = Toast.makeText(Audio115636.this, "", Toast.LENGTH_SHORT);
    		}
        	
        	if (this.toast != null)
    		{
        		this.toast.setText(message);
    			
	            toast.show();
    		}
		}
	}


    static boolean isDebugLogging()
    {
        return false;
    }


	/**
	 * Converts the passed Android RingtoneManager type to a friendly label string
	 * 
	 * @param type The Android RingtoneManager.TYPE_* value
	 * @return A human-friendly label to use for display at the UI level.
	 * @throws IllegalArgumentException if the ringtone type passed is not recognized
	 */
	private String getRingtoneTypeLabel(int type)
	{
		String ringtoneTypeLabel = "";
		
        switch (type)
        {
        	case RingtoneManager.TYPE_RINGTONE:
        		ringtoneTypeLabel = getString(R.string.ringtone);
	            break;
	            
        	case RingtoneManager.TYPE_NOTIFICATION:
        		ringtoneTypeLabel = getString(R.string.notification_sound);
	            break;
	            
        	case RingtoneManager.TYPE_ALARM:
        		ringtoneTypeLabel = getString(R.string.alarm_sound);
	            break;
	            
	        default:
	            throw new IllegalArgumentException("Invalid type: " + type);
        }

        return ringtoneTypeLabel;
	}


    private void showTotalTime(String text)
    {
        if (timeTotalView == null)
        {
            timeTotalView = (TextView)findViewById(R.id.time_total);
        }
        if (timeTotalView != null)
        {
            timeTotalView.setText(text);
        }
    }


    static boolean shouldShowNowPlayingText()
    {
        return true;
    }


    /**
     * Like the total-time view, the view is looked up once and cached; onStop() clears the title
     * and seek bar caches but not this one.
     */
    final void showCurrentTime(String text)
    {
        if (timeCurrentView == null)
        {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null)
        {
            timeCurrentView.setText(text);
        }
    }


    static boolean isAutoResumeEnabled()
    {
        return false;
    }


    /**
     * Asks the playlist manager to expand the playlist from the track resources
     */
    final void expandPlaylist()
    {
        // A new empty playlist with the saved modes is stored as the manager's current playlist,
        // and the intent carries the four track resource array ids, the file name and a
        // save-after-expanding flag.
        Intent playlistIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio115636_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this).setName("Audio115636/playlist_567785_499528_115636")
                .setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (newPlaylist != null)
        {
            Audio115636_PlaylistManager.setCurrentPlaylist(newPlaylist);
            playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio115636_track_files);
            playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio115636_track_titles);
            playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio115636_track_descriptions);
            playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio115636_track_types);
            playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115636_playlist.json");
            playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(playlistIntent);
            // The spinner stays until PlaylistManagerReceiver calls hideActionProgress() on
            // PLAYLIST_EXPANDED or on an ERROR_EXPANDING status.
            showActionProgress();
        }
        else
        {
            // If the builder gives no playlist, the list is redrawn with whatever playlist the
            // activity already holds.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }


    /**
     * statusText is set even when the view cannot be found, so the receivers' no-track checks and
     * onSaveInstanceState() see the last text.
     */
    final void showTrackTitle(String text)
    {
        this.statusText = text;
        if (trackTitleView == null)
        {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
        {
            trackTitleView.setText(text);
        }
    }


	/**
	 * Returns the saved repeat mode, or a fallback if none is saved
	 * 
	 * @return The result
	 */
	final RepeatMode getRepeatMode()
	{
		// The stored name defaults to OFF, so the read gives a mode whenever preferences exist and
		// the fallbacks below run only when getSharedPreferences() returns null; a stored name
		// that is not a RepeatMode makes valueOf throw.
		RepeatMode mode = null;
		
    	SharedPreferences sharedPrefs = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null)
		{
			mode = RepeatMode.valueOf(sharedPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (mode == null)
		{
			if (playlist != null)
            {
				mode = playlist.getRepeatMode();
            }
			else if (audioService != null)
			{
				mode = audioService.getRepeatMode();
			}
			else
			{
				mode = RepeatMode.OFF;
			}
		}

		return mode;
	}


	/**
	 * Returns the saved playlist mode, or a fallback if none is saved
	 * 
	 * @return The result
	 */
	final PlaylistMode getPlaylistMode()
	{
		// Same order as getRepeatMode(): the stored PLAYLIST_MODE, defaulting to SEQUENTIAL, then
		// the playlist, the service and finally SEQUENTIAL.
		PlaylistMode mode = null;
		
    	SharedPreferences sharedPrefs = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
		if (sharedPrefs != null)
		{
			mode = PlaylistMode.valueOf(sharedPrefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (mode == null)
		{
			if (playlist != null)
            {
				mode = playlist.getPlaylistMode();
            }
			else if (audioService != null)
			{
				mode = audioService.getPlaylistMode();
			}
			else
			{
				mode = PlaylistMode.SEQUENTIAL;
			}
		}

		return mode;
	}


    private void saveListPosition()
    {
        // Save the ListView's scroll position so that it can be recreated later
        int currentIndex = this.getListView().getFirstVisiblePosition();

        View topItemRow = getListView().getChildAt(0);
        // Example: when the first visible row is scrolled 40 pixels off the top, listTop is -40
        // and setSelectionFromTop() in updateList() restores that offset; an empty list stores 0.
        int currentTop = (topItemRow == null) ? 0: topItemRow.getTop();
        SharedPreferences sharedPreferences = this.getPreferences(MODE_PRIVATE);
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            
            if (sharedPreferencesEditor != null)
            {
                sharedPreferencesEditor.putInt("listIndex", currentIndex);
                sharedPreferencesEditor.putInt("listTop", currentTop);
                
                if (playlist != null)
                {
                	sharedPreferencesEditor.putString("playerState", playlist.getPlayerState().name());
                	sharedPreferencesEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                sharedPreferencesEditor.commit();
            }
        }
    }


    /**
     * False with no service or no list; the receivers and controls use it to decide whether the
     * service's state belongs to this list.
     */
    final boolean isPlayingThisPlaylist()
    {
    	return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }


    void stopBlinking()
    {
        if (progressTicker != null && timeCurrentView != null)
        {
            progressTicker.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }


	/**
	 * Returns true if this device has a phone radio
	 * 
	 * @return The result
	 */
	private boolean hasCellRadio()
	{
        // With no telephony service the device counts as having a radio, so the ringtone option
        // stays available.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return (tm == null) ? true : (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}


    /**
     * Creates a share intent describing the track that is playing or selected
     */
    private Intent createShareIntent()
    {
        // The text comes from the service's now-playing text when a track is prepared, else from
        // the playlist's current item, else from the app name; a link item being played adds its
        // URI.
        String shareText = "";

        if (audioService != null && audioService.isPrepared() == true)
        {
        	String nowPlayingText = audioService.getNowPlayingText();
        	
            // The no-track placeholder is not shared as a title.
            if (nowPlayingText != null && nowPlayingText.length() > 0 && nowPlayingText.equals(getString(R.string.no_track)) == false)
            {
                shareText = getString(R.string.listening_to, nowPlayingText);
            }
            
            AudioItem nowPlayingItem = audioService.getCurrentItem();
            if (nowPlayingItem != null && nowPlayingItem.isLink() == true)
            {
        		if (shareText.length() > 0) shareText += " ";
        		shareText += nowPlayingItem.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
        	AudioItem nowPlayingItem = playlist.getCurrentItem();
        	
        	shareText = formatItemTitle(nowPlayingItem);
        }
        
        // Example: no prepared track and a current index of -1 leave the text empty, so the app
        // name from ActionBarHelper is used.
        if (shareText.length() == 0)
        {
        	String siteName = ActionBarHelper.getAppName(this, themeIndex);

        	shareText = getString(R.string.listening_to, siteName);
        }
        
        // Configure a "share" Intent for the menu options
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        
        return shareIntent;
    }


    /**
     * Shows a circular progress indicator in the Action Bar, or
     * remembers to show it once the refresh item exists
     */
    private void showActionProgress()
    {
    	// Before the menu exists, refreshSpinning records the request, and onCreateOptionsMenu()
    	// calls this again once refreshMenuItem is set.
    	if (refreshMenuItem != null)
    	{
    		refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    		refreshSpinning = false;
    	}
    	else
    	{
    		refreshSpinning = true;
    	}
    }


    /**
     * The same reset the Stopped state broadcast performs inline.
     */
    void resetSeekBar()
    {
        if (seekBar == null)
        {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(0);
        }
        showCurrentTime("0:00");
    }


    /**
     * Hides a previously-visible circular progress indicator
     * in the Action Bar
     */
    void hideActionProgress()
    {
    	if (refreshMenuItem != null)
    	{
    		refreshMenuItem.setActionView(null);
    	}
    	// The pending flag is cleared too, so a later menu build does not bring the spinner back.
    	refreshSpinning = false;
    }


    /**
     * Sets the progress bar to the current player time, or disables it if no track is playing in this list's playlist
     */
    final void updateSeekBar()
    {
    	// Looked up again on every call because onStop() clears the field.
    	seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            // For another list or no service the bar is disabled and keeps its value.
            if (audioService != null && isPlayingThisPlaylist())
            {
                seekBar.setEnabled(true);
                
                // Before the track is prepared, progress is zeroed and no times are shown; once
                // prepared, max and progress come straight from the service, with -1 from
                // getPosition() shown as 0:00.
                if (audioService.isPrepared())
                {
                	int trackLength = audioService.getDuration();
                    seekBar.setMax(trackLength);
                    
                    // The title is pulled from the service only when the view cache is empty, as
                    // after onStop() or playTrackAt().
                    if (trackTitleView == null)
                    {
                    	showTrackTitle(audioService.getNowPlayingText());
                    }
                    
                	int trackPosition = audioService.getPosition();
                    if (trackPosition != -1)
                    {
                        seekBar.setProgress(trackPosition);
                        
                        showCurrentTime(TimeFormatter.format(trackPosition));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        
                        showCurrentTime("0:00");
                    }

                    int playerLength = audioService.getDuration();
                    if (playerLength != -1)
                    {
                        showTotalTime(TimeFormatter.format(playerLength));
                    }
                    else
                    {
                    	showTotalTime("0:00");
                    }
                                        
                    if (audioService.isPlaying())
                    {
                      	// Each call while playing posts another positionUpdater one second later.
                      	seekBar.postDelayed(positionUpdater, 1000L);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }

				// A new seek listener is attached on each call while this list is playing.
				seekBar.setOnSeekBarChangeListener(new Audio115636SeekListener(this));
				
        		updatePlayPauseButtons(audioService.isPlaying());
            }
            else
            {
                seekBar.setEnabled(false);
            }
        }
    }


    /**
     * Saves the playlist to the device's internal storage
     */
	final void savePlaylist()
	{
        // The manager takes the playlist from its static current-playlist slot, so the slot is set
        // to this list before the SAVE request is sent.
        Intent playlistIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.SAVE", null,
           	 Audio115636.this, Audio115636_PlaylistManager.class);

        playlistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115636_playlist.json");
        Audio115636_PlaylistManager.setCurrentPlaylist(playlist);
        this.startService(playlistIntent);
	}


    void startBlinking()
    {
        if (progressTicker != null)
        {
            progressTicker.start();
        }
    }


    void updateModeIndicators()
    {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }


    void playFirstTrack()
    {
        playTrackAt(0);
    }


    // Clears the pending autoplay once the first track was played for it
    void clearPendingAutoplay()
    {
        pendingAutoplay = false;
    }


    // Drops the finished or cancelled track info task
    void clearTrackInfoTask()
    {
        metadataTask = null;
    }


    // Drops the item whose track info was requested
    void clearTrackInfoItem()
    {
        pendingItem = null;
    }


    // The track info dialog opens at the top of its text
    void resetTrackInfoScroll()
    {
        trackInfoScrollY = 0;
    }


    // Drops the cache task once the cache service is gone
    void clearCacheStateTask()
    {
        refreshTask = null;
    }


    /**
     * Starts a pass that brings the cache states of the playlist items in line with the audio
     * service, replacing a pass still running.
     */
    void updateCacheState()
    {
        // A pass still running is cancelled first, so refreshTask holds only the newest pass; the
        // task reaches the activity through its activity field.
        if (refreshTask != null)
        {
            refreshTask.cancel(true);
        }
        refreshTask = new CacheRefreshTask5();
        refreshTask.activity = this;
        refreshTask.execute();
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

	@Override
	public void onBackPressed()
	{
    	ActivityLifecycleHelper.onBackPressed(this);

        super.onBackPressed();
	}
		
    /**
     * Handles audio control clicks
     */
    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
        	int id = view.getId();
        	
        	// Play hands the activity's list to the service and starts its current index, or 0
        	// when there is no list.
        	if (id == R.id.play)
            {       
                if (audioService != null)
                {
                    audioService.setPlaylist(this.playlist);
                    audioService.refresh();
                    
                    Intent playIntent = new Intent(this.audioService.getPlayAction(), null,
                        	 Audio115636.this, audioService.getClass());

                    playIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
            }
            else if (id == R.id.pause)
            {
            	if (audioService != null)
            	{
		        	Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null,
		           	 Audio115636.this, audioService.getClass());

		        	startService(pauseIntent);
            	}
            }
            else if (id == R.id.stop)
            {
	        	if (audioService != null)
	        	{
		        	Intent stopIntent = new Intent(this.audioService.getStopAction(), null,
		               	 Audio115636.this, audioService.getClass());

		        	startService(stopIntent);
	        	}
            }
            else if (id == R.id.prev)
            {
                // Prev and next go through the service only when it is on this list; otherwise
                // they only move the list's current index and redraw the rows, without playing
                // anything.
                if (isPlayingThisPlaylist())
                {
                    Intent prevIntent = new Intent(this.audioService.getPreviousAction(), null,
                        	 Audio115636.this, audioService.getClass());

                    startService(prevIntent);
                }
                else if (playlist != null)
                {
                    playlist.previous();
                    BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                    if (baseAdapter != null)
                    {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                	Toast.makeText(Audio115636.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next)
            {        	
            	if (isPlayingThisPlaylist())
                {
                    Intent nextIntent = new Intent(this.audioService.getNextAction(), null,
                        	 Audio115636.this, audioService.getClass());

                    startService(nextIntent);
                }
                else if (playlist != null)
                {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
                    if (baseAdapter != null)
                    {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                	Toast.makeText(Audio115636.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box)
            {
            	// The shuffle box turns SEQUENTIAL into SHUFFLE and any other mode back into
            	// SEQUENTIAL, with a toast.
            	PlaylistMode mode = getPlaylistMode();
            	
            	if (mode == PlaylistMode.SEQUENTIAL)
            	{
            		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            	}
            	else
            	{
            		setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            	}
            }
            else if (id == R.id.indicator_repeat_box)
            {
            	// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast
            	// for each.
            	RepeatMode mode = getRepeatMode();
            	
            	switch (mode)
            	{
            	case OFF:
            		setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
            		break;
            	case ONE_TRACK:
            		setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
            		break;
            	case ALL_TRACKS:
            		setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
            		break;
            	default:
            		break;
            	}
            }
        }
    }


    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        boolean handledByUser = true;

        // onCreateContextMenu() stores the row position as the item id and the action as the group
        // id; adding listOffset turns the row into a playlist index, so with listOffset 0, row 2
        // is index 2.
        int position = item.getItemId();
        if (position != -1)
        {
            position += listOffset;
            
            // Each action rechecks its enable flag or the objects it needs; groups not listed here
            // go straight to the superclass.
            switch(item.getGroupId())
            {
                case CONTEXT_MENU_SET_RINGTONE:
                    if (ringtoneEnabled)
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    break;

                case CONTEXT_MENU_SET_NOTIFICATION_SOUND:
                    if (notificationEnabled)
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;

                case CONTEXT_MENU_SET_ALARM_SOUND:
                    if (alarmEnabled)
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    break;

                case CONTEXT_MENU_SHARE:
                {
	                if (shareEnabled)
	                {
	                	Intent shareIntent = null;

	                	if (playlist != null)
	                	{
	                		AudioItem item2 = playlist.getItem(position);
	                	
		                    if (item2 != null)
		                    {
		                        String shareText = formatItemTitle(item2);
			                        
			                    if (shareText.length() == 0)
			                    {
			                    	String siteName = ActionBarHelper.getAppName(this, themeIndex);

			                    	shareText = getString(R.string.listening_to, siteName);
			                    }
		                        
		                        shareIntent = new Intent(Intent.ACTION_SEND);
		                        shareIntent.setType("text/plain");
		                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			                }
		                    else
				            {
		                    	Toast.makeText(Audio115636.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				            }
	                	}
	                	else
			            {
		                	Toast.makeText(Audio115636.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			            }
	                	
	                    if (shareIntent != null)
	                    {
	                        startActivity(shareIntent);
	                    }
	                }
                    break;
                }
                
                case CONTEXT_MENU_TRACK_INFO:
                {
                	if (playlist != null)
                	{
                		AudioItem item2 = playlist.getItem(position);
                	
	                	if (item2 != null)
	                    {
	                        item2.getType().isLiveStream();
	                        pendingItem = item2;
	                        
		                    // onPrepareDialog() for this id starts the metadata fetch for
		                    // pendingItem.
		                    showDialog(DIALOG_GET_TRACK_INFO);
	                    }
                	}
                	break;
                }

                case CONTEXT_MENU_CACHE_DOWNLOAD:
                {
                	if (playlist != null)
                	{
	                	AudioItem item2 = playlist.getItem(position);
	                	// Only cacheable items that are not live streams are downloaded; a bound
	                	// cache service is called directly, otherwise a DOWNLOAD intent starts the
	                	// cache service with AUTOPLAY true.
	                	if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream())
		                {
			            	if (cacheService != null)
				            {
				                cacheService.downloadFile(item2.getUri(), false, true);
				                break;
					        }
							Intent downloadIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
						            getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());
        					downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
							startService(downloadIntent);
		                }
                	}
                	break;
                }
                
                case CONTEXT_MENU_CACHE_STREAM:
                {
                	if (playlist != null)
                	{
	                	AudioItem item2 = playlist.getItem(position);
	                	// Same as the download action, but with false as the last argument and
	                	// AUTOPLAY false.
	                	if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream())
		                {
			            	if (cacheService != null)
				            {
				                cacheService.downloadFile(item2.getUri(), false, false);
				                break;
					        }
							Intent cacheIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
						            getApplicationContext(), AudioCacheService.class);
							cacheIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());
        					cacheIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
							startService(cacheIntent);
		                }
                	}
                	break;
                }

                case CONTEXT_MENU_CACHE_CANCEL:
                {
                	// Cancelling needs the bound cache service; without it nothing happens.
                	if (playlist != null && cacheService != null)
                	{
                		AudioItem item2 = playlist.getItem(position);
                		if (item2 != null)
                		{
                			cacheService.cancelDownload(item2.getUri());
                		}
                	}
                	break;
                }

                // Stream play and local play both go through playTrackAt().
                case CONTEXT_MENU_STREAM_PLAY:
                {
                	playTrackAt(position);
                	break;
                }
                
                case CONTEXT_MENU_LOCAL_PLAY:
                {
                	playTrackAt(position);
                	break;
                }
                
                case CONTEXT_MENU_PAUSE:
                {
                	// Pause and stop act only on the row that is the current track of the list the
                	// service is playing.
                	if (audioService != null && playlist != null &&
                		playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                	{
                        audioService.refresh();
                        audioService.setAutoResume(false);
                        
                    	Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null,
                        	 Audio115636.this, audioService.getClass());

                    	startService(pauseIntent);
                	}
                	break;
                }

                case CONTEXT_MENU_STOP:
                {
                	if (audioService != null && playlist != null &&
                		playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                	{
                        audioService.refresh();
                        audioService.setAutoResume(false);
                        
                    	Intent stopIntent = new Intent(this.audioService.getStopAction(), null,
                        	 Audio115636.this, audioService.getClass());

                    	startService(stopIntent);
                	}
                	break;
                }

                case CONTEXT_MENU_REWIND:
                {
                	if (audioService != null && playlist != null)
                	{
                		boolean isRewound;

                		// Example: rewinding the playing track seeks the player to 0 and zeroes
                		// its saved cache progress; rewinding another row only zeroes the saved
                		// progress, and only when the cache service is bound.
                		if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
                		{
                			audioService.refresh();
                			audioService.setAutoResume(false);
                			audioService.seekTo(0);

                			if (cacheService != null)
                			{
                				cacheService.setProgress(playlist.getUri(position), 0);
                			}
                			isRewound = true;
                		}
                		else if (cacheService != null)
                		{
                			cacheService.setProgress(playlist.getUri(position), 0);
                			isRewound = true;
                		}
                		else
                		{
                			isRewound = false;
                		}

                		// Rows are redrawn only when something was rewound.
                		if (isRewound)
	            		{
	                    	BaseAdapter baseAdapter = (BaseAdapter)getListAdapter();
	                    	if (baseAdapter != null)
	                    	{
	                        	baseAdapter.notifyDataSetChanged();
	                    	}
	            		}
                	}
                	break;
                }

                case CONTEXT_MENU_CACHE_DELETE:
	            {
                	if (playlist != null)
                	{
		                AudioItem item2 = playlist.getItem(position);
	                	if (item2 != null)
		                {
			                // Delete uses the bound cache service when present; otherwise a DELETE
			                // intent starts the cache service.
			                if (cacheService != null)
			                {
			                	cacheService.deleteCached(item2.getUri());
			                	break;
				            }
							Intent deleteIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null,
					            	 getApplicationContext(), AudioCacheService.class);
							deleteIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());
							startService(deleteIntent);
		                }
	                }
	                break;
	            }

                default:
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            // An item id of -1 is not handled here and goes to the superclass.
            handledByUser = super.onContextItemSelected(item);
        }
        
        return handledByUser;
    }
    

    /**
     * Initializes the user interface and starts loading the playlist
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
  
        setContentView(R.layout.audio_list);
        
        // Set up the now-playing controls panel
    	ViewStub controls = (ViewStub)this.findViewById(R.id.music_controls);
    	if (controls != null)
    	{
	    	controls.setLayoutResource(R.layout.music_controls);
	    	
	    	// NO_ID keeps the inflated layout's own id, so findViewById() for the controls still
	    	// works after inflation.
	    	controls.setInflatedId(View.NO_ID);
	    	
	    	View temp = controls.inflate();
	    	if (temp == null)
	    	{
	            controls.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		// Change the track title text color
	    		TextView trackTitle = (TextView)temp.findViewById(R.id.track_title);
	    		if (trackTitle != null)
	            {
	                try
	                {
	                	trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
	                }
	                catch (IllegalArgumentException ex)
	                {
	                	// Keep the original text color
	                }
	            }
	    	}
    	}

        // Set up the play button
        if (playButton == null) playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        
        // Set up the pause button
        if (pauseButton == null) pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }
        
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }
        
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }
        
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null)
        {
        	shuffleButton.setOnClickListener(this);
        }
        	
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null)
        {
        	repeatButton.setOnClickListener(this);
        }
        
        // Set the Action Bar title and colors
    	if (themeIndex == -1)
    	{
    		// The theme id is read once; a value already set is kept.
    		themeIndex = ActionBarHelper.getThemeId((Context) this);
    	}
        
        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            ActionBarHelper.setDisplayOptions(bar, false, helper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(Audio115636.this, bar, themeIndex);
        }        
        
        // Set up playlist list view
        final ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu().
        registerForContextMenu(listView);
        
        // Set up the background graphic
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115636_background_image);
        }
        
        // Set the background screen darkening
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null)
        {
            int backgroundColor = 0x7F333333;

            backgroundFrosting.setBackgroundColor(backgroundColor);
        }
        
        boolean hasGetTrackInfoFlag = false;
        
        // Get the previous state of this Activity, before it was interrupted by screen rotation, etc.
        if (savedInstanceState != null)
        {
			// The saved flag is stored in showingTrackInfo and kept locally for the load-age
			// choice below.
			boolean hasShowingTrackInfoFlag = showingTrackInfo = savedInstanceState.getBoolean(TRACK_INFO_SHOWING);

			lastHtml = savedInstanceState.getString(LAST_BAD7_HTML);
			
			final String message = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem)savedInstanceState.getParcelable(TRACK_INFO_GETTING);
            // True when a fetch was pending or the dialog was showing; then loadPlaylist() accepts
            // a saved file of any age.
            hasGetTrackInfoFlag = (pendingItem != null) ? true : hasShowingTrackInfoFlag;
            
            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
			this.trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);

			// The saved title is shown again before the service connects.
			this.statusText = savedInstanceState.getString(STATUS_TEXT);
			if (this.statusText != null)
			{
				this.showTrackTitle(this.statusText);
			}
			
			// A spinner request still pending is restored, and onCreateOptionsMenu() shows it once
			// the menu exists.
			refreshSpinning = savedInstanceState.getBoolean(START_PROGRESS_WHEN_READY);
			this.needRefreshAction = savedInstanceState.getBoolean(REFRESH_ACTION);
			
			this.playlistExpandable = savedInstanceState.getBoolean(EXPANDABLE_PLAYLIST);
        }

        // Autoplay starts off on each creation.
        this.pendingAutoplay = false;
        // If the manager is not already loading or expanding for this activity, a load or build
        // starts now; otherwise the running work reports through the receiver registered in
        // onStart().
        boolean isNewPlaylist = !Audio115636_PlaylistManager.isLoadingOrExpanding(this);
        if (isNewPlaylist)
        {
        	playlistExpandable =
        		Playlist.isExpandable(this,
        				R.array.Audio115636_track_types,
        				R.array.Audio115636_track_files);
    		
    		if (playlistExpandable)
    		{
    			needRefreshAction = true;
    			
    			// 86,400,000 ms is 24 hours; an older saved file is not loaded on a normal start.
    			long expansionTimeout = 86400000L; // 24 hours in ms
    			
    			loadPlaylist(
    					(showingTrackInfo == false && 
    					 hasGetTrackInfoFlag == false) ? expansionTimeout : 0L);
    		}
    		else
    		{
	            // A list that is not expandable is built at once from the four resource arrays
	            // with the saved modes and shown immediately.
	            playlist = new PlaylistBuilder(this).setName("Audio115636/playlist_567785_499528_115636").setTracks(this,
	            		R.array.Audio115636_track_files,
	            		R.array.Audio115636_track_titles,
	            		R.array.Audio115636_track_descriptions,
	            		R.array.Audio115636_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

				updateList(listView);
    		}
        }
        else
        {
        	// With no saved state the expandable flags are worked out from the resources; with
        	// saved state they already came from the bundle.
        	if (savedInstanceState == null)
			{
				playlistExpandable =
					Playlist.isExpandable(this,
							R.array.Audio115636_track_types,
							R.array.Audio115636_track_files);
				needRefreshAction = playlistExpandable;
			}
        	
			// A running expansion shows the spinner now; its PLAYLIST_EXPANDED broadcast hides it.
			if (Audio115636_PlaylistManager.isExpanding(this))
			{
				showActionProgress();
			}
		}

        // The volume keys control the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        View contentLayout = findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout)contentLayout);

        ScreenHelper.setup(this);

        // Get the screen's rotation
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
		{
		    displayRotation = display.getRotation();
		}
    }

    
    /**
     * Defines a context menu to display in response to long-press events on each item in the list
     */
    @Override
    public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Each menu item's id is info.position, and onContextItemSelected() adds the offset again
        // when an item is picked.
        int position = info.position + listOffset;
        
    	Playlist presentList = this.playlist;
    	// Rows outside the playlist get no menu items.
    	if (presentList != null && presentList.isValidIndex(position))
    	{
	    	AudioItem item = presentList.getItem(position);
	    	if (item != null)
	    	{
	    		menu.setHeaderTitle(item.getTitle());
	    		// Only a row with an item gets the Track info entry and its title as header; a
	    		// null item gets the generic header.
	    		menu.add(CONTEXT_MENU_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
	    	}
	    	else
	    	{
	    		menu.setHeaderTitle(R.string.audio_context_menu_title);
	    	}
	        
	        // The ringtone entry also needs a phone radio, the same check setAsRingtone() makes.
	        if (ringtoneEnabled && hasCellRadio())
	        {
	            menu.add(CONTEXT_MENU_SET_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
	        }
	        if (notificationEnabled)
	        {
	            menu.add(CONTEXT_MENU_SET_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
	        }
	        if (alarmEnabled)
	        {
	            menu.add(CONTEXT_MENU_SET_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
	        }
	        if (shareEnabled)
	        {
	            menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
	        }

	        // The cache items follow the checks of their handlers in onContextItemSelected().
	        if (item != null)
	        {
	        	// The cache entries get the cached state of the file and whether this row is the
	        	// service's current track on this list.
	        	boolean cached = isCached(item.getUri());
	        	boolean current = isPlayingThisPlaylist() && presentList.isCurrentIndex(position);
	        	CacheMenuItems.add(menu, info.position, item, cached, current, audioService, cacheService);
	        }
    	}
    }


    /**
     * showDialog() creates each dialog once and then reuses it, so content that changes between
     * showings is set in onPrepareDialog().
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog returnedDialog = null;
    	
        switch(id)
        {
            case DIALOG_ABOUT:
            {
                returnedDialog = AboutDialogFactory.createDialog(this);                
            	break;
            }
                        
            case DIALOG_SHOW_TRACK_INFO:
            {
                // The inflated view is kept in trackInfoView so onPrepareDialog() and
                // onSaveInstanceState() can reach its child views.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                // Show the track's metadata in a custom dialog box
                returnedDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
                        .setOnCancelListener(new PlaybackCancelListener(this))
                        .create();
            	break;
            }
            
            case DIALOG_GET_TRACK_INFO:
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                returnedDialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the spinner goes to TaskCancelListener2.
                progressDialog.setOnCancelListener(new TaskCancelListener2(this));
            	break;
            }

            default:
                returnedDialog = super.onCreateDialog(id);
                break;
        }
        
        return returnedDialog;
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
        // Set up any needed Share provider  
        if (shareActionEnabled) 
        {  	
           	MenuItem shareItem = menu.findItem(R.id.share);
        	if (shareItem != null) 
        	{
		        ShareActionProvider shareAction = (ShareActionProvider)shareItem.getActionProvider();
		        if (shareAction != null)
		        {
			        // The share provider keeps its own history file and gets a share intent built
			        // from the state at menu creation.
			        shareAction.setShareHistoryFileName("share_history.xml");
			        shareAction.setShareIntent(createShareIntent());
		        }
        	}       	
        }
        else
        {
        	menu.removeItem(R.id.share);
        }
        
	    inflater.inflate(R.menu.default_options_menu, menu);
	    
        // Only show the refresh button for expandable playlists
        if (needRefreshAction)
        {
        	// The Refresh item is kept only when the refresh action applies, and a spinner request
        	// that was waiting for it is carried out now.
        	refreshMenuItem = menu.findItem(R.id.refresh);
        	if (refreshSpinning)
        	{
        		showActionProgress();
        	}
        }
        else
        {
        	refreshMenuItem = null;
	       	menu.removeItem(R.id.refresh);
        }
        
		return super.onCreateOptionsMenu(menu);
	}


    @Override
	protected void onDestroy()
    {
    	ActivityLifecycleHelper.onDestroy(this);
    	
        super.onDestroy();
        
        AudioService player = this.audioService;

        if (metadataTask != null)
        {
        	// A running metadata task is cancelled and the task and pending item references are
        	// dropped.
        	metadataTask.cancel(true);
        	metadataTask = null;
        }
		pendingItem = null;
		
        this.audioService = null;

        if (backgroundImage != null)
        {
            // The background drawables are detached so the image view no longer holds them.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }
    

    /**
     * Plays the track the user selected
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id)
    {
    	// Example: listOffset 0 and row 4 play index 4; a negative sum is ignored.
    	int trackIndex = this.listOffset + position;
        
        if (trackIndex >= 0) playTrackAt(trackIndex);
        
        super.onListItemClick(list, view, position, id);
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        boolean eventHandled = false;

        switch (item.getItemId())
        {
            case R.id.stop:
            {
            	if (this.audioService != null)
            	{
            		Intent stopIntent = new Intent(this.audioService.getStopAction(), null,
           	            	 Audio115636.this, audioService.getClass());
            		
            		startService(stopIntent);
            	}
            	
                eventHandled = true;
                break;
            }
            
            // Refresh saves the scroll position first, so updateList() can restore it when the
            // expanded list arrives.
            case R.id.refresh:
            {
                saveListPosition();
            	
                expandPlaylist();
            	
                eventHandled = true;
                break;
            }
            
            case R.id.share:
            {
            	startActivity(createShareIntent());
            	
                eventHandled = true;
                break;
            }
            
            // The shuffle items leave eventHandled false, so the result falls through to
            // ActionBarHelper and the superclass.
            case R.id.shuffle_mode_on:
            {
            	setPlaylistMode(PlaylistMode.SHUFFLE, null);

            	break;
            }
            
            case R.id.shuffle_mode_off:
            {
            	setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
            	
            	break;
            }
            
            case R.id.repeat_mode_off:
            {
            	// The repeat items need a playlist; without one they are not handled here.
            	if (playlist != null)
            	{
            		setRepeatMode(RepeatMode.OFF, null);
                    
                    eventHandled = true;
            	}

    			break;
            }
            
            case R.id.repeat_mode_single:
            {
            	if (playlist != null)
            	{
            		setRepeatMode(RepeatMode.ONE_TRACK, null);
            		
            		eventHandled = true;
            	}
            	
            	break;
            }
            
            case R.id.repeat_mode_all:
            {
            	if (playlist != null)
            	{
            		setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    
                    eventHandled = true;
            	}
            	
            	break;
            }

            // This item shows the no-current-track toast whether or not there is a playlist.
            case R.id.goto_current_track:
            {
            	if (playlist != null)
            	{
            		AudioService player = this.audioService;
            	}

	    		Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            	
                eventHandled = true;
            	break;
            }

            default:
            	break;
        }

        // Short-circuit order: an item handled above skips both the helper and the superclass.
        eventHandled = eventHandled 
        		|| ActionBarHelper.handleOptionsItem(this, item) // Handle any Home/Up button presses
        		|| super.onOptionsItemSelected(item);
        
        return eventHandled;
	}

	/** Called when an activity is placed in the background, but is not (yet) killed. */
	@Override
	protected void onPause()
	{
    	ActivityLifecycleHelper.onPause(this);
    	
	    super.onPause();

	    // The scroll position is written on every pause so updateList() can restore it later.
	    saveListPosition();
   
		// Clear the retaining flag until it is set by the next onRetainNonConfigurationInstance() call
		retainingConfig = false;
	}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		if (id == DIALOG_SHOW_TRACK_INFO)
		{
			// Each section is shown only when its text is non-empty; otherwise its heading,
			// separator line and text are hidden.
			if (showingTrackInfo && trackInfoView != null)
			{
			 	TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
		    	if (titleText != null)
		        {
		        	if (trackInfoTitle != null && trackInfoTitle.length() > 0)
		            {
		        		// An empty title shows the no-title string instead of hiding the row.
		        		titleText.setText(trackInfoTitle);
		            }
		        	else
		            {
		        		titleText.setText(this.getString(R.string.track_has_no_title));
		            }
		        }
		    	
		    	View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
		    	TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
		    	if (trackInfoArtist != null && trackInfoArtist.length() > 0)
	            {
		    		if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
		    		if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
		        	if (artistText != null)
	            	{
		        		artistText.setText(trackInfoArtist);
		            	artistText.setVisibility(View.VISIBLE);
		        	}
	            }
		        else
		        {
		        	if (artistHeading != null) artistHeading.setVisibility(View.GONE);
		    		if (artistLine != null) artistLine.setVisibility(View.GONE);
		    		if (artistText != null) artistText.setVisibility(View.GONE);
		        }

		    	View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
		    	TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
		    	if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
	            {
		    		if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
		    		if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
		        	if (albumText != null)
	            	{
		        		albumText.setText(trackInfoAlbum);
		        		albumText.setVisibility(View.VISIBLE);
		        	}
	            }
		        else
		        {
		        	if (albumHeading != null) albumHeading.setVisibility(View.GONE);
		    		if (albumLine != null) albumLine.setVisibility(View.GONE);
		    		if (albumText != null) albumText.setVisibility(View.GONE);
		        }
		    	
		    	View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
		    	TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
		    	if (trackInfoYear != null && trackInfoYear.length() > 0)
	            {
		    		if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
		    		if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
		        	if (yearText != null)
	            	{
		        		yearText.setText(trackInfoYear);
		        		yearText.setVisibility(View.VISIBLE);
		        	}
	            }
		        else
		        {
		        	if (yearHeading != null) yearHeading.setVisibility(View.GONE);
		    		if (yearLine != null) yearLine.setVisibility(View.GONE);
		    		if (yearText != null) yearText.setVisibility(View.GONE);
		        }
		    	
		    	View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
		    	TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
		    	if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
	            {
		    		if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
		    		if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
		        	if (shoutcastText != null)
	            	{
		        		shoutcastText.setText(trackInfoShoutcast);
		        		shoutcastText.setVisibility(View.VISIBLE);
		        	}
	            }
		        else
		        {
		        	if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
		    		if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
		    		if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);
		        }
		    	
		    	View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
		    	TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
		    	if (trackInfoDescription != null && trackInfoDescription.length() > 0)
	            {
		    		if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
		    		if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
		        	if (descriptionText != null)
	            	{
		        		descriptionText.setText(trackInfoDescription);
		        		descriptionText.setVisibility(View.VISIBLE);

			        	ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
			        	if (scroller != null)
			        	{
			        		// The scroll to the saved offset is posted to the scroller's queue
			        		// instead of being done now.
			        		scroller.post(new ScrollToPositionRunnable(this, scroller));
			        	}
		        	}
	            }
		        else
		        {
		        	if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
		    		if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
		    		if (descriptionText != null) descriptionText.setVisibility(View.GONE);
		        }
			}
		}
		else if (id == DIALOG_GET_TRACK_INFO)
		{
        	// Starts one of three fetches for pendingItem: stream metadata for a live stream with
        	// a new URI, an asset file read, or a URL load; a null item posts the error runnable.
        	AudioItem item = pendingItem;
				
			if (item != null)
			{
				if (item.getType().isLiveStream())
				{
					if (hasNewHtml(item.getUri()))
					{
						pendingItem = item;
						ItemLoadCallbackAlt streamListener = new ItemLoadCallbackAlt(this, item);
						MetadataTask2 streamTask = new MetadataTask2(streamListener);
						metadataTask = streamTask;
						streamTask.execute(new String[]{item.getUri()});
					}
					else
					{
						showTrackInfo(item, TrackMetadata2.empty());
					}
				}
				else
				{
					pendingItem = item;
					TrackInfoListener infoListener = new TrackInfoHandler(this, item);

					if (item.isAsset())
					{
						// Load track metadata from its asset file
						MetadataTask assetTask = new MetadataTask(infoListener);
						metadataTask = assetTask;

						try
	            		{
							String uri = item.getUri();
					 	    String folderPath = playlist != null ? playlist.getFolder() : null;
							// Example: folder "a/b" and URI "x.mp3" give "a/b/x.mp3". A null or
							// empty folder uses the URI alone.
							String file = folderPath != null && !"".equals(folderPath) ? folderPath + "/" + uri : uri;

	            			assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(file)});
	            		}
	            		catch (IOException e)
	            		{
	            			// If the asset cannot be opened, the task and pending item are dropped
	            			// and the item's info is shown through TrackInfoRunnable2 instead.
	            			e.printStackTrace();
	            			
	            			metadataTask = null;
	            			pendingItem = null;
	            			
	            			if (handler != null)
	            			{
	            				handler.post(new TrackInfoRunnable2(this, item));
	            			}
	            		}
					}
					else
					{
						StreamLoadTask urlTask = new StreamLoadTask(infoListener);
						metadataTask = urlTask;
						urlTask.execute(new String[]{item.getUri()});
					}
				}
			}
			else if (handler != null)
			{
				handler.post(new TrackInfoErrorRunnable2(this));
			}
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Checks the submenu entries that match the saved modes each time the menu is shown.
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null)
		{
			SubMenu subMenu = shuffleItem.getSubMenu();
			if (subMenu != null)
			{
				MenuItem checkedItem = subMenu.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);
				if (checkedItem != null)
				{
					checkedItem.setChecked(true);
				}
			}
		}

		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null)
		{
			SubMenu subMenu = repeatItem.getSubMenu();
			if (subMenu != null)
			{
				int checkedId;
				switch (getRepeatMode())
				{
				case OFF:
					checkedId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					checkedId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					checkedId = R.id.repeat_mode_all;
					break;
				default:
					checkedId = R.id.repeat_mode_off;
					break;
				}
				MenuItem checkedItem = subMenu.findItem(checkedId);
				if (checkedItem != null)
				{
					checkedItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onRestart() 
    {
	    super.onRestart();
	    
	    // Only expandable playlists reload: status EXPANDED expands again, SAVED loads a file up
	    // to 24 hours old, and any other status does nothing.
	    if (playlistExpandable == true)
	    {
	    	ActivityLifecycleHelper.onRestart();

		    PlaylistStatus status = Audio115636_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
	    		long expansionTimeout = 86400000L; // 24 hours in ms

				loadPlaylist(expansionTimeout);
			}
	    }
    }


	/**
	 * Restores the list scroll state that would be lost after a device rotation, etc.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) 
	{
	    super.onRestoreInstanceState(savedState);
	    
	    // Kept until onResume(), which gives it back to the list view and then clears it.
	    listState = savedState.getParcelable("listState");
	}


	@Override
	protected void onResume() 
	{
	    super.onResume();

	    // Restore the ListView's scroll position
        if (listState != null) 
        {
        	getListView().onRestoreInstanceState(listState);	        
        	listState = null;	            
        }
        
    	ActivityLifecycleHelper.onResume(this);
	}

	
	/**
	 * Notes that this instance is being replaced because of a configuration change
	 */
	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		retainingConfig = true;
		
		Object temp = super.onRetainNonConfigurationInstance();
		
		return temp;
	}

	/**
	 * Saves the state that would be lost after a device rotation, etc.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedState)
	{
	    super.onSaveInstanceState(savedState);
	    
	    // Save the ListView's scroll position
	    listState = getListView().onSaveInstanceState();
	    savedState.putParcelable("listState", listState);
	    
        // pendingItem is written only when set; onCreate() reads a missing key as null.
        if (pendingItem != null)
        {
        	savedState.putParcelable(TRACK_INFO_GETTING, pendingItem);
        }

        savedState.putString(LAST_BAD7_HTML, lastHtml);
        savedState.putBoolean(TRACK_INFO_SHOWING, showingTrackInfo);

        if (showingTrackInfo && 
        		trackInfoView != null)
        {
    		View trackInfoScroller = trackInfoView.findViewById(R.id.scrollview);
    		if (trackInfoScroller != null)
        	{
	    		// The dialog's scroll offset is read from the view only while it shows; otherwise
	    		// the key is not written and onCreate() reads 0.
	    		trackInfoScrollY = trackInfoScroller.getScrollY();
	    		savedState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
        	}
        }
        
        savedState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        savedState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
    	savedState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
    	savedState.putString(TRACK_INFO_YEAR, trackInfoYear);
    	savedState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
    	savedState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
    	
    	savedState.putBoolean(START_PROGRESS_WHEN_READY, refreshSpinning);
    	savedState.putBoolean(REFRESH_ACTION, needRefreshAction);
    	savedState.putBoolean(EXPANDABLE_PLAYLIST, playlistExpandable);
	    
		savedState.putString(STATUS_TEXT, statusText);
	}
   

    @Override
   	protected void onStart()
    {
    	super.onStart();

    	ActivityLifecycleHelper.onStart(this);
    	
		ActionBarHelper.updateTheme(getSupportActionBar(), themeIndex);

		playerType = PodcastPreferences.getPlayerType(this);

    	// bindPending stops a second bind while one is outstanding. onStop() clears it whether or
    	// not the bind has completed.
    	if (!serviceBound && !bindPending)
    	{
    		bindPending = true;

            Intent bindIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null,
               	 Audio115636.this, AudioService.class);
            bindIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
	    	bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    	}
    	
    	// Re-establish a broadcast receiver for life cycle Intents sent by the AudioService
        if (this.audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            this.audioServiceReceiver = new Audio115636$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null)
            {
                this.registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        
        // Re-establish any broadcast receiver for Intents sent by the SetRingtoneService
        if (this.ringtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            this.ringtoneReceiver = new Audio115636$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null)
            {
                this.registerReceiver(this.ringtoneReceiver, filter);
            }
        }
        
        // Re-establish any broadcast receiver for playlist status Intents sent by the playlist manager
        if (this.playlistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            this.playlistReceiver = new Audio115636$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null)
            {
                this.registerReceiver(this.playlistReceiver, filter);
            }
        }

        // Re-establish a broadcast receiver for cache state changes sent by the AudioCacheService
        if (this.cacheReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // The cache receiver gets the activity through its field rather than a constructor.
            this.cacheReceiver = new Audio115636$AudioCacheServiceReceiver();
            this.cacheReceiver.activity = this;
            this.registerReceiver(this.cacheReceiver, filter);
        }

        // Bind to the audio cache service
        if (!this.cacheBound)
        {
            // bindService() returns false when the service cannot be bound; cacheBound then stays
            // false and the next onStart() tries again.
            this.cacheBound = bindService(new Intent(this, AudioCacheService.class), playlistConnection,
                    Context.BIND_AUTO_CREATE);
        }
    	
        // With no service connected yet, updateSeekBar() disables the bar.
        updateSeekBar();
    }


	@Override
	protected void onStop()
	{
		super.onStop();
		
        // An expandable playlist is saved on each stop unless the manager is already saving or
        // expanding it.
        if (playlistExpandable &&
        	Audio115636_PlaylistManager.isSavingOrExpanding(this) == false)
        {
        	savePlaylist();
        }
        
		if (refreshTask != null)
		{
			// The cache pass is cancelled and dropped; updateCacheState() starts a new one later.
			refreshTask.cancel(true);
			refreshTask = null;
		}

		// Unbind from the audio service
		if(this.serviceBound || this.bindPending)
		{
			// Both flags are reset after a completed or a pending bind.
			unbindService(this.serviceConnection);
			this.serviceBound   = false;
			this.bindPending = false;
		}
		
	    // Unregister the Broadcast Receiver that watches Intents from the AudioService
		if (this.audioServiceReceiver != null)
    	{
    		unregisterReceiver(audioServiceReceiver);
    		this.audioServiceReceiver = null;
    	}
		
	    // Unregister the Broadcast Receiver that watches Intents from the SetRingtone Service
		if (this.ringtoneReceiver != null)
    	{
    		unregisterReceiver(ringtoneReceiver);
    		this.ringtoneReceiver = null;
    	}
		
	    // Unregister the Broadcast Receiver that watches Intents from the playlist manager
		if (this.playlistReceiver != null)
    	{
    		unregisterReceiver(playlistReceiver);
    		this.playlistReceiver = null;
    	}

	    // Unregister the Broadcast Receiver that watches cache state changes
		if (this.cacheReceiver != null)
    	{
    		unregisterReceiver(cacheReceiver);
    		this.cacheReceiver = null;
    	}

		// Unbind from the audio cache service
		if (this.cacheBound)
		{
			unbindService(this.playlistConnection);
			this.cacheBound = false;
		}
		
		// The cached title and seek bar views are dropped; showTrackTitle() and updateSeekBar()
		// look them up again.
		this.trackTitleView = null;
		
		this.seekBar        = null;
		
		// Also clears refreshSpinning, so a pending spinner request does not carry over.
		hideActionProgress();
		
    	ActivityLifecycleHelper.onStop(this);
	}


    @Override
    protected void onUserLeaveHint()
    {
    	AudioService player = this.audioService;
    }
}
