/*
 * Runs a list screen for one fixed audio playlist built from resource arrays, and both mirrors and
 * drives the shared AudioService player. onStart binds AudioService and AudioCacheService and
 * registers four broadcast receivers. onStop saves the playlist, cancels the cache pass, unbinds
 * and unregisters, so the receivers act only between those two calls. User actions become intents
 * sent with startService. The player's replies arrive as broadcasts, which the receivers turn into
 * calls on this activity's package-private fields and static bridge methods. Shuffle and repeat
 * modes live in a named preferences file, list position and player state in the activity's own
 * preferences, and track info dialog state in the saved instance Bundle.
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
 * Acts as its own click listener: onCreate registers this activity on the play, pause, previous,
 * next, shuffle and repeat controls, and onClick dispatches on the clicked view's ID.
 */
public class Audio115316 extends SherlockListActivity implements View.OnClickListener 
{	
	/**
	 * Dialog IDs passed to showDialog; onCreateDialog builds each dialog once, and onPrepareDialog
	 * refills the two track info dialogs every time they are shown.
	 */
	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	// Context menu groups.
	static final int MENU_GROUP_SET_RINGTONE = 1;
	/**
	 * These group IDs, like the one above, become the group of each context menu item while the
	 * item ID carries the adapter position, so onContextItemSelected switches on the group to pick
	 * the action and adds groupOffset to the item ID to find the track.
	 */
	static final int MENU_GROUP_SET_NOTIFICATION_SOUND = 2;
	static final int MENU_GROUP_SET_ALARM_SOUND = 3;
	static final int MENU_GROUP_SHARE_TRACK = 4;
	static final int MENU_GROUP_TRACK_INFO = 6;
	static final int MENU_GROUP_STREAM_TRACK = 11;
	static final int MENU_GROUP_DOWNLOAD_TRACK = 12;
	static final int MENU_GROUP_CANCEL_DOWNLOAD_TRACK = 13;
	static final int MENU_GROUP_PLAY_TRACK_NOW = 14;
	static final int MENU_GROUP_PLAY_FROM_PAUSE_POINT = 15;
	static final int MENU_GROUP_PAUSE_TRACK = 16;
	static final int MENU_GROUP_STOP_TRACK = 17;
	static final int MENU_GROUP_PLAY_FROM_BEGINNING = 18;
	static final int MENU_GROUP_DELETE_CACHED_TRACK = 19;
    
    /**
     * Keys in the activity's own preferences from getPreferences: savePlaybackPosition writes all
     * four, and refreshList reads back the two list keys to restore the scroll position.
     */
    static private final String STATE_LISTINDEX = "listIndex";
    static private final String STATE_LISTTOP = "listTop";
	static private final String STATE_CURRENTTRACK = "currentTrack";
    static private final String STATE_PLAYERSTATE = "playerState";
    
    /**
     * Name of the shared preferences file holding the shuffle and repeat modes as enum names; the
     * setters write it, and getRepeatMode and getPlaylistMode read it on every call before any
     * other source.
     */
    static private final String KEY_PREFERENCES = "com.example.player.AudioActivity";
    static private final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
    static private final String KEY_REPEAT_MODE = "REPEAT_MODE";
	
    private static boolean sEnabled = true;
    
    /**
     * Consulted in onCreate to decide whether the action bar shows the home-as-up button for the
     * "list" screen.
     */
    private static HomeUpChecker sHelper = new HomeUpChecker();
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper, and onStart and the share
	 * text fallback reuse the same value.
	 */
	int themeId = -1;
    
	// The current player type.
	private PlayerType playerType = PlayerType.STREAM;
	
	// The text shown as the current track title.
	String statusText;

    /**
     * Created on first use by showToast and then reused, so a second message replaces the text of
     * the first instead of queuing another toast.
     */
    private Toast toast = null;

	/**
	 * True while bound to AudioService. onStop unbinds when this or bindRequested is set.
	 */
	boolean serviceBound = false;
	
	/**
	 * Set just before bindService in onStart and playTrackAt, so a second onStart does not bind
	 * again while the first connection is pending; onStop clears it together with serviceBound.
	 */
	private boolean bindRequested = false;
	
    /**
     * Feature switches read both when building and when handling the context menu; a false value
     * hides the entry and also makes its handler break without acting.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    /**
     * Chooses in onCreateOptionsMenu between wiring the share action provider and removing the
     * share item.
     */
    private boolean shareActionEnabled = true;
    
	/**
	 * Found in onCreateOptionsMenu only when needRefreshAction is set and null otherwise, which is
	 * why showRefreshProgress has to defer through progressPending.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Records a progress request made before the menu exists; onCreateOptionsMenu replays it, and
	 * the flag survives recreation through the saved Bundle.
	 */
	private boolean progressPending;

	boolean refreshDone = false;
	
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler();
	
	/**
	 * Rotation read from the default display at the end of onCreate.
	 */
	private int lastRotation = -1;
	
	/**
	 * Null whenever no service object has been assigned, and set back to null in onDestroy;
	 * callers test it before use, directly or through isPlayingPlaylist.
	 */
	AudioService audioService;
	
	/**
	 * The same connection object is passed to bindService in onStart and playTrackAt and to
	 * unbindService in onStop.
	 */
	private ServiceConnection serviceConnection = new PlaybackServiceConnection2(this);

	AudioCacheService cacheService;
	
	/**
	 * Holds the boolean that bindService returned, so onStop unbinds only when the binding was
	 * accepted.
	 */
	boolean cacheServiceBound;
	
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection6(this);
		
	/**
	 * Package-private so the service receiver can move it; onStop nulls it, and updateSeekBar and
	 * resetSeekDisplay look it up again.
	 */
	SeekBar seekBar;
	/**
	 * Looked up lazily by setCurrentTime; stopTimeBlinking does nothing while this is still null.
	 */
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	/**
	 * Found on first use by onCreate or updatePlayPauseButtons; onStop does not clear these two,
	 * unlike the title view and seek bar.
	 */
	private ImageButton playButton;    
	private ImageButton pauseButton;

	// Blinks the playback time while paused.
	ProgressAnimator ticker = new ProgressAnimator(
            new BlinkRunnable6(this));
	
	// Periodically updates the playback progress.
	Runnable progressUpdater = new ProgressUpdateRunnable2(this);

	// The metadata retrieval task.
	LoadTask2 metadataTask;
	
	// The track waiting for metadata.
	AudioItem pendingTrack;
	
    // The last metadata source that was looked up.
	volatile String lastHtml;
	
	// The playlist.
	Playlist playlist;

	// The asynchronous task used to expand the playlist.
	PlaylistExpandTask pendingLoader;
	
	// Whether we have been asked to synchronize the media player and playlist.
	boolean pendingAutoplay;
	
	// Whether we are showing the track info dialog.
	boolean showingTrackInfo;
	
	// Track info dialog title.
	String trackInfoTitle;
	
	// Track info dialog album.
	String trackInfoAlbum;
	
	// Track info dialog artist.
	String trackInfoArtist;
	
	// Track info dialog year.
	String trackInfoYear;
	
	// Track info dialog stream status.
	String trackInfoShoutcast;
	
	// Track info dialog description.
	String trackInfoDescription;
	
	// Track info dialog scroll position.
	int trackInfoScrollY;
	
	// The view shown when showing the track info dialog.
	private View trackInfoView;
	
	// Whether the activity is being recreated for a configuration change.
    private boolean retainingConfig;

	// When the retained configuration is restored, this contains the ListView state.
    private Parcelable listState;

    // Whether the refresh action is shown.
    private boolean needRefreshAction;
    
    /**
     * Decided in onCreate from the track type and file arrays; when true, the playlist is loaded
     * and saved through the playlist manager, onRestart refreshes it, and onStop saves it.
     */
    private boolean playlistExpandable;
    
    // A background task cancelled when the activity stops.
    private CacheRefreshTaskAlt cacheStateTask;
    
    // The offset of group items into the master list.
    private int groupOffset;
	
	/**
	 * Each receiver is created and registered in onStart only when its field is null, and
	 * unregistered and nulled in onStop, so a non-null field means a live registration.
	 */
	private Audio115316$PlaylistManagerReceiver playlistReceiver;
	
	private Audio115316$SetRingtoneReceiver ringtoneReceiver;
	
	private Audio115316$AudioServiceReceiver audioServiceReceiver;
	
	private Audio115316$AudioCacheServiceReceiver cacheReceiver;
	
	/**
	 * Static so the service receiver can format positions; the work is done by TimeFormatter.
	 */
	static String formatTime(int time)
	{
		return TimeFormatter.format(time);
	}
    
    /**
     * Returns a string describing the given track.
     * @param currentTrack the track.
     * @return the status text.
     */
	private String buildNowPlayingText(AudioItem currentTrack)
	{
		// Starts empty, so a null track, or one with neither title nor URI, still yields the
		// listening_to string with an empty argument.
		String statusText = "";

		// Were we able to fetch a real title for the track?
		if (currentTrack != null)
		{
			// A non-empty title wins, and artist, album and year are appended in brackets. For
			// title "Song", no artist, album "LP" and year "1999" the text is "Song (LP, 1999)";
			// with only artist "A" it is "Song (A)".
			if (currentTrack.getTitle() != null && currentTrack.getTitle().length() > 0)
			{
				String streamTitle = currentTrack.getTitle();
				String artist = currentTrack.getArtist();
		    	String album = currentTrack.getAlbum();
		    	String year = currentTrack.getYear();
		    	
		    	boolean hasArtist = artist != null && artist.length() > 0;
		    	boolean hasAlbum = album != null && album.length() > 0;
		    	boolean hasYear = year != null && year.length() > 0;
		    	if (hasArtist || hasAlbum || hasYear)
		    	{
		    		String metadata = streamTitle + " (";
			    	if (hasArtist)
			    	{
			        	metadata += artist;
			        	if (hasAlbum)
			        	{
				        	metadata += ", " + album;        	    	
			        	}
			        	if (hasYear)
			        	{
				        	metadata += ", " + year;        	    	
			        	}
			    	}
			    	else if (hasAlbum)
			    	{
			        	metadata += album;
			        	if (hasYear)
			        	{
			        		metadata += ", " + year;
			        	}
			    	}
			    	else if (hasYear)
			    	{
			        	metadata += year;
			    	}
			    	metadata += ")";
			    	streamTitle = metadata;
		    	}

		    	statusText = streamTitle;

		    	// Append the track's URI as well if requested.
		    	if (currentTrack.isLink())
				{
		    		// For link tracks the URI follows the title after one space.
		    		if (statusText.length() > 0)	    		
			    	{
			    		statusText += " ";
			    	}
					statusText += currentTrack.getUri();
				}
			}
			else
			{
				// Without a title, the URI alone is shown; an empty or null URI leaves the text
				// empty.
				String uri = currentTrack.getUri();
				if (uri != null && uri.length() > 0)
				{
					statusText = currentTrack.getUri();
				}
			}
		}
		
		// Every path ends here, so callers always receive text formatted through the listening_to
		// resource.
		return getString(R.string.listening_to, statusText);
	}
	
