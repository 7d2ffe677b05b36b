/*
 * Shows a playlist built from this package's array resources in a list, plays it through a bound
 * AudioService and downloads tracks through a bound AudioCacheService. When the list is
 * expandable, onCreate asks Audio115874_PlaylistManager to load the saved JSON list; the playlist
 * manager receiver applies the result, or starts an expansion when nothing was loaded. Otherwise
 * the list is built directly. onStart binds both services and registers four receivers, and onStop
 * releases them and saves an expandable list. Repeat and shuffle modes live in shared preferences
 * and are pushed to both the activity's and the service's playlist.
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

public class Audio115874 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * One HomeUpChecker is shared by every instance; onCreate asks it whether the action bar shows
	 * home as up for "list".
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();

	/**
	 * Build the "listening to" text for an item of the playlist.
	 */
	private String buildNowPlayingText(AudioItem currentItem) {
		// The result is the title, then the non-empty album, year and artist fields in
		// parentheses, then the address for link items, all wrapped by the listening_to string.
		// For title "Song", album "A", no year and artist "B", it builds "Song (A, B)". An item
		// without a title falls back to its address, and a null item gives an empty name inside
		// listening_to.
		String artist = "";
		if (currentItem != null) {
			artist = currentItem.getTitle();
			if (artist != null && artist.length() > 0) {
				String album = currentItem.getAlbum();
				String year = currentItem.getYear();
				String shoutcast = currentItem.getArtist();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// The third field in the parentheses is read from getArtist; commas appear only
				// between fields that are present.
				boolean hasShoutcast = shoutcast != null && shoutcast.length() > 0;
				
				if (hasAlbum || hasYear || hasShoutcast) {
					artist += " (";
					if (hasAlbum) {
						artist += album;
						if (hasYear) {
							artist += ", " + year;
						}
						if (hasShoutcast) {
							artist += ", " + shoutcast;
						}
					} else if (hasYear) {
						artist += year;
						if (hasShoutcast) {
							artist += ", " + shoutcast;
						}
					} else {
						if (hasShoutcast) {
							artist += shoutcast;
						}
					}
					artist += ")";
				}
				// Link items get their address appended after a space, so "Song (A)" becomes "Song
				// (A) " followed by the URI.
				if (currentItem.isLink()) {
					// Append the address of the item.
					if (artist.length() > 0) {
						artist += " ";
					}
					artist += currentItem.getUri();
				}
			} else {
				String address = currentItem.getUri();
				if (address != null && address.length() > 0) {
					artist = currentItem.getUri();
				} else {
					artist = "";
				}
			}
		}
		return getString(R.string.listening_to, artist);	}
    /**
     * onStart creates and registers each receiver, and onStop unregisters it and sets it to null,
     * so null means it is not registered.
     */
    private Audio115874$AudioServiceReceiver audioServiceReceiver;
    private Audio115874$SetRingtoneReceiver ringtoneReceiver;
    private Audio115874$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio115874$AudioCacheServiceReceiver cacheServiceReceiver;
	
	private static boolean loggingEnabled = true;
    /**
     * The file name the manager gets with the LOAD, EXPAND and SAVE actions; PLAYLIST_ID below is
     * the playlist name given to both builders.
     */
    private static final String PLAYLIST_NAME = "Audio115874_playlist.json";
    private static final String PLAYLIST_ID = "Audio115874/playlist_567785_499528_115874";
    
	
	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog and onPrepareDialog.
	 */
	private final static int ABOUT_DIALOG = 0;

	private final static int TRACK_INFO_DIALOG = 2;

	private final static int TRACK_INFO_WAIT = 3;

	// Context menu group ids
	private final static int RINGTONE_GROUP_ID = 1;
	/**
	 * A context menu item's group selects its action in onContextItemSelected, and its item id
	 * carries the list row.
	 */
	private final static int NOTIFICATION_GROUP_ID = 2;
	private final static int ALARM_GROUP_ID = 3;
	private final static int SHARE_GROUP_ID = 4;
	private final static int TRACK_INFO_GROUP_ID = 6;
	private final static int DOWNLOAD_TRACK = 11;
	private final static int DOWNLOAD_TRACK_NO_PLAY = 12;
	private final static int CANCEL_DOWNLOAD = 13;
	private final static int PLAY_GROUP_ID = 14;
	private final static int RESUME_GROUP_ID = 15;
	private final static int PAUSE_TRACK = 16;
	private final static int STOP_TRACK = 17;
	private final static int CLEAR_TRACK_BOOKMARK = 18;
	private final static int DELETE_DOWNLOADED = 19;

    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it through ActionBarHelper.
     */
    int themeId = -1;
	
    
	/**
	 * Reset in onStart from PodcastPreferences.
	 */
	private PlayerType playerType = PlayerType.STREAM;

    private Toast statusToast = null;

	/**
	 * Retain the state of the list across configuration changes.
	 */
	private Parcelable listState;

    /**
     * Set to true in onRetainNonConfigurationInstance and back to false in onPause.
     */
    private boolean configChanging;

    boolean resumedFromBackground = false;

    private final Handler mainHandler = new Handler();

    /**
     * Rotation of the default display, recorded at the end of onCreate.
     */
    private int lastRotation = -1;

    /**
     * Keys of the instance state bundle; onSaveInstanceState writes them and onCreate or
     * onRestoreInstanceState reads them back.
     */
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String LAST_BAD7_HTML = "LastBad7Html";
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";

    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

    private static final String STATUS_TEXT = "StatusText";
    private static final String START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";

    private static final String LIST_STATE = "listState";

	private static final String AUDIO_PREFERENCES = "com.CYNEREN.ABDLHALIMHAFID.AudioActivity";


	/**
	 * Handle callbacks from the indeterminate progress indicator.
	 */
	ProgressAnimator progressIndicator = new ProgressAnimator(
			new ProgressBlinkRunnable(this));

	/**
	 * Periodic update of the seek bar while playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable6(this);

    /**
     * Written by updateSeekBar, resetSeekBar and the audio service receiver. onStop clears it so
     * the next lookup finds the view again.
     */
    SeekBar seekBar;
    
	/**
	 * Looked up lazily by setCurrentTimeText; stopTimeBlinking does nothing until it is set.
	 */
	TextView currentTimeView;

	/**
	 * Cached views.
	 */
	private TextView totalTimeView, trackTitleView;

	/**
	 * The view of the track info dialog.
	 */
	private View trackInfoView;

	/**
	 * The active play list.
	 */
	Playlist playlist;
	
	// Cached UI elements
	private ImageView backgroundImage;

	/**
	 * Found lazily by onCreate and updatePlayPauseButtons, which keeps exactly one of the two
	 * visible.
	 */
	private ImageButton playButton, pauseButton;


	/**
	 * References to the service.
	 */
	AudioService audioService;

	/**
	 * serviceBinding is set before bindService so that onStart does not bind a second time while a
	 * bind is pending; onStop clears both flags.
	 */
	boolean serviceConnected = false;

	private boolean serviceBinding = false;

	private ServiceConnection playerConnection = new PlayerServiceConnection6(this);

	/**
	 * Holds the return value of bindService, so a failed bind leaves it false and the next onStart
	 * tries again.
	 */
	boolean cacheBound;

	AudioCacheService cacheService;

	/**
	 * A request to start track 0 once a playlist and a service are both present. onCreate resets
	 * it, and refreshList or clearPendingAutoplay clears it.
	 */
	boolean pendingAutoplay;

	/**
	 * Indicates if there is indeterminate progress in effect in the action bar.
	 */
	private boolean progressRequested;

	/**
	 * Indicates if the action bar refresh option should be visible.
	 */
	private boolean needRefreshAction;

	/**
	 * The current status text displayed (if there is no track playing).
	 */
	String statusText;

	/**
	 * The refresh menu item in the action bar.
	 */
	private MenuItem refreshMenuItem;

	private ServiceConnection cacheConnection = new CacheServiceConnection12(this);

	/**
	 * At most one cache sync pass is kept; updateCacheState cancels the previous pass and onStop
	 * cancels the current one.
	 */
	private CacheSyncTask4 cacheStateTask;

	PlaylistExpandTask pendingTask;

	/**
	 * Saved across restarts. It gates the load in onCreate, the reload in onRestart and the save
	 * in onStop.
	 */
	private boolean playlistExpandable;

	/**
	 * Added to list rows to get playlist indexes in the context menu and list click handlers; at
	 * 0, row 3 is track 3.
	 */
	private int listOffset;

	/**
	 * Each of these flags gates both the context menu entry and its handler in
	 * onContextItemSelected.
	 */
	private boolean ringtoneEnabled = true;

	private boolean notificationEnabled = true;

	private boolean alarmEnabled = true;

	private boolean shareEnabled = true;

	/**
	 * When false, onCreateOptionsMenu removes the share item instead of setting up its provider.
	 */
	private boolean shareProviderEnabled = true;

	// Track info dialog state
	boolean showingTrackInfo;

	/**
	 * Marked volatile so that a write on one thread is seen on another. onPrepareDialog compares a
	 * live stream's address with it through hasChangedHtml, and the value is kept in the instance
	 * state.
	 */
	volatile String lastHtml;

	/**
	 * The item whose info is being loaded. It is saved in the instance state while a load runs,
	 * and onCreate treats a restored one as the track info dialog still showing when it picks the
	 * cache age.
	 */
	AudioItem pendingItem;

	/**
	 * The running load; onDestroy cancels it, and it is cleared once results are posted.
	 */
	LoadTask2 infoTask;

	/**
	 * Null or empty values in these fields hide the matching section of the track info dialog in
	 * onPrepareDialog.
	 */
	int trackInfoScrollY;

	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * Ask the ringtone service to set the given track as a ringtone,
	 * notification or alarm sound.
	 */
	private void requestSetSound(final int trackIndex, final int soundType) {
		// The checks run in order: external storage mounted, a playlist loaded, a valid index, a
		// track that is not a live stream, and, for ringtones only, isPhoneIdle. The first check
		// that fails shows a toast and nothing is sent.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem selectedItem;
				// An invalid index becomes a null item, which leads to the could-not-get-item
				// toast.
				if (playlist.isValidIndex(trackIndex)) {
					selectedItem = playlist.getItem(trackIndex);
				} else {
					selectedItem = null;
				}
				if (selectedItem != null) {
					if (selectedItem.getType().isLiveStream()) {
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)),
								Toast.LENGTH_LONG).show();
					} else if (!isPhoneIdle() && soundType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						// The service gets the item, the playlist's folder and the RingtoneManager
						// type as extras.
						final Intent serviceIntent = new Intent(this, SetRingtoneService.class);
						serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", selectedItem);
						serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", soundType);
						startService(serviceIntent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ask the playlist manager to load the saved playlist.
	 */
	private void loadPlaylist(final long maxAge) {
		// maxAge is in milliseconds: onCreate passes one day or 0, and onRestart passes one day.
		// The playlist manager receiver registered in onStart handles the LOADED and NOT_LOADED
		// broadcasts.
		final Intent serviceIntent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.LOAD", null, this,
				Audio115874_PlaylistManager.class);
		serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
		serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(serviceIntent);
	}

	/**
	 * Attach the playlist to the list view and restore the list position.
	 */
	void refreshList(final ListView view) {
		// A null view skips everything, including a pending autoplay, which then waits for a later
		// call.
		if (view != null) {
			// The first call creates the adapter; later calls hand it the current playlist so the
			// rows follow a replaced list.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio115874));
			} else {
				final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				// Row and pixel offset written by savePlaybackPosition; both default to 0, which
				// is the top of the list.
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// pendingAutoplay is cleared only when a playlist and a service are both present, so
			// without them the request waits for a later call.
			if (pendingAutoplay && playlist != null && audioService != null) {
				boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
				// && binds tighter than ||. An idle service always starts track 0, a stopped
				// service starts it only when it holds a different list, and a playing or paused
				// service is left alone.
				if (audioService.isIdle() || audioService.isStopped() && !isCurrent) {
					playTrack(0);
				}
				pendingAutoplay = false;
			}
		}
	}

	/**
	 * Store the track info shown by the track info dialog.
	 */
	void setTrackInfo(final AudioItem item, final TrackMetadata2 metadata) {
		// != compares references, so only the very object returned by TrackMetadata2.empty() takes
		// the else branch along with null.
		if (metadata != null && metadata != TrackMetadata2.empty()) {
			final String lineSeparator = System.getProperty("line.separator");
			// With a song title, the dialog title becomes the item title, a blank line, then the
			// song title.
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator
						+ metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Five lines: online or offline from a non-zero status, current and unique listeners,
			// peak listeners, maximum listeners, and bitrate.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Each call clears artist, album and year, so the dialog hides those sections for the
		// loaded item.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Hand the loaded track metadata over to the main thread.
	 */
	void postTrackMetadata(final AudioItem item, final TrackMetadata2 metadata) {
		// Clearing the task and the item first means onSaveInstanceState stops saving a pending
		// load once results exist.
		infoTask = null;
		pendingItem = null;
		if (mainHandler != null) {
			// TrackLoadedRunnable2 runs on the thread that created mainHandler, which is the main
			// thread, since the field is set when the activity is constructed.
			mainHandler.post(new TrackLoadedRunnable2(this, item, metadata));
		}
	}

	void updateShuffleIndicator(final PlaylistMode mode) {
		final ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			// Any mode other than SHUFFLE shows the off icon; a null mode throws
			// NullPointerException at the switch.
			switch (mode) {
			case SEQUENTIAL:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Apply the shuffle mode to the playlists, save it and optionally tell the
	 * user.
	 */
	private void setShuffleMode(final PlaylistMode mode, final String message) {
		// The activity's list is reshuffled each time SHUFFLE is applied, even when it was already
		// on.
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		} else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
			// The service's list is shuffled only when hasSameOrder says it differs from the
			// activity's list, or when the activity has no list. A list that already matches is
			// not shuffled a second time.
			if (mode == PlaylistMode.SHUFFLE
					&& (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true)) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIndicator(mode);
		final SharedPreferences preferences = getSharedPreferences(AUDIO_PREFERENCES, MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				// getPlaylistMode parses back the enum name stored here; commit writes it
				// synchronously.
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showStatusToast(message);
		}
	}

	void updateRepeatIndicator(final RepeatMode mode) {
		final ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			// A mode not listed falls back to the off icon.
			switch (mode) {
			case OFF:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				indicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Apply the repeat mode to the service and playlist, save it and optionally
	 * tell the user.
	 */
	private void setRepeatMode(final RepeatMode mode, final String message) {
		// The service takes the repeat mode directly, while the shuffle mode reaches it only
		// through its playlist.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		final SharedPreferences preferences = getSharedPreferences(AUDIO_PREFERENCES, MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showStatusToast(message);
		}
	}

	/**
	 * Show the pause button while this playlist is playing, otherwise the play
	 * button.
	 */
	void updatePlayPauseButtons(final boolean playing) {
		boolean showPause;
		// Pause is shown only while this activity's list is playing; playing any other list shows
		// play.
		if (playing && isPlayingPlaylist()) {
			showPause = true;
		} else {
			showPause = false;
		}
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @return true if the cache service holds a downloaded file for the
	 *         address.
	 */
	boolean isCached(final String uri) {
		// An empty or null address, or an unbound cache service, gives false; otherwise the file
		// at the service's path for the address must exist.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getItemPath(uri)).exists();
	}

	boolean hasChangedHtml(final String html) {
		// A null html never counts as changed; while lastHtml is null, any non-null html counts as
		// changed.
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Start playing the track at the given index.
	 */
	void playTrack(final int trackIndex) {
		// The index is set on the activity's list first, so the list shows the new current track
		// even when no service is bound.
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		if ((AudioItem) getListAdapter().getItem(trackIndex) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoResume(false);
			final Intent serviceIntent = new Intent(
					audioService.getPlayAction(), null, this, audioService.getClass());
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", trackIndex);
			startService(serviceIntent);
			// Clearing the cached title view makes updateSeekBar, which checks for null, set the
			// title from the service's now-playing text.
			trackTitleView = null;
			// When not connected, the same intent is used to bind, and the flag stops onStart from
			// binding again meanwhile.
			if (!serviceConnected) {
				serviceBinding = true;
				bindService(serviceIntent, playerConnection, BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * Hand a newly loaded playlist to the service, keeping the service's
	 * current track if it plays the same list.
	 */
	void syncServicePlaylist(final Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			final Playlist serviceList = audioService.getPlaylist();
			// When the service has no list, the new list is handed over as it is.
			if (serviceList != null) {
				Playlist.prepare();
				// playlist here is the field, which the playlist manager receiver sets to
				// newPlaylist before the call. An equal list skips the index search and only
				// copies the player state.
				if (!serviceList.isEqualTo((Object) playlist)) {
					// A service playing some other list keeps it, because the method returns
					// before setPlaylist.
					if (!serviceList.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's index is kept while it still points at the service's current
					// item. Otherwise the item is searched for in the new list, first as an item
					// and then by address, and -1 leaves the new list's index unchanged.
					int position = serviceList.getCurrentIndex();
					if (position == -1
							|| !AudioItem.isSame(serviceList.getItem(position),
									audioService.getCurrentItem())) {
						final AudioItem audioItem = audioService.getCurrentItem();
						if (audioItem != null) {
							position = newPlaylist.indexOf(audioItem);
							if (position == -1) {
								// Try to find the track by its address
								position = newPlaylist.indexOfUri(audioItem.getUri());
							}
						} else {
							position = -1;
						}
					}
					if (newPlaylist.isValidIndex(position)) {
						newPlaylist.setCurrentIndex(position);
					}
				}
				// The new list takes the service's player state, so the rows show the right
				// playing or paused state.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	private void showStatusToast(final String message) {
		if (message != null && message.length() > 0) {
			// One toast is created and reused, and its text is replaced for each message.
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	private String getSoundTypeName(final int soundType) {
		String name;
		switch (soundType) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			// Only the three RingtoneManager types have names; onContextItemSelected passes only
			// these to requestSetSound.
			throw new IllegalArgumentException("Invalid type: " + soundType);
		}
		return name;
	}

	private void setTotalTimeText(final String text) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(text);
		}
	}

	void resetSeekBar() {
		// Unlike updateSeekBar, this keeps a cached seek bar and looks it up only when none is
		// held.
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	final void setCurrentTimeText(final String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Ask the playlist manager to expand the playlist from the track
	 * resources.
	 */
	final void expandPlaylist() {
		final Intent serviceIntent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio115874_PlaylistManager.class);
		// The template carries the current modes and the owner class name. It becomes the
		// manager's current playlist before the EXPAND action starts, and the EXPANDED handler
		// reads the result back through getCurrentPlaylist.
		final Playlist template = new PlaylistBuilder(this).setName(PLAYLIST_ID)
				.setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (template != null) {
			Audio115874_PlaylistManager.setCurrentPlaylist(template);
			// The request carries the four array resource ids for files, titles, descriptions and
			// track types, the file name, and SAVE_AFTER_EXPANDING set to true.
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio115874_track_files);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio115874_track_titles);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio115874_track_descriptions);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio115874_track_types);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(serviceIntent);
			// The progress shows at once when the refresh item exists; otherwise it waits until
			// onCreateOptionsMenu creates the item.
			showRefreshProgress();
		} else {
			// A null template shows a toast and redraws whatever list is held.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	final void setTrackTitle(final String title) {
		// statusText mirrors the title: the receivers compare it with no_track, and
		// onSaveInstanceState saves it.
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		final SharedPreferences preferences = getSharedPreferences(AUDIO_PREFERENCES, MODE_PRIVATE);
		if (preferences != null) {
			// The stored name defaults to OFF, and an unknown stored name makes valueOf throw
			// IllegalArgumentException. The playlist and service fallbacks apply only when no
			// preferences object is returned.
			mode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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

	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		final SharedPreferences preferences = getSharedPreferences(AUDIO_PREFERENCES, MODE_PRIVATE);
		if (preferences != null) {
			// Same pattern as getRepeatMode, with SEQUENTIAL as the default name.
			mode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE",
					PlaylistMode.SEQUENTIAL.name()));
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

	/**
	 * Save the list position and the playback state of the playlist.
	 */
	private void savePlaybackPosition() {
		final int firstVisiblePosition = getListView().getFirstVisiblePosition();
		final View firstChild = getListView().getChildAt(0);
		// The first child's top is its offset in pixels. With row 5 first and scrolled 20 pixels
		// past its top, listIndex 5 and listTop -20 are saved, which setSelectionFromTop in
		// refreshList restores.
		final int top = firstChild == null ? 0 : firstChild.getTop();
		final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);
				if (playlist != null) {
					// The playlist's player state name and current index go into the same commit.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * @return true if the service is playing this activity's playlist.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	void stopTimeBlinking() {
		// Does nothing until currentTimeView is cached; after stopping, the current time is left
		// visible.
		if (progressIndicator != null && currentTimeView != null) {
			progressIndicator.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isPhoneIdle() {
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// True when there is no TelephonyManager or its phone type is not PHONE_TYPE_NONE; false
		// only for a device that reports no phone type.
		return telephonyManager == null
				|| telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Build the intent that shares what is playing.
	 */
	private Intent buildShareIntent() {
		// A prepared service supplies its now-playing text, skipping the no_track text, followed
		// by a link item's address. Without a prepared service, the activity's current item goes
		// through buildNowPlayingText. If the text is still empty, it becomes listening_to with
		// the app name.
		String text = "";
		if (audioService != null && audioService.isPrepared()) {
			final String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0
					&& !nowPlaying.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, nowPlaying);
			}
			final AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null && currentItem.isLink()) {
				if (text.length() > 0) {
					text += " ";
				}
				text += currentItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = buildNowPlayingText(playlist.getCurrentItem());
		}
		final String shareText = text.length() == 0
				? getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId)) : text;
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			// The action view replaces the refresh icon with the indeterminate progress layout and
			// clears the deferred request.
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressRequested = false;
		} else {
			// Start the progress once the menu item exists.
			progressRequested = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// This also drops a deferred request, so onCreateOptionsMenu will not start the progress
		// later.
		progressRequested = false;
	}

	/**
	 * Sync the seek bar and time views with the service.
	 */
	final void updateSeekBar() {
		// The seek bar is looked up on every call, because onStop drops the cached one.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			// The bar is enabled only while the service plays this list, and disabled otherwise.
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					// The maximum is the service's duration, so positions read here and from
					// POSITION_CHANGED broadcasts map straight onto the bar.
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					final int position = audioService.getPosition();
					// A position or duration of -1 from the service shows 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					final int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTimeText(TimeFormatter.format(duration));
					} else {
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying()) {
						// progressUpdater is posted to run one second from now, and only while the
						// service is playing.
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new SeekBarListener6 is attached on each call.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener6(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Ask the playlist manager to save the playlist.
	 */
	final void savePlaylist() {
		final Intent serviceIntent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.action.SAVE", null, this,
				Audio115874_PlaylistManager.class);
		serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLIST_NAME);
		// This list becomes the manager's current playlist just before the SAVE action starts.
		Audio115874_PlaylistManager.setCurrentPlaylist(playlist);
		startService(serviceIntent);
	}

	void startTimeBlinking() {
		if (progressIndicator != null) {
			progressIndicator.start();
		}
	}

	void updateModeIndicators() {
		// Both indicators are drawn from the modes in preferences, not from the playlist.
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Format a time in milliseconds for the time views.
	 */
	static String formatTime(final int time) {
		return TimeFormatter.format(time);
	}

	/**
	 * Tag of this activity's log messages.
	 */
	static String getLogTag() {
		return "Audio115874";
	}

	/**
	 * Auto-resume setting the connections hand to the audio service; always false.
	 */
	static boolean isAutoResumeEnabled() {
		return false;
	}

	/**
	 * Start the first track for a pending request once the service is bound.
	 */
	void playFirstTrack() {
		playTrack(0);
	}

	/**
	 * The pending request to start the first track is used only once.
	 */
	void clearPendingAutoplay() {
		pendingAutoplay = false;
	}

	/**
	 * Drop the pending request once the cache service is gone.
	 */
	void clearCacheHandle() {
		pendingTask = null;
	}

	/**
	 * Drop the finished or cancelled track info load.
	 */
	void clearTrackInfoTask() {
		infoTask = null;
	}

	/**
	 * Drop the item whose track info was requested.
	 */
	void clearTrackInfoItem() {
		pendingItem = null;
	}

	/**
	 * The track info dialog opens at the top of its text.
	 */
	void resetTrackInfoScroll() {
		trackInfoScrollY = 0;
	}

	/**
	 * Start a pass that brings the cache states of the playlist items in line with the audio
	 * service, replacing a pass still running.
	 */
	void updateCacheState() {
		// cancel(true) may interrupt the old pass. The new task gets its activity before execute,
		// and the cache receiver calls this on each status change.
		if (cacheStateTask != null) {
			cacheStateTask.cancel(true);
		}
		cacheStateTask = new CacheSyncTask4();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent resultData) {

		super.onActivityResult(requestCode, resultCode, resultData);

	}

	/**
	 * Handle the back key.
	 */
	@Override
	public void onBackPressed() {
		// The helper runs before the default back handling.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handle click events for the media control buttons.
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View aView) {
		if (aView != null) {
			final int id = aView.getId();
			// Play hands the activity's list to the service and starts it at the list's current
			// index. Unlike playTrack, it never binds, so it does nothing while unbound.
			if (id == R.id.play) {
				if (audioService != null) {
					// Play the current track of the playlist, or the first
					// track.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					final Intent serviceIntent = new Intent(
							audioService.getPlayAction(), null, this, audioService.getClass());
					int startIndex = playlist != null ? playlist.getCurrentIndex()
							: 0;
					serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
							startIndex);
					serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
							0);
					startService(serviceIntent);
				}
				return;
			}
			// Pause and stop send the service's own actions and do nothing while unbound.
			if (id == R.id.pause) {
				if (audioService != null) {
					final Intent serviceIntent = new Intent(
							audioService.getPauseAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				}
				return;
			}
			if (id == R.id.stop) {
				if (audioService != null) {
					final Intent serviceIntent = new Intent(
							audioService.getStopAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				}
				return;
			}
			if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					// The action can be handled by the service
					final Intent serviceIntent = new Intent(
							audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				} else if (playlist != null) {
					// The action applies to the current playlist, but is only
					// reflected in the UI.
					playlist.previous();
					final BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// There's nowhere to go.
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				return;
			}
			if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					// The action can be handled by the service
					final Intent serviceIntent = new Intent(
							audioService.getNextAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				} else if (playlist != null) {
					// The action applies to the current playlist, but is only
					// reflected in the UI.
					playlist.next(AdvanceReason.MANUAL);
					final BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// There's nowhere to go.
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				return;
			}
			// The remaining options are for indicators that change the
			// playlist settings.
			if (id == R.id.indicator_shuffle_box) {
				final PlaylistMode mode = getPlaylistMode();
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL, so the button
				// toggles between the two.
				if (mode == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
				return;
			}
			if (id == R.id.indicator_repeat_box) {
				final RepeatMode mode = getRepeatMode();
				// The button cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, showing a toast at
				// each step.
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					return;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					return;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					return;
				}
				return;
			}
		}
	}

	/**
	 * Handle events from the context menu.
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(final android.view.MenuItem item) {

		// Items without an id go to the default handling.
		final int itemId = item.getItemId();
		if (itemId == -1) {
			// Use the default processing
			return super.onContextItemSelected(item);
		}
		// Handle the menu item. Note that the item id is the list position.
		final int trackIndex = listOffset + itemId;

		// The group picks the action. The sound and share groups return true even when their flag
		// is off, so the event is consumed without effect.
		int groupId = item.getGroupId();
		switch (groupId) {
		case RINGTONE_GROUP_ID:
			if (ringtoneEnabled) {
				requestSetSound(trackIndex,
						RingtoneManager.TYPE_RINGTONE);
			}
			return true;
		case NOTIFICATION_GROUP_ID:
			if (notificationEnabled) {
				requestSetSound(trackIndex,
						RingtoneManager.TYPE_NOTIFICATION);
			}
			return true;
		case ALARM_GROUP_ID:
			if (alarmEnabled) {
				requestSetSound(trackIndex, RingtoneManager.TYPE_ALARM);
			}
			return true;
		// Play and resume both start the selected track through playTrack.
		case PLAY_GROUP_ID:
		case RESUME_GROUP_ID:
			playTrack(trackIndex);
			return true;
		case PAUSE_TRACK:
			if (audioService != null && playlist != null
					&& playlist.isSamePlaylist(audioService.getPlaylist())) {
				// Pause and stop act only when the selected row is the current track of the list
				// the service is playing.
				boolean isSelected = playlist.isCurrentIndex(trackIndex);
				if (isSelected) {
					audioService.refresh();
					audioService.setAutoResume(false);
					final Intent serviceIntent = new Intent(
							audioService.getPauseAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				}
			}
			return true;
		case STOP_TRACK:
			if (audioService != null && playlist != null
					&& playlist.isSamePlaylist(audioService.getPlaylist())) {
				boolean isSelected = playlist.isCurrentIndex(trackIndex);
				if (isSelected) {
					audioService.refresh();
					audioService.setAutoResume(false);
					final Intent serviceIntent = new Intent(
							audioService.getStopAction(), null, this, audioService.getClass());
					startService(serviceIntent);
				}
			}
			return true;
		case CLEAR_TRACK_BOOKMARK:
			if (audioService != null && playlist != null) {
				// The current track of the playing list is sought to 0 and its cached progress
				// reset. Any other track only has its cached progress reset, and only while the
				// cache service is bound. Either change redraws the rows.
				boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(trackIndex);
				boolean needUpdate = false;
				if (isCurrent) {
					audioService.refresh();
					audioService.setAutoResume(false);
					audioService.seekTo(0);
					if (cacheService != null) {
						cacheService.setProgress(playlist.getUri(trackIndex),
								0);
					}
					needUpdate = true;
				} else if (cacheService != null) {
					cacheService.setProgress(playlist.getUri(trackIndex),
							0);
					needUpdate = true;
				}
				if (needUpdate) {
					final BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			return true;
		case TRACK_INFO_GROUP_ID:
			if (playlist != null) {
				AudioItem selectedItem = playlist.getItem(trackIndex);
				if (selectedItem != null) {
					selectedItem.getType().isLiveStream();
					// The item is kept in pendingItem and the wait dialog shown; onPrepareDialog
					// for TRACK_INFO_WAIT then starts the load.
					pendingItem = selectedItem;
					showDialog(TRACK_INFO_WAIT);
				}
			}
			return true;
		case DOWNLOAD_TRACK:
			if (playlist != null) {
				AudioItem selectedItem = playlist.getItem(trackIndex);
				// A download needs a cacheable item that is not a live stream. A bound cache
				// service is called directly; otherwise the DOWNLOAD action is started with the
				// address and AUTOPLAY true.
				if (selectedItem != null && selectedItem.isCacheable()
						&& !selectedItem.getType().isLiveStream()) {
					if (cacheService != null) {
						cacheService.downloadFile(selectedItem.getUri(),
								false, true);
					} else {
						// Launch the service as a separate Intent if there is
						// not a binding.
						Intent wrapperIntent = new Intent(
								"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
								null,
								getApplicationContext(),
								AudioCacheService.class);
						wrapperIntent
								.putExtra(
										"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
										selectedItem
												.getUri());
						wrapperIntent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
						startService(wrapperIntent);
					}
				}
			}
			return true;
		case DOWNLOAD_TRACK_NO_PLAY:
			if (playlist != null) {
				AudioItem selectedItem = playlist.getItem(trackIndex);
				// Same as DOWNLOAD_TRACK, except that the direct call's last argument and the
				// AUTOPLAY extra are false.
				if (selectedItem != null && selectedItem.isCacheable()
						&& !selectedItem.getType().isLiveStream()) {
					if (cacheService != null) {
						cacheService.downloadFile(selectedItem.getUri(),
								false, false);
					} else {
						// Launch the service as a separate Intent if there is
						// not a binding.
						Intent wrapperIntent = new Intent(
								"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
								null,
								getApplicationContext(),
								AudioCacheService.class);
						wrapperIntent
								.putExtra(
										"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
										selectedItem
												.getUri());
						wrapperIntent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
						startService(wrapperIntent);
					}
				}
			}
			return true;
		case CANCEL_DOWNLOAD:
			// Cancelling needs the bound cache service and has no intent fallback.
			if (playlist != null && cacheService != null) {
				AudioItem selectedItem = playlist.getItem(trackIndex);
				if (selectedItem != null) {
					cacheService.cancelDownload(selectedItem
							.getUri());
				}
			}
			return true;
		case DELETE_DOWNLOADED:
			if (playlist != null) {
				AudioItem selectedItem = playlist.getItem(trackIndex);
				if (selectedItem != null) {
					// Deleting falls back to the DELETE action when the cache service is unbound.
					if (cacheService != null) {
						cacheService.deleteCached(selectedItem
								.getUri());
					} else {
						// Launch the service as a separate Intent if there is
						// not a binding.
						Intent wrapperIntent = new Intent(
								"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
								null,
								getApplicationContext(),
								AudioCacheService.class);
						wrapperIntent
								.putExtra(
										"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
										selectedItem
												.getUri());
						startService(wrapperIntent);
					}
				}
			}
			return true;
		case SHARE_GROUP_ID:
			if (shareEnabled) {
				Intent shareIntent = null;
				if (playlist != null) {
					AudioItem selectedItem = playlist
							.getItem(trackIndex);
					if (selectedItem != null) {
						// The share text for the selected row comes from buildNowPlayingText.
						String artist = buildNowPlayingText(selectedItem);
						if (artist.length() == 0) {
							// Ignoring the track data, share the app
							// info
							artist = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
						}
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_TEXT,
								artist);
					} else {
						Toast.makeText(this,
								R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Prepare a playlist for the activity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.audio_list);
		
		// Inflate the media controls
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        // The controls come from a stub. After inflation the title text gets a fixed color, and a
        // parse failure keeps the layout's color.
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            controlsStub.setInflatedId(View.NO_ID);
            View inflatedView = controlsStub.inflate();
            if (inflatedView == null) {
                // The inflation failed, so make the controls invisible.
                controlsStub.setVisibility(View.GONE);
            } else {
                // See if the track title is in the inflated view.
                TextView trackTitleText = (TextView) inflatedView
                        .findViewById(R.id.track_title);
                if (trackTitleText != null) {
                    try {
                        int rgb = ColorParser.parseColor("#bebebe"); 
                        trackTitleText.setTextColor(rgb);
                    } catch (IllegalArgumentException e) {
                        // Stick with the formatting from the layout file.
                    }
                }
            }
            
        }
        
        // Cache references to the UI.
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

        View button;
        button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.indicator_shuffle_box);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = findViewById(R.id.indicator_repeat_box);
        if (button != null) {
            button.setOnClickListener(this);
        }

		// Retrieve the theme if set, otherwise, resolve to the default theme
		// and cache the value for future reference.
		if (themeId == -1) {
			// themeId stays resolved for the life of the instance.
			themeId = ActionBarHelper.getThemeId((Context) this);
		}
		// See if we should show Home as up.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setDisplayOptions(actionBar, false, homeUpChecker
                            .shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
		
        // Set the list view context menu.
        ListView view = getListView();
        // Long presses on the list rows open the menu built in onCreateContextMenu.
        registerForContextMenu(view);

        // Load the background image.
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader2.loadImage(backgroundImage,
                    getResources(), R.drawable.audio115874_background_image);
        }
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7F333333);
        }

		boolean restoredShowingTrackInfo;
		
		// See if there is previous state to restore.
		if (aSavedInstanceState != null) {
			// Check for a description dialog
			boolean wasShowingTrackInfo = showingTrackInfo = aSavedInstanceState
					.getBoolean(SHOWING_TRACK_INFO);
			// The restored fields feed the track info dialog, the title, and the refresh item
			// flags.
			lastHtml = aSavedInstanceState.getString(LAST_BAD7_HTML);
			
			String buggedMsg = "got mLastBad7Html: "+ lastHtml;

			// The track info may still have been loading
			pendingItem = (AudioItem) aSavedInstanceState.getParcelable(GETTING_TRACK_INFO);
			// A restored pending item means a load was interrupted, which counts as the dialog
			// showing when the cache age is chosen below.
			restoredShowingTrackInfo = pendingItem != null ? true : wasShowingTrackInfo;
			trackInfoTitle = aSavedInstanceState.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = aSavedInstanceState.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = aSavedInstanceState.getString(TRACK_INFO_ARTIST);
			trackInfoYear = aSavedInstanceState.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = aSavedInstanceState
					.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = aSavedInstanceState
					.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = aSavedInstanceState.getInt(
					TRACK_INFO_SCROLL_Y, 0);
			statusText = aSavedInstanceState.getString(STATUS_TEXT);
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressRequested = aSavedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY);
			needRefreshAction = aSavedInstanceState.getBoolean(NEED_REFRESH_ACTION);
			playlistExpandable = aSavedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
		} else {
			restoredShowingTrackInfo = false;
		}
		

		// Any autoplay request from an earlier instance is dropped.
		pendingAutoplay = false;
		
		// When the manager is idle, an expandable list is loaded from its saved file and applied
		// later by the receiver. Otherwise the list is built from the resources now and shown at
		// once.
		if (!Audio115874_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio115874_track_types,
					R.array.Audio115874_track_files);
			if (playlistExpandable) {
				// Ask the playlist manager to load the existing list; it
				// posts a result when done.
				needRefreshAction = true;
				// 1000 * 60 * 60 * 24 = 86,400,000 ms, which is one day. When a track info dialog
				// is showing or was restored, 0 is passed instead.
				long maxAge = !showingTrackInfo && !restoredShowingTrackInfo ? 1000 * 60 * 60 * 24
						: 0; // maximum cache time: one day
				loadPlaylist(maxAge);
			} else {
				// Create the playlist from the track resources and load the
				// list view.
				playlist = new PlaylistBuilder(this)
						.setName(PLAYLIST_ID)
						.setTracks(
								this, R.array.Audio115874_track_files, R.array.Audio115874_track_titles,
								R.array.Audio115874_track_descriptions,
								R.array.Audio115874_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode()).setRepeatMode(
								getRepeatMode()).setOwner(getClass().getName())
						.build();
				refreshList(view);
			} // Playlist valid
		} else {
			// While the manager is busy, a fresh start computes expandability and a restart keeps
			// the restored flags. A running expansion shows the refresh progress.
			if (aSavedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio115874_track_types,
						R.array.Audio115874_track_files);
			}
			if (Audio115874_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		} // Playlist in process of loading or expanding

		// The volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.setup(this);

		// Save the current orientation
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// The rotation is kept only when a default display is returned.
		Display divceDisplay = wm.getDefaultDisplay();
		if (divceDisplay != null) {
			lastRotation = divceDisplay.getRotation();
		}
	}

	/**
	 * Populate the context menu's items.
	 * 
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 *      android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The cast assumes the menu comes from the list registered in onCreate. Item ids hold the
		// adapter row, not trackIndex, and onContextItemSelected adds listOffset back.
		int trackIndex = adapterInfo.position + listOffset;
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			AudioItem selectedItem = playlist.getItem(trackIndex);
			if (selectedItem != null) {
				menu.setHeaderTitle(selectedItem.getTitle());
				menu.add(TRACK_INFO_GROUP_ID,
						adapterInfo.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				// A null item still gets the sound and share entries under a generic header, but
				// no track info or cache entries.
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled) {
				// The ringtone entry appears only when isPhoneIdle is true, the same test
				// requestSetSound makes for ringtones.
				if (isPhoneIdle()) {
					menu.add(RINGTONE_GROUP_ID,
							adapterInfo.position, 0,
							R.string.audio_context_menu_ringtone);
				}
			}
			if (notificationEnabled) {
				menu.add(NOTIFICATION_GROUP_ID,
						adapterInfo.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(ALARM_GROUP_ID,
						adapterInfo.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(SHARE_GROUP_ID, adapterInfo.position,
						0, R.string.audio_context_menu_share);
			}
			if (selectedItem != null) {
				addCacheItems(menu, adapterInfo.position, trackIndex, selectedItem);
			}
		}
	}

	/**
	 * Add the download, playback and cache entries (groups 11 to 19) under the same checks that
	 * onContextItemSelected makes for them.
	 */
	private void addCacheItems(final ContextMenu menu, final int id, final int trackIndex,
			final AudioItem selectedItem) {
		final boolean cached = isCached(selectedItem.getUri());
		// playlist can be dereferenced here because isPlayingPlaylist is true only with a non-null
		// playlist.
		final boolean current = audioService != null && isPlayingPlaylist()
				&& playlist.isCurrentIndex(trackIndex);
		CacheMenuItems.add(menu, id, selectedItem, cached, current, audioService, cacheService);
	}

	/**
	 * Generate the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(final int aDialog) {
		
		Dialog dialog;
		switch (aDialog) {
		case ABOUT_DIALOG:
			dialog = AboutDialogFactory.createDialog(this);
			break;
		case TRACK_INFO_DIALOG:
			// The inflated view is kept in trackInfoView, which onPrepareDialog fills and from
			// which onSaveInstanceState reads the scroll position.
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(
							android.R.string.ok,
							new DismissClickListenerAlt(this))
					.setOnCancelListener(
							new DismissCancelListenerAlt(this))
					.create();
			break;
		case TRACK_INFO_WAIT:
			// Cancelling the wait dialog goes to CancelLoadListenerAlt.
			final ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog
					.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog
					.setOnCancelListener(new CancelLoadListenerAlt(this));
			break;
		default:
			dialog = super.onCreateDialog(aDialog);
			break;
		}

		return dialog;
	}

	/**
	 * Create the list view options menu.
	 * 
	 * @see com.actionbarsherlock.app.SherlockListActivity#onCreateOptionsMenu(
	 *      com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		// Set up the Share menu
		if (shareProviderEnabled) {
			MenuItem shareMenu = menu.findItem(R.id.share);
			if (shareMenu != null) {
		
				// The provider gets a share intent built now, so its text reflects what is playing
				// when the menu is created.
				ShareActionProvider shareProvider = (ShareActionProvider) shareMenu
						.getActionProvider();
				if (shareProvider != null) {
					shareProvider
							.setShareHistoryFileName("share_history.xml");
					Intent sendIntent = buildShareIntent();
					shareProvider.setShareIntent(sendIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		// Set up the remaining default menu items
		inflater.inflate(R.menu.default_options_menu, menu);

		// See if the refresh option should be visible.
		if (needRefreshAction) {
			// The refresh item is kept only when needed, and a deferred progress request starts as
			// soon as the item exists.
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressRequested) {
				showRefreshProgress();
			}
		} else {
			// The menu item isn't needed
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Reset activity state to be eligible for garbage collection.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		final AudioService oldAudioService = audioService;
		// Stop any load operations
		if (infoTask != null) {
			// A running track info load is cancelled, the service reference dropped, and the
			// background image's drawables released.
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		// Remove any references to the service
		audioService = null;
		// Dispose of the background image
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		final int trackIndex = listOffset + position;
		// Rows that map to a negative index are ignored; any other row starts its track.
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Process action bar and options menu item clicks.
	 * 
	 * @see com.actionbarsherlock.app.SherlockListActivity#onOptionsItemSelected(
	 *      com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				final Intent serviceIntent = new Intent(
						audioService.getStopAction(), null, this, audioService.getClass());
				startService(serviceIntent);
			}
			handled = true;
			break;
		case R.id.refresh:
			// Save the list position and expand the playlist again.
			savePlaybackPosition();
			// The list position was saved just before, so refreshList can restore it once the
			// expanded list arrives.
			expandPlaylist();
			handled = true;
			break;
		case R.id.share: {
			// Share what is playing.
			final Intent sendIntent = buildShareIntent();
			startActivity(sendIntent);
			handled = true;
			break;
		}
		// The shuffle items leave handled false, so ActionBarHelper and super still see them.
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// The repeat items count as handled only when a list exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				final AudioService currentService = audioService;
			}
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		// Short-circuit: the helper and super run only for items not handled above.
		return handled || ActionBarHelper.handleOptionsItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Save the list position and the playback state
		savePlaybackPosition();
		// A configuration change flagged by onRetainNonConfigurationInstance is cleared here.
		configChanging = false;
	}

	/**
	 * Fill the track info dialog, or start loading the track info.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DIALOG) {
			// The dialog is filled only when showingTrackInfo is set and the view exists.
			if (showingTrackInfo && trackInfoView != null) {
				TextView tt = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (tt != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						tt.setText(trackInfoTitle);
					} else {
						tt.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView ta = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				// Each section (artist, album, year, shoutcast, description) has a heading, a line
				// and a text view, which are hidden together when its field is null or empty.
				if (trackInfoArtist == null || trackInfoArtist.length() == 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (ta != null) {
						ta.setVisibility(View.GONE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (ta != null) {
						ta.setText(trackInfoArtist);
						ta.setVisibility(View.VISIBLE);
					}
				}

				View albumHeading = trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView tb = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				if (trackInfoAlbum == null || trackInfoAlbum.length() == 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}

					if (tb != null) {
						tb.setVisibility(View.GONE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (tb != null) {
						tb.setText(trackInfoAlbum);
						tb.setVisibility(View.VISIBLE);
					}
				}

				View yearHeading = trackInfoView
						.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView ty = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				if (trackInfoYear == null || trackInfoYear.length() == 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (ty != null) {

						ty.setVisibility(View.GONE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (ty != null) {
						ty.setText(trackInfoYear);
						ty.setVisibility(View.VISIBLE);
					}
				}

				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView ts = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast == null
						|| trackInfoShoutcast.length() == 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (ts != null) {
						ts.setVisibility(View.GONE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (ts != null) {
						ts.setText(trackInfoShoutcast);
						ts.setVisibility(View.VISIBLE);
					}
				}

				View descriptionHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
						.findViewById(R.id.description_line);
				TextView tz = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription == null
						|| trackInfoDescription.length() == 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (tz != null) {
						tz.setVisibility(View.GONE);
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (tz != null) {
						tz.setText(trackInfoDescription);
						tz.setVisibility(View.VISIBLE);
						ScrollView scroller = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scroller != null) {
							scroller.post(new ScrollToEndRunnableAlt(this, scroller));
						}
					}
				}
			}
		} else if (id == TRACK_INFO_WAIT) {
			// Start an async task to get the track information in the
			// background
			AudioItem aItem = pendingItem;
			// A live stream whose address equals lastHtml gets empty metadata posted at once,
			// without a load.
			if (aItem != null) {
				if (aItem.getType().isLiveStream()) {
					String currentHtml = aItem.getUri();
					boolean hasChanged = hasChangedHtml(currentHtml);
					if (!hasChanged) {
						TrackMetadata2 oldMetadata = TrackMetadata2.empty();
				        postTrackMetadata(aItem, oldMetadata);
				        return;
					}
					// Load the stream metadata.
					pendingItem = aItem;
					TrackLoadCallbackAlt callback = new TrackLoadCallbackAlt(
							this, aItem);
					// Otherwise MetadataTask2 loads from the stream's address, and the callback
					// receives the item.
					MetadataTask2 task = new MetadataTask2(
							callback);
					infoTask = task;
					task.execute(currentHtml);
				} else {
					pendingItem = aItem;
					TrackInfoCallbackAlt3 callback = new TrackInfoCallbackAlt3(
							this, aItem);
					// Assets are opened through the asset manager, prefixed by the playlist's
					// folder when one is set: folder "audio" and address "a.mp3" open
					// "audio/a.mp3".
					if (aItem.isAsset()) {
						// Read the metadata from the asset file.
						MetadataTask task = new MetadataTask(callback);
						infoTask = task;
						try {
							String aURL = aItem.getUri();
							String aFolder = playlist != null ? playlist.getFolder() : null;
							if (aFolder != null && !"".equals(aFolder)) {
								aURL = aFolder + "/" + aURL;
							}
							AssetFileDescriptor assetFd = getAssets()
									.openFd(aURL);
							task.execute(assetFd);
						} catch (IOException e) {
							// An asset that cannot be opened clears the load state and posts
							// TrackInfoRunnableAlt for the item.
							e.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if (mainHandler != null) {
								mainHandler.post(new TrackInfoRunnableAlt(
										this, aItem));
							}
						}
					} else {
						// Other tracks are read by StreamLoadTask from their address.
						StreamLoadTask task = new StreamLoadTask(callback);
						infoTask = task;
						task.execute(aItem.getUri());
					}
				}
			} else {
				// With no pending item, the error runnable is posted.
				if (mainHandler != null) {
					mainHandler.post(new TrackInfoErrorRunnableAlt(this));
				}
			}

		}
	}

	/**
	 * Make sure the current state is actually displayed at the time the bar is
	 * about to be shown.
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			final SubMenu shuffleMenu = shuffleItem.getSubMenu();
			if (shuffleMenu != null) {
				final PlaylistMode shuffleMode = getPlaylistMode();
				// The checked submenu items follow the modes in preferences each time the menu is
				// shown.
				final int itemId = shuffleMode == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				final MenuItem selectedItem = shuffleMenu.findItem(itemId);
				if (selectedItem != null) {
					selectedItem.setChecked(true);
				}
			}
		}
		final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			final SubMenu repeatMenu = repeatItem.getSubMenu();
			if (repeatMenu != null) {
				final RepeatMode repeatMode = getRepeatMode();
				int itemId;
				switch (repeatMode) {
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;
				case OFF:
				default:
					itemId = R.id.repeat_mode_off;
					break;
				}
				final MenuItem selectedItem = repeatMenu.findItem(itemId);
				if (selectedItem != null) {
					selectedItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Pick up a playlist that was expanded or saved while the activity was
	 * stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable lists are checked on restart.
		if (playlistExpandable) {

			ActivityLifecycleHelper.onRestart();

			PlaylistStatus playlistStatus = Audio115874_PlaylistManager
					.getStatus(this);
			// An EXPANDED status runs a new expansion, and SAVED reloads the file with a one-day
			// age; other statuses do nothing.
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {

				// The playlist was saved, so load it; maximum cache time: one
				// day.
				loadPlaylist(1000L * 60 * 60 * 24);
			}
		} // Playlist expansion possible
	}

	/**
	 * Handle a saved state after the activity is restarted.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle aSavedInstanceState) {
		// listState is applied in onResume and then cleared, so it is restored only once.
		super.onRestoreInstanceState(aSavedInstanceState);
		// Load the saved list state
		listState = aSavedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restore the previous list state
		if (listState != null) {
			// Cleared after use so that a later resume does not jump back to the old position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	/**
	 * Remember when the activity is going to be restarted.
	 * 
	 * @return Object
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change; onPause clears the flag.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Save state to avoid needing to restart the view.
	 * 
	 * @param aSavedInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle aSavedInstanceState) {
		super.onSaveInstanceState(aSavedInstanceState);
		// Save the list state
		listState = getListView().onSaveInstanceState();
		aSavedInstanceState.putParcelable(LIST_STATE, listState);
		// Only a running load saves pendingItem; otherwise onCreate reads the key as null.
		if (pendingItem != null) {
			aSavedInstanceState.putParcelable(GETTING_TRACK_INFO,
					pendingItem);
		}
		aSavedInstanceState.putString(LAST_BAD7_HTML, lastHtml);
		aSavedInstanceState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
		
		// The scroll position is saved only while the dialog is showing; otherwise onCreate reads
		// the default 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				aSavedInstanceState.putInt(TRACK_INFO_SCROLL_Y,
						trackInfoScrollY);
			}
		}

		aSavedInstanceState.putString(TRACK_INFO_TITLE, trackInfoTitle);

		aSavedInstanceState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);

		aSavedInstanceState.putString(TRACK_INFO_ARTIST, trackInfoArtist);

		aSavedInstanceState.putString(TRACK_INFO_YEAR, trackInfoYear);

		aSavedInstanceState.putString(TRACK_INFO_SHOUTCAST,
				trackInfoShoutcast);

		aSavedInstanceState.putString(TRACK_INFO_DESCRIPTION,
				trackInfoDescription);
		aSavedInstanceState.putBoolean(START_PROGRESS_WHEN_ACTION_READY,
				progressRequested);
		aSavedInstanceState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
		aSavedInstanceState.putBoolean(PLAYLIST_IS_EXPANDABLE,
				playlistExpandable);
		aSavedInstanceState.putString(STATUS_TEXT, statusText);
	}

	/**
	 * Bind the music service and register the broadcast receivers.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		
		// Bind to the music service if it's available.
		playerType = PodcastPreferences.getPlayerType(this);
		// The flags stop a second bind while one is connected or pending. The intent carries the
		// START action and player type 0.
		if (!serviceConnected && !serviceBinding) {
			serviceBinding = true;
			final Intent serviceIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null,
					this, AudioService.class);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
					0);
			bindService(serviceIntent, playerConnection,
					BIND_AUTO_CREATE);
		}

		// Register the service broadcast listener if it hasn't been registered.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			// Each filter adds CATEGORY_DEFAULT alongside its actions.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio115874$AudioServiceReceiver(
					this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		// Set up the ringtone broadcast receiver.
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio115874$SetRingtoneReceiver(
					this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		// Register for play list messages
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio115874$PlaylistManagerReceiver(
					this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Bind the cache service; its connection loads this playlist's cache data.
		if (!cacheBound) {
			// cacheBound stays false when the bind fails, so the next onStart tries again.
			cacheBound = bindService(new Intent(this, AudioCacheService.class),
					cacheConnection, BIND_AUTO_CREATE);
		}
		// Register for changes of cache state.
		if (cacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// The cache receiver takes no constructor argument, so its activity field is set
			// before it is registered.
			cacheServiceReceiver = new Audio115874$AudioCacheServiceReceiver();
			cacheServiceReceiver.activity = this;
			registerReceiver(cacheServiceReceiver, filter);
		}
		
		// Check the playing state in case the playlist is already active.
		updateSeekBar();
	}

	/**
	 * Save the playlist, unbind the service and unregister the receivers.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// An expandable list is saved unless the manager is already saving or expanding.
		if (playlistExpandable
				&& !Audio115874_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		// Cancelled and dropped so that updateCacheState starts a fresh pass after the next start.
		if (cacheStateTask != null) {
			// Shut down the async task
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}

		// A bind still in flight is released too, so onStart binds again after the next start.
		if (serviceConnected || serviceBinding) {
			// Unbind the music service
			unbindService(playerConnection);
			serviceConnected = false;
			serviceBinding = false;
		}
		// Each receiver is set to null after unregistering so that onStart registers a new one.
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		if (cacheBound) {
			unbindService(cacheConnection);
			cacheBound = false;
		}
		if (cacheServiceReceiver != null) {
			unregisterReceiver(cacheServiceReceiver);
			cacheServiceReceiver = null;
		}
		// The cached views are cleared so lookups find them again after the next start, and the
		// refresh progress is hidden along with any deferred request.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		final AudioService currentService = audioService;
	}
}
