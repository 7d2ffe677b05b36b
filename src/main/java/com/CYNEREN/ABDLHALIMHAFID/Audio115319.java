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
 * Shows the playlist built from the Audio115319 track resource arrays and drives AudioService
 * through start intents. The player binding and all three receivers are set up in onStart and
 * released in onStop, so they exist only while the activity is started.
 */
public class Audio115319 extends SherlockListActivity implements View.OnClickListener {

	private static boolean debugLogging = true;

	/** Theme id used for the action bar. */
	int themeId = -1;

	/** The type of player, read from the podcast preferences. */
	private PlayerType playerType = PlayerType.STREAM;

	/** Toast used to show status messages. */
	private Toast statusToast = null;

	/** True if we are connected (bound) to the playback service. */
	boolean serviceConnected = false;

	/** True if we are in the process of binding to service. */
	private boolean bindPending = false;

	/** The playlist shown in the list. */
	Playlist playlist;

	/**
	 * True if the first track should be started once the playlist has been
	 * bound to the ListView.
	 */
	boolean pendingAutoplay;

	/** Saved ListView state. */
	private Parcelable listState;

	/** Offset added to list positions to get playlist indexes. */
	private int listOffset;

	/**
	 * Last stream address that track information was checked for. Used to
	 * decide if track information needs to be fetched again.
	 */
	volatile String lastHtml;

	/** Decides how the action bar home button is shown. */
	private static HomeUpChecker trackInfoFactory = new HomeUpChecker();

	/**
	 * The track that we're getting information about. Null if no information
	 * is being retrieved.
	 */
	AudioItem currentItem;

	/** Task used to get information about a track. */
	LoadTask2 loadTask;

	/** Layout for dialog box showing information about a track. */
	private View trackInfoView;

	/** Used to indicate if dialog box with track info is currently shown. */
	boolean showingTrackInfo;
	/**
	 * These fields hold the track info dialog text; they are saved in onSaveInstanceState and read
	 * back in onCreate, and an empty or null value hides its row.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Vertical scroll of the info dialog, refreshed from the view only while the dialog is shown.
	 */
	int trackInfoScrollY;

	/**
	 * Keeps track of the message displayed in the status area of the screen,
	 * so it can be restored across orientation changes.
	 */
	String statusText;

	/** Shows the name of the currently playing track. */
	private TextView trackTitleView;

	/**
	 * Shows the total playing time of the currently playing track, or "0:00" if
	 * no track is playing.
	 */
	private TextView timeTotalView;

	/**
	 * Shows the elapsed playing time of the currently playing track or "0:00"
	 * if no track is playing.
	 */
	TextView timeCurrentView;

	/** Manages the playing time display. */
	ProgressAnimator clockTicker = new ProgressAnimator(new TitleBlinker(this));

	/** Updates the seek bar while a track is playing. */
	Runnable seekUpdater = new ProgressUpdater3(this);

	/** Shows the progress of the currently playing track. */
	SeekBar seekBar;

	/**
	 * If true, indicates a toolbar "Refresh" icon should be animated when it
	 * first appears.
	 */
	private boolean refreshPending;

	/**
	 * True if the ActionBar "Refresh" action is available. Persisted across
	 * orientation changes.
	 */
	private boolean needRefreshAction;

	/** True if the loaded playlist can be expanded by the playlist manager. */
	private boolean playlistExpandable;

	/**
	 * Keeps track of the refresh menu item. Is used to animate the menu item
	 * when the playlist is being expanded.
	 */
	private MenuItem refreshItem;

	/** Shows image behind list. */
	private ImageView backgroundImage;

	/** Play button in controls layout. */
	private ImageButton playButton;

	/** Pause button in controls layout. */
	private ImageButton pauseButton;

	/** True if long-press menus allow setting ringtone. */
	private boolean showRingtoneMenu = true;

	/** True if long-press menus allow setting notification sound. */
	private boolean showNotificationMenu = true;

	/** True if long-press menus allow setting alarm sound. */
	private boolean showAlarmMenu = true;

	/** True if long-press menus allow sharing. */
	private boolean showShareMenu = true;

	/** True if a share action icon is shown in the options menu. */
	private boolean showShareAction = true;

	boolean debugFlag = false;

	/** True if this is a configuration change (i.e. orientation change). */
	private boolean configChanging;

	/** Display rotation at the time the activity was created. */
	private int displayRotation = -1;

	/** Handler used to post work to the UI thread. */
	private final Handler handler = new Handler();

	/**
	 * Bound caching service, or null; when null, downloads and deletions are sent as intents to
	 * AudioCacheService instead.
	 */
	AudioCacheService cacheService;

	boolean cacheServiceConnected;

	/** The service used to play tracks. */
	AudioService audioService;

	/** Receives Intent broadcasts from audio service. */
	private Audio115319$AudioServiceReceiver audioServiceReceiver;

	/** Receiver for set ringtone service broadcast Intents. */
	private Audio115319$SetRingtoneReceiver ringtoneReceiver;

	/** Receives Intent broadcasts from PlaylistManager service. */
	private Audio115319$PlaylistManagerReceiver playlistReceiver;

	/** Receives the cache service's state changes. */
	private Audio115319$AudioCacheServiceReceiver cacheReceiver;

	PlaylistExpandTask ringtoneTask;

	/**
	 * Cancelled and cleared in onStop.
	 */
	private CacheRefreshTask4 cacheStateTask;

	/** Manages the connection to the playback service. */
	private ServiceConnection playerConnection = new AudioConnection(this);

	/** Manages the connection to the caching service. */
	private ServiceConnection cacheConnection = new CacheConnection2(this);