	/**
	 * Sets the track at a given position as the device's ring/notification/alarm tone.
	 * @param position the track's position within the playlist.
	 * @param ringtoneType the ringtone type, such as RingtoneManager.TYPE_RINGTONE.
	 */
	private void setTrackAsSound(int position, int ringtoneType)
	{
		// Is external storage available?
		String state = Environment.getExternalStorageState();
		// Setting a sound needs mounted external storage; otherwise the toast names the sound type
		// through ringtoneTypeLabel.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{			
	        if (playlist != null)
	        {
	        	// isValidIndex guards getItem, so an out-of-range position ends in the
	        	// could-not-get-item toast instead of a lookup.
	        	AudioItem selectedItem =
	        			playlist.isValidIndex(position) ? 
	        					playlist.getItem(position) : null;        			
				if (selectedItem != null)
				{
			        // Live streams can't be used as sounds, and ringtones are refused on devices
			        // that hasPhone reports as phone-less; notification and alarm sounds skip that
			        // second check.
			        if (selectedItem.getType().isLiveStream())
			        {    			        	
			        	Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
			        }
			        else if (!hasPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
			        {
			        	Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
			        }
			        else
			        {
		                // The work is handed to SetRingtoneService with the item, its playlist
		                // folder and the type; that service's RINGTONE_SET and ERROR broadcasts
		                // reach SetRingtoneReceiver.
		                Intent intent = new Intent(this, SetRingtoneService.class);
		                
		                // Pass the selected item that we wish to set as ringtone, as well as the containing folder.
		                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", selectedItem);
		                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		                
		                // Pass in the kind of sound to set.
		                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
		                
		                // Start the service.
		                startService(intent);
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
			String ringtoneTypeLabel = ringtoneTypeLabel(ringtoneType);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel), Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Triggers asynchronous loading of the playlist.
     */
	private void loadPlaylist(long maxAgeMillis)
	{
        // The manager answers with PLAYLIST_LOADED, which installs the manager's current playlist,
        // or PLAYLIST_NOT_LOADED, which leads to expandPlaylist; the max age is passed through
        // unchanged.
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.LOAD", null, this, Audio115316_PlaylistManager.class);      
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115316_playlist.json");
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
	}
	
	/**
	 * Shows the playlist in the list and restores the saved list position.
	 * @param listView the list view.
	 */
	private void refreshList(ListView listView)
	{
		// A null list view makes the whole method a no-op, including the pendingAutoplay handling
		// below.
		if (listView != null)
		{
			// Make sure there's an adapter.
			if (getListAdapter() == null)
			{
		        // The first call creates the adapter around the current playlist; later calls hand
		        // the existing adapter the new playlist object.
		        setListAdapter(new PlaylistAdapter(this, playlist,  R.layout.audio_list_row_audio115316));
        	}
			else
			{
				// Otherwise just update its data.
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
		
			int listIndex = 0;
			int listTop = 0;
			
			// Retrieve the last list position.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				// Reads the position that savePlaybackPosition wrote; with no saved value the list
				// starts at row 0 with offset 0.
				listIndex = prefs.getInt(STATE_LISTINDEX, 0);
				listTop = prefs.getInt(STATE_LISTTOP, 0);
                getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// pendingAutoplay plays from the first track when the service is idle, or active on a
			// different playlist. A service already playing this playlist is left alone. The flag
			// is cleared once both playlist and service exist.
			if (pendingAutoplay && playlist != null && audioService != null)
			{
	            boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
	            if (audioService.isIdle() || (audioService.isActive() && !samePlaylist))
	            {
		            playTrackAt(0);        				        	    		
	            }    	            
				
				pendingAutoplay = false;
			}
		}
	}
	
	/**
	 * Static bridge that lets the receiver classes reach the private refreshList.
	 */
	static void refreshListView(Audio115316 activity, ListView listView)
	{
		activity.refreshList(listView);
	}
	
	/**
	 * Stores the metadata of a track for display in the track info dialog.
	 * @param activity the activity.
	 * @param track the audio item.
	 * @param metadata the stream metadata.
	 */
	static void fillTrackInfo(Audio115316 activity, AudioItem track, TrackMetadata2 metadata)
	{
		// TrackMetadata2.empty() is compared by reference. Only that exact instance takes the else
		// branch; any other metadata object is formatted, even one with no values.
		if (metadata != null && metadata != TrackMetadata2.empty())
		{
			// Lines are joined with the platform line separator, which is "\n" on Android.
			String newline = System.getProperty("line.separator");
			// A non-empty song title is placed under the track title after a blank line, giving
			// the track title, an empty line, then the song title.
			if (metadata.getSongTitle().length() > 0)
			{
				activity.trackInfoTitle = track.getTitle() + newline + newline + metadata.getSongTitle();
			}
			else
			{
				activity.trackInfoTitle = track.getTitle();
			}
			// Builds five lines: online or offline, where any nonzero status counts as online,
			// then current and unique listeners, peak listeners, maximum listeners and bitrate.
			activity.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(newline)
					.append(activity.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(newline)
					.append(activity.getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
					.toString();
		}
		else
		{
			activity.trackInfoTitle = track.getTitle();
			activity.trackInfoShoutcast = "";
		}
		// Artist, album and year are reset to empty on both branches, so onPrepareDialog hides
		// those rows after a lookup; title, stream status and description can still show.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = track.getDescription();
	}
	
	/**
	 * Posts the metadata for a track to the UI thread.
	 * @param track the audio item.
	 * @param data the metadata.
	 */
	private void postMetadata(AudioItem track, TrackMetadata2 data)
	{
		// Clearing these first means a configuration change after this point saves no pending
		// track, so onCreate won't start the lookup again.
		metadataTask = null;
		pendingTrack = null;
		
		if (mainHandler != null)
		{
			mainHandler.post(new PrepareTrackRunnable(this, track, data));			
		}
	}
	
	/**
	 * Looks the view up on first use; text sent while the view can't be found is dropped.
	 */
	final void setCurrentTime(String text)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}		
		if (currentTimeView != null)
		{
			currentTimeView.setText(text);			
		}
	}
	
	private void setTotalTime(String text)
	{
		if (totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}		
		if (totalTimeView != null)
		{
			totalTimeView.setText(text);			
		}		
	}
	
	/**
	 * statusText is stored even when the view is missing, so onSaveInstanceState keeps the latest
	 * title and onCreate restores it.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;
		
		if (trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}		
		if (trackTitleView != null)
		{
			trackTitleView.setText(statusText);
		}
	}
    
	/**
	 * Updates the indicator that shows whether shuffle is on or off.
	 */
	private void updateShuffleIndicator(PlaylistMode playlistMode)
	{
		// SEQUENTIAL and any other mode show the off icon; only SHUFFLE shows the on icon.
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null)
		{
			switch (playlistMode)
			{
				case SEQUENTIAL:
				{
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
					shuffleIndicator.setImageDrawable(drawable);
					break;
				}

				case SHUFFLE:
				{
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_on);
					shuffleIndicator.setImageDrawable(drawable);
					break;
				}

				default:
				{
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
					shuffleIndicator.setImageDrawable(drawable);
					break;
				}
			}							
		}		
	}

	/**
	 * Sets the playlist mode (shuffle).
	 * @param playlistMode the new playlist mode.
	 * @param message a confirmation message to display (ignored if null).
	 */
    private void setPlaylistMode(PlaylistMode playlistMode, String message)
	{
		// Our list is shuffled before the service's list is compared with it below, so a service
		// list that already has the same order is not shuffled again.
		if (playlist != null)
        {
			playlist.setPlaylistMode(playlistMode);
			
			// Shuffle the list?
			if (playlistMode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
        }
		
		// The service's playlist object gets the mode as well, so playback follows the toggle
		// whether or not it plays this list.
		Playlist audioPlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (audioPlaylist != null)
		{
			audioPlaylist.setPlaylistMode(playlistMode);
			
			// Shuffle the service's list too, unless it has the same order as ours.
			if (playlistMode == PlaylistMode.SHUFFLE && (playlist != null ? !audioPlaylist.hasSameOrder(playlist) : true))
			{
				audioPlaylist.shuffle();
			}
		}
		
		// Update the shuffle indicator.
		updateShuffleIndicator(playlistMode);
		
		// Persist the shuffle status.
		SharedPreferences prefs = getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor prefsEdit = prefs.edit();
			if (prefsEdit != null)
			{
				// Stored by enum name so getPlaylistMode can turn it back with valueOf; commit
				// writes synchronously before returning.
				prefsEdit.putString(KEY_PLAYLIST_MODE, playlistMode.name());
				prefsEdit.commit();
			}
		}
		
		// Show a message?
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}

	/**
	 * Updates the repeat status indicator.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode)
	{		
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null)
		{
			switch (repeatMode)
			{
				case OFF:
				{
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
					repeatIndicator.setImageDrawable(drawable);
					break;
				}
				
				case ONE_TRACK:
				{
					// Repeating current song
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
					repeatIndicator.setImageDrawable(drawable);
					break;
				}

				case ALL_TRACKS:
				{
					// Repeating all songs
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
					repeatIndicator.setImageDrawable(drawable);
					break;					
				}
				
				default:
				{
					Drawable drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
					repeatIndicator.setImageDrawable(drawable);
					break;
				}
			}							
		}
	}	

	/**
	 * Sets the repeat mode (repeat all tracks, repeat one track, or no repeat).
	 * @param repeatMode the new repeat mode to set.
	 * @param message a confirmation message to display (ignored if null).
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		// Set the repeat mode in the service.
		if (audioService != null)
		{
			// Unlike setPlaylistMode, the service is told through its own setter rather than
			// through its playlist object.
			audioService.setRepeatMode(repeatMode);
		}
		
		// Set the repeat mode in the playlist.
        if (playlist != null)
        {
        	playlist.setRepeatMode(repeatMode);
        }
		
		// Update the repeat indicator.
		updateRepeatIndicator(repeatMode);

		// Persist the repeat status.
		SharedPreferences prefs = getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor prefsEdit = prefs.edit();
			if (prefsEdit != null)
			{
				// Stored by name and read back by getRepeatMode; the indicator has already been
				// updated before this write.
				prefsEdit.putString(KEY_REPEAT_MODE, repeatMode.name());
				prefsEdit.commit();
			}
		}
		
		// Show a message?
		if (message != null && message.length() > 0)
		{
			showToast(message);
		}
	}
	
	/**
     * Updates the Play/Pause button.
	 * @param isPlaying should be true if playing.
     */
	private void updatePlayPauseButtons(boolean isPlaying)
	{
		// The buttons show the playing state only when this activity's playlist is the service's,
		// so a service playing another list leaves the play button visible. Once both buttons are
		// found, exactly one of them is visible.
		isPlaying = isPlaying && isPlayingPlaylist();
		
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{		
			if (isPlaying)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}		
		if (pauseButton != null)
		{
			if (isPlaying)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * Returns true and touches no state.
	 */
	static boolean access$3300()
	{
		return true;
	}
	
	/**
	 * Returns whether the track with the given URI has been cached.
	 */
	static boolean isTrackCached(Audio115316 activity, String uri)
	{
		// False whenever the cache service is unbound or the URI is null or empty, even if a file
		// exists; otherwise the path the cache service gives for the URI is checked on disk.
		return activity.cacheService != null && uri != null && uri.length() > 0
				&& new File(activity.cacheService.getItemPath(uri)).exists();
	}
	
	/**
	 * Returns whether the HTML is different than the previous.
	 * @param html the new HTML blob.
	 * @return true or false.
	 */
	private boolean isDifferentHtml(String html)
	{
		// True only for a non-null html that differs from lastHtml: lastHtml null with html "x"
		// gives true, while html null gives false.
		boolean result = false;
		
		if (html != null)
		{
			if (!html.equals(lastHtml))
			{
				result = true;
			}
		}
		
		return result;		
	}
	
    /**
     * Starts playing the track at the given position.
     * @param position the track's index in the currently-playing list.
     */
	private void playTrackAt(int position)
	{
		// The playlist's current index is moved before anything else, even when no service is
		// bound.
		if (playlist != null)
		{
			// Store the current track.
			playlist.setCurrentIndex(position);
		}
		
		// Play the selected track.
		if (((AudioItem)getListAdapter().getItem(position) != null))
		{
    		// Playback goes through the service only when it is bound; the item check above looks
    		// the position up in the list adapter, not in the playlist.
    		if (audioService != null)
    		{
	    		// Make this the currently-playing list.
	    		audioService.setPlaylist(playlist);
				// The service has just adopted this playlist; after refresh, auto-resume is
				// switched off, then the play action with TRACK_INDEX starts the chosen track.
				audioService.refresh();
				audioService.setAutoResume(false);
				
				// Start the playback service.
				Intent intent = new Intent(audioService.getPlayAction(), null, Audio115316.this, audioService.getClass());
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);
				startService(intent);
					
				// Dropping the cached title view makes updateSeekBar fetch the view again and set
				// the service's now-playing text once the service is prepared.
				trackTitleView = null;
	
				// If not yet bound, the play intent itself is used to bind, and bindRequested
				// makes onStart and onStop treat the binding as pending; when already bound, the
				// seek bar is refreshed at once.
				if (!serviceBound)
				{
					bindRequested = true;
					bindService(
							intent,
							serviceConnection,
	                       Context.BIND_AUTO_CREATE);
				}
				else 
				{
					updateSeekBar();
				}     	
    		}
		}		
	}
	
	/**
	 * Static bridge to the private postMetadata.
	 */
	static void postTrackInfo(Audio115316 activity, AudioItem track, TrackMetadata2 data)
	{
		activity.postMetadata(track, data);
	}
	
	/**
	 * Hands a newly loaded playlist to the audio service, keeping the current track where possible.
	 * @param activity the activity.
	 * @param newPlaylist the new playlist.
	 */
	static void syncServicePlaylist(Audio115316 activity, Playlist newPlaylist)
	{
		// Does nothing without a service or a new playlist; when the service has no playlist, it
		// simply adopts the new one below.
		if (activity.audioService != null && newPlaylist != null)
		{
			Playlist audioPlaylist = activity.audioService.getPlaylist();
			if (audioPlaylist != null)
			{
				Playlist.prepare();
				// When the service's list is not equal to ours, the service's current track is
				// carried into the new list before the handover; when it is equal, the index stays
				// as loaded.
				if (!audioPlaylist.isEqualTo(activity.playlist))
				{
					// Only migrate the player if it is playing the same tracks.
					if (!audioPlaylist.isSamePlaylist(newPlaylist))
					{
						// A service playing different tracks keeps its own playlist, because the
						// method returns before setPlaylist.
						return;
					}
					
					// Continue playing the current track?
					int continueWithPlaying = audioPlaylist.getCurrentIndex();
					if (continueWithPlaying == -1 ||
						!AudioItem.isSame(
							audioPlaylist.getItem(continueWithPlaying),
							activity.audioService.getCurrentItem()))
					{
						// Fall back to locating the currently-playing item in the new list.
						AudioItem currentTrack = activity.audioService.getCurrentItem();
						if (currentTrack != null)
						{
							continueWithPlaying = newPlaylist.indexOf(currentTrack);
							if (continueWithPlaying == -1)
							{
								continueWithPlaying = newPlaylist.indexOfUri(currentTrack.getUri());
							}
						}
						else
						{
							// With no current item there is no index to carry over.
							continueWithPlaying = -1;
						}
					}
					
					// A not-found result of -1 fails isValidIndex, so the new list keeps whatever
					// current index it loaded with.
					if (newPlaylist.isValidIndex(continueWithPlaying))
					{
						newPlaylist.setCurrentIndex(continueWithPlaying);
					}
				}
				
				// Restore play status.
				newPlaylist.setPlayerState(activity.audioService.getState());
			}
			// Reached both when the service had no playlist and after migration, so in either case
			// the service ends up holding newPlaylist.
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.refresh();
		}
	}
	
	/**
	 * Bridge for the receivers; the isPlaying value is still masked by isPlayingPlaylist.
	 */
	static void refreshPlayPauseButtons(Audio115316 activity, boolean isPlaying)
	{
		activity.updatePlayPauseButtons(isPlaying);
	}
	
	/**
	 * Displays a toast.
	 * @param text the text to display.
	 */
	private void showToast(String text)
	{
	 	// Null or empty text shows nothing.
	 	if (text != null && text.length() > 0)
	 	{    		 	
	 		if (toast == null)
	 		{
	 			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	 		}
	 		
	 		if (toast != null)
	 		{
	 			// Replace its text and show it.
	 			toast.setText(text);    			
	 			toast.show();		 			
	 		}
	    }
	}
	
	static boolean access$4000()
	{
		return false;
	}
	
	static boolean hasHtmlChanged(Audio115316 activity, String html)
	{
		return activity.isDifferentHtml(html);
	}
	
	/**
	 * Translates the ringtone type into a description.
	 * @param ringtoneType the ringtone type.
	 */
	private String ringtoneTypeLabel(int ringtoneType)
	{
		// Any type other than alarm, notification or ringtone throws IllegalArgumentException; the
		// callers in this class pass only those three.
		String ringtoneTypeLabel = "";
		
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_ALARM:
			{
				ringtoneTypeLabel = getString(R.string.alarm_sound);
				break;
			}
		
			case RingtoneManager.TYPE_NOTIFICATION:
			{
				ringtoneTypeLabel = getString(R.string.notification_sound);
				break;
			}
		
			case RingtoneManager.TYPE_RINGTONE:
			{
				ringtoneTypeLabel = getString(R.string.ringtone);
				break;
			}
			
			default:
			{
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
			}
		}
		
		return ringtoneTypeLabel;
	}
	
	static boolean access$4400()
	{
		return true;
	}
	
	/**
	 * Resets the stored dialog scroll offset and returns the new value, 0.
	 */
	static int resetTrackInfoScroll(Audio115316 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}
	
	/**
	 * Returns false and reads no state.
	 */
	static boolean isAutoResumeEnabled()
	{
		return false;
	}
	
	/**
	 * Drops the pending track and returns the new value, null.
	 */
	static AudioItem clearTrackInfoItem(Audio115316 activity)
	{
		activity.pendingTrack = null;
		return null;
	}
	
	/**
	 * Builds the playlist from the resources and asks the playlist manager to expand it.
	 */
	final void expandPlaylist()
	{
        // The playlist is built with a name, modes and owner but no tracks; the manager receives
        // the resource array IDs in the intent, and SAVE_AFTER_EXPANDING asks it to write the JSON
        // file afterwards.
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio115316_PlaylistManager.class);
        Playlist expandablePlaylist = new PlaylistBuilder(this)
        		.setName("Audio115316/playlist_567785_499528_115316")
        		.setSource(PlaylistSource.AUTOMATIC)
        		.setPlaylistMode(getPlaylistMode())
        		.setRepeatMode(getRepeatMode())
        		.setOwner(getClass().getName())
        		.build();
        // On success, the new playlist is published as the manager's current one before the
        // service starts, and progress shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING
        // broadcast hides it.
        if (expandablePlaylist != null)
        {
        	Audio115316_PlaylistManager.setCurrentPlaylist(expandablePlaylist);
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115316_track_files);
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115316_track_titles);
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115316_track_descriptions);
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115316_track_types);
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115316_playlist.json");
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        	startService(intent);
        	
