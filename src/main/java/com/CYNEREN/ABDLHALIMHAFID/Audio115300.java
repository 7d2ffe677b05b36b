/*
 * Shows a fixed set of audio tracks in a list and drives a separately bound playback service and
 * cache service, mostly by sending intents and reacting to their broadcasts. The playlist is
 * either built straight from resource arrays or, when it is expandable, loaded, expanded and saved
 * by a playlist manager service that reports back through the broadcasts handled by
 * PlaylistManagerReceiver. onStart binds both services and registers four receivers, and onStop
 * saves, unbinds and unregisters them, so receiver callbacks only run between those two calls.
 * Shuffle and repeat modes live in named shared preferences and are read back whenever needed,
 * while list scroll position and playback state go to the activity's own preferences. Track
 * details are fetched by background tasks started from onPrepareDialog and shown in a dialog whose
 * text survives recreation through the saved instance state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
 * The list activity itself, which also acts as the click listener for the transport buttons and
 * the shuffle and repeat boxes that onCreate wires up.
 */
public class Audio115300 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Shared by every instance of this screen; onCreate asks it with the key "list" whether the
	 * action bar home button should act as up.
	 */
	static private HomeUpChecker homeUpChecker = new HomeUpChecker();

	/**
	 * -1 means no theme has been chosen yet; onCreate only asks ActionBarHelper for a theme in
	 * that case, and the same id is reused for the app name in share texts.
	 */
	int themeId = -1;

	/**
	 * True when the resource arrays describe a playlist that the manager service has to build; it
	 * decides between loading and direct building in onCreate, and whether onRestart and onStop
	 * talk to the manager at all. Kept across recreation in the saved state.
	 */
	private boolean playlistExpandable;
	/**
	 * Whether the options menu keeps its refresh item; onCreateOptionsMenu removes the item when
	 * this is false.
	 */
	private boolean refreshActionNeeded;
	/**
	 * Records a request to show the refresh spinner made while the refresh menu item did not exist
	 * yet; onCreateOptionsMenu applies it once the item is found.
	 */
	private boolean showProgressWhenReady;

	/**
	 * List view state handed over by onRestoreInstanceState and applied once in onResume, then
	 * cleared so it is not applied again.
	 */
	private Parcelable listState;
	/**
	 * Added to each adapter position to form the playlist index used by clicks and the context
	 * menu.
	 */
	private int listOffset;
    private ImageView backgroundImage;

	/**
	 * Cleared through clearCacheHandle.
	 */
	PlaylistExpandTask trackRequest;
	/**
	 * True while the track info dialog is meant to be on screen; saved and restored so the dialog
	 * can be refilled, and it also makes onCreate ask for a playlist load with a max age of 0.
	 */
	boolean showingTrackInfo;

	static private boolean enabledByDefault = true;

	/**
	 * Refreshed from PodcastPreferences each time the activity starts.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	/**
	 * One Toast is kept and reused, so a new message replaces the text of the toast already
	 * showing instead of stacking another one.
	 */
	private Toast toast = null;

	/**
	 * The running track info task; onDestroy cancels it and applyTrackMetadata drops it once
	 * results arrive.
	 */
	LoadTask2 metadataTask;

	/**
	 * Last metadata page seen, compared by hasNewMetadata and kept in the saved state; volatile so
	 * a write on any thread is visible to reads on the UI thread.
	 */
	volatile String lastMetadataHtml;

	/**
	 * Read together with bindRequested so that onStart and playTrack bind at most once and onStop
	 * unbinds exactly when a bind is outstanding.
	 */
	boolean serviceConnected = false;

	// set while a bind to the audio service has been requested by this activity
	private boolean bindRequested = false;

	/**
	 * Menu switches checked both when building the context menu and again when its items are
	 * picked; the share action flag decides whether the options menu keeps its share item.
	 */
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = true;

	/**
	 * Content view of the track info dialog, inflated when dialog 2 is created; onPrepareDialog
	 * fills it and onSaveInstanceState reads its scroll position.
	 */
	private View trackInfoView;

	/**
	 * Null until the options menu has been built, and also when the refresh item was removed;
	 * showRefreshProgress falls back to the showProgressWhenReady flag then.
	 */
	private MenuItem refreshItem;

	/**
	 * Set through the service connection; it is null before binding completes and after onDestroy,
	 * which is why nearly every use is guarded.
	 */
	AudioService audioService;

	/**
	 * The playlist shown in the list; replaced wholesale when the manager reports a loaded or
	 * expanded playlist.
	 */
	Playlist playlist;

	boolean resuming = false;
	/**
	 * The item whose details are being fetched; stored as a parcelable in the saved state so a
	 * fetch that was in progress is known about after recreation.
	 */
	AudioItem trackInfoItem;

	/**
	 * Texts shown in the track info dialog, filled by setTrackInfo or restored from the saved
	 * state; empty or null sections are hidden when the dialog is prepared.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * Vertical scroll of the track info dialog, saved only while the dialog is showing.
	 */
	int trackInfoScrollY;

	/**
	 * Looked up again on every updateSeekBar call and dropped in onStop so a stale view is never
	 * reused.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;

	private TextView trackTitleView;
	/**
	 * Last text passed to setTrackTitle, kept even when no title view exists; the receivers
	 * compare it against the no_track string to decide whether to blank the title.
	 */
	String statusText;

	private ImageButton playButton;
	private ImageButton pauseButton;

    /**
     * When true, the next refreshListAdapter call may start the first track and then clears the
     * flag; onCreate resets it to false.
     */
    boolean pendingAutoplay;

	/**
	 * Screen rotation recorded in onCreate; -1 until a display is available.
	 */
	private int displayRotation = -1;

	/**
	 * Cache-state pass started by updateCacheState; onStop cancels and drops it.
	 */
	private CacheRefreshTask cacheStateTask;

	/**
	 * Created during field initialisation, which happens on the UI thread, so runnables posted
	 * from task callbacks run on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Set when the activity hands out its non-configuration instance and cleared again in onPause.
	 */
	private boolean retainingConfig;

	private PlaylistManagerReceiver playlistReceiver;

	private ServiceConnection audioConnection = new PlayerServiceConnection(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection(this);
	/**
	 * Holds the result of bindService for the cache service so onStop unbinds only a bind that
	 * actually succeeded.
	 */
	boolean cacheBound;

	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private AudioCacheServiceReceiver cacheReceiver;
	/**
	 * May be null when the cache service is not bound; the cache actions of the context menu then
	 * send intents to the service instead of calling it.
	 */
	AudioCacheService audioCacheService;

	/**
	 * Starts playback of one row: moves the playlist cursor, gives the service this playlist and
	 * sends its play action with the index. It needs a connected service object; without one only
	 * the cursor moves.
	 */
	void playTrack(int position)
	{
		if (playlist != null)
			playlist.setCurrentIndex(position);

		// The item comes from the adapter, so the position must be a valid adapter row; a null
		// item sends nothing even though the cursor has already moved.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();

				// Auto resume is switched off because an explicit play request replaces whatever
				// the service would have resumed.
				audioService.setAutoResume(false);
				Intent svcIntent = new Intent(audioService.getPlayAction(), null,
						Audio115300.this, audioService.getClass());
				svcIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);
				startService(svcIntent);

				// Dropping the cached title view makes the next updateSeekBar call write the
				// service's now-playing text, since it only does so while this view is unresolved.
				trackTitleView = null;

				// Binding here reuses the play intent; when already connected the seek bar is
				// refreshed right away instead of waiting for a connection callback.
				if (!serviceConnected)
				{
					bindRequested = true;
					bindService(svcIntent, audioConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					updateSeekBar();
				}
			}
		}
	}

    /**
     * Applies the manager service's results: a loaded or expanded playlist replaces the activity's
     * playlist, a missing one triggers an expand, and an expand error stops the spinner.
     * Registered in onStart and unregistered in onStop.
     */
    public static class PlaylistManagerReceiver extends BroadcastReceiver
    {
        final Audio115300 activity;

        public PlaylistManagerReceiver(Audio115300 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
            {
                // Worked out before the playlist is replaced, because afterwards the comparison
                // would be made against the new object; a service with no playlist yet also counts
                // as playing this one.
                boolean isPlayingPlaylist = (activity.audioService != null
                        && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

                // Modes are read from preferences before the loaded playlist is adopted, so the
                // user's saved choices override whatever the stored playlist carried.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlaylistMode playlistMode = activity.getPlaylistMode();

                Playlist loadedPlaylist = Audio115300_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null)
                {
                    activity.playlist = loadedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    // Carries the service's current track and state into the new playlist before
                    // the list is redrawn, so the highlighted row matches what is playing.
                    activity.syncServicePlaylist(activity.playlist);

                    activity.refreshListAdapter(activity.getListView());

                    activity.updateShuffleIndicator(activity.getPlaylistMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());

                    // The loaded playlist is written straight back through the manager, which also
                    // publishes it as the manager's current playlist.
                    activity.savePlaylist();

                    if (isPlayingPlaylist)
                    {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refresh();
                    }

                    activity.updateSeekBar();

                    // While paused, the progress animator is started so the time display
                    // blinks.
                    if (activity.audioService != null && activity.isPlayingPlaylist())
                    {
                        if (activity.audioService.getState() == PlayerState.Paused)
                        {
                            if (activity.progressTicker != null)
                                activity.progressTicker.start();
                        }
                    }
                }
            }
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            {
                // When loading produced no playlist, it is built from the resource arrays instead;
                // the manager answers that request with PLAYLIST_EXPANDED or ERROR.
                activity.expandPlaylist();
            }
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
            {
                // Same adoption steps as for a loaded playlist, except that nothing is saved here,
                // because expandPlaylist asked the manager to save after expanding.
                boolean isPlayingPlaylist = (activity.audioService != null
                        && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

                RepeatMode repeatMode = activity.getRepeatMode();
                PlaylistMode playlistMode = activity.getPlaylistMode();

                Playlist expandedPlaylist = Audio115300_PlaylistManager.getCurrentPlaylist();
                if (expandedPlaylist != null)
                {
                    activity.playlist = expandedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    activity.syncServicePlaylist(activity.playlist);

                    activity.refreshListAdapter(activity.getListView());

                    activity.updateShuffleIndicator(activity.getPlaylistMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());

                    if (isPlayingPlaylist)
                    {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refresh();
                    }
                }

                // Runs even when no playlist came back, so the refresh spinner never stays up
                // after an expand finishes.
                activity.hideRefreshProgress();
            }
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            {
                // nothing to do
            }
            else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.ERROR".equals(action))
            {
                // The STATUS extra must be the name of a PlaylistStatus constant, since valueOf
                // throws for any other name; only ERROR_EXPANDING has an effect, stopping the
                // spinner.
                String status = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
                if (status != null)
                {
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                    switch (playlistStatus)
                    {
                        case ERROR_EXPANDING:
                            activity.hideRefreshProgress();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * progressTicker makes the current time blink while paused, and progressUpdater is posted on
     * the seek bar one second ahead by updateSeekBar while playing.
     */
    ProgressAnimator progressTicker = new ProgressAnimator(new BlinkRunnable(this));
    Runnable progressUpdater = new ProgressTicker(this);

	/**
	 * Asks the manager service to load the stored playlist file; maxAgeMillis is passed through
	 * unchanged, for example 86400000 ms, which is 24 hours. The outcome arrives later as a
	 * PLAYLIST_* broadcast.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.LOAD", null,
				this, Audio115300_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115300_playlist.json");
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * The intent carries only the file name, so the playlist itself is handed to the manager
	 * through its static current playlist, set just before the service is started.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.SAVE", null,
				this, Audio115300_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115300_playlist.json");
		Audio115300_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Creates the adapter on first use and otherwise points the existing one at the current
	 * playlist, then restores the scroll position that savePreferences stored. Finally it handles
	 * a pending autoplay request.
	 */
	private void refreshListAdapter(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115300));
			else
			{
				PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
				if (listAdapter != null)
					listAdapter.setPlaylist(playlist);
			}

			// Scroll the list to the saved position.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			// Values come from savePreferences; with nothing stored the list goes to row 0 with no
			// offset.
			if (preferences != null)
			{
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// Autoplay starts track 0 only when the service is idle, or stopped while holding a
			// different playlist; the flag is cleared whenever this block runs, so the request
			// fires at most once.
			if (pendingAutoplay && (playlist != null)
					&& (audioService != null))
			{
				boolean playlistOfTracksIsQueuedToPlay = playlist
						.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isStopped() && !playlistOfTracksIsQueuedToPlay))
				{
					// start from the first track
					playTrack(0);
				}
				pendingAutoplay = false;
			}

		}
	}

	// Brings the audio service's current track over into the given playlist.
	private void syncServicePlaylist(Playlist newPlaylist)
	{
		// Nothing happens without a service or a new playlist; otherwise the service's own
		// playlist is looked at first.
		if (audioService != null && newPlaylist != null)
		{
			Playlist audioServicePlaylist = audioService.getPlaylist();
			if (audioServicePlaylist != null)
			{
				Playlist.prepare();
				// When the service already holds a playlist equal to the activity's, only the
				// player state is copied; otherwise the service must be playing the same playlist
				// as newPlaylist or the method returns early.
				if (!audioServicePlaylist.isEqualTo(playlist))
				{
					// The early return leaves a service that is playing some other playlist
					// untouched, so it is not handed newPlaylist.
					if (!audioServicePlaylist.isSamePlaylist(newPlaylist))
						return;

					int serviceTrack = audioServicePlaylist.getCurrentIndex();
					// The service's index is trusted only while it still points at the service's
					// current item; for example if index 3 now holds a different item, the item is
					// searched for in newPlaylist, first as an item and then by its URI.
					if (serviceTrack == -1
							|| !AudioItem.isSame(audioServicePlaylist.getItem(serviceTrack), audioService.getCurrentItem()))
					{
						AudioItem audioServiceTrackItem = audioService.getCurrentItem();
						if (audioServiceTrackItem != null)
						{
							serviceTrack = newPlaylist.indexOf(audioServiceTrackItem);
							if (serviceTrack == -1)
								serviceTrack = newPlaylist.indexOfUri(audioServiceTrackItem.getUri());
						}
						else
							serviceTrack = -1;
					}

					// An index that was not found stays -1 and fails this check, so newPlaylist
					// keeps its own cursor.
					if (newPlaylist.isValidIndex(serviceTrack))
						newPlaylist.setCurrentIndex(serviceTrack);
				}
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Null or empty messages are ignored; otherwise the shared toast gets the new text and is
	 * shown again.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Applies the mode to the activity's playlist, shuffling it when shuffle is chosen, then to
	 * the service's playlist, updates the indicator, stores the mode and shows the optional
	 * message.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastText)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}

		Playlist audioServicePlaylist = null;
		if (audioService != null)
			audioServicePlaylist = audioService.getPlaylist();

		if (audioServicePlaylist != null)
		{
			audioServicePlaylist.setPlaylistMode(mode);
			// The service's copy is only reshuffled when its order does not already match the
			// activity's freshly shuffled playlist, or when the activity has no playlist.
			if (mode == PlaylistMode.SHUFFLE &&
					((playlist != null) ? !audioServicePlaylist.hasSameOrder(playlist) : true))
			{
				audioServicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(mode);

		// save the mode in preferences
		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				// Stored by constant name under PLAYLIST_MODE, which getPlaylistMode reads back
				// with valueOf; commit writes synchronously.
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	/**
	 * Any mode other than SHUFFLE, including unknown ones, shows the shuffle-off image; nothing
	 * happens when the indicator is missing from the layout.
	 */
	private void updateShuffleIndicator(PlaylistMode playlistMode)
	{
		ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicatorImage != null)
		{
			switch (playlistMode)
			{
				case SEQUENTIAL:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * OFF and any unknown mode show the repeat-off image, while ONE_TRACK and ALL_TRACKS each have
	 * their own image.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicatorImage != null)
		{
			switch (repeatMode)
			{
				case OFF:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					indicatorImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * Applies the repeat mode to the service and the playlist, whichever exist, then updates the
	 * indicator and stores the mode by name for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText)
	{
		if (audioService != null)
			audioService.setRepeatMode(mode);

		if (playlist != null)
			playlist.setRepeatMode(mode);

		updateRepeatIndicator(mode);

		// save the mode in preferences
		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (toastText != null && toastText.length() > 0)
			showToast(toastText);
	}

	/**
	 * Builds the text used for sharing a track: the title followed by whatever of artist, album
	 * and year exist in parentheses, plus the URI for links. For example title "Song" with only
	 * album "A" and year "1999" gives "Song (A, 1999)".
	 */
	private String describeItem(AudioItem item)
	{
		String trackSpec = "";

		if (item != null)
		{
			trackSpec = item.getTitle();
			// Without a title, the URI stands in and the artist, album, year and link parts are
			// skipped; with neither, an empty string goes into the format.
			if (trackSpec == null || trackSpec.length() == 0)
			{
				trackSpec = item.getUri();
				if (trackSpec == null || trackSpec.length() == 0)
				{
					trackSpec = "";
				}
				else
					trackSpec = item.getUri();
			}
			else
			{
				String artist;
				String album;
				String year;

				boolean hasArtist;
				boolean hasAlbum;
				boolean hasYear;

				artist = item.getArtist();
				album = item.getAlbum();
				year = item.getYear();
				hasArtist = (artist != null && artist.length() > 0);
				hasAlbum = (album != null && album.length() > 0);
				hasYear = (year != null && year.length() > 0);

				if (hasArtist || hasAlbum || hasYear)
				{
					trackSpec += " (";

					if (hasArtist)
					{
						trackSpec += artist;
						if (hasAlbum)
							trackSpec += ", " + album;
						if (hasYear)
							trackSpec += ", " + year;
					}
					else if (hasAlbum)
					{
						trackSpec += album;
						if (hasYear)
							trackSpec += ", " + year;
					}
					else if (hasYear)
					{
						trackSpec += year;
					}
					trackSpec += ")";
				}

				if (item.isLink())
				{
					if (trackSpec.length() > 0)
						trackSpec += " ";
					trackSpec += item.getUri();
				}
			}
		}

		// The result is always wrapped in the listening_to format string, even when the track part
		// is empty.
		return getString(R.string.listening_to, trackSpec);
	}

	/**
	 * Only the three RingtoneManager types have names here; any other type throws
	 * IllegalArgumentException.
	 */
	private String getSoundTypeName(int ringtoneType)
	{
		String text;

		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				text = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				text = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				text = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return text;
	}

	/**
	 * Asks SetRingtoneService to install a playlist item as ringtone, notification or alarm sound.
	 * External storage must be mounted, live streams are refused, and a ringtone additionally
	 * needs a telephony-capable device; each refusal shows a long toast.
	 */
	private void setSoundForItem(int trackIndex, int ringtoneType)
	{
		String externalState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalState))
		{
			if (playlist != null)
			{
				AudioItem item = null;
				if (playlist.isValidIndex(trackIndex))
					item = playlist.getItem(trackIndex);

				if (item != null)
				{
					// is this a live stream?
					if (item.getType().isLiveStream())
					{
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)),
								Toast.LENGTH_LONG).
								show();
					}
					// are we a phone?
					else if (hasTelephony() || ringtoneType != RingtoneManager.TYPE_RINGTONE)
					{
						// The service gets the item, the playlist folder and the sound type; its
						// RINGTONE_SET and ERROR broadcasts reach SetRingtoneReceiver, which
						// ignores both.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
					else
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast
							.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG)
							.show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)),
					Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Receives the ringtone service's outcome broadcasts; neither action changes anything here.
	 */
	public static class SetRingtoneReceiver extends BroadcastReceiver
	{
		final Audio115300 activity;

		public SetRingtoneReceiver(Audio115300 activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				// nothing to do
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action))
			{
				// nothing to do
			}
		}
	}

	/**
	 * Its activity field is set right after construction in onStart, before registration, because
	 * every STATUS_CHANGE broadcast calls into the activity.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		Audio115300 activity;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			activity.updateCacheState();
		}
	}

	/**
	 * Mirrors the playback service's broadcasts into the controls, but only while the activity's
	 * playlist is the one the service holds.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
        final Audio115300 activity;

        public AudioServiceReceiver(Audio115300 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // only update the controls while our own playlist is playing
            if (activity.isPlayingPlaylist())
            {
                if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action))
                {
                    // The STATE extra must name a PlayerState constant, since valueOf throws for a
                    // missing or unknown name.
                    String stateStr = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
                    int playerType = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);

                    PlayerState playerState = PlayerState.valueOf(stateStr);

                    switch (playerState)
                    {
                        // Preparing shows the service's now-playing text and the pause button,
                        // stops any blinking and resets the bar and time to zero.
                        case Preparing:

                            if (activity.audioService != null)
                                activity.setTrackTitle(activity.audioService.getNowPlayingText());
                            activity.updatePlayPauseButtons(true);
                            if (activity.progressTicker != null && activity.currentTimeView != null)
                            {
                                activity.progressTicker.stop();
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }

                            if (activity.seekBar != null)
                                activity.seekBar.setProgress(0);
                            activity.setCurrentTime("0:00");
                            break;

                        case Playing:

                            activity.updateSeekBar();

                            activity.updatePlayPauseButtons(true);
                            if (activity.progressTicker != null && activity.currentTimeView != null)
                            {
                                activity.progressTicker.stop();
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            break;

                        // Paused shows the play button and starts the blinking time display.
                        case Paused:

                            activity.updatePlayPauseButtons(false);
                            if (activity.progressTicker != null)
                                activity.progressTicker.start();
                            break;

                        // Stopped resets the bar and time and blanks the title unless it shows the
                        // no_track string; the seek bar is looked up again here because onStop may
                        // have dropped it.
                        case Stopped:
                            if (activity.seekBar == null)
                                activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                            if (activity.seekBar != null)
                                activity.seekBar.setProgress(0);
                            activity.setCurrentTime("0:00");

                            activity.updatePlayPauseButtons(false);
                            if (activity.progressTicker != null && activity.currentTimeView != null)
                            {
                                activity.progressTicker.stop();
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }

                            if (activity.statusText != null
                                    && !activity.statusText.equals(activity.getString(R.string.no_track)))
                            {
                                activity.setTrackTitle("");
                            }
                            break;
                    }

                    // Rows are redrawn after every state change so each row can reflect the new
                    // player state.
                    BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                }
                else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action))
                {
                    if (activity.seekBar != null)
                    {
                        // The position is in the same unit as the service's duration, which
                        // updateSeekBar used as the bar's maximum.
                        int position = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime(TimeFormatter.format(position));
                    }
                }
                else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
                {
                    String nowPlayingText = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
                    // An empty text becomes the no_track string; a real text is blanked while the
                    // service is stopped and the title shows something other than no_track.
                    if (nowPlayingText == null || nowPlayingText.length() == 0)
                    {
                        nowPlayingText = activity.getString(R.string.no_track);
                    }
                    else if (activity.audioService != null)
                    {
                        PlayerState playerState = activity.audioService.getState();
                        if (playerState == PlayerState.Stopped
                                && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                        {
                            nowPlayingText = "";
                        }
                    }
                    activity.setTrackTitle(nowPlayingText);
                }
                else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action))
                {
                    // nothing to update
                }
                else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action))
                {
                    String errorText = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
                    if (errorText != null)
                        activity.setTrackTitle(errorText);
                }
            }
        }
    }

	/**
	 * Called when track details have been gathered: the task and item are cleared so the saved
	 * state no longer marks a fetch as running, and the UI work is posted to the handler to run on
	 * the UI thread.
	 */
	void applyTrackMetadata(AudioItem item, TrackMetadata2 metadata)
	{
		metadataTask = null;
		trackInfoItem = null;

		if (handler != null)
			handler.post(new PlayStartRunnable(this, item, metadata));
	}

	// Fills the track info fields from the item and its stream metadata.
	void setTrackInfo(AudioItem item, TrackMetadata2 metadata)
	{
		// Only the shared empty instance counts as no metadata, since it is compared by identity;
		// the title gets the stream's current song appended after a blank line when one is known.
		if (metadata != null && metadata != TrackMetadata2.empty())
		{
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0)
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			else
				trackInfoTitle = item.getTitle();

			// Builds the stream summary, one line each for the online status, current and unique
			// listeners, peak listeners, max listeners and bitrate; a non-zero status counts as
			// online.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline)).append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners()))).append(lineSeparator)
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
		// Artist, album and year are always cleared, so the dialog hides those sections for items
		// filled here.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * True only when the cache service is bound and a file exists at the path it gives for this
	 * URI.
	 */
	boolean isCachedFile(String uri)
	{
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getItemPath(uri)).exists();
	}

	/**
	 * A null page is never new; anything differing from the last stored page is.
	 */
	boolean hasNewMetadata(String pageHtml)
	{
		return (pageHtml != null && !pageHtml.equals(lastMetadataHtml));
	}

	/**
	 * The pause button replaces the play button only when forced and the service holds this
	 * activity's playlist; both buttons are looked up lazily and either may be missing.
	 */
	private void updatePlayPauseButtons(boolean forceShowPauseButton)
	{
		boolean showPauseButtonNotPlayButton = false;

		if (forceShowPauseButton && isPlayingPlaylist())
			showPauseButtonNotPlayButton = true;

			if (playButton == null)
				playButton = (ImageButton) findViewById(R.id.play);
			if (playButton != null)
			{
				if (showPauseButtonNotPlayButton)
					playButton.setVisibility(View.GONE);
				else
					playButton.setVisibility(View.VISIBLE);
			}

			if (pauseButton == null)
				pauseButton = (ImageButton) findViewById(R.id.pause);
			if (pauseButton != null)
			{
				if (showPauseButtonNotPlayButton)
					pauseButton.setVisibility(View.VISIBLE);
				else
					pauseButton.setVisibility(View.GONE);
			}
	}

	/**
	 * statusText is recorded even when the title view cannot be found, so the text is still saved
	 * and restored with the instance.
	 */
	final void setTrackTitle(String text)
	{
		statusText = text;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(text);
		}
	}

	// Shows the current playback position.
	final void setCurrentTime(String text)
	{
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(text);
	}

	private void setTotalTime(String text)
	{
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(text);
	}

	/**
	 * Builds an empty playlist with the fixed name, current modes and this class as owner,
	 * publishes it through the manager, and asks the manager to fill it from the four resource
	 * arrays and save it afterwards. The refresh spinner stays up until PLAYLIST_EXPANDED or an
	 * expand error arrives.
	 */
	final void expandPlaylist()
	{
		{
			Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.action.EXPAND", null, getApplicationContext(),
					Audio115300_PlaylistManager.class);
			Playlist playlist =
					new PlaylistBuilder(this)
							.setName("Audio115300/playlist_567785_499528_115300")
							.setSource(PlaylistSource.AUTOMATIC)
							.setPlaylistMode(getPlaylistMode())
							.setRepeatMode(getRepeatMode())
                            .setOwner(getClass().getName()).build();
			if (playlist != null)
            {
                Audio115300_PlaylistManager.setCurrentPlaylist(playlist);
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
						R.array.Audio115300_track_files);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
						R.array.Audio115300_track_titles);
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
						R.array.Audio115300_track_descriptions);
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                        R.array.Audio115300_track_types);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
						"Audio115300_playlist.json");
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                        true);

				startService(intent);

				showRefreshProgress();
			}
			else
			{
				// When the builder yields nothing, the user is told and the list is redrawn from
				// whatever playlist is already held.
				Toast.makeText(this, R.string.unable_to_expand_playlist,
						Toast.LENGTH_LONG).show();

				refreshListAdapter(getListView());
			}
		}
	}

	/**
	 * Records that the activity is being kept across a configuration change; the flag is cleared
	 * at the next onPause.
	 */
	@Override
    public Object onRetainNonConfigurationInstance()
    {
		retainingConfig = true;
	
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Picks the share text in order: the service's now-playing text while it is prepared, plus the
     * URI for links; otherwise the description of the playlist's current item; otherwise the app
     * name in the listening_to format.
     */
    private Intent buildShareIntent()
	{
		String trackText = "";

		if (audioService != null && audioService.isPrepared())
		{
			String serviceTrackTitle = audioService.getNowPlayingText();
			if (serviceTrackTitle != null && serviceTrackTitle.length() > 0
					&& !serviceTrackTitle.equals(getString(R.string.no_track))) {
				trackText = getString(R.string.listening_to, serviceTrackTitle);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null)
			{
				if (item.isLink())
				{
					if (trackText.length() > 0)
						trackText += " ";

					trackText += item.getUri();
				}
			}
		}
		else if (playlist != null)
		{
			if (playlist.getCurrentIndex() != -1)
            {
                AudioItem item = playlist.getCurrentItem();
                trackText = describeItem(item);
            }
		}

		if (trackText.length() == 0)
			trackText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_TEXT, trackText);

		return shareIntent;
	}

	/**
	 * Puts the progress view on the refresh item when it exists; otherwise it only sets the flag
	 * that onCreateOptionsMenu turns into a spinner later.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			showProgressWhenReady = false;
		}
		else
		{
			showProgressWhenReady = true;
		}
	}

	/**
	 * Clears the progress view and any pending request for one, so a menu built later shows the
	 * plain refresh item.
	 */
	final void hideRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
		showProgressWhenReady = false;
	}

	/**
	 * The bar is enabled only while the service plays this activity's playlist; when the service
	 * is prepared it gets the duration as maximum, the current position, both time labels, and a
	 * progress update one second later if playing.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService != null && isPlayingPlaylist())
			{
				seekBar.setEnabled(true);

				if (audioService.isPrepared())
				{
					seekBar.setMax(audioService.getDuration());

					// The title is written only while its view is unresolved, for example after
					// playTrack or onStop dropped it.
					if (trackTitleView == null)
						setTrackTitle(audioService.getNowPlayingText());

					int seekPosition = audioService.getPosition();
					// A position or duration of -1 is shown as 0:00.
					if (seekPosition != -1)
					{
						seekBar.setProgress(seekPosition);
						setCurrentTime(TimeFormatter.format(seekPosition));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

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
						seekBar.postDelayed(progressUpdater, 1000);
					}
				}
				else
				{
					seekBar.setProgress(0);
				}

				// A fresh listener is attached on every call, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new ProgressListener(this));

				// Pause is shown only while the service is actually playing.
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * The player controls and broadcasts apply only when this is true: both objects exist and the
	 * service holds the same playlist.
	 */
	final boolean isPlayingPlaylist()
	{
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}

	/**
	 * Reads the mode stored by setRepeatMode, defaulting to OFF when nothing is stored; a stored
	 * name that matches no constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;

		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			String repeatModeName = prefs.getString(
					"REPEAT_MODE", RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeName);
		}

		// This fallback to the playlist, then the service, then OFF only runs when the preferences
		// object is null.
		if (repeatMode == null)
		{
			if (playlist != null)
				repeatMode = playlist.getRepeatMode();
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}

		return repeatMode;
	}

	/**
	 * Same lookup as getRepeatMode, with SEQUENTIAL as the default and PLAYLIST_MODE as the key.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playlistMode = null;

		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			String playlistModeName = prefs.getString(
					"PLAYLIST_MODE",
					PlaylistMode.SEQUENTIAL.name());
			playlistMode = PlaylistMode.valueOf(playlistModeName);
		}

		if (playlistMode == null)
		{
			if (playlist != null)
				playlistMode = playlist.getPlaylistMode();
			else if (audioService != null)
				playlistMode = audioService.getPlaylistMode();
			else
				playlistMode = PlaylistMode.SEQUENTIAL;
		}

		return playlistMode;
	}

	/**
	 * Stores the first visible row and its pixel offset, which refreshListAdapter restores; for
	 * example row 12 with its top at -40 comes back through setSelectionFromTop(12, -40). Player
	 * state and current track are stored too when a playlist exists.
	 */
	private void savePreferences()
	{
		// Save the position and top index of the list.
		int positionIndex = getListView().getFirstVisiblePosition();
		View topView = getListView().getChildAt(0);
		int topIndex = (topView == null) ? 0 : topView.getTop();

		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex",
						positionIndex);
				editor.putInt("listTop", topIndex);

				if (playlist != null)
				{
					PlayerState playerState = playlist.getPlayerState();
					editor.putString("playerState",
							playerState.name());

					int playlistAudioIndex = playlist.getCurrentIndex();
					editor.putInt("currentTrack",
							playlistAudioIndex);
				}

				editor.commit();
			}
		}
	}

    /**
     * A device without a TelephonyManager is treated as a phone; otherwise any phone type other
     * than none counts.
     */
    private boolean hasTelephony()
    {
        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The helper runs before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play gives the service this playlist and starts at its current index, or 0 without a
	 * playlist; pause and stop only send the service's actions. Previous and next go through the
	 * service while it plays this playlist, and otherwise only move the local cursor and redraw
	 * the list.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();

			if (id == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();

					Intent svcIntent = new Intent(audioService.getPlayAction(),
							null, Audio115300.this, audioService.getClass());
					svcIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					svcIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);

					startService(svcIntent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent svcIntent = new Intent(audioService.getPauseAction(),
							null, Audio115300.this, audioService.getClass());
					startService(svcIntent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent svcIntent = new Intent(audioService.getStopAction(),
							null, Audio115300.this, audioService.getClass());
					startService(svcIntent);
				}
			}
			else if (id == R.id.prev)
			{
				if (isPlayingPlaylist())
				{
					Intent svcIntent = new Intent(
							audioService.getPreviousAction(), null, Audio115300.this,
							audioService.getClass());
					startService(svcIntent);
				}
				else if (playlist != null)
				{
					playlist.previous();

					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null)
						listAdapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(Audio115300.this,
							R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
			}
			else if (id == R.id.next)
			{
				if (isPlayingPlaylist())
				{
					Intent svcIntent = new Intent(
							audioService.getNextAction(), null, Audio115300.this,
							audioService.getClass());
					startService(svcIntent);
				}
				else if (playlist != null)
				{
					playlist.next(AdvanceReason.MANUAL);

					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null)
						listAdapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(Audio115300.this,
							R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Shuffle toggles between its two modes; repeat cycles OFF, ONE_TRACK, ALL_TRACKS
				// and back to OFF, each with a toast.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
					setPlaylistMode(
							PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				else
					setPlaylistMode(
							PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
			}
			else if (id == R.id.indicator_repeat_box)
			{
				RepeatMode mode = getRepeatMode();
				switch (mode)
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
				}
			}
		}
	}

	/**
	 * The item id carries the row's adapter position and the group id picks the action, matching
	 * how onCreateContextMenu and CacheMenuItems add them; an id of -1 skips straight to the
	 * default handling, and an unknown group is passed to the superclass at once.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled = false;

		int relativePosition = item.getItemId();

		if (relativePosition != -1)
		{
			// Adding the offset turns the adapter row into a playlist index.
			int absolutePosition = listOffset + relativePosition;

			switch (item.getGroupId())
            {
                case 1: // ringtone
                {
                    if (ringtoneMenuEnabled)
                        setSoundForItem(absolutePosition, RingtoneManager.TYPE_RINGTONE);
                    handled = true;
                    break;
                }
                case 2: // notification sound
                {
                    if (notificationMenuEnabled)
                        setSoundForItem(absolutePosition, RingtoneManager.TYPE_NOTIFICATION);
                    handled = true;
                    break;
                }
                case 3: // alarm sound
                {
                    if (alarmMenuEnabled)
                        setSoundForItem(absolutePosition, RingtoneManager.TYPE_ALARM);
                    handled = true;
                    break;
                }
                case 4: // share
                {
                    if (shareMenuEnabled)
                    {
                        String pickedItemTitle;
                        Intent sendIntent = null;

                        if (playlist != null)
                        {
                            AudioItem pickedItem = playlist.getItem(absolutePosition);

                            if (pickedItem != null)
                            {
                                CharSequence itemDescription = describeItem(pickedItem);
                                pickedItemTitle = itemDescription.toString();

                                if (pickedItemTitle.length() == 0)
                                    pickedItemTitle = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));

                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");

                                sendIntent.putExtra(Intent.EXTRA_TEXT, pickedItemTitle);
                            }
                            else
                                Toast.makeText(Audio115300.this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(Audio115300.this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();

                        if (sendIntent != null)
                            startActivity(sendIntent);
                    }
                    handled = true;
                    break;
                }
                case 11: // download and play
                {
                    AudioItem item2;

                    if (playlist != null)
                    {
                        item2 = playlist.getItem(absolutePosition);
                        if (item2 != null)
                        {
                            // Downloads are only offered for cacheable items that are not live
                            // streams; with a bound cache service it is called directly, otherwise
                            // a DOWNLOAD intent asks for playback once the file is done.
                            if (item2.isCacheable() && !item2.getType().isLiveStream())
                            {
                                if (audioCacheService != null)
                                {
                                    audioCacheService.downloadFile(item2.getUri(), false, true);
                                }
                                else
                                {
                                    Intent downloadIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                                            Audio115300.this.getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());
                                    // play the item when the download is done
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);

                                    startService(downloadIntent);
								}
                            }
                        }
                    }
                    handled = true;
                    break;
                }
                case 12: // download in background
                {
                    AudioItem item2;
                    if (playlist != null)
                    {
                        item2 = playlist.getItem(absolutePosition);
                        if (item2 != null)
                        {
                            if (item2.isCacheable() && !item2.getType().isLiveStream())
                            {
                                if (audioCacheService != null)
                                {
                                    // Same as group 11 except that playback does not start after
                                    // the download.
                                    audioCacheService.downloadFile(item2.getUri(), false, false);
                                }
                                else
                                {
                                    Intent downloadIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                                            Audio115300.this.getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);

                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    handled = true;
                    break;
                }
                case 19: // delete cached file
                {
                    AudioItem item2;
                    if (playlist != null)
                    {
                        item2 = playlist.getItem(absolutePosition);
                        if (item2 != null)
                        {
                            // Deleting works through the bound service or, failing that, a DELETE
                            // intent with the item's URI.
                            if (audioCacheService != null)
                            {
                                audioCacheService.deleteCached(item2.getUri());
                            }
                            else
                            {
                                Intent deleteIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null,
                                        Audio115300.this.getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());

                                startService(deleteIntent);
                            }
                        }
                    }
                    handled = true;
                    break;
                }
                case 13: // cancel download
                {
                    AudioItem item2;
                    // Cancelling needs a bound cache service; without one nothing happens.
                    if (playlist != null && audioCacheService != null)
                    {
                        item2 = playlist.getItem(absolutePosition);
                        if (item2 != null)
                        {
                            audioCacheService.cancelDownload(item2.getUri());
                        }
                    }
                    handled = true;
                    break;
                }
                case 6: // track info
                {
                    AudioItem item2;

                    if (playlist != null)
                    {
                        item2 = playlist.getItem(absolutePosition);
                        if (item2 != null)
                        {
                            item2.getType().isLiveStream();

                            // The chosen item is recorded before dialog 3 is shown, because
                            // onPrepareDialog reads it to start the fetch.
                            trackInfoItem = item2;
                            showDialog(3);
                        }
                    }
                    handled = true;
                    break;
                }
                case 14:
                    playTrack(absolutePosition);
                    handled = true;
                    break;
                case 15:
                    playTrack(absolutePosition);
                    handled = true;
                    break;
                case 16: // pause
                {
                    // Pause and stop apply only to the row that is the current track of the
                    // playlist the service holds; other rows are ignored.
                    if (audioService != null && playlist != null)
                    {
                        boolean playlistOfTracksIsQueuedToPlay;

                        playlistOfTracksIsQueuedToPlay = playlist.isSamePlaylist(audioService.getPlaylist());

                        boolean isCurrent = playlistOfTracksIsQueuedToPlay && playlist.isCurrentIndex(absolutePosition);

                        if (isCurrent)
                        {
                            audioService.refresh();
                            audioService.setAutoResume(false);

                            Intent svcIntent = new Intent(
                                    audioService.getPauseAction(), null, Audio115300.this,
                                    audioService.getClass());
                            startService(svcIntent);
                        }
                    }
                    handled = true;
                    break;
                }
                case 17: // stop
                {
                    if (audioService != null && playlist != null)
                    {
                        boolean playlistOfTracksIsQueuedToPlay;

                        playlistOfTracksIsQueuedToPlay = playlist.isSamePlaylist(audioService.getPlaylist());

                        boolean isCurrent = playlistOfTracksIsQueuedToPlay && playlist.isCurrentIndex(absolutePosition);

                        if (isCurrent)
                        {
                            audioService.refresh();
                            audioService.setAutoResume(false);

                            Intent svcIntent = new Intent(
                                    audioService.getStopAction(), null, Audio115300.this,
                                    audioService.getClass());
                            startService(svcIntent);
                        }
                    }
                    handled = true;
                    break;
                }
                case 18: // reset play point
                {
                    // Resetting seeks the service to 0 when the row is the current track, and also
                    // resets the cache service's stored progress for that row; the list redraws if
                    // either happened.
                    if (audioService != null && playlist != null)
                    {
                        boolean playlistOfTracksIsQueuedToPlay;

                        playlistOfTracksIsQueuedToPlay = playlist.isSamePlaylist(audioService.getPlaylist());

                        boolean isCurrent = playlistOfTracksIsQueuedToPlay && playlist.isCurrentIndex(absolutePosition);

                        boolean statusBarDirty = false;

                        if (isCurrent)
                        {
                            audioService.refresh();
                            audioService.setAutoResume(false);

                            audioService.seekTo(0);

                            statusBarDirty = true;
                        }

                        if (audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getUri(absolutePosition), 0);
                            statusBarDirty = true;
                        }

                        if (statusBarDirty)
                        {
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            if (listAdapter != null)
                                listAdapter.notifyDataSetChanged();
                        }
                    }
                    handled = true;
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
		}

		if (!handled)
			handled = super.onContextItemSelected(item);

		return handled;
	}

	/**
	 * Inflates the music controls, wires the click listeners, applies the theme and background,
	 * restores the saved dialog and status fields, then decides where the playlist comes from.
	 * Only a non-expandable playlist is built here; an expandable one is either already being
	 * handled by the manager or requested from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicControlsStub != null)
		{
			musicControlsStub.setLayoutResource(R.layout.music_controls);

			// NO_ID lets the inflated controls keep the ids from their own layout, which the later
			// findViewById calls rely on.
			musicControlsStub.setInflatedId(View.NO_ID);
			View v = musicControlsStub.inflate();
			if (v == null)
			{
				musicControlsStub.setVisibility(View.GONE);
			}
			else
			{
				TextView trackTitleView = (TextView) v.findViewById(R.id.track_title);
				if (trackTitleView != null)
				{
					// A colour that fails to parse leaves the default text colour in place.
					try
					{
						trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
						// ignore
					}
				}
			}
		}

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);

		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null)
			button.setOnClickListener(this);

		button = (ImageButton) findViewById(R.id.next);
		if (button != null)
			button.setOnClickListener(this);

		View box = findViewById(R.id.indicator_shuffle_box);
		if (box != null)
			box.setOnClickListener(this);

		box = findViewById(R.id.indicator_repeat_box);
		if (box != null)
			box.setOnClickListener(this);

		if (this.themeId == -1)
			themeId = ActionBarHelper.getThemeId(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.setDisplayOptions(actionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();

		registerForContextMenu(listView);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null)
			ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115300_background_image);

		View frosting = findViewById(R.id.background_frosting);
		// ARGB value with alpha 0x7F, so the frosting is about half transparent over the
		// background image.
		if (frosting != null)
			frosting.setBackgroundColor(0x7F333333);

		boolean gettingTrackInfo;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			lastMetadataHtml = savedInstanceState.getString("LastBad7Html");

			String message = "got mLastBad7Html: "+lastMetadataHtml;

			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A fetch counts as in progress when an item was saved or the info dialog was showing.
			gettingTrackInfo = trackInfoItem != null ? true : showingTrackInfo;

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

			showProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			gettingTrackInfo = false;
		}

		this.pendingAutoplay = false;

		// While the manager is already loading or expanding, no new request is sent; expandability
		// is only computed on a fresh start, and the spinner is shown only for an expand.
		if (Audio115300_PlaylistManager.isLoadingOrExpanding(this))
        {
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio115300_track_types, R.array.Audio115300_track_files);
                refreshActionNeeded = (playlistExpandable);
            }

            if (Audio115300_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }
        else
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio115300_track_types, R.array.Audio115300_track_files);
            // A playlist that needs no expanding is built directly from the four resource arrays
            // and shown at once.
            if (!playlistExpandable)
            {
					playlist = new PlaylistBuilder(this)
                            .setName("Audio115300/playlist_567785_499528_115300")
							.setTracks(this, R.array.Audio115300_track_files,
									R.array.Audio115300_track_titles,
									R.array.Audio115300_track_descriptions,
                                    R.array.Audio115300_track_types)
							.setSource(PlaylistSource.AUTOMATIC)
							.setPlaylistMode(getPlaylistMode())
							.setRepeatMode(getRepeatMode())
                            .setOwner(getClass().getName()).build();
				refreshListAdapter(listView);
			}
			else
			{
                refreshActionNeeded = true;
                // reload the playlist if it is older than one day
                loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L);
            }
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.setup(this);

		// The current display rotation is kept for later comparison.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		if (display != null)
		{
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Adds actions for a long-pressed row only when it maps to a valid playlist index; each item
	 * uses the row's adapter position as its id and the action number as its group, which
	 * onContextItemSelected decodes.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int absolutePosition = info.position + listOffset;

		if (playlist != null && playlist.isValidIndex(absolutePosition))
		{
			// Set the context menu header.
			AudioItem selectedItem = playlist.getItem(absolutePosition);
            if (selectedItem != null)
            {
                menu.setHeaderTitle(selectedItem.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			// The ringtone entry is only offered on devices with telephony, matching the check in
			// setSoundForItem.
			if (ringtoneMenuEnabled && hasTelephony())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationMenuEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmMenuEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareMenuEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);

			// The cache items follow the checks of their cases in onContextItemSelected.
			if (selectedItem != null)
			{
				// Cache entries depend on whether the file is cached and whether the row is the
				// service's current track.
				boolean cached = isCachedFile(selectedItem.getUri());
				boolean current = isPlayingPlaylist() && playlist.isCurrentIndex(absolutePosition);
				CacheMenuItems.add(menu, info.position, selectedItem, cached, current, audioService, audioCacheService);
			}
		}
	}

	/**
	 * Dialog 3 is the cancellable progress shown while details are fetched, dialog 2 the track
	 * info view, whose buttons reset the showing flag, and dialog 0 the about box; other ids go to
	 * the superclass.
	 */
	@Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog d = null;

        switch (id)
        {
            case 3: // getting track info
            {
                ProgressDialog progressDialog = new ProgressDialog(this);
                d = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new LoadCancelListener(this));
                break;
            }
            case 2: // track info
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                d = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ClickFlagReset(this))
                        .setOnCancelListener(new CancelFlagReset(this)).create();

                break;
            }
            case 0: // about
            {
                d = AboutDialogFactory.createDialog(this);
                break;
            }
            default:
				d = super.onCreateDialog(id);
				break;
		}

		return d;
	}

	/**
	 * The share provider gets an intent built now, so it reflects the track known when the menu is
	 * created; the refresh item is kept only when needed, and a deferred spinner request is
	 * applied once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getSupportMenuInflater();

		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareActionEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem
						.getActionProvider();
				if (shareActionProvider != null)
				{
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(buildShareIntent());
				}
			}
		}
		else
            menu.removeItem(R.id.share);

		menuInflater.inflate(R.menu.default_options_menu, menu);

		if (refreshActionNeeded)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (showProgressWhenReady)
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
	 * Cancels a running details task and drops the service reference and the background drawables
	 * so they are not held past the activity's end.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();

		AudioService audioService = this.audioService;

		if (metadataTask != null)
		{
			metadataTask.cancel(true);
			metadataTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;

        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
	}

	/**
	 * Rows map to playlist indices through listOffset; a negative result is not played.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		int absolutePosition = listOffset + position;
		if (absolutePosition >= 0)
		{
			playTrack(absolutePosition);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Stop, refresh, share, the repeat items with a playlist, and the current-track item count as
	 * handled; the shuffle items do not, so after applying the mode they are also passed to
	 * ActionBarHelper and the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        int id = item.getItemId();

        boolean handled = false;

		if (id == R.id.stop)
        {
            if (audioService != null)
            {
                Intent svcIntent = new Intent(
                        audioService.getStopAction(), null, Audio115300.this,
                        audioService.getClass());
                startService(svcIntent);
            }
            handled = true;
        }
        else if (id == R.id.refresh)
        {
            // The list position is stored before the expand, so the rebuilt list can scroll back
            // to it.
            savePreferences();
            expandPlaylist();
            handled = true;
        }
		else if (id == R.id.share)
        {
            startActivity(buildShareIntent());
            handled = true;
        }
		else if (id == R.id.shuffle_mode_on)
        {
            setPlaylistMode(PlaylistMode.SHUFFLE, null);
        }
		else if (id == R.id.shuffle_mode_off)
        {
            setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
        }
		else if (id == R.id.repeat_mode_off)
        {
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
        }
		else if (id == R.id.repeat_mode_single)
        {
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
        }
		else if (id == R.id.repeat_mode_all)
        {
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
        }
		else if (id == R.id.goto_current_track)
        {
            if (playlist != null)
            {
                AudioService audioService = this.audioService;
            }
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
        }

		if (!handled)
            handled = ActionBarHelper.handleOptionsItem(this, item)
                    || super.onOptionsItemSelected(item);

        return handled;
	}

	/**
	 * The list position and player state are saved every time the activity leaves the foreground.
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
	 * For dialog 2, fills the title and shows the artist, album, year, stream and description
	 * sections only when their text is non-empty. For dialog 3, starts the fetch for
	 * trackInfoItem, choosing between stream metadata, an asset file and a stream load.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if (id == 2)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (textView != null)
				{
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0)
						textView.setText(getString(R.string.track_has_no_title));
					else
						textView.setText(trackInfoTitle);
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				TextView details = (TextView) trackInfoView
						.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (details != null)
					{
						details.setText(trackInfoArtist);
						details.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (details != null)
						details.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				details = (TextView) trackInfoView.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (details != null)
					{
						details.setText(trackInfoAlbum);
						details.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (details != null)
						details.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				details = (TextView) trackInfoView.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (details != null)
					{
						details.setText(trackInfoYear);
						details.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (details != null)
						details.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				details = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (details != null)
					{
						details.setText(trackInfoShoutcast);
						details.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (details != null)
						details.setVisibility(View.GONE);
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				details = (TextView) trackInfoView.findViewById(R.id.description_text);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (details != null)
					{
						details.setText(trackInfoDescription);
						details.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The scroll is applied in a posted runnable, after the dialog has
							// laid out its text.
							scrollView.post(new ScrollRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (details != null)
						details.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			AudioItem item = trackInfoItem;
			if (item != null)
			{
				if (item.getType().isLiveStream())
				{
					// Live streams are queried only when hasNewMetadata says the URI differs from
					// the last stored page; otherwise empty metadata is applied straight away.
					if (hasNewMetadata(item.getUri()))
					{
						// query the stream for its current metadata
						trackInfoItem = item;
						
						PlaylistItemListener updater = new PlaylistItemListener(this, item);
						MetadataTask2 task = new MetadataTask2(updater);
						metadataTask = task;
						task.execute(item.getUri());
					}
					else
					{
						applyTrackMetadata(item, TrackMetadata2.empty());
					}
				}
				else
				{
					trackInfoItem = item;

					TrackInfoCallback callback = new TrackInfoCallback(this, item);
					if (item.isAsset())
					{
						MetadataTask metadataTask = new MetadataTask(callback);
						this.metadataTask = metadataTask;
						try
						{
							String assetFileName = item.getUri();
							String audioFolder = playlist != null ? playlist.getFolder() : null;
							// A non-empty playlist folder is prefixed to the asset name; for
							// example folder "audio" and URI "a.mp3" open "audio/a.mp3".
							if (audioFolder != null && !"".equals(audioFolder))
								assetFileName = audioFolder + "/" + assetFileName;

							AssetFileDescriptor descriptor = getAssets().openFd(assetFileName);
							metadataTask.execute(descriptor);
						}
						catch (IOException e)
						{
							e.printStackTrace();

							this.metadataTask = null;
							trackInfoItem = null;
							if (handler != null)
								handler.post(new TrackInfoErrorToast(this));
						}
					}
					else
					{
						StreamLoadTask streamLoadTask = new StreamLoadTask(callback);
						this.metadataTask = streamLoadTask;
						streamLoadTask.execute(item.getUri());
					}
				}
			}
			else if (handler != null)
				handler.post(new TrackInfoErrorToast(this));
		}
	}

	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes each time the menu
	 * is about to show.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		PlaylistMode playlistMode;

		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null)
		{
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null)
			{
				playlistMode = getPlaylistMode();
				menuItem = subMenu.findItem(playlistMode == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (menuItem != null)
					menuItem.setChecked(true);
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null)
		{
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null)
			{
				RepeatMode repeatMode = getRepeatMode();
				int resId;
				switch (repeatMode)
				{
					case OFF:
						resId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						resId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						resId = R.id.repeat_mode_all;
						break;
					default:
						resId = R.id.repeat_mode_off;
						break;
				}
				menuItem = subMenu.findItem(resId);
				if (menuItem != null)
					menuItem.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For expandable playlists, an EXPANDED status triggers a fresh expand and a SAVED status a
	 * load limited to a day-old file; any other status leaves things as they are.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();

		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus playlistStatus = Audio115300_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
	}

	/**
	 * The list state restored from a recreation is applied once and then discarded.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (this.listState != null)
		{
			getListView().onRestoreInstanceState(this.listState);
			this.listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	/**
	 * Stores the list state, any fetch in progress, the dialog texts, the spinner and refresh
	 * flags and the status text; the dialog scroll is taken from the view only while the dialog is
	 * showing.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		if (trackInfoItem != null)
		{
			savedInstanceState.putParcelable("GettingTrackInfo",
					trackInfoItem);
		}
		savedInstanceState.putString("LastBad7Html", lastMetadataHtml);
		savedInstanceState.putBoolean("ShowingTrackInfo",
				showingTrackInfo);

		View scrollView;
		if (showingTrackInfo && trackInfoView != null)
		{
			scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

		savedInstanceState.putBoolean("StartProgressWhenActionReady", showProgressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", refreshActionNeeded);
		savedInstanceState.putBoolean("PlaylistIsExpandable",
				playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	/**
	 * Binds the playback service once with its START action, binds the cache service, and
	 * registers each receiver only if it is not already registered, then brings the seek bar up to
	 * date.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

		playerType = PodcastPreferences.getPlayerType(this);

		// bindRequested blocks a second bind while the first connection is still pending.
		if (!serviceConnected && !bindRequested)
		{
			bindRequested = true;
			Intent svcIntent = new Intent(
					"com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this,
					AudioService.class);
			svcIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			bindService(svcIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		if (cacheReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, filter);
		}

		if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, filter);
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, filter);
		}

		if (playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115300.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, filter);
		}

		updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
	 * cache pass, unbinds both services and unregisters all four receivers, then drops the cached
	 * views so they are looked up again after the next start.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		if (playlistExpandable && !Audio115300_PlaylistManager.isSavingOrExpanding(this))
		{
			savePlaylist();
		}

		if (cacheStateTask != null)
		{
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}

		// Unbinding is done whenever a bind was requested, even before it connected, and both
		// flags are reset so onStart binds again.
		if (serviceConnected || bindRequested)
		{
			unbindService(audioConnection);
			serviceConnected = false;
			bindRequested = false;
		}

		if (cacheBound)
		{
			unbindService(cacheConnection);
			cacheBound = false;
		}
		if (cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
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

		this.trackTitleView = null;
		this.seekBar = null;

		hideRefreshProgress();

		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService audioService = this.audioService;
	}

	static boolean getLogTag()
	{
		return false;
	}

	static boolean isAutoResumeEnabled()
	{
		return false;
	}

	static boolean refreshPlaybackUi()
	{
		return false;
	}

	static String formatTime(int time)
	{
		return TimeFormatter.format(time);
	}

	static String getFormattedDuration(int time)
	{
		return TimeFormatter.format(time);
	}

	/**
	 * Clears the pending details item and returns null so callers can use the call inside an
	 * expression.
	 */
	static AudioItem clearTrackInfoItem(Audio115300 activity)
	{
		activity.trackInfoItem = null;
		return null;
	}

	/**
	 * Forgets the running details task without cancelling it.
	 */
	static LoadTask2 clearTrackInfoTask(Audio115300 activity)
	{
		activity.metadataTask = null;
		return null;
	}

	/**
	 * Resets the saved dialog scroll to the top.
	 */
	static int resetTrackInfoScroll(Audio115300 activity)
	{
		activity.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * The current time blinks while the service is paused.
	 */
	void startTimeBlinking()
	{
		if (progressTicker != null)
			progressTicker.start();
	}

	/**
	 * Plays the first row of the list.
	 */
	void autoplay()
	{
		playTrack(0);
	}

	/**
	 * Drops a pending autoplay request so refreshListAdapter does not start a track.
	 */
	boolean clearPendingAutoplay()
	{
		pendingAutoplay = false;
		return false;
	}

	/**
	 * Redraws both indicators from the modes stored in preferences.
	 */
	void updateModeIndicators()
	{
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	PlaylistExpandTask clearCacheHandle()
	{
		trackRequest = null;
		return null;
	}

	/**
	 * Runs the cache-state pass again (a running one is cancelled); onStop cancels it.
	 */
	void updateCacheState()
	{
		// The activity is attached before execute, so the new pass can reach it from its first
		// step.
		if (cacheStateTask != null)
			cacheStateTask.cancel(true);
		cacheStateTask = new CacheRefreshTask();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}
}
