/*
 * Shows a playlist of tracks and controls playback through a bound AudioService, with a bound
 * AudioCacheService for downloads. The list is built directly from resource arrays, or, when it is
 * expandable, through the playlist manager service, which loads a saved JSON file or expands the
 * arrays and answers by broadcast. onStart binds both services and registers four receivers, and
 * onStop saves, unbinds and unregisters them, so service-driven screen updates happen only between
 * those two calls. Commands go to the service as started intents that carry its action strings,
 * and it replies with broadcasts that the receivers apply to the controls. Shuffle and repeat
 * modes live in shared preferences, which the mode getters read first.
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

/**
 * Implements the audio list/player activity.
 */
public class Audio115310 extends SherlockListActivity implements View.OnClickListener {
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds each dialog and onPrepareDialog fills
	 * or starts it.
	 */
	private static final int ERROR_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int TRACK_INFO_TASK_DIALOG = 3;

	private static boolean enabledByDefault = true;
	/**
	 * Shared by all instances; onCreate asks it whether the action bar shows home as up for the
	 * list screen.
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();

    private Audio115310$PlaylistManagerReceiver playlistManagerReceiver;
	private CacheStateTask cacheStateTask;
	private View trackInfoView;
	/**
	 * Scroll offset of the track-info dialog; it is captured in onSaveInstanceState and restored
	 * in onCreate so a recreated dialog can scroll back to it.
	 */
	int trackInfoScrollY;
	/**
	 * Written by applyTrackInfo, shown by onPrepareDialog and carried across recreation in the
	 * saved bundle.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	/**
	 * Item whose info is being fetched; while it is non-null, onSaveInstanceState stores it so
	 * onCreate can treat track info as active.
	 */
	AudioItem pendingInfoItem;
	/**
	 * Running metadata task; onDestroy cancels it and postTrackInfo clears it.
	 */
	LoadTask2 loadTask;
	/**
	 * URI compared by isDifferentFromLastHtml; a live stream whose URI equals it skips the
	 * metadata fetch. Being volatile, a write from another thread is seen here.
	 */
	volatile String lastBadHtml;
	/**
	 * Decides whether the list comes through the playlist manager; it also gates the reload in
	 * onRestart and the save in onStop.
	 */
	private boolean playlistIsExpandable;
	/**
	 * One-shot request consumed by updateListAdapter, which then clears it.
	 */
	boolean pendingAutoplay;
	private boolean retainingInstance;
	/**
	 * List scroll parcel held between onRestoreInstanceState and onResume.
	 */
	private Parcelable listState;
    /**
     * Exists only after onCreateOptionsMenu; until then, a spinner request is kept in
     * startProgressWhenReady and applied when the menu is built.
     */
    private MenuItem refreshMenuItem;
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to list positions to form playlist indices, and used the same way by the context menu
	 * and list click handlers.
	 */
	private int listOffset;
	/**
	 * The activity's own list, which can differ from the one the service is playing;
	 * isPlayingPlaylist compares the two.
	 */
	Playlist playlist;
	PlaylistExpandTask expandTask;
	/**
	 * Package-private so the receivers can reach them; each is looked up lazily, and onStop drops
	 * seekBar so the next start finds it again.
	 */
	SeekBar seekBar;
	TextView timeCurrent;
	private TextView timeTotal;
	private TextView trackTitle;
    private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text written to the title, kept even when the view is missing; it is compared with the
	 * no-track placeholder and saved across recreation.
	 */
	String statusText;
	/**
	 * Set through the service connection and nulled in onDestroy; every use checks it for null.
	 */
	AudioService audioService;
    private Audio115310$AudioServiceReceiver audioServiceReceiver;
	boolean connected;
	AudioCacheService cacheService;
    private Audio115310$SetRingtoneReceiver setRingtoneReceiver;
    private Audio115310$AudioCacheServiceReceiver cacheServiceReceiver;
	/**
	 * -1 means the theme has not yet been resolved; onCreate resolves it once.
	 */
	int themeId = -1;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;
	/**
	 * bindRequested blocks a second bind while a connection is still pending; onStop unbinds when
	 * either flag is set and then clears both.
	 */
	boolean isBound = false;
	private boolean bindRequested = false;
	/**
	 * These switches decide which context entries are offered and acted on; all of them start
	 * enabled.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	boolean pendingStop = false;
	/**
	 * Created with the activity, so posted result runnables run on the UI thread.
	 */
	private final Handler handler = new Handler();
	
	private int lastRotation = -1;
	
	private ServiceConnection audioServiceConnection = new AudioPlayerServiceConnection(this); 
	
	private ServiceConnection cacheServiceConnection = new AudioPlayerCacheConnection(this);
	