        	// Show progress until the playlist has been expanded.
        	showRefreshProgress();
        }
        else
        {
        	// On failure, the existing playlist, if any, is shown as it is.
        	Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        	refreshList(getListView());
        }
	}
	
	/**
	 * Forgets the metadata task reference without cancelling it, and returns null.
	 */
	static LoadTask2 clearTrackInfoTask(Audio115316 activity)
	{
		activity.metadataTask = null;
		return null;
	}
	
	/**
	 * Returns the current repeat mode.
	 * @return the current repeat mode.
	 */
	final RepeatMode getRepeatMode()
	{
		// Preferences are read first with OFF as the default; valueOf throws
		// IllegalArgumentException if a stored name is not a RepeatMode constant. The playlist,
		// service and OFF fallbacks run only when no preferences object is returned.
		RepeatMode repeatMode = null;
		
		// First, read from the preferences.
		SharedPreferences prefs = getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE);
		if (prefs != null)
		{
			String repeatModeName = prefs.getString(KEY_REPEAT_MODE, RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeName);
		}
		
		if (repeatMode == null)
		{
			if (playlist != null)
			{
				// Use our repeat mode.
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null)
			{
				// Use playback service repeat mode.
				repeatMode = audioService.getRepeatMode();
			}
			else
			{
				repeatMode = RepeatMode.OFF;
			}
		}	
		
		return repeatMode;
	}

	/**
	 * Returns the current playlist mode.
	 * @return the current playlist mode.
	 */
	final PlaylistMode getPlaylistMode()
	{
		// Same lookup order as getRepeatMode, with SEQUENTIAL as the default.
		PlaylistMode playlistMode = null;
		
		// First, read from the preferences.
		SharedPreferences prefs = getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE);
		if (prefs != null)
		{
			String playlistModeName = prefs.getString(KEY_PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name());
			playlistMode = PlaylistMode.valueOf(playlistModeName);
		}
		
		if (playlistMode == null)
		{
			if (playlist != null)
			{
				// Use our playlist mode.
				playlistMode = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				// Use playback service playlist mode.
				playlistMode = audioService.getPlaylistMode();
			}
			else
			{
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}	
		
		return playlistMode;
	}
	
	/**
	 * Persists the list position and the playback position in the current playlist.
	 */
	private void savePlaybackPosition()
	{
		// Saves the first visible row and its top offset in pixels: a list scrolled so that row 5
		// is first, with 40 pixels hidden above, stores 5 and -40.
		int listIndex = getListView().getFirstVisiblePosition();
		int listTop = 0;
		
		View view = getListView().getChildAt(0);
		if (view != null)
		{
			listTop = view.getTop();
		}
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    	if (prefs != null)
    	{
			SharedPreferences.Editor prefsEdit = prefs.edit();
			if (prefsEdit != null)
			{
				prefsEdit.putInt(STATE_LISTINDEX, listIndex);
				prefsEdit.putInt(STATE_LISTTOP, listTop);            			
				
				// Also save the player state and current track.
				if (playlist != null)
				{
					// Player state and current track are written only when a playlist exists; the
					// two list keys are written regardless.
					prefsEdit.putString(STATE_PLAYERSTATE, playlist.getPlayerState().name());
					prefsEdit.putInt(STATE_CURRENTTRACK, playlist.getCurrentIndex());
				}
				prefsEdit.commit();
			}
    	}		
	}

	/**
	 * Returns whether the current playlist is the one of the audio service.
	 * @return true or false.
	 */
	final boolean isPlayingPlaylist()
	{
		// False when either side is missing; otherwise isSamePlaylist decides. Many controls use
		// this to choose between driving the service and moving only the local cursor.
		return audioService != null && playlist != null &&
    			playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	static void stopTimeBlinking(Audio115316 activity)
	{
		// Nothing happens until the time view has been found; after stopping, the view is forced
		// visible, so the time stays shown whatever the ticker last did to it.
		if (activity.ticker != null && activity.currentTimeView != null)
		{
			activity.ticker.stop();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns true if this device has a phone, false if WiFi only (for ringtone support).
	 */
	private boolean hasPhone()
	{
		boolean hasPhone = false;
		
		// A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE counts as WiFi
		// only.
		TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
		{
			hasPhone = true;
		}
		
		return hasPhone;
	}
	
	/**
	 * Returns an intent that shares the currently-playing track.
	 * @return the share intent.
	 */
	private Intent buildShareIntent()
	{
		String statusText;
		
		// A prepared service supplies the text: its now-playing text, unless empty or the no_track
		// string, wrapped in listening_to, plus the URI for link tracks.
		if (audioService != null && audioService.isPrepared())
		{
			String streamTitle;
			
			streamTitle = audioService.getNowPlayingText();
			if (streamTitle != null && 
				streamTitle.length() > 0 &&
				!streamTitle.equals(getString(R.string.no_track)))
			{
				statusText = getString(
						R.string.listening_to,
						streamTitle);
			}
			else
			{
				statusText = "";
			}
			
			// Append the track's URI as well if requested.
			AudioItem currentTrack = audioService.getCurrentItem();
			if (currentTrack != null && currentTrack.isLink())
			{
				if (statusText.length() > 0)	    		
		    	{
		    		statusText += " ";
		    	}
				statusText +=currentTrack.getUri();
			}
		}
		else
		{
			// Otherwise the playlist's current track is described by buildNowPlayingText, or
			// nothing when there is no current index.
			if (playlist != null)
			{
				if (playlist.getCurrentIndex() != -1)
	        	{
					AudioItem currentTrack = playlist.getCurrentItem();
					statusText = buildNowPlayingText(currentTrack);
	        	}
				else
				{
		    		statusText = "";
				}
			}
			else
			{
		    	statusText = "";
			}
		}
		
		// For an empty status, just describe the app.
		if (statusText.length() == 0)
		{
			statusText = getString(
					R.string.listening_to,
					ActionBarHelper.getAppName(this, themeId));
		}
		
		// Sends the text as plain text through ACTION_SEND, for any app that accepts it.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);		
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, statusText);
		
		return shareIntent;
	}
	
    /**
     * Shows the action bar progress indicator, when we are refreshing a list.
     */
    private void showRefreshProgress()
    {
        // Before the menu item exists, the request is only remembered.
        if (refreshItem != null)
        {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }
        else
        {
            progressPending = true;
        }
    }
    
    /**
     * Used by the service receiver for the Stopped state; looks up the seek bar again if onStop
     * cleared it.
     */
    static void resetSeekDisplay(Audio115316 activity)
    {
    	if (activity.seekBar == null)
    	{
    		activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
    	}
    	if (activity.seekBar != null)
    	{
    		activity.seekBar.setProgress(0);
    	}
    	activity.setCurrentTime("0:00");
    }
    
    /**
     * Removes the action bar progress indicator, when we are done refreshing a list.
     */
    final void hideRefreshProgress()
    {
        // Clears the pending flag even with no menu item, so a later onCreateOptionsMenu won't
        // show stale progress.
        if (refreshItem != null)
        {
            refreshItem.setActionView(null);
        }
        
        progressPending = false;
    }
	
	/**
	 * Refreshes the seek bar.
	 */
	final void updateSeekBar()
	{
		// Looked up on every call, so a seek bar cleared by onStop comes back.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			// The bar is disabled whenever this list is not the service's, which also keeps the
			// user from dragging it.
			if (audioService != null && isPlayingPlaylist())
            {
				seekBar.setEnabled(true);
				
				if (audioService.isPrepared())
				{
					seekBar.setMax(
							audioService.getDuration());
					
					// If we missed that, we'll need the title now
					if (trackTitleView == null)
					{
						setTrackTitle(audioService.getNowPlayingText());
					}
						
					// Reposition the seek bar.
					int pos = audioService.getPosition();
					// A getPosition result of -1 shows as 0 and "0:00"; the duration below is
					// handled the same way.
					if (pos != -1)
					{
						seekBar.setProgress(pos);
						setCurrentTime(TimeFormatter.format(pos));
					}
					else
					{
			        	seekBar.setProgress(0);
			        	setCurrentTime("0:00");						
					}
	
					// Reposition the time display.
					int duration = audioService.getDuration();
					if (duration != -1)
					{
						setTotalTime(TimeFormatter.format(duration));
					}
					else
					{
						setTotalTime("0:00");						
					}
					
		            if (audioService.isPlaying())
		            {
		            	// A running player schedules progressUpdater on the bar after 1000 ms.
		            	seekBar.postDelayed(
		                     progressUpdater,
		                     1000L);	            		 		    	            	
		            }
				}
				else
				{
		        	// An unprepared player leaves the bar enabled at 0 without touching its max or
		        	// the time labels.
		        	seekBar.setProgress(0);					
				}		
	
				// A new listener is attached on each call and replaces the previous one.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener2(this));
				
				// Refresh the playback buttons.
				updatePlayPauseButtons(audioService.isPlaying());
            }
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Persists the current playlist to a file.
	 */
	final void savePlaylist()
	{
        // this.playlist is published as the manager's current playlist before the SAVE intent is
        // started.
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.action.SAVE", null, this, Audio115316_PlaylistManager.class);      
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115316_playlist.json");
        Audio115316_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
	}
	
	static void startTimeBlinking(Audio115316 activity)
	{
		if (activity.ticker != null)
		{
			activity.ticker.start();
		}
	}
	
	/**
	 * Both modes are read from preferences, not from the playlist.
	 */
	static void updateModeIndicators(Audio115316 activity)
	{
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}
	
	static void playFirstTrack(Audio115316 activity)
	{
		activity.playTrackAt(0);
	}
	
	/**
	 * Clears autoplay and returns the new value, false.
	 */
	static boolean clearPendingAutoplay(Audio115316 activity)
	{
		activity.pendingAutoplay = false;
		return false;
	}
	
	/**
	 * Clears the expand task field and returns null.
	 */
	static PlaylistExpandTask clearCacheHandle(Audio115316 activity)
	{
		activity.pendingLoader = null;
		return null;
	}

	/**
	 * Runs the cache state task over the playlist again, cancelling a pass still running. The
	 * cache connection and the cache receiver call it; onStop cancels the task.
	 */
	final void updateCacheState()
	{
		// A pass still running gets cancel(true) before a fresh task object is started, so only
		// one pass is tracked at a time.
		if (cacheStateTask != null)
		{
			cacheStateTask.cancel(true);
		}
		cacheStateTask = new CacheRefreshTaskAlt();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		// The helper runs before super, which may finish the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			if (id == R.id.play)
			{
				// Play makes this list the service's, then asks it to play the current index, or 0
				// without a playlist; PLAYER_TYPE is always 0 here.
				if (audioService != null)
				{
		    		// Make this the currently-playing list.
		    		audioService.setPlaylist(playlist);
					audioService.refresh();
		                
					Intent intent = new Intent(audioService.getPlayAction(), null, Audio115316.this, audioService.getClass());
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
					startService(intent);				
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					// Pause and stop use the actions the service itself names, sent to its class.
					startService(new Intent(audioService.getPauseAction(), null, Audio115316.this, audioService.getClass()));
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, Audio115316.this, audioService.getClass()));
				}
			}
			else if (id == R.id.prev)
			{
				// With this list playing, the service moves the track; otherwise only the list's
				// cursor moves and the rows redraw, so nothing starts playing.
				if (isPlayingPlaylist())
				{
					// Handle previous click.
	                startService(new Intent(audioService.getPreviousAction(), null, Audio115316.this, audioService.getClass()));				        
				}
				else if (playlist != null)
				{
					// Not playing this list, so just move the current track.
					playlist.previous();					
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}				
				else
				{
					Toast.makeText(Audio115316.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();        	
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingPlaylist())
				{
					// Handle next click.
	                startService(new Intent(audioService.getNextAction(), null, Audio115316.this, audioService.getClass()));	                    	                
				}
				else if (playlist != null)
				{
					// Not playing this list, so just move the current track.
					playlist.next(AdvanceReason.MANUAL);

					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}				
				else
				{
					Toast.makeText(Audio115316.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();        	
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Flip off if on, flip on if off.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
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
				// Cycle through to next repeat mode
				RepeatMode repeatMode = getRepeatMode();
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again, each step with its own toast.
				switch (repeatMode)
				{
					case OFF:
					{
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					}
					
					case ONE_TRACK:
					{
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					}

					case ALL_TRACKS:
					{
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		// Handle item selection
		boolean result = false;

		// update is set only by play-from-beginning, and asks for the rows to redraw after the
		// switch.
		boolean update = false;
		int index = menuItem.getItemId();
		// The item ID is the adapter position stored by onCreateContextMenu; -1 goes straight to
		// super.
		if (index != -1)
		{
			// groupOffset maps adapter positions to playlist indexes: with offset 0, row 2 is
			// track 2, and with offset 10 it would be track 12.
			index += groupOffset;
			
			switch (menuItem.getGroupId())
	        {
	        	case MENU_GROUP_SET_RINGTONE:
		        {
			        if (ringtoneEnabled)
			        {
		            	// Each sound entry checks its feature switch again before acting.
		            	setTrackAsSound(index, RingtoneManager.TYPE_RINGTONE);
			        }			        	
		            break;
		        }

	        	case MENU_GROUP_SET_NOTIFICATION_SOUND:
		        {
			        if (notificationEnabled)
			        {
		            	setTrackAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
			        }
		            break;
		        }

	        	case MENU_GROUP_SET_ALARM_SOUND:
		        {
			        if (alarmEnabled)
			        {
		        		setTrackAsSound(index, RingtoneManager.TYPE_ALARM);
	            	}
	            	break;
		        }
	        	
	        	// Shares the long-pressed track, not the one playing, and falls back to the app
	        	// name when the text is empty.
	        	case MENU_GROUP_SHARE_TRACK:
		        {
			        if (shareEnabled)
			        {
			            // Start a share intent
			            Intent shareIntent = null;
			            
				        if (playlist != null)
				        {
				            String statusText;
					        
					        AudioItem currentTrack = playlist.getItem(index);
					        if (currentTrack != null)
					        {
					        	// Describe it if it has a name.
					        	statusText = buildNowPlayingText(currentTrack);

					        	// For an empty status, just describe the app.
					    		if (statusText.length() == 0)
					    		{
					    			statusText = getString(
					    					R.string.listening_to,
					    					ActionBarHelper.getAppName(this, themeId));
					    		}
					    		
								shareIntent = new Intent(Intent.ACTION_SEND);		
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, statusText);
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
			            
					    if (shareIntent != null)
					    {
					     	startActivity(shareIntent);
						}		            	
			        }
	            	break;
		        }

	        	case MENU_GROUP_TRACK_INFO:
		        {
		            if (playlist != null)
		            {
		            	AudioItem trackInfoItem = playlist.getItem(index);
		            	if (trackInfoItem != null)
		            	{
		            		trackInfoItem.getType().isLiveStream();
		            		
		            		// Show the dialog, then get the metadata in the background.
		                	pendingTrack = trackInfoItem;
		    				// onPrepareDialog for DIALOG_GETTING_TRACK_INFO reads pendingTrack to
		    				// start the lookup, so the field must be set before showDialog.
		    				showDialog(DIALOG_GETTING_TRACK_INFO);
		            	}
		            }

		            break;
		        }

	        	case MENU_GROUP_STREAM_TRACK:
	        	{
	            	if (playlist != null)
	            	{           		
	            		AudioItem item = playlist.getItem(index);
	            		// Only cacheable, non-live items are downloaded. A bound cache service is
	            		// called directly; otherwise a DOWNLOAD intent starts AudioCacheService.
	            		// Streaming passes true where a plain download passes false, both in the
	            		// call's last argument and in the AUTOPLAY extra.
	            		if (item != null && item.isCacheable() && !item.getType().isLiveStream())
	            		{
		            		if (cacheService != null)
		            		{
		            			cacheService.downloadFile(item.getUri(), false, true);
		            		}
		            		else
		            		{
		                		Intent intent = new Intent(
		        		                "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
		        		                null,
		        		                getApplicationContext(),
		        		                AudioCacheService.class);
	    		                
		                		// Specify the URI.
		                    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
		                		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
		                		
		                		// Start the service.
		                    	startService(intent);	        		                    	
		            		}
	            		}
	            	}
	            	break;
	        	}
	        	
	        	case MENU_GROUP_DOWNLOAD_TRACK:
	        	{
	            	if (playlist != null)
	            	{           		
	            		AudioItem item = playlist.getItem(index);
	            		if (item != null && item.isCacheable() && !item.getType().isLiveStream())
	            		{
		            		if (cacheService != null)
		            		{
		            			cacheService.downloadFile(item.getUri(), false, false);
		            		}
		            		else
		            		{
		                		Intent intent = new Intent(
		        		                "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
		        		                null,
		        		                getApplicationContext(),
		        		                AudioCacheService.class);
	    		                
		                		// Specify the URI.
		                		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
		                    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
		                		
		                		// Start the service.
		                    	startService(intent);	        		                    	
		            		}
	            		}
	            	}
	        		break;
	        	}
	        	
	        	case MENU_GROUP_CANCEL_DOWNLOAD_TRACK:
	        	{
	            	// Cancelling needs the bound cache service; there is no intent fallback here.
	            	if (playlist != null && cacheService != null)
	            	{
	            		AudioItem item = playlist.getItem(index);
	            		if (item != null)
	            		{
	            			cacheService.cancelDownload(item.getUri());
	            		}
	            	}
	            	break;
	        	}
	        	
	        	case MENU_GROUP_PLAY_TRACK_NOW:
	        	{
	            	// Play-now and play-from-pause-point both start the track through playTrackAt.
	            	playTrackAt(index);
	        		break;
	        	}

	        	case MENU_GROUP_PLAY_FROM_PAUSE_POINT:
	        	{
	            	playTrackAt(index);
	        		break;
	        	}
	        	
	        	case MENU_GROUP_PAUSE_TRACK:
	        	{
			        if (audioService != null)
			        {
				        if (playlist != null)
		            	{
				        	// Pause acts only when this list is the service's and the row is its
				        	// current track; otherwise nothing happens. Stop below uses the same
				        	// test.
				        	if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				        	{
				        	    audioService.refresh();
				        		audioService.setAutoResume(false);
				
				        		Intent intent = new Intent(
				        				audioService.getPauseAction(),
				        				null,
				        				Audio115316.this,
				        				audioService.getClass());
				        		startService(intent);
				        	}	
		            	}
			        }
	        		break;
	        	}        	
	        	
	        	case MENU_GROUP_STOP_TRACK:
	        	{
			        if (audioService != null)
			        {
				        if (playlist != null)
		            	{
				        	if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				        	{
				        	    audioService.refresh();
				        		audioService.setAutoResume(false);
				
				        		startService(
				        				new Intent(
				        						audioService.getStopAction(),
				        						null,
				        						Audio115316.this,
				        						audioService.getClass()));
				        	}	
		            	}
			        }
	        		break;
	        	}

	        	case MENU_GROUP_PLAY_FROM_BEGINNING:
	        	{
			        if (audioService != null)
			        {
				        if (playlist != null)
		            	{
				        	// For the current track the service seeks to 0 and the cached progress
				        	// is reset; for any other track only the stored progress is reset,
				        	// which needs the cache service. Either way update is set so the rows
				        	// redraw. Without the audio service, even the progress reset is
				        	// skipped.
				        	if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				        	{
				        		// Reset the current track to the beginning.
				        	    audioService.refresh();
				        		audioService.setAutoResume(false);
	    			        	audioService.seekTo(0);
	    			        	
	    			        	if (cacheService != null)
	    			        	{
	    			        		cacheService.setProgress(playlist.getUri(index), 0);
	    			        	}
	    			        	update = true;
				        	}
				        	else if (cacheService != null)
				        	{
				        		cacheService.setProgress(playlist.getUri(index), 0);
				        		update = true;
				        	}
		            	}
			        }
	        		break;
	        	}
	        	
	        	case MENU_GROUP_DELETE_CACHED_TRACK:
	        	{
	            	if (playlist != null)
	            	{           		
	            		AudioItem item = playlist.getItem(index);
	            		if (item != null)
	            		{
		            		if (cacheService != null)
		            		{
		            			// Deletion goes to the bound service or, if unbound, through a
		            			// DELETE intent.
		            			cacheService.deleteCached(item.getUri());
		            		}
		            		else
		            		{
		                		Intent intent = new Intent(
		        		                "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
		        		                null,
		        		                getApplicationContext(),
		        		                AudioCacheService.class);
	    		                
		                		// Specify the URI.
		                    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());    		                
		                		
		                		// Start the service.
		                    	startService(intent);	        		                    	
		            		}
	            		}
	            	}
	            	break;
	        	}
	        	
	        	default:
	        	{
	        		// An unknown group returns super's result at once, skipping the row redraw and
	        		// the result below.
	        		return super.onContextItemSelected(menuItem);
	        	}
			}
			
			// Refresh the list?
			if (update)
			{
				BaseAdapter adapter = (BaseAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			
			result = true;
		}
		else
		{
			result = super.onContextItemSelected(menuItem);
		}
		return result;
	}

	@Override public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    
	    // The list layout holds a ViewStub that is replaced below by the music controls.
	    setContentView(R.layout.audio_list);
	    
	    // Add the music controls layout.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
	    if (stub != null)
	    {
	    	stub.setLayoutResource(R.layout.music_controls);
	    	// -1 is View.NO_ID, so the inflated controls keep the root ID from their own layout.
	    	stub.setInflatedId(-1);
	    	View inflated = stub.inflate();
	    	if (inflated == null)
	    	{
	    		// If nothing was inflated, the stub is hidden.
	    		stub.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		TextView title = (TextView)inflated.findViewById(R.id.track_title);
	    		if (title != null)
	    		{
	    			try
	    			{
	    				// A color the parser rejects leaves the title in its default color.
	    				title.setTextColor(ColorParser.parseColor("#bebebe"));
	    			}
					catch (IllegalArgumentException e)
					{
		    			// Keep the default color.
					}
	    		}
	    	}
	    }
	    
	    // Set up the player control listeners.
	    if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			// The play and pause buttons are cached in fields for updatePlayPauseButtons;
			// previous, next and the mode toggles are only wired to this listener.
			playButton.setOnClickListener(this);
		}
	    if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
	    ImageButton prev = (ImageButton) findViewById(R.id.prev);
	    if (prev != null)
	    {
		    prev.setOnClickListener(this);	    	
	    }

	    ImageButton next = (ImageButton) findViewById(R.id.next);
	    if (next != null)
	    {
	    	next.setOnClickListener(this);
	    }
	    
	    View shuffleToggle = (View)findViewById(R.id.indicator_shuffle_box);
	    if (shuffleToggle != null)
	    {
	    	shuffleToggle.setOnClickListener(this);	    	
	    }

	    View repeatToggle = (View)findViewById(R.id.indicator_repeat_box);
	    if (repeatToggle != null)
	    {
	    	repeatToggle.setOnClickListener(this);	    	
	    }
	    
		if (themeId == -1)
		{
			themeId = ActionBarHelper.getThemeId(this);
		}
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
        	// Provide the Up Button.
        	boolean hasUpButton = sHelper.shouldUseHomeAsUp(this, "list");
        	ActionBarHelper.setDisplayOptions(actionBar, false, hasUpButton);
	    	ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        
		ListView list = getListView();
		// Long presses on rows go to onCreateContextMenu.
		registerForContextMenu(list);

    	// Load the background image.
    	backgroundImage = (ImageView)findViewById(R.id.background_image);
    	if (backgroundImage != null)
    	{
    		ImageLoader2.loadImage(
    				backgroundImage,
    				getResources(),
    				R.drawable.audio115316_background_image);
    	}
    	
		View frost = findViewById(R.id.background_frosting);
		if (frost != null)
		{
			// Alpha 127 of 255 gives a roughly half-transparent dark grey (51, 51, 51) over the
			// background image.
			frost.setBackgroundColor(Color.argb(127, 51, 51, 51));						
		}
		
        if (savedInstanceState != null)
        {
        	// Get the UI state that we had when we last paused.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // Read under the same key that onSaveInstanceState writes; isDifferentHtml compares
            // the next live-stream URI with it.
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String mLastBad7Html = "got mLastBad7Html: " + lastHtml;
    
            // Get any metadata retrieval that was in progress.
            pendingTrack = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            
            // Get the retained track information dialog display state.
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			// Restore the current track title.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
	            // Restoring through setTrackTitle also writes the title to the view.
	            setTrackTitle(statusText);
            }
			
    		// Retrieve the playlist available state.
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            // playlistExpandable and needRefreshAction may be set again below when the manager is
            // idle.
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        
        // Prepare the playlist.
        pendingAutoplay = false;
        // While the manager is neither loading nor expanding, this activity decides how to get the
        // list; otherwise it waits for the manager's broadcast.
        if (!Audio115316_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist.isExpandable(
            		this,
            		R.array.Audio115316_track_types,
            		R.array.Audio115316_track_files);
            if (playlistExpandable)
            {
            	// This playlist is loaded on demand, so show the refresh command.
            	needRefreshAction = true;
            	
            	// Reload without age limit when restoring the track info.
            	long maxAgeMillis = (showingTrackInfo || pendingTrack != null) ? 0 : 24 * 60 * 60 * 1000;
            	// Passes 0 when a track info dialog or lookup is being restored, otherwise one
            	// day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
            	loadPlaylist(maxAgeMillis);
	        }
	        else
	        {
        		// A non-expandable list is built at once from the four resource arrays, with the
        		// modes taken from preferences, and then shown.
        		playlist = new PlaylistBuilder(this)       			
        			.setName("Audio115316/playlist_567785_499528_115316")
        			.setTracks(this,
            			R.array.Audio115316_track_files,
            			R.array.Audio115316_track_titles,
            			R.array.Audio115316_track_descriptions,
            			R.array.Audio115316_track_types)
        			.setSource(PlaylistSource.AUTOMATIC)
        			.setPlaylistMode(getPlaylistMode())
        			.setRepeatMode(getRepeatMode())
        			.setOwner(getClass().getName())
        			.build();       				
        		
        		// Ready to show the list.
	    		refreshList(list);
	        }            
        }
        else
        {
			// Only a fresh start needs these flags worked out here; a restore already read them
			// from the Bundle.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(
						this,
						R.array.Audio115316_track_types,
						R.array.Audio115316_track_files);
				needRefreshAction = playlistExpandable;
			}

			// An expansion already running gets its progress indicator back.
			if (Audio115316_PlaylistManager.isExpanding(this))
        	{
    			showRefreshProgress();
        	}
        }
        
    	// Change the volume controls into media player style.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);          
    	
    	ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
    	ScreenHelper.setup(this);
		
		// Remember the current display rotation.
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
		{
			lastRotation = display.getRotation();
		}
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	
		// The cast holds because the activity's list view is the one registered for context menus
		// in onCreate.
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Menu items store the raw adapter position, and the handler adds groupOffset again,
		// matching this lookup.
		int position = adapterMenuInfo.position + groupOffset;
		if (playlist != null && playlist.isValidIndex(position))
		{
			AudioItem selectedItem = playlist.getItem(position);

			if (selectedItem != null)
			{
				// Track info is offered only when the item exists; otherwise the header falls back
				// to a generic title.
				menu.setHeaderTitle(selectedItem.getTitle());
				menu.add(MENU_GROUP_TRACK_INFO, adapterMenuInfo.position, 				
						ContextMenu.NONE, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

	        if (ringtoneEnabled)
			{
		        // The ringtone entry also needs hasPhone, matching the check in setTrackAsSound.
		        if (hasPhone())
		        {
		        	menu.add(MENU_GROUP_SET_RINGTONE, adapterMenuInfo.position, 				
							ContextMenu.NONE, R.string.audio_context_menu_ringtone);				
		        }
	        }
	        
	        if (notificationEnabled)
	        {
				menu.add(MENU_GROUP_SET_NOTIFICATION_SOUND, adapterMenuInfo.position, 				
						ContextMenu.NONE, R.string.audio_context_menu_notification_sound);
	        }

	        if (alarmEnabled)
	        {
	        	menu.add(MENU_GROUP_SET_ALARM_SOUND, adapterMenuInfo.position,
						ContextMenu.NONE, R.string.audio_context_menu_alarm_sound);
	        }
	        
	        if (shareEnabled)
	        {	        
				menu.add(MENU_GROUP_SHARE_TRACK, adapterMenuInfo.position, 				
						ContextMenu.NONE, R.string.audio_context_menu_share);
	        }

	        // The cache entries follow the checks of their handlers in onContextItemSelected.
	        if (selectedItem != null)
	        {
	        	boolean cached = isTrackCached(this, selectedItem.getUri());
	        	// isPlayingPlaylist is checked first, so isCurrentIndex matters only while this
	        	// list is the one playing.
	        	boolean isCurrentTrack = isPlayingPlaylist() && playlist.isCurrentIndex(position);
	        	CacheMenuItems.add(menu, adapterMenuInfo.position, selectedItem, cached, isCurrentTrack, audioService, cacheService);
	        }
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Called once per ID by showDialog; later shows reuse the dialog and go through
		// onPrepareDialog.
		Dialog dialog;
		
		switch (id)
		{
			case DIALOG_ABOUT:
			{
				dialog = AboutDialogFactory.createDialog(this);
				break;
			}
			
			case DIALOG_TRACK_INFO:
			{
	    		// Show the track information dialog.
				trackInfoView = LayoutInflater
	                    .from(this)
	                    .inflate(
	                    		R.layout.audio_track_info,
	                            null);
		
	            // trackInfoView is kept in a field so onPrepareDialog and onSaveInstanceState can
	            // reach its child views; the OK and cancel listeners are given this activity.
	            dialog = new AlertDialog.Builder(this)
	                	.setTitle(R.string.track_info_dialog_title)
	                	.setView(trackInfoView)
	                	.setPositiveButton(android.R.string.ok,
								new ClearFlagClickListenerAlt(this))
	        			.setOnCancelListener(new DismissOnCancelListenerAlt(this))
	                	.create();
				break;
			}
			
	        case DIALOG_GETTING_TRACK_INFO:
	        {
	        	ProgressDialog progress;
	        	// An indeterminate spinner shown while pendingTrack's metadata loads; cancelling
	        	// it is handled by CancelTaskOnCancelListenerAlt.
	        	dialog = progress = new ProgressDialog(this);
	        	progress.setMessage(
	        			getString(R.string.getting_track_info));
	        	progress.setIndeterminate(true);
	        	progress.setOnCancelListener(
	        			new CancelTaskOnCancelListenerAlt(this));
	        	break;
	        }
			
			default:
			{
				// Unknown IDs go to the framework.
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share provider's intent is built once here, from the state at menu creation.
		if (shareActionEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
	        if (shareItem != null)
	        {
				ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
				if (shareProvider != null)
				{		
					// Share history is kept by the provider in the named file.
					shareProvider.setShareHistoryFileName("share_history.xml");							
					
					// Set the intent.
					shareProvider.setShareIntent(buildShareIntent());
				}
	        }
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		// The default menu is added after the audio menu, then the refresh item is either kept or
		// removed.
		inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction)
        {
            // Refresh the action bar.
            refreshItem = menu.findItem(R.id.refresh);
            // A progress request made before the menu existed is replayed now that refreshItem is
            // set.
            if (progressPending)
            {
                showRefreshProgress();
            }
        }
        else
        {
            refreshItem = null;
        	menu.removeItem(R.id.refresh);
        }       

        return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
    {
        // The helper and super run first; then the metadata lookup is cancelled and references are
        // dropped.
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        
        AudioService player = this.audioService;        
        
        // Cancel any metadata retrieval.
        if (metadataTask != null)
        {
        	// The running lookup is cancelled and forgotten, together with its track.
        	metadataTask.cancel(true);
        	metadataTask = null;
        }
        pendingTrack = null;
        
        this.audioService = null;
        
        // Clear any background image reference.
        if (backgroundImage != null)
        {
        	// The background image's drawables are detached before the view reference is dropped.
        	backgroundImage.setImageDrawable(null);
        	backgroundImage.setBackgroundDrawable(null);
        	backgroundImage = null;
        }
	}
	
    @Override
	protected void onListItemClick(ListView dialog, View view, int position, long id)
    {
    	// Play the selected track.
    	int target = position + groupOffset;
    	// Rows whose offset index is negative don't play, but still reach super.
    	if (target >= 0)
    	{
        	playTrackAt(target);	    		
    	}
    	
    	super.onListItemClick(dialog, view, position, id);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		// handled stays false for the shuffle items, so after switching modes they also pass on to
		// ActionBarHelper and super.
		switch (item.getItemId())
		{
			case R.id.stop:
			{
				if (audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, Audio115316.this, audioService.getClass()));
				}
				handled = true;
				break;
			}								
			
			case R.id.refresh:
	    	{
                // The list position is saved first, so the refreshList run after PLAYLIST_EXPANDED
                // scrolls back to it.
                savePlaybackPosition();
	    		expandPlaylist();
	    		handled = true;	
	    		break;
	    	}
            
	        case R.id.share:
	        {
	            // Share a text description of the currently-playing track.
	            startActivity(buildShareIntent());
                handled = true;
		   		break;
	        }
    		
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
				// Repeat items are handled only when a playlist exists; otherwise they fall
				// through to the helper and super.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			}				

			case R.id.repeat_mode_single:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			}				
	    		
			case R.id.repeat_mode_all:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}							
				break;
			}				
			
			case R.id.goto_current_track:
			{
				// Only shows the no_current_track toast.
				Toast.makeText(Audio115316.this, R.string.no_current_track, Toast.LENGTH_LONG).show();		                            
	            handled = true;
				break;
			}
		}

		// Did we handle the event?
		if (!handled)
		{
            // Is the home/up button enabled?
            if (!ActionBarHelper.handleOptionsItem(this, item))
            {
    			// Items that the up/home helper doesn't take go to the framework.
    			handled = super.onOptionsItemSelected(item);            	
            }
            else
            {
                handled = true;
            }
		}
		
		return handled;
	}

	@Override
	protected void onPause()
	{        
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        
        // Save the current list position.
        savePlaybackPosition();
        
        // The list position was saved just above, on every pause, so the next refreshList after a
        // reload or recreation returns to the same row. retainingConfig is reset here and set
        // again only in onRetainNonConfigurationInstance.
        retainingConfig = false;
	}    
	
    @Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		if (id == DIALOG_TRACK_INFO)
		{
			// Filling needs the flag and the view from onCreateDialog; the title falls back to
			// track_has_no_title.
			if (showingTrackInfo && trackInfoView != null)
			{
	    		TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
	    		if (textView != null)
	    		{
	    			if (trackInfoTitle != null && trackInfoTitle.length() > 0)
	    			{
	    				textView.setText(trackInfoTitle);
	    			}
	    			else
	    			{
	    				textView.setText(getString(R.string.track_has_no_title));
	    			}
	    		}
	    		
	    		// Is the artist metadata present?
	    		View heading = trackInfoView.findViewById(R.id.artist_heading);
	    		View line = trackInfoView.findViewById(R.id.artist_line);
	    		textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
	    		// Each metadata field controls a heading, a line and a text view: a non-empty
	    		// value shows all three with the text, and an empty one hides all three.
	    		if (trackInfoArtist != null && trackInfoArtist.length() > 0)
	    		{
	    			// Yes, display the artist.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.VISIBLE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.VISIBLE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setText(trackInfoArtist);
		    			textView.setVisibility(View.VISIBLE);
		    		}					    			
	    		}
	    		else
	    		{
	    			// No, hide the artist information.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.GONE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.GONE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setVisibility(View.GONE);
		    		}
	    		}
	    		
	    		// Is the album metadata present?
	    		heading = trackInfoView.findViewById(R.id.album_heading);
	    		line = trackInfoView.findViewById(R.id.album_line);
	    		textView = (TextView)trackInfoView.findViewById(R.id.album_text);
	    		if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
	    		{
	    			// Yes, display the album.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.VISIBLE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.VISIBLE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setText(trackInfoAlbum);
		    			textView.setVisibility(View.VISIBLE);
		    		}					    			
	    		}
	    		else
	    		{
	    			// No, hide the album information.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.GONE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.GONE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setVisibility(View.GONE);
		    		}
	    		}

	    		// Is the year metadata present?
	    		heading = trackInfoView.findViewById(R.id.year_heading);
	    		line = trackInfoView.findViewById(R.id.year_line);	    		
	    		textView = (TextView)trackInfoView.findViewById(R.id.year_text);					    		
	    		if (trackInfoYear != null && trackInfoYear.length() > 0)
	    		{
	    			// Yes, display the year.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.VISIBLE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.VISIBLE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setText(trackInfoYear);
		    			textView.setVisibility(View.VISIBLE);
		    		}					    			
	    		}
	    		else
	    		{
	    			// No, hide the year information.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.GONE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.GONE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setVisibility(View.GONE);
		    		}
	    		}
	    		
	    		// Is the stream status metadata present?
	    		heading = trackInfoView.findViewById(R.id.shoutcast_heading);
	    		line = trackInfoView.findViewById(R.id.shoutcast_line);	    		
	    		textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);					    		
	    		if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
	    		{
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.VISIBLE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.VISIBLE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setText(trackInfoShoutcast);
		    			textView.setVisibility(View.VISIBLE);
		    		}					    			
	    		}
	    		else
	    		{
	    			// No, hide the stream status.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.GONE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.GONE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setVisibility(View.GONE);
		    		}						    		
	    		}
	    		
	    		// Is there a description?
	    		heading = trackInfoView.findViewById(R.id.description_heading);
	    		line = trackInfoView.findViewById(R.id.description_line);	    		
	    		textView = (TextView)trackInfoView.findViewById(R.id.description_text);					    		
	    		// The description also posts a scroll runnable to the ScrollView, which runs after
	    		// the dialog has been laid out.
	    		if (trackInfoDescription != null && trackInfoDescription.length() > 0)
	    		{
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.VISIBLE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.VISIBLE);
	    			}
	    			if (textView != null)
		    		{
	    				textView.setText(trackInfoDescription);
	    				textView.setVisibility(View.VISIBLE);
						    		
	    				// Scroll the dialog once it has been laid out.
	    				ScrollView scroll = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scroll != null)
				    	{
				    		scroll.post(
				    				new ScrollToBottomRunnableAlt(
				    					this,
				    					scroll));
				    	}
		    		}					    			
	    		}
	    		else
	    		{
	    			// No, hide the description.
	    			if (heading != null)
	    			{
	    				heading.setVisibility(View.GONE);
	    			}
	    			if (line != null)
	    			{
	    				line.setVisibility(View.GONE);
	    			}
	    			if (textView != null)
		    		{
		    			textView.setVisibility(View.GONE);
		    		}						    		
	    		}
			}
		}
	    
	    else if (id == DIALOG_GETTING_TRACK_INFO)
	    {
	    	AudioItem currentTrack = pendingTrack;
	    	if (currentTrack != null)
	    	{
		    	// Live streams are looked up only when the URI differs from lastHtml; a repeated
		    	// URI posts TrackMetadata2.empty(), which fillTrackInfo shows without stream
		    	// status.
		    	if (currentTrack.getType().isLiveStream())
		    	{
					// Is this a different source than last time?
					if (isDifferentHtml(currentTrack.getUri()))
					{
						// pendingTrack stays set, so the lookup is saved across recreation until
						// postMetadata clears it.
						pendingTrack = currentTrack;
						
						// Fetch the stream metadata in the background.
				    	TrackLoadCallback callback = new TrackLoadCallback(
								this,
								currentTrack);
				    	MetadataTask2 streamMetadataTask = new MetadataTask2(callback);
						metadataTask = streamMetadataTask;
				    	// The task reference is stored before execution so that onDestroy can
				    	// cancel it.
				    	streamMetadataTask.execute(new String[] { currentTrack.getUri() });
					}
					else
					{
						// Use empty metadata.
						postMetadata(currentTrack,
								TrackMetadata2.empty());
					}
		    	}
		    	else
		    	{
			    	pendingTrack = currentTrack;
			    	
			    	TrackInfoCallbackAlt2 callback = new TrackInfoCallbackAlt2(
							this,
							currentTrack);
					
		    		// Asset tracks are read from an AssetFileDescriptor; other non-live tracks are
		    		// read by URI.
		    		if (currentTrack.isAsset())
		    		{
		        		// Read the track metadata from the asset file.
				    	MetadataTask assetMetadataTask = new MetadataTask(callback);
				    	metadataTask = assetMetadataTask;
		            			    	
				    	try
				    	{
				    		String audioFile = currentTrack.getUri();
				    		// An asset path is "folder/uri" when a playlist with a folder is
				    		// present; folder "F" with uri "a.mp3" gives "F/a.mp3".
				    		String folder = playlist != null ? playlist.getFolder() : null;
				    		if (folder != null && !"".equals(folder))
				    		{
				    			audioFile = folder + "/" + audioFile; 
				    		}				    		
				    		
				    		// openFd throws IOException for a missing asset, which leads to the
				    		// catch below.
				    		assetMetadataTask.execute(new AssetFileDescriptor[] { getAssets().openFd(audioFile) });
						}
						catch (IOException e)
						{
							// File not found or other IO error.
							e.printStackTrace();
					        
							// Abort the load.
							metadataTask = null;
							// The lookup is dropped, and the stored track info is shown instead
							// through the UI-thread handler.
							pendingTrack = null;

					    	if (mainHandler != null)
					    	{
					    		mainHandler.post(
					    				new ShowStoredTrackInfoRunnable(this, currentTrack));
					    	}
						}
		    		}
		        	else
		        	{
		                StreamLoadTask streamLoadTask;
			        	metadataTask = streamLoadTask = new StreamLoadTask(
			        				callback);
		    			
			        	// Fire off the task.
			        	streamLoadTask.execute(new String[] { currentTrack.getUri() });
		        	}
		    	}
	    	}
	    	else
	    	{
	    		// No track to get the information for.
		    	if (mainHandler != null)
		    	{
		    		// With no pending track, an error runnable is posted to the UI thread instead
		    		// of a lookup.
		    		mainHandler.post(
		    				new ToastTrackInfoErrorRunnableAlt(
		    						this));
		    	}
	    	}
	    }
	}
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
    	// Mark shuffle mode.
    	MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
    	if (shuffleItem != null)
    	{
    		SubMenu shuffleSubmenu = shuffleItem.getSubMenu();
    		if (shuffleSubmenu != null)
    		{
    			// Checks the submenu item that matches the stored mode.
    			int itemId = getPlaylistMode() == PlaylistMode.SEQUENTIAL ?
    					R.id.shuffle_mode_off : R.id.shuffle_mode_on;
    			MenuItem itemToCheck = shuffleSubmenu.findItem(itemId);
    			if (itemToCheck != null)
    			{
    				itemToCheck.setChecked(true);
    			}
    		}
    	}
    	
    	// Mark repeat mode.
    	MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
    	if (repeatItem != null)
    	{
    		SubMenu repeatSubmenu = repeatItem.getSubMenu();
    		if (repeatSubmenu != null)
    		{
    			int itemId = 0;				
    			RepeatMode repeatMode = getRepeatMode();      			
    			// Any mode other than ONE_TRACK or ALL_TRACKS checks the off item.
    			switch (repeatMode)
				{
					case OFF:
					{
    					itemId = R.id.repeat_mode_off;
    					break;
					}
					
					case ONE_TRACK:
					{
    					itemId = R.id.repeat_mode_single;
    					break;
					}

					case ALL_TRACKS:
					{
    					itemId = R.id.repeat_mode_all;
    					break;
					}
					
					default:
					{
    					itemId = R.id.repeat_mode_off;
    					break;
					}
				}							
	    		
    			MenuItem itemToCheck = repeatSubmenu.findItem(itemId);
    			if (itemToCheck != null)
    			{
    				itemToCheck.setChecked(true);
    			}
    		}
    	}

		return super.onPrepareOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
    protected void onRestart()
	{
	    super.onRestart();
		// Only an expandable playlist is refreshed on restart.
		if (playlistExpandable)
	    {
	    	ActivityLifecycleHelper.onRestart();

	    	PlaylistStatus status = Audio115316_PlaylistManager.getStatus(this);
	    	// EXPANDED expands again, and SAVED reloads the file with a one-day age limit; other
	    	// statuses leave the list as it is.
	    	if (status == PlaylistStatus.EXPANDED)
		    {	
	    		expandPlaylist();
	    	}
		    else if (status == PlaylistStatus.SAVED)
		    {
		    	// Read the saved playlist file again.
		    	loadPlaylist(24 * 60 * 60 * 1000);
		    }
	    }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Kept in the field and applied to the ListView in onResume, which then clears it.
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
        if (listState != null)
        {
        	// Restore the ListView state.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }
		
	/* (non-Javadoc)
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Set while the activity is being recreated for a configuration change; onPause clears it.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
        // Save the ListView state.
        listState = getListView().onSaveInstanceState();
        // listState is read back by onRestoreInstanceState, and every other key here is read in
        // onCreate, so the spellings must match.
        outState.putParcelable("listState", listState);
        
    	// Save any current metadata retrieval.
        if (pendingTrack != null)
        {	        
            // A pending lookup is saved only when one exists; onCreate uses its presence to reload
            // with no age limit.
            outState.putParcelable("GettingTrackInfo", pendingTrack);
        }
        
        // Save the stream metadata.
    	outState.putString("LastBad7Html", lastHtml);
        
        // Save the track info dialog states.
    	outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    	if (showingTrackInfo && trackInfoView != null)
    	{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
    			// The scroll position is captured only while the dialog is showing; otherwise
    			// onCreate reads the default 0.
    			trackInfoScrollY = scrollView.getScrollY();
    			outState.putInt("TrackInfoScrollY", trackInfoScrollY);
     		}
    	}
    	outState.putString("TrackInfoTitle", trackInfoTitle);
    	outState.putString("TrackInfoAlbum", trackInfoAlbum);    	
    	outState.putString("TrackInfoArtist", trackInfoArtist);    	
    	outState.putString("TrackInfoYear", trackInfoYear);    	
    	outState.putString("TrackInfoShoutcast", trackInfoShoutcast);    	
    	outState.putString("TrackInfoDescription", trackInfoDescription);
    	
    	// Save the startup progress bar state.
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        
        // Save the action bar refresh button state.
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        
        // Save whether the playlist can be expanded.
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        // Save the current track title.
        outState.putString("StatusText", statusText);        
	}

	@Override
	protected void onStart()
    {
        super.onStart();
        
        ActivityLifecycleHelper.onStart(this);
        
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        
        // Retrieve the current player type.
        this.playerType = PodcastPreferences.getPlayerType(this);        
        
    	// Bind to the playback service.
        if (!this.serviceBound && !this.bindRequested)
        {
        	// bindRequested is set before bindService, so a repeat onStart before the connection
        	// completes doesn't bind twice.
        	this.bindRequested = true;
        	
			Intent serviceIntent = new Intent(
    				"com.CYNEREN.ABDLHALIMHAFID.audio.action.START",
    				null,
    				Audio115316.this,
    				AudioService.class);
			serviceIntent.putExtra(
        			"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);            				
	        
			bindService(
					serviceIntent,
					this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Bind to the cache service; onStop unbinds while cacheServiceBound is set.
        if (!this.cacheServiceBound)
        {
        	// bindService's result becomes the bound flag.
        	this.cacheServiceBound = bindService(
        			new Intent(this, AudioCacheService.class),
        			this.cacheServiceConnection,
        			Context.BIND_AUTO_CREATE);
        }

        // The service receiver acts only while isPlayingPlaylist holds, and handles state, text,
        // position, track and error broadcasts.
        if (audioServiceReceiver == null)
        {
			// Listen for state notifications from the service.
    		IntentFilter mediaIntentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
    		mediaIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
    		mediaIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
    		mediaIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
    		mediaIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
    		mediaIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Audio115316$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
	    	{
				registerReceiver(audioServiceReceiver, mediaIntentFilter);
	    	}
        }
        
        if (ringtoneReceiver == null)
        {
			// Listen for state notifications from the ringtone setting service.
    		IntentFilter ringtoneIntentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
    		ringtoneIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
    		ringtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new Audio115316$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
	    	{
				registerReceiver(ringtoneReceiver, ringtoneIntentFilter);
	    	}
        }
        
        if (playlistReceiver == null)
        {
			// Listen for state notifications from the playlist-loading service.
    		IntentFilter playlistIntentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_LOADED");
    		playlistIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
    		playlistIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_SAVED");
    		playlistIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
    		playlistIntentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.ERROR");
    		playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio115316$PlaylistManagerReceiver(this);
	    	
			if (playlistReceiver != null)
	    	{
	    		registerReceiver(playlistReceiver, playlistIntentFilter);
	    	}
        }

        // The cache receiver gets the activity through its field rather than a constructor. Once
        // all four receivers exist, updateSeekBar brings the controls up to date with the service.
        if (cacheReceiver == null)
        {
			// Listen for cache state changes, which run the cache state task again.
    		IntentFilter cacheIntentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
    		cacheIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Audio115316$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, cacheIntentFilter);
        }

        // Show the current track's progress.
		updateSeekBar();
	} 
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Save the playlist unless the playlist manager is busy with it.
        if (playlistExpandable)
        {
        	// The playlist is saved only when it is expandable and the manager is neither saving
        	// nor expanding.
        	if (!Audio115316_PlaylistManager.isSavingOrExpanding(this))
    		{
        		savePlaylist();        			        		
    		}
        }       

        if (cacheStateTask != null)
        {
        	// The cache state pass is cancelled and forgotten; updateCacheState starts a new one
        	// later.
        	cacheStateTask.cancel(true);
        	cacheStateTask = null;
        }
        
    	// If bound, detach from the service.
        if (this.serviceBound || this.bindRequested)
    	{
    		// A binding that was only requested is unbound too, so a pending bind from playTrackAt
    		// or onStart is undone.
    		this.unbindService(this.serviceConnection);
    		this.serviceBound =false;
    		this.bindRequested = false;
    	}
        if (this.cacheServiceBound)
        {
        	this.unbindService(this.cacheServiceConnection);
        	this.cacheServiceBound = false;
        }
        
        // Were we listening?
		if (audioServiceReceiver != null)
    	{
			// Unregistering and nulling each receiver lets the next onStart register fresh ones.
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
		
		// Clear references to views.
		trackTitleView = null;
        // Views cleared here are looked up again by setTrackTitle and updateSeekBar.
        seekBar = null;
        
        // hideRefreshProgress also clears progressPending, so a progress request doesn't outlive
        // the stop.
        hideRefreshProgress();
        
        ActivityLifecycleHelper.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		AudioService player = this.audioService;
	}
}
