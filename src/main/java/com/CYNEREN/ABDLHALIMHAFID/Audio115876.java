/*
 * Shows one fixed playlist, built from the Audio115876 resource arrays, as a list with a bar of
 * playback controls, and drives a bound AudioService and AudioCacheService from it. At creation
 * the list is either built directly from the arrays or, when Playlist.isExpandable says so, loaded
 * or expanded by Audio115876_PlaylistManager, whose broadcasts then install the result through
 * restoreListState. onStart binds both services and registers four receivers that keep the
 * buttons, seek bar, title and cache marks in step; onStop undoes each of these. Repeat and order
 * modes live in shared preferences and are applied to both the local playlist and the service's.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * The single click listener for play, pause, previous, next and both mode boxes, wired in
 * onCreate; onClick tells them apart by view id.
 */
public class Audio115876 extends SherlockListActivity implements View.OnClickListener 
{	
	//Context menu groups
	private static final int CONTEXT_MENU_RINGTONE = 1;
	private static final int CONTEXT_MENU_NOTIFICATION = 2;
	private static final int CONTEXT_MENU_ALARM = 3;
	private static final int CONTEXT_MENU_SHARE = 4;
	private static final int CONTEXT_MENU_INFO = 6;
	/**
	 * Each context menu entry carries one of these values as its group id and the list row as its
	 * item id, so every value must stay distinct for onContextItemSelected's switch to tell the
	 * actions apart.
	 */
	private static final int QUEUE_TO_CACHE = 11;
	private static final int QUEUE_TO_PLAYER = 12;
	private static final int CANCEL_QUEUED = 13;
	private static final int CONTEXT_MENU_PLAY = 14;
	private static final int CONTEXT_MENU_BUFFER = 15;
	private static final int CONTEXT_MENU_PAUSE = 16;
	private static final int CONTEXT_MENU_STOP = 17;
	private static final int CONTEXT_MENU_RESET = 18;
	private static final int DELETE_CACHED = 19;

	//Dialogs
	private static final int ABOUT_DIALOG = 0;
	/**
	 * Ids passed to showDialog; preparing AUDIO_TRACK_INFO_PROGRESS is what starts a track info
	 * fetch.
	 */
	private static final int AUDIO_DIALOG_INFO = 2;
	private static final int AUDIO_TRACK_INFO_PROGRESS = 3;
    
	private static boolean enabledByDefault = true;
	/**
	 * Static and shared by every instance; onCreate asks it whether the action bar shows
	 * home-as-up.
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();
	
	//Theme-related variables
	int themeId = -1;	
	
	//Menu item
	private MenuItem refreshMenuItem;
	
	//Custom media controls
	private ImageButton playButton;
	private ImageButton pauseButton;
    private TextView trackTitleView;
    /**
     * Looked up lazily by setCurrentTime; stopTimeBlinking does nothing until that lookup has
     * filled it.
     */
    TextView timeCurrentView;
    private TextView timeTotalView;
    /**
     * Looked up again by refreshSeekBar and resetSeekBar and set to null in onStop, so every user
     * checks it for null.
     */
    SeekBar seekBar;
    /**
     * The last text given to setTrackTitle. The receivers compare it with the no-track string to
     * decide whether to blank the title, and it is saved as StatusText across recreation.
     */
    String statusText;
    private ImageView backgroundImage;
    
    //Playlist
    Playlist playlist;
    private PlayerType playerType = PlayerType.STREAM;
    
    //Context menu
    private int listOffset;
    
    //Track info dialog
    private View trackInfoView;
	/**
	 * Text for the info dialog's rows: setTrackInfo fills them, onPrepareDialog hides each row
	 * whose text is null or empty, and onSaveInstanceState and onCreate carry them across
	 * recreation.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll of the info dialog, read from its scroll view on save and reapplied by a
     * posted scrollTo in onPrepareDialog.
     */
    int trackInfoScrollY;
    /**
     * The item whose info is being fetched. The context menu sets it before showDialog,
     * onSaveInstanceState saves it as GettingTrackInfo, and a restored non-null value makes
     * onCreate treat the info dialog as still showing.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * The running metadata task, if any; onDestroy cancels it.
     */
    LoadTask2 loadTask;
    /**
     * Declared volatile, so a write made on another thread is seen by the UI thread; isNewStatus
     * compares against it.
     */
    volatile String lastHtml;
    /**
     * When set, restoreListState starts track 0 if the service is waiting to autoplay or is idle
     * with another list, then clears the flag.
     */
    boolean pendingAutoplay;

    /**
     * At most one pass runs at a time: updateCacheState cancels the previous task before starting
     * a new one.
     */
    private CacheRefreshTask9 cacheStateTask;
    PlaylistExpandTask backgroundTask;

	//Toast for displaying status messages
    private Toast toast = null;

	//References to our services
    AudioService audioService;
    /**
     * Non-null exactly while registered: onStart creates and registers it only when null, and
     * onStop unregisters it and sets it to null, so it is never registered twice.
     */
    private Audio115876$AudioServiceReceiver audioReceiver;

    /**
     * Null until the cache binding completes; each use checks for null and otherwise sends an
     * intent to AudioCacheService.
     */
    AudioCacheService cacheService;
    
    private Audio115876$SetRingtoneReceiver ringtoneReceiver;
    
    private Audio115876$PlaylistManagerReceiver playlistManagerReceiver;
    
    private Audio115876$AudioCacheServiceReceiver cacheReceiver;
    
    /**
     * Read in onStop, with bindRequested, to decide whether to unbind, since unbinding a connection
     * that was never bound throws.
     */
    boolean serviceBound = false;
    
	/**
	 * Set when bindService is called for the player, before the connection reports back; with
	 * serviceBound it stops onStart and playTrack from binding twice and tells onStop to unbind.
	 */
	private boolean bindRequested = false;

    /**
     * Holds bindService's result, so onStop unbinds only a binding that was accepted.
     */
    boolean cacheBound;
    
    /**
     * These flags gate the ringtone, notification, alarm and share entries both when the context
     * menu is built and when an entry is chosen.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareContextEnabled = true;
    private boolean shareMenuEnabled = true;
	
    /**
     * Result of Playlist.isExpandable: true routes the list through load and expand by the
     * manager, false builds it straight from the arrays. Saved across recreation.
     */
    private boolean playlistExpandable;
	/**
	 * Whether onCreateOptionsMenu keeps the refresh item; set whenever the list is expandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Remembers a request to show the expand progress made before the refresh menu item existed;
	 * onCreateOptionsMenu shows it once the item is found.
	 */
	private boolean progressPending;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    boolean showingStatus = false;
    boolean showingTrackInfo;

    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity, the
     * main thread.
     */
    private final Handler handler = new Handler();
    
    //For list state save/restore
    private Parcelable listState;
    
    //Display rotation at creation time
    private int displayRotation = -1;
    
    //Handle binding to the services
    private ServiceConnection playerConnection = new PlaybackConnectionB(this);
    /**
     * Each activity instance gets its own connection objects holding a reference to it.
     */
    private ServiceConnection cacheConnection = new CacheConnectionB(this);
    
    /**
     * Drives the blinking time label; startTimeBlinking and stopTimeBlinking start and stop it.
     */
    ProgressAnimator progressTicker = new ProgressAnimator(new BlinkRunnableB2(this));
    /**
     * Posted one second ahead by refreshSeekBar while the service is playing.
     */
    Runnable progressRunnable = new ProgressRunnableB(this);

