/*
 * Shows a fixed set of audio tracks as a list, plays them through a bound AudioService and manages
 * their cached copies through a bound AudioCacheService. onStart binds both services and registers
 * four broadcast receivers, and onStop unbinds and unregisters them, so service broadcasts update
 * the screen only while the activity is started. The playlist is either built straight from the
 * track resource arrays or, when Playlist.isExpandable says so, loaded or expanded by
 * Audio115870_PlaylistManager, whose broadcasts hand the result back through
 * Audio115870$PlaylistManagerReceiver. Shuffle and repeat choices live in one shared preferences
 * file and are re-read by getPlaylistMode and getRepeatMode. Track info is fetched while dialog 3
 * is shown and then displayed by dialog 2 from the trackInfo fields.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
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

public class Audio115870 extends SherlockListActivity
	implements View.OnClickListener
{

	/**
	 * -1 means no theme has been chosen yet; onCreate asks ActionBarHelper for one only in that
	 * case, and the value also selects the app name used in share text.
	 */
	int themeId = -1;

	// Music Player Controls
	private ImageButton pauseButton;
	private ImageButton playButton;
	/**
	 * Started when the player is paused and stopped on Stopped, Playing and Preparing; each stop
	 * in Audio115870$AudioServiceReceiver is followed by setting currentTimeView visible again.
	 */
	ProgressAnimator seekUpdater = new ProgressAnimator(new BlinkRunnableAlt(this));
	boolean blinkVisible;
	/**
	 * Posted on the seek bar with a 1000 ms delay by refreshSeekBar whenever the service reports
	 * that it is playing.
	 */
	Runnable progressRunnable = new PlaybackProgressTask(this);
	private ImageView backgroundImage;

	// Dialog/menu Support
	volatile String lastHtml;
	/**
	 * Item whose track info was asked for: set from the context menu before dialog 3 opens,
	 * cleared when a load result is shown or the asset cannot be opened, and saved so that a
	 * recreated activity knows a request was pending.
	 */
	AudioItem pendingTrackItem;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The running metadata load, held so that onDestroy can cancel it and showTrackInfo can drop
	 * it once the result arrives.
	 */
	LoadTask2 trackInfoLoadTask;
	private View trackInfoView;
	/**
	 * Scroll offset of the track info text, saved while dialog 2 is showing and restored from the
	 * saved state in onCreate.
	 */
	int trackInfoScrollY;

	/**
	 * At most one cache refresh is kept here: updateCacheState cancels this one before starting
	 * another, and onStop cancels and drops it.
	 */
	private CacheRefreshTask7 cacheStateTask;
	/**
	 * Request to start the first track once the list is ready; updateListAdapter acts on it and
	 * clears it, and onCreate resets it on every creation.
	 */
	boolean pendingAutoplay;
	boolean showingTrackInfo;

	/**
	 * Added to every list position before it is used as a playlist index; it is private and never
	 * assigned in this class, so it stays 0 and row N is playlist item N.
	 */
	private int listOffset;
	/**
	 * These flags decide which context menu entries onCreateContextMenu adds and whether
	 * onContextItemSelected acts on them; shareActionEnabled picks between setting up the share
	 * action provider and removing the share item.
	 */
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = true;

	// Action bar
	private boolean needRefreshAction;
	/**
	 * Set when the progress spinner is wanted before the refresh menu item exists;
	 * onCreateOptionsMenu applies it once the item is found, and it survives recreation through
	 * the saved state.
	 */
	private boolean progressPending;
	/**
	 * Null when the options menu has no refresh item, which makes showProgressIndicator defer the
	 * spinner instead of setting an action view.
	 */
	private MenuItem refreshMenuItem;

	// Broadcast receivers and listeners
	private Audio115870$SetRingtoneReceiver ringtoneReceiver;
	/**
	 * Each receiver is null while unregistered: onStart creates and registers it only when null,
	 * and onStop unregisters it and sets it back to null, so a receiver is never registered twice.
	 */
	private Audio115870$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio115870$AudioServiceReceiver audioServiceReceiver;
	private Audio115870$AudioCacheServiceReceiver cacheServiceReceiver;
	/**
	 * Created once in the static block and shared by all instances; onCreate asks it whether the
	 * action bar home button acts as up.
	 */
	private static HomeUpChecker sThemeHelper;

	// Toast notification
	private Toast toast = null;

	// Audio Player UI widgets
	SeekBar seekBar;
	/**
	 * Time label looked up lazily by setCurrentTime and cached; the receiver also reads it to make
	 * the label visible again after stopping the ProgressAnimator.
	 */
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * Result of binding the cache service: true means onStop must unbind cacheConnection, and
	 * false lets the next onStart try the bind again.
	 */
	boolean cacheReady;
	/**
	 * Text last given to setTrackTitle; the receivers compare it with the no_track string, and it
	 * is saved so the title comes back after recreation.
	 */
	String statusText;

	// Service status
	boolean serviceBound = false;
	/**
	 * True from the bind call until onStop, so onStart does not bind a second time while the
	 * connection is still pending, and onStop unbinds even if the connection has not reported in.
	 */
	private boolean bindRequested = false;
	/**
	 * Set to true by onRetainNonConfigurationInstance and reset by onPause.
	 */
	private boolean retainingConfig;
	boolean pendingStart = false;

	// Configuration
	private int displayRotation = -1;
	/**
	 * List scroll state taken from the saved state in onRestoreInstanceState and applied once in
	 * onResume, then dropped so that later resumes keep the current scroll.
	 */
	private Parcelable listState;
	
	static
	{
		sThemeHelper = new HomeUpChecker();
	}
	
	/**
	 * <p><code>ServiceConnection</code> to handle the binding
	 * between this Activity and the <code>AudioService</code>.</p>
	 * 
	 */
	private ServiceConnection serviceConnection =
		new AudioServiceConnectionAlt(this);
		
	/**
	 * <p><code>ServiceConnection</code> to handle the binding
	 * between this Activity and the <code>AudioCacheService</code>.</p>
	 * 
	 */
	private ServiceConnection cacheConnection =
		new CacheServiceConnectionAlt(this);
		
	/**
	 * Example: title "Song", album "B", no artist, year "C", with a link gives "Song (B, C)
	 * <uri>". Names are comma-separated inside one pair of brackets, and the brackets are left out
	 * when all three are empty. Without a title the URI is used alone.
	 */
	private String buildNowPlayingText(AudioItem item)
	{
		// A null item, or one with neither title nor URI, leaves this empty; the final format call
		// still runs with it.
		String s = "";
		if (item != null)
		{
			String sItemTitle = item.getTitle();
			if ((sItemTitle != null) && (sItemTitle.length() > 0))
			{
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = (album != null) && (album.length() > 0);
				boolean hasArtist = (artist != null) && (artist.length() > 0);
				boolean hasYear =
					(year != null) && (year.length() > 0);
				
				StringBuffer sb = new StringBuffer(sItemTitle);
				if (hasAlbum || hasArtist || hasYear)
				{
					sb.append(" (");
					if (hasAlbum)
					{
						sb.append(album);
						if (hasArtist)
						{
							sb.append(", ").append(artist);
						}
						if (hasYear)
						{
							sb.append(", ").append(year);
						}						
					}
					else if (hasArtist)
					{
						sb.append(artist);
						if (hasYear)
						{
							sb.append(", ").append(year);
						}						
					}
					else if (hasYear)
					{
						sb.append(year);
					}
					sb.append(")");
				}
				
				// Links get their URI after one space, e.g. title Song and album B give Song (B),
				// a space, then the URI.
				if (item.isLink())
				{
					if (sb.length() > 0)
					{
						sb.append(" ");
					}
					sb.append(item.getUri());
				}
				s = sb.toString();
			}
			else
			{
				String sHtml = item.getUri();
				if ((sHtml != null) && (sHtml.length() > 0))
				{
					s = item.getUri();
				}				
			}
		}
		// The text, empty or not, is passed through the listening_to format string.
		return getString(R.string.listening_to, s);
	}
	
	/**
	 * <p>Set a ringtone, notification sound or alarm sound from the
	 * item at the given position of the playlist.  The sound is set by
	 * starting a service that does all the work.</p>
	 * 
	 * @param position The index of the selected item.
	 * @param type The <code>RingtoneManager</code> sound type.
	 */
	private void setRingtone(int position, int type)
	{
		// Checks run in this order: external storage mounted, playlist present, index valid and
		// item found, not a live stream, and for ringtones a phone radio; the first failing check
		// shows a toast and nothing else happens.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				AudioItem selection = null;
				if (playlist.isValidIndex(position))
				{
					selection = playlist.getItem(position);
				}
				if (selection != null)
				{
					if (selection.getType().isLiveStream())
					{
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream,
								getTypeLabel(type)),
							Toast.LENGTH_LONG)
							.show();
					}
					else
					{
						// Only the ringtone type needs telephony; notification and alarm sounds
						// are allowed on devices without a phone radio.
						if (!hasTelephony() &&
							(type == RingtoneManager.TYPE_RINGTONE))
						{
							Toast.makeText(this, R.string.
								unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG)
								.show();
						}
						else
						{
							// The work itself is done by SetRingtoneService, which gets the item,
							// the playlist folder and the sound type; its result broadcasts reach
							// Audio115870$SetRingtoneReceiver.
							final Intent intent = new Intent(this,
								SetRingtoneService.class);
							intent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM",
								selection);
							intent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
							intent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE",
								type);
							startService(intent);
						}
					}
				}
				else
				{
					Toast.makeText(this,
						R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist,
					Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.
				unable_to_set_no_external_storage, getTypeLabel(type)),
				Toast.LENGTH_LONG).show();
		}		

	}

	/**
	 * <p>Fill the track info fields from the given item and, when
	 * available, from the metadata of its stream.</p>
	 */
	void fillTrackInfo(AudioItem item, TrackMetadata2 loadedTrack)
	{
		// Compared by identity with TrackMetadata2.empty(). A null or empty result fills only the
		// title and description.
		if ((loadedTrack != null) && (loadedTrack != TrackMetadata2.empty()))
		{
			String lineSeparator = System.getProperty("line.separator");
			// Example: item title Song and stream song Live give Song, two line separators, then
			// Live; an empty stream song title leaves just Song.
			if (loadedTrack.getSongTitle().length() > 0)
			{
				trackInfoTitle = item.getTitle() + lineSeparator +
					lineSeparator + loadedTrack.getSongTitle();
			}
			else
			{
				trackInfoTitle = item.getTitle();
			}
			// Builds five lines: online or offline from a non-zero status, current and unique
			// listeners, peak listeners, maximum listeners, and bitrate, each from its own
			// resource format string.
			trackInfoShoutcast = new StringBuilder()
				.append((loadedTrack.getStatus() != 0) ?
					getString(R.string.metadata_status_online) :
					getString(R.string.metadata_status_offline))
				.append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(loadedTrack.getCurrentListeners()),
					Integer.valueOf(loadedTrack.getUniqueListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners,
					Integer.valueOf(loadedTrack.getPeakListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners,
					Integer.valueOf(loadedTrack.getMaxListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_bitrate,
					Integer.valueOf(loadedTrack.getBitrate())))
				.toString();
		}
		else
		{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked here, so onPrepareDialog hides those three
		// sections of dialog 2.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Clears the pending request and load task first, so instance state saved after this point no
	 * longer records a pending request, then posts PrepareTrackRunnableAlt2 with the item and
	 * metadata to handler.
	 */
	void showTrackInfo(AudioItem item, TrackMetadata2 loadedTrack)
	{
		trackInfoLoadTask = null;
		pendingTrackItem = null;
		if (handler != null)
		{
			handler.post(new PrepareTrackRunnableAlt2(this,
				item, loadedTrack));
		}
	}

	/**
	 * <p>Returns <code>true</code> if the given track file is present
	 * in the audio cache.</p>
	 */
	boolean isTrackCached(String uri)
	{
		// True only with the cache service bound, a non-empty URI and an existing file at the path
		// the service gives for that URI; addCacheItems passes the answer on to CacheMenuItems.
		return (audioCacheService != null) && (uri != null) &&
			(uri.length() > 0) &&
			new File(audioCacheService.getItemPath(uri)).exists();
	}

	/**
	 * A null URI never counts as different; any other value differs unless it equals lastHtml, so
	 * the first URI counts as different while lastHtml is null.
	 */
	boolean isDifferentHtml(String html)
	{
		return ((html != null) && !(html.equals(lastHtml)));		
	}

	/**
	 * Time text of the time labels for a position in milliseconds.
	 */
	static String formatTime(int time)
	{
		return TimeFormatter.format(time);
	}

	// Called when the service connects and when no seek bar is found; nothing to do.
	static boolean access$4000()
	{
		return false;
	}

	// Auto-resume setting the connections hand to the audio service; always false.
	static boolean isAutoResumeEnabled()
	{
		return false;
	}

	// The service is paused: the current time starts blinking.
	static void startTimeBlinking(Audio115870 activity)
	{
		// Only starts seekUpdater; stopping it is left to the STATE_CHANGED handling in
		// Audio115870$AudioServiceReceiver.
		if (activity.seekUpdater != null)
		{
			activity.seekUpdater.start();
		}
	}

	/**
	 * Redraws both indicators from the stored preference modes, not from the playlist object.
	 */
	static void updateModeIndicators(Audio115870 activity)
	{
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	/**
	 * Starts index 0 through playTrack, which also binds the service if it is not bound yet.
	 */
	static void playFirstTrack(Audio115870 activity)
	{
		activity.playTrack(0);
	}

	/**
	 * Clears the autoplay request and returns false.
	 */
	static boolean clearPendingAutoplay(Audio115870 activity)
	{
		activity.pendingAutoplay = false;
		return false;
	}

	// Drops the pending request once the cache service is gone.
	static PlaylistExpandTask clearCacheHandle(Audio115870 activity)
	{
		activity.pendingLoader = null;
		return null;
	}

	// Drops the finished or cancelled track info load.
	void clearTrackInfoTask()
	{
		trackInfoLoadTask = null;
	}

	// Drops the item whose track info was requested.
	void clearTrackInfoItem()
	{
		pendingTrackItem = null;
	}

	// The track info dialog opens at the top of its text.
	void resetTrackInfoScroll()
	{
		trackInfoScrollY = 0;
	}

	/**
	 * Starts a pass that brings the cache states of the playlist items in line with the audio
	 * service, replacing a pass still running.
	 */
	void updateCacheState()
	{
		if (cacheStateTask != null)
		{
			// An older pass still running is cancelled, with interruption allowed, before the
			// replacement starts.
			cacheStateTask.cancel(true);
		}
		cacheStateTask = new CacheRefreshTask7();
		// The activity reference is set before execute, since the pass starts once execute is
		// called.
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}

	/**
	 * Play track at given offset 
	 * 
	 * @param offset The track offset in the playlist
	 */
	void playTrack(int offset)
	{
		// The playlist index is moved before anything else, so the adapter and the service both
		// see the new current track; with no audio service the index still moves but nothing
		// plays.
		if (playlist != null)
		{
			playlist.setCurrentIndex(offset);
		}
		// Reading the row from the list adapter means the list must already have its adapter when
		// this runs.
		AudioItem selection = (AudioItem)getListAdapter().getItem(offset);
		if (selection != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				// Auto resume is switched off for an explicit play request, and the intent carries
				// the index so the service starts that exact track.
				audioService.setAutoResume(false);
				Intent intent = new Intent(audioService.getPlayAction(),
					null, this, audioService.getClass());
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
					offset);
				startService(intent);
				// Dropping the cached title view makes refreshSeekBar look it up again and copy
				// the service's now-playing text into it.
				trackTitleView = null;	// Force reset
				// When not yet bound, the same play intent is used to bind; once bound, the seek
				// bar is refreshed at once instead.
				if (!serviceBound)
				{
					bindRequested = true;
					bindService(intent, serviceConnection,
						BIND_AUTO_CREATE);
				}
				else
				{
					refreshSeekBar();
				}							
			}
		}		
	}

	/**
	 * <p>Hand the given playlist to the audio service, keeping the
	 * track that the service is currently on.</p>
	 */
	void syncServicePlaylist(Playlist newPlaylist)
	{
		// The service's own playlist decides the path: with none, the new list is handed over as
		// is; if it is the activity's current list, the new one replaces it with the service's
		// state; if it is neither the current nor the new list, nothing changes; if it matches
		// only the new list, the service's current track is located in the new list first.
		if ((audioService != null) && (newPlaylist != null))
		{
			Playlist svcPlaylist = audioService.getPlaylist();
			if (svcPlaylist != null)
			{
				Playlist.prepare();
				if (!svcPlaylist.isSamePlaylist(playlist))
				{
					if (!svcPlaylist.isSamePlaylist(newPlaylist))
					{
						return;
					}
					// The service list's index is trusted only when its item is the one the
					// service is on; otherwise the current item is searched in the new list by
					// item, then by URI. Example: index 3 holding A while the service plays B
					// makes the code look up B, and if B is found neither way the index becomes -1
					// and the new list's index is left unchanged.
					int trackIndex = svcPlaylist.getCurrentIndex();
					if ((trackIndex == -1) ||
						!AudioItem.isSame(svcPlaylist.getItem(trackIndex),
							audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							trackIndex = newPlaylist.indexOf(item);
							if (trackIndex == -1)
							{
								trackIndex = newPlaylist.indexOfUri(item.getUri());
							}
						}
						else
						{
							trackIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(trackIndex))
					{
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// The player state is copied even when the track index was not touched.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * One Toast is created on first use and reused, so each new message replaces the text of the
	 * one already shown; null or empty messages are ignored.
	 */
	private void showToast(String s)
	{
		if ((s != null) && (s.length() > 0))
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "",
					Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(s);
				toast.show();
			}
		}
	}
	
	/**
	 * Maps a RingtoneManager type to its label for toasts; any other value throws
	 * IllegalArgumentException, so callers must pass one of the three types.
	 */
	private String getTypeLabel(int type)
	{
		String sReturn = "";
		switch (type)
		{
			case RingtoneManager.TYPE_ALARM:
				sReturn = getString(R.string.alarm_sound);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				sReturn = getString(R.string.notification_sound);
				break;			
			case RingtoneManager.TYPE_RINGTONE:
				sReturn = getString(R.string.ringtone);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return sReturn;
	}
	
	/**
	 * Set the label showing the total time.
	 *
	 * @param sTime The time as a human friendly string.
	 */
	private void setTotalTime(String sTime)
	{
		// The view is looked up on first use and cached; if the layout has no such view the text
		// is dropped.
		if (totalTimeView == null)
		{
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null)
		{
			totalTimeView.setText(sTime);
		}
	}

	/**
	* Set the label showing the current time.
	*
	* @param sTime The time as a human friendly string.
	*/
	final void setCurrentTime(String sTime)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
			currentTimeView.setText(sTime);
		}
	}
	
	/**
	 * Asks the playlist manager to rebuild the playlist from the track arrays: a named playlist
	 * built without tracks and carrying the stored modes goes into Audio115870_PlaylistManager
	 * first, then the EXPAND request names the four resource arrays and the file to save to. The
	 * answer arrives as PLAYLIST_EXPANDED or ERROR in Audio115870$PlaylistManagerReceiver, which
	 * hides the spinner shown here.
	 */
	final void expandPlaylist()
	{
		final Intent intent = new Intent(
			"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.action.EXPAND",
			null, getApplicationContext(), Audio115870_PlaylistManager.class);
		
		Playlist playlist = new PlaylistBuilder(this)
			.setName("Audio115870/playlist_567785_499528_115870")
			.setSource(PlaylistSource.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
	
		if (playlist != null)
		{
			Audio115870_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audio115870_track_files);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audio115870_track_titles);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audio115870_track_descriptions);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audio115870_track_types);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				"Audio115870_playlist.json");
			// Because of this flag, the PLAYLIST_EXPANDED handler does not call savePlaylist,
			// unlike the PLAYLIST_LOADED one.
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
				true);
			startService(intent);
			showProgressIndicator();
		}
		else
		{
			// If the builder gives nothing, a toast is shown and the list is redrawn from the
			// existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
				Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}		
	}
	
	/**
	* Set the label showing the track title.
	*
	* @param sTitle The currently playing track title.
	*/
	final void setTrackTitle(String sTitle)
	{
		// statusText is updated even when no title view is found, so the saved state and the
		// receivers still see the latest text.
		statusText = sTitle;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(sTitle);
		}
	}
	
	/**
	 * The stored name wins, and with nothing stored the default OFF comes back; a stored name that
	 * is not a RepeatMode constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences(
			"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", 0);
		if (prefs != null)
		{
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE",
				RepeatMode.OFF.name()));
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
	 * The stored name wins, and with nothing stored the default SEQUENTIAL comes back; a stored
	 * name that is not a PlaylistMode constant makes valueOf throw.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode order = null;
		SharedPreferences prefs = getSharedPreferences(
			"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", 0);
		if (prefs != null)
		{
			order = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE",
				PlaylistMode.SEQUENTIAL.name()));
		}
		if (order == null)
		{
			if (playlist != null)
			{
				order = playlist.getPlaylistMode();
			}
			else if (audioService != null)
			{
				order = audioService.getPlaylistMode();
			}
			else
			{
				order = PlaylistMode.SEQUENTIAL;
			}
		}
		return order;
	}
	/**
	 * Saves the list scroll position as the first visible row and that row's top offset, e.g. row
	 * 5 scrolled 30 px under the top edge gives listIndex 5 and listTop -30; updateListAdapter
	 * restores both with setSelectionFromTop. Player state and current index are written only when
	 * a playlist exists, into the activity's private preferences, not the modes file.
	 */
	private void savePreferences()
	{
		final int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		final int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState",
						playlist.getPlayerState().name());
					editor.putInt("currentTrack",
						playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}	
	}
	/**
	 * True only when the service is bound and holds a playlist that isSamePlaylist accepts as
	 * ours; the receivers, the prev and next buttons and the seek bar are gated on it.
	 */
	final boolean isPlayingOurPlaylist()
	{
		return ((audioService != null)
			&& (playlist != null) &&
			playlist.isSamePlaylist(audioService.getPlaylist()));
	}
	/**
	 * A missing TelephonyManager counts as having telephony; only a phone type of NONE means no
	 * phone radio.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager tm =
			(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return
			((tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
	}

	/**
	 * While the service has a prepared track, its now-playing text, unless empty or equal to
	 * no_track, is wrapped in listening_to, and a link item's URI is added after a space.
	 * Otherwise the playlist's current item is described by buildNowPlayingText. Text that is
	 * still empty falls back to listening_to with the app name.
	 */
	private Intent createShareIntent()
	{
		String nowPlaying = "";
		if ((audioService != null) &&
			(audioService.isPrepared()))
		{
			String sItemTitle = audioService.getNowPlayingText();
			if ((sItemTitle != null) && (sItemTitle.length() > 0) &&
				!sItemTitle.equals(getString(R.string.no_track)))
			{
				nowPlaying = getString(R.string.listening_to, sItemTitle);
			}
								
			AudioItem item = audioService.getCurrentItem();
			if (item != null)
			{
				if (item.isLink())
				{
					if (nowPlaying.length() > 0)
					{
						nowPlaying += " ";						
					}
					nowPlaying = nowPlaying + item.getUri();
				}
			}
		}
		else
		{
			if ((playlist != null) &&
				(playlist.getCurrentIndex() != -1))
			{
				nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
			}			
		}
		if (nowPlaying.length() == 0)
		{
			nowPlaying = getString(
				R.string.listening_to,
					ActionBarHelper.getAppName(this, themeId));							
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
		return intent;							
	}
	

	/**
	 * Without a refresh item the request is remembered in progressPending and replayed by
	 * onCreateOptionsMenu.
	 */
	private void showProgressIndicator()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else
		{
			progressPending = true;
		}
	}
		
	/**
	 * Always clears the pending flag, so a hide issued before the menu exists cancels an earlier
	 * deferred show.
	 */
	final void hideProgressIndicator()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Looks the seek bar up again on every call, since onStop drops it. It is enabled only for our
	 * playlist; for a prepared track its maximum, position, time labels and, if no title view is
	 * cached, the title come from the service, a position or duration of -1 shows 0:00, and active
	 * playback schedules progressRunnable after 1000 ms.
	 */
	final void refreshSeekBar()
	{
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if ((audioService != null) && isPlayingOurPlaylist())
			{
				seekBar.setEnabled(true);
				if (audioService.isPrepared())
				{
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null)
					{
						setTrackTitle(audioService.getNowPlayingText());
					}
					int pos = audioService.getPosition();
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
					int dur = audioService.getDuration();
					if (dur != -1)
					{
						setTotalTime(TimeFormatter.format(dur));
					}
					else
					{
						setTotalTime("0:00");
					}
					if (audioService.isPlaying())
					{
						seekBar.postDelayed(progressRunnable, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
				// A new listener object is attached on every refresh, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(
					new SeekBarChangeListenerAlt(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}									
	}

	/**
	 * The manager reads the playlist from its static slot, so the slot is filled before the SAVE
	 * request starts the service.
	 */
	final void savePlaylist()
	{
		final Intent intent = new Intent(
			"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.action.SAVE",
			null, this, Audio115870_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
			"Audio115870_playlist.json");
		Audio115870_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	/**
	 * <p>Load the saved playlist through the playlist manager service.</p>
	 * 
	 * @param maxAge The maximum age of the playlist in milliseconds.
	 * 
	 */
	private void loadPlaylist(long maxAge)
	{
		// The answer comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast; the latter
		// makes the receiver expand the playlist instead. maxAge is passed through unchanged.
		final Intent intent = new Intent(
			"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.action.LOAD",
			null, this, Audio115870_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
			"Audio115870_playlist.json");
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
			maxAge);
		startService(intent);
	}

	/**
	 * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, then
	 * restores the saved scroll position (row 0, offset 0 when none is stored) and runs a pending
	 * autoplay. A null list view does nothing, which also leaves pendingAutoplay set.
	 */
	void updateListAdapter(ListView l)
	{
		if (l != null)
		{
			if (getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist,
					R.layout.audio_list_row_audio115870));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
	 	    SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
	 	    if (prefs != null)
	 	    {
	 	    	int listIndex = prefs.getInt("listIndex", 0);
	 	    	int listTop = prefs.getInt("listTop", 0);
	 	    	getListView().setSelectionFromTop(listIndex, listTop);
	 	    }
	 	    // Track 0 starts only if the service is idle, or stopped while holding a different
	 	    // playlist, so our own stopped playlist is not restarted; the request is cleared
	 	    // either way.
	 	    if (pendingAutoplay && (playlist != null) && (audioService != null))
			{			
				boolean isPlayingOurPlaylist =
					playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() ||
					(audioService.isStopped() && !isPlayingOurPlaylist))
				{
					playTrack(0);
				}
				pendingAutoplay = false;
			}
		}
	}
	
	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	void updateShuffleIndicator(PlaylistMode order)
	{
		ImageView imageShuffle =
			(ImageView)findViewById(R.id.indicator_shuffle);
		if (imageShuffle != null)
		{
			switch (order)
			{
				case SEQUENTIAL:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));				
					break;
				case SHUFFLE:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
			}
		}		
	}
	/**
	 * The activity list is reshuffled on SHUFFLE; the service's list is reshuffled only when the
	 * activity has no list or the two orders differ, so a service list already in the same order
	 * is not shuffled a second time. The mode is stored under PLAYLIST_MODE for getPlaylistMode,
	 * and the toast is skipped for null or empty text.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMessage)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		Playlist p = null;
		if (audioService != null)
		{
			p = audioService.getPlaylist();
		}
		if (p != null)
		{
			p.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
				if (!(playlist != null) || !p.hasSameOrder(playlist))
				{
					p.shuffle();
				}
			}
		}
		updateShuffleIndicator(mode);
		SharedPreferences prefs = getSharedPreferences(
			"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", 0);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if ((toastMessage != null) && (toastMessage.length() > 0))
		{
			showToast(toastMessage);
		}
	}
	/**
	 * OFF, ONE_TRACK and ALL_TRACKS get their own icons; any other value shows the off icon.
	 */
	void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView imageShuffle =
			(ImageView)findViewById(R.id.indicator_repeat);
		if (imageShuffle != null)
		{
			switch (mode)
			{
				case OFF:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));				
					break;
				case ONE_TRACK:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
					break;
				default:
					imageShuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
			}
		}		
	}
	
	/**
	 * Applies the mode to the service and the activity list, updates the icon, then stores it
	 * under REPEAT_MODE; MODE_PRIVATE equals the 0 passed elsewhere, so both open the same
	 * preferences file.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences prefs = getSharedPreferences(
			"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", Activity.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if ((toastMessage != null) && (toastMessage.length() > 0))
		{
			showToast(toastMessage);
		}
	}

	/**
	 * The pause button shows only when playing is true and the service holds our playlist; in any
	 * other case the play button is shown instead.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		if (((playing) && isPlayingOurPlaylist()))
		{
			if (playButton == null)
			{
				playButton = (ImageButton)findViewById(R.id.play);
			}
			if (playButton != null)
			{
				playButton.setVisibility(View.GONE);
			}
			if (pauseButton == null)
			{
				pauseButton = (ImageButton)findViewById(R.id.pause);
			}
			if (pauseButton != null)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}					
		}
		else
		{
			if (playButton == null)
			{
				playButton = (ImageButton)findViewById(R.id.play);
			}
			if (playButton != null)
			{
				playButton.setVisibility(View.VISIBLE);
			}
			if (pauseButton == null)
			{
				pauseButton = (ImageButton)findViewById(R.id.pause);
			}
			if (pauseButton != null)
			{
				pauseButton.setVisibility(View.GONE);
			}					
		}				
	}

	/**
	 * Created with the activity, on the thread that constructs it; track info results and errors
	 * are posted through it.
	 */
	private final Handler handler = new Handler();	
	
	@Override
	protected void onActivityResult(
		int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * ActivityLifecycleHelper sees the event before the default back handling runs.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * <p>Handle all widget click events.</p>
	 * 
	 */
	public void onClick(View v)
	{
		// Play hands the activity's playlist to the service and starts its current index, or 0
		// without a playlist, so pressing play switches the service to this list. Pause and stop
		// go straight to the service. Previous and next are sent to the service only for our
		// playlist; otherwise they move the local current index and redraw the list.
		if (v != null)
		{
			final int id = v.getId();
			if (id == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null,
						this, audioService.getClass());
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
						(playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				if (isPlayingOurPlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}					
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingOurPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
				else if (playlist != null)
				{
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}					
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
				}
			} 
			else if (id == R.id.indicator_shuffle_box)
			{
				// Shuffle toggles between SEQUENTIAL and SHUFFLE; repeat cycles OFF, ONE_TRACK,
				// ALL_TRACKS and back to OFF, each step with a toast.
				PlaylistMode mode = getPlaylistMode();
				if (mode == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));						
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode)
				{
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
	 * <p>Handle context menu selections.</p>
	 * 
	 * @param menuItem The selected item.
	 * 
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		// The menu item id is the row position given to menu.add in onCreateContextMenu, and the
		// group id picks the action: 1 to 3 set a sound, 4 shares, 6 opens track info, 11 and 12
		// download with or without autoplay, 13 cancels a download, 14 and 15 play, 16 to 18
		// pause, stop or rewind the current track, and 19 deletes the cached copy.
		int itemId = menuItem.getItemId();
		boolean bResult = true;
		int listPosition = listOffset + itemId;
		// INVALID_POSITION is -1; such an item goes to the default handling.
		if (itemId != ListView.INVALID_POSITION)
		{			
			switch (menuItem.getGroupId())
			{
				case 1:
					if (ringtoneMenuEnabled)
					{
						setRingtone(listPosition,
							RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2:
					if (notificationMenuEnabled)
					{
						setRingtone(listPosition,
							RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3:
					if (alarmMenuEnabled)
					{
						setRingtone(listPosition,
							RingtoneManager.TYPE_ALARM);
					}
					break;
				case 4:
					if (shareMenuEnabled)
					{
						Intent shareIntent = null;
						if (playlist != null)
						{
							AudioItem selection =
								playlist.getItem(listPosition);
							if (selection != null)
							{
								String nowPlaying =
									buildNowPlayingText(selection);
								if (nowPlaying.length() == 0)
								{
									nowPlaying = getString(
										R.string.listening_to,
											ActionBarHelper.getAppName(this, themeId));							
								}
								shareIntent =
									new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
									nowPlaying);
							}
							else
							{
								Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				case 6:
				 	if (playlist != null)
					{
						AudioItem selection = playlist.getItem(listPosition);
						if (selection != null)
						{
							selection.getType().isLiveStream();
							this.pendingTrackItem = selection;
							// Dialog 3 is the progress dialog; onPrepareDialog starts the metadata
							// load for pendingTrackItem when it is shown.
							showDialog(3);								
						}
					}
					break;
				case 11:
					if (playlist != null)
					{
						AudioItem selection = playlist.getItem(listPosition);
						if ((selection != null) && selection.isCacheable())
						{
							if (!selection.getType().isLiveStream())
							{
								// With the cache service bound the download starts directly;
								// otherwise a DOWNLOAD intent starts the service with the URI and
								// the autoplay flag.
								if (audioCacheService != null)
								{
									audioCacheService.downloadFile(selection.getUri(), false, true);									
								}
								else
								{
									Intent intent = new Intent(
										"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
										selection.getUri());						
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
										true);						
									startService(intent);								
								}
							}
						}
					}
					break;
				case 12:
					if (playlist != null)
					{
						AudioItem selection = playlist.getItem(listPosition);
						if ((selection != null) && selection.isCacheable())
						{
							if (!selection.getType().isLiveStream())
							{
								if (audioCacheService != null)
								{
									audioCacheService.downloadFile(selection.getUri(), false, false);									
								}
								else
								{
									Intent intent = new Intent(
										"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(),
										AudioCacheService.class);
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
										selection.getUri());						
									intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
										false);						
									startService(intent);								
								}
							}
						}
					}
					break;
				case 13:
					// Cancelling needs the bound service; unlike download and delete there is no
					// intent to fall back on.
					if ((playlist != null) && (audioCacheService != null))
					{
						AudioItem selection = playlist.getItem(listPosition);
						if (selection != null)
						{
							audioCacheService.cancelDownload(selection.getUri());
						}
					}
					break;
				case 14:
					playTrack(listPosition);
					break;
				case 15:
					playTrack(listPosition);
					break;
				case 16:
					// Pause and stop act only when this row is the service's current track in our
					// playlist.
					if ((audioService != null) && (playlist != null))
					{
						boolean nowPlaying =
							playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(listPosition);
						if (nowPlaying)
						{
							audioService.refresh();
							audioService.setAutoResume(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this,
								audioService.getClass());
							startService(intent);									
						}
					}
					break;
				case 17:
					if ((audioService != null) && (playlist != null))
					{
						boolean nowPlaying =
							playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(listPosition);
						if (nowPlaying)
						{
							audioService.refresh();
							audioService.setAutoResume(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this,
								audioService.getClass());
							startService(intent);									
						}
					}
					break;
				case 18:
					if ((audioService != null) && (playlist != null))
					{
						// The list is redrawn only when something was reset: for the current track
						// the service seeks to 0, and the stored progress is set to 0 whenever the
						// cache service is bound.
						boolean refresh = true;
						boolean nowPlaying =
							playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(listPosition);
						if (nowPlaying)
						{
							audioService.refresh();
							audioService.setAutoResume(false);
							audioService.seekTo(0);
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(
									playlist.getUri(listPosition), 0);
							}
						}
						else
						{
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(
									playlist.getUri(listPosition), 0);
							}
							else
							{
								refresh = false;
							}
						}
						if (refresh)
						{
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case 19:
					if (playlist != null)
					{
						AudioItem selection = playlist.getItem(listPosition);
						if (selection != null)
						{
							if (audioCacheService != null)
							{
								audioCacheService.deleteCached(selection.getUri());									
							}
							else
							{
								Intent intent = new Intent(
									"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
								intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									selection.getUri());						
								startService(intent);								
							}
						}
					}
					break;
				default:
					bResult = super.onContextItemSelected(menuItem);
			}
		}
		else
		{
			bResult = super.onContextItemSelected(menuItem);			
		}
		return bResult;
	}
	
	/**
	* <p>Called when the Activity is first created.  Responsible for
	*	initializing the UI.
	*
	*	@param savedInstanceState Any saved UI state information from a
	*	previous invocation of this method.
	*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The music controls come from a ViewStub; NO_ID keeps the inflated layout's own id, and
		// the title text gets a fixed colour if ColorParser accepts it.
		ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
		if (viewStub != null)
		{
			viewStub.setLayoutResource(R.layout.music_controls);
			viewStub.setInflatedId(android.view.View.NO_ID);
			View view = null;
			view = viewStub.inflate();
			if (view == null)
			{
				viewStub.setVisibility(View.GONE);
			}
			else
			{
				TextView trackTitleView =
					(TextView)view.findViewById(R.id.track_title);
				if (trackTitleView != null)
				{
					try
					{
						trackTitleView.setTextColor(
							ColorParser.parseColor("#bebebe"));												
					}
					catch (IllegalArgumentException e) {}
				}
			}
		}
		// Buttons found here are cached in the fields that updatePlayPauseButtons reuses, and each
		// control view sends its clicks to onClick.
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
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
		ImageButton button = (ImageButton)findViewById(R.id.prev);
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		button = (ImageButton)findViewById(R.id.next);
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		View view = findViewById(R.id.indicator_shuffle_box);
		if (view != null)
		{
			view.setOnClickListener(this);
		}
		view = findViewById(R.id.indicator_repeat_box);
		if (view != null)
		{
			view.setOnClickListener(this);
		}
		
		if (themeId == -1)
		{
			themeId = ActionBarHelper.getThemeId(this);										
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setDisplayOptions(actionBar, false,
				sThemeHelper.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar,
				themeId);										
		} 
		ListView l = getListView();
		// Registering the list makes long presses open the menu built by onCreateContextMenu.
		registerForContextMenu(l);
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null)
		{
			ImageLoader2.loadImage(backgroundImage, getResources(),
				R.drawable.audio115870_background_image);
		}
		View backgroundFrosting =
			findViewById(R.id.background_frosting);
		if (backgroundFrosting != null)
		{
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}
		boolean gettingTrackInfo;
		// Restores the track info fields, title and menu flags written by onSaveInstanceState;
		// gettingTrackInfo is true when a request was pending or dialog 2 was showing.
		if (savedInstanceState != null)
		{
			showingTrackInfo =
				savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml =
				savedInstanceState.getString("LastBad7Html");
			String s = "got mLastBad7Html: " + lastHtml;
			pendingTrackItem =
				(AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			gettingTrackInfo =
				(pendingTrackItem != null) ? true : showingTrackInfo;
			trackInfoTitle =
				savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum =
				savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist =
				savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear =
				savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast =
				savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription =
				savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY =
				savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText =
				savedInstanceState.getString("StatusText");					
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}
			progressPending =
				savedInstanceState.getBoolean("StartProgressWhenActionReady");	
			needRefreshAction =
				savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable =
				savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			gettingTrackInfo = false;
		}
		pendingAutoplay = false;
		// With the manager idle, an expandable playlist is loaded from its saved file with a
		// maximum age of 86400000 ms (24 hours), or 0 while track info is involved, and its
		// arrival is handled by the receiver; otherwise the playlist is built from the four
		// resource arrays and shown at once.
		if (!Audio115870_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this,
				R.array.Audio115870_track_types,
				R.array.Audio115870_track_files);				
			if (playlistExpandable)
			{
				needRefreshAction = true;
				loadPlaylist(
					(!showingTrackInfo && !gettingTrackInfo) ?
					86400000 : 0);
			}
			else
			{
				playlist = new PlaylistBuilder(this)
					.setName("Audio115870/playlist_567785_499528_115870")
					.setTracks(this, R.array.Audio115870_track_files,
						R.array.Audio115870_track_titles,
						R.array.Audio115870_track_descriptions,
						R.array.Audio115870_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				updateListAdapter(l);
			}
		}
		else
		{
			// While the manager is busy no new request is sent; on a fresh start the expandable
			// flag is worked out here, and a running expansion shows the spinner that its
			// broadcast will later hide.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio115870_track_types,
					R.array.Audio115870_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio115870_PlaylistManager.isExpanding(this))
			{
				showProgressIndicator();
			}
		}
		
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.contentLayout);
		ActivityLifecycleHelper.onCreate(this, layout);
		
		ScreenHelper.setup(this);
	 	
		Display display = ((WindowManager)getSystemService(
			Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
	 	{
			displayRotation = display.getRotation();
		}
	}
	
	/**
	 * <p>Constructs the context menu for an item in the playlist.
	 * The context menu includes options to set the selected item
	 * as the ringtone, notification sound, or alarm sound.</p>
	 */
	@Override
	public void onCreateContextMenu(
		ContextMenu menu,
		View view,
		ContextMenu.ContextMenuInfo menuInfo)
	{
		// Entries are added only for a valid playlist index. Each entry uses the row position as
		// its id so onContextItemSelected can find the track, and the group id names the action;
		// the ringtone entry also needs telephony.
		super.onCreateContextMenu(menu, view, menuInfo);
		
 		AdapterView.AdapterContextMenuInfo info =
 			(AdapterView.AdapterContextMenuInfo)menuInfo;
		int listPosition = listOffset + info.position;
		
		if ((playlist != null) && playlist.isValidIndex(listPosition))
		{
			AudioItem selection = playlist.getItem(listPosition);
			if (selection != null)
			{
				menu.setHeaderTitle(selection.getTitle());
				menu.add(6, info.position, 0,
					R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);				
			}
			if ((ringtoneMenuEnabled) && hasTelephony())
			{
				menu.add(1, info.position, 0,
					R.string.audio_context_menu_ringtone);				
			}
			if (notificationMenuEnabled)
			{
				menu.add(2, info.position, 0,
					R.string.audio_context_menu_notification_sound);				
			}
			if (alarmMenuEnabled)
			{
				menu.add(3, info.position, 0,
					R.string.audio_context_menu_alarm_sound);				
			}
			if (shareMenuEnabled)
			{
				menu.add(4, info.position, 0,
					R.string.audio_context_menu_share);				
			}
			if (selection != null)
			{
				addCacheItems(menu, info.position, listPosition, selection);
			}
		}
	}

	/**
	 * Adds the download, playback and cache entries (groups 11 to 19) under the same checks that
	 * onContextItemSelected makes for them.
	 */
	private void addCacheItems(ContextMenu menu, int id, int listPosition,
		AudioItem selection)
	{
		boolean cached = isTrackCached(selection.getUri());
		// current needs a bound service holding our playlist with this row as its current index.
		boolean current = (audioService != null) && isPlayingOurPlaylist() &&
			playlist.isCurrentIndex(listPosition);
		CacheMenuItems.add(menu, id, selection, cached, current, audioService, audioCacheService);
	}

	/**
	 * Dialog 2 keeps its inflated view in trackInfoView so onPrepareDialog can fill it each time
	 * it is shown; dialog 3 is an indeterminate spinner with OnLoadDialogCancelListener; dialog 0
	 * comes from AboutDialogFactory.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case 0:
				dialog = AboutDialogFactory.createDialog(this);
				break;
			case 2:
				LayoutInflater inflater =
					LayoutInflater.from(this);
				trackInfoView = inflater.inflate(
					R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
						new OnDialogStopListener(this))
					.setOnCancelListener(new OnLoadCancelListener(this))
					.create();
				break;
			case 3:
				ProgressDialog loadingDialog =
					new ProgressDialog(Audio115870.this);
				dialog = loadingDialog; 
				loadingDialog.setMessage(
					getString(R.string.getting_track_info));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setOnCancelListener(
					new OnLoadDialogCancelListener(this));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	/**
	 * <p>Configures the options menu available to the user.</p>
	 * 
	 * @param menu The options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The share provider gets its intent once, when the menu is created. The refresh item is
		// kept only when needRefreshAction is set, and a spinner deferred by showProgressIndicator
		// is applied as soon as the item exists.
		MenuInflater actionMenuInflater = getSupportMenuInflater();
		actionMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
	
		if (shareActionEnabled)
		{
			
			MenuItem shareViewItem = menu.findItem(R.id.share);
			if (shareViewItem != null)
			{
				ShareActionProvider provider = (ShareActionProvider)shareViewItem.getActionProvider();
				if (provider != null)
				{
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}			
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.default_options_menu, menu);
		
		if (needRefreshAction)
		{
			refreshMenuItem =
				menu.findItem(R.id.refresh);
			if (progressPending)
			{
				showProgressIndicator();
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
		// Cancels a running track info load and drops the service reference and background
		// drawables; unbinding and unregistering are left to onStop.
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;
		if (trackInfoLoadTask != null)
		{
			trackInfoLoadTask.cancel(true);
			trackInfoLoadTask = null;
		}
		pendingTrackItem = null;
		this.audioService = null;
		if (backgroundImage != null)
		{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;			
		}
	}
	
	/**
	* <p>Track clicks in the corresponding playlist <code>ListView</code>
	* and handle these events.</p>
	*
	* @param l The <code>ListView</code> (only one in this case).
	* @param v The <Code>View</code> that is being clicked.
	* @param position The position of the <code>View</code> that
	* is being clicked.
	* @param id The row id of the clicked item.
	*/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Negative positions are ignored; any other row is played through playTrack.
		final int listPosition = listOffset + position;
		
		// Execute UI intent to start background service to play selected track
		if (listPosition >= 0)
		{
			playTrack(listPosition);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * <p>Handles options menu selections.</p>
	 * 
	 * @param menuItem The selected menu item.
	 * 
	 * @return Returns <code>true</code> if the selection was processed;
	 * <code>false</code> otherwise.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Shuffle items, and repeat items without a playlist, leave bHandled false so
		// ActionBarHelper and the base class can still handle the item. The refresh item saves the
		// scroll position before asking for a new expansion.
		boolean bHandled = true;
		switch (menuItem.getItemId())
		{
			case R.id.stop:
				if (audioService != null)
				{
					Intent intent = new Intent(
						audioService.getStopAction(), null, this, 
						audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.refresh:
				{
					savePreferences();
					expandPlaylist();		
				}
				break;
			case R.id.share:
				startActivity(createShareIntent());
				break;
			case R.id.shuffle_mode_on:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				bHandled = false;
				break;
			case R.id.shuffle_mode_off:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				bHandled = false;
				break;
			case R.id.repeat_mode_off:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
				}
				else
				{
					bHandled = false;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
				}
				else
				{
					bHandled = false;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
				}
				else
				{
					bHandled = false;
				}
				break;
			case R.id.goto_current_track:
				if (playlist != null)
				{
					AudioService audioService = this.audioService;
				}
				Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
				break;
			default:
				bHandled = false;
		}
		
		// The item counts as handled if this switch, ActionBarHelper or the base class handles it,
		// tried in that order.
		bHandled = (bHandled || ActionBarHelper.handleOptionsItem(this, menuItem))
			|| super.onOptionsItemSelected(menuItem);

		return bHandled;
	}
	
	/**
	 * Saves the list scroll position each time the activity leaves the foreground, so
	 * updateListAdapter can restore it later.
	 */
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		savePreferences();
		retainingConfig = false;
	}

	/**
	 * Dialog 2 is filled from the trackInfo fields: the artist, album, year, stream and
	 * description sections each have a heading, a line and a text view, and all three are hidden
	 * when the field is null or empty. Dialog 3 starts the load whose result fills those fields.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			if (showingTrackInfo && (trackInfoView != null))
			{
				TextView titleTextView =
					(TextView)trackInfoView.findViewById(
						R.id.title_text);
				if (titleTextView != null)
				{
					// An empty title shows the track_has_no_title string instead of hiding the
					// section.
					if ((trackInfoTitle != null) &&
						(trackInfoTitle.length() > 0))
					{
						titleTextView.setText(
							trackInfoTitle);
					}
					else
					{
						titleTextView.setText(
							getString(R.string.track_has_no_title));
					}
				}
				View artistHeadingView =
					trackInfoView.
						findViewById(R.id.artist_heading);
				View artistLineView =
					trackInfoView.
						findViewById(R.id.artist_line);
				TextView artistTextView =
					(TextView)trackInfoView.findViewById(
						R.id.artist_text);
				if ((trackInfoArtist == null) ||
					(trackInfoArtist.length() == 0))
				{
					if (artistHeadingView != null)
					{
						artistHeadingView.setVisibility(
							View.GONE);
					}
					if (artistLineView != null)
					{
						artistLineView.setVisibility(
							View.GONE);
					}
					if (artistTextView != null)
					{
						artistTextView.setVisibility(
							View.GONE);
					}
				}
				else
				{
					if (artistHeadingView != null)
					{
						artistHeadingView.setVisibility(
							View.VISIBLE);
					}
					if (artistLineView != null)
					{
						artistLineView.setVisibility(
							View.VISIBLE);
					}
					if (artistTextView != null)
					{
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(
							View.VISIBLE);
					}
				}
				View albumHeadingView =
					trackInfoView.
						findViewById(R.id.album_heading);
				View albumLineView =
					trackInfoView.
						findViewById(R.id.album_line);
				TextView albumTextView =
					(TextView)trackInfoView.findViewById(
						R.id.album_text);
				if ((trackInfoAlbum == null) ||
					(trackInfoAlbum.length() == 0))
				{
					if (albumHeadingView != null)
					{
						albumHeadingView.setVisibility(
							View.GONE);
					}
					if (albumLineView != null)
					{
						albumLineView.setVisibility(
							View.GONE);
					}
					if (albumTextView != null)
					{
						albumTextView.setVisibility(
							View.GONE);
					}
				}
				else
				{
					if (albumHeadingView != null)
					{
						albumHeadingView.setVisibility(
							View.VISIBLE);
					}
					if (albumLineView != null)
					{
						albumLineView.setVisibility(
							View.VISIBLE);
					}
					if (albumTextView != null)
					{
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(
							View.VISIBLE);
					}
				}
				View yearHeadingView =
					trackInfoView.
						findViewById(R.id.year_heading);
				View yearLineView =
					trackInfoView.
						findViewById(R.id.year_line);
				TextView yearTextView =
					(TextView)trackInfoView.findViewById(
						R.id.year_text);
				if ((trackInfoYear == null) ||
					(trackInfoYear.length() == 0))
				{
					if (yearHeadingView != null)
					{
						yearHeadingView.setVisibility(
							View.GONE);
					}
					if (yearLineView != null)
					{
						yearLineView.setVisibility(
							View.GONE);
					}
					if (yearTextView != null)
					{
						yearTextView.setVisibility(
							View.GONE);
					}
				}
				else
				{
					if (yearHeadingView != null)
					{
						yearHeadingView.setVisibility(
							View.VISIBLE);
					}
					if (yearLineView != null)
					{
						yearLineView.setVisibility(
							View.VISIBLE);
					}
					if (yearTextView != null)
					{
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(
							View.VISIBLE);
					}
				}
				View shoutcastHeadingView =
					trackInfoView.
						findViewById(R.id.shoutcast_heading);
				View shoutcastLineView =
					trackInfoView.
						findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView =
					(TextView)trackInfoView.findViewById(
						R.id.shoutcast_text);
				if ((trackInfoShoutcast == null) ||
					(trackInfoShoutcast.length() == 0))
				{
					if (shoutcastHeadingView != null)
					{
						shoutcastHeadingView.setVisibility(
							View.GONE);
					}
					if (shoutcastLineView != null)
					{
						shoutcastLineView.setVisibility(
							View.GONE);
					}
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setVisibility(
							View.GONE);
					}
				}
				else
				{
					if (shoutcastHeadingView != null)
					{
						shoutcastHeadingView.setVisibility(
							View.VISIBLE);
					}
					if (shoutcastLineView != null)
					{
						shoutcastLineView.setVisibility(
							View.VISIBLE);
					}
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(
							View.VISIBLE);
					}
				}
				View descriptionHeadingView =
					trackInfoView.
						findViewById(R.id.description_heading);
				View descriptionLineView =
					trackInfoView.
						findViewById(R.id.description_line);
				TextView descriptionTextView =
					(TextView)trackInfoView.findViewById(
						R.id.description_text);
				if ((trackInfoDescription == null) ||
					(trackInfoDescription.length() == 0))
				{
					if (descriptionHeadingView != null)
					{
						descriptionHeadingView.setVisibility(
							View.GONE);
					}
					if (descriptionLineView != null)
					{
						descriptionLineView.setVisibility(
							View.GONE);
					}
					if (descriptionTextView != null)
					{
						descriptionTextView.setVisibility(
							View.GONE);
					}
				}
				else
				{
					if (descriptionHeadingView != null)
					{
						descriptionHeadingView.setVisibility(
							View.VISIBLE);
					}
					if (descriptionLineView != null)
					{
						descriptionLineView.setVisibility(
							View.VISIBLE);
					}
					if (descriptionTextView != null)
					{
						descriptionTextView.setText(
							trackInfoDescription);
						descriptionTextView.setVisibility(
							View.VISIBLE);
						ScrollView scrollView =
							(ScrollView)trackInfoView.findViewById(
								R.id.scrollview);
						if (scrollView != null)
						{
							// ScrollToLastRunnable is posted, so it runs after the new description
							// text has been set.
							scrollView.post(
								new ScrollToLastRunnable(this, scrollView));
						}
					}
				}
			}
		}
		else if (id == 3)
		{
			AudioItem item = pendingTrackItem;
			if (item != null)
			{
				// A live stream with a new URI gets a MetadataTask2. The same URI shows empty
				// info at once. Files use the asset task or the remote task.
				if (item.getType().isLiveStream())
				{
					if (isDifferentHtml(item.getUri()))
					{
						pendingTrackItem = item;
						PlaybackErrorListener listener =
							new PlaybackErrorListener(this, item);
						MetadataTask2 streamTask =
							new MetadataTask2(listener);
						trackInfoLoadTask = streamTask;
					 	streamTask.execute(item.getUri());
					}
					else
					{
						showTrackInfo(item, TrackMetadata2.empty());																									
					}											
				}
				else
				{
					pendingTrackItem = item;
					TrackInfoLoadedHandler loadedHandler =
						new TrackInfoLoadedHandler(this, item);
					if (item.isAsset())
					{
						MetadataTask assetTask =
							new MetadataTask(loadedHandler);
						trackInfoLoadTask = assetTask;
						try
						{
							// Asset paths are relative to the playlist folder when it has one,
							// e.g. folder music and file a.mp3 open music/a.mp3.
							String trackFileName = item.getUri();
							String folderName = playlist != null ? playlist.getFolder() : null;
							if ((folderName != null) && (!"".equals(folderName)))
							{
								trackFileName = folderName + "/" +
									trackFileName;
							}
							AssetFileDescriptor afd =
								getAssets().openFd(trackFileName);
							assetTask.execute(afd);
						}
						catch (IOException e)
						{
							// If the asset cannot be opened, the request is cleared and
							// TrackLoadRunnable2 is posted instead of a load.
							e.printStackTrace();
							trackInfoLoadTask = null;
							pendingTrackItem = null;
							if (handler != null)
							{
								handler.post(new TrackLoadRunnable2(this, item));
							}
						}
					}
					else
					{
						StreamLoadTask remoteTask =
							new StreamLoadTask(loadedHandler);
						trackInfoLoadTask = remoteTask;
						remoteTask.execute(item.getUri());
					}
				}
			}
			else
			{
				// Without a pending item, TrackInfoErrorRunnable4 is posted.
				if (handler != null)
				{
					handler.post(new TrackInfoErrorRunnable4(this));
				}
			}
		}
	}
	
	/**
	 * Checks the submenu item matching the stored mode each time the menu opens; an unknown repeat
	 * mode checks the off item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Set the shuffle item checked (visually) based on state variable
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				MenuItem mode = subMenu.findItem(
					(getPlaylistMode() == PlaylistMode.SEQUENTIAL) ?
					R.id.shuffle_mode_off :
					R.id.shuffle_mode_on);
				if (mode != null)
				{
					mode.setChecked(true);
				}
			}
		}
		
		// Set the repeat item checked (visually) based on state variable
		item = menu.findItem(R.id.repeat_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				int id = R.id.repeat_mode_off;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode)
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
				}
				MenuItem mode = subMenu.findItem(id);
				if (mode != null)
				{
					mode.setChecked(true);
				}
			}
		}		
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Only an expandable playlist is refreshed on restart: an EXPANDED status expands again, a
	 * SAVED one reloads with the 86400000 ms limit, and any other status sends nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status =
				Audio115870_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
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
	 * Writes the keys that onCreate and onRestoreInstanceState read back. The track info scroll
	 * offset is read from the live view only while dialog 2 is shown; otherwise it is not written
	 * and onCreate gets 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		listState	=	getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingTrackItem != null)
		{
			outState.putParcelable("GettingTrackInfo",
				pendingTrackItem);
		}
		outState.putString("LastBad7Html",
			lastHtml);
		outState.putBoolean("ShowingTrackInfo",
			showingTrackInfo);
		if (showingTrackInfo &&
			(trackInfoView != null))
		{
			View scrollView = trackInfoView.findViewById(
				R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle",
			trackInfoTitle);
		outState.putString("TrackInfoAlbum",
			trackInfoAlbum);
		outState.putString("TrackInfoArtist",
			trackInfoArtist);
		outState.putString("TrackInfoYear",
			trackInfoYear);
		outState.putString("TrackInfoShoutcast",
			trackInfoShoutcast);
		outState.putString("TrackInfoDescription",
			trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady",
			progressPending);
		outState.putBoolean("NeedRefreshAction",
			needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable",
			playlistExpandable);
		outState.putString("StatusText", statusText);

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
				
		// playerType is read again from PodcastPreferences on every start.
		playerType = PodcastPreferences.getPlayerType(this);
		
		// bindRequested blocks a second bind while the first is pending; onStop clears both flags.
		if (!serviceBound && !bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this,
				AudioService.class);
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection,
				BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null)
		{
			IntentFilter audioPlayerStateFilter = new IntentFilter(
				"com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			audioPlayerStateFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioPlayerStateFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			audioPlayerStateFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			audioPlayerStateFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			audioPlayerStateFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new Audio115870$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, audioPlayerStateFilter);				
			}
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter ringtoneServiceFilter = new IntentFilter(
				"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			ringtoneServiceFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			ringtoneServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			ringtoneReceiver = new Audio115870$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, ringtoneServiceFilter);				
			}
		}
		if (playlistManagerReceiver == null)
		{
			IntentFilter playlistManagerFilter = new IntentFilter(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerFilter.addAction(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.ERROR");
			playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistManagerReceiver = new Audio115870$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, playlistManagerFilter);
			}
		}
		if (!cacheReady)
		{
			// cacheReady holds what bindService returned, so a failed bind is tried again on the
			// next start.
			cacheReady = bindService(new Intent(this, AudioCacheService.class),
				cacheConnection, BIND_AUTO_CREATE);
		}
		if (cacheServiceReceiver == null)
		{
			IntentFilter cacheServiceFilter = new IntentFilter(
				"com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			cacheServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheServiceReceiver = new Audio115870$AudioCacheServiceReceiver();
			cacheServiceReceiver.activity = this;
			registerReceiver(cacheServiceReceiver, cacheServiceFilter);
		}
		
		// Refreshed last so the seek bar reflects the service when it is already bound.
		refreshSeekBar();
	}
	
	/**
	 * <p>Called when this <code>Activity</code> is no longer visible.
	 * Saves the playlist if needed, unbinds from the audio service and
	 * unregisters the broadcast receivers.</p>
	 * 
	 */
	@Override
	protected void onStop()
	{
		// The playlist is saved unless the manager is already saving. Then the cache task is
		// cancelled, the services unbound and all four receivers unregistered.
		super.onStop();
		if (playlistExpandable)
		{
			if (!Audio115870_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}
		if (cacheStateTask != null)
		{
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}
		// Unbinding is done even when the connection has not reported yet, since bindService was
		// already called.
		if (serviceBound || bindRequested)
		{
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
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
		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		if (cacheReady)
		{
			unbindService(cacheConnection);
			cacheReady = false;
		}
		if (cacheServiceReceiver != null)
		{
			unregisterReceiver(cacheServiceReceiver);
			cacheServiceReceiver = null;
		}
		// Cached views are dropped so the next start looks them up again; hiding the spinner also
		// clears progressPending.
		trackTitleView = null;
		seekBar = null;
		hideProgressIndicator();
		ActivityLifecycleHelper.onStop(this);
	}
	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioService = this.audioService;
	}
	/**
	 * Set in onCreate and saved with the instance state; it decides whether onRestart and onStop
	 * involve the playlist manager.
	 */
	private boolean playlistExpandable;
	/**
	 * The activity's own playlist: null until built or loaded, and replaced by the receiver
	 * whenever the manager delivers one.
	 */
	Playlist playlist;
	/**
	 * Package-private so the receivers can reach it; onDestroy sets it to null.
	 */
	AudioService audioService;
	/**
	 * Used for downloads, progress and deletes when non-null; the menu actions fall back to
	 * starting AudioCacheService with an intent when it is null.
	 */
	AudioCacheService audioCacheService;
	private PlayerType playerType = PlayerType.STREAM; 
	/**
	 * Set to null by clearCacheHandle.
	 */
	PlaylistExpandTask pendingLoader;
}
