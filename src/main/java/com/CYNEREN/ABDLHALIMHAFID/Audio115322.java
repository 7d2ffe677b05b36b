/*
 * Runs a list screen that plays a set of audio tracks from resource arrays through a bound
 * AudioService, with a now-playing bar holding play, pause, previous, next, shuffle and repeat
 * controls. onCreate either builds the playlist from the arrays at once or, when the tracks are
 * expandable, asks Audio115322_PlaylistManager to load a saved copy whose broadcasts later install
 * the list. onStart binds the audio and cache services and registers four receivers that feed
 * state, position, cache and playlist events back into the seek bar, buttons and adapter; onStop
 * undoes all of it. Shuffle and repeat modes persist in shared preferences and are pushed to both
 * the activity's playlist and the service's. Each row's context menu sets sounds, shares, shows
 * track info dialogs and manages cached downloads.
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

public class Audio115322 extends SherlockListActivity implements View.OnClickListener
	{
	private static boolean initialized = true;
	/**
	 * Shared by every instance; onCreate asks it whether the action bar shows home-as-up for the
	 * list screen.
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();

	/**
	 * Preferences file for the shuffle and repeat modes; the mode getters and setters read and
	 * write it under the two keys below, while the list scroll spot goes to the activity's own
	 * getPreferences file instead.
	 */
	private static final String SHARED_PREFS = "com.example.player.AudioActivity";
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String REPEAT_MODE = "REPEAT_MODE";

	/**
	 * -1 means not yet chosen; onCreate fills it from ActionBarHelper only then, and theming and
	 * the app-name share text reuse it.
	 */
	int theme = -1;

	// Playlist support
	boolean pendingAutoplay;
	/**
	 * True when the track arrays can be expanded by the playlist manager; it gates the load
	 * request in onCreate, re-expansion in onRestart and saving in onStop, and is kept across
	 * rotation in saved state.
	 */
	private boolean playlistExpandable;

	// Media player state/transient: don't save
    private final Handler handler = new Handler();
    /**
     * Added to list and context-menu positions to form playlist indexes; nothing here assigns it,
     * so it keeps its default of 0.
     */
    private int listOffset;
    /**
     * Blinks the current time while paused; blinkCurrentTime starts it and showCurrentTime stops
     * it and makes the time visible again.
     */
    ProgressAnimator progressTimer = new ProgressAnimator(new VisibilityBlinker(this));
    /**
     * Posted on the seek bar one second later by updateSeekBar while the service is playing.
     */
    Runnable progressUpdater = new ProgressUpdater4(this);
	private PlayerType playerType = PlayerType.STREAM;
	boolean seeking = false;

	// Playlist
	Playlist playlist;
	PlaylistExpandTask pendingRequest;

	// Interacting with the AudioService
    AudioService audioService;
    /**
     * serviceBindRequested keeps onStart and playTrackAt from binding twice before the connection
     * callback sets serviceBound; onStop unbinds when either flag is set and clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBindRequested = false;
    private ServiceConnection audioConnection = new AudioServiceConnection2(this);

    // Now Playing UI
    private TextView trackTitleView;
    /**
     * Mirrors the text last given to setTrackTitle; the receivers compare it with the no-track
     * string and it is kept across rotation.
     */
    String statusText;
    TextView currentTimeView;
    private TextView totalTimeView;
    SeekBar seekBar;
    /**
     * The options menu's refresh item, or null before the menu exists or when the refresh action
     * was removed.
     */
    private MenuItem refreshItem;

    /**
     * Set when the spinner was requested before refreshItem existed; onCreateOptionsMenu then
     * starts it. Kept across rotation.
     */
    private boolean refreshPending;
    /**
     * Whether the options menu keeps its refresh item; onCreate sets it from the playlist's
     * expandability.
     */
    private boolean needRefreshAction;

    private ImageButton playButton;
    private ImageButton pauseButton;
	private ImageView backgroundImage;

    // State saved/restored for screen rotation and rotation changes
    private boolean retainingConfig;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, then dropped;
     * onSaveInstanceState also reuses the field.
     */
    private Parcelable listState;

    // Receivers
    private Audio115322$AudioServiceReceiver audioServiceReceiver;
    private Audio115322$SetRingtoneReceiver ringtoneReceiver;
    private Audio115322$PlaylistManagerReceiver playlistReceiver;
    private Audio115322$AudioCacheServiceReceiver cacheReceiver;

    // Enabling/disabling UI elements
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareItemEnabled = true;
    private boolean shareMenuEnabled = true;

    // Toasts
    private Toast toast = null;

    // Audio cache service
	AudioCacheService cacheService;
	/**
	 * Holds bindService's return from onStart; onStop unbinds the cache connection only when it is
	 * true.
	 */
	boolean cacheServiceBound;
	private ServiceConnection cacheConnection = new CacheServiceConnection8(this);

	// Track Info
	private View trackInfoView;

	/**
	 * Item whose info the progress dialog is fetching; set from the track info context item and
	 * kept across rotation, where its presence counts as retained state in onCreate.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Title, album, artist, year, stream statistics and description shown by the track info
	 * dialog; setTrackInfo fills them, they are saved and restored across rotation, and an empty
	 * or null value hides its section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The running info fetch, if any, so onDestroy can cancel it and a finished fetch can clear
	 * it.
	 */
	LoadTask2 trackInfoTask;
	/**
	 * The running cache refresh pass; updateCacheState and onStop cancel it before replacing or
	 * dropping it.
	 */
	private CacheRefreshTask6 cacheStateTask;
	int trackInfoScrollY;

	/**
	 * Restored from and saved to instance state; while it equals a live stream's URI, the track
	 * info dialog skips fetching metadata for that stream. Volatile so a write from one thread is
	 * seen by others.
	 */
	volatile String lastHtml;

	/**
	 * Whether the track info dialog is showing; onPrepareDialog fills it only while true, and a
	 * saved true makes onCreate request the playlist load with maxAge 0.
	 */
	boolean showingTrackInfo;

	/**
	 * Display rotation read at the end of onCreate; -1 until then or when no display was returned.
	 */
	private int rotation = -1;

	/**
	 * Builds the listening_to text for one item from its title, details and link. Non-empty
	 * artist, album and year are joined with commas inside parentheses: title T, artist A and year
	 * Y give T (A, Y); only album and year give T (B, Y). Link items append their URI after a
	 * space. Without a title the URI alone is used, and a null item or empty URI puts an empty
	 * string into listening_to.
	 */
	private String buildNowPlayingText(AudioItem item)
		{
		String trackInfo;
		if (item != null)
			{
			trackInfo = item.getTitle();
			if (trackInfo != null && trackInfo.length() > 0)
				{
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean haveArtist = (artist != null && artist.length() > 0);
				boolean haveAlbum = (album != null && album.length() > 0);
				boolean haveYear = (year != null && year.length() > 0);
				if (haveArtist || haveAlbum || haveYear)
					{
					trackInfo = trackInfo + " (";
					if (haveArtist)
						{
						trackInfo = trackInfo + artist;
						if (haveAlbum)
							trackInfo = trackInfo + ", " + album;
						if (haveYear)
							trackInfo = trackInfo + ", " + year;
						}
					else if (haveAlbum)
						{
						trackInfo = trackInfo + album;
						if (haveYear)
							trackInfo = trackInfo + ", " + year;
						}
					else if (haveYear)
						trackInfo = trackInfo + year;
					trackInfo = trackInfo + ")";
					}
				if (item.isLink())
					{
					if (trackInfo.length() > 0)
						trackInfo = trackInfo + " ";
					trackInfo = trackInfo + item.getUri();
					}
				}
			else
				{
				String uri = item.getUri();
				if (uri != null && uri.length() > 0)
					trackInfo = item.getUri();
				else
					trackInfo = "";
				}
			}
		else
			trackInfo = "";
		return getString(R.string.listening_to, trackInfo);
		}

    /**
     * Hands one track to SetRingtoneService as ringtone, notification or alarm sound, after checks
     * that each end in a long toast on failure: external storage must be mounted, a playlist must
     * exist, the position must be valid, the item must not be a live stream, and a ringtone needs
     * telephony. The service gets the item, the playlist folder and the RingtoneManager type.
     */
    private void assignTrackAsSound(int position, int soundType)
        {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
            if (playlist != null)
                {
                AudioItem pi;
                // An invalid position becomes a null item and the could-not-get toast rather than
                // an exception from getItem.
                if (playlist.isValidIndex(position))
                    pi = playlist.getItem(position);
                else
                    pi = null;
                if (pi != null)
                    {
                    if (pi.getType().isLiveStream())
                        {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, soundTypeName(soundType)), Toast.LENGTH_LONG).show();
                        }
                    else if (!hasTelephony() && soundType == RingtoneManager.TYPE_RINGTONE)
                        {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    else
                        {
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                        setRingtoneIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", pi);
                        setRingtoneIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        setRingtoneIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", soundType);
                        startService(setRingtoneIntent);
                        }
                    }
                else
                    {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    }
                }
            else
                {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        else
            {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, soundTypeName(soundType)), Toast.LENGTH_LONG).show();
            }
        }

    /**
     * Asks the playlist manager to load the saved JSON copy with an age limit in milliseconds; the
     * playlist receiver handles the LOADED and NOT_LOADED answers. onCreate and onRestart pass one
     * day, 1000*60*60*24 = 86400000, and onCreate passes 0 when track info state was retained.
     */
    private void loadPlaylistIfStale(long maxAge)
	    {
	    final Intent managerIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.LOAD", null, this, Audio115322_PlaylistManager.class);
	    managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115322_playlist.json");
	    managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(managerIntent);
	    }

	/**
	 * Binds the playlist to the list, creating the PlaylistAdapter the first time and swapping the
	 * playlist into it later, then restores the scroll spot saved by savePlaybackPosition. With an
	 * autoplay pending, it plays track 0 when the service is idle or busy with another list, and
	 * clears the flag either way. A null listView skips all of it, the autoplay included.
	 */
	void refreshListView(ListView listView)
		{
		if (listView != null)
			{
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115322));
			else
				{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
				}

			SharedPreferences myPreferences = getPreferences(MODE_PRIVATE);
			if (myPreferences != null)
				{
				// listIndex and listTop are the first visible row and its pixel offset as stored
				// by savePlaybackPosition; both default to 0, the top of the list.
				int currentPosition = myPreferences.getInt("listIndex", 0);
				int top = myPreferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(currentPosition, top);
				}

            if (pendingAutoplay && playlist != null && audioService != null)
                {
                boolean playingThis = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isIdle()
                || (audioService.isActive() && !playingThis))
                    playTrackAt(0);
                pendingAutoplay = false;
                }
			}
		}

	/**
	 * Fills the track info fields from the given item and its stream metadata.
	 */
	void setTrackInfo(AudioItem item, TrackMetadata2 metadata)
		{
		// empty() is compared by identity, so only that exact instance counts as no metadata; any
		// other instance goes through the statistics branch.
		if (metadata != null && metadata != TrackMetadata2.empty())
			{
			String lineSeparator = System.getProperty("line.separator");
			// A song title from the stream is placed under the item title after a blank line.
			if (metadata.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			else
				trackInfoTitle = item.getTitle();
			// One line each for online status, current and unique listeners, peak listeners,
			// maximum listeners and bitrate, joined with the system line separator.
			trackInfoShoutcast = new StringBuilder()
				.append(metadata.getStatus() != 0
						? getString(R.string.metadata_status_online)
						: getString(R.string.metadata_status_offline)).append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
						metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(lineSeparator)
				.append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
				.toString();
			}
		else
			{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
			}
		// Artist, album and year are always blanked, so the dialog hides those three sections for
		// items filled this way.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
		}

	/**
	 * Clears the pending track info request and shows the track info on the UI thread.
	 *
	 * @param item
	 *            -- Object with metadata to display.
	 * @param result
	 *            -- TrackMetadata object with new track data.
	 */
	void updateTrackInfo(AudioItem item, TrackMetadata2 result)
		{
		// Both are cleared before posting so a new request can start; the handler was created with
		// the activity, so the posted runnable runs on that thread whichever thread calls this.
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		if (handler != null)
			{
	        handler.post(new PlayTrackRunnable2(this, item, result));
			}
		}

    private void updatePlaylistModeIndicator(PlaylistMode playlistMode)
    	{
        ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);
        if (imageView != null)
        	{
            switch (playlistMode)
                {
                case SEQUENTIAL:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                // An unknown mode falls back to the shuffle-off icon.
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
        	}
    	}

    /**
     * Applies a shuffle mode to the activity's playlist and to the service's playlist, swaps the
     * icon, stores the mode name in preferences and shows the optional toast. Turning shuffle on
     * reshuffles the local list; the service's list is reshuffled only when there is no local list
     * or its order differs from the local one, so a list already in the same order is not shuffled
     * a second time.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String toastMsg)
    	{
    	if (playlist != null)
    		{
    		playlist.setPlaylistMode(playlistMode);
        	if (playlistMode == PlaylistMode.SHUFFLE)
            	playlist.shuffle();
    		}

        Playlist audioPlaylist = audioService != null ? audioService.getPlaylist() : null;
    	if (audioPlaylist != null)
    		{
    		audioPlaylist.setPlaylistMode(playlistMode);
        	if (playlistMode == PlaylistMode.SHUFFLE
        	&& (playlist != null ? !audioPlaylist.hasSameOrder(playlist) : true))
        		audioPlaylist.shuffle();
    		}
        updatePlaylistModeIndicator(playlistMode);
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        if (prefs != null)
        	{
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null)
        		{
        		editor.putString(PLAYLIST_MODE, playlistMode.name());
        		editor.commit();
        		}
        	}

        if (toastMsg != null && toastMsg.length() > 0)
        	showStatusToast(toastMsg);
    	}

    private void updateRepeatIndicator(RepeatMode repeatMode)
    	{
        ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);
        if (imageView != null)
        	{
            switch (repeatMode)
                {
                case OFF:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
        	}
    	}

    /**
     * Sets the repeat mode on the service and on the local playlist, swaps the indicator, stores
     * the name under REPEAT_MODE and shows the optional toast; unlike shuffle, nothing is
     * reordered.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMsg)
        {
        if (audioService != null)
            audioService.setRepeatMode(repeatMode);
    	if (playlist != null)
    		playlist.setRepeatMode(repeatMode);
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        if (prefs != null)
        	{
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null)
        		{
        		editor.putString(REPEAT_MODE, repeatMode.name());
        		editor.commit();
        		}
        	}

        if (toastMsg != null && toastMsg.length() > 0)
        	showStatusToast(toastMsg);
        }

	/**
	 * Hides/shows the Play and Pause buttons as appropriate for the player state.
	 *
	 * @param isPlaying
	 *            -- set to true if the player is playing.
	 */
    void updatePlayPauseButtons(boolean isPlaying)
		{
		// A playing service counts only when it plays this activity's playlist; otherwise the play
		// button shows. Both views are looked up lazily and cached, and when both exist exactly
		// one of them is visible.
		isPlaying = isPlaying && isPlayingThisPlaylist();
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			{
			if (isPlaying)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
			}
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			{
			if (isPlaying)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
			}
		}

	// True if the given cache entry exists on disk.
	boolean isCached(String uri)
		{
		// The path comes from the bound cache service, so without a binding every item reads as
		// not cached.
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getItemPath(uri)).exists();
		}

	// True if the stream page differs from the last one that failed.
	boolean hasNewHtml(String html)
		{
		return html != null && !html.equals(lastHtml);
		}

	/**
	 * Makes position the current index, hands the playlist to the service with auto-resume off and
	 * sends its play action with TRACK_INDEX. The list adapter must already be set, as its item is
	 * read directly; without a service only the index changes. With no binding yet it binds using
	 * the same intent; otherwise it refreshes the seek bar at once.
	 */
	void playTrackAt(int position)
		{
        if (playlist != null)
        	playlist.setCurrentIndex(position);
        AudioItem item = (AudioItem)getListAdapter().getItem(position);
        if (item != null && audioService != null)
	        {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoResume(false);
	        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);
	        startService(intent);
	        // Dropping the cached title view makes the next updateSeekBar set the title from the
	        // service again.
	        trackTitleView = null;

	        if (!serviceBound)
	            {
		        serviceBindRequested = true;
	            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
	            }
	        else
	        	updateSeekBar();
		    }
	    }

	/**
	 * Lines myPlaylist up with what the service plays and then hands it to the service. When the
	 * service's list is not the activity's playlist but is the same list as myPlaylist, the
	 * current index is carried over: the service's own index if it still points at the playing
	 * item, otherwise the playing item's position in myPlaylist, searched by item and then by URI.
	 * If the service plays an unrelated list, the method returns without touching it.
	 */
	void syncPlaylist(Playlist myPlaylist)
	    {
	    if (audioService != null && myPlaylist != null)
	    	{
	        Playlist aPlaylist = audioService.getPlaylist();
	        if (aPlaylist != null)
	        	{
	        	Playlist.prepare();
	        	if (!aPlaylist.isSamePlaylist((Object)playlist))
	        		{
	        		if (!aPlaylist.isSamePlaylist(myPlaylist))
	        			return;
	        		int currentIndex = aPlaylist.getCurrentIndex();
	        		// -1, or an index whose item differs from the playing one, means the service's
	        		// index is stale, so the position is searched in myPlaylist.
	        		if (currentIndex == -1 || !AudioItem.isSame(aPlaylist.getItem(currentIndex), audioService.getCurrentItem()))
	        			{
	        			AudioItem currentTrack = audioService.getCurrentItem();
	        			if (currentTrack != null)
		        			{
		        			currentIndex = myPlaylist.indexOf(currentTrack);
		        			if (currentIndex == -1)
		        				currentIndex = myPlaylist.indexOfUri(currentTrack.getUri());
		        			}
	        			else
		        			currentIndex = -1;
	        			}
	        		// When both searches fail the index stays -1; only a valid index is copied
	        		// into myPlaylist.
	        		if (myPlaylist.isValidIndex(currentIndex))
	        			myPlaylist.setCurrentIndex(currentIndex);
	        		}
	        	// Runs whenever the service has a list, so the list's rows can reflect the
	        	// service's current state.
	        	myPlaylist.setPlayerState(audioService.getState());
	        	}
        	audioService.setPlaylist(myPlaylist);
        	audioService.refresh();
	    	}
	    }

	private void showStatusToast(String message)
		{
		if (message != null && message.length() > 0)
			{
			// One Toast is created and reused, so repeated mode changes update one toast rather
			// than creating a new one each time.
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
				{
				toast.setText(message);
				toast.show();
				}
			}
		}

	private String soundTypeName(int soundType)
	    {
	    // Any type other than the three RingtoneManager types throws IllegalArgumentException; the
	    // context menu only passes those three.
	    switch (soundType)
	        {
	        case RingtoneManager.TYPE_RINGTONE:
	            return getString(R.string.ringtone);
	        case RingtoneManager.TYPE_NOTIFICATION:
	            return getString(R.string.notification_sound);
	        case RingtoneManager.TYPE_ALARM:
	            return getString(R.string.alarm_sound);
	        default:
	            throw new IllegalArgumentException("Invalid type: " + soundType);
	        }
	    }

    private void setTotalTimeText(String timeText)
        {
        if (totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(timeText);
        }

    final void setCurrentTimeText(String timeText)
        {
        if (currentTimeView == null)
            currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(timeText);
        }

    /**
     * Rebuilds the playlist from the track resource arrays through the playlist manager. A
     * playlist built without tracks, carrying the stored modes, becomes the manager's current
     * playlist, then an EXPAND request names the files, titles, descriptions and types arrays and
     * asks for a save afterwards. The spinner shows until the receiver gets PLAYLIST_EXPANDED or
     * an expanding error. If the builder returns null, a toast appears and the list rebinds to the
     * existing playlist.
     */
    final void expandPlaylist()
	    {
	    final Intent managerIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio115322_PlaylistManager.class);
	    Playlist playlist1 = new PlaylistBuilder(this)
			.setName("Audio115322/playlist_567785_499528_115322")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
        if (playlist1 != null)
	    	{
	    	Audio115322_PlaylistManager.setCurrentPlaylist(playlist1);
	    	managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115322_track_files);
	    	managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115322_track_titles);
	    	managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115322_track_descriptions);
	    	managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115322_track_types);
	        managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115322_playlist.json");
	        managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(managerIntent);
	    	showRefreshProgress();
	    	}
        else
        	{
		    Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
		    refreshListView(getListView());
			}
	    }

	final void setTrackTitle(String title)
		{
	    // statusText is updated even when the view is missing, so saved state and the receivers'
	    // no-track checks still see the latest title.
	    statusText = title;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(title);
		}

    final RepeatMode getRepeatMode()
        {
        RepeatMode result = null;
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        if (prefs != null)
        	result = RepeatMode.valueOf(prefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
        if (result == null)
        	{
	        if (playlist != null)
		        result = playlist.getRepeatMode();
	        else if (audioService != null)
	        	result = audioService.getRepeatMode();
	        else
	        	result = RepeatMode.OFF;
        	}
        return result;
        }

    final PlaylistMode getPlaylistMode()
    	{
        PlaylistMode result = null;
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        if (prefs != null)
        	result = PlaylistMode.valueOf(prefs.getString(PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name()));
        if (result == null)
	        {
	        if (playlist != null)
		        result = playlist.getPlaylistMode();
	        else if (audioService != null)
	        	result = audioService.getPlaylistMode();
	        else
	        	result = PlaylistMode.SEQUENTIAL;
	        }
        return result;
    	}

	/**
	 * Stores the first visible row and its top offset for refreshListView, plus the playlist's
	 * player state name and current index. A row half scrolled out has a negative top, for example
	 * -40, which setSelectionFromTop later restores at the same offset.
	 */
	private void savePlaybackPosition()
		{
        int currentPosition = getListView().getFirstVisiblePosition();
        View currentView = getListView().getChildAt(0);
        int top = (currentView == null) ? 0 : currentView.getTop();

        SharedPreferences myPreferences = getPreferences(MODE_PRIVATE);
        if (myPreferences != null)
        	{
        	SharedPreferences.Editor editor = myPreferences.edit();
        	if (editor != null)
        		{
        		editor.putInt("listIndex", currentPosition);
        		editor.putInt("listTop", top);

	            if (playlist != null)
	            	{
	            	editor.putString("playerState", playlist.getPlayerState().name());
	            	editor.putInt("currentTrack", playlist.getCurrentIndex());
	            	}

        		editor.commit();
	        	}
	        }
		}

	final boolean isPlayingThisPlaylist()
		{
		// False without a bound service or a playlist; the receivers and the previous and next
		// buttons check it before acting on service state.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
		}

	// Stops the blinking of the current time and shows it.
	void showCurrentTime()
		{
		if (progressTimer != null && currentTimeView != null)
			{
			progressTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
			}
		}

	private boolean hasTelephony()
		{
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE removes the
		// ringtone item and blocks setting a ringtone.
		return (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
		}

	/**
	 * Builds the text/plain share intent. With a prepared service it uses the service's
	 * now-playing text, plus the URI for link items; otherwise the playlist's current item through
	 * buildNowPlayingText. If that leaves nothing, listening_to wraps the app name.
	 */
	private Intent createShareIntent()
		{
		String trackInfo = "";
		if (audioService != null && audioService.isPrepared())
			{
			String nowPlaying = audioService.getNowPlayingText();
			// The no-track placeholder counts as empty, so it is never shared as a track.
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
				trackInfo = getString(R.string.listening_to, nowPlaying);
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isLink())
				{
				if (trackInfo.length() > 0)
					trackInfo = trackInfo + " ";
				trackInfo = trackInfo + item.getUri();
				}
			}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
			trackInfo = buildNowPlayingText(playlist.getCurrentItem());
		String shareText = trackInfo.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getAppName(this, theme)) : trackInfo;

		/* Send intent for sharing the media details */
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, shareText);
		return share;
		}

    /*
     * The refresh item on the options menu might not have been created yet
     * when we need to animate the progress wheel, so keep a flag and start
     * the animation once the item exists.
     */
	private void showRefreshProgress()
		{
		// With the item present the spinner starts now and the pending flag clears; otherwise
		// onCreateOptionsMenu starts it later.
		if (refreshItem != null)
			{
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
			}
		else
			refreshPending = true;
		}

	void resetSeekBar()
		{
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setCurrentTimeText("0:00");
		}

	final void hideRefreshProgress()
		{
		if (refreshItem != null)
            refreshItem.setActionView(null);
		// Clears refreshPending too, so a menu created later does not start a spinner that is no
		// longer wanted.
		refreshPending = false;
		}

	/**
	 * Looks the seek bar up afresh each call and enables it only while the service plays this
	 * playlist. With a prepared player it sets max to the duration, shows position and total time,
	 * posts progressUpdater one second later while playing and fills the title if the view was
	 * dropped; an unprepared player gets progress 0. A new SeekBarListener22 is attached each
	 * call, then the buttons follow isPlaying.
	 */
	final void updateSeekBar()
	    {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
			{
		    if (audioService != null && isPlayingThisPlaylist())
		        {
		        seekBar.setEnabled(true);
		        if (audioService.isPrepared())
		            {
		            seekBar.setMax(audioService.getDuration());
		            if (trackTitleView == null)
		            	setTrackTitle(audioService.getNowPlayingText());
	            	int currentPosition = audioService.getPosition();
		            // -1 means the service has no position yet and is shown as 0:00; a duration of
		            // -1 likewise becomes a 0:00 total.
		            if (currentPosition != -1)
		            	{
		            	seekBar.setProgress(currentPosition);
		            	setCurrentTimeText(TimeFormatter.format(currentPosition));
		            	}
		            else
		            	{
		            	seekBar.setProgress(0);
				    	setCurrentTimeText("0:00");
		            	}
		            int duration = audioService.getDuration();
		            if (duration != -1)
		            	setTotalTimeText(TimeFormatter.format(duration));
		            else
						setTotalTimeText("0:00");
		            if (audioService.isPlaying())
		            	seekBar.postDelayed(progressUpdater, 1000L);
		            }
		        else
		        	seekBar.setProgress(0);
		        seekBar.setOnSeekBarChangeListener(new SeekBarListener22(this));
	            updatePlayPauseButtons(audioService.isPlaying());
		        }
		    else
		        seekBar.setEnabled(false);
			}
	    }

    /**
     * Sets the activity's playlist as the manager's current one, then sends SAVE with the same
     * JSON filename that load and expand use.
     */
    final void savePlaylistToFile()
    	{
        final Intent managerIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.action.SAVE", null, this, Audio115322_PlaylistManager.class);
        managerIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115322_playlist.json");
        Audio115322_PlaylistManager.setCurrentPlaylist(playlist);
        startService(managerIntent);
    	}

	// Makes the current time blink while playback is paused.
	void blinkCurrentTime()
		{
		if (progressTimer != null)
			progressTimer.start();
		}

	void updateModeIndicators()
		{
		// Both modes come from preferences, so the icons match what the getters return.
		updatePlaylistModeIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
		}

	/**
	 * Starts a pass that brings the cache states of the playlist items in line with the audio
	 * service, replacing a pass still running.
	 */
	void updateCacheState()
		{
		// The old task is cancelled with interruption allowed before the field is replaced, and
		// onStop cancels whichever one is current.
		if (cacheStateTask != null)
			cacheStateTask.cancel(true);
		cacheStateTask = new CacheRefreshTask6();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
		}

	static String formatTime(int time)
		{
		return TimeFormatter.format(time);
		}

	// Called when the service connects and when no seek bar is found; nothing to do.
	static boolean access$4000()
		{
		return false;
		}

	// The track info dialog opens at the top of its text.
	static int resetTrackInfoScroll(Audio115322 activity)
		{
		activity.trackInfoScrollY = 0;
		return 0;
		}

	// Auto-resume setting the connections hand to the audio service; always false.
	static boolean isAutoResumeEnabled()
		{
		return false;
		}

	// Drops the item whose track info was requested.
	static AudioItem clearTrackInfoItem(Audio115322 activity)
		{
		activity.pendingTrackInfoItem = null;
		return null;
		}

	// Drops the finished or cancelled track info task.
	static LoadTask2 clearTrackInfoTask(Audio115322 activity)
		{
		activity.trackInfoTask = null;
		return null;
		}

	// Clears the pending autoplay once the first track was played for it.
	static boolean clearPendingAutoplay(Audio115322 activity)
		{
		activity.pendingAutoplay = false;
		return false;
		}

	// Drops the pending request once the cache service is gone.
	static PlaylistExpandTask clearCacheHandle(Audio115322 activity)
		{
		activity.pendingRequest = null;
		return null;
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	    super.onActivityResult(requestCode, resultCode, data);
	    }

	@Override
	public void onBackPressed()
		{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
		}

	/**
	 * Routes the control bar. Play sends the service its play action for the playlist's current
	 * index, or 0 without a playlist; pause and stop send their actions. Previous and next go to
	 * the service only when it plays this list; otherwise they just move the local current index
	 * and redraw the list. The shuffle box toggles two modes and the repeat box cycles OFF,
	 * ONE_TRACK, ALL_TRACKS and back to OFF, each with a toast.
	 */
	@Override
	public void onClick(View view)
		{
		if (view != null)
			{
			int viewId = view.getId();
			if (viewId == R.id.play)
				{
				if (audioService != null)
					{
					// Handing over the playlist first makes play start this activity's list even
					// when the service held another one.
					audioService.setPlaylist(playlist);
					audioService.refresh();
			        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
			        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
					startService(intent);
					}
				}
			else if (viewId == R.id.pause)
				{
				if (audioService != null)
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			else if (viewId == R.id.stop)
				{
				if (audioService != null)
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			else if (viewId == R.id.prev)
				{
				if (isPlayingThisPlaylist())
					{
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
					}
                else if (playlist != null)
                    {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    }
                else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			else if (viewId == R.id.next)
				{
				if (isPlayingThisPlaylist())
					{
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
					}
                else if (playlist != null)
                    {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    }
                else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
            else if (viewId == R.id.indicator_shuffle_box)
                {
                // Any mode other than SEQUENTIAL toggles back to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                else
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            else if (viewId == R.id.indicator_repeat_box)
                {
                RepeatMode rm = getRepeatMode();
                switch (rm)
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

	/**
	 * Item ids are the row positions set in onCreateContextMenu and group ids pick the action, so
	 * position = listOffset + itemId; group 16 on row 3 pauses only if track 3 is the service's
	 * current track of this list. An id of -1 and unknown groups go to the superclass; every
	 * handled group returns true even when its checks stop the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
		{
	    boolean result;
	    int itemId = item.getItemId();
	    if (itemId != -1)
	        {
	        int position = listOffset + itemId;
	        switch (item.getGroupId())
	            {
	            // Set as ringtone
	            case 1:
	                if (ringtoneEnabled)
	                    assignTrackAsSound(position, RingtoneManager.TYPE_RINGTONE);
	                break;

	            // Set as notification sound
	            case 2:
	                if (notificationEnabled)
	                    assignTrackAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
	                break;

	            // Set as alarm sound
	            case 3:
	                if (alarmEnabled)
	                    assignTrackAsSound(position, RingtoneManager.TYPE_ALARM);
	                break;

	            // Share track
	            case 4:
	                if (shareItemEnabled)
	                    {
	                    Intent share;
	                    if (playlist != null)
	                        {
	                        AudioItem pi = playlist.getItem(position);
	                        if (pi != null)
	                        	{
		                        String trackInfo = buildNowPlayingText(pi);
		                        String shareText = trackInfo.length() == 0
		                        		? getString(R.string.listening_to, ActionBarHelper.getAppName(this, theme)) : trackInfo;

		                        /* Send intent for sharing the media details */
		                        share = new Intent(Intent.ACTION_SEND);
		                        share.setType("text/plain");
		                        share.putExtra(Intent.EXTRA_TEXT, shareText);
	                        	}
	                        else
	                        	{
		                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		                        share = null;
	                        	}
	                        }
	                    else
	                    	{
	                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	                        share = null;
	                    	}

	                    // Each failure path leaves share null after its toast, so no share
	                    // activity starts.
	                    if (share != null)
	                        startActivity(share);
	                    }
	                break;

	            // Track info
	            case 6:
	                if (playlist != null)
	                    {
	                	AudioItem pi = playlist.getItem(position);
	                	if (pi != null)
	                		{
	                		pi.getType().isLiveStream();
	                		pendingTrackInfoItem = pi;
	                		// Showing the progress dialog makes onPrepareDialog start the fetch
	                		// for pendingTrackInfoItem.
	                		showDialog(3);
	                		}
	                    }
	                break;

	            // Download and play
	            case 11:
	                if (playlist != null)
	                	{
	                	AudioItem pi = playlist.getItem(position);
	                	// Only cacheable, non-live items download; with the cache service bound
	                	// the call goes to it directly, otherwise the DOWNLOAD intent starts it.
	                	// Group 11 passes true as downloadFile's third argument and AUTOPLAY,
	                	// group 12 passes false.
	                	if (pi != null && pi.isCacheable() && !pi.getType().isLiveStream())
	                		{
			                if (cacheService != null)
			                	cacheService.downloadFile(pi.getUri(), false, true);
			                else
			                	{
					            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
					            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", pi.getUri());
					            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
					            startService(intent);
			                	}
	                		}
	                	}
	                break;

	            // Download for later
	            case 12:
	                if (playlist != null)
	                	{
	                	AudioItem pi = playlist.getItem(position);
	                	if (pi != null && pi.isCacheable() && !pi.getType().isLiveStream())
	                		{
			                if (cacheService != null)
			                	cacheService.downloadFile(pi.getUri(), false, false);
			                else
			                	{
					            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
					            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", pi.getUri());
					            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
					            startService(intent);
			                	}
	                		}
	                	}
	                break;

	            // Remove from download queue
	            case 13:
	                // Cancelling needs the bound cache service; unlike download and delete there
	                // is no intent fallback.
	                if (playlist != null && cacheService != null)
	                	{
	                	AudioItem pi = playlist.getItem(position);
	                	if (pi != null)
	                		cacheService.cancelDownload(pi.getUri());
	                	}
	                break;

	            // Groups 14 and 15 both play the row's track.
	            case 14:
	                playTrackAt(position);
	                break;

	            case 15:
	                playTrackAt(position);
	                break;

	            // Pause track
	            case 16:
	                if (audioService != null && playlist != null)
	                    {
	                    // Pause acts only when this row is the current track of the list the
	                    // service is playing, with auto-resume turned off first; stop below
	                    // follows the same rule.
	                    boolean playingThisTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
	                    if (playingThisTrack)
	                        {
	                        audioService.refresh();
	                        audioService.setAutoResume(false);
	                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
	                        }
	                    }
	                break;

	            // Stop track
	            case 17:
	                if (audioService != null && playlist != null)
	                    {
	                    boolean playingThisTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
	                    if (playingThisTrack)
	                        {
	                        audioService.refresh();
	                        audioService.setAutoResume(false);
	                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	                        }
	                    }
	                break;

	            // Refresh playback
	            case 18:
	                if (audioService != null && playlist != null)
	                    {
	                    boolean refreshed;
	                    boolean playingThisTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
	                    // The playing row seeks to 0 and its cache progress is zeroed; for any
	                    // other row only the cache progress is zeroed, which needs the cache
	                    // service.
	                    if (playingThisTrack)
	                        {
	                        audioService.refresh();
	                        audioService.setAutoResume(false);
	                        audioService.seekTo(0);
	                        if (cacheService != null)
	                        	cacheService.setProgress(playlist.getUri(position), 0);
	                        refreshed = true;
	                        }
	                    else if (cacheService != null)
                        	{
                        	cacheService.setProgress(playlist.getUri(position), 0);
	                        refreshed = true;
                        	}
	                    else
	                    	refreshed = false;
	                    // When neither reset happened, nothing changed and the list is not
	                    // redrawn.
	                    if (refreshed)
	                    	{
	                    	BaseAdapter adapter = (BaseAdapter)getListAdapter();
	                    	if (adapter != null)
	                    		adapter.notifyDataSetChanged();
	                    	}
	                    }
	                break;

	            // Delete from cache
	            case 19:
	                if (playlist != null)
		                {
		                AudioItem pi = playlist.getItem(position);
		                if (pi != null)
		                	{
			                if (cacheService != null)
			                	cacheService.deleteCached(pi.getUri());
			                else
			                	{
					            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
					            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", pi.getUri());
					            startService(intent);
			                	}
		                	}
		                }
	                break;

	            default:
	                return super.onContextItemSelected(item);
	            }
	        result = true;
	        }
	    else
	    	result = super.onContextItemSelected(item);
	    return result;
		}

	/**
	 * Inflates the control bar into its stub, wires the buttons and mode boxes to onClick, themes
	 * the action bar and loads the background image. Saved state restores track info, title,
	 * spinner flags and expandability. If the playlist manager is idle, an expandable list is
	 * requested from it and any other list is built at once from the resource arrays and bound;
	 * while the manager is busy only the flags and the spinner are restored. Finally the volume
	 * keys are set to music and the display rotation is recorded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null)
			{
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID lets the inflated layout keep its own root id.
			stub.setInflatedId(View.NO_ID);
			View v = stub.inflate();
			if (v != null)
				{
				TextView tv = (TextView)v.findViewById(R.id.track_title);
				if (tv != null)
					{
					try
		                {
			            int textColor = ColorParser.parseColor("#bebebe");
                        tv.setTextColor(textColor);
		                }
		            catch (IllegalArgumentException iae)
		            	{
		            	// Keep the default text color.
		            	}
					}
				}
			else
				stub.setVisibility(View.GONE);
			}

		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);

		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

	    ImageButton ib = (ImageButton) findViewById(R.id.prev);
		if (ib != null)
			ib.setOnClickListener(this);
		ib = (ImageButton) findViewById(R.id.next);
		if (ib != null)
			ib.setOnClickListener(this);

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null)
        	shuffleBox.setOnClickListener(this);
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null)
        	repeatBox.setOnClickListener(this);

		if (theme == -1)
            theme = ActionBarHelper.getThemeId(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			{
			ActionBarHelper.setDisplayOptions(actionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, theme);
			}

        final ListView list = getListView();

        registerForContextMenu(list);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null)
        	ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115322_background_image);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        	frosting.setBackgroundColor(0x7F333333);

        boolean haveRetainedState;

        if (savedInstanceState != null)
        	{
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	lastHtml = savedInstanceState.getString("LastBad7Html");
        	String logMessage = "got mLastBad7Html: " + lastHtml;
        	pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
        	// A fetch in progress or an open dialog counts as retained state, which makes the load
        	// request below pass maxAge 0.
        	haveRetainedState = pendingTrackInfoItem != null || showingTrackInfo;

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);

            refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
        	playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        	}
        else
        	haveRetainedState = false;

        pendingAutoplay = false;

        // Initialize the playlist
        if (!Audio115322_PlaylistManager.isLoadingOrExpanding(this))
        	{
        	playlistExpandable = Playlist.isExpandable(this, R.array.Audio115322_track_types, R.array.Audio115322_track_files);
        	if (playlistExpandable)
        		{
				needRefreshAction = true;
        		// 1000L*60*60*24 is one day in milliseconds, 86400000; it is replaced by 0 when
        		// track info state was retained.
        		loadPlaylistIfStale(showingTrackInfo || haveRetainedState ? 0 : 1000L*60*60*24);
        		}
        	else
	        	{
	    		playlist = new PlaylistBuilder(this)
	    			.setName("Audio115322/playlist_567785_499528_115322")
	    			.setTracks(this, R.array.Audio115322_track_files, R.array.Audio115322_track_titles, R.array.Audio115322_track_descriptions, R.array.Audio115322_track_types)
	    			.setSource(PlaylistSource.AUTOMATIC)
	    			.setPlaylistMode(getPlaylistMode())
	    			.setRepeatMode(getRepeatMode())
	    			.setOwner(getClass().getName())
	    			.build();
		    	refreshListView(list);
	        	}
        	}
        else
        	{
        	// Without saved state the flags are recomputed from the resource arrays; after
        	// rotation the restored values already hold them.
        	if (savedInstanceState == null)
	        	needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio115322_track_types, R.array.Audio115322_track_files);
        	if (Audio115322_PlaylistManager.isExpanding(this))
	            showRefreshProgress();
        	}

        // The hardware volume keys then change music volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ScreenHelper.setup(this);

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        	rotation = display.getRotation();
		}

	/**
	 * Builds a row's menu with item id set to the row position and group id set to the action,
	 * matching onContextItemSelected; nothing is added for rows outside the playlist. The ringtone
	 * item also needs telephony, and the cache items depend on whether the item is cached and
	 * currently playing.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int clickPosition = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(clickPosition))
			{
			AudioItem pi = playlist.getItem(clickPosition);
			if (pi != null)
				{
				menu.setHeaderTitle(pi.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
				}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			if (ringtoneEnabled && hasTelephony())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareItemEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			// The cache items follow the checks of their handlers in onContextItemSelected.
			if (pi != null)
				{
				boolean cached = isCached(pi.getUri());
				boolean current = isPlayingThisPlaylist() && playlist.isCurrentIndex(clickPosition);
				CacheMenuItems.add(menu, info.position, pi, cached, current, audioService, cacheService);
				}
			}
		}

	@SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id)
        {
        switch (id)
            {
            // About dialog
            case 0:
                return AboutDialogFactory.createDialog(this);

            // Track info dialog
            case 2:
                // The inflated view is kept in trackInfoView so onPrepareDialog can fill it each
                // time the dialog is shown, and onSaveInstanceState can read its scroll.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogOkListener2(this))
                    .setOnCancelListener(new DismissCancelListener(this))
                    .create();

            // Progress while getting track info
            case 3:
                {
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new CancelTaskListener2(this));
                return pd;
                }

            default:
                return super.onCreateDialog(id);
            }
        }

	/**
	 * Inflates the list menu and gives the share provider an intent built now, so it shares the
	 * track known at menu creation, then adds the default menu. The refresh item is kept only when
	 * needRefreshAction is set, and a spinner requested earlier starts once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	    {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled)
			{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
				{
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
				if (shareActionProvider != null)
					{
			        shareActionProvider.setShareHistoryFileName("share_history.xml");
			        shareActionProvider.setShareIntent(createShareIntent());
					}
				}
			}
		else
			menu.removeItem(R.id.share);
		menuInflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction)
        	{
        	refreshItem = menu.findItem(R.id.refresh);
        	if (refreshPending)
        		showRefreshProgress();
        	}
        else
        	{
        	refreshItem = null;
			menu.removeItem(R.id.refresh);
        	}
	    return super.onCreateOptionsMenu(menu);
	    }

	/**
	 * Cancels a running track info fetch, drops the pending item and the service reference, and
	 * releases the background image's drawables.
	 */
	@Override
	protected void onDestroy()
	    {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
	    AudioService as = audioService;
	    if (trackInfoTask != null)
	    	{
	        trackInfoTask.cancel(true);
	    	trackInfoTask = null;
	    	}
		pendingTrackInfoItem = null;
	    audioService = null;

        if (backgroundImage != null)
        	{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
        	}
	    }

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id)
	    {
	    // Tapping a row plays it; with listOffset 0, row 2 plays track 2.
	    int trackIndex = listOffset + position;
        if (trackIndex >= 0)
        	playTrackAt(trackIndex);
	    super.onListItemClick(list, v, position, id);
	    }

	/**
	 * Refresh saves the scroll spot and then re-expands the playlist from resources. The shuffle
	 * items are not marked handled, so after applying the mode they also reach ActionBarHelper and
	 * the superclass; the repeat items only count as handled when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	    {
	    boolean handled = false;

	    switch (item.getItemId())
	        {
	        case R.id.stop:
	            if (audioService != null)
	                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	            handled = true;
	            break;
	        case R.id.refresh:
				savePlaybackPosition();
	            expandPlaylist();
	            handled = true;
	            break;
	        case R.id.share:
                startActivity(createShareIntent());
	            handled = true;
	            break;
	        case R.id.shuffle_mode_on:
	        	setPlaylistMode(PlaylistMode.SHUFFLE, null);
	        	break;
	        case R.id.shuffle_mode_off:
	        	setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
	        	break;
            case R.id.repeat_mode_off:
                if (playlist != null)
                    {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null)
                    {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null)
                    {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    }
                break;
            case R.id.goto_current_track:
                if (playlist != null)
                    {
                    AudioService service = audioService;
                    }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                break;
	        }

	    // A handled item returns true; otherwise ActionBarHelper gets the item first and the
	    // superclass only when it declines.
	    return handled ? true : ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	    }

	@Override
	protected void onPause()
		{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
	    // The scroll spot is saved on every pause so refreshListView can restore it later;
	    // retainingConfig is cleared here and set again by onRetainNonConfigurationInstance.
	    savePlaybackPosition();
		retainingConfig = false;
		}

	/**
	 * For the track info dialog, fills each section from the track info fields and hides heading,
	 * line and text together when a field is empty; the title falls back to track_has_no_title.
	 * For the progress dialog it starts the fetch: live streams whose URI differs from lastHtml
	 * use MetadataTask2, assets are opened from the playlist folder for MetadataTask, and other
	 * items use StreamLoadTask.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
		{
		super.onPrepareDialog(id, dialog);
		switch (id)
			{
			// Track info dialog
			case 2:
	            // Only while showingTrackInfo is set; otherwise the dialog keeps the text it
	            // showed last.
	            if (showingTrackInfo && trackInfoView != null)
	                {
	    			TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
	    			if (titleText != null)
	    				{
	    				if (trackInfoTitle != null && trackInfoTitle.length() > 0)
	    					titleText.setText(trackInfoTitle);
	    				else
	    					titleText.setText(getString(R.string.track_has_no_title));
	    				}
	    			View divider = trackInfoView.findViewById(R.id.artist_heading);
	    			View divider2 = trackInfoView.findViewById(R.id.artist_line);
	    			TextView tv = (TextView)trackInfoView.findViewById(R.id.artist_text);
	    			if (trackInfoArtist != null && trackInfoArtist.length() > 0)
	    				{
	    				if (divider != null)
	    					divider.setVisibility(View.VISIBLE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.VISIBLE);
	    				if (tv != null)
	    					{
	    					tv.setText(trackInfoArtist);
	    					tv.setVisibility(View.VISIBLE);
	    					}
	    				}
	    			else
	    				{
	    				if (divider != null)
	    					divider.setVisibility(View.GONE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.GONE);
	    				if (tv != null)
	    					tv.setVisibility(View.GONE);
	    				}

			    	divider = trackInfoView.findViewById(R.id.album_heading);
					divider2 = trackInfoView.findViewById(R.id.album_line);
					tv = (TextView)trackInfoView.findViewById(R.id.album_text);
			    	if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
    					{
	    				if (divider != null)
	    					divider.setVisibility(View.VISIBLE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.VISIBLE);
	    				if (tv != null)
	    					{
	    					tv.setText(trackInfoAlbum);
	    					tv.setVisibility(View.VISIBLE);
	    					}
    					}
	    			else
	    				{
	    				if (divider != null)
	    					divider.setVisibility(View.GONE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.GONE);
	    				if (tv != null)
	    					tv.setVisibility(View.GONE);
	    				}

			    	divider = trackInfoView.findViewById(R.id.year_heading);
					divider2 = trackInfoView.findViewById(R.id.year_line);
					tv = (TextView)trackInfoView.findViewById(R.id.year_text);
	    			if (trackInfoYear != null && trackInfoYear.length() > 0)
				    	{
	    				if (divider != null)
	    					divider.setVisibility(View.VISIBLE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.VISIBLE);
	    				if (tv != null)
	    					{
	    					tv.setText(trackInfoYear);
	    					tv.setVisibility(View.VISIBLE);
	    					}
			    		}
		    		else
	    				{
	    				if (divider != null)
	    					divider.setVisibility(View.GONE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.GONE);
	    				if (tv != null)
	    					tv.setVisibility(View.GONE);
			    		}

			    	divider = trackInfoView.findViewById(R.id.shoutcast_heading);
					divider2 = trackInfoView.findViewById(R.id.shoutcast_line);
					tv = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
	    			if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				    	{
	    				if (divider != null)
	    					divider.setVisibility(View.VISIBLE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.VISIBLE);
	    				if (tv != null)
	    					{
	    					tv.setText(trackInfoShoutcast);
	    					tv.setVisibility(View.VISIBLE);
	    					}
	    				}
	    			else
	    				{
	    				if (divider != null)
	    					divider.setVisibility(View.GONE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.GONE);
	    				if (tv != null)
	    					tv.setVisibility(View.GONE);
						}

			    	divider = trackInfoView.findViewById(R.id.description_heading);
					divider2 = trackInfoView.findViewById(R.id.description_line);
					tv = (TextView)trackInfoView.findViewById(R.id.description_text);
	    			if (trackInfoDescription != null && trackInfoDescription.length() > 0)
    					{
	    				if (divider != null)
	    					divider.setVisibility(View.VISIBLE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.VISIBLE);
	    				if (tv != null)
	    					{
	    					tv.setText(trackInfoDescription);
	    					tv.setVisibility(View.VISIBLE);

	                        final ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
	                        // Posted to the scroll view's queue, so the runnable runs after the
	                        // newly set text has been laid out.
	                        if (sv != null)
		                        sv.post(new ScrollRunnable6(this, sv));
	    					}
    					}
	    			else
	    				{
	    				if (divider != null)
	    					divider.setVisibility(View.GONE);
	    				if (divider2 != null)
	    					divider2.setVisibility(View.GONE);
	    				if (tv != null)
	    					tv.setVisibility(View.GONE);
    					}
	                }
                break;

			// Progress while getting track info
			case 3:
            	AudioItem item = pendingTrackInfoItem;
            	if (item != null)
                	{
                	if (item.getType().isLiveStream())
                		{
        				// Get info about this stream
        			    if (hasNewHtml(item.getUri()))
        			        {
	                		pendingTrackInfoItem = item;
	            	        TrackCallback callback = new TrackCallback(this, item);
	            	        MetadataTask2 task = new MetadataTask2(callback);
	                		trackInfoTask = task;
	                		// The URI goes to the task and the task is stored in trackInfoTask, so
	                		// onDestroy can cancel it.
	                		task.execute(new String[] { item.getUri() });
        			        }
        			    else
        				    updateTrackInfo(item, TrackMetadata2.empty());
                		}
                	else
        				{
                		pendingTrackInfoItem = item;
                		TrackInfoCallback4 callback = new TrackInfoCallback4(this, item);
        				if (item.isAsset())
        					{
	            	        MetadataTask task = new MetadataTask(callback);
	    					trackInfoTask = task;
	    				    try
	                            {
	                            String fileName = item.getUri();
	                            String playlistFolder = playlist != null ? playlist.getFolder() : null;
	                            // Assets sit under the playlist folder when it is non-empty:
	                            // folder f and file a.mp3 open f/a.mp3; a null or empty folder
	                            // opens the file name alone.
	                            String path = playlistFolder != null && !"".equals(playlistFolder) ? playlistFolder + "/" + fileName : fileName;
	                            task.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
	                            }
	                        catch (IOException e)
	                            {
	                            // If the asset cannot be opened, the pending request is cleared
	                            // and TrackLoadRunnable is posted for the item instead.
	                            e.printStackTrace();
        	                	trackInfoTask = null;
        		            	pendingTrackInfoItem = null;
        		    			if (handler != null)
        		    				handler.post(new TrackLoadRunnable(this, item));
	                            }
        					}
        				else
        					{
	            	        StreamLoadTask task = new StreamLoadTask(callback);
        	                trackInfoTask = task;
        	                task.execute(new String[] { item.getUri() });
        					}
        				}
            		}
        		else if (handler != null)
        			handler.post(new TrackInfoErrorRunnable3(this));
	            break;

			default:
				break;
			}
		}

	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes, so they reflect
	 * preferences each time the menu is prepared; an unknown repeat mode checks the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
		{
		MenuItem playlistModeItem = menu.findItem(R.id.shuffle_mode);
		if (playlistModeItem != null)
			{
			SubMenu sm = playlistModeItem.getSubMenu();
			if (sm != null)
				{
				MenuItem checkedItem = sm.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL
						? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);
				if (checkedItem != null)
					checkedItem.setChecked(true);
				}
			}
		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null)
			{
			SubMenu sm = repeatModeItem.getSubMenu();
			if (sm != null)
				{
	            int id;
				RepeatMode rm = getRepeatMode();
                switch (rm)
                    {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;
		            case ONE_TRACK:
		                id = R.id.repeat_mode_single;
		                break;
		            case ALL_TRACKS:
		                id = R.id.repeat_mode_all;
		                break;
	                default:
	                    id = R.id.repeat_mode_off;
	                    break;
		            }
	            MenuItem checkedItem = sm.findItem(id);
				if (checkedItem != null)
					checkedItem.setChecked(true);
				}
			}
	    return super.onPrepareOptionsMenu(menu);
		}

	@Override
	protected void onRestart()
	    {
	    super.onRestart();
        // Only expandable lists are revisited: an EXPANDED status expands again, a SAVED one is
        // reloaded with a one-day age limit, and any other status leaves the list as it is.
        if (playlistExpandable)
	        {
            ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Audio115322_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (playlistStatus == PlaylistStatus.SAVED)
				loadPlaylistIfStale(1000L*60*60*24);
	        }
	    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
		{
	    super.onRestoreInstanceState(savedInstanceState);
	    // Held until onResume, which applies it to the list view and drops it.
	    listState = savedInstanceState.getParcelable("listState");
	    }

	@Override
	protected void onResume()
		{
	    super.onResume();

	    if (listState != null)
	    	{
	    	getListView().onRestoreInstanceState(listState);
		    listState = null;
	    	}

		ActivityLifecycleHelper.onResume(this);
	    }

	@Override
	public Object onRetainNonConfigurationInstance()
	    {
	    retainingConfig = true;
	    return super.onRetainNonConfigurationInstance();
	    }

	/**
	 * Saves list scroll, the pending info item, the track info strings and scroll, spinner and
	 * refresh flags, expandability and the title under the keys onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
		{
	    super.onSaveInstanceState(outState);

	    listState = getListView().onSaveInstanceState();
	    outState.putParcelable("listState", listState);

        if (pendingTrackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);

	    outState.putString("LastBad7Html", lastHtml);
	    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
	    // Scroll is read from the live view only while the dialog shows; otherwise no value is
	    // written and onCreate falls back to 0.
	    if (showingTrackInfo && trackInfoView != null)
	        {
	        View v = trackInfoView.findViewById(R.id.scrollview);
	        if (v != null)
	            {
	            trackInfoScrollY = v.getScrollY();
	            outState.putInt("TrackInfoScrollY", trackInfoScrollY);
	            }
	        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
	    }

	/**
	 * Reads the player type, binds the audio service once, registers the four receivers unless
	 * already registered, binds the cache service and updates the seek bar. Each registration
	 * pairs with an unregister in onStop, which nulls the field so the next onStart registers
	 * again.
	 */
	@Override
	protected void onStart()
	    {
	    super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), theme);

        playerType = PodcastPreferences.getPlayerType(this);

        // serviceBindRequested also covers a bind started by playTrackAt, so a pending connection
        // is never requested twice.
        if (!serviceBound && !serviceBindRequested)
            {
            serviceBindRequested = true;
            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }

	    // Set up the receiver for state broadcasts from the audio service
	    if (audioServiceReceiver == null)
		    {
	    	IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);

	        audioServiceReceiver = new Audio115322$AudioServiceReceiver(this);
	        if (audioServiceReceiver != null)
    	    	registerReceiver(audioServiceReceiver, filter);
		    }

	    if (ringtoneReceiver == null)
	    	{
		    IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
		    intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
		    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		    ringtoneReceiver = new Audio115322$SetRingtoneReceiver(this);
		    if (ringtoneReceiver != null)
	    		registerReceiver(ringtoneReceiver, intentFilter);
	    	}

	    if (playlistReceiver == null)
	    	{
		    IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_LOADED");
		    intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
		    intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_SAVED");
		    intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		    intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.ERROR");
		    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		    playlistReceiver = new Audio115322$PlaylistManagerReceiver(this);
		    if (playlistReceiver != null)
		    	registerReceiver(playlistReceiver, intentFilter);
	    	}

	    // Cache state changes from the audio cache service
	    if (cacheReceiver == null)
	    	{
		    IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
		    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		    // The cache receiver gets the activity through its field rather than a constructor.
		    cacheReceiver = new Audio115322$AudioCacheServiceReceiver();
		    cacheReceiver.audio = this;
		    registerReceiver(cacheReceiver, intentFilter);
	    	}

	    if (!cacheServiceBound)
	    	cacheServiceBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);

        // Runs after binding is requested, but the service field may still be null until the
        // connection callback, in which case the seek bar is only disabled.
        updateSeekBar();
	    }

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
	 * cache pass, unbinds both services and unregisters every receiver. Cached views are dropped
	 * and the spinner hidden, so onStart and updateSeekBar look them up again.
	 */
	@Override
	protected void onStop()
		{
	    super.onStop();
		if (playlistExpandable && !Audio115322_PlaylistManager.isSavingOrExpanding(this))
			savePlaylistToFile();
	    if (cacheStateTask != null)
	        {
	        cacheStateTask.cancel(true);
	        cacheStateTask = null;
	        }
	    // Unbinding is also done when only a bind was requested, since bindService had already
	    // been called with this connection.
	    if (serviceBound || serviceBindRequested)
	        {
	        unbindService(audioConnection);
	        serviceBound = false;
	        serviceBindRequested = false;
	        }

	    if (audioServiceReceiver != null)
	        {
	        unregisterReceiver(audioServiceReceiver);
	        audioServiceReceiver = null;
	        }

	    if (ringtoneReceiver != null)
	    	{
	    	unregisterReceiver(ringtoneReceiver);
	    	ringtoneReceiver = null;
	    	}

	    if (playlistReceiver != null)
	    	{
	    	unregisterReceiver(playlistReceiver);
	    	playlistReceiver = null;
	    	}

	    if (cacheReceiver != null)
	    	{
	    	unregisterReceiver(cacheReceiver);
	    	cacheReceiver = null;
	    	}

	    if (cacheServiceBound)
	    	{
	    	unbindService(cacheConnection);
	    	cacheServiceBound = false;
	    	}

	    trackTitleView = null;
	    seekBar = null;
	    hideRefreshProgress();
	    ActivityLifecycleHelper.onStop(this);
	    }

	@Override
	protected void onUserLeaveHint()
		{
		AudioService as = audioService;
		}
	}