	/**
	 * Builds the "listening to" text for a track: its title followed by album,
	 * artist and year when known, or its address when it has no title.
	 * 
	 * @param track
	 *            Selected track, or null.
	 */
	private String buildNowPlayingLabel(AudioItem track) {
		// Starts empty, so a null track still yields the listening_to text with an empty name.
		String trackName = "";
		if (track != null) {
			trackName = track.getTitle();
			if (trackName != null && trackName.length() > 0) {
				String album = track.getAlbum();
				String artist = track.getArtist();
				String year = track.getYear();

				// A field counts only when non-null and non-empty. Title "Song", album "Live", no
				// artist and year "1999" give "Song (Live, 1999)".
				boolean albumValid = (album != null) ? album.length() > 0 : false;
				boolean artistValid = (artist != null) ? artist.length() > 0 : false;
				boolean yearValid = (year != null) ? year.length() > 0 : false;

				if (albumValid || artistValid || yearValid) {
					trackName += " (";

					if (albumValid) {
						trackName += album;

						if (artistValid) {
							trackName += ", " + artist;
						}
						if (yearValid) {
							trackName += ", " + year;
						}
					} else if (artistValid) {
						trackName += artist;

						if (yearValid) {
							trackName += ", " + year;
						}
					} else if (yearValid) {
						trackName += year;
					}

					trackName += ")";
				}

				// Hosted tracks also get their address after a space, e.g. "Song (Live)" followed
				// by a space and the URI.
				if (track.isLink()) {
					if (trackName.length() > 0) {
						trackName += " ";
					}
					trackName += track.getUri();
				}
			} else {
				// With no title the address is shown alone; a null or empty address leaves the
				// name empty.
				trackName = track.getUri();
				if (trackName == null || trackName.length() <= 0) {
					trackName = "";
				} else {
					trackName = track.getUri();
				}
			}
		}

		return getString(R.string.listening_to, trackName);
	}

	/**
	 * Sets an item in this playlist as the default ringtone, notification
	 * sound or alarm sound.
	 * 
	 * @param index
	 *            Index of the AudioItem in the playlist.
	 * @param ringtoneTypes
	 *            One of RingtoneManager.TYPE_RINGTONE,
	 *            RingtoneManager.TYPE_NOTIFICATION or
	 *            RingtoneManager.TYPE_ALARM.
	 */
	private void setRingtone(int index, int ringtoneTypes) {
		// Checks run in this order: storage mounted, playlist loaded, valid index, not a live
		// stream, and telephony present for the ringtone type only. The first failure shows its
		// toast and no service is started.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem track = null;

				if (playlist.isValidIndex(index)) {
					track = playlist.getItem(index);
				}

				if (track != null) {
					// ringtoneTypes must be one of the three RingtoneManager types, since
					// ringtoneTypeName throws for any other value, also on the toast paths.
					if (track.getType().isLiveStream()) {
						Toast.makeText(
								this,
								getString(R.string.unable_to_set_live_stream,
										ringtoneTypeName(ringtoneTypes)),
								Toast.LENGTH_LONG).show();
					} else if (!hasTelephony()
							&& ringtoneTypes == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						Intent ringtoneIntent = new Intent(this,
								SetRingtoneService.class);
						// The item, its audio folder and the type travel as extras; broadcasts
						// back reach SetRingtoneReceiver only between onStart and onStop.
						ringtoneIntent
								.putExtra(
										"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", track);
						ringtoneIntent
								.putExtra(
										"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						ringtoneIntent
								.putExtra(
										"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneTypes);
						startService(ringtoneIntent);
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							ringtoneTypeName(ringtoneTypes)),
					Toast.LENGTH_LONG).show();
		}
	}

	/** Asks <code>PlaylistManager</code> to load this activity's playlist. */
	private void loadPlaylist(long maxAgeMillis) {
		// The manager reads Audio115319_playlist.json; callers pass 0 when track info is involved
		// and 86400000 ms, which is 24 hours, otherwise. PlaylistManagerReceiver handles the
		// LOADED or NOT_LOADED answer.
		Intent i = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.action.LOAD",
				null, this, Audio115319_PlaylistManager.class);

		i.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				"Audio115319_playlist.json");
		i.putExtra(
				"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);

		startService(i);
	}

	/** Associates playlist with ListView. */
	void bindListAdapter(ListView lv) {
		if (lv != null) {
			// An existing adapter is reused and only given the new playlist, so the ListView does
			// not get a new adapter on every load.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio115319));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Restore saved scroll position
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Keys written by saveListState; the defaults of 0 put the list at the top when
				// nothing was saved.
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, top);
			}

