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
 * List activity that owns the playlist, the service references and all the view state. Most fields
 * are package-visible so the nested receivers and helper objects built with this activity can read
 * and write them directly.
 */
public class Audio115305 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Static, so one instance is shared by every instance of the activity; it is consulted only in
     * onCreate to decide whether the action bar home button acts as "up".
     */
    private static final HomeUpChecker sStyleHelper = new HomeUpChecker();
    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it once, and it is then
     * reused for the action bar theme and for the app-name fallback in share messages.
     */
    private int themeId = -1;
    /**
     * The six trackInfo strings are the text of the track-info dialog (id 2). They survive
     * recreation through onSaveInstanceState, and a null or empty one hides its whole section
     * (heading, divider line and text) in onPrepareDialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Inflated once in onCreateDialog(2); onPrepareDialog fills it and onSaveInstanceState reads
     * its scroll position from it, so both need the dialog to have been created first.
     */
    private View trackInfoView;
    /**
     * Saved across recreation; onPrepareDialog fills dialog 2 only while it is true, and onCreate
     * loads the playlist with a maximum age of 0 when it is set.
     */
    boolean showingTrackInfo;
    /**
     * Vertical scroll offset of the track-info dialog, captured on save only while that dialog is
     * showing and restored by the runnable posted in onPrepareDialog.
     */
    int trackInfoScrollY;
    /**
     * The item whose details are being fetched. It is saved under "GettingTrackInfo" so a fetch in
     * progress is noticed after recreation, and cleared by postTrackInfo, clearTrackInfoItem, the
     * asset-open failure path and onDestroy.
     */
    private AudioItem pendingTrack;
    /**
     * The running metadata task, whichever of the three task kinds onPrepareDialog chose;
     * onDestroy cancels it with interruption and the completion paths null it.
     */
    LoadTask2 infoTask;
    /**
     * The page value last compared by differsFromLastHtml; when a live stream's URI equals it,
     * onPrepareDialog skips the network fetch. Being volatile, a write from any thread is seen by
     * the next read on another.
     */
    volatile String lastHtml;
    /**
     * Overwritten in every onStart from PodcastPreferences, so the initial value only holds until
     * the first start.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Cache-state task; updateCacheState replaces it and onStop cancels it so no pass outlives the
     * visible activity.
     */
    CacheSyncTaskAlt cacheStateTask;
    /**
     * The activity's own playlist. It stays null until built in onCreate or installed by
     * PlaylistManagerReceiver, so nearly every method checks it for null before use.
     */
    Playlist playlist;
    /**
     * Usable only while bound; every method checks it for null, and onDestroy sets it to null.
     */
    AudioService audioService;
    /**
     * The last text passed to setTrackTitle, kept even when the title view is missing so it can be
     * saved, restored and compared against the no_track string in the receiver.
     */
    private String statusText;
    /**
     * Computed from the track type and file arrays. When true, the playlist goes through the
     * asynchronous manager, the refresh action is shown, onStop saves the playlist and onRestart
     * reloads it.
     */
    private boolean playlistExpandable;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is set alongside
     * playlistExpandable and saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * These five flags are all true here. The first four gate both adding and handling the
     * ringtone, notification, alarm and share context-menu entries; shareMenuEnabled gates the
     * action bar share provider.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    /**
     * Set when the activity hands back a non-configuration instance and cleared again on every
     * onPause.
     */
    private boolean retainingConfig;
    /**
     * List view state parcel carried from onRestoreInstanceState to onResume, where it is applied
     * once and then cleared.
     */
    private Parcelable listState;
    /**
     * Both buttons are looked up lazily and cached; updatePlayPauseButtons keeps exactly one of
     * the two visible.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Records a request to show the refresh spinner made before the options menu existed;
     * onCreateOptionsMenu replays it, and it is saved across recreation.
     */
    private boolean refreshPending;
    /**
     * Non-null only while the menu keeps its refresh entry; null makes showRefreshProgress defer
     * instead of drawing.
     */
    private MenuItem refreshItem;
    private ImageView backgroundImage;
    private TextView totalTimeView;
    TextView currentTimeView;
    private TextView trackTitleView;
    /**
     * Looked up again on every updateSeekBar call and nulled in onStop, so a stale view from an
     * earlier layout is never reused.
     */
    SeekBar seekBar;
    /**
     * serviceBound and bindRequested together prevent a second bind while one is still pending;
     * onStop unbinds if either one is set and then clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    boolean playlistLoading = false;
    /**
     * Holds the return value of bindService for the cache service, so onStop unbinds only a
     * connection that was actually requested.
     */
    boolean cacheAvailable;
    /**
     * Added to a list position to get a playlist index. It defaults to 0, making the two equal
     * unless it is assigned.
     */
    private int listOffset;
    /**
     * A single reused toast, so a quick succession of messages replaces the previous text instead
     * of queueing several toasts.
     */
    private Toast toast = null;
    /**
     * When set, restoreListPosition starts track 0 once the playlist and service are both
     * available, then clears it; onCreate resets it to false.
     */
    boolean pendingAutoplay;
    /**
     * Drives the blinking of the current-time view; started when the service pauses and stopped on
     * the Preparing, Playing and Stopped states.
     */
    ProgressAnimator loadingAnimator;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    AudioCacheService audioCacheService;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private AudioCacheServiceReceiver audioCacheServiceReceiver;
    /**
     * Created as the activity is constructed on the main thread, so runnables posted to it run on
     * the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Display rotation recorded at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;
    /**
     * Posted by updateSeekBar 1000 ms later whenever the service is playing this playlist.
     */
    Runnable seekBarUpdater = new ProgressUpdateRunnable4(this);
    
    public Audio115305() {
        // The animator is built here because its runnable needs the activity instance, which field
        // initializers could not reference as cleanly; field initializers above have already run.
        loadingAnimator = new ProgressAnimator(new BlinkRunnable8(this));
    }

    /**
     * Asks the playlist manager service to write the current playlist to the JSON file. The intent
     * carries only the file name, so the playlist object itself is handed over through the static
     * setter before the service is started.
     */
    final void savePlaylist() {
        Intent savePlaylistIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.action.SAVE", null, this, Audio115305_PlaylistManager.class);
        savePlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115305_playlist.json");
        Audio115305_PlaylistManager.setCurrentPlaylist(playlist);
        startService(savePlaylistIntent);
    }

    /**
     * Asks the manager to read the saved playlist file, accepting it only if it is no older than
     * maxAgeMillis; the outcome comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast
     * handled by PlaylistManagerReceiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent loadPlaylistIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.action.LOAD", null, this, Audio115305_PlaylistManager.class);
        loadPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115305_playlist.json");
        loadPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(loadPlaylistIntent);
    }

    /**
     * Rebuilds the playlist from scratch. An empty named playlist carrying the current modes is
     * built here with no tracks; the manager fills it from the four resource arrays and, because
     * of SAVE_AFTER_EXPANDING, saves it afterwards. The spinner shown here is hidden when
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
     */
    final void expandPlaylist() {
        int expandedPlaylistXmlId = R.array.Audio115305_track_files;
        int titlesXmlId = R.array.Audio115305_track_titles;
        int descriptionsXmlId = R.array.Audio115305_track_descriptions;
        int urlTypesXmlId = R.array.Audio115305_track_types;
        // Same playlist name as the one onCreate builds directly, so both paths produce playlists
        // that share a name.
        String filename = "Audio115305/playlist_567785_499528_115305";
        // Uses the application context so the intent does not hold a reference to this activity.
        Intent expandPlaylistIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio115305_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this).setName(filename).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (playlist != null) {
            // Must happen before startService: the manager picks the playlist up through this
            // static slot.
            Audio115305_PlaylistManager.setCurrentPlaylist(playlist);
            expandPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", expandedPlaylistXmlId);
            expandPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", titlesXmlId);
            expandPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", descriptionsXmlId);
            expandPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", urlTypesXmlId);
            expandPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115305_playlist.json");
            expandPlaylistIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandPlaylistIntent);
            showRefreshProgress();
        } else {
            // On failure the current playlist stays in place and is simply redisplayed at its
            // saved scroll position.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            ListView lv = getListView();
            if (lv != null) {
                restoreListPosition(lv);
            }
        }
    }

    /**
     * Puts the current playlist into the list and restores the scroll position. The adapter is
     * created on the first call and only retargeted afterwards, so the list keeps its adapter
     * across reloads.
     */
    private void restoreListPosition(ListView lv) {
        if (lv == null) {
            return;
        }
        if (getListAdapter() == null) {
            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115305));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        // listIndex and listTop are written by saveListState; with no saved values the list opens
        // at row 0 with offset 0.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            int top = prefs.getInt("listTop", 0);
            this.getListView().setSelectionFromTop(index, top);
        }
        // Autoplay needs both the playlist and the service; otherwise the flag stays set so a
        // later call can still honour it.
        if (pendingAutoplay && playlist != null && audioService != null) {
            boolean playingPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
            // && binds tighter than ||, so this reads: service idle, or service active on a
            // different playlist. Playback already running on this playlist is never restarted.
            if (audioService.isIdle() || audioService.isActive() && !playingPlaylist) {
                playTrack(0);
            }
            // Cleared whether or not playback started, so autoplay fires at most once per request.
            pendingAutoplay = false;
        }
    }

    // Hands the given playlist to the service, keeping the service's current track selected in it.
    void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing unless both the service and the new playlist exist.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // If the service already holds a playlist equal to the activity's current one,
                // index reconciliation is skipped and only the player state is carried over.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    // A service playing a different playlist is left untouched: the method returns
                    // without handing the new playlist over.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Start from the service's own index; it is trusted only if the item at that
                    // index is the item the service reports as current.
                    int playingIndex = servicePlaylist.getCurrentIndex();
                    // Otherwise the current item is searched for in the new playlist, first as an
                    // item and then by URI. For example, if the service plays item b and b sits at
                    // index 3 of the new list, playingIndex becomes 3.
                    if (playingIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(playingIndex), audioService.getCurrentItem())) {
                        AudioItem audioItem = audioService.getCurrentItem();
                        if (audioItem != null) {
                            playingIndex = newPlaylist.indexOf(audioItem);
                            if (playingIndex == -1) {
                                playingIndex = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        } else {
                            playingIndex = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new playlist's own current
                    // index unchanged.
                    if (newPlaylist.isValidIndex(playingIndex)) {
                        newPlaylist.setCurrentIndex(playingIndex);
                    }
                }
                // The new playlist carries the service's player state so list rows can draw the
                // playing state correctly.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Reached also when the service had no playlist at all, so a fresh service simply
            // receives the new one.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file already exists at
     * the cache path it maps the URI to; a partly written file would also count.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getItemPath(uri)).exists();
    }

    /**
     * The view is looked up lazily and cached; a layout without the view makes the call a no-op
     * instead of throwing.
     */
    final void setCurrentTime(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    private void setTotalTime(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Clearing refreshPending as well ensures a later onCreateOptionsMenu does not redraw a
     * spinner that is no longer wanted.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        refreshPending = false;
    }

    /**
     * With no refresh item yet, the request is remembered and onCreateOptionsMenu calls this again
     * once the item exists.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    /**
     * statusText is stored before the view lookup so the text survives even when the controls
     * layout has no title view.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Reads the persisted repeat mode from the shared file that setRepeatMode writes, defaulting
     * to OFF. valueOf either returns a constant or throws on an unknown stored name, so the
     * playlist and service fallbacks are reached only when prefs itself is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = this.getSharedPreferences("com.example.app.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
     * Same scheme as getRepeatMode for the shuffle setting, defaulting to SEQUENTIAL; the
     * fallbacks apply only when prefs is null.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences prefs = this.getSharedPreferences("com.example.app.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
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
     * Saves the scroll position as the first visible row plus that row's pixel offset. For
     * example, row 12 scrolled 30 px off the top stores listIndex 12 and listTop -30, which
     * setSelectionFromTop later reproduces exactly.
     */
    private void saveListState() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no child 0, so the offset falls back to 0.
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                // commit writes synchronously, so the values are on disk before onPause returns.
                editor.commit();
            }
        }
    }

    /**
     * Hands a track to SetRingtoneService to become a ringtone, notification or alarm sound; type
     * is a RingtoneManager constant. The checks run in order: external storage mounted, playlist
     * present, index valid, not a live stream, and for ringtones a telephony-capable device. Each
     * failing check shows a toast and stops.
     */
    private void setTrackAsSound(int index, int type) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // getRingtoneTypeName throws for an unknown type, even on this early error path.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist != null) {
            AudioItem track = null;
            if (playlist.isValidIndex(index)) {
                track = playlist.getItem(index);
            }
            if (track != null) {
                if (track.getType().isLiveStream()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                } else if (!this.hasTelephony() && type == 1) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                } else {
                    // The service receives the item, the playlist's asset folder and the type; its
                    // result arrives as the RINGTONE_SET or ERROR broadcast registered in onStart.
                    Intent sirintent = new Intent(this, SetRingtoneService.class);
                    sirintent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", track);
                    sirintent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                    sirintent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type);
                    this.startService(sirintent);
                }
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names and throws for anything else, for
     * example 3. The callers in this file pass only 1, 2 and 4.
     */
    private String getRingtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_ALARM: {
                return getString(R.string.alarm_sound);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                return getString(R.string.notification_sound);
            }
            case RingtoneManager.TYPE_RINGTONE: {
                return getString(R.string.ringtone);
            }
        }
        throw new IllegalArgumentException("Invalid type: " + type);
    }

    /**
     * True only when the service's playlist is this playlist by isSamePlaylist. Controls, the seek
     * bar and every audio service broadcast are gated on it.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * A null value never counts as different, so a live stream without a URI takes the no-fetch
     * path in onPrepareDialog and shows empty metadata.
     */
    boolean differsFromLastHtml(String s) {
        return s != null && !s.equals(lastHtml);
    }

    /**
     * Refreshes the seek bar and the time labels from the service. The bar is enabled only while
     * the service plays this playlist, its maximum is the track duration, and a position or
     * duration of -1 shows as 0:00.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // trackTitleView is null after playTrack and after onStop, so the title is
                    // reloaded from the service only on the first update after those points.
                    if (trackTitleView == null) {
                        this.setTrackTitle(audioService.getNowPlayingText());
                    }
                    int p = audioService.getPosition();
                    if (p != -1) {
                        seekBar.setProgress(p);
                        this.setCurrentTime(TimeFormatter.format(p));
                    } else {
                        seekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }
                    int d = audioService.getDuration();
                    if (d != -1) {
                        this.setTotalTime(TimeFormatter.format(d));
                    } else {
                        this.setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Only a playing service schedules the next refresh; a paused or prepared
                        // one leaves the bar frozen at its position.
                        seekBar.postDelayed(seekBarUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // The listener is installed again on every refresh because the bar itself is
                // looked up again each time.
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
                this.updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Fills the trackInfo fields in three ways: null metadata uses the track alone; the empty()
     * object, matched by identity, sets the title and clears the stream status; any other metadata
     * adds the song title and a five-line status block. Artist, album and year are always cleared,
     * so those dialog sections stay hidden after this call.
     */
    void updateTrackInfo(AudioItem track, TrackMetadata2 metadata) {
        if (metadata != null) {
            if (metadata == TrackMetadata2.empty()) {
                trackInfoTitle = track.getTitle();
                trackInfoShoutcast = "";
            } else {
                String lineSeparator = System.getProperty("line.separator");
                if (metadata.getSongTitle().length() > 0) {
                    // The song title goes under the track title after a blank line, for example
                    // "Station", an empty line, then "Song".
                    trackInfoTitle = track.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
                } else {
                    trackInfoTitle = track.getTitle();
                }
                // Any nonzero status reads as online, and zero as offline.
                trackInfoShoutcast = (metadata.getStatus() != 0?this.getString(R.string.metadata_status_online):this.getString(R.string.metadata_status_offline)) + 
                        lineSeparator + 
                        this.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + 
                        lineSeparator + 
                        this.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + 
                        lineSeparator + 
                        this.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + 
                        lineSeparator + 
                        this.getString(R.string.metadata_bitrate, metadata.getBitrate());
            }
            trackInfoArtist = "";
            trackInfoAlbum = "";
            trackInfoYear = "";
            trackInfoDescription = track.getDescription();
        } else {
            trackInfoTitle = track.getTitle();
            trackInfoArtist = "";
            trackInfoAlbum = "";
            trackInfoYear = "";
            trackInfoShoutcast = "";
            trackInfoDescription = track.getDescription();
        }
    }

    /**
     * Builds the "listening to" text. A title with extras gives "Title (Artist, Album)", with only
     * the present parts joined by commas; links then get a space and their URI appended; without a
     * title the URI alone is used. Every result, even for a null track, passes through the
     * listening_to format string.
     */
    String describeTrack(AudioItem track) {
        String playing = "";
        boolean hasArtist = false;
        boolean hasAlbum = false;
        boolean hasYear = false;
        boolean isStream = false;
        if (track != null) {
            String s1 = track.getTitle();
            if (s1 != null && s1.length() > 0) {
                String s2 = track.getArtist();
                String s3 = track.getAlbum();
                String s4 = track.getYear();
                hasArtist = s2 != null && s2.length() > 0;
                hasAlbum = s3 != null && s3.length() > 0;
                hasYear = s4 != null && s4.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    // The branches keep commas between present parts only, so title "T" with album
                    // "X" alone yields "T (X)".
                    playing = s1 + " (";
                    if (hasArtist) {
                        playing = playing + s2;
                        if (hasAlbum) {
                            playing = playing + ", " + s3;
                        }
                        if (hasYear) {
                            playing = playing + ", " + s4;
                        }
                    } else if (hasAlbum) {
                        playing = playing + s3;
                        if (hasYear) {
                            playing = playing + ", " + s4;
                        }
                    } else if (hasYear) {
                        playing = playing + s4;
                    }
                    playing = playing + ")";
                } else {
                    playing = s1;
                }
                isStream = track.isLink();
                if (isStream) {
                    if (playing.length() > 0) {
                        playing = playing + " ";
                    }
                    playing = playing + track.getUri();
                }
            } else {
                s1 = track.getUri();
                if (s1 != null && s1.length() > 0) {
                    playing = track.getUri();
                }
            }
        }
        return this.getString(R.string.listening_to, playing);
    }

    /**
     * Phone type 0 is TelephonyManager.PHONE_TYPE_NONE; a missing TelephonyManager is treated as a
     * phone, so the ringtone option stays offered.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != 0;
    }

    private void updatePlayPauseButtons(boolean isPlaying) {
        // Pause is shown only when the service is playing and the playlist being played is this
        // one; in every other case play is shown.
        boolean showStop = isPlaying && this.isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showStop) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showStop) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any mode other than SHUFFLE, including the default branch, shows the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlaylistMode playlistMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (playlistMode) {
                case SEQUENTIAL: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                }
            }
        }
    }

    /**
     * Any mode other than ONE_TRACK or ALL_TRACKS shows the repeat-off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (repeatMode) {
                case OFF: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                }
            }
        }
    }

    /**
     * Applies a repeat mode everywhere it is kept: the service, the local playlist, the indicator
     * and the shared preference that getRepeatMode reads back. The toast appears only when a
     * message is given; the menu handlers pass null.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        this.updateRepeatIndicator(mode);
        SharedPreferences prefs = this.getSharedPreferences("com.example.app.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Applies a shuffle mode to the local playlist and to the service's playlist and persists it
     * for getPlaylistMode. The local list is shuffled at once when switching to SHUFFLE, and no
     * reordering call is made here for SEQUENTIAL.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String message) {
        Playlist serviceList;
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        serviceList = (audioService != null)?audioService.getPlaylist():null;
        if (serviceList != null) {
            serviceList.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                // The service's list is shuffled only when its order differs from the freshly
                // shuffled local one, or there is no local playlist. This keeps a service list
                // that already matches the local order, including the same object, from being
                // shuffled a second time.
                boolean shuffleNow = playlist != null?!serviceList.hasSameOrder(playlist):true;
                if (shuffleNow) {
                    serviceList.shuffle();
                }
            }
        }
        this.updateShuffleIndicator(playlistMode);
        SharedPreferences prefs = this.getSharedPreferences("com.example.app.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Ends a metadata fetch: the task and pending item are cleared first, then the result is
     * posted to the UI handler so that display work runs on the main thread whichever thread calls
     * this.
     */
    void postTrackInfo(AudioItem track, TrackMetadata2 metadata) {
        this.infoTask = null;
        this.pendingTrack = null;
        if (this.uiHandler != null) {
            this.uiHandler.post(new PlayItemRunnable22(this, track, metadata));
        }
    }

    /**
     * Starts playback at a playlist index. The local cursor moves first, the service gets this
     * playlist with auto-resume off, and a play intent carries the index. When the service is not
     * bound yet, the same intent also binds it; otherwise the seek bar is refreshed at once.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // The adapter is read at the same position, so callers must pass an index that is valid
        // for both the playlist and the adapter.
        AudioItem track = (AudioItem)this.getListAdapter().getItem(position);
        if (track != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.refresh();
                this.audioService.setAutoResume(false);
                Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);
                this.startService(intent);
                // Forces updateSeekBar to re-read the now-playing title for the new track.
                this.trackTitleView = null;
                if (!this.serviceBound) {
                    this.bindRequested = true;
                    this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
                } else {
                    this.updateSeekBar();
                }
            }
        }
    }

    /**
     * Reuses one toast. An empty or null text shows nothing.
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

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // The helper runs before super because super.onBackPressed may finish the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport buttons and the two mode indicators. Play, pause and stop always go
     * through service intents; previous and next ask the service only when it plays this playlist,
     * and otherwise just move the local cursor and redraw the list.
     */
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.play: {
                    if (audioService != null) {
                        audioService.setPlaylist(playlist);
                        audioService.refresh();
                        Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                        // With no playlist, playback is requested from index 0.
                        playIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", playlist != null?playlist.getCurrentIndex():0);
                        playIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                        startService(playIntent);
                    }
                    break;
                }
                case R.id.pause: {
                    if (audioService != null) {
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(pauseIntent);
                    }
                    break;
                }
                case R.id.stop: {
                    if (audioService != null) {
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                    break;
                }
                case R.id.prev: {
                    if (this.isPlayingPlaylist()) {
                        Intent rewindIntent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                        this.startService(rewindIntent);
                    } else if (this.playlist != null) {
                        // Only the highlighted row moves; nothing starts playing until the user
                        // plays.
                        this.playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case R.id.next: {
                    if (this.isPlayingPlaylist()) {
                        Intent ffIntent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                        this.startService(ffIntent);
                    } else if (this.playlist != null) {
                        this.playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case R.id.indicator_shuffle_box: {
                    // Any mode other than SEQUENTIAL is treated as shuffled, so the toggle always
                    // switches it off.
                    PlaylistMode playlistMode = this.getPlaylistMode();
                    if (playlistMode == PlaylistMode.SEQUENTIAL) {
                        this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                    } else {
                        this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                    }
                    break;
                }
                case R.id.indicator_repeat_box: {
                    // Each tap cycles the repeat mode OFF, then ONE_TRACK, then ALL_TRACKS, then
                    // back to OFF, announcing each new mode in a toast.
                    RepeatMode repeatMode = this.getRepeatMode();
                    switch (repeatMode) {
                        case OFF: {
                            this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                            break;
                        }
                        case ONE_TRACK: {
                            this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                            break;
                        }
                        case ALL_TRACKS: {
                            this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The menu item id is the list position, and adding listOffset gives the playlist index; the
     * group id selects the action. Unknown groups and an id of -1 fall through to super, whose
     * result is returned unchanged.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int selectedItem = item.getItemId();
        if (selectedItem != -1) {
            selectedItem += listOffset;
            switch (item.getGroupId()) {
                // Groups 14 and 15 both just play the selected index.
                case 14: {
                    this.playTrack(selectedItem);
                    break;
                }
                case 15: {
                    this.playTrack(selectedItem);
                    break;
                }
                // Group numbers and RingtoneManager types differ for alarms: group 1 gives type 1
                // (ringtone), group 2 gives type 2 (notification), group 3 gives type 4 (alarm).
                case 1: {
                    if (this.ringtoneEnabled) {
                        this.setTrackAsSound(selectedItem, 1);
                    }
                    break;
                }
                case 2: {
                    if (this.notificationEnabled) {
                        this.setTrackAsSound(selectedItem, 2);
                    }
                    break;
                }
                case 3: {
                    if (this.alarmEnabled) {
                        this.setTrackAsSound(selectedItem, 4);
                    }
                    break;
                }
                // Shares the track description as plain text through a SEND intent; any missing
                // playlist or item shows a toast and nothing is started.
                case 4: {
                    if (this.shareEnabled) {
                        Intent share = null;
                        if (playlist != null) {
                            AudioItem track = playlist.getItem(selectedItem);
                            if (track != null) {
                                String message = this.describeTrack(track);
                                if (message.length() == 0) {
                                    message = this.getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
                                }
                                share = new Intent("android.intent.action.SEND");
                                share.setType("text/plain");
                                share.putExtra("android.intent.extra.TEXT", message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    break;
                }
                // Cancelling requires the bound cache service; with it unbound, this entry does
                // nothing.
                case 13: {
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem track2 = this.playlist.getItem(selectedItem);
                        if (track2 != null) {
                            this.audioCacheService.cancelDownload(track2.getUri());
                        }
                    }
                    break;
                }
                // Downloads a cacheable, non-live item either through the bound cache service or,
                // when unbound, through a DOWNLOAD intent. The third downloadFile argument mirrors
                // the AUTOPLAY extra: both are true in this case.
                case 11: {
                    String uri;
                    if (this.playlist != null) {
                        AudioItem track3 = this.playlist.getItem(selectedItem);
                        if (track3 != null && track3.isCacheable()) {
                            if (!track3.getType().isLiveStream()) {
                                uri = track3.getUri();
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.downloadFile(uri, false, true);
                                } else {
                                    Intent downloadIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
                                    this.startService(downloadIntent);
                                }
                            }
                        }
                    }
                    break;
                }
                // Same as the previous case, with downloadFile's third argument and the AUTOPLAY
                // extra both false.
                case 12: {
                    if (this.playlist != null) {
                        AudioItem track4 = this.playlist.getItem(selectedItem);
                        if (track4 != null && track4.isCacheable()) {
                            if (!track4.getType().isLiveStream()) {
                                String uri = track4.getUri();
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.downloadFile(uri, false, false);
                                } else {
                                    Intent downloadIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
                                    downloadIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
                                    this.startService(downloadIntent);
                                }
                            }
                        }
                    }
                    break;
                }
                // Removes the cached copy, directly through the bound service or with a DELETE
                // intent when unbound.
                case 19: {
                    if (this.playlist != null) {
                        AudioItem track5 = this.playlist.getItem(selectedItem);
                        if (track5 != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCached(track5.getUri());
                            } else {
                                Intent removeCachedIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                removeCachedIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", track5.getUri());
                                this.startService(removeCachedIntent);
                            }
                        }
                    }
                    break;
                }
                // Pause and stop (groups 16 and 17) act only when the selected row is the current
                // item of the playlist the service is playing; otherwise they are ignored.
                case 16: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedItem)) {
                        this.audioService.refresh();
                        this.audioService.setAutoResume(false);
                        Intent playIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                        this.startService(playIntent);
                    }
                    break;
                }
                case 17: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedItem)) {
                        this.audioService.refresh();
                        this.audioService.setAutoResume(false);
                        Intent stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                        this.startService(stopIntent);
                    }
                    break;
                }
                // Stores the item and opens the progress dialog; the fetch itself starts in
                // onPrepareDialog(3) when that dialog is shown.
                case 6: {
                    if (this.playlist != null) {
                        AudioItem track6 = this.playlist.getItem(selectedItem);
                        if (track6 != null) {
                            track6.getType().isLiveStream();
                            pendingTrack = track6;
                            showDialog(3);
                        }
                    }
                    break;
                }
                // Resets the stored playback progress of the item to 0. For the item currently
                // playing, the service also seeks to 0; the list redraws only when a reset
                // actually happened.
                case 18: {
                    boolean deleted = false;
                    if (this.audioService != null && this.playlist != null) {
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedItem)) {
                            this.audioService.refresh();
                            this.audioService.setAutoResume(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getUri(selectedItem), 0);
                            }
                            deleted = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getUri(selectedItem), 0);
                            deleted = true;
                        }
                    }
                    if (deleted) {
                        BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the screen and picks the playlist path. It inflates the controls stub, wires the
     * click listeners, applies the theme, and restores the saved dialog and status fields. Then it
     * either builds the playlist at once, asks the manager to load it, or, when the manager is
     * already busy, waits for its broadcast.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        View stubView = findViewById(R.id.music_controls);
        ViewStub stub = stubView != null?(ViewStub)stubView:null;
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id given in their own layout.
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleText = (TextView)inflated.findViewById(R.id.track_title);
                if (titleText != null) {
                    try {
                        // A color the parser rejects leaves the layout's color in place.
                        titleText.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {
                        // keep the default text color
                    }
                }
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
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleFrame = findViewById(R.id.indicator_shuffle_box);
        if (shuffleFrame != null) {
            shuffleFrame.setOnClickListener(this);
        }
        View repeatFrame = findViewById(R.id.indicator_repeat_box);
        if (repeatFrame != null) {
            repeatFrame.setOnClickListener(this);
        }
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setDisplayOptions(actionBar, false, sStyleHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }
        ListView lv = this.getListView();
        // Long presses on list rows open the menu built in onCreateContextMenu.
        this.registerForContextMenu(lv);
        backgroundImage = (ImageView)this.findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader2.loadImage(backgroundImage, this.getResources(), R.drawable.audio115305_background_image);
        }
        View frostingOverlay = this.findViewById(R.id.background_frosting);
        if (frostingOverlay != null) {
            // ARGB with alpha 0x7F, so the grey overlay is roughly half transparent over the
            // background image.
            frostingOverlay.setBackgroundColor(0x7F333333);
        }
        boolean gettingTrackInfo = false;
        // These keys mirror those written by onSaveInstanceState; a fresh start leaves all the
        // fields at their defaults.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + this.lastHtml;
            this.pendingTrack = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            // Either a fetch still in progress or a dialog still showing counts as track info
            // being in use.
            gettingTrackInfo = this.pendingTrack != null || this.showingTrackInfo;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        this.pendingAutoplay = false;
        // When the manager is idle, an expandable playlist is requested from the saved file: with
        // a maximum age of 0 while track info is in use, otherwise 86400000 ms (24 hours). A
        // non-expandable playlist is built directly from the four arrays and shown at once.
        if (!Audio115305_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio115305_track_types, R.array.Audio115305_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                long maxAgeMillis = this.showingTrackInfo || gettingTrackInfo?0:86400000;
                this.loadPlaylist(maxAgeMillis);
            } else {
                this.playlist = new PlaylistBuilder(this).setName("Audio115305/playlist_567785_499528_115305").setTracks(this, R.array.Audio115305_track_files, R.array.Audio115305_track_titles, R.array.Audio115305_track_descriptions, R.array.Audio115305_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.restoreListPosition(lv);
            }
        } else {
            // The manager is already loading or expanding, so its broadcast will install the
            // playlist. The flags are recomputed only on a fresh start, since a restored bundle
            // already holds them.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio115305_track_types, R.array.Audio115305_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Audio115305_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ScreenHelper.setup(this);
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Builds the per-row menu. Item ids are the raw list position, without listOffset, and
     * onContextItemSelected adds the offset back. The track-info entry needs a non-null item, and
     * the ringtone entry also needs telephony.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem track = playlist.getItem(position);
            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && this.hasTelephony()) {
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
            // The cache items follow the checks of their cases in onContextItemSelected.
            if (track != null) {
                // The cached and current flags let the cache entries match the state that the
                // selection handlers check.
                boolean cached = this.isCached(track.getUri());
                boolean current = this.isPlayingPlaylist() && playlist.isCurrentIndex(position);
                CacheMenuItems.add(menu, info.position, track, cached, current, audioService, audioCacheService);
            }
        }
    }

    /**
     * Managed dialogs: id 2 is the track-info view, 0 the about box, and 3 an indeterminate
     * progress dialog whose cancel listener abandons the fetch. Each is created once per id and
     * refreshed in onPrepareDialog on every show.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogClickListener3(this)).setOnCancelListener(new DialogCancelListener6(this)).create();
                break;
            }
            case 0: {
                dialog = AboutDialogFactory.createDialog(this);
                break;
            }
            case 3: {
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(this.getString(R.string.getting_track_info));
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setOnCancelListener(new CancelLoadingDialogListener(this));
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
            }
        }
        return dialog;
    }

    /**
     * Inflates the list menu, then the default menu. The share provider receives an intent built
     * at this moment, so its text reflects the track playing when the menu was created. The
     * refresh entry stays only when needRefreshAction is set, and a deferred spinner request is
     * replayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(this.createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshPending) {
                this.showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the share text. A prepared service's now-playing text is used unless it equals the
     * no_track string, and for links the URI is appended. Otherwise the playlist's current item is
     * described. An empty result falls back to the app name.
     */
    private Intent createShareIntent() {
        String message = "";
        if (audioService != null && audioService.isPrepared()) {
            String t = audioService.getNowPlayingText();
            if (t != null && t.length() > 0 && !t.equals(this.getString(R.string.no_track))) {
                message = this.getString(R.string.listening_to, t);
            }
            AudioItem track = audioService.getCurrentItem();
            if (track != null && track.isLink()) {
                if (message.length() > 0) {
                    message = message + " ";
                }
                message = message + track.getUri();
            }
        } else if (playlist != null) {
            int position = playlist.getCurrentIndex();
            if (position != -1) {
                AudioItem track = playlist.getCurrentItem();
                message = this.describeTrack(track);
            }
        }
        if (message.length() == 0) {
            message = this.getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", message);
        return shareIntent;
    }

    /**
     * Cancels any metadata fetch, drops the service reference and detaches the background drawable
     * so it is not held past the activity.
     */
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService service = this.audioService;
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.pendingTrack = null;
        this.audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * A negative index, which is possible only if listOffset is negative, is ignored.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Menu actions. Refresh saves the scroll position before expanding so the rebuilt list can
     * return to it. The shuffle entries apply their mode but leave handled false, so the action
     * bar helper and then super still see the item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    Intent stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    this.startService(stopIntent);
                }
                handled = true;
                break;
            }
            case R.id.refresh: {
                this.saveListState();
                this.expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            }
            // The repeat entries act only when a playlist exists, and count as handled only then.
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            }
        }
        if (!handled) {
            handled = ActionBarHelper.handleOptionsItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // Saving on every pause keeps the stored position current for restoreListPosition after a
        // reload or restart.
        this.saveListState();
        this.retainingConfig = false;
    }

    /**
     * For dialog 2, each section is shown with its text or hidden entirely when its field is
     * empty. For dialog 3, the pending item picks a fetch: live streams by URI, assets through a
     * file descriptor, and anything else by its URI. Results arrive through the callbacks and
     * postTrackInfo.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleTextView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (titleTextView != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleTextView.setText(this.trackInfoTitle);
                    } else {
                        // An empty title still shows a placeholder rather than hiding the title.
                        titleTextView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistTextView = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(this.trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }
                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumTextView = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setText(this.trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }
                }
                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearTextView = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setText(this.trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }
                }
                View icecastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View icecastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView icecastTextView = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (icecastHeading != null) {
                        icecastHeading.setVisibility(View.VISIBLE);
                    }
                    if (icecastLine != null) {
                        icecastLine.setVisibility(View.VISIBLE);
                    }
                    if (icecastTextView != null) {
                        icecastTextView.setText(this.trackInfoShoutcast);
                        icecastTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (icecastHeading != null) {
                        icecastHeading.setVisibility(View.GONE);
                    }
                    if (icecastLine != null) {
                        icecastLine.setVisibility(View.GONE);
                    }
                    if (icecastTextView != null) {
                        icecastTextView.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionTextView = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(this.trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so the saved scroll offset is applied after the dialog
                            // content has been laid out.
                            scrollView.post(new ScrollToOffsetRunnableAlt(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem track = this.pendingTrack;
            if (track != null) {
                if (track.getType().isLiveStream()) {
                    String page = track.getUri();
                    // An unchanged page skips the network and posts the empty() metadata, which
                    // updateTrackInfo recognises by identity.
                    if (this.differsFromLastHtml(page)) {
                        this.pendingTrack = track;
                        TrackCallback2 callback = new TrackCallback2(this, track);
                        MetadataTask2 mTask = new MetadataTask2(callback);
                        this.infoTask = mTask;
                        mTask.execute(new String[]{page});
                    } else {
                        this.postTrackInfo(track, TrackMetadata2.empty());
                    }
                } else {
                    this.pendingTrack = track;
                    LoadCompleteCallback callback = new LoadCompleteCallback(this, track);
                    if (track.isAsset()) {
                        MetadataTask mediaTask = new MetadataTask(callback);
                        this.infoTask = mediaTask;
                        try {
                            String uri = track.getUri();
                            String assetPath = playlist != null ? playlist.getFolder() : null;
                            // Asset paths are the playlist folder plus the URI, for example folder
                            // "music" and URI "a.mp3" give "music/a.mp3"; an empty or missing
                            // folder uses the URI alone.
                            String path = (assetPath == null || "".equals(assetPath))?uri:(assetPath + "/" + uri);
                            AssetFileDescriptor fd = this.getAssets().openFd(path);
                            mediaTask.execute(new AssetFileDescriptor[]{fd});
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            this.infoTask = null;
                            this.pendingTrack = null;
                            if (this.uiHandler != null) {
                                this.uiHandler.post(new ShowInfoRunnable(this, track));
                            }
                        }
                    } else {
                        StreamLoadTask w = new StreamLoadTask(callback);
                        this.infoTask = w;
                        w.execute(new String[]{track.getUri()});
                    }
                }
            } else if (this.uiHandler != null) {
                this.uiHandler.post(new UnableToGetInfoRunnable2(this));
            }
        }
    }

    /**
     * Checks the radio item in the shuffle and repeat submenus that matches the persisted modes,
     * so the menu reflects state changed through the indicators as well.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        int selectedId;
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            SubMenu subMenu = shuffleModeItem.getSubMenu();
            if (subMenu != null) {
                PlaylistMode playlistMode = this.getPlaylistMode();
                selectedId = playlistMode == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem modeItem = subMenu.findItem(selectedId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        // The shuffle variable is reused here for the repeat submenu item.
        if ((shuffleModeItem = menu.findItem(R.id.repeat_mode)) != null) {
            SubMenu subMenu = shuffleModeItem.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        selectedId = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        selectedId = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        selectedId = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        selectedId = R.id.repeat_mode_off;
                    }
                }
                MenuItem modeItem = subMenu.findItem(selectedId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * On returning from the background an expandable playlist is refreshed according to the
     * manager's status: expanded means expand again, saved means reload with a one-day maximum
     * age, and any other status does nothing.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio115305_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, because the list is restored only after it is back on screen.
        this.listState = savedInstanceState.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            // Cleared so the saved position is applied only once.
            this.listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes every key that onCreate reads back. The scroll offset of the track-info dialog is
     * captured only while that dialog is showing, and otherwise the last stored value is kept.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.pendingTrack != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingTrack);
        }
        outState.putString("LastBad7Html", this.lastHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.refreshPending);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio service unless a bind already exists or is pending, binds the cache service
     * on every start, and registers each receiver only when its field is null, since onStop nulls
     * them. The seek bar is then refreshed.
     */
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(this.getSupportActionBar(), themeId);
        this.playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            Intent startIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
            // Player type 0 is sent here as in the play button handler.
            startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            this.bindService(startIntent, this.serviceConnection, BIND_AUTO_CREATE);
        }
        this.cacheAvailable = this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, BIND_AUTO_CREATE);
        if (this.audioCacheServiceReceiver == null) {
            IntentFilter cacheFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
            cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioCacheServiceReceiver = new AudioCacheServiceReceiver();
            // The activity is assigned before registration, since onReceive uses it right away.
            this.audioCacheServiceReceiver.activity = this;
            this.registerReceiver(this.audioCacheServiceReceiver, cacheFilter);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter audioFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, audioFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, ringtoneFilter);
            }
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter rotfl = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_LOADED");
            rotfl.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            rotfl.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_SAVED");
            rotfl.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            rotfl.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.ERROR");
            rotfl.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, rotfl);
            }
        }
        this.updateSeekBar();
    }

    /**
     * Mirrors onStart. An expandable playlist is saved unless the manager is already saving or
     * expanding; the cache task is cancelled; both services are unbound and all four receivers
     * unregistered. The cached views are then cleared so they are looked up again after the next
     * start.
     */
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audio115305_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.cacheStateTask != null) {
            this.cacheStateTask.cancel(true);
            this.cacheStateTask = null;
        }
        if (this.serviceBound || this.bindRequested) {
            this.unbindService(this.serviceConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.cacheAvailable) {
            this.unbindService(this.cacheConnection);
            this.cacheAvailable = false;
        }
        if (this.audioCacheServiceReceiver != null) {
            this.unregisterReceiver(this.audioCacheServiceReceiver);
            this.audioCacheServiceReceiver = null;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }
    /**
     * Field initializers run at construction, before any lifecycle method, so both connections
     * exist by the time onStart binds with them.
     */
    private ServiceConnection serviceConnection = new AudioServiceConnection3(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection9(this);

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    static boolean access$4000() {
        return false;
    }

    /**
     * This and the static helpers that follow give other classes access to private state; each
     * clearing helper returns the value it stored.
     */
    static int resetTrackInfoScroll(Audio115305 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    static boolean isAutoResumeEnabled() {
        return false;
    }

    static AudioItem clearTrackInfoItem(Audio115305 activity) {
        activity.pendingTrack = null;
        return null;
    }

    static LoadTask2 clearTrackInfoTask(Audio115305 activity) {
        activity.infoTask = null;
        return null;
    }

    static void startTimeBlinking(Audio115305 activity) {
        // The current time blinks while the service is paused.
        if (activity.loadingAnimator != null) {
            activity.loadingAnimator.start();
        }
    }

    /**
     * Re-reads both persisted modes and redraws both indicators.
     */
    static void updateModeIndicators(Audio115305 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static void playFirstTrack(Audio115305 activity) {
        activity.playTrack(0);
    }

    static boolean clearPendingAutoplay(Audio115305 activity) {
        activity.pendingAutoplay = false;
        return false;
    }

    static CacheSyncTaskAlt clearCacheStateTask(Audio115305 activity) {
        activity.cacheStateTask = null;
        return null;
    }

    /**
     * Runs the cache-state pass again (a running one is cancelled); onStop cancels it.
     */
    final void updateCacheState() {
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
        }
        // A fresh task is built each time, since a cancelled or finished AsyncTask cannot be
        // executed again; the activity is set before execute so the task can report back.
        cacheStateTask = new CacheSyncTaskAlt();
        cacheStateTask.activity = this;
        cacheStateTask.execute();
    }

    /**
     * Reruns the cache-state pass on every cache STATUS_CHANGE broadcast; onStart assigns its
     * activity field before registering it.
     */
    class AudioCacheServiceReceiver
    extends BroadcastReceiver {
       Audio115305 activity;

       @Override
       public void onReceive(Context context, Intent intent) {
          this.activity.updateCacheState();
       }
    }

    /**
     * Mirrors audio service broadcasts onto the controls. Every broadcast is ignored unless the
     * service is playing this activity's playlist.
     */
    class AudioServiceReceiver
    extends BroadcastReceiver {
        final Audio115305 activity;

        public AudioServiceReceiver(Audio115305 audio115305Activity) {
            this.activity = audio115305Activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (this.activity.isPlayingPlaylist()) {
                if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
                    String stateName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
                    intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                    // The state name comes from the broadcast extra and must match a PlayerState
                    // constant.
                    PlayerState state = PlayerState.valueOf(stateName);
                    switch (state) {
                        case Preparing: {
                            if (this.activity.audioService != null) {
                                this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                            }
                            this.activity.updatePlayPauseButtons(true);
                            // The blink stops and the time is made visible again, since the blink
                            // may have left it hidden.
                            if (this.activity.loadingAnimator != null && this.activity.currentTimeView != null) {
                                this.activity.loadingAnimator.stop();
                                this.activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            if (this.activity.seekBar != null) {
                                this.activity.seekBar.setProgress(0);
                            }
                            this.activity.setCurrentTime("0:00");
                            break;
                        }
                        case Playing: {
                            this.activity.updateSeekBar();
                            this.activity.updatePlayPauseButtons(true);
                            if (this.activity.loadingAnimator != null && this.activity.currentTimeView != null) {
                                this.activity.loadingAnimator.stop();
                                this.activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case Paused: {
                            this.activity.updatePlayPauseButtons(false);
                            if (this.activity.loadingAnimator != null) {
                                this.activity.loadingAnimator.start();
                            }
                            break;
                        }
                        // Resets the bar and time to the start. The title is cleared unless it is
                        // already null or already the no_track text.
                        case Stopped: {
                            if (this.activity.seekBar == null) {
                                this.activity.seekBar = (SeekBar)this.activity.findViewById(R.id.seekbar);
                            }
                            if (this.activity.seekBar != null) {
                                this.activity.seekBar.setProgress(0);
                            }
                            this.activity.setCurrentTime("0:00");
                            this.activity.updatePlayPauseButtons(false);
                            if (this.activity.loadingAnimator != null && this.activity.currentTimeView != null) {
                                this.activity.loadingAnimator.stop();
                                this.activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                            if (this.activity.statusText == null || this.activity.statusText.equals(this.activity.getString(R.string.no_track))) break;
                            this.activity.setTrackTitle("");
                            break;
                        }
                    }
                    // Every state change redraws the list so the rows show the new play state.
                    BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
                    if (this.activity.seekBar != null) {
                        int position = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
                        this.activity.seekBar.setProgress(position);
                        this.activity.setCurrentTime(TimeFormatter.format(position));
                    }
                } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String newText = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
                    // An empty text becomes no_track. While the service is stopped, a new text is
                    // blanked unless the title already reads no_track, matching the Stopped branch
                    // above.
                    if (newText == null || newText.length() == 0) {
                        newText = this.activity.getString(R.string.no_track);
                    } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        newText = "";
                    }
                    this.activity.setTrackTitle(newText);
                } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
                    // track changes need no handling here
                } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
                    String error = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
                    if (error != null) {
                        this.activity.setTrackTitle(error);
                    }
                }
            }
        }
    }

    /**
     * Installs playlists reported by the manager service and handles its failures.
     */
    class PlaylistManagerReceiver
    extends BroadcastReceiver {
        final Audio115305 activity;

        public PlaylistManagerReceiver(Audio115305 audio115305Activity) {
            this.activity = audio115305Activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before the field is replaced, so it compares the service with the old
                // playlist; a service with no playlist counts as playing this one.
                boolean playingPlaylist = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
                RepeatMode repeatMode = this.activity.getRepeatMode();
                PlaylistMode playlistMode = this.activity.getPlaylistMode();
                Playlist loadedPlaylist = Audio115305_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    this.activity.playlist = loadedPlaylist;
                    // The persisted modes override the modes stored in the loaded file.
                    this.activity.playlist.setRepeatMode(repeatMode);
                    this.activity.playlist.setPlaylistMode(playlistMode);
                    this.activity.syncServicePlaylist(this.activity.playlist);
                    this.activity.restoreListPosition(this.activity.getListView());
                    this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                    this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                    // Saved again so the file holds the merged modes.
                    this.activity.savePlaylist();
                    if (playingPlaylist) {
                        this.activity.audioService.setPlaylist(this.activity.playlist);
                        this.activity.audioService.refresh();
                    }
                    this.activity.updateSeekBar();
                    // A paused service playing this playlist gets its elapsed time blinking again.
                    if (this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused && this.activity.loadingAnimator != null) {
                        this.activity.loadingAnimator.start();
                    }
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved file, either missing or older than the maximum age, so the
                // playlist is rebuilt from the resources.
                this.activity.expandPlaylist();
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same installation as the load case, but without saving, since the expand request
                // already asked the manager to save. The spinner is hidden even when no playlist
                // arrived.
                boolean playingPlaylist = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
                RepeatMode repeatMode = this.activity.getRepeatMode();
                PlaylistMode playlistMode = this.activity.getPlaylistMode();
                Playlist newPlaylist = Audio115305_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    this.activity.playlist = newPlaylist;
                    this.activity.playlist.setRepeatMode(repeatMode);
                    this.activity.playlist.setPlaylistMode(playlistMode);
                    this.activity.syncServicePlaylist(this.activity.playlist);
                    this.activity.restoreListPosition(this.activity.getListView());
                    this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                    this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                    if (playingPlaylist) {
                        this.activity.audioService.setPlaylist(this.activity.playlist);
                        this.activity.audioService.refresh();
                    }
                }
                this.activity.hideRefreshProgress();
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // nothing to do once the playlist is saved
            } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115305.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Only ERROR_EXPANDING has an effect, hiding the spinner; other statuses are
                // ignored.
                String errorCode = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
                if (errorCode != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(errorCode);
                    switch (status) {
                        case ERROR_EXPANDING: {
                            this.activity.hideRefreshProgress();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered in onStart for the RINGTONE_SET and ERROR broadcasts and unregistered in onStop;
     * neither broadcast changes activity state here.
     */
    class SetRingtoneReceiver
    extends BroadcastReceiver {
        final Audio115305 activity;

        public SetRingtoneReceiver(Audio115305 audio115305Activity) {
            this.activity = audio115305Activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
                // nothing to do once the ringtone is set
            } else {
                "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

}
