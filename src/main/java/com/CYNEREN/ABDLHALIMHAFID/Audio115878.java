/*
 * Shows a fixed playlist of audio tracks as a list with player controls. Playback runs through a
 * bound AudioService, file caching through a bound AudioCacheService, and playlist loading,
 * expansion and saving through the playlist manager service. onCreate either builds the playlist
 * from resource arrays or asks the manager to load a saved copy, which the playlist receiver
 * installs when it arrives. onStart binds both services and registers four broadcast receivers
 * that call back into the package-private fields and methods here; onStop undoes all of this, so
 * view references may be null and are looked up again on demand. Shuffle and repeat modes are kept
 * in shared preferences and applied to both the local and the service playlist.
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

public class Audio115878 extends SherlockListActivity implements View.OnClickListener {
	private static boolean debugEnabled = true;

	/**
	 * Shared by all instances; decides whether the action bar shows home as up for the list
	 * screen.
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();

	/**
	 * Each receiver field is non-null only while its receiver is registered: onStart registers a
	 * receiver only when its field is null, and onStop unregisters it and clears the field.
	 */
	private Audio115878$PlaylistManagerReceiver playlistReceiver;

	/**
	 * The cache state pass that is running, if any; updateCacheState cancels it before starting
	 * another, and onStop cancels it and clears the field.
	 */
	private Audio115878CacheStateTask cacheStateTask;

	/**
	 * Content view of the track info dialog (id 2). onCreateDialog inflates it, onPrepareDialog
	 * fills it, and onSaveInstanceState reads its scroll offset.
	 */
	private View trackInfoView;

	/**
	 * Scroll offset of the track info dialog; it is saved with the instance state and restored in
	 * onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * The track info texts filled by showTrackMetadata or the track info callback, shown by
	 * onPrepareDialog and kept across recreation. A null or empty field hides its section of the
	 * dialog.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * Item whose track info is being fetched while dialog 3 shows. It is saved with the instance
	 * state so that a recreated activity knows a fetch was under way.
	 */
	AudioItem pendingItem;

	/**
	 * Task fetching track info for pendingItem; onDestroy cancels it.
	 */
	LoadTask2 loadTask;

	/**
	 * Last recorded metadata value for a live stream. hasNewMetadata compares an item's URI
	 * against it to decide whether to fetch again. It is volatile, so a write from any thread is
	 * visible to the main thread.
	 */
	volatile String lastMetadataHtml;

	/**
	 * True when the playlist is defined by resource arrays that the manager expands. The playlist
	 * is then loaded, refreshed and saved through the manager instead of being built directly.
	 */
	private boolean playlistExpandable;

	/**
	 * Asks bindListAdapter to start track 0 once both the playlist and the service exist; onCreate
	 * sets it to false.
	 */
	boolean pendingAutoplay;

	/**
	 * Set by onRetainNonConfigurationInstance while a configuration change recreates the activity,
	 * and cleared in onPause.
	 */
	private boolean retainingConfig;

	/**
	 * List scroll state from the last save; onResume applies it once and then drops it.
	 */
	private Parcelable listState;

	/**
	 * The refresh action item; null before the menu is built or when the menu has no refresh
	 * action.
	 */
	private MenuItem refreshItem;

	/**
	 * Records a progress request made before the refresh action existed; onCreateOptionsMenu
	 * applies it once the item appears.
	 */
	private boolean progressPending;

	/**
	 * Whether the options menu keeps the refresh action; it is set only for an expandable
	 * playlist.
	 */
	private boolean needRefreshAction;

	/**
	 * True while the track info dialog is meant to show; onPrepareDialog fills the dialog only
	 * when it is set.
	 */
	boolean showingTrackInfo;

	/**
	 * Added to a list position to get a playlist index. Nothing in this class assigns it, so it
	 * stays 0 and list positions equal playlist indexes.
	 */
	private int groupOffset;

	/**
	 * The playlist shown in the list; the playlist receiver replaces it when the manager loads or
	 * expands one.
	 */
	Playlist playlist;

	LoadTask2 trackInfoLoader;

	SeekBar seekBar;

	TextView currentTimeView;

	private TextView totalTimeView;

	private TextView trackTitleView;

	private ImageView backgroundImage;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Last text passed to setTrackTitle. It is kept when the title view is missing and is saved
	 * with the instance state.
	 */
	String statusText;

	/**
	 * Null until the player service connects and again after onDestroy; callers check it before
	 * each use.
	 */
	AudioService audioService;

	private Audio115878$AudioServiceReceiver audioServiceReceiver;

	/**
	 * Result of the cache bindService call in onStart; while it is true, onStop unbinds.
	 */
	boolean cacheBound;

	/**
	 * The bound cache service, or null. When it is null, context menu actions fall back to
	 * starting the service with an intent.
	 */
	AudioCacheService cacheService;

	private Audio115878$SetRingtoneReceiver ringtoneReceiver;

	private Audio115878$AudioCacheServiceReceiver cacheReceiver;

	/**
	 * Action bar theme, resolved once in onCreate; -1 means not yet resolved.
	 */
	int themeId = -1;

	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * A single toast is reused for every status message, so a new message replaces the old one
	 * instead of queuing behind it.
	 */
	private Toast statusToast = null;

	/**
	 * With bindRequested, keeps onStart from binding twice and tells onStop to unbind.
	 */
	boolean isBound = false;

	private boolean bindRequested = false;

	/**
	 * These flags gate the ringtone, notification, alarm and share menu entries and the share
	 * action. All start true and nothing in this class changes them.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	boolean forceRefresh = false;

	/**
	 * Created on the thread that creates the activity; used to run dialog and toast changes from
	 * task callbacks on that thread.
	 */
	private final Handler mainHandler = new Handler();

	private int lastRotation = -1;

	/**
	 * The same connection object is passed to bindService and to unbindService, which the
	 * framework requires for unbinding.
	 */
	private ServiceConnection playerConnection = new PlayerServiceConnection8(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection14(this);

	/**
	 * Blinks the current time while the track is paused; the receivers start and stop it.
	 */
	ProgressAnimator progressIndicator = new ProgressAnimator(new ProgressCallback(this));

	/**
	 * updateSeekBar posts it one second ahead to keep the seek bar moving while playing.
	 */
	Runnable positionUpdater = new PositionUpdater(this);

	/** Formats a playback time for the time label, as the position updater and seek listener show it */
	static String formatTime(final int time) {
		return TimeFormatter.format(time);
	}

	/** Formats an audio item's details as a "listening to" text */
	private String formatTrackTitle(final AudioItem item) {
		String displayTitle;
		if (item != null) {
			displayTitle = item.getTitle();
			if (displayTitle != null && displayTitle.length() > 0) {
				final String artist = item.getArtist();
				final String album = item.getAlbum();
				final String year = item.getYear();
				boolean haveArtist = (artist != null && artist.length() > 0);
				boolean haveAlbum = (album != null && album.length() > 0);
				boolean haveYear = (year != null && year.length() > 0);
				// Only the parts present go inside the parentheses, separated by commas. For
				// example, title Song, artist A, no album and year 1999 give Song (A, 1999); with
				// none present, no parentheses are added.
				if (haveArtist || haveAlbum || haveYear) {
					displayTitle += " (";
					if (haveArtist) {
						displayTitle += artist;
						if (haveAlbum) {
							displayTitle += ", " + album;
						}
						if (haveYear) {
							displayTitle += ", " + year;
						}
					} else if (haveAlbum) {
						displayTitle += album;
						if (haveYear) {
							displayTitle += ", " + year;
						}
					} else if (haveYear) {
						displayTitle += year;
					}
					displayTitle += ")";
				}
				// A link item gets its URI appended after a space.
				if (item.isLink()) {
					if (displayTitle.length() > 0) {
						displayTitle += " ";
					}
					displayTitle += item.getUri();
				}
			} else {
				// Without a title the URI is used, or an empty string if there is no URI.
				final String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					displayTitle = item.getUri();
				} else {
					displayTitle = "";
				}
			}
		} else {
			displayTitle = "";
		}
		// The result always goes through the listening_to format string, even when the item part
		// is empty.
		return getString(R.string.listening_to, displayTitle);
	}

	private void setRingtone(final int selectedPosition, final int ringtoneType) {
		// The checks run in this order: mounted external storage, a playlist, a valid index, an
		// item that is not a live stream, and telephony for the ringtone type. Each failure shows
		// a toast. SetRingtoneService does the work, and its result broadcasts reach the ringtone
		// receiver.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				final AudioItem item = playlist.isValidIndex(selectedPosition) ? playlist.getItem(selectedPosition) : null;
				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
								getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
						return;
					}
					// Notification and alarm sounds are allowed without telephony; only the
					// ringtone type is refused.
					if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(Audio115878.this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						final Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(Audio115878.this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(Audio115878.this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(Audio115878.this,
					getString(R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/** Loads the playlist */
	private void loadPlaylist(final long maxAgeMilliseconds) {
		// The manager reads the saved JSON copy, no older than maxAgeMilliseconds. onCreate passes
		// 0 when track info is showing or pending and 86400000 (one day) otherwise. The result
		// arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
		final Intent intentLoad = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.LOAD", null, this,
				Audio115878_PlaylistManager.class);
		intentLoad.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115878_playlist.json");
		intentLoad.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
		startService(intentLoad);
	}

	/** Binds the list adapter to the list view */
	void bindListAdapter(final ListView listView) {
		// With a null list view nothing happens, and pendingAutoplay stays set.
		if (listView != null) {
			// The first call creates the adapter; later calls point the existing adapter at the
			// current playlist object, which the receivers replace.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(Audio115878.this,
						playlist, R.layout.audio_list_row_audio115878));
			} else {
				final PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				//Restore the list scroll position
				final int listIndex = prefs.getInt("listIndex", 0);
				final int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// Autoplay waits until both the playlist and the service exist. It starts track 0 when
			// the service is idle, or when it is active with another playlist, and the flag is
			// cleared either way.
			if (pendingAutoplay) {
				if (playlist != null && audioService != null) {
					final boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
					if (audioService.isIdle() || (audioService.isActive() && !samePlaylist)) {
						playTrackAt(0);
					}
					pendingAutoplay = false;
				}
			}
		}
	}

	/** Fills the track info fields from the stream metadata */
	private void showTrackMetadata(final AudioItem item, final TrackMetadata2 metadata) {
		// The empty metadata instance is compared by identity and counts as no metadata. For
		// example, item title Radio with song title X gives Radio, a blank line, then X.
		if (metadata != null && metadata != TrackMetadata2.empty()) {
			final String newLine = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newLine + newLine + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			final StringBuilder sb = new StringBuilder();
			// Any nonzero status reads as online.
			if (metadata.getStatus() != 0) {
				sb.append(getString(R.string.metadata_status_online));
			} else {
				sb.append(getString(R.string.metadata_status_offline));
			}
			sb.append(newLine);
			sb.append(getString(R.string.metadata_current_listeners,
					metadata.getCurrentListeners(), metadata.getUniqueListeners()));
			sb.append(newLine);
			sb.append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()));
			sb.append(newLine);
			sb.append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()));
			sb.append(newLine);
			sb.append(getString(R.string.metadata_bitrate, metadata.getBitrate()));
			trackInfoShoutcast = sb.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Live stream metadata has no artist, album or year, so those fields are emptied and their
		// dialog sections hide.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	static void fillTrackInfo(final Audio115878 activity, final AudioItem item, final TrackMetadata2 metadata) {
		activity.showTrackMetadata(item, metadata);
	}

	private void showTrackMetadataLater(final AudioItem item, final TrackMetadata2 metadata) {
		// The task and item are cleared first. On the handler thread, dialog 3 is removed and
		// showingTrackInfo is set before showDialog(2), so onPrepareDialog fills the new dialog.
		loadTask = null;
		pendingItem = null;
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					showTrackMetadata(item, metadata);
					removeDialog(3);
					showingTrackInfo = true;
					showDialog(2);
				}
			});
		}
	}

	static void postTrackInfo(final Audio115878 activity, final AudioItem item, final TrackMetadata2 metadata) {
		activity.showTrackMetadataLater(item, metadata);
	}

	/** Updates the shuffle indicator icon */
	void updateShuffleIcon(final PlaylistMode playlistMode) {
		final ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playlistMode) {
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			case SEQUENTIAL:
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	private void setPlaylistMode(final PlaylistMode playlistMode, final String message) {
		//Set the playlist mode.
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			// Switching to shuffle reshuffles the local playlist every time.
			if (playlistMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		final Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
			// The service playlist is reshuffled only when its order differs from the local one.
			// If it is the same object, it was already shuffled above and keeps that order.
			if (playlistMode == PlaylistMode.SHUFFLE // Initialize the shuffle list if it isn't
					&& (playlist == null || !servicePlaylist.hasSameOrder(playlist))) { // the same as the local playlist.
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIcon(playlistMode);

		//Persist the shuffle mode
		final SharedPreferences prefs = getSharedPreferences("com.example.player.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor e = prefs.edit();
			if (e != null) {
				e.putString("PLAYLIST_MODE", playlistMode.name());
				e.commit();
			}
		}

		//Show a status message
		if (message != null && message.length() > 0) {
			showStatusMessage(message);
		}
	}

	/** Updates the repeat mode indicator icon */
	void updateRepeatIcon(final RepeatMode repeatMode) {
		final ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			case OFF:
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/** Sets the repeat mode */
	private void setRepeatMode(final RepeatMode repeatMode, final String message) {
		//Set the repeat mode.
		if (audioService != null) {
			// The mode goes to the service, the local playlist, the indicator and the preferences,
			// in the same way as the shuffle mode.
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIcon(repeatMode);

		//Persist the repeat mode
		final SharedPreferences prefs = getSharedPreferences("com.example.player.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor e = prefs.edit();
			if (e != null) {
				e.putString("REPEAT_MODE", repeatMode.name());
				e.commit();
			}
		}

		//Show a status message
		if (message != null && message.length() > 0) {
			showStatusMessage(message);
		}
	}

	/** Updates the play/pause buttons based on whether or not the player is active
	 * and the playlist is active. */
	void updatePlayPauseButtons(final boolean isActive) {
		// Exactly one of the two buttons is visible: pause when isActive holds and the service
		// plays this playlist, play otherwise. Each button is looked up only while its reference
		// is null.
		final boolean playing = isActive && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/** Indicates if the cache service holds a cached file for the given URI */
	private boolean isCached(final String uri) {
		// True only with a bound cache service, a nonempty URI and an existing file at the path
		// the service gives for that URI; an unbound service means not cached.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getItemPath(uri)).exists();
	}

	static boolean isTrackCached(final Audio115878 activity, final String uri) {
		return activity.isCached(uri);
	}

	/** Indicates if the given value differs from the last recorded metadata value */
	private boolean hasNewMetadata(final String html) {
		// Null never counts as new. Any other value that differs from lastMetadataHtml counts as
		// new, including the first value while lastMetadataHtml is still null.
		return html != null && !html.equals(lastMetadataHtml);
	}

	static boolean hasHtmlChanged(final Audio115878 activity, final String html) {
		return activity.hasNewMetadata(html);
	}

	private void playTrackAt(final int position) {
		if (playlist != null) {
			// The index is set on the local playlist before the playlist goes to the service, and
			// the play intent carries the same index. The method requires a bound list adapter.
			playlist.setCurrentIndex(position);
		}
		final AudioItem item = (AudioItem)getListAdapter().getItem(position);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoResume(false);
				final Intent intentPlay = new Intent(audioService.getPlayAction(), null,
						Audio115878.this, audioService.getClass());
				intentPlay.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);
				startService(intentPlay);
				// Clearing the title view makes the next updateSeekBar set the title from the
				// service's now-playing text.
				trackTitleView = null; //Clear the reference to the track title
				// If the service is not bound yet, the bind uses the play intent itself; when it
				// is already bound, the seek bar is refreshed right away.
				if (!isBound) {
					bindRequested = true;
					bindService(intentPlay, playerConnection, Context.BIND_AUTO_CREATE);
				} else {
					//Update the UI
					updateSeekBar();
				}
			}
		}
	}

	/** Starts the first track, as the player connection does when the selection is restored */
	static void playFirstTrack(final Audio115878 activity) {
		activity.playTrackAt(0);
	}

	/** Clears the pending selection restore */
	static boolean clearPendingAutoplay(final Audio115878 activity) {
		activity.pendingAutoplay = false;
		return false;
	}

	/** Brings the shuffle and repeat indicators in line with the saved modes */
	static void updateModeIndicators(final Audio115878 activity) {
		activity.updateShuffleIcon(activity.getPlaylistMode());
		activity.updateRepeatIcon(activity.getRepeatMode());
	}

	/** Blinks the current time while the player is paused */
	static void startTimeBlinking(final Audio115878 activity) {
		if (activity.progressIndicator != null) {
			activity.progressIndicator.start();
		}
	}

	static boolean access$4000() {
		return false;
	}

	static boolean isAutoResumeEnabled() {
		return false;
	}

	/** Resets the remembered scroll of the track info dialog */
	static int resetTrackInfoScroll(final Audio115878 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	/** Drops the item whose track info is pending */
	static AudioItem clearTrackInfoItem(final Audio115878 activity) {
		activity.pendingItem = null;
		return null;
	}

	/** Drops the track info load task; the task itself is not cancelled here */
	static LoadTask2 clearTrackInfoTask(final Audio115878 activity) {
		activity.loadTask = null;
		return null;
	}

	/** Drops the cache state task when the cache service goes away */
	static Audio115878CacheStateTask clearCacheStateTask(final Audio115878 activity) {
		activity.cacheStateTask = null;
		return null;
	}

	/**
	 * Runs the cache state task over the playlist again, cancelling a pass still running. The
	 * cache connection and the cache receiver call it; onStop cancels the task.
	 */
	final void updateCacheState() {
		if (cacheStateTask != null) {
			cacheStateTask.cancel(true);
		}
		// A new task is built each time because a task instance can be executed only once; the
		// activity is set before execute so the task has it when it runs.
		cacheStateTask = new Audio115878CacheStateTask();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}

	/** Shows a status message */
	private void showStatusMessage(final String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(Audio115878.this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/** Gets the ringtone type name from the ringtone type */
	private String getRingtoneTypeName(final int type) {
		// Only the three RingtoneManager types have names; any other value throws, so callers must
		// pass one of them.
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

	/** Sets the total time label to the given time */
	private void setTotalTime(final String time) {
		// The label is looked up on first use; if the layout lacks it, the call does nothing.
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	/** Sets the current time label to the given time */
	final void setCurrentTime(String time) {
		// Same lazy lookup as the total time label; the receivers call this with formatted
		// positions and "0:00".
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/** Expands the playlist */
	final void expandPlaylist() {
		final Intent intentExpand = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio115878_PlaylistManager.class);
		// The playlist is built with the saved modes and no tracks, then stored as the manager's
		// current playlist. The intent sends the resource arrays to fill it and asks the manager
		// to save the result, and the playlist receiver installs it on PLAYLIST_EXPANDED.
		final Playlist newPlaylist = new PlaylistBuilder(this)
				.setName("Audio115878/playlist_567785_499528_115878")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		// If the build yields null, a toast is shown and the list is still bound to the playlist
		// already held.
		if (newPlaylist != null) {
			Audio115878_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intentExpand.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115878_track_files);
			intentExpand.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115878_track_titles);
			intentExpand.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115878_track_descriptions);
			intentExpand.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115878_track_types);
			intentExpand.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115878_playlist.json");
			intentExpand.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intentExpand);
			// Progress shows until the playlist receiver hides it on PLAYLIST_EXPANDED or
			// ERROR_EXPANDING.
			showProgressAction();
		} else {
			Toast.makeText(Audio115878.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
					.show();
			bindListAdapter(getListView());
		}
	}

	/** Sets the track title label to the given title */
	final void setTrackTitle(final String title) {
		//Save the text in case the title view hasn't been initialized yet.
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/** Gets the saved repeat mode */
	final RepeatMode getRepeatMode() {
		// The saved preference wins and defaults to OFF when nothing was saved. The playlist,
		// service and OFF fallbacks apply only when no preferences object comes back. A stored
		// name that matches no constant makes valueOf throw.
		RepeatMode repeatMode = null;
		final SharedPreferences prefs = getSharedPreferences("com.example.player.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (null == repeatMode) {
			if (playlist != null) {
				// Get the repeat mode from the currently loaded playlist
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				// Get the repeat mode from the audio service
				repeatMode = audioService.getRepeatMode();
			} else {
				// Use the default
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	/** Gets the saved playlist mode */
	final PlaylistMode getPlaylistMode() {
		// Resolved like the repeat mode, with SEQUENTIAL as the default.
		PlaylistMode playlistMode = null;
		final SharedPreferences prefs = getSharedPreferences("com.example.player.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE",
					PlaylistMode.SEQUENTIAL.name()));
		}
		if (null == playlistMode) {
			if (playlist != null) {
				// Get the playlist mode from the currently loaded playlist
				playlistMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				// Get the playlist mode from the audio service
				playlistMode = audioService.getPlaylistMode();
			} else {
				// Use the default
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/** Saves the list position and the playlist state */
	private void savePlaybackPosition() {
		// Stores the first visible row and its pixel offset, which bindListAdapter reapplies. For
		// example, row 5 scrolled 12 px up stores 5 and -12. When a playlist exists, its player
		// state and current index go in the same commit.
		final int listIndex = getListView().getFirstVisiblePosition();
		final View firstView = getListView().getChildAt(0);
		final int listTop = firstView == null ? 0 : firstView.getTop();
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor e = prefs.edit();
			if (e != null) {
				e.putInt("listIndex", listIndex);
				e.putInt("listTop", listTop);
				if (playlist != null) {
					e.putString("playerState", playlist.getPlayerState().name());
					e.putInt("currentTrack", playlist.getCurrentIndex());
				}
				e.commit();
			}
		}
	}

	/** Indicates if this playlist is currently playing */
	final boolean isPlayingPlaylist() {
		// False when either the service or the playlist is missing; the receivers and buttons use
		// this check to decide whether to act on the service.
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/** Indicates if this device can make and receive phone calls */
	private boolean hasTelephony() {
		final TelephonyManager telephonyManager =
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony manager counts as having telephony; only PHONE_TYPE_NONE means no
		// phone.
		return telephonyManager == null ||
				telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/** Hands the given playlist to the audio service, carrying over the service's current track and state */
	void syncServicePlaylist(final Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			final Playlist audioPlaylist = audioService.getPlaylist();
			if (audioPlaylist != null) {
				Playlist.prepare();
				// When the service's playlist differs from the held one but is the same playlist
				// as the new one, the service's current track is carried over to the new playlist.
				// When the service holds an unrelated playlist, the method returns and leaves the
				// service alone.
				if (!audioPlaylist.isEqualTo((Object)playlist)) {
					if (!audioPlaylist.isSamePlaylist(newPlaylist)) {
						// The service plays a different playlist; leave its state alone.
						return;
					}
					// If the service's index is -1 or no longer points at the item it is playing,
					// that item is looked up in the new playlist, first as an item and then by
					// URI. For example, with the item at index 5 the new index becomes 5; if it is
					// not found, the index stays unchanged.
					int audioPos = audioPlaylist.getCurrentIndex();
					if (audioPos == -1
							|| !AudioItem.isSame(audioPlaylist.getItem(audioPos),
									audioService.getCurrentItem())) {
						final AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							audioPos = newPlaylist.indexOf(item);
							if (audioPos == -1) {
								audioPos = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							audioPos = -1;
						}
					}
					if (newPlaylist.isValidIndex(audioPos)) {
						newPlaylist.setCurrentIndex(audioPos);
					}
				}
				// Whenever the service holds a playlist, the new playlist takes on the service's
				// player state, past the early return above.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// Reached unless the early return fired, so a service with no playlist also receives
			// the new one.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/** Builds an intent to share the current song */
	private Intent buildShareIntent() {
		String displayTitle = "";
		// Uses the service's now-playing text once it is prepared, skipping the no-track
		// placeholder and appending the URI for link items. Otherwise it formats the playlist's
		// current item, and with neither it shares the listening_to text with the app name.
		if (audioService != null && audioService.isPrepared()) {
			String description = audioService.getNowPlayingText();
			if (description != null && description.length() > 0
					&& !description.equals(getString(R.string.no_track))) {
				displayTitle += getString(R.string.listening_to, description);
			}
			final AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isLink()) {
				if (displayTitle.length() > 0) {
					displayTitle += " ";
				}
				displayTitle += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			displayTitle = formatTrackTitle(playlist.getCurrentItem());
		}
		if (displayTitle.length() == 0) {
			displayTitle = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, displayTitle);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/** Shows the progress indicator in the refresh action, or defers it until the action exists */
	private void showProgressAction() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/** Hides the progress action */
	final void hideProgressAction() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/** Updates the seekbar and time info. */
	final void updateSeekBar() {
		// Looked up on every call because onStop clears the field. The seek bar is enabled only
		// when the service plays this playlist, its maximum is the service's duration, and a
		// position or duration of -1 shows 0:00.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					final int pos = audioService.getPosition();
					if (pos != -1) {
						seekBar.setProgress(pos);
						setCurrentTime(TimeFormatter.format(pos));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					final int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						setTotalTime(TimeFormatter.format(totalTime));
					} else {
						setTotalTime("0:00");
					}

					// Start the position updater runnable only while playing.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(positionUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarListener7(this));
				// The buttons follow isPlaying, so a track that is prepared but paused shows the
				// play button.
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/** Saves the playlist */
	final void savePlaylist() {
		final Intent intentSave = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.action.SAVE", null,
				this, Audio115878_PlaylistManager.class);
		intentSave.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115878_playlist.json");
		// The playlist reaches the manager through its static current-playlist slot, so the slot
		// is set before the save intent starts; the manager replies with PLAYLIST_SAVED.
		Audio115878_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intentSave);
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			final int viewId = view.getId();
			if (viewId == R.id.play) {
				//Play or resume playback
				if (audioService != null) {
					// Play first hands the local playlist to the service, then starts at its
					// current index, or at 0 without a playlist.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					final Intent intentPlay = new Intent(audioService.getPlayAction(), null,
							Audio115878.this, audioService.getClass());
					final int trackPosition = playlist != null ? playlist.getCurrentIndex() : 0;
					intentPlay.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", trackPosition);
					intentPlay.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
					startService(intentPlay);
				}
			} else if (viewId == R.id.pause) {
				//Pause playback
				if (audioService != null) {
					Intent intentPause = new Intent(audioService.getPauseAction(), null,
							Audio115878.this, audioService.getClass());
					startService(intentPause);
				}
			} else if (viewId == R.id.stop) {
				//Stop playback
				if (audioService != null) {
					final Intent intentStop = new Intent(audioService.getStopAction(), null,
							Audio115878.this, audioService.getClass());
					startService(intentStop);
				}
			} else if (viewId == R.id.prev) {
				//Previous track
				if (isPlayingPlaylist()) {
					final Intent intentPrev = new Intent(audioService.getPreviousAction(), null,
							Audio115878.this, audioService.getClass());
					startService(intentPrev);
				} else if (playlist != null) {
					// Change the current selection
					playlist.previous();
					final BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(Audio115878.this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.next) {
				//Next track
				if (isPlayingPlaylist()) {
					final Intent intentNext = new Intent(audioService.getNextAction(), null,
							Audio115878.this, audioService.getClass());
					startService(intentNext);
				} else if (playlist != null) {
					// Change the current selection
					playlist.next(AdvanceReason.MANUAL);
					final BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(Audio115878.this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				// Shuffle toggles between its two modes. Repeat cycles OFF, ONE_TRACK, ALL_TRACKS
				// and back to OFF, each step with a toast.
				final PlaylistMode playlistMode = getPlaylistMode();
				if (playlistMode == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				final RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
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
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {
		boolean processed = false;
		// Items are added with the list position as their id and an action code as their group, so
		// id plus groupOffset is the playlist index and the group picks the action. For example,
		// group 19 with id 4 deletes the cached file of track 4.
		final int pos = menuItem.getItemId();
		if (pos != -1) {
			final int groupId = menuItem.getGroupId();
			final int selectedPosition = groupOffset + pos;
			switch (groupId) {
			case 1: // Ringtone
				if (ringtoneEnabled) {
					setRingtone(selectedPosition, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2: // Notification tone
				if (notificationEnabled) {
					setRingtone(selectedPosition, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3: // Alarm sound
				if (alarmEnabled) {
					setRingtone(selectedPosition, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4: // Share
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						final AudioItem item = playlist.getItem(selectedPosition);
						if (item != null) {
							String displayTitle = formatTrackTitle(item);
							if (displayTitle.length() == 0) {
								displayTitle = getString(R.string.listening_to,
										ActionBarHelper.getAppName(this, themeId));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, displayTitle);
						} else {
							Toast.makeText(Audio115878.this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(Audio115878.this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			// The fetch itself starts in onPrepareDialog for dialog 3, which reads pendingItem.
			case 6: // Get track info
				if (playlist != null) {
					final AudioItem item = playlist.getItem(selectedPosition);
					if (item != null) {
						item.getType().isLiveStream();
						pendingItem = item;
						showDialog(3);
					}
				}
				break;
			case 11: // Download and play
				if (playlist != null) {
					final AudioItem item = playlist.getItem(selectedPosition);
					// Live streams and items that cannot be cached are ignored. Downloads go
					// through the bound cache service when there is one, otherwise through a
					// DOWNLOAD intent carrying the URI and the autoplay flag.
					if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.downloadFile(item.getUri(), false, true);
						} else {
							final Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case 12: // Download only
				if (playlist != null) {
					final AudioItem item = playlist.getItem(selectedPosition);
					if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.downloadFile(item.getUri(), false, false);
						} else {
							final Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case 13: // Cancel download
				if (playlist != null &&
					cacheService != null) {
					final AudioItem item = playlist.getItem(selectedPosition);
					if (item != null) {
						cacheService.cancelDownload(item.getUri());
					}
				}
				break;
			case 14: // Play
				playTrackAt(selectedPosition);
				break;
			case 15: // Replay
				playTrackAt(selectedPosition);
				break;
			case 16: // Pause
				if (isPlayingPlaylist() &&
					audioService != null) {
					// Pause and stop act only on the track the service is playing from this
					// playlist; for any other row the item does nothing.
					if (playlist.isCurrentIndex(selectedPosition)) { // If the current track is selected
						audioService.refresh();
						audioService.setAutoResume(false);
						final Intent intentPlay = new Intent(audioService.getPauseAction(), null,
								Audio115878.this, audioService.getClass());
						startService(intentPlay);
					}
				}
				break;
			case 17: // Stop
				if (isPlayingPlaylist() &&
					audioService != null) {
					if (playlist.isCurrentIndex(selectedPosition)) {
						audioService.refresh();
						audioService.setAutoResume(false);
						final Intent intentStop = new Intent(audioService.getStopAction(), null,
								Audio115878.this, audioService.getClass());
						startService(intentStop);
					}
				}
				break;
			case 18: // Reset
				if (audioService != null && playlist != null) {
					boolean refresh = false;
					// Reset rewinds the playing track to 0 and clears its saved cache progress.
					// For other tracks only the cache progress is cleared, and without a cache
					// service nothing happens and nothing is redrawn.
					if (isPlayingPlaylist() && playlist.isCurrentIndex(selectedPosition)) { // If the current track is selected
						audioService.refresh();
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(selectedPosition), 0);
						}
						refresh = true;
					} else if (cacheService != null) {
						cacheService.setProgress(playlist.getUri(selectedPosition), 0);
						refresh = true;
					}
					if (refresh) {
						final BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19: // Delete
				if (playlist != null) {
					final AudioItem item = playlist.getItem(selectedPosition);
					if (item != null) {
						if (cacheService != null) {
							cacheService.deleteCached(item.getUri());
						} else {
							final Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				// Unknown groups return the superclass result directly instead of marking the item
				// processed.
				return super.onContextItemSelected(menuItem);
			}
			processed = true;
		} else {
			processed = super.onContextItemSelected(menuItem);
		}
		return processed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The music controls are inflated from a stub. With NO_ID the inflated root keeps its own
		// id, and if inflation gives nothing the stub is hidden.
		final ViewStub musicControls = (ViewStub)findViewById(R.id.music_controls);
		if (musicControls != null) {
			musicControls.setLayoutResource(R.layout.music_controls);
			musicControls.setInflatedId(ViewStub.NO_ID);
			final View controlsView = musicControls.inflate();
			if (controlsView != null) {
				final TextView nowPlayingTitleView = (TextView)controlsView.findViewById(R.id.track_title);
				if (nowPlayingTitleView != null) {
					try {
						// If the color cannot be parsed, it is ignored and the default text color
						// stays.
						final int textColor = ColorParser.parseColor("#bebebe");
						nowPlayingTitleView.setTextColor(textColor);
					} catch (IllegalArgumentException e) {
					}
				}
			} else {
				musicControls.setVisibility(View.GONE);
			}
		}

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		final ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		final ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		final View indicatorShuffle = findViewById(R.id.indicator_shuffle_box);
		if (indicatorShuffle != null) {
			indicatorShuffle.setOnClickListener(this);
		}
		final View indicatorRepeat = findViewById(R.id.indicator_repeat_box);
		if (indicatorRepeat != null) {
			indicatorRepeat.setOnClickListener(this);
		}

		//Apply action bar styling
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId((Context)this);
		}
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setDisplayOptions(actionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		final ListView listView = getListView();

		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115878_background_image);
		}
		final View frostOverlay = findViewById(R.id.background_frosting);
		if (frostOverlay != null) {
			frostOverlay.setBackgroundColor(0x7f333333);
		}

		//Restore the track info state, if any
		boolean trackInfoPending = false;
		// A saved pendingItem means a track info fetch was under way. trackInfoPending records
		// this so the playlist load below passes a max age of 0.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
			final String message = "got mLastBad7Html: " + lastMetadataHtml;
			pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoPending = pendingItem != null;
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
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		pendingAutoplay = false;
		// While the manager is already loading or expanding, its broadcast will deliver the
		// playlist, so no load starts here. Only a fresh start recomputes expandability, and
		// progress shows if an expansion is running.
		if (!Audio115878_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio115878_track_types,
					R.array.Audio115878_track_files);
			// An expandable playlist is loaded from the manager's saved copy. Otherwise the
			// playlist is built straight from the resource arrays with the saved modes and bound
			// at once.
			if (playlistExpandable) {
				//Make sure the refresh menu action is visible
				needRefreshAction = true;
				loadPlaylist(showingTrackInfo || trackInfoPending ? 0 : 86400000L);
			} else {
				playlist = new PlaylistBuilder(this)
						.setName("Audio115878/playlist_567785_499528_115878")
						.setTracks(this, R.array.Audio115878_track_files,
								R.array.Audio115878_track_titles,
								R.array.Audio115878_track_descriptions,
								R.array.Audio115878_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				bindListAdapter(listView);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio115878_track_types,
						R.array.Audio115878_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio115878_PlaylistManager.isExpanding(this)) {
				showProgressAction();
			}
		}

		// While this screen is in front, the volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		ScreenHelper.setup(this);

		//Record the original rotation of the device
		final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Entries carry the list position as their id and the action as their group, which
		// onContextItemSelected turns back into a playlist index. Nothing is added for an index
		// outside the playlist.
		final int selectedPosition = info.position + groupOffset;
		final boolean validSelection = playlist != null && playlist.isValidIndex(selectedPosition);
		if (validSelection) {
			final AudioItem item = playlist.getItem(selectedPosition);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry also needs telephony; the notification and alarm entries do not.
			if (ringtoneEnabled && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
			if (item != null) {
				addCacheItems(menu, info.position, selectedPosition, item);
			}
		}
	}

	/**
	 * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
	 * acts on for this item.
	 */
	private void addCacheItems(final ContextMenu menu, final int itemId, final int position, final AudioItem item) {
		final boolean cached = isCached(item.getUri());
		// Current means the service plays this playlist and the item is its current track.
		final boolean current = audioService != null && isPlayingPlaylist() && playlist.isCurrentIndex(position);
		CacheMenuItems.add(menu, itemId, item, cached, current, audioService, cacheService);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog ids: 0 is the about box, 2 the track info and 3 the progress shown while
		// fetching. The track info view is kept so onPrepareDialog and onSaveInstanceState can
		// reach it.
		case 0: // About
			dialog = AboutDialogFactory.createDialog(this);
			break;
		case 2: // Track info
			final LayoutInflater factory = LayoutInflater.from(this);
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new InfoDialogOkListener(this))
			.setOnCancelListener(new InfoDialogCancelListener(this))
			.create();
			break;
		case 3: // Getting track info
			final ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new ProgressDialogCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu sherlockMenu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, sherlockMenu);
		if (shareMenuEnabled) {
			final MenuItem shareItem = sherlockMenu.findItem(R.id.share);
			if (shareItem != null) {
				final ShareActionProvider shareAction = (ShareActionProvider)shareItem.getActionProvider();
				if (shareAction != null) {
					shareAction.setShareHistoryFileName("share_history.xml");
					// The share intent is built when the menu is created, so it shows the
					// now-playing state at that moment.
					shareAction.setShareIntent(buildShareIntent());
				}
			}
		} else {
			sherlockMenu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, sherlockMenu);
		// The refresh item is kept only for expandable playlists; a progress request made before
		// the menu existed is applied here.
		if (needRefreshAction) {
			refreshItem = sherlockMenu.findItem(R.id.refresh);
			if (progressPending) {
				showProgressAction();
			}
		} else {
			refreshItem = null;
			sherlockMenu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(sherlockMenu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		// Cancels the track info task and drops the service reference; the services were already
		// unbound in onStop.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		pendingItem = null;

		// Clear references to activity-specific audio service object.
		audioService = null;

		//Clear the background image
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		final int selectedPosition = groupOffset + position;
		// A tap on a row plays that row, using the same offset as the context menu.
		if (selectedPosition >= 0) {
			playTrackAt(selectedPosition);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean processed = true;
		switch(menuItem.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				final Intent intentStop = new Intent(audioService.getStopAction(), null,
						Audio115878.this, audioService.getClass());
				startService(intentStop);
			}
			break;
		case R.id.refresh:
			// The scroll position is saved first so the rebuilt list returns to it; then the
			// playlist is expanded again from the resources.
			savePlaybackPosition();
			expandPlaylist();
			break;
		case R.id.share:
			startActivity(buildShareIntent());
			break;
		case R.id.shuffle_mode_on:
			// After setting the mode, the shuffle entries still pass to the helper and the
			// superclass; the repeat entries do so only when there is no playlist, and then the
			// mode is left unchanged.
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			processed = false;
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			processed = false;
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
			} else {
				processed = false;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			} else {
				processed = false;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			} else {
				processed = false;
			}
			break;
		case R.id.goto_current_track:
			Toast.makeText(Audio115878.this, R.string.no_current_track, Toast.LENGTH_LONG)
					.show();
			break;
		default:
			processed = false;
			break;
		}
		if (!processed) {
			processed = ActionBarHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
		}
		return processed;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Pairs with the restore in bindListAdapter, so the list reopens at the same row.
		savePlaybackPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			// Dialog 2 is filled from the track info fields only while showingTrackInfo is set.
			// Each section's heading, line and text show when its field is nonempty and hide
			// otherwise.
			if (showingTrackInfo
					&& trackInfoView != null) {
				final TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.track_has_no_title));
					}
				}
				final View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				final View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				final TextView artistView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistLineView != null) {
						artistLineView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistLineView != null) {
						artistLineView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
				final View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				final View albumLineView = trackInfoView.findViewById(R.id.album_line);
				final TextView albumView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (albumLineView != null) {
						albumLineView.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumLineView != null) {
						albumLineView.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}
				final View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				final View yearLineView = trackInfoView.findViewById(R.id.year_line);
				final TextView yearView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearLineView != null) {
						yearLineView.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearLineView != null) {
						yearLineView.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}
				final View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				final View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				final TextView shoutcastView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}
				final View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				final View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				final TextView descriptionView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if (descriptionLineView != null) {
						descriptionLineView.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The scroll is posted so it runs after the new text has been laid
							// out.
							scrollView.post(new ScrollToEndRunnable4(this, scrollView));
						}
					}
				} else {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (descriptionLineView != null) {
						descriptionLineView.setVisibility(View.GONE);
					}
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts the fetch for pendingItem. A live stream goes to the metadata task
			// only when its URI differs from lastMetadataHtml; otherwise the info dialog opens
			// with empty metadata. Other items read tags from an asset file or from the stream
			// URI.
			final AudioItem item = pendingItem;
			if (item != null) {
				if (item.getType().isLiveStream()) {
					if (hasNewMetadata(item.getUri())) {
						pendingItem = item;
						final MetadataCallback2 metadataResultCallback = new MetadataCallback2(this, item);
						final MetadataTask2 metadataTask = new MetadataTask2(metadataResultCallback);
						loadTask = metadataTask;
						metadataTask.execute(item.getUri());
					} else {
						showTrackMetadataLater(item, TrackMetadata2.empty());
					}
				} else { //Not a live stream
					pendingItem = item;
					final TrackInfoCallback7 trackInfoCallback = new TrackInfoCallback7(this, item);
					if (item.isAsset()) {
						final MetadataTask metadataTask = new MetadataTask(trackInfoCallback);
						loadTask = metadataTask;
						try {
							String fileName = item.getUri();
							final String folderName = playlist != null ? playlist.getFolder() : null;
							// Asset paths get the playlist folder as a prefix when one is set; for
							// example, folder audio and file a.mp3 give audio/a.mp3.
							if (folderName != null && !"".equals(folderName))
								fileName = folderName + "/" + fileName;
							metadataTask.execute(getAssets().openFd(fileName));
						} catch (IOException e) {
							e.printStackTrace();
							loadTask = null;
							pendingItem = null;
							if (mainHandler != null) {
								mainHandler.post(new Runnable() {
									public void run() {
										removeDialog(3);
										Toast.makeText(Audio115878.this,
												R.string.error_unable_to_load_file,
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					} else {
						final StreamLoadTask streamLoadTask = new StreamLoadTask(trackInfoCallback);
						loadTask = streamLoadTask;
						streamLoadTask.execute(item.getUri());
					}
				}
			} else if (mainHandler != null) {
				// With no pending item, the progress dialog closes on the handler thread with an
				// error toast.
				mainHandler.post(new Runnable() {
					public void run() {
						removeDialog(3);
						Toast.makeText(Audio115878.this, R.string.unable_to_process_track_info,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				// Each time the menu opens, the submenu entry for the saved mode is checked.
				final MenuItem modeItem = getPlaylistMode() == PlaylistMode.SEQUENTIAL
						? submenu.findItem(R.id.shuffle_mode_off)
						: submenu.findItem(R.id.shuffle_mode_on);
				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int id = R.id.repeat_mode_off;
				final RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case OFF:
				default:
					id = R.id.repeat_mode_off;
					break;
				}
				final MenuItem modeItem = submenu.findItem(id);
				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		//Check the playlist status, and if necessary, re-expand or reload it
		if (playlistExpandable) {
			// For an expandable playlist, EXPANDED status expands it again from the resources and
			// SAVED status reloads the saved copy, at most a day old; other statuses do nothing.
			ActivityLifecycleHelper.onRestart();
			final PlaylistStatus status = Audio115878_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		//Restore the list state in case the dataset changed out from under the UI.
		if (listState != null) {
			// Applied once, after any change to the data, and then dropped so a later resume does
			// not scroll back.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		//Remember that this activity is in the process of being
		//destroyed but is going to be recreated immediately.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is also kept in the field, so a resume without recreation reapplies it.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastMetadataHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read only while the dialog shows; otherwise no offset is saved and
		// onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			final View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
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

		playerType = PodcastPreferences.getPlayerType(this);

		//Bind to the player, if necessary
		if (!isBound && !bindRequested) {
			// bindRequested blocks a second bind while the first is still connecting; playTrackAt
			// sets it too.
			bindRequested = true;
			final Intent intentStart = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this,
					AudioService.class);
			intentStart.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			bindService(intentStart, playerConnection, Context.BIND_AUTO_CREATE);
		}
		// Bind to the cache service; onStop unbinds while cacheBound is set.
		if (!cacheBound) {
			// cacheBound holds the result of bindService, so a failed bind is tried again on the
			// next onStart.
			cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Register the broadcast receivers
		if (audioServiceReceiver == null) {
			final IntentFilter audioFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio115878$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioFilter);
			}
		}
		if (ringtoneReceiver == null) {
			final IntentFilter ringtoneFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio115878$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}
		if (playlistReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio115878$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}
		if (cacheReceiver == null) {
			// A cache state change runs the cache state task again.
			final IntentFilter cacheFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			// The cache receiver gets the activity through its field instead of a constructor.
			cacheReceiver = new Audio115878$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, cacheFilter);
		}
		// Syncs the seek bar with the service's current report; with no service yet, it is
		// disabled.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The playlist is saved unless the manager is already saving or expanding it.
		if (playlistExpandable
				&& !Audio115878_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (cacheStateTask != null) {
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}
		// Unbind the service
		if (isBound || bindRequested) {
			unbindService(playerConnection);
			isBound = false;
			bindRequested = false;
		}
		if (cacheBound) {
			unbindService(cacheConnection);
			cacheBound = false;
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

		// The view references are dropped so they are looked up again after a restart;
		// hideProgressAction also clears any deferred progress request.
		trackTitleView = null;
		seekBar = null;
		hideProgressAction();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
}