			// Needs both a playlist and a bound service; if either is missing the flag stays set
			// for a later call. It is cleared after one attempt whether or not playback started.
			if (pendingAutoplay && playlist != null && audioService != null) {
				boolean found = playlist.isSamePlaylist(audioService.getPlaylist());

				// Starts track 0 only when the player is idle, or active on some other playlist,
				// so a track already playing from this list is not restarted.
				if (audioService.isIdle() || (audioService.isActive() && !found)) {
					// ...start playing track 0
					playTrackAt(0);
				}

				pendingAutoplay = false;
			}
		}
	}

	/**
	 * Fills the track info fields from a track and its stream metadata.
	 * <p>
	 * If <code>data</code> is null or the empty metadata, only the title and
	 * description of the track are shown.
	 * </p>
	 * 
	 * @param track
	 *            Track for which information is shown.
	 * @param data
	 *            Track metadata to populate information fields.
	 */
	void postTrackInfo(AudioItem track, TrackMetadata2 data) {
		// Compared by reference with TrackMetadata2.empty(), so only that exact instance counts as
		// empty; any other object, even one with no data, takes the metadata branch.
		if (data != null && data != TrackMetadata2.empty()) {
			String sLineSeparator = System.getProperty("line.separator");

			if (data.getSongTitle().length() > 0) {
				// Title "Radio" and song "Tune" give "Radio", two line separators, then "Tune".
				trackInfoTitle = track.getTitle() + sLineSeparator
						+ sLineSeparator + data.getSongTitle();
			} else {
				trackInfoTitle = track.getTitle();
			}

			// A nonzero status reads as online and zero as offline.
			trackInfoShoutcast = (data.getStatus() != 0 ? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
					+ sLineSeparator
					+ getString(R.string.metadata_current_listeners,
							data.getCurrentListeners(), data.getUniqueListeners())
					+ sLineSeparator
					+ getString(R.string.metadata_peak_listeners,
							data.getPeakListeners())
					+ sLineSeparator
					+ getString(R.string.metadata_max_listeners,
							data.getMaxListeners())
					+ sLineSeparator
					+ getString(R.string.metadata_bitrate, data.getBitrate());
		} else {
			trackInfoTitle = track.getTitle();
			trackInfoShoutcast = "";
		}

		// Artist, album and year are always cleared here, so onPrepareDialog hides those rows for
		// every track shown this way.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = track.getDescription();
	}

	/** Posts the track information to be shown on the UI thread. */
	void postTrackInfoRunnable(AudioItem item, TrackMetadata2 metaData) {
		// Clearing currentItem and loadTask first ends the pending fetch, so onSaveInstanceState
		// stops saving GettingTrackInfo and a recreated activity does not fetch again.
		currentItem = null;
		loadTask = null;
		if (handler != null) {
			// The handler was created on the thread that built the activity, so the runnable runs
			// on the UI thread even when this is called from a task callback.
			handler.post(new PrepareTrackRunnableAlt(this, item, metaData));
		}
	}

	/** Shows the shuffle mode indicator that matches <code>mode</code>. */
	void updateShuffleIndicator(PlaylistMode mode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			// mode must not be null, since switching on a null enum throws NullPointerException.
			// Every mode except SHUFFLE shows the off image.
			switch (mode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/** Applies the specified playlist mode to the current playlist. */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		// If the playlist exists, apply the selected mode.
		if (playlist != null) {
			// The shuffle follows right after the mode change, so this list's order changes at
			// once.
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist nowPlayingList = null;
		if (audioService != null) {
			nowPlayingList = audioService.getPlaylist();
		}

		if (nowPlayingList != null) {
			nowPlayingList.setPlaylistMode(mode);
			// The service's list is reshuffled only when it is a different object from this
			// playlist; the same object was already shuffled above and would otherwise be shuffled
			// twice.
			if (mode == PlaylistMode.SHUFFLE
					&& (playlist != null ? !nowPlayingList.isEqualTo(playlist)
							: true)) {
				nowPlayingList.shuffle();
			}
		}

		// Change the shuffle indicator.
		updateShuffleIndicator(mode);

		// Save the current playlist mode to preferences. This is
		// independent of whether we've successfully loaded a playlist.
		SharedPreferences settings = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Stored by enum name and parsed back with PlaylistMode.valueOf, so renaming a
				// constant breaks reading values saved earlier.
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		// Options menu items pass null to change the mode without a toast.
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/** Shows the repeat mode indicator that matches <code>mode</code>. */
	void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			// mode must not be null. OFF and any other unlisted mode show the repeat-off image.
			switch (mode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/** Sets repeat state. */
	private void setRepeatMode(RepeatMode mode, String message) {
		// The service and the playlist are updated independently, so the mode still applies when
		// only one of them exists.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		// Save the current repeat mode to preferences. This is
		// independent of whether we've successfully loaded a playlist.
		SharedPreferences settings = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				// Stored by name and parsed with RepeatMode.valueOf in getRepeatMode; renaming a
				// constant breaks values saved earlier.
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/** Shows or hides the two play/pause button images. */
	void updatePlayPauseButtons(boolean updateNow) {
		// Exactly one of play and pause is visible. Pause shows only when the caller reports
		// playing and the service runs this playlist.
		boolean showPause = (updateNow && isPlayingPlaylist());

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

	/** Returns true if the file for <code>uri</code> is in the audio cache. */
	boolean isCached(String uri) {
		// Checks the file system on the calling thread. Needs a bound cache service and a
		// non-empty address; otherwise the answer is false.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getItemPath(uri)).exists();
	}

	/**
	 * Checks if the passed in address differs from the one last used for
	 * track information.
	 * 
	 * @param html
	 *            The address to check.
	 * @return True if <code>html</code> is not null and differs from the
	 *         stored value.
	 */
	boolean hasNewHtml(String html) {
		// null never counts as new, so a stream without an address posts empty metadata instead of
		// fetching.
		return (html != null && !html.equals(lastHtml));
	}

	/** Starts playing a particular track in the playlist. */
	void playTrackAt(int pos) {
		// getListAdapter() must already be set; pos is used both as the playlist index and as the
		// adapter position.
		if (playlist != null) {
			playlist.setCurrentIndex(pos);
		}

		AudioItem selection = (AudioItem) getListAdapter().getItem(pos);
		if (selection != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoResume(false);

			// Start playing the track.
			Intent playIntent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
			// TRACK_INDEX is the playlist index being started, after the service was given this
			// playlist.
			playIntent
					.putExtra(
							"com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", pos);
			startService(playIntent);

			// Clearing trackTitleView makes updateSeekBar look the view up again and set the
			// now-playing title.
			trackTitleView = null;
			// Binds only when not yet connected; bindPending stops onStart from starting a second
			// bind meanwhile.
			if (!serviceConnected) {
				bindPending = true;
				bindService(playIntent, playerConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				// Just update immediately
				updateSeekBar();
			}
		}
	}

	/**
	 * Hands a playlist to the playback service, keeping the current track and
	 * player state of the playlist the service is playing when both lists
	 * match.
	 * 
	 * @param list
	 *            Playlist to sync to.
	 */
	void syncPlaylist(Playlist list) {
		if (audioService != null && list != null) {
			Playlist sourcePlaylist = audioService.getPlaylist();
			// With no playlist in the service, the list is handed over without any index or state
			// syncing.
			if (sourcePlaylist != null) {
				Playlist.prepare();
				// When the service already holds the same playlist, the list keeps its own current
				// index and only the player state is copied.
				if (!sourcePlaylist.isSamePlaylist(playlist)) {
					// Unrelated playlists return here, so nothing is handed to the service.
					if (!sourcePlaylist.isSamePlaylist(list)) {
						// Not related.
						return;
					}
					// The service's current index is trusted only if it still points at the item
					// being played; otherwise that item is looked up in list, first by equality
					// and then by address, giving -1 if neither finds it.
					int index = sourcePlaylist.getCurrentIndex();

					// Try to sync by index if the playlist is the same.
					if (index == -1
							|| !AudioItem.isSame(
									sourcePlaylist.getItem(index),
									audioService.getCurrentItem())) {
						// Try to sync by current audio item.
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = list.indexOf(item);
							if (index == -1) {
								index = list.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 or out of range leaves list's current index unchanged.
					if (list.isValidIndex(index)) {
						list.setCurrentIndex(index);
					}
				}

				list.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(list);
			audioService.refresh();
		}
	}

	/**
	 * Shows a static text message.
	 * 
	 * @param msg
	 *            Text message to show; if null or zero length does nothing.
	 */
	private void showToast(String msg) {
		if (msg != null && msg.length() > 0) {
			// Just set different message if still visible.
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(msg);
				statusToast.show();
			}
		}
	}

	/** Sets total time the currently selected track can play for. */
	private void setTotalTimeText(String text) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(text);
		}
	}

	/** Returns a string indicating the type of ringtone selected. */
	private String ringtoneTypeName(int type) {
		// Only the three RingtoneManager types are accepted; any other value throws
		// IllegalArgumentException.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/** Sets time the currently selected track has been running. */
	final void setCurrentTimeText(String time) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(time);
		}
	}

	/** Starts background service to expand the playlist. */
	final void expandPlaylist() {
		// Create an Intent.
		Intent i = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Audio115319_PlaylistManager.class);

		// The builder gets folder, modes and owner but no tracks; the track resource ids go to the
		// manager as extras below.
		Playlist list = new PlaylistBuilder(this)
				.setName("Audio115319/playlist_567785_499528_115319")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		if (list != null) {
			// The playlist is handed over through a static field before the service is started, so
			// the manager finds it when the intent arrives.
			Audio115319_PlaylistManager.setCurrentPlaylist(list);

			i.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio115319_track_files);
			i.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio115319_track_titles);
			i.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio115319_track_descriptions);
			i.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio115319_track_types);
			i.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
					"Audio115319_playlist.json");
			// The expanded result is written to the same file name that loadPlaylist reads.
			i.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);

			// Fire the Intent.
			startService(i);

			// The spinner stays until PlaylistManagerReceiver sees PLAYLIST_EXPANDED or an
			// ERROR_EXPANDING status.
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();

			// On failure the list is rebound with the current playlist, so the view keeps its
			// contents.
			bindListAdapter(getListView());
		}
	}

	/** Sets the name of the currently selected track. */
	final void setTrackTitleText(String text) {
		// Set string regardless if widget is shown or not.
		statusText = text;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/** Returns current repeat state used by player. */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;

		SharedPreferences settings = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		// valueOf never returns null and getString has a non-null default, so the fallbacks below
		// run only when the preferences object is null. An unknown stored name throws
		// IllegalArgumentException.
		if (settings != null) {
			mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE",
					RepeatMode.OFF.name()));
		}

		if (mode == null) {
			// If no setting set, use settings from playlist.
			// If no playlist loaded, then just use "off".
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

	/** Returns current playlist mode used by the player. */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		SharedPreferences settings = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			// Same rule as getRepeatMode: the fallbacks run only without preferences, and an
			// unknown stored name throws.
			mode = PlaylistMode
					.valueOf(settings.getString("PLAYLIST_MODE",
							PlaylistMode.SEQUENTIAL.name()));
		}

		if (mode == null) {
			// If no setting set, use settings from playlist.
			// If no playlist loaded, then just use "sequential".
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

	/** Saves away the current ListView scroll state. */
	private void saveListState() {
		// Position and pixel offset of the first visible row; top is 0 when the list has no
		// children.
		int position = getListView().getFirstVisiblePosition();
		View itemView = getListView().getChildAt(0);
		int top = (itemView == null) ? 0 : itemView.getTop();

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor edit = settings.edit();
			if (edit != null) {
				edit.putInt("listIndex", position);
				edit.putInt("listTop", top);

				if (playlist != null) {
					// playerState and currentTrack are written only when a playlist is loaded.
					edit.putString("playerState", playlist.getPlayerState()
							.name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}

				edit.commit();
			}
		}
	}

	/** Returns true if the player service is running the playlist shown here. */
	final boolean isPlayingPlaylist() {
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService
				.getPlaylist()));
	}

	/** Returns true if this device has telephone hardware. */
	private boolean hasTelephony() {
		// Defaults to true when no TelephonyManager is available, so the ringtone option stays
		// offered.
		boolean result = true;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (tm != null) {
			result = ((tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
		}
		return result;
	}

	/**
	 * Builds the plain-text share intent. The text comes from the prepared service's now-playing
	 * text, unless it is the no-track text, plus any hosted address; else from the playlist's
	 * current item; else from the app name.
	 */
	private Intent buildShareIntent() {
		String trackInfoPrefix = "";
		if (audioService != null && audioService.isPrepared()) {
			String trackName = audioService.getNowPlayingText();
			if (trackName != null && trackName.length() > 0
					&& !trackName.equals(getString(R.string.no_track))) {
				trackInfoPrefix = getString(R.string.listening_to,
						trackName);
			}

			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null && currentItem.isLink()) {
				if (trackInfoPrefix.length() > 0) {
					trackInfoPrefix += " ";
				}
				trackInfoPrefix += currentItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			trackInfoPrefix = buildNowPlayingLabel(playlist
					.getCurrentItem());
		}

		if (trackInfoPrefix.length() == 0) {
			trackInfoPrefix = getString(R.string.listening_to,
					ActionBarHelper.getAppName(this,
							themeId));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, trackInfoPrefix);
		return shareIntent;
	}

	/** Shows the Refresh progress animation in the ActionBar. */
	private void showRefreshProgress() {
		// Before the menu exists there is no item to animate, so the request waits in
		// refreshPending; onCreateOptionsMenu replays it and it is saved across rotation.
		if (refreshItem != null) {
			refreshItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		} else {
			// Not in action bar yet - flag to start progress indicator
			// when it is.
			refreshPending = true;
		}
	}

	/** Hides the Refresh progress animation in the ActionBar. */
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		// Cleared even without a menu item, so a later onCreateOptionsMenu does not start the
		// spinner.
		refreshPending = false;
	}

	/** Initializes seek bar to current track's progress. */
	final void updateSeekBar() {
		// Looked up on every call because onStop sets seekBar to null.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());

					if (trackTitleView == null)  {
						setTrackTitleText(audioService.getNowPlayingText());
					}

					// -1 means the position is unknown and shows as 0:00; the duration below
					// follows the same rule.
					int currentTime = audioService.getPosition();
					if (currentTime != -1) {
						seekBar.setProgress(currentTime);
						setCurrentTimeText(TimeFormatter
								.format(currentTime));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}

					int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						setTotalTimeText(TimeFormatter.format(totalTime));
					} else {
						setTotalTimeText("0:00");
					}

					// Only one update is scheduled here, 1000 ms ahead, and only while playing.
					if (audioService.isPlaying()) {
						// Schedule seek bar update.
						seekBar.postDelayed(seekUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A new listener is set on every call.
				seekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));

				// Update button images with play/pause depending
				// on state of player.
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/** Formats a playing time for the time labels. */
	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	static boolean updateDisplay() {
		return false;
	}

	/** The value the connections hand to AudioService.setAutoResume. */
	static boolean isAutoResumeEnabled() {
		return false;
	}

	/** Blinks the playing time while the service is paused. */
	static void startTimeBlinking(Audio115319 audio) {
		if (audio.clockTicker != null) {
			audio.clockTicker.start();
		}
	}

	static boolean clearPendingAutoplay(Audio115319 audio) {
		audio.pendingAutoplay = false;
		return false;
	}

	/** Shows the saved shuffle and repeat modes. */
	static void updateModeIndicators(Audio115319 audio) {
		audio.updateShuffleIndicator(audio.getPlaylistMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	static PlaylistExpandTask clearCacheHandle(Audio115319 audio) {
		audio.ringtoneTask = null;
		return null;
	}

	static LoadTask2 clearTrackInfoTask(Audio115319 audio) {
		audio.loadTask = null;
		return null;
	}

	static AudioItem clearTrackInfoItem(Audio115319 audio) {
		audio.currentItem = null;
		return null;
	}

	/** A new track info dialog starts at the top. */
	static int resetTrackInfoScroll(Audio115319 audio) {
		audio.trackInfoScrollY = 0;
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
		cacheStateTask = new CacheRefreshTask4();
		cacheStateTask.audio = this;
		cacheStateTask.execute();
	}

	/** Saves the most recently loaded Playlist to storage. */
	final void savePlaylist() {
		// Create an Intent.
		Intent i = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.action.SAVE",
				null, this, Audio115319_PlaylistManager.class);
		i.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				"Audio115319_playlist.json");

		// Same static hand-off as expandPlaylist: the playlist must be set before the SAVE intent
		// is handled.
		Audio115319_PlaylistManager.setCurrentPlaylist(playlist);

		// Fire the Intent.
		startService(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper runs before super, which may finish the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// The service gets this playlist before the play intent, so TRACK_INDEX refers
					// to it; with no playlist the index sent is 0.
					audioService.setPlaylist(playlist);
					audioService.refresh();

					Intent i = new Intent(audioService.getPlayAction(), null,
							this, audioService.getClass());

					i.putExtra(
							"com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					i.putExtra(
							"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
							0);

					startService(i);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(i);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent i = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(i);
				}
			} else if (id == R.id.prev) {
				// While the service plays this playlist, the command goes to it; otherwise only
				// the local selection moves and rows are redrawn, without starting playback. Next
				// below works the same way.
				if (isPlayingPlaylist()) {
					Intent i = new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass());
					startService(i);
				} else if (playlist != null) {
					playlist.previous();

					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent i = new Intent(
							audioService.getNextAction(), null, this,
							audioService.getClass());
					startService(i);
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);

					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles: SEQUENTIAL becomes SHUFFLE, and any other mode becomes SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem aItem) {
		boolean handled = false;

		// Item ids are list positions; -1 means the item did not come from this list's context
		// menu, so it goes to super unchanged.
		int itemId = aItem.getItemId();
		if (itemId != -1) {
			int pos;

			// Adds the same listOffset as onCreateContextMenu, so pos is a playlist index and not
			// a raw list position.
			pos = itemId + listOffset;
			// Group ids 1, 2, 3, 4 and 6 must stay equal to the groups used in the menu.add calls
			// of onCreateContextMenu.
			switch (aItem.getGroupId()) {
			case 1:
				// The show flags are checked again here, so a disabled action does nothing even if
				// its item arrives.
				if (showRingtoneMenu) {
					setRingtone(pos, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (showNotificationMenu) {
					setRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (showAlarmMenu) {
					setRingtone(pos, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (showShareMenu) {
					Intent it = null;
					if (playlist != null) {
						AudioItem item = playlist.getItem(pos);
						if (item != null) {
							String trackInfoPrefix = buildNowPlayingLabel(item);

							if (trackInfoPrefix.length() == 0) {
								trackInfoPrefix = getString(
										R.string.listening_to,
										ActionBarHelper
												.getAppName(this,
														themeId));
							}

							it = new Intent(Intent.ACTION_SEND);
							it.setType("text/plain");
							it.putExtra(Intent.EXTRA_TEXT, trackInfoPrefix);
						} else {
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (it != null) {
						startActivity(it);
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null) {
						item.getType().isLiveStream();
						// onPrepareDialog(3) reads currentItem to start the fetch, so it must be
						// set before showDialog is called.
						currentItem = item;
						// Show the progress dialog while track info is fetched.
						showDialog(3);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);

					// Only cacheable, non-live items are downloaded. A bound cache service is
					// called directly, otherwise a DOWNLOAD intent is started; group 11 asks for
					// autoplay and group 12 does not.
					if (item != null
							&& item.isCacheable()
							&& !item.getType()
									.isLiveStream()) {
						if (cacheService != null) {
							cacheService.downloadFile(item.getUri(), false, true);
						} else {
							Intent i = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									item.getUri());
							i.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
									true);
							startService(i);
						}
					}
				}
				break;
			case 12:
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);

					if (item != null
							&& item.isCacheable()
							&& !item.getType()
									.isLiveStream()) {
						if (cacheService != null) {
							cacheService.downloadFile(item.getUri(), false, false);
						} else {
							Intent i = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									item.getUri());
							i.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
									false);
							startService(i);
						}
					}
				}
				break;
			case 13:
				if (playlist != null && cacheService != null) {
					AudioItem item = playlist.getItem(pos);

					if (item != null) {
						// Cancelling needs the bound cache service; without it nothing happens.
						cacheService.cancelDownload(item.getUri());
					}
				}
				break;
			case 14:
				playTrackAt(pos);
				break;
			case 15:
				playTrackAt(pos);
				break;
			case 16:
				// Pause and stop act only when the pressed track is the current track of the
				// playlist the service is playing.
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(pos)) {
					audioService.refresh();
					audioService.setAutoResume(false);
					Intent pauseIntent = new Intent(
							audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(pauseIntent);
				}
				break;
			case 17:
				if (audioService != null && playlist != null
						&& playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(pos)) {
					audioService.refresh();
					audioService.setAutoResume(false);
					Intent stopIntent = new Intent(
							audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(stopIntent);
				}
				break;
			case 18:
				if (audioService != null && playlist != null) {
					boolean contentChanged;
					// The current playing track restarts at 0 and has its cache entry reset; any
					// other track only gets the reset, which needs the cache service. Rows are
					// redrawn only if something changed.
					if (playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(pos)) {
						audioService.refresh();
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(pos), 0);
						}
						contentChanged = true;
					} else if (cacheService != null) {
						cacheService.setProgress(playlist.getUri(pos), 0);
						contentChanged = true;
					} else {
						contentChanged = false;
					}

					if (contentChanged) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null) {
						if (cacheService != null) {
							// If cache service is active, let it manage the
							// deletion of the file.
							cacheService.deleteCached(item.getUri());
						} else {
							Intent i = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							i.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									item.getUri());
							startService(i);
						}
					}
				}
				break;
			default:
				// Unknown groups return super's result directly and skip handled = true.
				return super.onContextItemSelected(aItem);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(aItem);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub controlStub = (ViewStub) findViewById(R.id.music_controls);
		if (controlStub != null) {
			controlStub.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id given in their own layout.
			controlStub.setInflatedId(-1);
			View controlView = controlStub.inflate();
			if (controlView == null) {
				controlStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) controlView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
						// Keep the default colour.
					}
				}
			}
		}

		// Set up click handler for music controls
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

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		View shuffleButton = (View) findViewById(R.id.indicator_shuffle_box);
		if (shuffleButton != null) {
			shuffleButton.setOnClickListener(this);
		}

		View repeatButton = (View) findViewById(R.id.indicator_repeat_box);
		if (repeatButton != null) {
			repeatButton.setOnClickListener(this);
		}

		// -1 marks the theme as not yet read.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setDisplayOptions(actionBar, false,
					trackInfoFactory.shouldUseHomeAsUp(
							this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView lv = getListView();

		// Register menu context for ListView
		registerForContextMenu(lv);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader2.loadImage(backgroundImage, getResources(),
					R.drawable.audio115319_background_image);
		}

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// ARGB 0x7F333333 is dark grey at about half opacity, alpha 0x7F of 0xFF.
			frosting.setBackgroundColor(0x7F333333);
		}

		boolean needsTrackInfo = false;

		// Restore state on rotate
		if (savedInstanceState != null) {
			// needsTrackInfo is true when the info dialog was shown or a fetch was running at save
			// time.
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			needsTrackInfo = showingTrackInfo;
			lastHtml = savedInstanceState.getString("LastBad7Html");
			String lastHtmlMessage = "got mLastBad7Html: " + lastHtml;

			currentItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (currentItem != null) {
				needsTrackInfo = true;
			}

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				// The controls were inflated above, so the restored caption has a view to go into.
				setTrackTitleText(statusText);
			}

			refreshPending = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}

		// Assume we don't need to re-sync the view with the playlist.
		pendingAutoplay = false;

		// When the manager is not running the playlist is obtained here; when it is running,
		// nothing is loaded here.
		if (!Audio115319_PlaylistManager.isLoadingOrExpanding(this)) {

			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio115319_track_types,
					R.array.Audio115319_track_files);
			// Expandable lists load the saved file, accepting a copy up to 24 hours old unless
			// track info is involved; others are built from the resource arrays and bound at once.
			if (playlistExpandable) {
				needRefreshAction = true;

				// Load the saved playlist; force a fresh load if track
				// information is being shown or fetched.
				loadPlaylist(((showingTrackInfo || needsTrackInfo) ? 0
						: 86400000L));
			} else {
				playlist = new PlaylistBuilder(this)
						.setName("Audio115319/playlist_567785_499528_115319")
						.setTracks(
								this,
								R.array.Audio115319_track_files,
								R.array.Audio115319_track_titles,
								R.array.Audio115319_track_descriptions,
								R.array.Audio115319_track_types)
						.setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(
								getPlaylistMode())
						.setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				bindListAdapter(lv);
			}
		} else {
			// On a fresh start the flags are computed here; after rotation they were restored from
			// the bundle above.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio115319_track_types,
						R.array.Audio115319_track_files);
			}

			// If the playlist manager is still expanding, then display the
			// progress indicator.
			if (Audio115319_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Make volume keys adjust media volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.setup(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo aMenuInfo) {
		super.onCreateContextMenu(menu, v, aMenuInfo);
		// The cast holds because onCreate registered the menu for the ListView.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aMenuInfo;

		// Uses the same offset as onContextItemSelected.
		int position = info.position + listOffset;

		if (playlist != null) {
			if (playlist.isValidIndex(position)) {
				AudioItem selection = playlist.getItem(position);
				if (selection != null) {
					menu.setHeaderTitle(selection.getTitle());
					// Reuse info.position as the item ID
					menu.add(
							6,
							info.position,
							0,
							R.string.audio_context_menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				// The ringtone item is offered only on devices with telephony, matching the check
				// in setRingtone.
				if (showRingtoneMenu && hasTelephony()) {
					menu.add(
							1,
							info.position,
							0,
							R.string.audio_context_menu_ringtone);
				}
				if (showNotificationMenu) {
					menu.add(
							2,
							info.position,
							0,
							R.string.audio_context_menu_notification_sound);
				}
				if (showAlarmMenu) {
					menu.add(
							3,
							info.position,
							0,
							R.string.audio_context_menu_alarm_sound);
				}
				if (showShareMenu) {
					menu.add(
							4,
							info.position,
							0,
							R.string.audio_context_menu_share);
				}

				// The cache items follow the checks of their handlers in onContextItemSelected.
				if (selection != null) {
					boolean cached = isCached(selection.getUri());
					boolean isCurrentTrack = isPlayingPlaylist()
							&& playlist.isCurrentIndex(position);
					CacheMenuItems.add(menu, info.position, selection, cached, isCurrentTrack, audioService, cacheService);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = AboutDialogFactory.createDialog(this);
			break;
		case 2:
			// trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its texts
			// and scroll view.
			int layoutId = R.layout.audio_track_info;
			LayoutInflater factory = LayoutInflater.from(this);
			trackInfoView = factory.inflate(layoutId, null);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DialogOkListener(this))
					.setOnCancelListener(
							new DialogCancelListener4(this)).create();
			break;
		case 3:
			// Indeterminate spinner shown while onPrepareDialog(3) fetches track info.
			ProgressDialog pdialog = new ProgressDialog(this);

			dialog = pdialog;
			pdialog.setMessage(getString(R.string.getting_track_info));
			pdialog.setIndeterminate(true);
			pdialog.setOnCancelListener(new LoadCancelListener2(
					this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// Remove the share item if not needed.
		if (!showShareAction) {
			menu.removeItem(R.id.share);
		} else {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareMenuItem
						.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");

					shareProvider.setShareIntent(buildShareIntent());
				}
			}
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// refreshItem is kept only when the refresh action is shown, and a spinner requested
		// before the menu existed starts now.
		if (!needRefreshAction) {
			// Not showing refresh, so don't keep a reference either.
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		} else {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshPending) {
				showRefreshProgress();
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();

		AudioService audioService = this.audioService;

		// Cancel in-progress track info task.
		if (loadTask != null) {
			// Cancels an unfinished track info task before the service reference is dropped.
			loadTask.cancel(true);
			loadTask = null;
		}

		currentItem = null;
		this.audioService = null;

		// Release the background image.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView lv, View itemView, int position,
			long id) {
		// Example: position 0 with listOffset -1 gives -1, which is skipped.
		int index = position + listOffset;

		if (index >= 0) {
			playTrackAt(index);
		}
		super.onListItemClick(lv, itemView, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			// Send "stop" command to audio service.
			if (audioService != null) {
				Intent i = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(i);
			}
			handled = true;
			break;
		case R.id.refresh:
			// The list position is saved before expanding, so bindListAdapter can restore it
			// afterwards.
			saveListState();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(buildShareIntent());

			handled = true;
			break;
		// Shuffle items leave handled false, so ActionBarHelper and super also receive them.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// Repeat items count as handled only when a playlist is loaded.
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
				AudioService currentService = audioService;
			}
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		default:
			break;
		}
		return handled || ActionBarHelper.handleOptionsItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);

		super.onPause();
		// List position is saved on every pause, after super.
		saveListState();

		// Reset here; onRetainNonConfigurationInstance sets it again when a configuration change
		// follows.
		configChanging = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			// Each section below is shown with its heading and line only when its text is
			// non-empty, and hidden otherwise.
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView
								.setText(getString(R.string.track_has_no_title));
					}
				}

				View textViewHeader = trackInfoView
						.findViewById(R.id.artist_heading);
				View textViewLine = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.VISIBLE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.GONE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				textViewHeader = trackInfoView.findViewById(R.id.album_heading);
				textViewLine = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.VISIBLE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.GONE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				textViewHeader = trackInfoView.findViewById(R.id.year_heading);
				textViewLine = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.VISIBLE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.GONE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				textViewHeader = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				textViewLine = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.VISIBLE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.GONE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				textViewHeader = trackInfoView.findViewById(
						R.id.description_heading);
				textViewLine = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.VISIBLE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posting defers the scroll until this method has returned and the
							// text set above is applied.
							scrollView.post(new ScrollRunnable5(
									this, scrollView));
						}
					}
				} else {
					if (textViewHeader != null) {
						textViewHeader.setVisibility(View.GONE);
					}
					if (textViewLine != null) {
						textViewLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			AudioItem item = currentItem;

			if (item != null) {
				// Live streams are queried again only when their address differs from lastHtml;
				// otherwise empty metadata is posted, which shows just title and description.
				if (item.getType().isLiveStream()) {
					// Live stream: fetch stream metadata if the address changed.
					if (hasNewHtml(item.getUri())) {
						// currentItem stays set while loading, so a rotation saves it as
						// GettingTrackInfo and the fetch is repeated after recreation.
						currentItem = item;

						ItemLoadCallback2 callback = new ItemLoadCallback2(
								this, item);
						MetadataTask2 loader = new MetadataTask2(
								callback);
						loadTask = loader;
						loader.execute(new String[] { item.getUri() });
					} else {
						postTrackInfoRunnable(item, TrackMetadata2.empty());
					}
				} else {
					// Track is an item from our list, not a stream.
					currentItem = item;

					InfoLoadCallback callback = new InfoLoadCallback(
							this, item);
					if (item.isAsset()) {
						MetadataTask loader = new MetadataTask(
								callback);
						loadTask = loader;

						try {
							String fileName = item.getUri();
							if (playlist == null) {
								throw new IOException("Playlist not loaded");
							}
							String audioFolder = playlist.getFolder();

							// Asset paths are relative to the audio folder when one is set; folder
							// "a" and file "b.mp3" give "a/b.mp3".
							if (audioFolder != null && !("".equals(audioFolder))) {
								fileName = audioFolder + "/" + fileName;
							}
							loader.execute(new AssetFileDescriptor[] { getAssets()
									.openFd(fileName) });
						} catch (IOException e) {
							e.printStackTrace();
							loadTask = null;
							currentItem = null;

							// Switch to the UI thread so we can close the
							// progress dialog.
							if (handler != null) {
								handler.post(new InfoReadyRunnable(
										this, item));
							}
						}
					} else {
						StreamLoadTask loader = new StreamLoadTask(
								callback);
						loadTask = loader;

						loader.execute(new String[] { item.getUri() });
					}
				}
			} else {
				// With no item there is nothing to fetch, and the error runnable is posted to the
				// UI thread.
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null) {
			SubMenu shuffleMenu = shuffleMenuItem.getSubMenu();
			if (shuffleMenu != null) {
				MenuItem shuffleItem;
				// Checks the submenu item that matches the saved mode; any mode other than
				// SEQUENTIAL checks shuffle on.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					shuffleItem = shuffleMenu.findItem(R.id.shuffle_mode_off);
				} else {
					shuffleItem = shuffleMenu.findItem(R.id.shuffle_mode_on);
				}
				if (shuffleItem != null) {
					shuffleItem.setChecked(true);
				}
			}
		}

		MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			SubMenu repeatMenu = repeatMenuItem.getSubMenu();
			if (repeatMenu != null) {
				int menuItemId;

				switch (getRepeatMode()) {
				case OFF:
					menuItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					menuItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					menuItemId = R.id.repeat_mode_all;
					break;
				default:
					menuItemId = R.id.repeat_mode_off;
					break;
				}

				MenuItem repeatItem = repeatMenu.findItem(menuItemId);
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists depend on the manager state. EXPANDED runs expansion again,
		// SAVED reloads with a 24-hour maximum age, and other states do nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus result = Audio115319_PlaylistManager
					.getStatus(this);
			if (result == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else {
				if (result == PlaylistStatus.SAVED) {
					loadPlaylist(86400000L);
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		// Kept until onResume and applied there once.
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			// Cleared after use so later resumes do not jump back to it.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change; onPause clears the flag again.
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		// Every key written here must match the names read in onCreate and onRestoreInstanceState.
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);

		if (currentItem != null) {
			// Saved only while a fetch is pending; onCreate treats its presence as needing track
			// info.
			state.putParcelable("GettingTrackInfo", currentItem);
		}

		state.putString("LastBad7Html", lastHtml);

		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the view only while the dialog is shown; otherwise the
		// last stored value is saved.
		if (showingTrackInfo && trackInfoView != null) {
			View v = trackInfoView.findViewById(R.id.scrollview);
			if (v != null) {
				trackInfoScrollY = v.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		state.putString("TrackInfoTitle", trackInfoTitle);
		state.putString("TrackInfoAlbum", trackInfoAlbum);
		state.putString("TrackInfoArtist", trackInfoArtist);
		state.putString("TrackInfoYear", trackInfoYear);
		state.putString("TrackInfoShoutcast", trackInfoShoutcast);
		state.putString("TrackInfoDescription", trackInfoDescription);

		state.putBoolean("StartProgressWhenActionReady", refreshPending);
		state.putBoolean("NeedRefreshAction", needRefreshAction);
		state.putBoolean("PlaylistIsExpandable", playlistExpandable);

		state.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		// The theme might have changed while our activity was
		// in the background, so just update it.
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		// Bind to player if necessary.
		if (!serviceConnected && !bindPending) {
			// bindPending blocks a second bind while one is in progress; onStop clears both flags
			// after unbinding.
			bindPending = true;

			Intent i = new Intent(
					"com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null,
					this, AudioService.class);
			i.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
					0);

			bindService(i, playerConnection, Context.BIND_AUTO_CREATE);
		}

		// Bind to the caching service; onStop unbinds while cacheServiceConnected is set.
		if (!cacheServiceConnected) {
			cacheServiceConnected = bindService(new Intent(this,
					AudioCacheService.class), cacheConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created once per start and unregistered in onStop, keeping
		// registrations paired.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Audio115319$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new Audio115319$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}

		// Attaches receiver to the PlaylistManager service.
		if (playlistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter
					.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistReceiver = new Audio115319$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, intentFilter);
			}
		}

		// Cache state changes run the cache state task again.
		if (cacheReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			cacheReceiver = new Audio115319$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, intentFilter);
		}

		// If the service is not bound yet, this only disables the seek bar.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saved on every stop unless the manager is already saving.
		if (playlistExpandable && !Audio115319_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheStateTask != null) {
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}

		// Unbinds a completed or still pending connection.
		if (serviceConnected || bindPending) {
			// Unbind from service
			unbindService(playerConnection);
			serviceConnected = false;
			bindPending = false;
		}

		if (cacheServiceConnected) {
			unbindService(cacheConnection);
			cacheServiceConnected = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// Views are dropped here and found again on next use.
		trackTitleView = null;
		seekBar = null;

		// Stops the spinner and clears refreshPending.
		hideRefreshProgress();

		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
}
