/*
 * List screen for a fixed audio playlist built from resource arrays: it drives a bound
 * AudioService with play, pause, stop, previous and next requests, and offers per-track actions
 * such as ringtone setting, sharing, cache downloads and a track-info dialog. onCreate builds the
 * playlist at once or asks Audio115323_PlaylistManager to load or expand it, and the results
 * arrive through receivers registered in onStart, which also binds the audio and cache services.
 * Those receivers and helper classes share the playlist, audioService, seekBar and
 * progressAnimator fields. onStop releases everything onStart set up.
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

public class Audio115323 extends SherlockListActivity implements View.OnClickListener {

    private static boolean sEnabled = true;

    /**
     * Shared by all instances; onCreate asks it whether the action bar home button works as up.
     */
    private static HomeUpChecker helper = new HomeUpChecker();

    private PlayerType playerType = PlayerType.STREAM;
    private TextView trackTitleView;

    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing; it is saved
     * across recreation and compared with the no-track string to decide whether a stop clears the
     * title.
     */
    String statusText;
    /**
     * The trackInfo fields hold the track-info dialog's texts; applyTrackInfo fills them,
     * onSaveInstanceState and onCreate carry them across recreation, and onPrepareDialog hides
     * each section whose text is null or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    private TextView totalTimeView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * True when the track arrays must be expanded through the playlist manager; it then also
     * enables the reload in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;
    /**
     * When set, the next updateListAdapter call with a bound service may start track 0; onCreate
     * clears it at every creation.
     */
    boolean pendingAutoplay;
    private boolean retainingConfig;
    /**
     * List scroll state taken in onRestoreInstanceState and applied once in onResume.
     */
    private Parcelable listState;
    private MenuItem refreshMenuItem;
    /**
     * Set when progress must show before the refresh menu item exists; onCreateOptionsMenu shows
     * the progress once it has found the item.
     */
    private boolean progressPending;
    /**
     * Keeps the refresh item in the options menu; when false the item is removed.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    int trackInfoScrollY;
    private View trackInfoView;

    /**
     * Compared by isNewHtml with a live stream's uri before its metadata is fetched; saved and
     * restored under the LastBad7Html key.
     */
    volatile String lastHtml;
    private Toast toast = null;
    /**
     * Added to list positions to turn them into playlist indexes in the click and context-menu
     * handlers.
     */
    private int positionOffset;

    AudioService audioService;
    /**
     * serviceBound and serviceBinding together decide whether onStart binds again and whether
     * onStop unbinds; serviceBinding is set as soon as bindService is called.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    private Audio115323$AudioServiceReceiver audioServiceReceiver;
    private Audio115323$PlaylistManagerReceiver playlistReceiver;
    private Audio115323$SetRingtoneReceiver ringtoneReceiver;
    private Audio115323$AudioCacheServiceReceiver cacheReceiver;

    /**
     * Playlist shown in the list; the playlist receiver replaces it when the manager loads or
     * expands one, and isServicePlayingPlaylist compares it with the service's.
     */
    Playlist playlist;
    PlaylistExpandTask loadTask;
    SeekBar seekBar;
    TextView currentTimeView;

    /**
     * Holds the result of binding the cache service, so onStop only unbinds after a bind that
     * succeeded and the next onStart retries after one that failed.
     */
    boolean pendingRefresh;

    /**
     * Posted on the seek bar with a one-second delay by updateSeekBar while the service plays.
     */
    Runnable progressUpdater = new AltProgressUpdater(this);

    /**
     * Started when playback pauses and stopped by the service receiver on preparing, playing and
     * stopped states.
     */
    ProgressAnimator progressAnimator = new ProgressAnimator(new AltVisibilityBlinker(this));

    /**
     * Item the track-info lookup of dialog 3 works on; it is saved across recreation so the lookup
     * can resume, and dropped once the result is posted.
     */
    AudioItem pendingTrackItem;
    private CacheStateTask2 cacheStateTask;
    /**
     * Running track-info task; onDestroy cancels it.
     */
    LoadTask2 pendingTask;

    /**
     * -1 means the theme was not yet read; onCreate fetches it once and onStart reapplies it.
     */
    int themeId = -1;

    private boolean showRingtoneOption = true;
    private boolean showNotificationOption = true;
    private boolean showAlarmOption = true;
    private boolean showShareOption = true;
    private boolean showShareMenu = true;

    boolean hasLoadedTrack = false;

    AudioCacheService audioCacheService;

    /**
     * Built on the thread that creates the activity, so runnables posted by track-info callbacks
     * run on that thread.
     */
    private final Handler mainHandler = new Handler();
    private int rotation = -1;

    private ServiceConnection audioServiceConnection = new AltPlayerServiceConnection(
            this);

    private ServiceConnection cacheServiceConnection = new AltCacheServiceConnection(
            this);

    /**
     * Builds the text for sharing an item: the title, then artist, album and year in parentheses
     * joined by commas, then the uri for link items, all wrapped in the listening_to string. Title
     * "Song", artist "A", no album, year "1999" gives the inner text "Song (A, 1999)". Without a
     * title only the uri is used, and a null item gives an empty inner text.
     */
    private String getListeningText(AudioItem item) {
        String listeningText;

        if (item != null) {
            listeningText = item.getTitle();

            if (listeningText != null && listeningText.length() > 0) {
                String artistText = item.getArtist();
                String albumText = item.getAlbum();
                String yearText = item.getYear();

                boolean artist = artistText != null && artistText.length() > 0;
                boolean album = albumText != null && albumText.length() > 0;
                boolean year = yearText != null && yearText.length() > 0;

                // Does the episode have media info?
                if (artist || album || year) {
                    // Include song information
                    listeningText += " (";

                    // Artist leads when present with album and year after it; without an artist
                    // album leads with year after it; otherwise year stands alone.
                    if (artist) {
                        listeningText += artistText;

                        if (album) {
                            listeningText += ", " + albumText;
                        }

                        if (year) {
                            listeningText += ", " + yearText;
                        }
                    }

                    else if (album) {
                        listeningText += albumText;

                        if (year) {
                            listeningText += ", " + yearText;
                        }
                    }

                    else if (year) {
                        listeningText += yearText;
                    }

                    listeningText += ")";
                }

                // Link items also carry their uri so the shared text points at the stream or page.
                if (item.isLink()) {
                    if (listeningText.length() > 0) {
                        listeningText += " ";
                    }

                    listeningText += item.getUri();
                }
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    listeningText = item.getUri();
                } else {
                    listeningText = "";
                }
            }
        } else {
            listeningText = "";
        }

        // Every branch ends here, so the result is always the listening_to format filled with the
        // built text.
        listeningText = getString(R.string.listening_to, listeningText);

        return listeningText;
    }

    /**
     * Starts SetRingtoneService for the item at position after checks that each end in a long
     * toast instead: external storage mounted, a playlist present, a valid index with an item, not
     * a live stream, and a phone radio when type is TYPE_RINGTONE. type must be a RingtoneManager
     * ringtone, notification or alarm type, as getRingtoneTypeName throws for others when a
     * message names the type. The outcome comes back through the ringtone receiver.
     */
    private void setRingtoneFromItem(int position, int type) {
        AudioItem item = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }

                if (item == null) {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                } else if (item.getType().isLiveStream()) {
                    Toast.makeText(
                            this,
                            getString(R.string.unable_to_set_live_stream,
                                    getRingtoneTypeName(type)),
                            Toast.LENGTH_LONG).show();
                }

                else {
                    // Only ringtones need a phone radio; notification and alarm sounds may be set
                    // without one.
                    if (!hasPhoneRadio() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(
                                this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent(this, SetRingtoneService.class);
                        i.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item);
                        i.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        i.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE",
                                type);
                        // The service receives the item itself, the playlist folder and the type
                        // as extras.
                        startService(i);
                    }
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getRingtoneTypeName(type)), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Asks the playlist manager to load Audio115323_playlist.json, passing maxAge as the
     * MAX_AGE_MILLISECS extra: 86400000 ms (24 hours) from onCreate and onRestart, 0 when onCreate
     * restores dialog state. The answer reaches the playlist receiver as PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED.
     */
    private void startPlaylistLoad(long maxAge) {
        Intent i = new Intent(
                "com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.LOAD",
                null,
                Audio115323.this,
                Audio115323_PlaylistManager.class);
        i.putExtra(
                "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                "Audio115323_playlist.json");
        i.putExtra(
                "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAge);
        startService(i);
    }

    /**
     * Creates the PlaylistAdapter on the first call and afterwards swaps the current playlist into
     * it, then restores the scroll position savePreferences stored, index and top offset, both 0
     * when never stored. A null listView skips everything, including the autoplay check.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(
                        this,
                        playlist,
                        R.layout.audio_list_row_audio115323));
            }

            else {
                PlaylistAdapter adapter = ((PlaylistAdapter) getListAdapter());
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // pendingAutoplay is cleared at the end, so this check runs at most once each
            // time the flag is set. Track 0 starts when the service wants to auto start, or when
            // it is idle and holds a playlist that is not equal to this one.
            if (pendingAutoplay && playlist != null
                    && audioService != null) {
                boolean serviceHasPlaylist = playlist.isSamePlaylist(audioService
                        .getPlaylist());
                if (audioService.isAutoPlayPending()
                        || (audioService.isIdle() && !serviceHasPlaylist)) {
                    playTrack(0);
                }

                pendingAutoplay = false;
            }
        }
    }

    /**
     * Fills the track-info dialog fields from an item and optional stream metadata. Metadata that
     * is not the TrackMetadata2.empty() instance, compared by reference, adds the song title below
     * two line separators and builds the stream section from status, listeners, peak, maximum and
     * bitrate; otherwise the stream section is empty. Artist, album and year are always cleared
     * and the description is the item's.
     */
    void applyTrackInfo(AudioItem item, TrackMetadata2 info) {
        if (info != null && info != TrackMetadata2.empty()) {
            String lineSeparator = System.getProperty("line.separator");

            // getSongTitle must not return null here, as its length is read directly.
            if (info.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            }

            else {
                trackInfoTitle = item.getTitle();
            }

            // A status of 0 reads as offline and any other value as online.
            trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0 ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            info.getCurrentListeners(), info.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            info.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            info.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, info.getBitrate()))
                    .toString();
        }

        else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }

        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Ends a track-info lookup: the task and item are dropped, and posting TrackReadyRunnable2
     * through mainHandler runs the follow-up on the activity's thread whichever thread calls this.
     */
    void postTrackInfo(AudioItem item, TrackMetadata2 info) {
        pendingTask = null;
        pendingTrackItem = null;

        if (mainHandler != null) {
            mainHandler.post(new TrackReadyRunnable2(this, item, info));
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon; mode must not be null, because
     * switching on null throws. A missing indicator view is skipped.
     */
    void updatePlaylistModeIndicator(PlaylistMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);

        if (indicator != null) {
            switch (mode) {
            case SEQUENTIAL:
                indicator.setImageDrawable(this
                        .getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_shuffle_off));
                break;

            case SHUFFLE:
                indicator.setImageDrawable(this
                        .getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_shuffle_on));
                break;

            default:
                indicator.setImageDrawable(this
                        .getResources()
                        .getDrawable(
                                R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Applies a shuffle mode to the activity playlist and the service's playlist, each when
     * present, updates the icon, stores the mode name under PLAYLIST_MODE for getPlaylistMode, and
     * shows toastText when it is non-empty.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastText) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);

            if (mode == PlaylistMode.SHUFFLE) {
                // The activity playlist is shuffled on every switch to SHUFFLE, including when it
                // was already shuffled.
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = audioService != null ? audioService
                .getPlaylist() : null;

        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);

            // The service copy is only shuffled when hasSameOrder reports an order different from
            // the activity playlist's, or when there is no activity playlist.
            if (mode == PlaylistMode.SHUFFLE) {
                if (playlist == null
                        || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }

        updatePlaylistModeIndicator(mode);

        SharedPreferences prefs = getSharedPreferences(
                "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
                MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * OFF and any unlisted mode show the repeat-off icon; a null mode throws in the switch.
     */
    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);

        if (indicator != null) {
            switch (mode) {
            case OFF:
                indicator.setImageDrawable(this
                        .getResources()
                        .getDrawable(R.drawable.ic_indicator_repeat_off));
                break;

            case ONE_TRACK:
                indicator
                        .setImageDrawable(this
                                .getResources()
                                .getDrawable(
                                        R.drawable.ic_indicator_repeat_one));
                break;

            case ALL_TRACKS:
                indicator
                        .setImageDrawable(this
                                .getResources()
                                .getDrawable(
                                        R.drawable.ic_indicator_repeat_all));
                break;

            default:
                indicator.setImageDrawable(this
                        .getResources()
                        .getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Sets the repeat mode on the service and the playlist, each when present, then updates the
     * icon, stores the mode name under REPEAT_MODE for getRepeatMode, and shows toastText when it
     * is non-empty.
     */
    private void setRepeatMode(RepeatMode mode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);

        SharedPreferences prefs = getSharedPreferences(
                "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
                MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * Shows one of the two buttons: pause while playing, play otherwise. playing is true only when
     * updateAllTypes is true and the service holds this playlist, so passing false always shows
     * play.
     */
    void updatePlayPauseButtons(boolean updateAllTypes) {
        boolean playing = false;

        playing = updateAllTypes && isServicePlayingPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            }

            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            }

            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only with a bound cache service, a non-empty uri and an existing file at the path the
     * cache service gives for that uri.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getItemPath(uri)).exists();
    }

    /**
     * True for a non-null html that differs from lastHtml; null never counts as new.
     */
    boolean isNewHtml(String html) {
        boolean result = html != null && !html.equals(lastHtml);
        return result;
    }

    /**
     * Selects index in the playlist, hands the service the playlist and sends it the play action
     * with TRACK_INDEX. Nothing is sent without a bound service or when the adapter has no item
     * there; getListAdapter() is used without a null check, so the adapter must already be set.
     */
    private void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        AudioItem selectedItem = (AudioItem) getListAdapter()
                .getItem(index);

        if (selectedItem != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refresh();
                audioService.setAutoResume(false);

                Intent i = new Intent(
                        audioService.getPlayAction(),
                        null,
                        this,
                        audioService.getClass());

                i.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", index);

                startService(i);
                // Dropping the cached title view makes the next updateSeekBar take the title from
                // the service again.
                trackTitleView = null;

                // Without a finished binding the service is bound with the same intent; when
                // already bound, the seek bar is refreshed at once.
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(i, audioServiceConnection, Context.BIND_AUTO_CREATE);
                }

                else {
                    updateSeekBar();
                }
            }
        }
    }

    /**
     * Hands the loaded playlist to the service, keeping the service's current
     * track selected when the service was already playing an equal playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null) {
                Playlist.prepare();

                // When the service playlist is not equal to the activity playlist, it is only
                // replaced by one that isSamePlaylist matches; for any other playlist the method
                // returns and the service keeps what it plays.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }

                    // The service's own index is used only when it points at the item the service
                    // is playing; otherwise that item is searched in the new playlist by item,
                    // then by uri, giving -1 when it is absent or nothing plays. Service index 3
                    // with the playing item at 5 in the new list selects 5.
                    int position = servicePlaylist.getCurrentIndex();

                    if (position == -1 || !AudioItem.isSame(servicePlaylist.getItem(position), audioService.getCurrentItem())) {
                        AudioItem serviceItem = audioService.getCurrentItem();

                        if (serviceItem != null) {
                            position = newPlaylist.indexOf(serviceItem);

                            if (position == -1) {
                                position = newPlaylist.indexOfUri(serviceItem.getUri());
                            }
                        } else {
                            position = -1;
                        }
                    }

                    // An index of -1 or out of range leaves the new playlist's selection as it
                    // was.
                    if (newPlaylist.isValidIndex(position)) {
                        newPlaylist.setCurrentIndex(position);
                    }
                }

                // The new playlist takes the service's player state before the service receives
                // it.
                newPlaylist.setPlayerState(audioService.getState());
            }

            // Reached when the service had no playlist too, so a bound service always ends up with
            // the new playlist unless the return above was taken.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * One Toast is created and reused, so later messages change its text instead of building
     * another toast each time.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Names a RingtoneManager type for messages; any other value throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String result = "";

        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            result = getString(R.string.ringtone);
            break;

        case RingtoneManager.TYPE_NOTIFICATION:
            result = getString(R.string.notification_sound);
            break;

        case RingtoneManager.TYPE_ALARM:
            result = getString(R.string.alarm_sound);
            break;

        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }

        return result;
    }

    /**
     * Finds the view on first use and keeps it in currentTimeView, which the service receiver also
     * reads.
     */
    final void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Builds a named playlist with the current shuffle and repeat modes (the builder gets no
     * tracks here), publishes it to the manager and starts the EXPAND action with the four track
     * arrays and a save-after-expanding flag; the refresh progress shows until the receiver hears
     * back. If the builder returns null, a toast appears and the list is refreshed with the
     * existing playlist.
     */
    final void expandPlaylist() {
        Intent i = new Intent(
                "com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.EXPAND",
                null,
                getApplicationContext(),
                Audio115323_PlaylistManager.class);

        Playlist playlist = new PlaylistBuilder(this)
                .setName("Audio115323/playlist_567785_499528_115323")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();

        if (playlist != null) {
            // The receiver later reads the manager's current playlist with getCurrentPlaylist
            // after PLAYLIST_EXPANDED.
            Audio115323_PlaylistManager.setCurrentPlaylist(playlist);

            i.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio115323_track_files);

            i.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio115323_track_titles);

            i.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio115323_track_descriptions);

            i.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio115323_track_types);

            i.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                    "Audio115323_playlist.json");

            i.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);

            startService(i);
            showProgressAction();
        }

        else {
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * statusText is set even when the view is missing, so the text is still saved in
     * onSaveInstanceState and checked by the stop handling.
     */
    final void setTrackTitle(String title) {
        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Reads REPEAT_MODE from the shared preferences, defaulting to OFF. Enum valueOf never returns
     * null, so the playlist, service and OFF fallbacks only apply when no preferences object is
     * returned; a stored name that is not a RepeatMode constant throws.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode result = null;

        SharedPreferences prefs = getSharedPreferences(
                "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
                MODE_PRIVATE);

        if (prefs != null) {
            result = RepeatMode.valueOf(prefs.getString(
                    "REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }

        if (result == null) {
            if (playlist != null) {
                result = playlist.getRepeatMode();
            }

            else if (audioService != null) {
                result = audioService.getRepeatMode();
            }

            else {
                result = RepeatMode.OFF;
            }
        }

        return result;
    }

    /**
     * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL; an unknown stored
     * name throws.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode result = null;

        SharedPreferences prefs = getSharedPreferences(
                "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
                MODE_PRIVATE);

        if (prefs != null) {
            result = PlaylistMode.valueOf(prefs.getString(
                    "PLAYLIST_MODE",
                    PlaylistMode.SEQUENTIAL.name()));
        }

        if (result == null) {
            if (playlist != null) {
                result = playlist.getPlaylistMode();
            }

            else if (audioService != null) {
                result = audioService.getPlaylistMode();
            }

            else {
                result = PlaylistMode.SEQUENTIAL;
            }
        }

        return result;
    }

    /**
     * Stores the first visible row and its top offset, 0 when the list has no children, for
     * updateListAdapter, plus the playlist's player state name and current index. The activity's
     * own preferences are used here, not the shared file that holds the modes.
     */
    private void savePreferences() {
        final int firstVisibleItemIndex = getListView()
                .getFirstVisiblePosition();

        final View firstView = getListView().getChildAt(0);
        final int firstTop = firstView == null ? 0 : firstView.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putInt("listIndex", firstVisibleItemIndex);
                editor.putInt("listTop", firstTop);

                if (playlist != null) {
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
     * This check decides whether the receivers, buttons and seek bar act on the service or only on
     * the local list.
     */
    final boolean isServicePlayingPlaylist() {
        boolean result = audioService != null
                && playlist != null
                && playlist.isSamePlaylist(audioService.getPlaylist());

        return result;
    }

    /**
     * A device whose phone type is NONE has no radio; a missing TelephonyManager counts as having
     * one.
     */
    private boolean hasPhoneRadio() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        boolean result = tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;

        return result;
    }

    /**
     * Builds a plain-text ACTION_SEND intent. With a prepared service the text is listening_to
     * around its now-playing text, skipped when empty or equal to the no-track string, followed by
     * the uri when the current item is a link. Otherwise the playlist's selected item goes through
     * getListeningText, and an empty result falls back to listening_to with the app name.
     */
    private Intent createShareIntent() {
        String shareText = "";
        boolean didText = false;

        if (audioService != null && audioService.isPrepared()) {
            String itemTitle = audioService.getNowPlayingText();

            if (itemTitle != null && itemTitle.length() > 0
                    && !itemTitle.equals(getString(R.string.no_track))) {
                didText = true;
                shareText = getString(R.string.listening_to, itemTitle);
            }

            AudioItem item = audioService.getCurrentItem();

            if (item != null && item.isLink()) {
                // A space separates the uri from earlier text only when some text was written.
                if (didText && shareText.length() > 0) {
                    shareText += " ";
                }

                didText = true;
                shareText += item.getUri();
            }
        }

        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareText = getListeningText(playlist.getCurrentItem());
        }

        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        return shareIntent;
    }

    /**
     * Puts an indeterminate progress view on the refresh action; until onCreateOptionsMenu has
     * found that item, progressPending keeps the request for later.
     */
    private void showProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem
                    .setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }

        else {
            progressPending = true;
        }
    }

    /**
     * progressPending is cleared too, so a menu built later does not show progress for finished
     * work.
     */
    final void hideProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        progressPending = false;
    }

    /**
     * Looks the seek bar up again on each call and disables it unless the service holds this
     * playlist. With a prepared service it sets the range to the duration and loads position and
     * total time, showing 0:00 when the service reports -1; an unprepared service only resets the
     * progress. While playing, progressUpdater is posted one second ahead.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService == null || !isServicePlayingPlaylist()) {
                seekBar.setEnabled(false);
            }

            else {
                seekBar.setEnabled(true);

                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());

                    // A null title view means onStop or playTrack dropped it, so the title is
                    // taken fresh from the service.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int currentTime = audioService.getPosition();
                    if (currentTime != -1) {
                        seekBar.setProgress(currentTime);
                        setCurrentTime(TimeFormatter.format(currentTime));
                    }

                    else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    int totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        setTotalTime(TimeFormatter.format(totalTime));
                    }

                    else {
                        setTotalTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                }

                else {
                    seekBar.setProgress(0);
                }

                // The seek listener is replaced on every call with one bound to this activity.
                seekBar.setOnSeekBarChangeListener(new ProgressSeekListener3(this));
                // The buttons follow the service's isPlaying, which still requires this playlist
                // through updatePlayPauseButtons.
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Publishes the activity playlist to the manager and asks it to save
     * Audio115323_playlist.json; the receiver's PLAYLIST_SAVED branch changes nothing.
     */
    final void savePlaylist() {
        Intent i = new Intent(
                "com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.action.SAVE",
                null,
                this,
                Audio115323_PlaylistManager.class);

        i.putExtra(
                "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                "Audio115323_playlist.json");

        Audio115323_PlaylistManager.setCurrentPlaylist(playlist);
        startService(i);
    }

    /**
     * Starts a pass that brings the cache states of the playlist items in line with the audio
     * service, replacing a pass still running.
     */
    void updateCacheState() {
        if (cacheStateTask != null) {
            // The earlier pass is cancelled first, so only the newest pass is referenced and
            // onStop can cancel it.
            cacheStateTask.cancel(true);
        }

        cacheStateTask = new CacheStateTask2();
        cacheStateTask.activity = this;
        cacheStateTask.execute();
    }

    /**
     * Drops the item whose track info was requested.
     */
    void clearTrackInfoItem() {
        pendingTrackItem = null;
    }

    /**
     * Drops the finished or cancelled track info task.
     */
    void clearTrackInfoTask() {
        pendingTask = null;
    }

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * Called when the service connects and when no seek bar is found; nothing to do.
     */
    static boolean access$4000() {
        return false;
    }

    /**
     * The track info dialog opens at the top of its text.
     */
    static int resetTrackInfoScroll(Audio115323 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Auto-resume setting the connections hand to the audio service; always false.
     */
    static boolean isAutoResumeEnabled() {
        return false;
    }

    /**
     * Makes the current time blink while playback is paused.
     */
    static void startTimeBlinking(Audio115323 activity) {
        if (activity.progressAnimator != null) {
            activity.progressAnimator.start();
        }
    }

    /**
     * Refreshes both indicator icons from the stored modes.
     */
    static void updateModeIndicators(Audio115323 activity) {
        activity.updatePlaylistModeIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static void playFirstTrack(Audio115323 activity) {
        activity.playTrack(0);
    }

    /**
     * Clears the pending selection restore once the first track was played for it.
     */
    static boolean clearPendingAutoplay(Audio115323 activity) {
        activity.pendingAutoplay = false;
        return false;
    }

    /**
     * Drops the pending loader once the cache service is gone.
     */
    static PlaylistExpandTask clearCacheHandle(Audio115323 activity) {
        activity.loadTask = null;
        return null;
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

    /**
     * Handles the control buttons and indicator boxes wired up in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();

            if (id == R.id.play) {
                if (audioService != null) {
                    // The service first receives the activity playlist, so play acts on what the
                    // list shows, starting at its selected index, or 0 without a playlist.
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent i = new Intent(
                            audioService.getPlayAction(),
                            null,
                            this,
                            audioService.getClass());

                    int index = playlist != null ? playlist
                            .getCurrentIndex() : 0;

                    i.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", index);
                    i.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                    startService(i);
                }
            }

            else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(
                            audioService.getPauseAction(),
                            null,
                            this,
                            audioService.getClass()));
                }
            }

            else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(
                            audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass()));
                }
            }

            else if (id == R.id.prev) {
                // When the service is on another playlist or none, previous and next only move the
                // local selection and redraw the list without starting playback.
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(
                            audioService.getPreviousAction(),
                            null,
                            this,
                            audioService.getClass()));
                }

                else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            }

            else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(
                            audioService.getNextAction(),
                            null,
                            this,
                            audioService.getClass()));
                }

                else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            }

            else if (id == R.id.indicator_shuffle_box) {
                PlaylistMode mode = getPlaylistMode();

                // Any mode other than SEQUENTIAL counts as shuffle on, so the toggle turns it off.
                if (mode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(
                            PlaylistMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                }

                else {
                    setPlaylistMode(
                            PlaylistMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            }

            else if (id == R.id.indicator_repeat_box) {
                RepeatMode mode = getRepeatMode();

                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
                switch (mode) {
                case OFF:
                    setRepeatMode(
                            RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song));
                    break;

                case ONE_TRACK:
                    setRepeatMode(
                            RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs));
                    break;

                case ALL_TRACKS:
                    setRepeatMode(
                            RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                    break;
                }
            }
        }
    }

    /**
     * Context items carry the list position as item id and the action as group id; positionOffset
     * turns the position into a playlist index and the group picks the action. Unknown groups and
     * items with id -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = true;
        final int index = item.getItemId();

        if (index != -1) {
            final int position = positionOffset + index;
            switch (item.getGroupId()) {
            case 1: // Ringtone
                // The same flags that decide whether onCreateContextMenu adds these items are
                // checked again before acting.
                if (showRingtoneOption) {
                    setRingtoneFromItem(
                            position,
                            RingtoneManager.TYPE_RINGTONE);
                }

                break;

            case 2: // Notification sound
                if (showNotificationOption) {
                    setRingtoneFromItem(
                            position,
                            RingtoneManager.TYPE_NOTIFICATION);
                }

                break;

            case 3: // Alarm sound
                if (showAlarmOption) {
                    setRingtoneFromItem(
                            position,
                            RingtoneManager.TYPE_ALARM);
                }

                break;

            case 4: // Share
                if (showShareOption) {
                    Intent shareIntent = null;

                    if (playlist != null) {
                        AudioItem selectedItem = playlist
                                .getItem(position);

                        if (selectedItem != null) {
                            String shareText = getListeningText(selectedItem);

                            // Falls back to listening_to with the app name when the built text is
                            // empty.
                            if (shareText.length() == 0) {
                                shareText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
                            }

                            shareIntent = new Intent(
                                    Intent.ACTION_SEND);

                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    shareText);
                        }

                        else {
                            Toast.makeText(
                                    this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }

                break;

            case 6: // Track info
                if (playlist != null) {
                    final AudioItem selectedItem = playlist
                            .getItem(position);

                    if (selectedItem != null) {
                        selectedItem.getType().isLiveStream();
                        // The item is stored before dialog 3 opens, because onPrepareDialog starts
                        // the lookup from pendingTrackItem.
                        pendingTrackItem = selectedItem;
                        showDialog(3);
                    }
                }

                break;

            case 11: // Download and autoplay
                if (playlist != null) {
                    final AudioItem selectedItem = playlist
                            .getItem(position);

                    // Only cacheable items that are not live streams download; with a bound cache
                    // service the call goes straight to it, otherwise a DOWNLOAD intent starts the
                    // cache service with the uri and an AUTOPLAY flag, true here and false for a
                    // plain download.
                    if (selectedItem != null && selectedItem.isCacheable()
                            && !selectedItem.getType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.downloadFile(
                                    selectedItem.getUri(),
                                    false, true);
                        }

                        else {
                            Intent i = new Intent(
                                    "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);

                            i.putExtra(
                                    "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
                                    selectedItem
                                            .getUri());

                            i.putExtra(
                                    "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
                                    true);

                            startService(i);
                        }
                    }
                }

                break;

            case 12: // Download
                if (playlist != null) {
                    final AudioItem selectedItem = playlist
                            .getItem(position);

                    if (selectedItem != null && selectedItem.isCacheable()
                            && !selectedItem.getType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.downloadFile(
                                    selectedItem.getUri(),
                                    false, false);
                        }

                        else {
                            Intent i = new Intent(
                                    "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);

                            i.putExtra(
                                    "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
                                    selectedItem
                                            .getUri());

                            i.putExtra(
                                    "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
                                    false);

                            startService(i);
                        }
                    }
                }

                break;

            case 13: // Cancel download
                // Cancelling needs a bound cache service; without one nothing happens.
                if (playlist != null && audioCacheService != null) {
                    final AudioItem selectedItem = playlist
                            .getItem(position);

                    if (selectedItem != null) {
                        audioCacheService.cancelDownload(selectedItem.getUri());
                    }
                }

                break;

            // Groups 14 and 15 both play the row.
            case 14: // Play
                playTrack(position);
                break;

            case 15: // Play
                playTrack(position);
                break;

            case 16: // Pause
                if (audioService != null && playlist != null) {
                    boolean needsSync = false;

                    // Pause only acts on the row the service is on in this playlist; any other row
                    // does nothing.
                    if (playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(position)) {
                        needsSync = true;
                    }

                    if (needsSync) {
                        audioService.refresh();
                        audioService.setAutoResume(false);

                        Intent i = new Intent(
                                audioService.getPauseAction(),
                                null,
                                this,
                                audioService.getClass());

                        startService(i);
                    }
                }

                break;

            case 17: // Stop
                if (audioService != null && playlist != null) {
                    boolean needsSync = false;

                    // Stop follows the same rule as pause: only the service's current row in this
                    // playlist is stopped.
                    if (playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(position)) {
                        needsSync = true;
                    }

                    if (needsSync) {
                        audioService.refresh();
                        audioService.setAutoResume(false);

                        Intent i = new Intent(
                                audioService.getStopAction(),
                                null,
                                this,
                                audioService.getClass());

                        startService(i);
                    }
                }

                break;

            case 18: // Reset position
                if (audioService != null && playlist != null) {
                    boolean needsSync = false;

                    // The current row seeks to 0 in the player and, with a bound cache service,
                    // its stored progress is reset; any other row only has its stored progress
                    // reset, which needs the cache service. The list is redrawn when either
                    // happened.
                    if (playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);

                        if (audioCacheService != null) {
                            audioCacheService.setProgress(
                                    playlist.getUri(position),
                                    0);
                        }

                        needsSync = true;
                    }

                    else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getUri(position), 0);
                        needsSync = true;
                    }

                    if (needsSync) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                break;

            case 19: // Delete download
                if (playlist != null) {
                    final AudioItem selectedItem = playlist
                            .getItem(position);

                    if (selectedItem != null) {
                        // With a bound cache service the file is deleted directly; otherwise a
                        // DELETE intent starts the cache service with the uri.
                        if (audioCacheService != null) {
                            audioCacheService
                                    .deleteCached(selectedItem
                                            .getUri());
                        }

                        else {
                            Intent i = new Intent(
                                    "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);

                            i.putExtra(
                                    "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
                                    selectedItem
                                            .getUri());

                            startService(i);
                        }
                    }
                }

                break;

            default:
                result = super.onContextItemSelected(item);
                break;
            }
        }

        else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Builds the screen: inflates the controls, wires the buttons, applies the theme and
     * background, restores dialog and title state from savedInstanceState, and then either builds
     * the playlist from the resource arrays or leaves it to the playlist manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(-1);
            View inflated = stub.inflate();

            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }

            // Set track title color
            else {
                TextView albumText = (TextView) inflated
                        .findViewById(R.id.track_title);
                if (albumText != null) {
                    try {
                        // A color that cannot be parsed leaves the layout's own text color.
                        String colorString = "#bebebe";
                        albumText.setTextColor(ColorParser
                                .parseColor(colorString));
                    }

                    catch (IllegalArgumentException iae) {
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

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        // themeId is only fetched when unset, so it is read once per instance.
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ActionBarHelper.setDisplayOptions(
                    actionBar,
                    false,
                    helper.shouldUseHomeAsUp(this, "list"));

            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        // Registering the list makes onCreateContextMenu run for a long press on a row.
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);

        if (backgroundImage != null) {
            ImageLoader2.loadImage(
                    backgroundImage,
                    getResources(),
                    R.drawable.audio115323_background_image);
        }

        View titleBar = findViewById(R.id.background_frosting);

        if (titleBar != null) {
            int color = 0x7f333333;
            titleBar.setBackgroundColor(color);
        }

        boolean restoringInstance = false;

        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
            // An open info dialog or a pending info lookup marks a restore, which lowers the
            // maxAge passed below from 86400000 to 0.
            restoringInstance = showingTrackInfo;

            lastHtml = savedInstanceState.getString("LastBad7Html");
            String text = "got mLastBad7Html: " + lastHtml;

            pendingTrackItem = savedInstanceState
                    .getParcelable("GettingTrackInfo");

            if (pendingTrackItem != null) {
                restoringInstance = true;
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
                setTrackTitle(statusText);
            }

            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        pendingAutoplay = false;

        // When the manager is idle, an expandable playlist is requested from it and the list waits
        // for its broadcast, while a plain one is built at once from the track arrays and shown.
        // When the manager is still loading or expanding, nothing new is started and only the
        // refresh flags and progress are restored.
        if (!Audio115323_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Audio115323_track_types,
                    R.array.Audio115323_track_files);

            if (playlistExpandable) {
                needRefreshAction = true;

                startPlaylistLoad(!showingTrackInfo && !restoringInstance ? 86400000L
                        : 0L);
            }

            else {
                playlist = new PlaylistBuilder(this)
                        .setName("Audio115323/playlist_567785_499528_115323")
                        .setTracks(
                                this,
                                R.array.Audio115323_track_files,
                                R.array.Audio115323_track_titles,
                                R.array.Audio115323_track_descriptions,
                                R.array.Audio115323_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                updateListAdapter(listView);
            }
        }

        else {
            // With saved state the flags were restored above; without it expandability is worked
            // out again.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(
                        this,
                        R.array.Audio115323_track_types,
                        R.array.Audio115323_track_files);

                needRefreshAction = playlistExpandable;
            }

            if (Audio115323_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.onCreate(this, contentLayout);

        ScreenHelper.setup(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * For a valid row, adds the track-info item (only when an item exists), then the ringtone item
     * (only with a phone radio), notification, alarm and share, each with the list position as id;
     * CacheMenuItems then adds the cache actions from whether the row is cached and whether it is
     * the service's current row.
     */
    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the list is registered for context menus, so menuInfo is expected to be an
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position + positionOffset;

        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem item = playlist.getItem(position);

            if (item != null) {
                menu.setHeaderTitle(item.getTitle());

                menu.add(
                        6,  // Group
                        info.position,
                        0,  // Order
                        R.string.audio_context_menu_track_info);
            }

            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (showRingtoneOption && hasPhoneRadio()) {
                menu.add(
                        1, // Group
                        info.position,
                        0,  // Order
                        R.string.audio_context_menu_ringtone);
            }

            if (showNotificationOption) {
                menu.add(
                        2, // Group
                        info.position,
                        0,  // Order
                        R.string.audio_context_menu_notification_sound);
            }

            if (showAlarmOption) {
                menu.add(
                        3, // Group
                        info.position,
                        0,  // Order
                        R.string.audio_context_menu_alarm_sound);
            }

            if (showShareOption) {
                menu.add(
                        4, // Group
                        info.position,
                        0,  // Order
                        R.string.audio_context_menu_share);
            }

            // The cache items follow the checks of their handlers in onContextItemSelected.
            if (item != null) {
                boolean cached = isCached(item.getUri());
                boolean current = isServicePlayingPlaylist() && playlist.isCurrentIndex(position);

                CacheMenuItems.add(menu, info.position, item, cached, current, audioService, audioCacheService);
            }
        }
    }

    /**
     * Ids are 0 for about, 2 for track info and 3 for progress while track info loads; other ids
     * go to the superclass. The framework creates each dialog once and calls onPrepareDialog
     * before every showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;

        switch (id) {
        case 0: // About Dialog
            result = AboutDialogFactory.createDialog(this);
            break;

        case 2: // Track Information Dialog
            LayoutInflater inflater = LayoutInflater.from(this);

            // Kept in trackInfoView so onPrepareDialog can fill its texts and onSaveInstanceState
            // can read its scroll offset.
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder = builder.setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(
                            android.R.string.ok,
                            new OnDialogStopListener2(this))

                    .setOnCancelListener(new OnLoadCancelListener2(this));

            result = builder.create();
            break;

        case 3: // Progress Dialog
            ProgressDialog dialog = new ProgressDialog(this);
            result = dialog;
            String msg = getString(R.string.getting_track_info);
            dialog.setMessage(msg);

            dialog.setIndeterminate(true);

            dialog.setOnCancelListener(new OnLoadDialogCancelListener2(this));
            break;

        default:
            result = super.onCreateDialog(id);
            break;
        }

        return result;
    }

    /**
     * The share provider gets its intent when the menu is built, so the shared text reflects the
     * track at that moment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (showShareMenu) {
            MenuItem shareItem = menu.findItem(R.id.share);

            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem
                        .getActionProvider();

                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        }

        else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item is kept only when needed, and a progress request made before the menu
        // existed is carried out now.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (progressPending) {
                showProgressAction();
            }
        }

        else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    /**
     * Cancels a running track-info task and drops the service and background image references;
     * unbinding and unregistering already happened in onStop.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService tempService = audioService;

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        pendingTrackItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A tap plays the row at once; negative results are skipped.
        int selectedPosition = positionOffset + position;

        if (selectedPosition >= 0) {
            playTrack(selectedPosition);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * handled decides the result. Shuffle items change the mode but leave handled false, so they
     * also reach ActionBarHelper and then the superclass; repeat items count as handled only with
     * a playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        boolean handled = false;

        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                startService(new Intent(
                        audioService.getStopAction(),
                        null,
                        this,
                        audioService.getClass()));
            }

            result = handled = true;
            break;

        case R.id.refresh:
            // The scroll position is saved before expanding, so updateListAdapter can restore it
            // when the expanded playlist arrives.
            savePreferences();
            expandPlaylist();
            result = handled = true;
            break;

        case R.id.share:
            startActivity(createShareIntent());
            result = handled = true;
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
                result = handled = true;
            }

            break;

        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                result = handled = true;
            }

            break;

        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                result = handled = true;
            }

            break;

        case R.id.goto_current_track:
            if (playlist != null) {
                AudioService tempService = audioService;
            }

            // This item shows the no-current-track toast every time.
            Toast.makeText(this, R.string.no_current_track,
                    Toast.LENGTH_LONG).show();
            result = handled = true;

            break;
        }

        result = handled;

        if (!result) {
            if (!ActionBarHelper.handleOptionsItem(this, item)) {
                result = super.onOptionsItemSelected(item);
            }

            else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Saves the scroll position and playback index whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);

        super.onPause();
        savePreferences();

        retainingConfig = false;
    }

    /**
     * For dialog 2, fills the track-info layout: the title falls back to the no-title string, and
     * each of the artist, album, year, stream and description sections shows heading, divider and
     * text when its field is non-empty and hides all three otherwise. For dialog 3, starts the
     * lookup for pendingTrackItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        TextView textView = null;

        if (id == 2) {
            // Dialog 2 is only filled while showingTrackInfo is set.
            if (showingTrackInfo && trackInfoView != null) {
                textView = (TextView) trackInfoView.findViewById(R.id.title_text);

                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    }

                    else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);

                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posting runs the scroll after this method returns, once the new text
                            // is in the view.
                            scrollView.post(new ScrollToLastRunnable2(this, scrollView));
                        }
                    }
                }

                else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }

        else if (id == 3) {
            // Live streams fetch metadata for their uri with MetadataTask2 unless isNewHtml finds
            // it equal to lastHtml, in which case empty metadata is posted straight away.
            // Non-asset files use StreamLoadTask, and assets are opened from the asset folder and
            // read with MetadataTask. Each running task is kept in pendingTask so onDestroy can
            // cancel it.
            if (pendingTrackItem != null) {
                if (pendingTrackItem.getType().isLiveStream()) {
                    String html = pendingTrackItem.getUri();

                    if (isNewHtml(html)) {
                        final AudioItem item = pendingTrackItem;

                        PlaybackErrorListener2 callback = new PlaybackErrorListener2(this, item);

                        MetadataTask2 task = new MetadataTask2(callback);
                        pendingTask = task;

                        task.execute(new String[] { html });
                    }

                    else {
                        AudioItem item = pendingTrackItem;
                        postTrackInfo(item, TrackMetadata2.empty());
                    }
                }

                else {
                    final AudioItem item = pendingTrackItem;
                    TrackInfoLoadedHandler2 callback = new TrackInfoLoadedHandler2(this, item);

                    if (!pendingTrackItem.isAsset()) {
                        StreamLoadTask task = new StreamLoadTask(callback);
                        pendingTask = task;

                        task.execute(new String[] { pendingTrackItem.getUri() });
                    }

                    else {
                        MetadataTask task = new MetadataTask(callback);
                        pendingTask = task;

                        try {
                            String filename = pendingTrackItem.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;

                            // Folder "audio" with uri "a.mp3" opens "audio/a.mp3"; a null or empty
                            // folder uses the uri alone.
                            if (folder != null && !"".equals(folder)) {
                                filename = folder + "/" + filename;
                            }

                            task.execute(new AssetFileDescriptor[] { getAssets().openFd(filename) });
                        }

                        catch (IOException ioe) {
                            // When the asset cannot be opened the lookup ends at once and
                            // TrackLoadRunnable22 is posted with the item.
                            ioe.printStackTrace();
                            pendingTask = null;
                            pendingTrackItem = null;

                            if (mainHandler != null) {
                                mainHandler.post(new TrackLoadRunnable22(this, item));
                            }
                        }
                    }
                }
            }

            else if (mainHandler != null) {
                // Dialog 3 with no pending item is passed to TrackInfoErrorRunnable23 on the main handler.
                mainHandler.post(new TrackInfoErrorRunnable23(this));
            }
        }
    }

    /**
     * Each time the menu shows, checks the submenu entries that match the stored shuffle and
     * repeat modes; any shuffle mode other than SEQUENTIAL checks the on entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem modeMenuItem = menu.findItem(R.id.shuffle_mode);

        if (modeMenuItem != null) {
            SubMenu modeMenu = modeMenuItem.getSubMenu();

            if (modeMenu != null) {
                int id = R.id.shuffle_mode_off;

                PlaylistMode mode = getPlaylistMode();
                if (mode != PlaylistMode.SEQUENTIAL) {
                    id = R.id.shuffle_mode_on;
                }

                MenuItem item = modeMenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatMenuItem != null) {
            SubMenu repeatMenu = repeatMenuItem.getSubMenu();

            if (repeatMenu != null) {
                int id = R.id.repeat_mode_off;

                RepeatMode mode = getRepeatMode();
                switch (mode) {
                default:
                case OFF:
                    id = R.id.repeat_mode_off;
                    break;

                case ONE_TRACK:
                    id = R.id.repeat_mode_single;
                    break;

                case ALL_TRACKS:
                    id = R.id.repeat_mode_all;
                    break;
                }

                MenuItem item = repeatMenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For an expandable playlist, resumes from the manager's status: EXPANDED expands again, SAVED
     * reloads with the 24-hour limit, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();

            PlaylistStatus status = Audio115323_PlaylistManager
                    .getStatus(this);

            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }

            else if (status == PlaylistStatus.SAVED) {
                startPlaylistLoad(86400000L);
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

        // The state is applied once and dropped, so later resumes keep the user's current scroll.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        Object result = super.onRetainNonConfigurationInstance();
        return result;
    }

    /**
     * Saves what onCreate and onRestoreInstanceState read back: list state, a pending info item,
     * the dialog texts, the progress and refresh flags, expandability and the title. The scroll
     * offset is only written while the info dialog is open; otherwise onCreate reads 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);

            if (scrollView != null) {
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

    /**
     * Binds the audio service, registers the four receivers and binds the cache service, each only
     * when not already done, then refreshes the seek bar. onStop undoes the same steps, so a start
     * and the following stop always pair up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlayerType(this);

        // serviceBinding blocks a second bind while the first is still connecting.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;

            Intent i = new Intent(
                    "com.CYNEREN.ABDLHALIMHAFID.audio.action.START",
                    null,
                    this,
                    AudioService.class);

            // The player type extra is sent as 0 whatever playerType holds.
            i.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            bindService(i, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");

            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio115323$AudioServiceReceiver(this);

            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");

            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Audio115323$SetRingtoneReceiver(this);

            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_LOADED");

            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Audio115323$PlaylistManagerReceiver(this);

            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        if (cacheReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");

            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // The cache receiver gets its activity after construction, and it ignores broadcasts
            // while that field is null.
            cacheReceiver = new Audio115323$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, filter);
        }

        // pendingRefresh is set while the cache service is bound.
        if (!pendingRefresh) {
            // bindService returns false when it cannot bind, which leaves pendingRefresh false so
            // the next start tries again.
            pendingRefresh = bindService(new Intent(this, AudioCacheService.class),
                    cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * cache pass, unbinds both services, unregisters the receivers and drops the cached views so
     * the next onStart builds everything afresh.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable && !Audio115323_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
            cacheStateTask = null;
        }

        if (serviceBound || serviceBinding) {
            // Unbinding happens whether the connection finished or is still pending, matching the
            // earlier bindService.
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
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

        if (pendingRefresh) {
            unbindService(cacheServiceConnection);
            pendingRefresh = false;
        }

        // Dropped views are found again by setTrackTitle and updateSeekBar after the next start.
        trackTitleView = null;
        seekBar = null;

        hideProgressAction();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService tempService = audioService;
    }
}
