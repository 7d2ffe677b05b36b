/*
 * Shows a fixed audio playlist built from resource arrays and drives playback through a bound
 * AudioService, downloads through AudioCacheService, and playlist loading, expanding and saving
 * through Audio115314_PlaylistManager. onCreate either builds the playlist at once or asks the
 * manager for it. onStart binds both services and registers four receivers, and onStop undoes all
 * of it. The receivers and service connections call back into the package-private fields and
 * methods here, so audioService, playlist, seekBar and statusText are shared state that can change
 * between any two callbacks. The repeat and shuffle modes live in a named shared preferences file,
 * while the list's scroll position lives in the activity's own preferences.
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

public class Audio115314 extends SherlockListActivity implements
		View.OnClickListener {
	/**
	 * Shared by every instance; onCreate asks it whether the action bar's home button should act
	 * as "up" for the "list" screen.
	 */
	static private HomeUpChecker homeUpChecker = new HomeUpChecker();
	static private boolean useDefaults = true;

	/**
	 * Bundle keys from here down pair each value written in onSaveInstanceState with the read in
	 * onCreate, so a key must stay the same in both places.
	 */
	private static final String LAST_BAD7_HTML_KEY = "LastBad7Html";
	private static final String TRACK_INFO_SHOWING_KEY = "ShowingTrackInfo";
	private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_POS_KEY = "TrackInfoScrollY";
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";
	private static final String STATUS_KEY = "StatusText";
	private static final String START_PROGRESS_WHEN_ACTION_READY_KEY = "StartProgressWhenActionReady";
	private static final String NEED_REFRESH_ACTION_KEY = "NeedRefreshAction";
	private static final String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";
	/**
	 * History file name handed to the share action provider in onCreateOptionsMenu.
	 */
	private static final String SHARE_HISTORY_FILE = "share_history.xml";
	/**
	 * Keys in the named preferences file that hold an enum constant's name; getPlaylistMode and
	 * getRepeatMode parse them back with valueOf.
	 */
	private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
	private static final String REPEAT_MODE_KEY = "REPEAT_MODE";

	/**
	 * Dialog ids used with showDialog are 0 for the about dialog, this one for the filled-in track
	 * info, and 3 for the progress dialog shown while the track info is fetched.
	 */
	static final int TRACK_INFO_DIALOG = 2;
	/**
	 * Scroll offset of the track info dialog, taken from its scroll view in onSaveInstanceState
	 * and restored in onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * The trackInfo strings fill the track info dialog; onPrepareDialog hides any section whose
	 * string is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	private View trackInfoView;
	/**
	 * Item whose track info is being fetched. Context menu group 6 sets it before showing dialog
	 * 3, onSaveInstanceState keeps it across restarts, and postMetadata clears it when the result
	 * arrives.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Results of background metadata work are posted here, so dialog updates run on the thread
	 * that created the activity.
	 */
	private final Handler handler = new Handler();

	private int lastRotation = -1;
	/**
	 * List scroll state taken from the bundle in onRestoreInstanceState and applied once in
	 * onResume, then cleared.
	 */
	private Parcelable listState;
	private boolean retainingConfig;

	/**
	 * Makes the current-time text blink while playback is paused; startTimeBlink and stopTimeBlink
	 * drive it.
	 */
	ProgressAnimator progressIndicator = new ProgressAnimator(
			new BlinkRunnableB(this));
	/**
	 * Last text given to setTrackTitle. It is saved in the bundle, and the receivers compare it
	 * with the no_track string to decide whether to blank the title.
	 */
	String statusText;

	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;

	/**
	 * Holds the result of binding the cache service.
	 */
	boolean restored;

	/**
	 * True while the track info dialog is open; onPrepareDialog fills the dialog only when it is
	 * set, and onCreate uses it to pick the playlist load's max age.
	 */
	boolean showingTrackInfo;
	/**
	 * Whether the options menu keeps its refresh item; set for expandable playlists.
	 */
	private boolean needRefreshAction;
	/**
	 * One-shot request for updateList to start the first track; onCreate sets it to false.
	 */
	boolean pendingAutoplay;
	/**
	 * True when the playlist is produced by the playlist manager service instead of being built
	 * directly in onCreate.
	 */
	private boolean playlistExpandable;
	/**
	 * Set only while the menu has a refresh item; showRefreshProgress needs it to swap in the
	 * spinner.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Remembers that progress should show once the menu exists, and survives restarts through the
	 * bundle.
	 */
	private boolean progressPending;
	private CacheRefreshTask3 cacheRefreshTask;
	/**
	 * Set and cleared by the service connection and onDestroy; every use checks it for null first.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	Playlist playlist;

	/**
	 * Cached seek bar; refreshSeekBar looks it up again each time and onStop clears it.
	 */
	SeekBar seekBar;
	PlaylistExpandTask loadTask;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageView backgroundImage;
	private int pageOffset;
	private TextView trackTitleView;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private Audio115314$AudioServiceReceiver audioServiceReceiver;
	private Audio115314$PlaylistManagerReceiver playlistReceiver;
	private Audio115314$SetRingtoneReceiver ringtoneReceiver;
	private Audio115314$AudioCacheServiceReceiver cacheReceiver;
	/**
	 * True from the moment bindService is called until onStop unbinds, so onStart and playTrack
	 * never bind twice before the connection reports back.
	 */
	private boolean bindRequested = false;
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it once.
	 */
	int themeId = -1;
	/**
	 * These flags gate the ringtone, notification, alarm and share entries of the context menu,
	 * and the share item of the options menu; all start enabled.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	/**
	 * Read together with bindRequested to decide whether to bind or unbind the audio service;
	 * onStop clears it.
	 */
	boolean serviceConnected = false;
	/**
	 * Saved and restored with the bundle; hasNewHtml compares a live stream's URI with it to
	 * decide whether to fetch metadata again.
	 */
	volatile String lastHtml;

	/**
	 * Metadata task now running for the track info dialog; onDestroy cancels it.
	 */
	LoadTask2 trackLoadTask;
	boolean startupDone = false;

	private ServiceConnection audioConnection = new PlayerServiceConnectionB(this);
	private ServiceConnection cacheConnection = new CacheServiceConnectionB(this);

	/**
	 * Posted on the seek bar one second after refreshSeekBar runs while the service is playing.
	 */
	Runnable positionUpdater = new ProgressUpdaterB(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the "listening to" text for an item. A non-empty title gets its non-empty artist,
	 * album and year in parentheses, comma-separated, and a link item adds its URI after a space.
	 * For example, title "Song", no artist, album "Best" and year "1999" give "Song (Best, 1999)".
	 * With no title the URI alone is used, and a null item or one with neither title nor URI gives
	 * an empty text. The result is always passed through the listening_to format string.
	 */
	private String describeItem(AudioItem item) {
		String text;

		if (item != null) {
			text = item.getTitle();

			if (text != null && text.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				if (hasArtist || hasAlbum || hasYear) {
					String details = text + " (";

					if (hasArtist) {
						details = details + artist;

						if (hasAlbum) {
							details = details + ", " + album;
						}

						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasAlbum) {
						details = details + album;

						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}

					text = details + ")";
				}

				if (item.isLink()) {
					if (text.length() > 0) {
						text = text + " ";
					}

					text = text + item.getUri();
				}
			} else {
				String uri = item.getUri();

				if (uri != null && uri.length() > 0) {
					text = item.getUri();
				} else {
					text = "";
				}
			}
		} else {
			text = "";
		}

		return getString(R.string.listening_to, text);
	}

	/**
	 * Asks SetRingtoneService to use a playlist track as a ringtone, notification or alarm sound;
	 * the outcome comes back as a broadcast to SetRingtoneReceiver. External storage must be
	 * mounted, the index must be valid, live streams are refused, and the ringtone type is refused
	 * on devices without phone hardware. Each refusal shows a long toast instead.
	 */
	private void setRingtone(int position, int ringtoneType) {
		String ringtoneTypeName;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem item = null;

				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}

				if (item != null) {
					if (item.getType().isLiveStream()) {
						// getRingtoneTypeName throws for any type other than the three
						// RingtoneManager constants, so callers must pass one of those.
						ringtoneTypeName = getRingtoneTypeName(ringtoneType);
						Toast.makeText(
								this,
								getString(R.string.unable_to_set_live_stream,
										ringtoneTypeName), Toast.LENGTH_LONG)
								.show();
					} else if ((!hasPhone())
							&& (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this,
								SetRingtoneService.class);
						intent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM",
								item);
						intent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(intent);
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
			ringtoneTypeName = getRingtoneTypeName(ringtoneType);
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							ringtoneTypeName), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved playlist JSON if it is no older than
	 * maxAgeMillisecs. The reply arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED at the playlist
	 * receiver, which replaces the playlist or falls back to expanding it.
	 */
	private void loadPlaylist(long maxAgeMillisecs) {
		Intent intent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.action.LOAD",
				null, this, Audio115314_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				"Audio115314_playlist.json");
		intent.putExtra(
				"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillisecs);
		startService(intent);
	}

	/**
	 * Shows the current playlist, creating the adapter the first time and afterwards swapping the
	 * playlist inside the existing one. It then restores the scroll position savePlaylistState
	 * stored and handles a pending autoplay; nothing happens at all when listView is null.
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio115314));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);

			if (preferences != null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				// listTop is the first visible row's top offset in pixels, so a saved value of -30
				// puts that row 30 px above the list's top edge, as it was when saved.
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// start the first track if the service is idle or busy with another playlist
			if (pendingAutoplay && playlist != null && audioService != null) {
				boolean samePlaylist = playlist.isSamePlaylist(audioService
						.getPlaylist());

				// && binds tighter than ||, so this plays when the service is stopped, whatever
				// playlist it holds, or when it is paused on another playlist. Paused on this same
				// playlist, it does not play.
				if (audioService.isStopped() || audioService.isPaused()
						&& !samePlaylist) {
					playTrack(0);
				}

				// Cleared whether or not a track started, so autoplay is tried only once.
				pendingAutoplay = false;
			}
		}
	}

	/**
	 * Fills the track info strings from an item and its stream metadata; item must not be null.
	 * With real metadata, a non-empty song title is added under the item title after a blank line,
	 * and the status block lists online or offline (any non-zero status counts as online), the
	 * current and unique listeners, the peak and maximum listeners, and the bitrate, one per line.
	 * Artist, album and year are always cleared, so the dialog hides those sections.
	 */
	void setTrackInfo(AudioItem item, TrackMetadata2 metadata) {
		if (metadata != null && metadata != TrackMetadata2.empty()) {
			String lineSeparator = System.getProperty("line.separator");

			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator
						+ lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}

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

		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Clears the running task and the pending item first, so a save or dismiss after this point no
	 * longer treats the fetch as in progress. The dialog is then updated through the handler.
	 */
	void postMetadata(AudioItem item, TrackMetadata2 metadata) {
		trackLoadTask = null;
		pendingTrackItem = null;

		if (handler != null) {
			handler.post(new LoadTrackRunnable(this, item, metadata));
		}
	}

	private void updateShuffleIndicator(PlaylistMode mode) {
		ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);

		if (indicator != null) {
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
	 * Applies a shuffle mode to the activity's playlist and to the service's playlist, saves it,
	 * and shows message as a toast when it is non-empty. The activity's playlist is reshuffled
	 * when shuffle is switched on. The service's playlist is shuffled only when it is not the same
	 * playlist as the activity's, and a null activity playlist counts as different.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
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

			if (mode == PlaylistMode.SHUFFLE
					&& (playlist != null ? !servicePlaylist.isSamePlaylist(playlist)
							: true)) {
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(mode);

		// This named preferences file is the one getPlaylistMode and getRepeatMode read, which is
		// a different store from getPreferences used for the list position.
		SharedPreferences preferences = getSharedPreferences(
				"com.example.audioplayer.AudioActivity", MODE_PRIVATE);

		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
				editor.putString(PLAYLIST_MODE_KEY, mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);

		if (indicator != null) {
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
	 * Applies a repeat mode to the service and to the playlist, updates the indicator, stores the
	 * mode's name for getRepeatMode, and shows a toast only for a non-empty message; the options
	 * menu passes null, so it sets modes silently.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences preferences = getSharedPreferences(
				"com.example.audioplayer.AudioActivity", MODE_PRIVATE);

		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
				editor.putString(REPEAT_MODE_KEY, mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Exactly one of the play and pause buttons is visible. Pause shows only when playing is true
	 * and this activity's playlist is the one the service holds, so another playlist's playback
	 * shows the play button here.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && isPlayingPlaylist();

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
	 * True only with a bound cache service, a non-empty URI, and a file at the path the cache
	 * service gives for that URI.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getItemPath(uri)).exists();
	}

	/**
	 * True for any non-null string that differs from lastHtml; null always gives false.
	 */
	boolean hasNewHtml(String html) {
		return html != null && !html.equals(lastHtml);
	}

	/**
	 * Starts playback of a playlist index through the service. The item is read through the list
	 * adapter, so updateList must have set one first. The service gets this playlist, auto-resume
	 * is switched off, and a play intent carries the index. trackTitleView is cleared so that
	 * refreshSeekBar, seeing it null, sets the title again from the service. The service is bound
	 * here if it is not connected yet.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(index);

		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoResume(false);
			Intent intent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", index);
			startService(intent);
			trackTitleView = null;

			if (!serviceConnected) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshSeekBar();
			}
		}
	}

	/**
	 * Hands newPlaylist to the service while keeping the service's current track. Nothing happens
	 * when the service or newPlaylist is missing. When the service's playlist is neither equal to
	 * the activity's nor the same playlist as newPlaylist, it returns without touching the
	 * service.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();

			if (servicePlaylist != null) {
				Playlist.prepare();

				if (!servicePlaylist.isEqualTo(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}

					// The service's index is reused when the service's playlist still holds its
					// current item there. For example, index 3 holding the playing item makes
					// newPlaylist's current index 3. Only when the index is -1 or points elsewhere
					// is newPlaylist searched, first for the item and then for its URI.
					int index = servicePlaylist.getCurrentIndex();

					if (index == -1
							|| !AudioItem.isSame(servicePlaylist.getItem(index),
									audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();

						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);

							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem
										.getUri());
							}
						} else {
							index = -1;
						}
					}

					// An index that is not found (-1) or out of range leaves newPlaylist's own
					// current index as it was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}

				// The player state is copied as well, so list rows built from newPlaylist show the
				// service's real state.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * A single Toast is reused, so each new message replaces the text of the same toast; null or
	 * empty messages show nothing.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	private String getRingtoneTypeName(int ringtoneType) {
		String name;

		switch (ringtoneType) {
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
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return name;
	}

	/**
	 * setTotalTime and setCurrentTime look up their view on first use and quietly skip when the
	 * layout has no such view.
	 */
	private void setTotalTime(String text) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}

		if (timeTotalView != null) {
			timeTotalView.setText(text);
		}
	}

	final void setCurrentTime(String text) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}

		if (timeCurrentView != null) {
			timeCurrentView.setText(text);
		}
	}

	/**
	 * Rebuilds the playlist from resources through the playlist manager. An empty named playlist
	 * with the stored modes becomes the manager's current playlist, and the EXPAND intent carries
	 * the four resource array ids the manager reads the tracks from. The manager saves after
	 * expanding and answers with PLAYLIST_EXPANDED or ERROR to the playlist receiver, which hides
	 * the refresh progress started here. If the builder returns null, a toast is shown and the
	 * list is drawn from the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Audio115314_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistBuilder(this)
				.setName("Audio115314/playlist_567785_499528_115314")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();

		if (newPlaylist != null) {
			Audio115314_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio115314_track_files);
			intent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio115314_track_titles);
			intent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio115314_track_descriptions);
			intent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio115314_track_types);
			intent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
					"Audio115314_playlist.json");
			intent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Also records the text in statusText, which is saved in the bundle and compared with no_track
	 * by the receivers.
	 */
	final void setTrackTitle(String text) {
		statusText = text;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Reads the stored mode name with OFF as the default. valueOf throws if the stored text is not
	 * a RepeatMode name, so only names written by setRepeatMode belong there.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences preferences = getSharedPreferences(
				"com.example.audioplayer.AudioActivity", MODE_PRIVATE);

		if (preferences != null) {
			repeatMode = RepeatMode.valueOf(preferences.getString(
					REPEAT_MODE_KEY, RepeatMode.OFF.name()));
		}

		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	/**
	 * Same scheme as getRepeatMode, with SEQUENTIAL as the default and setPlaylistMode as the
	 * writer.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences preferences = getSharedPreferences(
				"com.example.audioplayer.AudioActivity", MODE_PRIVATE);

		if (preferences != null) {
			playlistMode = PlaylistMode.valueOf(preferences.getString(
					PLAYLIST_MODE_KEY, PlaylistMode.SEQUENTIAL.name()));
		}

		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			} else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}

		return playlistMode;
	}

	/**
	 * Records the list position for updateList and the playlist's player state and current index
	 * in the activity's own preferences. The top offset is the first child's top in pixels,
	 * negative when that row is partly scrolled off; for example, row 12 with 30 px hidden stores
	 * listIndex 12 and listTop -30.
	 */
	private void savePlaylistState() {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);

				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState()
							.name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * True only when both the service and the playlist exist and they are the same playlist; most
	 * UI decisions about "our" playback go through this.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	void stopTimeBlink() {
		if (progressIndicator != null && timeCurrentView != null) {
			progressIndicator.stop();
			// The blink may have left the time hidden, so it is made visible again. This is
			// skipped until setCurrentTime has found the view.
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing telephony service counts as having a phone, so only a device that reports no phone
	 * type loses the ringtone option.
	 */
	private boolean hasPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null
				|| telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Builds a plain-text share intent. With a prepared service, the text is "listening to" plus
	 * its now-playing text, unless that is empty or no_track, and a link item's URI is appended.
	 * Otherwise the playlist's current item is described. When all of this yields nothing, the
	 * text names the app instead.
	 */
	private Intent createShareIntent() {
		String text = "";

		if (audioService != null && audioService.isPrepared()) {
			String nowPlaying = audioService.getNowPlayingText();

			if (nowPlaying != null && nowPlaying.length() > 0
					&& !nowPlaying.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, nowPlaying);
			}

			AudioItem item = audioService.getCurrentItem();

			if (item != null && item.isLink()) {
				if (text.length() > 0) {
					text = text + " ";
				}

				text = text + item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = describeItem(playlist.getCurrentItem());
		}

		String shareText = text.length() == 0 ? getString(
				R.string.listening_to,
				ActionBarHelper.getAppName(this, themeId)) : text;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		return intent;
	}

	/**
	 * Puts an indeterminate spinner in place of the refresh item; before onCreateOptionsMenu has
	 * found that item, the request waits in progressPending.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			// the menu is not created yet; show the progress once it is
			progressPending = true;
		}
	}

	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	/**
	 * Also clears a pending request, so a menu created later does not show a spinner for finished
	 * work.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		progressPending = false;
	}

	/**
	 * Brings the seek bar in line with the service. It is enabled only while this playlist is the
	 * one playing. A prepared service sets the maximum to the duration and the progress and time
	 * to the position, where -1 means unknown and shows "0:00"; the title is set when
	 * trackTitleView was cleared. Position polling is scheduled only while playing, and the seek
	 * listener and buttons are refreshed each time.
	 */
	final void refreshSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());

					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int position = audioService.getPosition();

					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					int duration = audioService.getDuration();

					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						seekBar.postDelayed(positionUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new SeekProgressListenerB(
						this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The manager reads the playlist from its static current slot, so it is stored there before
	 * the SAVE intent is sent; the reply is PLAYLIST_SAVED.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.action.SAVE",
				null, this, Audio115314_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				"Audio115314_playlist.json");
		Audio115314_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	void startTimeBlink() {
		if (progressIndicator != null) {
			progressIndicator.start();
		}
	}

	void updateIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	static boolean syncPlaybackState() {
		return false;
	}

	/**
	 * The value the connections hand to AudioService.setAutoResume.
	 */
	static boolean isAutoResumeEnabled() {
		return false;
	}

	/**
	 * These helpers each clear one field on the given activity and return the cleared value (null,
	 * 0 or false), so a caller can reset the field and use the result in one expression.
	 */
	static LoadTask2 clearTrackInfoTask(Audio115314 activity) {
		activity.trackLoadTask = null;
		return null;
	}

	static AudioItem clearTrackInfoItem(Audio115314 activity) {
		activity.pendingTrackItem = null;
		return null;
	}

	/**
	 * A new track info dialog starts at the top.
	 */
	static int resetTrackInfoScroll(Audio115314 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static PlaylistExpandTask clearCacheHandle(Audio115314 activity) {
		activity.loadTask = null;
		return null;
	}

	static boolean clearPendingAutoplay(Audio115314 activity) {
		activity.pendingAutoplay = false;
		return false;
	}

	/**
	 * Runs the cache state task over the playlist again, cancelling a pass still running. The
	 * cache connection and the cache receiver call it; onStop cancels the task.
	 */
	void updateCacheState() {
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
		}

		cacheRefreshTask = new CacheRefreshTask3();
		cacheRefreshTask.activity = this;
		cacheRefreshTask.execute();
	}

	@Override
	public void onBackPressed() {
		// The helper runs before the default back handling finishes the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the control bar. Play hands this playlist to the service and plays its current
	 * index, or 0 without a playlist, while pause and stop just send the service's actions.
	 * Previous and next move the service when it plays this playlist; otherwise they move this
	 * playlist's current index locally and redraw the list. The shuffle box toggles the mode, and
	 * the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a toast.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null,
							this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass()));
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
					startService(new Intent(audioService.getNextAction(), null,
							this, audioService.getClass()));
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
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();

				switch (repeatMode) {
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

	/**
	 * Context menu entries carry the row position as their item id and the action as their group
	 * id, which onCreateContextMenu sets up; group numbers must match between the two methods.
	 * Every known group reports the event as handled even when its feature flag or a check stops
	 * the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed = false;

		int id = item.getItemId();

		if (id != -1) {
			// pageOffset is added here just as onCreateContextMenu adds it, so both methods
			// address the same playlist index.
			int index = pageOffset + id;
			int menuType = item.getGroupId();

			switch (menuType) {
			case 1:
				if (ringtoneEnabled) {
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}

				processed = true;
				break;

			case 2:
				if (notificationEnabled) {
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}

				processed = true;
				break;

			case 3:
				if (alarmEnabled) {
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				}

				processed = true;
				break;

			case 4:
				if (shareEnabled) {
					AudioItem audioItem = null;
					String nowPlayingText;
					Intent shareIntent = null;

					if (playlist != null) {
						audioItem = playlist.getItem(index);

						if (audioItem != null) {
							nowPlayingText = describeItem(audioItem);

							if (nowPlayingText.length() == 0) {
								String appName = ActionBarHelper.getAppName(
										this, themeId);
								nowPlayingText = getString(
										R.string.listening_to, appName);
							}

							shareIntent = new Intent(
									Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent
									.putExtra(Intent.EXTRA_TEXT,
											nowPlayingText);
						} else {
							Toast.makeText(
									this,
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

				processed = true;
				break;

			case 6:
				if (playlist != null) {
					AudioItem infoItem = playlist.getItem(index);

					if (infoItem != null) {
						// Group 6 only records the item and opens dialog 3; onPrepareDialog for
						// that dialog starts the actual fetch.
						infoItem.getType().isLiveStream();
						pendingTrackItem = infoItem;
						showDialog(3);
					}
				}

				processed = true;
				break;

			// Groups 11 and 12 download the item for offline use, with and without autoplay. The
			// bound cache service is used when present; otherwise an intent starts it. Cache
			// actions apply only to cacheable items that are not live streams.
			case 11:
				if (playlist != null) {
					AudioItem cacheItem = playlist.getItem(index);

					if (cacheItem != null && cacheItem.isCacheable()
							&& (!cacheItem.getType().isLiveStream())) {
						if (cacheService != null) {
							cacheService.downloadFile(cacheItem.getUri(),
									false, true);
						} else {
							Intent intent = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									cacheItem.getUri());
							intent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
									true);
							startService(intent);
						}
					}
				}

				processed = true;
				break;

			case 12:
				if (playlist != null) {
					AudioItem cacheItem = playlist.getItem(index);

					if (cacheItem != null && cacheItem.isCacheable()
							&& (!cacheItem.getType().isLiveStream())) {
						if (cacheService != null) {
							cacheService.downloadFile(
									cacheItem.getUri(), false, false);
						} else {
							Intent intent = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									cacheItem.getUri());
							intent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}

				processed = true;
				break;

			// Cancelling needs the bound cache service; without it, nothing happens.
			case 13:
				if (playlist != null && cacheService != null) {
					AudioItem cacheItem = playlist.getItem(index);

					if (cacheItem != null) {
						cacheService.cancelDownload(cacheItem
								.getUri());
					}
				}

				processed = true;
				break;

			case 14:
				playTrack(index);
				processed = true;
				break;

			case 15:
				playTrack(index);
				processed = true;
				break;

			// Pause (16) and stop (17) act only when the row is the current track of the playlist
			// the service is playing.
			case 16:
				if (audioService != null && playlist != null) {
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService
							.getPlaylist());

					if (isCurrentTrack && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoResume(false);
						Intent intent = new Intent(
								audioService.getPauseAction(), null,
								this, audioService.getClass());
						startService(intent);
					}
				}

				processed = true;
				break;

			case 17:
				if (audioService != null && playlist != null) {
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService
							.getPlaylist());

					if (isCurrentTrack && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoResume(false);
						Intent intent = new Intent(
								audioService.getStopAction(), null,
								this, audioService.getClass());
						startService(intent);
					}
				}

				processed = true;
				break;

			// Restarting from zero seeks the service back when the row is the current playing
			// track and resets the cache service's stored progress for that URI. For other rows
			// only the stored progress is reset. The list is redrawn whenever something was reset.
			case 18:
				if (audioService != null && playlist != null) {
					boolean indexUpdated = false;
					boolean isCurrentTrack = playlist.isSamePlaylist(audioService
							.getPlaylist());

					if (isCurrentTrack && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoResume(false);
						audioService.seekTo(0);

						if (cacheService != null) {
							cacheService.setProgress(
									playlist.getUri(index), 0);
						}

						indexUpdated = true;
					} else if (cacheService != null) {
						cacheService.setProgress(
								playlist.getUri(index), 0);
						indexUpdated = true;
					}

					if (indexUpdated) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}

				processed = true;
				break;

			// Deleting a cached copy goes through the bound service, or otherwise through a DELETE
			// intent that starts it.
			case 19:
				if (playlist != null) {
					AudioItem cacheItem = playlist.getItem(index);

					if (cacheItem != null) {
						if (cacheService != null) {
							cacheService.deleteCached(cacheItem.getUri());
						} else {
							Intent intent = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									cacheItem.getUri());
							startService(intent);
						}
					}
				}

				processed = true;
				break;

			default:
				return super.onContextItemSelected(item);
			}
		}

		// processed is false here only for id -1, which no entry added by this activity carries.
		if (!processed) {
			processed = super.onContextItemSelected(item);
		}

		return processed;
	}

	/**
	 * Sets up the screen, restores the saved fields, and gets the playlist. An expandable playlist
	 * is requested from the playlist manager unless it is already loading or expanding; otherwise
	 * the playlist is built directly from the resource arrays. Services and receivers are left to
	 * onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The control bar is inflated into a stub; if nothing is inflated, the stub is hidden.
		final ViewStub placeholder = (ViewStub) findViewById(R.id.music_controls);

		if (placeholder != null) {
			placeholder.setLayoutResource(R.layout.music_controls);
			placeholder.setInflatedId(-1);
			View controlBar = placeholder.inflate();

			if (controlBar == null) {
				placeholder.setVisibility(View.GONE);
			} else {
				TextView text = (TextView) controlBar
						.findViewById(R.id.track_title);

				if (text != null) {
					// A color ColorParser rejects leaves the title's layout color in place.
					try {
						text.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// leave color alone
					}
				}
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

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);

		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);

		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		View shuffleIndicator = (View) findViewById(R.id.indicator_shuffle_box);

		if (shuffleIndicator != null) {
			shuffleIndicator.setOnClickListener(this);
		}

		View repeatIndicator = (View) findViewById(R.id.indicator_repeat_box);

		if (repeatIndicator != null) {
			repeatIndicator.setOnClickListener(this);
		}

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId((Context) this);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			boolean homeAsUp = homeUpChecker.shouldUseHomeAsUp(this, "list");
			ActionBarHelper.setDisplayOptions(actionBar, false, homeAsUp);
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView lv = getListView();
		registerForContextMenu(lv);

		backgroundImage = (ImageView) findViewById(R.id.background_image);

		if (backgroundImage != null) {
			ImageLoader2.loadImage(backgroundImage, getResources(),
					R.drawable.audio115314_background_image);
		}

		View frosting = (View) findViewById(R.id.background_frosting);

		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}

		boolean trackInfoPending;

		// Track info text, status, pending progress and refresh-menu flags come back from the
		// bundle so a rotation keeps the dialog and menu as they were.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean(TRACK_INFO_SHOWING_KEY);
			lastHtml = savedInstanceState.getString(LAST_BAD7_HTML_KEY);

			String lastHtmlMessage = "got mLastBad7Html: " + lastHtml;

			pendingTrackItem = savedInstanceState
					.getParcelable(GETTING_TRACK_INFO_KEY);

			// A fetch that was in progress counts as pending even when the dialog itself was not
			// yet showing.
			trackInfoPending = pendingTrackItem != null ? true
					: showingTrackInfo;

			trackInfoTitle = savedInstanceState
					.getString(TRACK_INFO_TITLE_KEY);
			trackInfoAlbum = savedInstanceState
					.getString(TRACK_INFO_ALBUM_KEY);
			trackInfoArtist = savedInstanceState
					.getString(TRACK_INFO_ARTIST_KEY);
			trackInfoYear = savedInstanceState
					.getString(TRACK_INFO_YEAR_KEY);
			trackInfoShoutcast = savedInstanceState
					.getString(TRACK_INFO_SHOUTCAST_KEY);
			trackInfoDescription = savedInstanceState
					.getString(TRACK_INFO_DESCRIPTION_KEY);
			trackInfoScrollY = savedInstanceState.getInt(
					TRACK_INFO_SCROLL_POS_KEY, 0);
			statusText = savedInstanceState.getString(STATUS_KEY);

			if (statusText != null) {
				setTrackTitle(statusText);
			}

			progressPending = savedInstanceState
					.getBoolean(START_PROGRESS_WHEN_ACTION_READY_KEY);
			needRefreshAction = savedInstanceState
					.getBoolean(NEED_REFRESH_ACTION_KEY);
			playlistExpandable = savedInstanceState
					.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);
		} else {
			trackInfoPending = false;
		}

		pendingAutoplay = false;

		// When the manager is idle, the playlist is obtained now. An expandable one is loaded with
		// a max age of 86400000 ms, 24 hours, or 0 when the track info dialog was showing or being
		// fetched. A non-expandable one is built directly and shown at once.
		if (!Audio115314_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio115314_track_types,
					R.array.Audio115314_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAgeMillisecs = (!showingTrackInfo && !trackInfoPending) ? 86400000L
						: 0L;
				loadPlaylist(maxAgeMillisecs);
			} else {
				playlist = new PlaylistBuilder(this)
						.setName("Audio115314/playlist_567785_499528_115314")
						.setTracks(this, R.array.Audio115314_track_files,
								R.array.Audio115314_track_titles,
								R.array.Audio115314_track_descriptions,
								R.array.Audio115314_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName()).build();
				updateList(lv);
			}
		} else {
			// The manager is already busy, and its reply will reach the receiver registered in
			// onStart. Only a fresh start recomputes expandability; after a restart the restored
			// flags stand.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio115314_track_types,
						R.array.Audio115314_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio115314_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.setup(this);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Builds the long-press menu for a valid playlist index. Each entry uses the row position as
	 * its id and the action as its group, which onContextItemSelected decodes. Track info is
	 * offered only for a non-null item, and the ringtone entry only on devices with a phone.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		AudioItem item;
		int index = info.position + pageOffset;

		if (playlist != null && playlist.isValidIndex(index)) {
			item = playlist.getItem(index);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled && hasPhone()) {
				menu.add(1, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled) {
				menu.add(2, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled) {
				menu.add(3, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				menu.add(4, info.position, 0,
						R.string.audio_context_menu_share);
			}

			// The cache items follow the checks of their handlers in onContextItemSelected.
			if (item != null) {
				boolean cached = isCached(item.getUri());
				boolean isCurrentTrack = isPlayingPlaylist()
						&& playlist.isCurrentIndex(index);

				CacheMenuItems.add(menu, info.position, item, cached, isCurrentTrack, audioService, cacheService);
			}

		}
	}

	/**
	 * Managed dialogs are built once here and reused, and onPrepareDialog fills them each time
	 * they are shown. The track info dialog keeps its inflated view in trackInfoView so that
	 * onPrepareDialog and onSaveInstanceState can reach its fields.
	 */
	@Override
	protected Dialog onCreateDialog(int which) {
		Dialog dialog;
		ProgressDialog progressDialog;

		switch (which) {
		case 0:
			dialog = AboutDialogFactory.createDialog(this);
			break;

		case TRACK_INFO_DIALOG:
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info,
					null);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new ClearFlagClickListener(this))
					.setOnCancelListener(new DismissOnCancelListener(this))
					.create();
			break;

		case 3:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog
					.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog
					.setOnCancelListener(new CancelTaskOnCancelListener(this));
			break;

		default:
			dialog = super.onCreateDialog(which);
		}

		return dialog;
	}

	/**
	 * The share provider gets an intent built now, so its text reflects playback at the moment the
	 * menu is created. The refresh item is kept only when needRefreshAction is set, and a progress
	 * request that arrived before the menu existed is shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);

			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareItem
						.getActionProvider();

				if (provider != null) {
					provider.setShareHistoryFileName(SHARE_HISTORY_FILE);
					provider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any running metadata fetch, drops the service reference, and releases the background
	 * image's drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService audioService = this.audioService;

		if (trackLoadTask != null) {
			trackLoadTask.cancel(true);
			trackLoadTask = null;
		}

		pendingTrackItem = null;

		this.audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adding pageOffset gives the playlist index, and negative results are ignored.
		int actualPosition = position + pageOffset;
		if (actualPosition >= 0) {
			playTrack(actualPosition);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Items that set handledOnce are not passed on. The shuffle items, and the repeat items when
	 * there is no playlist, fall through to the action bar helper and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		boolean handledOnce = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(intent);
			}

			handled = true;
			handledOnce = true;
			break;

		case R.id.refresh:
			savePlaylistState();
			expandPlaylist();
			handled = true;
			handledOnce = true;
			break;

		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			handled = true;
			handledOnce = true;
			break;

		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
				handledOnce = true;
			}

			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
				handledOnce = true;
			}

			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
				handledOnce = true;
			}

			break;

		// This item always shows the no_current_track toast.
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}

			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			handledOnce = true;
			break;
		}

		if (!handledOnce) {
			if (ActionBarHelper.handleOptionsItem(this, item)) {
				handled = true;
			} else {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();

		// Stores the scroll position and player state each time the screen leaves the foreground,
		// so updateList can restore them later.
		savePlaylistState();
		retainingConfig = false;
	}

	/**
	 * Fills the dialog being shown. The track info dialog shows each section only when its text is
	 * non-empty. Dialog 3 starts the fetch for pendingTrackItem: live streams get stream metadata,
	 * assets are read from the app's assets, and other tracks are read as streams. When there is
	 * no pending item, an error toast is posted instead.
	 */
	@Override
	protected void onPrepareDialog(int which, Dialog dialog) {
		AudioItem item;

		super.onPrepareDialog(which, dialog);

		if (which == TRACK_INFO_DIALOG) {
			// Fields are filled only while showingTrackInfo is set and the dialog view exists.
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView title = (TextView) trackInfoView
						.findViewById(R.id.title_text);

				if (title != null) {
					if (trackInfoTitle != null
							&& trackInfoTitle.length() > 0) {
						title.setText(trackInfoTitle);
					} else {
						title.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView
						.findViewById(R.id.artist_line);
				TextView artist = (TextView) trackInfoView
						.findViewById(R.id.artist_text);

				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}

					if (artist != null) {
						artist.setVisibility(View.GONE);
					}

				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}

					if (artist != null) {
						artist.setText(trackInfoArtist);
						artist.setVisibility(View.VISIBLE);
					}
				}

				View albumHeading = trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = trackInfoView
						.findViewById(R.id.album_line);
				TextView album = (TextView) trackInfoView
						.findViewById(R.id.album_text);

				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}

					if (album != null) {
						album.setVisibility(View.GONE);
					}

				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}

					if (album != null) {
						album.setText(trackInfoAlbum);
						album.setVisibility(View.VISIBLE);
					}
				}

				View yearHeading = trackInfoView
						.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView year = (TextView) trackInfoView
						.findViewById(R.id.year_text);

				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}

					if (year != null) {
						year.setVisibility(View.GONE);
					}

				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}

					if (year != null) {
						year.setText(trackInfoYear);
						year.setVisibility(View.VISIBLE);
					}
				}

				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcast = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast == null
						|| trackInfoShoutcast.length() <= 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}

					if (shoutcast != null) {
						shoutcast.setVisibility(View.GONE);
					}

				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}

					if (shoutcast != null) {
						shoutcast.setText(trackInfoShoutcast);
						shoutcast.setVisibility(View.VISIBLE);
					}
				}

				View descriptionHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
						.findViewById(R.id.description_line);
				TextView description = (TextView) trackInfoView
						.findViewById(R.id.description_text);

				if (trackInfoDescription == null
						|| trackInfoDescription.length() <= 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}

					if (description != null) {
						description.setVisibility(View.GONE);
					}

				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}

					if (description != null) {
						description.setText(trackInfoDescription);
						description.setVisibility(View.VISIBLE);

						// Once the description is shown, ScrollToBottomRunnable is posted on the
						// scroll view so it runs after the dialog's layout pass.
						ScrollView sv = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);

						if (sv != null) {
							sv.post(new ScrollToBottomRunnable(this, sv));
						}
					}
				}
			}
		} else if (which == 3) {
			item = pendingTrackItem;

			if (item != null) {
				if (item.getType().isLiveStream()) {
					// Metadata is fetched only when the stream URI differs from lastHtml;
					// otherwise empty metadata is posted at once and the dialog shows the item's
					// own fields.
					if (hasNewHtml(item.getUri())) {
						pendingTrackItem = item;
						TrackLoadListenerB listener = new TrackLoadListenerB(
								this, item);
						MetadataTask2 metadataTask = new MetadataTask2(listener);
						trackLoadTask = metadataTask;
						metadataTask.execute(item.getUri());
					} else {
						postMetadata(item, TrackMetadata2.empty());
					}
				} else {
					pendingTrackItem = item;
					TrackInfoCallback3 callback = new TrackInfoCallback3(
							this, item);

					if (item.isAsset()) {
						MetadataTask assetTask = new MetadataTask(callback);
						trackLoadTask = assetTask;

						try {
							String filePath = item.getUri();
							AssetFileDescriptor file = null;
							// An asset path is prefixed with the playlist folder when there is
							// one; for example, folder "music" and URI "a.mp3" open "music/a.mp3".
							String folder = playlist != null ? playlist.getFolder() : null;

							if (folder != null && (!"".equals(folder))) {
								filePath = folder + "/" + filePath;
							}
							file = getAssets().openFd(filePath);
							assetTask.execute(file);
						} catch (IOException e) {
							e.printStackTrace();
							trackLoadTask = null;
							pendingTrackItem = null;

							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable3(
										this, item));
							}
						}
					} else {
						StreamLoadTask streamTask = new StreamLoadTask(callback);
						trackLoadTask = streamTask;
						streamTask
								.execute(item.getUri());
					}
				}
			} else {
				if (handler != null) {
					handler.post(new ToastTrackInfoErrorRunnable(this));
				}
			}
		}
	}

	/**
	 * Ticks the submenu entries that match the stored shuffle and repeat modes, so the menu always
	 * shows the saved choice.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mode;
		SubMenu subMenu;

		mode = menu.findItem(R.id.shuffle_mode);

		if (mode != null) {
			subMenu = mode.getSubMenu();

			if (subMenu != null) {
				PlaylistMode playlistMode = getPlaylistMode();
				int menuItemId;

				if (playlistMode == PlaylistMode.SEQUENTIAL) {
					menuItemId = R.id.shuffle_mode_off;
				} else {
					menuItemId = R.id.shuffle_mode_on;
				}

				MenuItem item = subMenu.findItem(menuItemId);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		mode = menu.findItem(R.id.repeat_mode);

		if (mode != null) {
			subMenu = mode.getSubMenu();

			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int menuItemId;

				switch (repeatMode) {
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

				MenuItem item = subMenu.findItem(menuItemId);

				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * When coming back to an expandable playlist, the manager's last status decides what happens:
	 * after EXPANDED the playlist is expanded again, and after SAVED it is reloaded with a 24-hour
	 * max age. Any other status changes nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Audio115314_PlaylistManager
					.getStatus(this);

			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list state and the track info dialog's content and scroll offset. The pending item
	 * is written only when present, so onCreate reads null otherwise, and the scroll offset is
	 * written only while the dialog is open.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingTrackItem != null) {
			outState.putParcelable(GETTING_TRACK_INFO_KEY, pendingTrackItem);
		}

		outState.putString(LAST_BAD7_HTML_KEY, lastHtml);
		outState.putBoolean(TRACK_INFO_SHOWING_KEY, showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);

			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_POS_KEY, trackInfoScrollY);
			}
		}

		outState.putString(TRACK_INFO_TITLE_KEY, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM_KEY, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST_KEY, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR_KEY, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST_KEY, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION_KEY, trackInfoDescription);
		outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY_KEY,
				progressPending);
		outState.putBoolean(NEED_REFRESH_ACTION_KEY, needRefreshAction);
		outState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistExpandable);
		outState.putString(STATUS_KEY, statusText);
	}

	/**
	 * Binds the audio service with its START action once, unless a bind is already requested or
	 * connected, and binds the cache service. It registers the four receivers with the default
	 * category. refreshSeekBar runs last, because onStop cleared the cached views and the bindings
	 * may already be live.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);
		if (!serviceConnected && !bindRequested) {
			bindRequested = true;
			Intent serviceIntent = new Intent(
					"com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this,
					AudioService.class);
			serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			bindService(serviceIntent,
					audioConnection,
					Context.BIND_AUTO_CREATE);
		}

		// restored is the cache connection's flag; onStop unbinds while it is set.
		if (!restored) {
			restored = bindService(new Intent(this, AudioCacheService.class),
					cacheConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio115314$AudioServiceReceiver(this);

			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter ringtoneFilter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio115314$SetRingtoneReceiver(this);

			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio115314$PlaylistManagerReceiver(this);

			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}

		if (cacheReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Audio115314$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, filter);
		}

		refreshSeekBar();
	}

	/**
	 * Reverses onStart. It saves an expandable playlist unless the manager is already saving or
	 * expanding, cancels the cache pass, unbinds both services, and unregisters every receiver.
	 * The cached title view and seek bar are cleared so that onStart looks them up again, and the
	 * refresh progress is hidden.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && (!Audio115314_PlaylistManager.isSavingOrExpanding(this))) {
			savePlaylist();
		}

		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}

		if (serviceConnected || bindRequested) {
			unbindService(audioConnection);
			serviceConnected = false;
			bindRequested = false;
		}

		if (restored) {
			unbindService(cacheConnection);
			restored = false;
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

		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
}