	/**
	 * Flipped by each blink; the current-time view is shown while it is set.
	 */
	boolean blinkVisible;
	
	/**
	 * Blinks the current-time label while playback is paused, toggling blinkVisible on each step.
	 */
	ProgressAnimator progressAnimator = new ProgressAnimator(new AudioPlayerBlinkRunnable(this));
	
	/**
	 * Posted by syncSeekBar one second after each sync while the service is playing.
	 */
	Runnable progressRunnable = new AudioPlayerProgressRunnable(this);
	
	/**
	 * Builds the share text: the title followed by album, artist and year in that order, joined by
	 * ", " inside parentheses and skipping any that are empty, then the URI for link items. For
	 * example, title "Song", no album, artist "Band" and year "1999" give "Song (Band, 1999)".
	 * Without a title the URI alone is used and no extras are added; a null item formats the
	 * resource with "".
	 */
	private String buildListeningText(AudioItem audioItem) {
		String trackText = "";
		if (audioItem != null) {
			trackText = audioItem.getTitle();
			if (trackText == null || trackText.length() <= 0) {
				String filename = audioItem.getUri();
				if (filename != null && filename.length() > 0)
					trackText = audioItem.getUri();
				else
					trackText = "";
			}
			else {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasAlbum || hasArtist || hasYear) {
					trackText += " (";
					if (hasAlbum) {
						trackText += album;
						if (hasArtist)
							trackText += ", " + artist;
						if (hasYear)
							trackText += ", " + year;
					}
					else if (hasArtist) {
						trackText += artist;
						if (hasYear)
							trackText += ", " + year;
					}
					else if (hasYear)
						trackText += year;
					trackText += ")";
				}
				if (audioItem.isLink()) {
					if (trackText.length() > 0)
						trackText += " ";
					trackText += audioItem.getUri();
				}
			}
		}
		return getString(R.string.listening_to, trackText);
	}
	
	/**
	 * Checks run in this order: storage mounted, playlist present, valid index, not a live stream,
	 * then telephony for the ringtone type. The work is handed to SetRingtoneService, which
	 * reports by broadcast. getTypeLabel throws for a type other than the three RingtoneManager
	 * types.
	 */
	private void setAsRingtone(int trackIndex, int type) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			AudioItem mediaItem = null;
			if (playlist != null) {
				if (playlist.isValidIndex(trackIndex)) {
					mediaItem = playlist.getItem(trackIndex);
				}
				if (mediaItem != null) {
					if (mediaItem.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
					}
					else {
						// Only TYPE_RINGTONE needs telephony; notification and alarm sounds go
						// ahead on any device.
						if (hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", mediaItem);
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
						else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The manager reads the JSON file, using the given maximum age, and answers with
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void requestPlaylistLoad(long maxAgeMillis) {
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.LOAD", null, this, Audio115310_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115310_playlist.json");
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	void updateListAdapter(ListView listView) {
		if (listView != null) {
			// The first call creates the adapter, and later calls swap its playlist, so the list
			// view keeps one adapter instance.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115310));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter(); 
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			// Restores the first visible row and its pixel offset that savePosition stored, both
			// defaulting to 0.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int top;
				int index = preferences.getInt("listIndex", 0);
				top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			if (pendingAutoplay && playlist != null && audioService != null) {
				boolean matchesService = playlist.isSamePlaylist(audioService.getPlaylist());
				// && binds tighter than ||, so autoplay runs when the service is stopped, or when
				// it is paused on a different playlist; a paused service on this same list is left
				// alone.
				if (audioService.isStopped() || audioService.isPaused() && !matchesService)
					playTrack(0);
				pendingAutoplay = false;
			}
		}
	}
	
	/**
	 * The empty marker is compared by identity, so only that exact instance counts as having no
	 * data. Artist, album and year are always blank here, which leads onPrepareDialog to hide
	 * those sections.
	 */
	void applyTrackInfo(AudioItem audioItem, TrackMetadata2 trackInfo) {
		if (trackInfo != null && trackInfo != TrackMetadata2.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			// A known song title goes below the item title after a blank line, built from two line
			// separators.
			if (trackInfo.getSongTitle().length() > 0)
				trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + trackInfo.getSongTitle();
			else
				trackInfoTitle = audioItem.getTitle();
			// A nonzero status reads as online; each listener count and the bitrate go on their
			// own line, in the order the builder appends them.
			trackInfoShoutcast = new StringBuilder()
			  .append(trackInfo.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline)).append(lineSeparator)
			  .append(getString(R.string.metadata_current_listeners, Integer.valueOf(trackInfo.getCurrentListeners()), Integer.valueOf(trackInfo.getUniqueListeners()))).append(lineSeparator)
			  .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(trackInfo.getPeakListeners()))).append(lineSeparator)
			  .append(getString(R.string.metadata_max_listeners, Integer.valueOf(trackInfo.getMaxListeners()))).append(lineSeparator)
			  .append(getString(R.string.metadata_bitrate, Integer.valueOf(trackInfo.getBitrate())))
			  .toString();
		}
		else {
			trackInfoTitle = audioItem.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = audioItem.getDescription();
	}
	
	void postTrackInfo(AudioItem audioItem, TrackMetadata2 trackInfo) {
		// The task and pending item are cleared before posting, so the next info request starts
		// clean; the result runnable applies the data on the UI thread.
		loadTask = null;
		pendingInfoItem = null;
		if (handler != null)
			handler.post(new AudioPlayerResultRunnable(this, audioItem, trackInfo));
	}
	
	void updateShuffleIcon(PlaylistMode playlistMode) {
		ImageView shuffleIcon = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIcon != null) {
			// Any mode other than SHUFFLE shows the off icon.
			switch (playlistMode) {
				case SEQUENTIAL:
					shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}
	
	/**
	 * The activity's list is shuffled first; the service's list is shuffled only when there is no
	 * activity list or its order differs. When both refer to the same object, it is therefore
	 * shuffled once, not twice. The mode is stored in preferences by enum name, and a non-empty
	 * message is shown as a toast.
	 */
	private void setShuffleMode(PlaylistMode playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}
		Playlist servicePlaylist = null;
		if (audioService != null)
			servicePlaylist = audioService.getPlaylist();
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist)))
				servicePlaylist.shuffle();
		}
		updateShuffleIcon(playlistMode);
		SharedPreferences preferences = getSharedPreferences("com.example.JOHNDOE.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
			showToast(message);
	}
	
	void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIcon != null) {
			switch (repeatMode) {
				case OFF:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	
	/**
	 * The mode is applied to the service and the activity list, then stored by enum name so
	 * getRepeatMode returns it on the next read.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
		updateRepeatIcon(repeatMode);
		SharedPreferences preferences = getSharedPreferences("com.example.JOHNDOE.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
			showToast(message);
	}

	/**
	 * Exactly one of the two buttons is visible; pause shows only when playback is on and the
	 * service holds this activity's playlist.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean matchingPlaying = isPlaying && isPlayingPlaylist();
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			if (matchingPlaying)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			if (matchingPlaying)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A file at the cache service's path for the URI counts as cached; this is false without a
	 * bound cache service or for an empty URI.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
		  && new File(cacheService.getItemPath(uri)).exists();
	}
	
	/**
	 * A null path gives false, which makes onPrepareDialog skip the fetch.
	 */
	boolean isDifferentFromLastHtml(String audioFilePath) {
		return audioFilePath != null ? 
		  ! audioFilePath.equals(lastBadHtml)
		: false;
	}
	
	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}
	
	/**
	 * Called after the service connects and when no seek bar is found; there is nothing to do.
	 */
	static boolean refreshProgressDisplay() {
		return false;
	}
	
	/**
	 * The setting the connections hand to the service with each playlist; always false.
	 */
	static boolean isAutoResumeEnabled() {
		return false;
	}
	
	/**
	 * A paused service makes the current time blink.
	 */
	static void startTimeBlinking(Audio115310 audio) {
		audio.progressAnimator.start();
	}
	
	/**
	 * Starts the first track for a selection restore that waited for the service.
	 */
	static void playFirstTrack(Audio115310 audio) {
		audio.playTrack(0);
	}
	
	static void clearPendingAutoplay(Audio115310 audio) {
		audio.pendingAutoplay = false;
	}
	
	/**
	 * Shows the stored shuffle and repeat modes once the service is connected.
	 */
	static void updateModeIndicators(Audio115310 audio) {
		audio.updateShuffleIcon(audio.getPlaylistMode());
		audio.updateRepeatIcon(audio.getRepeatMode());
	}
	
	static void clearCacheHandle(Audio115310 audio) {
		audio.expandTask = null;
	}
	
	/**
	 * Starts a pass that brings the cache states of the playlist items in line with the service.
	 */
	void updateCacheState() {
		// Any earlier pass is cancelled and a fresh task is started, so passes never overlap.
		if (cacheStateTask != null)
			cacheStateTask.cancel(true);
		cacheStateTask = new CacheStateTask();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}
	
	static void clearTrackInfoItem(Audio115310 audio) {
		audio.pendingInfoItem = null;
	}
	
	static void resetTrackInfoScroll(Audio115310 audio) {
		audio.trackInfoScrollY = 0;
	}
	
	static void clearTrackInfoTask(Audio115310 audio) {
		audio.loadTask = null;
	}
	
	/**
	 * itemId is a playlist index; it becomes the list's current index before the item lookup. The
	 * service receives the list, then a play intent carrying that index. Nothing happens while the
	 * service is unbound.
	 */
	void playTrack(int itemId) {
		if (playlist != null)
			playlist.setCurrentIndex(itemId);
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(itemId);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoResume(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", itemId);
				startService(intent);
				// Dropping the cached title view makes syncSeekBar fill the title again from the
				// service's now-playing text.
				trackTitle = null;
				// With no connection yet, the play intent is also used to bind; when bound, the
				// seek bar syncs at once.
				if (! isBound) {
					bindRequested = true;
					bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
				}
				else
					syncSeekBar();
			}
		}
	}
	
	// keeps the service's current track when the new list holds the same tracks
	void syncServicePlaylist(Playlist newPlaylist) {
		// The service is left untouched when its list matches neither the activity's list nor the
		// new one. Otherwise its current index is kept if it still points at the service's current
		// item; if not, that item is looked up in the new list by identity and then by URI. For
		// example, if the current item sits at 5 in the new list, index 5 becomes current; -1
		// leaves the new list's own index. The player state is copied either way.
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				if (! servicePlaylist.isSamePlaylist(playlist)) {
					if (! servicePlaylist.isSamePlaylist(newPlaylist))
						return;
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || ! AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1)
								index = newPlaylist.indexOfUri(currentItem.getUri());
						}
						else
							index = -1;
					}
					if (newPlaylist.isValidIndex(index))
						newPlaylist.setCurrentIndex(index);
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// One Toast is reused so rapid messages replace each other instead of queuing.
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	private String getTypeLabel(int type) {
		String typeLabel = "";
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				typeLabel = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				typeLabel = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				typeLabel = getString(R.string.alarm_sound);
				break;
			default:
				// Only the three RingtoneManager types have labels; any other value throws.
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeLabel;
	}
	
	private void setTotalTime(String timeStr) {
		if (timeTotal == null)
			timeTotal = (TextView) findViewById(R.id.time_total);
		if (timeTotal != null)
			timeTotal.setText(timeStr);
	}
	
	final void setCurrentTime(String timeStr) {
		if (timeCurrent == null)
			timeCurrent = (TextView) findViewById(R.id.time_current);
		if (timeCurrent != null)
			timeCurrent.setText(timeStr);
	}
	
	final void expandPlaylist() {
		// An empty named playlist with the current modes goes into the manager's static slot, and
		// the manager fills it from four resource arrays and saves it to the JSON file. The
		// spinner stays on until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides it. If
		// the build returns null, a toast is shown and the list is rebound to the existing
		// playlist.
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio115310_PlaylistManager.class);
		Playlist playlist = new PlaylistBuilder(this)
		  .setName("Audio115310/playlist_567785_499528_115310")
		  .setSource(PlaylistSource.AUTOMATIC)
		  .setPlaylistMode(getPlaylistMode())
		  .setRepeatMode(getRepeatMode())
		  .setOwner(getClass().getName())
		  .build();
		if (playlist != null) {
			Audio115310_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115310_track_files);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115310_track_titles);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115310_track_descriptions);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115310_track_types);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115310_playlist.json");
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}
	
	final void setTrackTitle(String trackTitle) {
		// statusText changes even when the view is missing, so the text still reaches the saved
		// bundle.
		statusText = trackTitle;
		if (this.trackTitle == null)
			this.trackTitle = (TextView) findViewById(R.id.track_title);
		if (this.trackTitle != null)
			this.trackTitle.setText(trackTitle);
	}
	
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences preferences = getSharedPreferences("com.example.JOHNDOE.AudioActivity", MODE_PRIVATE);
		// The preferences default is OFF, and valueOf never returns null, so the fallbacks below
		// run only when getSharedPreferences returns null; a stored name that RepeatMode lacks
		// throws.
		if (preferences != null)
			repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		if (repeatMode == null) {
			if (playlist != null)
				repeatMode = playlist.getRepeatMode();
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}
	
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences preferences = getSharedPreferences("com.example.JOHNDOE.AudioActivity", MODE_PRIVATE);
		// Same pattern as getRepeatMode, with SEQUENTIAL as the default and the same throw for an
		// unknown stored name.
		if (preferences != null)
			playlistMode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		if (playlistMode == null) {
			if (playlist != null)
				playlistMode = playlist.getPlaylistMode();
			else if (audioService != null)
				playlistMode = audioService.getPlaylistMode();
			else
				playlistMode = PlaylistMode.SEQUENTIAL;
		}
		return playlistMode;
	}
	
	private void savePosition() {
		// Stores the first visible row and its top pixel offset, with 0 when no child exists, for
		// updateListAdapter to restore. These go into the activity's own preferences, not the
		// shared file that holds the modes.
		int index = getListView().getFirstVisiblePosition();
		View indexView = getListView().getChildAt(0);
		int top = indexView == null ? 0 : indexView.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	final boolean isPlayingPlaylist() {
		// This gate keeps broadcasts and controls for another playlist from acting on this screen.
		return audioService != null && playlist != null
		  && playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE counts as
		// none.
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private Intent createShareIntent() {
		String trackName = null;
		String text = "";
		// A prepared service supplies the text unless it shows the no-track placeholder; otherwise
		// the text is built from the playlist's current item; the app name is used when both are
		// empty.
		if (audioService != null && audioService.isPrepared()) {
			trackName = audioService.getNowPlayingText();
			if (trackName != null && trackName.length() > 0 && ! trackName.equals(getString(R.string.no_track)))
				text = getString(R.string.listening_to, trackName);
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isLink()) {
				if (text.length() > 0)
					text += " ";
				text += audioItem.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = buildListeningText(playlist.getCurrentItem());
		}
		if (text.length() == 0)
			text = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		return intent;
	}
	
	private void showRefreshProgress() {
        // Before the menu exists, the request is recorded and onCreateOptionsMenu applies it.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        }
        else
            startProgressWhenReady = true;
	}
	
	final void hideRefreshProgress() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);        
		startProgressWhenReady = false;
	}

	final void syncSeekBar() {
		// The seek bar is looked up again on each call, since onStop drops it.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			// The bar is enabled only when the service holds this playlist; otherwise it is greyed
			// out.
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitle == null)
						setTrackTitle(audioService.getNowPlayingText());
					int position = audioService.getPosition();
					// The service reports -1 for an unknown position or duration, and both are
					// shown as 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1)
						setTotalTime(TimeFormatter.format(duration));
					else
						setTotalTime("0:00");
					// One progress tick is posted a second later.
					if (audioService.isPlaying())
						seekBar.postDelayed(progressRunnable, 1000);
				}
				else
					seekBar.setProgress(0);
				// A new seek listener replaces the old one on every sync.
				seekBar.setOnSeekBarChangeListener(new AudioPlayerSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
				seekBar.setEnabled(false);
		}
	}
	
	final void savePlaylistState() {
		// The list goes into the manager's static slot first, because the save intent names only
		// the file.
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.action.SAVE", null, this, Audio115310_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115310_playlist.json");
		Audio115310_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", (playlist != null ? playlist.getCurrentIndex() : 0));
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}			
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
			else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();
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
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		boolean retValue = false;
		if (itemId != -1) {
		  	int groupId = item.getGroupId();
		  	int id = itemId + listOffset;
		  	AudioItem audioItem;
			switch(groupId) {
				case 1:
					if (ringtoneEnabled)
						setAsRingtone(id, RingtoneManager.TYPE_RINGTONE);
					break;
				case 2:
					if (notificationEnabled)
						setAsRingtone(id, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case 3:
					if (alarmEnabled)
						setAsRingtone(id, RingtoneManager.TYPE_ALARM);
					break;
				case 4:
					if (shareEnabled) {
						Intent intent = null;
						if (playlist != null) {
							audioItem = playlist.getItem(id);
							if (audioItem != null) {
								String text = buildListeningText(audioItem);
								if (text.length() == 0)
									text = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
								intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
							}
							else
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						if (intent != null)
							startActivity(intent);
					}
					break;
				case 6:
					if (playlist != null) {
						audioItem = playlist.getItem(id);
						if (audioItem != null) {
							audioItem.getType().isLiveStream();
							pendingInfoItem = audioItem;
							showDialog(TRACK_INFO_TASK_DIALOG);
						}
					}
					break;
				case 11:
					if (playlist != null) {
						audioItem = playlist.getItem(id);
						if (audioItem != null && audioItem.isCacheable()) {
							if (! audioItem.getType().isLiveStream()) {
								// A bound cache service is called directly; otherwise the request
								// goes to the same service as a started intent.
								if (cacheService != null)
									cacheService.downloadFile(audioItem.getUri(), false, true);
								else {
									Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
									startService(intent);
								}
							}				
						}
					}
					break;
				case 12:
					if (playlist != null) {
						audioItem = playlist.getItem(id);
						if (audioItem != null && audioItem.isCacheable()) {
							if (! audioItem.getType().isLiveStream()) {
								if (cacheService != null)
									cacheService.downloadFile(audioItem.getUri(), false, false);
								else {
									Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
									startService(intent);
								}
							}				
						}
					}
					break;
				case 13:
					if (playlist != null && cacheService != null) {
						audioItem = playlist.getItem(id);
						if (audioItem != null)
							cacheService.cancelDownload(audioItem.getUri());
					}
					break;
				case 14:
					playTrack(id);
					break;
				case 15:
					playTrack(id);
					break;
				case 16:
					if (audioService != null && playlist != null) {
						// Pause, stop and rewind act only when this row is the service's current
						// track in the same playlist.
						boolean isServiceTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(id);
						if (isServiceTrack) {
							audioService.refresh();
							audioService.setAutoResume(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 17:
					if (audioService != null && playlist != null) {
						boolean isServiceTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(id);
						if (isServiceTrack) {
							audioService.refresh();
							audioService.setAutoResume(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 18:
					boolean requestAdapterRefresh = false;
					if (audioService != null && playlist != null) {
						boolean isServiceTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(id);
						if (isServiceTrack) {
							audioService.refresh();
							audioService.setAutoResume(false);
							// Rewinding the current track seeks to 0 and resets its stored
							// progress; for any other row, only the stored progress is reset.
							audioService.seekTo(0);
							if (cacheService != null)
								cacheService.setProgress(playlist.getUri(id), 0);
							requestAdapterRefresh = true;
						}
						else if (cacheService != null) {
							cacheService.setProgress(playlist.getUri(id), 0);
							requestAdapterRefresh = true;
						}
					}
					if (requestAdapterRefresh) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					break;
				case 19:
					if (playlist != null) {
						audioItem = playlist.getItem(id);
						if (audioItem != null) {
							if (cacheService != null) {
								cacheService.deleteCached(audioItem.getUri());
							}
							else {
								Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			retValue = true;
		}
		else
			retValue = super.onContextItemSelected(item);
		return retValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The control bar is inflated from a stub. The title colour is set with ColorParser, and a
		// parse failure keeps the default colour.
		setContentView(R.layout.audio_list);
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(View.NO_ID);
			View universalIndicators = stub.inflate();
			if (universalIndicators != null) {
				TextView trackTitle = (TextView) universalIndicators.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
			else
				stub.setVisibility(View.GONE);
		}
		// Button clicks, including those of the shuffle and repeat boxes, all go to onClick, which
		// tells them apart by view id.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);
		final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
			shuffleBox.setOnClickListener(this);
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
			repeatBox.setOnClickListener(this);
		if (themeId == -1)
			themeId = ActionBarHelper.getThemeId(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean useHomeAsUp = homeUpChecker.shouldUseHomeAsUp(this, "list");
			ActionBarHelper.setDisplayOptions(actionBar, false, useHomeAsUp);
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		ListView list = getListView();
		registerForContextMenu(list);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null)
    		ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115310_background_image);
        final View background = findViewById(R.id.background_frosting);
        if (background != null) {
            background.setBackgroundColor(0x7F333333);
        }
		boolean trackInfoActive = false;
		// These keys match the ones written in onSaveInstanceState. A pending info item counts as
		// active track info even when the dialog is not showing.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			String trace = "got mLastBad7Html: " + lastBadHtml;
			pendingInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoActive = pendingInfoItem != null ? true : showingTrackInfo;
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
	        startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		pendingAutoplay = false;
		// While the manager is busy, the activity waits for its broadcast instead of starting
		// another request.
		if (! Audio115310_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio115310_track_types, R.array.Audio115310_track_files);
			if (playlistIsExpandable) {
				needRefreshAction = true; 
				// The maximum age is 86400000 ms, one day, when no track info is shown or pending,
				// and 0 otherwise.
				requestPlaylistLoad(! showingTrackInfo && ! trackInfoActive ? 86400000L : 0L); 
			}
			else {
				// A list that is not expandable is built directly from the four resource arrays
				// and bound at once.
				playlist = new PlaylistBuilder(this)
				.setName("Audio115310/playlist_567785_499528_115310")
				.setTracks(this, R.array.Audio115310_track_files, R.array.Audio115310_track_titles, R.array.Audio115310_track_descriptions, R.array.Audio115310_track_types)
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
				updateListAdapter(list);
			}
		}
		else {
			if (savedInstanceState == null) {
				// Only a fresh start computes this here; a recreated activity already has the
				// values from its bundle.
				needRefreshAction = playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio115310_track_types, R.array.Audio115310_track_files);
			}
			if (Audio115310_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.setup(this);
		WindowManager windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);			
		// The current rotation is recorded for later comparison.
		Display display = windowMgr.getDefaultDisplay();
		if (display != null)
			lastRotation = display.getRotation();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Each entry stores the list position as its item id, and onContextItemSelected adds
		// listOffset back to it.
		int id = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(id)) {
			AudioItem audioItem = playlist.getItem(id);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			// The ringtone entry is offered only on devices with telephony, matching the check in
			// setAsRingtone.
			if (ringtoneEnabled && hasTelephony())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			if (audioItem != null)
				addCacheItems(menu, info.position, id, audioItem);
		}
	}
	
	/**
	 * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
	 * acts on for this item.
	 */
	private void addCacheItems(ContextMenu menu, int itemId, int id, AudioItem audioItem) {
		boolean cached = isCached(audioItem.getUri());
		boolean current = audioService != null && isPlayingPlaylist() && playlist.isCurrentIndex(id);
		CacheMenuItems.add(menu, itemId, audioItem, cached, current, audioService, cacheService);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case ERROR_DIALOG:
				dialog = AboutDialogFactory.createDialog(this);
				break;
			case TRACK_INFO_DIALOG:
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				// The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState
				// can read its scroll.
				trackInfoView = layoutInflater.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
			   .setTitle(R.string.track_info_dialog_title)
			   .setView(trackInfoView)
			   .setPositiveButton(android.R.string.ok, new AudioPlayerDismissListener(this))
			   .setOnCancelListener(new AudioPlayerCancelListener(this))
			   .create();
				break;
			case TRACK_INFO_TASK_DIALOG:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new AudioPlayerTaskCancelListener(this));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					// The share intent reflects the track at the time the menu is built.
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
			menu.removeItem(R.id.share);
		menuInflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only for expandable lists, and a spinner deferred by
		// showRefreshProgress is applied now.
		if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady)
                showRefreshProgress();
		}
		else {
            refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;
		// The metadata task is cancelled and the service and background drawables are released;
		// unbinding itself happens in onStop.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		pendingInfoItem = null;
		this.audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		// Negative results are ignored, and any other value is a playlist index for playTrack.
		int track = position + listOffset;
		if (track >= 0) {
			playTrack(track);
		}
		super.onListItemClick(list, v, position, id);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		switch (item.getItemId()) {
			case R.id.stop:
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				retValue = true;
				break;
			case R.id.refresh:
				// The list position is saved before an expansion rebuilds the list.
				savePosition();
				expandPlaylist();
				retValue = true;
				break;
			case R.id.share:
				Intent intent = createShareIntent();
				startActivity(intent);
				retValue = true;
				break;
			case R.id.shuffle_mode_on:
				setShuffleMode(PlaylistMode.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					retValue = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					retValue = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					retValue = true;
				}
				break;
			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService audioService = this.audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				retValue = true;
				break;
			default:
				break;
		}
		if (! retValue) {
			if (ActionBarHelper.handleOptionsItem(this, item))
				retValue = true;
			else
				retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Saves the list position and the current track on every pause.
		savePosition();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DIALOG) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView;
				View headingView, accessory;
				textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						textView.setText(trackInfoTitle);
					else
						textView.setText(getString(R.string.track_has_no_title));
				}
				headingView = trackInfoView.findViewById(R.id.artist_heading);
				accessory = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (accessory != null)
						accessory.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (accessory != null)
						accessory.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.album_heading);
				accessory = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (accessory != null)
						accessory.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (accessory != null)
						accessory.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.year_heading);
				accessory = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (accessory != null)
						accessory.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (accessory != null)
						accessory.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				accessory = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (accessory != null)
						accessory.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (accessory != null)
						accessory.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
				headingView = trackInfoView.findViewById(R.id.description_heading);
				accessory = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (headingView != null)
						headingView.setVisibility(View.VISIBLE);
					if (accessory != null)
						accessory.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						// The scroll runnable is posted so it runs after the dialog lays out its
						// text.
						if (scrollView != null)
							scrollView.post(new AudioPlayerScrollRunnable(this, scrollView));
					}
				}
				else {
					if (headingView != null)
						headingView.setVisibility(View.GONE);
					if (accessory != null)
						accessory.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == TRACK_INFO_TASK_DIALOG) {
			AudioItem audioItem = pendingInfoItem;
			if (audioItem != null) {
				if (audioItem.getType().isLiveStream()) {
					if (isDifferentFromLastHtml(audioItem.getUri())) {
						pendingInfoItem = audioItem;
						AudioPlayerLoadCallback callback = new AudioPlayerLoadCallback(this, audioItem);
						MetadataTask2 task = new MetadataTask2(callback);
						loadTask = task;
						task.execute(audioItem.getUri());
					}
					else
						postTrackInfo(audioItem, TrackMetadata2.empty());
				}
				else {
					pendingInfoItem = audioItem;
					AudioPlayerInfoCallback callback = new AudioPlayerInfoCallback(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataTask metadataTask = new MetadataTask(callback);
						loadTask = metadataTask;
						try {
							String uri = audioItem.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// A non-empty folder prefixes the asset path, so folder "audio" with
							// "a.mp3" opens "audio/a.mp3".
							if (folder != null && !"".equals(folder))
								uri = folder + "/" + uri;
							metadataTask.execute(getAssets().openFd(uri));
						} catch (IOException e) {
							e.printStackTrace();
							loadTask = null;
							pendingInfoItem = null;
							if (handler != null)
								handler.post(new AudioPlayerStartRunnable(this, audioItem));
						}
					}
					else {
						StreamLoadTask streamLoadTask = new StreamLoadTask(callback);
						loadTask = streamLoadTask;
						streamLoadTask.execute(audioItem.getUri());					
					}
				}
			}
			else if (handler != null)
				handler.post(new AudioPlayerInfoErrorRunnable(this));
		}
	}

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Checks the submenu entries that match the stored modes, so the menu shows the current
		// shuffle and repeat settings.
		MenuItem shuffleModesItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleModesItem != null) {
			SubMenu shuffleModesMenu = shuffleModesItem.getSubMenu();
			if (shuffleModesMenu != null) {
				int menuId;
				PlaylistMode playlistMode = getPlaylistMode();
				if (playlistMode == PlaylistMode.SEQUENTIAL)
					menuId = R.id.shuffle_mode_off;
				else
					menuId = R.id.shuffle_mode_on;
				MenuItem shuffleModeItem = shuffleModesMenu.findItem(menuId);
				if (shuffleModeItem != null)
					shuffleModeItem.setChecked(true);
			}
		}
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu submenu = repeatItem.getSubMenu();
			if (submenu != null) {
				int menuId;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
					case OFF:
						menuId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						menuId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						menuId = R.id.repeat_mode_all;
						break;
					default:
						menuId = R.id.repeat_mode_off;
						break;
				}
				MenuItem repeatModeItem = submenu.findItem(menuId);
				if (repeatModeItem != null)
					repeatModeItem.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// For an expandable list, an EXPANDED status re-expands, and a SAVED status reloads with a
		// one-day maximum age.
		if (playlistIsExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playlistStatus = Audio115310_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (playlistStatus == PlaylistStatus.SAVED)
				requestPlaylistLoad(86400000L);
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
		if (listState != null) {
			// The saved list state is applied once and then cleared, so later resumes keep the
			// current scroll.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The keys written here are the ones onCreate reads back. The dialog scroll is captured
		// only while the info dialog is showing.
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);
		if (pendingInfoItem != null)
			state.putParcelable("GettingTrackInfo", pendingInfoItem);
		state.putString("LastBad7Html", lastBadHtml);
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		state.putString("TrackInfoTitle", trackInfoTitle);
		state.putString("TrackInfoAlbum", trackInfoAlbum);
		state.putString("TrackInfoArtist", trackInfoArtist);
		state.putString("TrackInfoYear", trackInfoYear);
		state.putString("TrackInfoShoutcast", trackInfoShoutcast);
		state.putString("TrackInfoDescription", trackInfoDescription);
        state.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		state.putBoolean("NeedRefreshAction", needRefreshAction);
		state.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		state.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);
		// The audio service is bound unless a connection exists or is pending, while the cache
		// service is bound on every start and unbound on every stop.
		if (! isBound && ! bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
		}
		bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
		// Each receiver is registered only when null; onStop unregisters and nulls it, so each
		// start registers a fresh one.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio115310$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio115310$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, filter);
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio115310$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, filter);
		}
		// Cache state changes refresh the cache states of the list.
		if (cacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheServiceReceiver = new Audio115310$AudioCacheServiceReceiver();
			cacheServiceReceiver.activity = this;
			registerReceiver(cacheServiceReceiver, filter);
		}
		// Brings the controls in line with the service at start.
		syncSeekBar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves unless the manager is already saving or expanding.
		if (playlistIsExpandable && ! Audio115310_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylistState();
		}
			if (cacheStateTask != null) {
				cacheStateTask.cancel(true);
				cacheStateTask = null;
			}
			// Unbinds whenever a bind was requested, even if the connection never arrived, then
			// clears both flags.
			if (isBound || bindRequested) {
				unbindService(audioServiceConnection);
				isBound = false;
				bindRequested = false;
			}
			unbindService(cacheServiceConnection);
			connected = false;
			if (audioServiceReceiver != null) {
				unregisterReceiver(audioServiceReceiver);
				audioServiceReceiver = null;
			}
			if (setRingtoneReceiver != null) {
				unregisterReceiver(setRingtoneReceiver);
				setRingtoneReceiver = null;
			}
			if (playlistManagerReceiver != null) {
				unregisterReceiver(playlistManagerReceiver);
				playlistManagerReceiver = null;
			}
			if (cacheServiceReceiver != null) {
				unregisterReceiver(cacheServiceReceiver);
				cacheServiceReceiver = null;
			}
			// Cached views are dropped so the next start looks them up again, and the refresh
			// spinner is hidden.
			trackTitle = null;
			seekBar = null;
			hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
}