	/**
	 * Builds the share text for an item. Example: title "Intro", no year, album "Live" and artist
	 * "Band" give "Intro (Live, Band)", followed by a space and the uri when isLink is true. With
	 * no title, the uri alone is used and the tags are ignored. The result always goes through
	 * R.string.listening_to, even when the text is empty, so the format text itself comes back
	 * rather than an empty string.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String nowPlaying = "";
		if (item != null) {
			String name = item.getTitle();
			if (name != null && name.length() > 0) {
				String yearText = item.getYear();
				String albumText = item.getAlbum();
				String artistText = item.getArtist();
				boolean hasYearText = yearText != null && yearText.length() > 0;
				boolean hasAlbumText = albumText != null && albumText.length() > 0;
				boolean hasArtistText = artistText != null && artistText.length() > 0;
				nowPlaying = name;
				// Year, album and artist are joined with ", " in that order, skipping empty ones.
				// The parentheses appear only if at least one of them is present.
				if (hasYearText || hasAlbumText || hasArtistText) {
					nowPlaying += " (";
					// Example: year "1999", album "Live", no artist gives "Intro (1999, Live)";
					// with no year the album leads and the artist follows it.
					if (hasYearText) {
						nowPlaying += yearText;
						if (hasAlbumText)
							nowPlaying += ", " + albumText;
						if (hasArtistText)
							nowPlaying += ", " + artistText;
					} else {
						if (hasAlbumText) {						
							nowPlaying += albumText;						
							if (hasArtistText)
								nowPlaying += ", " + artistText;
						} else if (hasArtistText)
							nowPlaying += artistText;
					}
					nowPlaying += ")";
				}
				if (item.isLink()) {
					if (nowPlaying.length() > 0)
						nowPlaying += " ";
					nowPlaying += item.getUri();
				}
			} else {
				String description = item.getUri();
				if (description != null && description.length() > 0)
					nowPlaying = item.getUri();
				else
					nowPlaying = "";
			}
		} else {
			nowPlaying = "";
		}

		nowPlaying = getString(R.string.listening_to, nowPlaying);
		return nowPlaying;
	}

    /**
     * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
     * item is not a live stream and, for ringtones, the device has telephony. Any failure shows a
     * long toast; only full success starts SetRingtoneService with the item, the playlist folder
     * and the type.
     */
    private void setRingtone(int positionIndex, int ringtoneType) {
    	//Make sure we have a mounted storage medium
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {							
			//Get the selected track
	    	AudioItem itemToSet = null;
	    	if (playlist != null) {
	    		// An invalid index leaves itemToSet null, which is reported as an unreadable
	    		// selection.
	    		if (playlist.isValidIndex(positionIndex))
	    			itemToSet = playlist.getItem(positionIndex);
		    	if (itemToSet != null) {
		    		if (itemToSet.getType().isLiveStream()) {
						// getRingtoneTypeName throws IllegalArgumentException for any type but the
						// three RingtoneManager constants, which are the only ones the context
						// menu passes.
						String typeName = getRingtoneTypeName(ringtoneType);
			    		Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName), Toast.LENGTH_LONG).show();
					} else {
		    			// hasTelephony returns true when no TelephonyManager is available, so only
		    			// a device reporting PHONE_TYPE_NONE is refused here.
		    			if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
		    				//Device has no phone and can't have ringtones
		    				Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();    		        				    				
		    			} else {
				    		//Start the service
				    		Intent intent = new Intent(this, SetRingtoneService.class);
				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", itemToSet);
				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
				    		startService(intent);
		    			}
					}
		    	} else {
		    		Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();    		        				    								    							    							
		    	}
	    	} else {
	    		//We have no playlist; show a message
	    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	    	}
		} else {
			String typeName = getRingtoneTypeName(ringtoneType);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName), Toast.LENGTH_LONG).show();
		}
	}
    

	//Loads the playlist from the saved JSON file
    private void loadPlaylist(long maxAgeMillis) {
    	//Create the intent
    	Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.action.LOAD", null, this, Audio115876_PlaylistManager.class);
    	//Tell it the name of the file to load
    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115876_playlist.json");
    	//Set the maximum age of the saved playlist
    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
    	// The answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED to the playlist manager
    	// receiver, not as a return value. onCreate passes one day or 0; onRestart passes one day.
    	startService(intent);
	}


	/**
	 * Puts playlist into the list, creating the PlaylistAdapter on first use, then restores the
	 * scroll position savePlaybackState stored, then handles a pending autoplay. Called by the
	 * playlist manager receiver after a load or expansion, by onCreate after building the list,
	 * and by expandPlaylist when building fails.
	 */
	void restoreListState(ListView list) {
		if (list != null) {
			//Set or update the list adapter
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115876));						
			} else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null)
                	adapter.setPlaylist(playlist);
			}
			
			//Restore the list position (if any)
	        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	        if (prefs != null) {
	            int index = prefs.getInt("listIndex", 0);
	            int top = prefs.getInt("listTop", 0);
	            // Missing keys read as 0, which puts the first row at the top. This uses
	            // getListView, not the list argument.
	            getListView().setSelectionFromTop(index, top);
	        }
	        
	        if (pendingAutoplay && playlist != null && audioService != null) {
	        	boolean isPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
	        	// Autoplay runs when the service reports a pending autoplay, or when it is idle
	        	// while holding a different list.
	        	if (audioService.isAutoPlayPending() || (audioService.isIdle() && !isPlaylist)) {
	        		//Start playback
	        		playTrack(0);
	        	}
	        	// Cleared whether or not playback started, so one pending flag triggers at most
	        	// one attempt.
	        	pendingAutoplay = false;
	        }
		}
	}
    
	/**
	 * Fills the info dialog fields; item must not be null. Album, artist and year are always
	 * cleared, so onPrepareDialog hides those rows. TrackMetadata2.empty() is compared by identity
	 * and is treated the same as null.
	 */
	void setTrackInfo(AudioItem item, TrackMetadata2 metadata) {
    	if (metadata != null && metadata != TrackMetadata2.empty()) {
        	String newline = System.getProperty("line.separator");
			// getSongTitle must not return null here. A non-empty song title goes under the item
			// title after a blank line, as "Station", two line separators, then "Song".
			if (metadata.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
			else
				trackInfoTitle = item.getTitle();
			trackInfoAlbum = "";
			trackInfoArtist = "";
			trackInfoYear = "";
			String shoutcast = "";
			String statusLabel = "";
			// Any non-zero status counts as online.
			if (metadata.getStatus() != 0)
				statusLabel = getString(R.string.metadata_status_online);
			else
				statusLabel = getString(R.string.metadata_status_offline);
			// The ShoutCast block is five lines, status, listeners, peak, maximum and bitrate,
			// joined by the line separator with none after the bitrate.
			shoutcast = statusLabel + newline;
			String listenerCount = getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners());
			shoutcast += listenerCount + newline;
			String peakListeners = getString(R.string.metadata_peak_listeners, metadata.getPeakListeners());
			shoutcast += peakListeners + newline;
			String maxListeners = getString(R.string.metadata_max_listeners, metadata.getMaxListeners());
			shoutcast += maxListeners + newline;
			String bitRate = getString(R.string.metadata_bitrate, metadata.getBitrate());
			shoutcast += bitRate;
			trackInfoShoutcast = shoutcast;
			trackInfoDescription = item.getDescription();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoAlbum = "";
			trackInfoArtist = "";
			trackInfoYear = "";
			trackInfoShoutcast = "";
			trackInfoDescription = item.getDescription();
		}
    }

	//Clears the pending info request and shows the track info on the UI thread
	void postTrackInfo(AudioItem item, TrackMetadata2 metadata) {
		// Clearing both fields first means onSaveInstanceState stops saving GettingTrackInfo, so a
		// recreated activity does not reopen the progress dialog for a finished fetch.
		loadTask = null;
		pendingTrackInfoItem = null;
		if (handler != null) {
			// The dialog work is posted to the handler, so it runs on the main thread's looper.
			handler.post(new PrepareTrackRunnableB(this, item, metadata));
		}
	}

    /**
     * Only SHUFFLE shows the on icon; SEQUENTIAL and any other mode show the off icon. Does
     * nothing when the layout has no indicator.
     */
    void updateShuffleIndicator(PlaylistMode playerType) {
    	ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
    	if (indicator != null) {
    		switch (playerType) {
    		case SEQUENTIAL:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
    			break;
    		case SHUFFLE:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
    			break;
    		default:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
    			break;
    		}
    	}
    }
    
	/**
	 * Applies the order to this activity's list and to the service's list separately. The
	 * service's list is shuffled only when isSamePlaylist returns false for this list, or when there is
	 * no local list. The mode is stored by enum name and read back with valueOf, so renaming a
	 * PlaylistMode constant makes stored values throw IllegalArgumentException. A null or empty
	 * message shows no toast; menu actions pass null.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String statusMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			// Each call with SHUFFLE shuffles again, so choosing shuffle twice reorders the list
			// twice.
			if (playlistMode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}
		Playlist audioServicePlaylist = null;
        if (audioService != null) {
    		audioServicePlaylist = audioService.getPlaylist();
        }                        				        				        				
        if (audioServicePlaylist != null) {
        	audioServicePlaylist.setPlaylistMode(playlistMode);
			// With no local list, the service's list is shuffled whenever the mode is SHUFFLE.
			if (playlistMode == PlaylistMode.SHUFFLE
					&& (playlist != null ? !audioServicePlaylist.isSamePlaylist(playlist) : true))
				audioServicePlaylist.shuffle();
        }
        updateShuffleIndicator(playlistMode);
        SharedPreferences settings = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
    	if (settings != null) {
        	SharedPreferences.Editor ed = settings.edit();
        	if (ed != null) {
	        	ed.putString("PLAYLIST_MODE", playlistMode.name());
	        	// commit writes synchronously, so a getPlaylistMode call right after this already
	        	// reads the new mode.
	        	ed.commit();
        	}
        }
        if (statusMessage != null && statusMessage.length() > 0) {
			showToast(statusMessage);
		}
	}

    /**
     * Maps each RepeatMode to its icon; an unknown mode shows the off icon, and a missing
     * indicator view is skipped.
     */
    void updateRepeatIndicator(RepeatMode repeatMode) {
    	ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
    	if (indicator != null) {
    		switch (repeatMode) {
    		case OFF:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
    			break;
    		case ONE_TRACK:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
    			break;
    		case ALL_TRACKS:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
    			break;
    		default:
    			indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
    			break;
    		}
    	}
    }
    
	/**
	 * Unlike setPlaylistMode, the mode goes to the service itself rather than to its playlist. It
	 * is stored as REPEAT_MODE, the key getRepeatMode reads.
	 */
	private void setRepeatMode(RepeatMode mode, String statusMessage) {
        if (audioService != null) {
        	audioService.setRepeatMode(mode);
        }
        if (playlist != null)
        	playlist.setRepeatMode(mode);
		updateRepeatIndicator(mode);
        SharedPreferences settings = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
    	if (settings != null) {
        	SharedPreferences.Editor ed = settings.edit();
        	if (ed != null) {
	        	ed.putString("REPEAT_MODE", mode.name());
	        	ed.commit();
        	}
        }
		if (statusMessage != null && statusMessage.length() > 0)
			showToast(statusMessage);
	}
	
    void updatePlayPauseButtons(boolean isPlaying) {
    	// The argument alone is not enough: the pause button shows only when the service is also
    	// playing this activity's list. Example: isPlaying true while the service plays another
    	// list leaves the play button visible.
    	final boolean isPlayingOurList = isPlaying && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingOurList) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlayingOurList) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}          			
    }

	//Checks whether a cached copy of the given item exists
	boolean isCached(String uri) {
		// Short-circuits in order, so no path is built without a cache service or a non-empty uri;
		// the answer is whether the file at getItemPath exists.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getItemPath(uri)).exists();
	}

	boolean isNewStatus(String statusPage) {
		// A null page gives false. Example: lastHtml null and a non-null page gives true.
		// onPrepareDialog passes an item uri here and fetches only on true.
		boolean statusChanged = statusPage != null && !statusPage.equals(lastHtml);
    	return statusChanged;
    }

	/**
	 * Formats a playing time for the time label, as the progress runnable and seek listener show
	 * it.
	 */
	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	static boolean refreshPlaybackUi() {
		return false;
	}

	/**
	 * The value the connections hand to AudioService.setAutoResume.
	 */
	static boolean isAutoResumeEnabled() {
		return false;
	}

	/**
	 * Starts the first track, as the player connection does when pendingAutoplay is set.
	 */
	static void playFirstTrack(Audio115876 activity) {
		activity.playTrack(0);
	}

	/**
	 * Returns false, the value the flag now holds.
	 */
	static boolean clearPendingAutoplay(Audio115876 activity) {
		activity.pendingAutoplay = false;
		return false;
	}

	/**
	 * Drops the background task when the cache service goes away.
	 */
	static PlaylistExpandTask clearCacheHandle(Audio115876 activity) {
		activity.backgroundTask = null;
		return null;
	}

	/**
	 * Drops the item whose track info is pending.
	 */
	static AudioItem clearTrackInfoItem(Audio115876 activity) {
		activity.pendingTrackInfoItem = null;
		return null;
	}

	/**
	 * Drops the track info loader; the loader itself is not cancelled here.
	 */
	static LoadTask2 clearTrackInfoTask(Audio115876 activity) {
		activity.loadTask = null;
		return null;
	}

	/**
	 * A new track info dialog starts at the top.
	 */
	static int resetTrackInfoScroll(Audio115876 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * Runs the cache state task over the playlist again, cancelling a pass still running. The
	 * cache connection and the cache receiver call it; onStop cancels the task.
	 */
	void updateCacheState() {
		if (cacheStateTask != null) {
			cacheStateTask.cancel(true);
		}
		cacheStateTask = new CacheRefreshTask9();
		// Set before execute, so the task has its activity from the start of its pass.
		cacheStateTask.audioPlayer = this;
		cacheStateTask.execute();
	}
	   
    /**
     * Selects the row in the playlist, hands the playlist to the service and starts the service
     * with its play action and TRACK_INDEX. The list adapter must already be set, since the item
     * is read from it.
     */
    void playTrack(int positionIndex) {
    	if (playlist != null) {
    		//Tell the playlist to make this the new current item
    		playlist.setCurrentIndex(positionIndex);
    	}
    	//Start a new service intent with this list position; it will play the selected position
        AudioItem item = (AudioItem) getListAdapter().getItem(positionIndex);
        if (item != null && audioService != null) {
        	audioService.setPlaylist(playlist);
        	audioService.refresh();
        	// Auto resume is turned off before each explicit play request.
        	audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", positionIndex);
	    	//Start the service
	    	startService(intent);
			//Next, bind it and let the connection class refresh the display
            trackTitleView = null;
    		// When no binding exists the same intent is bound, and bindRequested keeps onStart
    		// from binding again and tells onStop to unbind; when bound, the seek bar is refreshed
    		// at once.
    		if (!serviceBound) {
    			bindRequested = true;
    			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
    		} else {
    			refreshSeekBar();
    		}
    	}
    }

	//Moves the service to the given playlist, keeping its current track selected
	void syncServicePlaylist(Playlist newPlaylist) {
		// Hands newPlaylist to the service while keeping its playing track selected. If the
		// service's list is a different playlist altogether the method returns and the service
		// keeps its list. Unless the service's list equals the activity's current playlist, the
		// service's index is reused when it still points at the playing item; otherwise the item
		// is searched in newPlaylist. Example: service index 3 on the playing item selects 3 in
		// newPlaylist.
		if (audioService != null && newPlaylist != null) {
			Playlist listPlaying = audioService.getPlaylist();
			if (listPlaying != null) {
				Playlist.prepare();
				if (!listPlaying.isEqualTo(playlist)) {
					if (!listPlaying.isSamePlaylist(newPlaylist)) {
						return;
					}
					int positionIndex = listPlaying.getCurrentIndex();
					if (positionIndex == -1
							|| !AudioItem.isSame(listPlaying.getItem(positionIndex), audioService.getCurrentItem())) {
						AudioItem itemPlaying = audioService.getCurrentItem();
						if (itemPlaying != null) {
							// Searched by item first, then by uri; -1 from both leaves the
							// selection unchanged at the isValidIndex check.
							positionIndex = newPlaylist.indexOf(itemPlaying);
							if (positionIndex == -1) {
								//Locate the item by uri instead
								positionIndex = newPlaylist.indexOfUri(itemPlaying.getUri());
							}
						} else {
							positionIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(positionIndex)) {
						newPlaylist.setCurrentIndex(positionIndex);
					}
				}
				// The service's player state is copied whenever the service holds a list and the
				// method did not return early.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// Also reached when the service holds no list, in which case newPlaylist is installed
			// with its own selection.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
    
    /**
     * One Toast is created lazily and reused, so each message replaces the text of the same toast;
     * null or empty messages show nothing.
     */
    private void showToast(String message) {
    	if (message != null && message.length() > 0) {
	    	if (toast == null) {
	    		int toastDuration = Toast.LENGTH_SHORT;
	    		toast = Toast.makeText(this, "", toastDuration);
	    	}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
    	}
    }

    /**
     * Maps the three RingtoneManager types to their labels; any other value throws.
     */
    private String getRingtoneTypeName(int ringtoneType) {
		String typeName = "";
		switch (ringtoneType) {
    	case RingtoneManager.TYPE_RINGTONE:
    		typeName = getString(R.string.ringtone);
    		break;
    	case RingtoneManager.TYPE_NOTIFICATION:
    		typeName = getString(R.string.notification_sound);
    		break;
    	case RingtoneManager.TYPE_ALARM:
    		typeName = getString(R.string.alarm_sound);
    		break;
    	default:
    		//No such ringtone type
    		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}

	/**
	 * Looks the view up on first use and does nothing if the layout lacks it.
	 */
	private void setTotalTime(String text) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(text);
		}
	}

	/**
	 * Same lazy lookup as setTotalTime; stopTimeBlinking relies on this having filled
	 * timeCurrentView.
	 */
	final void setCurrentTime(String text) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(text);
		}
	}

	//Asks the playlist manager to expand the playlist from the embedded arrays
	final void expandPlaylist() {
		// Publishes a freshly built playlist through setCurrentPlaylist, then asks the manager to
		// fill it from the four arrays and save it to the JSON file. The reply arrives as
		// PLAYLIST_EXPANDED or ERROR, both of which hide the progress shown here.
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio115876_PlaylistManager.class);
		// Same name, source and owner as the list onCreate builds, with the modes taken from
		// preferences.
		Playlist newPlaylist = new PlaylistBuilder(this)
				.setName("Audio115876/playlist_567785_499528_115876")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (newPlaylist != null) {
			Audio115876_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115876_track_files);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115876_track_titles);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115876_track_descriptions);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115876_track_types);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115876_playlist.json");
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showExpandProgress();
		} else {
			// With no list built, the current playlist is put back into the list instead.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			restoreListState(getListView());
		}
	}

	final void setTrackTitle(String text) {
		// Recorded even when the view is missing, so saved state and the receivers' no-track
		// comparisons see the latest text.
		this.statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Reads the stored name, defaulting to OFF when none is stored; a stored name that no longer
	 * matches a constant makes valueOf throw. valueOf never returns null, so the fallback below
	 * runs only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Same pattern as getRepeatMode, keyed on PLAYLIST_MODE with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			mode = PlaylistMode.valueOf(settings.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	//Saves the list position and the playlist state
	private void savePlaybackState() {
		// Stores the first visible row and the pixel offset of its top for restoreListState.
		// Example: row 12 scrolled 30 pixels up stores index 12 and top -30.
		int index = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putInt("listIndex", index);
				ed.putInt("listTop", top);
				if (playlist != null) {
					// The player state is stored by enum name, and the current index alongside it.
					ed.putString("playerState", playlist.getPlayerState().name());
					ed.putInt("currentTrack", playlist.getCurrentIndex());
				}
				ed.commit();
			}
		}
	}

	//Whether the service is playing this activity's playlist
	final boolean isPlayingPlaylist() {
		// False before the service connects or before a playlist exists.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private boolean hasTelephony() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as telephony being present.
		return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	void stopTimeBlinking() {
		// Leaves the label visible whatever state the blinking was in when it stopped.
		if (progressTicker != null && timeCurrentView != null) {
			progressTicker.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the bar up if needed, then zeroes both the bar and the label.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	void startTimeBlinking() {
		if (progressTicker != null) {
			progressTicker.start();
		}
	}

	/**
	 * The icons follow the stored preferences, not the playlist's own modes.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, which finishes the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	// OnClickListener method
	
	@Override
    public void onClick(View view) {
    	if (view != null) {
	        int id = view.getId();
	        if (id == R.id.play) {
	        	//Use the currently-selected item, if any
	            if (audioService != null) {
		        	// Play hands this playlist to the service every time, so it replaces whatever
		        	// list the service held.
		        	audioService.setPlaylist(playlist);
		        	audioService.refresh();
	                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
	                // The playlist's current index is sent as it stands, or 0 without a playlist.
	                int positionIndex = playlist != null ? playlist.getCurrentIndex() : 0;
	    	    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", positionIndex);
	    	    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
	            	startService(intent);
	            }
	        } else if (id == R.id.pause) {
	        	if (audioService != null) {
	                Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	            	startService(intent);
	            }
	        } else if (id == R.id.stop) {
	        	if (audioService != null) {
	                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	            	startService(intent);
	            }
	        } else if (id == R.id.prev) {
	        	//Previous
	        	if (isPlayingPlaylist()) {
	                Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
	                startService(intent);
	            } else if (playlist != null) {
	        		playlist.previous();
		        	BaseAdapter adapter = (BaseAdapter)getListAdapter();
		        	if (adapter != null)
		        		adapter.notifyDataSetChanged();
	        	} else {
	        		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        	}
	        } else if (id == R.id.next) {
	        	//Next
	        	if (isPlayingPlaylist()) {
	                Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
	                startService(intent);
	            } else if (playlist != null) {
	        		playlist.next(AdvanceReason.MANUAL);
		        	BaseAdapter adapter = (BaseAdapter)getListAdapter();
		        	if (adapter != null)
		        		adapter.notifyDataSetChanged();
	        	} else {
	        		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	        	}
	        } else if (id == R.id.indicator_shuffle_box) {
	        	PlaylistMode mode = getPlaylistMode();
	        	// Toggles from the stored mode: SEQUENTIAL turns on shuffle, and any other mode
	        	// turns it off.
	        	if (mode == PlaylistMode.SEQUENTIAL)
	        		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
	        	else
	        		setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));	        		
	        } else if (id == R.id.indicator_repeat_box) {
	        	RepeatMode mode = getRepeatMode();
	        	// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each step.
	        	switch (mode) {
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

	
	// Context menu methods

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) { 
   	 	boolean handled = true;
    	// The item id is the list row that onCreateContextMenu stored; adding listOffset turns it
    	// back into a playlist index. Example: offset 0 and row 4 give item 4.
    	final int positionIndex = item.getItemId();
        // Items with id -1 go straight to the superclass.
        if (positionIndex != -1) { 
        	final int listPosition = listOffset + positionIndex;
    		switch (item.getGroupId()) {    		
    		case QUEUE_TO_CACHE:
    	    	if (playlist != null) {
    	    		//Queue the track
    	    		AudioItem itemToQueue = playlist.getItem(listPosition);
    	    		if (itemToQueue != null) {
    	    			// Only cacheable items that are not live streams are queued; whether
    	    			// through the bound service or the fallback intent, the same boolean is
    	    			// passed.
    	    			if (itemToQueue.isCacheable() && !itemToQueue.getType().isLiveStream()) {						
    						if (cacheService != null)
    							cacheService.downloadFile(itemToQueue.getUri(), false, true);
    						else {
     				    		//Start the service
     				            Context appContext = this.getApplicationContext();
     				    		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, appContext, AudioCacheService.class);
     				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", itemToQueue.getUri());
     				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
     				    		startService(intent);
 							}
    					}
    	    		}
    	    	}
    			break;
    		case QUEUE_TO_PLAYER:
    	    	if (playlist != null) {
    	    		//Queue the track
    	    		AudioItem itemToQueue = playlist.getItem(listPosition);
    	    		if (itemToQueue != null) {
    	    			if (itemToQueue.isCacheable() && !itemToQueue.getType().isLiveStream()) {						
    						if (cacheService != null)
    							cacheService.downloadFile(itemToQueue.getUri(), false, false);
    						else {
     				    		//Start the service
     				            Context appContext = this.getApplicationContext();
     				    		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, appContext, AudioCacheService.class);
     				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", itemToQueue.getUri());
     				    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
     				    		startService(intent);
 							}
    					}
    	    		}
    	    	}
    			break;
    		// Cancelling needs the bound cache service; there is no intent fallback.
    		case CANCEL_QUEUED:
    	        if (playlist != null && cacheService != null) {
    	    		//Cancel the queued item
    	        	AudioItem itemToCancel = playlist.getItem(listPosition);
    	    		if (itemToCancel != null)  {
	        			cacheService.cancelDownload(itemToCancel.getUri());
    	    		}
    	        }
    			break;
    		case DELETE_CACHED:
	        	if (playlist != null) {
		    		//Delete the cached file
	        		AudioItem itemToDelete = playlist.getItem(listPosition);
	        		if (itemToDelete != null) {
	        			// Deletes through the bound service when connected, otherwise by sending a
	        			// DELETE intent to AudioCacheService.
	        			if (cacheService != null)
	        				cacheService.deleteCached(itemToDelete.getUri());
	        			else {
	        				//Start the service
	        	            Context appContext = this.getApplicationContext();
	        	    		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, appContext, AudioCacheService.class);
	        	    		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", itemToDelete.getUri());
	        				startService(intent);
						}
					}
	        	}
			    break;
	    	case CONTEXT_MENU_RINGTONE:
	    		// Each ringtone-type entry checks its flag again before setRingtone runs.
	    		if (ringtoneEnabled)
	    			setRingtone(listPosition, RingtoneManager.TYPE_RINGTONE);
	    	    break;
    		case CONTEXT_MENU_NOTIFICATION:
	    		if (notificationEnabled)
	    			setRingtone(listPosition, RingtoneManager.TYPE_NOTIFICATION);
    			break;
    		case CONTEXT_MENU_ALARM:
	    		if (alarmEnabled)
	    			setRingtone(listPosition, RingtoneManager.TYPE_ALARM);
    	    	break;
    		case CONTEXT_MENU_SHARE:
    			if (shareContextEnabled) {
    				Intent shareIntent = null;
					if (playlist != null) {
						AudioItem selectedAudioItem = playlist.getItem(listPosition);
						if (selectedAudioItem != null) {
							String nowPlaying = buildNowPlayingText(selectedAudioItem);
							if (nowPlaying != null && nowPlaying.length() == 0) {
								nowPlaying = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();    								
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();    							
					}
    				if (shareIntent != null)
    					startActivity(shareIntent);
    			}
    	    	break;
    		case CONTEXT_MENU_INFO:
    	    	if (playlist != null) {
    	    		//Get track info
    	    		AudioItem selectedAudioItem = playlist.getItem(listPosition);
    	    		if (selectedAudioItem != null) {
    	    			selectedAudioItem.getType().isLiveStream();
    	    			// The item is stored before showDialog, because preparing the progress
    	    			// dialog reads it to start the fetch.
    	    			pendingTrackInfoItem = selectedAudioItem;
    	    			showDialog(AUDIO_TRACK_INFO_PROGRESS);
    	    		}
    	    	}
    	    	break;
    	    case CONTEXT_MENU_PLAY:
    	    	//Start playback of the selected track
	    		playTrack(listPosition);
	    		break;
	    	case CONTEXT_MENU_BUFFER:
	    		//Start playback of the selected track
	    		playTrack(listPosition);
	    		break;
    	    case CONTEXT_MENU_PAUSE:
    	    	//If this is the selected track, ask the service to pause it
    	    	if (audioService != null && playlist != null) {
    	    		// Pause is sent only when the service holds this list and the row is its
    	    		// current item; other rows do nothing.
    	    		if (playlist.isSamePlaylist(audioService.getPlaylist())) {
    		    		if (playlist.isCurrentIndex(listPosition)) {
    		    			audioService.refresh();
    		    			audioService.setAutoResume(false);
    		    			Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
    		    			startService(intent);
    		    		}
    	    		}
    	    	}
    	    	break;
    	    case CONTEXT_MENU_STOP:
    	    	//If this is the selected track, ask the service to stop it
    	    	if (audioService != null && playlist != null) {
    	    		if (playlist.isSamePlaylist(audioService.getPlaylist())) {
    		    		if (playlist.isCurrentIndex(listPosition)) {
    		    			audioService.refresh();
    		    			audioService.setAutoResume(false);
    		    			Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
    		    			startService(intent);
    		    		}
    	    		}
    	    	}
    	    	break;
    	    case CONTEXT_MENU_RESET:
    	    	//If this is the selected track, ask the service to reset it
    	    	if (audioService != null && playlist != null) {    	    		
    	    		boolean dataChanged = false;
    	    		// On the current row of the playing list the service seeks to 0 and the cached
    	    		// progress is zeroed; on any other row only the cached progress is zeroed,
    	    		// which needs the cache service. The rows are redrawn only when something
    	    		// changed.
    	    		if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(listPosition)) {
		    			//Stop the service
		    			audioService.refresh();
		    			audioService.setAutoResume(false);
		    			audioService.seekTo(0);
		    			if (cacheService != null)
		    				cacheService.setProgress(playlist.getUri(listPosition), 0);			    			
    					dataChanged = true;
    				} else if (cacheService != null) {
    	    	    	//Reset the position of the cached file
    	    		    cacheService.setProgress(playlist.getUri(listPosition), 0);
        				dataChanged = true;
    				}
    				if (dataChanged) {
		            	//Fire a list refresh event
    					BaseAdapter adapter = (BaseAdapter)getListAdapter();
			        	if (adapter != null)
			        		adapter.notifyDataSetChanged();
    				} 
    			}
    	    	break;
	    	default:
    	        handled = super.onContextItemSelected(item);
    		}
        } else {
	        handled = super.onContextItemSelected(item);
        }
        return handled; 
    }
	
	
	// Activity lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        boolean showTrackInfo = false;
        
        //Include the music control bar
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
    	if (stub != null) {
        	stub.setLayoutResource(R.layout.music_controls);
        	// -1 is View.NO_ID, so the inflated bar keeps the id from its own layout.
        	stub.setInflatedId(-1);
        	View inflated = stub.inflate();
        	if (inflated != null) {
	            TextView trackTitle = (TextView) inflated.findViewById(R.id.track_title);
	            if (trackTitle != null) {
	            	int trackTitleColor = 0;
	            	try {
	            		// A parse failure leaves the title's default colour.
	            		trackTitleColor = ColorParser.parseColor("#bebebe");
	            		trackTitle.setTextColor(trackTitleColor);
	            	} catch (IllegalArgumentException e) {
	            		
	            	}
	            }
        	} else {
        		stub.setVisibility(View.GONE);
        	}
    	}
              
        if (playButton == null) {
        	playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
        	playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
        	pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
        	pauseButton.setOnClickListener(this);
        }
        
        ImageButton btn = (ImageButton) findViewById(R.id.prev);
        if (btn != null)
        	btn.setOnClickListener(this);
        btn = (ImageButton) findViewById(R.id.next);
        if (btn != null)
        	btn.setOnClickListener(this);
        
        //Set up the list indicator events        	
        View box = findViewById(R.id.indicator_shuffle_box);
    	if (box != null)
    		box.setOnClickListener(this);
        box = findViewById(R.id.indicator_repeat_box);
    	if (box != null)
    		box.setOnClickListener(this);
    	// Read once per instance; -1 means not read yet.
    	if (themeId == -1)
    		themeId = ActionBarHelper.getThemeId(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setDisplayOptions(actionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "list"));
    		ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView list = getListView();
    	// Long presses on the list open the context menu built in onCreateContextMenu.
    	registerForContextMenu(list);

    	backgroundImage = (ImageView) findViewById(R.id.background_image);
    	if (backgroundImage != null)
			ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115876_background_image);

	    View dialogView = findViewById(R.id.background_frosting);
	    if (dialogView != null) {
    		dialogView.setBackgroundColor(0x7F333333);
	    }
    	    
        if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showTrackInfo = showingTrackInfo;
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String lastHtmlMessage = "got mLastBad7Html: " + lastHtml;
            
            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
        	// A restored pending item means a fetch was interrupted; here it only affects the
        	// saved list's maximum age below.
        	if (pendingTrackInfoItem != null) {
        		//A pending TrackInfo task means that we need to show the dialog
        		showTrackInfo = true;
        	}
        	
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
            	//Update the text view
            	setTrackTitle(statusText);
            }
            
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
    		        
        // Autoplay is off for every new instance.
        pendingAutoplay = false;
    	// While the manager is busy loading or expanding, no new request is made; its broadcast
    	// will still reach the receiver. After recreation the saved flags are kept, otherwise they
    	// are recomputed.
    	if (!Audio115876_PlaylistManager.isLoadingOrExpanding(this)) {
    		playlistExpandable = Playlist.isExpandable(this, R.array.Audio115876_track_types, R.array.Audio115876_track_files);
        	if (playlistExpandable) {
        		needRefreshAction = true;
            	//Load the saved playlist; accept any age while track info is being shown
                long maxAge = 0;
        		// A restored info dialog or pending info request uses a maximum age of 0;
        		// otherwise the saved list may be up to a day old.
        		if (showingTrackInfo || showTrackInfo)
        			maxAge = 0;
        		else
        			maxAge = 86400000; //millisecs in 24 hours
        		loadPlaylist(maxAge);
        	} else {                                                        			
        		//Create the playlist normally, from the embedded arrays
		    	playlist = new PlaylistBuilder(this)
					.setName("Audio115876/playlist_567785_499528_115876")
					.setTracks(this, R.array.Audio115876_track_files, R.array.Audio115876_track_titles, R.array.Audio115876_track_descriptions, R.array.Audio115876_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				//Restore the list state
				restoreListState(list);
        	} 
	    } else {
            if (savedInstanceState == null) {	
	    		playlistExpandable = Playlist.isExpandable(this, R.array.Audio115876_track_types, R.array.Audio115876_track_files);
				needRefreshAction = playlistExpandable;
	    	}
	    	if (Audio115876_PlaylistManager.isExpanding(this)) {
            	//Show the Refresh progress during playlist expansion
	    		showExpandProgress();				
	    	}
		}
    	                     
        //Use the music volume keys to control these sounds
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    	ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
    	
    	ScreenHelper.setup(this);
    	
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			// The rotation at creation is recorded once.
			displayRotation = display.getRotation();
		}
    }

   
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast assumes the menu comes from the registered list. Each entry stores
        // info.position as its item id and its action as its group id; entries are added only for
        // a valid playlist index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int positionIndex = info.position + listOffset;
        
        if (playlist != null && playlist.isValidIndex(positionIndex)) {
	    	AudioItem itemHere = playlist.getItem(positionIndex);
	    	if (itemHere != null) {
	        	menu.setHeaderTitle(itemHere.getTitle());
	        	menu.add(CONTEXT_MENU_INFO, info.position, 0, R.string.audio_context_menu_track_info);
	    	} else {
	        	menu.setHeaderTitle(R.string.audio_context_menu_title);	    		
	    	}
			// The ringtone entry needs telephony as well as its flag.
			if (ringtoneEnabled && hasTelephony())
				menu.add(CONTEXT_MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(CONTEXT_MENU_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
	    	if (alarmEnabled)
	    		menu.add(CONTEXT_MENU_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
	    	if (shareContextEnabled)
	    		menu.add(CONTEXT_MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);        	
	    	if (itemHere != null)
	    		addCacheItems(menu, info.position, positionIndex, itemHere);
        }
    }

    /**
     * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
     * acts on for this item.
     */
    private void addCacheItems(ContextMenu menu, int itemId, int positionIndex, AudioItem item) {
    	boolean cached = isCached(item.getUri());
    	// isPlayingPlaylist has already checked playlist for null before isCurrentIndex runs.
    	boolean current = isPlayingPlaylist() && playlist.isCurrentIndex(positionIndex);
    	CacheMenuItems.add(menu, itemId, item, cached, current, audioService, cacheService);
    }
    
    @Override
    protected Dialog onCreateDialog(int dialogId) {
    	// showDialog creates each id's dialog once and reuses it, so the content is filled in
    	// onPrepareDialog on each showing.
    	final Dialog dialog;
    	//Determine which dialog should be shown
        switch (dialogId) {
        case ABOUT_DIALOG: 
        	dialog = AboutDialogFactory.createDialog(this);
        	break;
    	case AUDIO_DIALOG_INFO:    	
        	LayoutInflater factory = LayoutInflater.from(this);
		 	final View textEntryView = factory.inflate(R.layout.audio_track_info, null);
		 	// Kept so onPrepareDialog and onSaveInstanceState can reach the dialog's rows.
		 	trackInfoView = textEntryView;
        	dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.track_info_dialog_title)
            .setView(textEntryView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	//User clicked OK so remove the dialog
       		        showingTrackInfo = false;
                    // OK and cancel both clear showingTrackInfo, so the next save stores the
                    // dialog as closed.
                    dialog.dismiss();
                }
            })
       		.setOnCancelListener(new DialogInterface.OnCancelListener() {
       		    public void onCancel(DialogInterface dialog) {
       		        //User cancelled the dialog
       		        showingTrackInfo = false;
       		        dialog.dismiss();
       		    }
       		})
            .create();
            break;
    	case AUDIO_TRACK_INFO_PROGRESS:
    		ProgressDialog progressDialog = new ProgressDialog(this);
    		dialog = progressDialog;
    		String message = getString(R.string.getting_track_info);
    		progressDialog.setMessage(message);
    		progressDialog.setIndeterminate(true);
    		// Cancelling the progress dialog goes through CancelTaskListener4.
    		progressDialog.setOnCancelListener(new CancelTaskListener4(this));
    		break;
		default:
			dialog = super.onCreateDialog(dialogId);
			break;
        }
        return dialog;
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	//The main menu
		MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(R.menu.audio_list_options_menu, menu);
    	
    	//Set up the ShareActionProvider
        if (shareMenuEnabled) {
	    	MenuItem item = menu.findItem(R.id.share);
	    	if (item != null) {
				// The share intent is computed once, when the menu is created.
				ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
		            Intent intent = createShareIntent();			            
		    		provider.setShareIntent(intent);
				}    	
	    	}
        } else {
        	//Remove the share menu item
        	menu.removeItem(R.id.share);
        }
 
		//Default settings options menu
		inflater.inflate(R.menu.default_options_menu, menu);
    	
    	//Refresh                           
    	if (needRefreshAction) { 
	    	// The refresh item is kept for showing and hiding progress, and a deferred progress
	    	// request is shown now.
	    	refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending)
			  showExpandProgress();
    	} else {
    		// With no refresh item, showExpandProgress can only set progressPending.
    		refreshMenuItem = null;
    		menu.removeItem(R.id.refresh);
    	}
    	
        return super.onCreateOptionsMenu(menu);
    }	
    
	@Override
	protected void onDestroy() 
	{	
		// The running info task is cancelled and references to the service and the background
		// drawables are dropped.
		ActivityLifecycleHelper.onDestroy(this);
		
		super.onDestroy();
		AudioService service = audioService;
		//Stop the track info task
		if (loadTask != null) {
			//Cancel the task
			loadTask.cancel(true);
			loadTask = null;
		}
		//Remove the pending info item
		pendingTrackInfoItem = null;
	    audioService = null;
	    if (backgroundImage != null) {
	    	backgroundImage.setImageDrawable(null);
	    	backgroundImage.setBackgroundDrawable(null);
	    	backgroundImage = null;
	    }
	}
	
	//Handles clicks on the playlist
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Rows are offset by listOffset like the context menu; negative results are ignored.
		final int positionIndex = listOffset + position;
		if (positionIndex >= 0) {
			playTrack(positionIndex);
		}
		super.onListItemClick(list, view, position, id);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
	    // Find which menu item was selected
	    int id = item.getItemId();
	    boolean handled = false;

	    if (id == R.id.stop) {
	        if (audioService != null) {
	            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	            startService(intent);
	        }
	        handled = true;
	    } else if (id == R.id.refresh) {
			// Refresh saves the list position first, since expanding replaces the list.
			savePlaybackState();
			expandPlaylist();
    		handled = true;
	    } else if (id == R.id.share) {
	    	Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
    		handled = true;
    	} else if (id == R.id.shuffle_mode_on) {
    		// The shuffle items leave handled false, so ActionBarHelper and the superclass also
    		// see them and decide the return value.
    		setPlaylistMode(PlaylistMode.SHUFFLE, null);
    	} else if (id == R.id.shuffle_mode_off) {
    		setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
    	} else if (id == R.id.repeat_mode_off) {
    		// The repeat items are applied and handled only when a playlist exists.
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.OFF, null);
    			handled = true;
    		}
    	} else if (id == R.id.repeat_mode_single) {
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.ONE_TRACK, null);
    			handled = true;
    		}
    	} else if (id == R.id.repeat_mode_all) {
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.ALL_TRACKS, null);
    			handled = true;
    		}
    	} else if (id == R.id.goto_current_track) {
    		if (playlist != null) {
    			AudioService service = audioService;
    		}
    		Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
    		handled = true;
	    }
	    // Short-circuits: the helper and the superclass are asked only for items not handled
	    // above.
	    if ((handled) || (ActionBarHelper.handleOptionsItem(this, item)) || (super.onOptionsItemSelected(item))) {
	        return true;
	    }
	    return false;
	}
	
	@Override
	protected void onPause() 
	{	
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Saved on every pause, so restoreListState can bring back the position later.
		savePlaybackState();
        retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
    	//Determine which dialog we're preparing
        if (id == AUDIO_DIALOG_INFO) {
        	//Set the track info in the dialog
        	if (showingTrackInfo && trackInfoView != null) {
		        //Title may be empty
            	TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
		        if (titleText != null) {
		        	if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
		        		titleText.setText(trackInfoTitle);
		        	} else {
		        		titleText.setText(getString(R.string.track_has_no_title));
		        	}
		        }
		        //Artist may be empty
            	View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
            	View artistLine = trackInfoView.findViewById(R.id.artist_line);
            	TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
		        // Heading, divider and text of each row are shown together when the text is
		        // non-empty and hidden together otherwise; the same holds for album, year,
		        // ShoutCast and description.
		        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
		        	if (artistHeading != null) {
		        		artistHeading.setVisibility(View.VISIBLE);
		        	}
		        	if (artistLine != null) {
		        		artistLine.setVisibility(View.VISIBLE);
		        	}
		        	if (artistText != null) {
		        		artistText.setText(trackInfoArtist);
		        		artistText.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	if (artistHeading != null) {
		        		artistHeading.setVisibility(View.GONE);
		        	}
		        	if (artistLine != null) {
		        		artistLine.setVisibility(View.GONE);
		        	}
		        	if (artistText != null) {
		        		artistText.setVisibility(View.GONE);
		        	}
		        }
		        //Album may be empty
            	View albumHeading = trackInfoView.findViewById(R.id.album_heading);
            	View albumLine = trackInfoView.findViewById(R.id.album_line);
            	TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
		        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
		        	if (albumHeading != null)
		        		albumHeading.setVisibility(View.VISIBLE);
		        	if (albumLine != null)
		        		albumLine.setVisibility(View.VISIBLE);
		        	if (albumText != null) {
		        		albumText.setText(trackInfoAlbum);
			        	albumText.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	if (albumHeading != null)
		        		albumHeading.setVisibility(View.GONE);
		        	if (albumLine != null)
		        		albumLine.setVisibility(View.GONE);
		        	if (albumText != null)
		        		albumText.setVisibility(View.GONE);
		        }
		        //Year may be empty
            	View yearHeading = trackInfoView.findViewById(R.id.year_heading);
            	View yearLine = trackInfoView.findViewById(R.id.year_line);
            	TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
		        if (trackInfoYear != null && trackInfoYear.length() > 0) {
		        	if (yearHeading != null)
		        		yearHeading.setVisibility(View.VISIBLE);
		        	if (yearLine != null)
		        		yearLine.setVisibility(View.VISIBLE);
		        	if (yearText != null) {
		        		yearText.setText(trackInfoYear);
				        yearText.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	if (yearHeading != null)
		        		yearHeading.setVisibility(View.GONE);
		        	if (yearLine != null)
		        		yearLine.setVisibility(View.GONE);
		        	if (yearText != null)
		        		yearText.setVisibility(View.GONE);
		        }
		        
		        //ShoutCast data may be empty
            	View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
            	View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
            	TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
		        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
		        	if (shoutcastHeading != null)
		        		shoutcastHeading.setVisibility(View.VISIBLE);
		        	if (shoutcastLine != null)
		        		shoutcastLine.setVisibility(View.VISIBLE);
		        	if (shoutcastText != null) {
		        		shoutcastText.setText(trackInfoShoutcast);
			        	shoutcastText.setVisibility(View.VISIBLE);
		        	}
		        } else {
		        	if (shoutcastHeading != null)
		        		shoutcastHeading.setVisibility(View.GONE);
		        	if (shoutcastLine != null)
		        		shoutcastLine.setVisibility(View.GONE);
		        	if (shoutcastText != null)
		        		shoutcastText.setVisibility(View.GONE);
		        }
		        
		        //Description may be empty
            	View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
            	View descriptionLine = trackInfoView.findViewById(R.id.description_line);
            	TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
		        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
		        	if (descriptionHeading != null)
		        		descriptionHeading.setVisibility(View.VISIBLE);
		        	if (descriptionLine != null)
		        		descriptionLine.setVisibility(View.VISIBLE);
		        	if (descriptionText != null) {
		        		descriptionText.setText(trackInfoDescription);
			        	descriptionText.setVisibility(View.VISIBLE);
			        	final ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
			        	if (scroller != null) {
			        		// The scroll is posted so it runs after the dialog has been laid out
			        		// and the scroll range is known.
			        		scroller.post(new Runnable() {
			        		    public void run() {
			        		    	scroller.scrollTo(0, trackInfoScrollY);
			        		    }
			        		});
			        	}
		        	}
		        } else {
		        	if (descriptionHeading != null)
		        		descriptionHeading.setVisibility(View.GONE);
		        	if (descriptionLine != null)
		        		descriptionLine.setVisibility(View.GONE);
		        	if (descriptionText != null)
		        		descriptionText.setVisibility(View.GONE);
		        }
        	}
    	} else if (id == AUDIO_TRACK_INFO_PROGRESS) {
    		//Start the task that fetches the track info
        	AudioItem item = pendingTrackInfoItem;
    		if (item != null) {
    			if (item.getType().isLiveStream()) {
    	    		//Get the stream info
    	    		if (isNewStatus(item.getUri())) {
	    	    		pendingTrackInfoItem = item;
	    	    		ItemLoadListenerA updateCallback = new ItemLoadListenerA(this, item);
	    	    		MetadataTask2 metadataTask = new MetadataTask2(updateCallback);
	    	        	loadTask = metadataTask;
	    	        	String[] param = new String[1];
	    	        	param[0] = item.getUri();
	    	        	metadataTask.execute(param);
    	    		} else {
    	    			postTrackInfo(item, TrackMetadata2.empty());
    	    		}
    			} else {
    				//Create a callback, then start the metadata fetch
    	    		pendingTrackInfoItem = item;
    				TrackInfoCallbackA infoCallback = new TrackInfoCallbackA(this, item);
    				if (item.isAsset()) {
    					//The file is an asset; read its metadata directly
    		    		MetadataTask fileMetadataTask = new MetadataTask(infoCallback);
    		    		loadTask = fileMetadataTask;
    					try {
							String fileName = item.getUri();
							String baseFolder = playlist != null ? playlist.getFolder() : null;
							// Example: folder "audio" and uri "a.mp3" open "audio/a.mp3"; a null
							// or empty folder uses the uri alone.
							if (baseFolder != null && !"".equals(baseFolder))
								fileName = baseFolder + "/" + fileName;
							AssetFileDescriptor afd = getAssets().openFd(fileName);
	    		        	AssetFileDescriptor[] param = new AssetFileDescriptor[1];
	    		        	param[0] = afd;
	    		        	fileMetadataTask.execute(param);
    					} catch (IOException e) {
    						// A failed open clears the request and posts TrackInfoRunnable4
    						// instead of running a task.
    						e.printStackTrace();
				    		loadTask = null;
				    		pendingTrackInfoItem = null;
    						if (handler != null) {
    							handler.post(new TrackInfoRunnable4(this, item));
    						}
    					}
		        	} else {
	    	    		StreamLoadTask streamMetadataTask = new StreamLoadTask(infoCallback);
	    	        	loadTask = streamMetadataTask;
	    	        	String[] param = new String[1];
	    	        	param[0] = item.getUri();
	    	        	streamMetadataTask.execute(param);
					}
    			}
    		} else {
    			//Unable to get info
    			if (handler != null) {
					// No pending item means there is nothing to fetch, so an error toast is
					// posted.
					handler.post(new InfoErrorToast(this));
    			}
    		}    		
    	}

	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		//Set the item states according to the current player state
		MenuItem playlistModeItem = menu.findItem(R.id.shuffle_mode);
		if (playlistModeItem != null) {
			SubMenu playlistModeMenu = playlistModeItem.getSubMenu();
			if (playlistModeMenu != null) {
				PlaylistMode mode = getPlaylistMode();
				// Any mode other than SEQUENTIAL checks the shuffle-on item.
				int newCheckedId = mode == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem newCheckedItem = playlistModeMenu.findItem(newCheckedId);
				if (newCheckedItem != null) {
					newCheckedItem.setChecked(true);
				}
			}
		}
		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null) {
			SubMenu repeatModeMenu = repeatModeItem.getSubMenu();
			if (repeatModeMenu != null) {
				RepeatMode mode = getRepeatMode();
				int newCheckedId = R.id.repeat_mode_off;
				switch (mode) {
				case OFF:
					newCheckedId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					newCheckedId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					newCheckedId = R.id.repeat_mode_all;
					break;
				default:
					newCheckedId = R.id.repeat_mode_off;
				}
				MenuItem newCheckedItem = repeatModeMenu.findItem(newCheckedId);
				if (newCheckedItem != null) {
					newCheckedItem.setChecked(true);
				}
			}
		}
    	return super.onPrepareOptionsMenu(menu);
    }

	@Override
	protected void onRestart() {
        super.onRestart();

        // Only expandable lists are refreshed: an expanded status expands again, a saved one
        // reloads a list up to a day old.
        if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Audio115876_PlaylistManager.getStatus(this);
	    	if (status == PlaylistStatus.EXPANDED) {
	    		expandPlaylist();
	    	} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000l);	    		
	    	}
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
        // Held until onResume, which applies it once.
        listState = savedInstanceState.getParcelable("listState");
	}

	@Override
    protected void onResume() {
        super.onResume();
        
		//Restore the list state
        if (listState != null) {
        	getListView().onRestoreInstanceState(listState);
        	// Cleared so the position is restored only once per restore.
        	listState = null;
        }
        
		ActivityLifecycleHelper.onResume(this);
    }
	
	@Override
    public Object onRetainNonConfigurationInstance() {
        //Flag that we're keeping the same config
        retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
    }
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved under listState, which onRestoreInstanceState reads back.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
        if (pendingTrackInfoItem != null) {
        	// Only a pending request is saved; its presence tells onCreate the info dialog is
        	// still wanted.
        	outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
        	View scrollView = trackInfoView.findViewById(R.id.scrollview);
        	if (scrollView != null) {
        		// The scroll is read from the view only while the dialog shows; otherwise no value
        		// is saved and onCreate reads 0.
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
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
    	ActivityLifecycleHelper.onStart(this);

    	ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
  				        
        //Bind to the media player
        playerType = PodcastPreferences.getPlayerType(this);
        // Binds the player once; bindRequested marks the request until onStop unbinds.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
        	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
        	bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        //Bind to the cache service; onStop unbinds while cacheBound is set
        if (!cacheBound) {
        	// Stores bindService's result, so a refused binding is tried again on the next start.
        	cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }
      	//Register for AudioService broadcasts
		if (audioReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");

			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio115876$AudioServiceReceiver(this);
			// Each receiver is created and registered only when its field is null, so each is
			// registered once between onStart and onStop.
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, intentFilter);
			}
		}
		
        if (ringtoneReceiver == null) {
        	IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
        	intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
        	
        	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	ringtoneReceiver = new Audio115876$SetRingtoneReceiver(this);
        	if (ringtoneReceiver != null) {
        		registerReceiver(ringtoneReceiver, intentFilter);
        	}
        }
        
        if (playlistManagerReceiver == null) {
        	IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_LOADED");
        	intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        	intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_SAVED");	
        	intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_EXPANDED");	
        	intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.ERROR");	
        	
        	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	playlistManagerReceiver = new Audio115876$PlaylistManagerReceiver(this);
        	if (playlistManagerReceiver != null) {
        		registerReceiver(playlistManagerReceiver, intentFilter);
        	}
        }
        
        //A cache state change runs the cache state task again
        if (cacheReceiver == null) {
        	IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
        	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	// The activity is assigned before registering, so the first broadcast already finds
        	// it.
        	cacheReceiver = new Audio115876$AudioCacheServiceReceiver();
        	cacheReceiver.activity = this;
        	registerReceiver(cacheReceiver, intentFilter);
        }
        
        // The seek bar is brought up to date on every start.
        refreshSeekBar();
	}

	@Override
	protected void onStop() 
	{	
		super.onStop();
		
		//Save the current playlist
		if (playlistExpandable && !Audio115876_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();
		
		if (cacheStateTask != null) {
			//Cancel the task
			cacheStateTask.cancel(true);
			// Cleared so the next updateCacheState has nothing to cancel.
			cacheStateTask = null;
		}

		// Unbinds even when the binding was only requested, then clears both flags so onStart
		// binds again.
		if (serviceBound || bindRequested) {
			unbindService(playerConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheBound) {
			unbindService(cacheConnection);
			cacheBound = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		
		// The cached views are dropped so they are looked up again after a restart.
		trackTitleView = null;
		seekBar = null;
		hideExpandProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	// Other view events
	
	//Create an Intent for sharing to a remote handler
	private Intent createShareIntent() {
        // With a prepared service the text is its now playing text, unless empty or no-track,
        // followed by the uri for links; otherwise the selected list item is used; an empty result
        // falls back to the app name. Example: no service and no selection share the app name.
        String nowPlaying = "";
        AudioService service = audioService;
        if (service != null && service.isPrepared()) {
        	//Playback is in progress
        	String passedName = service.getNowPlayingText();
        	if (passedName != null && passedName.length() > 0 && !passedName.equals(getString(R.string.no_track)))
        		nowPlaying = getString(R.string.listening_to, passedName);
        	AudioItem passedItem = service.getCurrentItem();
			if (passedItem != null && passedItem.isLink()) {
				if (nowPlaying.length() > 0)
					nowPlaying += " ";
				nowPlaying += passedItem.getUri();
			}
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
        	//Build the text from the current audio item
			AudioItem selectedAudioItem = playlist.getCurrentItem();
			nowPlaying = buildNowPlayingText(selectedAudioItem);
        }
        if (nowPlaying != null && nowPlaying.length() == 0) {
        	nowPlaying = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
        }
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
		return shareIntent;
	}
	
	//Show the indeterminate progress in the actionbar
	private void showExpandProgress() {
		// Without the refresh item the request is only remembered, and onCreateOptionsMenu shows
		// it later.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}
	
	//Hide the indeterminate progress
	final void hideExpandProgress() {
		// Also clears a deferred request, so a later menu creation shows no progress.
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);
		progressPending = false;
	}
	
	//Reset the seekbar to current state
    final void refreshSeekBar() {
    	// Looks the bar up on every call. It is enabled only while the service plays this list,
    	// takes the track duration as its maximum, and shows position -1 as 0 and "0:00".
    	seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
	        final boolean isPlayingList = audioService != null && isPlayingPlaylist();
			if (isPlayingList) {
	   			seekBar.setEnabled(true);
				final boolean isPlayingTrack = audioService.isPrepared();
				if (isPlayingTrack) {
			        int total = audioService.getDuration();
					seekBar.setMax(total);
					// The title is rewritten from the service only when the title view has been
					// dropped, as playTrack and onStop do.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
	        		}
			        int position = audioService.getPosition();
			        if (position != -1)
				        seekBar.setProgress(position);
			        else
			        	seekBar.setProgress(0);
			        if (position != -1)
			        	setCurrentTime(TimeFormatter.format(position));
			        else
			        	setCurrentTime("0:00");
			        total = audioService.getDuration();
			        if (total != -1)
			        	setTotalTime(TimeFormatter.format(total));
			        else
			        	setTotalTime("0:00");
			        //If the track is playing, update the display in a second
			        if (audioService.isPlaying()) {
				        // While playing, the progress runnable is scheduled one second ahead.
				        seekBar.postDelayed(progressRunnable, 1000);
			        }
				} else {
		    		seekBar.setProgress(0);
				}
    			// A new seek listener is attached on each refresh, replacing the previous one.
    			seekBar.setOnSeekBarChangeListener(new SeekListenerB(this));
    			updatePlayPauseButtons(audioService.isPlaying());
			} else {
				//Disable the seek bar
				seekBar.setEnabled(false);
			}
		}
	}
    
	/**
	 * Saves the current playlist to the JSON file
	 */
    final void savePlaylist() {
    	//Create the intent
    	Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.action.SAVE", null, this, Audio115876_PlaylistManager.class);
    	//Tell it the name of the file to save to
    	intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115876_playlist.json");
    	//Hand the playlist to the manager
    	Audio115876_PlaylistManager.setCurrentPlaylist(playlist);
    	//Start the service
    	startService(intent);
	}
}
