/*
 * Shows a fixed set of audio tracks as a list and drives an AudioService that plays them, with an
 * AudioCacheService bound alongside for the per-track download, progress and delete entries of the
 * long-press menu. The playlist is either built at once from resource arrays or, when it can be
 * expanded, loaded or expanded by Audio115877_PlaylistManager, whose broadcasts come back through
 * the playlist receiver into the playlist field. onStart binds both services and registers four
 * receivers, and onStop saves, unbinds and unregisters them, so the receivers reach the activity
 * only between these two calls. Repeat and shuffle modes are stored in shared preferences and
 * pushed to both the activity's playlist and the service's.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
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

public class Audio115877 extends SherlockListActivity implements View.OnClickListener {
    private static final String SHARE_HISTORY_FILE = "share_history.xml";
    /**
     * Static, so all instances share it; onCreate asks it whether the action bar shows home as up
     * for the "list" screen.
     */
    private static HomeUpChecker homeUpChecker = new HomeUpChecker();
    /**
     * -1 means no theme chosen yet; onCreate fills it once, and it then selects the action bar
     * theme and the app name used in share texts.
     */
    int themeIndex = -1;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * The playlist the list shows. It is null until onCreate builds it or a playlist broadcast
     * delivers one, so most methods check it first, and isPlayingPlaylist compares it with the
     * service's playlist.
     */
    Playlist playlist;
    private TextView trackTitleView;
    private TextView totalTimeView;
    /**
     * The last text given to setTrackTitle; it survives recreation through the saved bundle, and
     * the receivers compare it with the no-track string.
     */
    String statusText;
    private ImageView backgroundImage;
    /**
     * Holds the latest cache state pass so a newer one or onStop can cancel it.
     */
    private Audio115877CacheStateTask cacheStateTask;
    private Toast toast = null;
    TextView currentTimeView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Set to null in onDestroy; the code here checks it, directly or through isPlayingPlaylist,
     * before calling it.
     */
    AudioService audioService;
    private Audio115877$AudioServiceReceiver audioServiceReceiver;
    private Audio115877$SetRingtoneReceiver setRingtoneReceiver;
    private Audio115877$PlaylistManagerReceiver playlistManagerReceiver;
    private Audio115877$AudioCacheServiceReceiver cacheServiceReceiver;
    /**
     * Read here as the sign that the player connection is up; onStop clears it together with
     * bindRequested after unbinding.
     */
    boolean bound = false;
    /**
     * Set whenever bindService is called for the player, so onStart does not bind twice and onStop
     * unbinds even while bound is still false.
     */
    private boolean bindRequested = false;
    /**
     * True only when bindService for the cache service succeeded.
     */
    boolean ready;
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new CacheServiceConnection13(this);
    boolean showingTrackInfo;
    /**
     * Scroll offset of the track info dialog; onSaveInstanceState captures it and onCreate reads
     * it back, and resetTrackInfoScroll zeroes it for a new dialog.
     */
    int trackInfoScrollY;
    private View trackInfoView;
    /**
     * The track info texts shown by dialog 2; setTrackInfo fills them and the saved bundle carries
     * them across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info dialog 3 is loading; onPrepareDialog starts the load for it and
     * postTrackInfo clears it. A value restored in onCreate makes the playlist load with a max age
     * of 0.
     */
    AudioItem gettingTrackInfoItem;
    TrackInfoCallbackB infoCallback;
    LoadTask2 infoLoadTask;
    /**
     * isNewHtml compares a live stream's uri with this value; when they are equal, dialog 3 skips
     * the metadata fetch and shows empty metadata. Being volatile, a write from another thread is
     * seen by the main thread.
     */
    volatile String lastBad7Html;
    /**
     * These flags start true; each gates its entry both when the long-press menu is built and when
     * an entry is picked.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    private static boolean sEnabled = true;
    boolean seeking = false;
    /**
     * Created with the activity, so runnables posted to it run on the thread that created the
     * activity.
     */
    private final Handler handler = new Handler();
    private boolean retainingInstance;
    /**
     * List view state from onSaveInstanceState or onRestoreInstanceState; onResume applies it once
     * and then clears it.
     */
    private Parcelable listState;
    /**
     * Added to every list position to get a playlist index, both for clicks and in the long-press
     * menu.
     */
    private int listOffset;
    /**
     * Set when refresh progress is requested before the refresh menu item exists;
     * onCreateOptionsMenu shows the progress once it finds the item.
     */
    private boolean refreshProgressPending;
    /**
     * Decides whether the options menu keeps the refresh item; onCreate sets it for expandable
     * playlists and the bundle keeps it.
     */
    private boolean needRefreshAction;
    /**
     * True when the tracks come through the playlist manager; only then do onRestart reload and
     * onStop save.
     */
    private boolean playlistIsExpandable;
    /**
     * When set, the next updateListAdapter call that has both a playlist and a service may start
     * track 0, and clears the flag.
     */
    boolean pendingAutoplay;
    private int lastRotation = -1;

    /**
     * Builds the share text for an item: the title, then artist, album and year in brackets, then
     * the uri for links. For title "Song", artist "A" and album "B" the inner text is "Song (A,
     * B)". The inner text always goes through the listening_to format, so even a null item yields
     * that format applied to an empty string.
     */
    private String describeItem(AudioItem item) {
        String str = "";
        if (item != null) {
            str = item.getTitle();
            // A null or empty title falls back to the uri, and an empty uri to ""; no brackets or
            // link uri are added in this branch.
            if (str == null || str.length() <= 0) {
                str = item.getUri();
                if (str == null || str.length() <= 0) {
                    str = "";
                } else {
                    str = item.getUri();
                }
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    // Present parts are joined with ", " in artist, album, year order and absent
                    // ones leave no separator, so album "B" and year "Y" alone give "Song (B, Y)",
                    // and a year alone gives "Song (Y)".
                    str = (str + " (") + (hasArtist ? artist + (hasAlbum ? ", " + album : "") + (hasYear ? ", " + year : "") : hasAlbum ? album + (hasYear ? ", " + year : "") : hasYear ? year : "");
                    str = str + ")";
                }
                // A link item adds its uri after a space, so "Song (A)" with uri "u" becomes "Song
                // (A) u".
                if (item.isLink()) {
                    if (str.length() > 0) {
                        str = str + " ";
                    }
                    str = str + item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, new Object[]{str});
    }

    /**
     * Asks SetRingtoneService to use playlist item i as the sound of type i2, which is 1 for
     * ringtone, 2 for notification and 4 for alarm, as getTypeName maps them. The checks run in
     * order: external storage mounted, a playlist, a valid index, not a live stream, and for a
     * ringtone a device with phone service. The first failure shows a toast and no service starts;
     * a type other than 1, 2 or 4 makes getTypeName throw on the paths that name the type.
     */
    private void startSetRingtone(int i, int i2) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem audioItem = this.playlist.isValidIndex(i) ? this.playlist.getItem(i) : null;
                if (audioItem == null) {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                } else if (audioItem.getType().isLiveStream()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[]{getTypeName(i2)}), Toast.LENGTH_LONG).show();
                } else if (hasPhone() || i2 != 1) {
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", audioItem);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", i2);
                    startService(intent);
                } else {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[]{getTypeName(i2)}), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file if it is no older than j
     * milliseconds; the answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED. onCreate and
     * onRestart pass 86400000, which is one day, and onCreate passes 0 while track info is showing
     * or pending.
     */
    private void loadPlaylist(long j) {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.LOAD", null, this, Audio115877_PlaylistManager.class);
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115877_playlist.json");
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", j);
        startService(intent);
    }

    /**
     * Creates the list adapter on the first call and afterwards only swaps its playlist, then
     * scrolls to the row and offset saveListPosition stored. A null list view makes it do nothing.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio115877));
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            // A pending autoplay starts track 0 when the service is stopped, or is paused on
            // another playlist. The flag is cleared either way, but only once a playlist and a
            // service both exist, so an earlier call keeps it for a later one.
            if (this.pendingAutoplay && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !samePlaylist)) {
                    playTrackAt(0);
                }
                this.pendingAutoplay = false;
            }
        }
    }

    /**
     * Fills the track info texts from an item and its metadata. With metadata other than the empty
     * instance, compared by identity, a song title is added under the item title after two line
     * separators, and the Shoutcast text gets five lines: status, current and unique listeners,
     * peak, max and bitrate. A status of 0 reads as offline and any other value as online. Artist,
     * album and year are always cleared, and the description always comes from the item.
     */
    void setTrackInfo(AudioItem item, TrackMetadata2 metadata) {
        if (metadata != null && metadata != TrackMetadata2.empty()) {
            String property = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.getTitle() + property + property + metadata.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            this.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline)).append(property)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()))).append(property)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners()))).append(property)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners()))).append(property)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * Ends a track info load: the task and the pending item are cleared first so a new request can
     * start, then TrackPlayRunnable is posted to the handler's thread with the result.
     */
    void postTrackInfo(AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        this.infoLoadTask = null;
        this.gettingTrackInfoItem = null;
        if (this.handler != null) {
            this.handler.post(new TrackPlayRunnable(this, audioItem, trackMetadata2));
        }
    }

    /**
     * Only SHUFFLE shows the on icon; SEQUENTIAL and any other mode show the off icon, and a
     * missing view is skipped.
     */
    private void updateShuffleIndicator(PlaylistMode playlistMode) {
        ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playlistMode) {
                case SHUFFLE:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    return;
                case SEQUENTIAL:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    return;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    return;
            }
        }
    }

    /**
     * Sets the shuffle mode on the activity's playlist and on the service's, stores it as
     * PLAYLIST_MODE and shows str when it is non-empty. Switching to SHUFFLE reshuffles the
     * activity's playlist first.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String str) {
        Playlist playlist = null;
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                if (this.playlist != null) {
                    // The service's playlist is shuffled only when hasSameOrder reports a
                    // difference from the activity's freshly shuffled one, or when the activity
                    // has no playlist.
                    if (!playlist.hasSameOrder(this.playlist)) {
                        playlist.shuffle();
                    }
                } else {
                    playlist.shuffle();
                }
            }
        }
        updateShuffleIndicator(playlistMode);
        // This is the preferences file getPlaylistMode and getRepeatMode read first, so the stored
        // choice wins over a playlist's own mode on later reads.
        SharedPreferences sharedPreferences = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playlistMode.name());
                edit.commit();
            }
        }
        if (str != null && str.length() > 0) {
            showToast(str);
        }
    }

    /**
     * ALL_TRACKS and ONE_TRACK have their own icons; OFF and any other mode show the off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                case ALL_TRACKS:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    return;
                case ONE_TRACK:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    return;
                case OFF:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    return;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    return;
            }
        }
    }

    /**
     * Both indicators follow the modes as getPlaylistMode and getRepeatMode resolve them, stored
     * preferences first.
     */
    void updateIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Sets the repeat mode on the service and on the activity's playlist, stores it as REPEAT_MODE
     * for getRepeatMode, and shows str when it is non-empty.
     */
    private void setRepeatMode(RepeatMode repeatMode, String str) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences sharedPreferences = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (str != null && str.length() > 0) {
            showToast(str);
        }
    }

    /**
     * Pause shows instead of play only when z is true and the activity's playlist is the one the
     * service holds; otherwise play shows. Each button is looked up on first use and cached, and a
     * missing one is skipped.
     */
    void updatePlayPauseButtons(boolean z) {
        boolean playing = z && isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (playing) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton == null) {
            return;
        }
        if (playing) {
            this.pauseButton.setVisibility(View.VISIBLE);
        } else {
            this.pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only with a bound cache service, a non-empty uri and an existing file at the path the
     * cache service gives for that uri.
     */
    boolean isCached(String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getItemPath(uri)).exists();
    }

    /**
     * True for a non-null str that differs from lastBad7Html; while lastBad7Html is null, any
     * non-null str counts as new.
     */
    boolean isNewHtml(String str) {
        return str != null && !str.equals(this.lastBad7Html);
    }

    /**
     * The cached-file test as the cache state task calls it.
     */
    static boolean isTrackCached(Audio115877 activity, String uri) {
        return activity.isCached(uri);
    }

    /**
     * Formats a playing time for the time label, as the progress updater and seek listener show
     * it.
     */
    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    static boolean refreshPlaybackViews() {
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
    static void playFirstTrack(Audio115877 activity) {
        activity.playTrackAt(0);
    }

    /**
     * Clears pendingAutoplay and returns its new value, false.
     */
    static boolean clearPendingAutoplay(Audio115877 activity) {
        activity.pendingAutoplay = false;
        return false;
    }

    /**
     * Drops the cache service reference when the cache service goes away.
     */
    static AudioCacheService clearServiceReference(Audio115877 activity) {
        activity.audioCacheService = null;
        return null;
    }

    /**
     * Drops the item whose track info is pending.
     */
    static AudioItem clearTrackInfoItem(Audio115877 activity) {
        activity.gettingTrackInfoItem = null;
        return null;
    }

    /**
     * Drops the track info load task; the task itself is not cancelled here.
     */
    static LoadTask2 clearTrackInfoTask(Audio115877 activity) {
        activity.infoLoadTask = null;
        return null;
    }

    /**
     * A new track info dialog starts at the top.
     */
    static int resetTrackInfoScroll(Audio115877 activity) {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Runs the cache state task over the playlist again, cancelling a pass still running. The
     * cache connection and the cache receiver call it; onStop cancels the task.
     */
    void updateCacheState() {
        if (this.cacheStateTask != null) {
            // cancel(true) may interrupt the running pass before the new one starts.
            this.cacheStateTask.cancel(true);
        }
        this.cacheStateTask = new Audio115877CacheStateTask();
        this.cacheStateTask.activity = this;
        this.cacheStateTask.execute();
    }

    /**
     * Makes index i current, hands the whole playlist to the service and starts the service's play
     * action with that index, binding first when the connection is not up. The item is read from
     * the list adapter, so the adapter must already exist; a null item or service stops it after
     * the index change.
     */
    void playTrackAt(int i) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(i);
        }
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(i);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoResume(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", i);
            startService(intent);
            // Clearing the cached title view makes the next updateSeekBar set the title from the
            // service's now-playing text.
            this.trackTitleView = null;
            if (this.bound) {
                updateSeekBar();
                return;
            }
            this.bindRequested = true;
            // The play intent doubles as the bind intent, and bindRequested keeps onStart from
            // binding a second time.
            bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Hands the freshly loaded playlist to the audio service, keeping the service's
     * current track and state where the new playlist matches the old one.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            // Both playlist receivers assign activity.playlist before calling here, so
            // this.playlist is newPlaylist there and the test below compares the service's
            // playlist with the new one.
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                if (!servicePlaylist.isEqualTo(this.playlist)) {
                    // A service holding a different playlist is left alone: the method returns
                    // before the new playlist reaches the service.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's index is kept only while it still points at the service's
                    // current item. Example: that item sits at index 5 of the new list but the
                    // service's index points elsewhere; indexOf returns 5, or indexOfUri does when
                    // only the uri matches, and 5 becomes current. When both searches give -1,
                    // isValidIndex fails and the index stays unset.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        // Set the index based on the current item in the service, so nothing changes.
                        AudioItem selectedItem = this.audioService.getCurrentItem();
                        if (selectedItem != null) {
                            index = newPlaylist.indexOf(selectedItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(selectedItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Always set the state in the new playlist to match the old one.
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    /**
     * One Toast is reused, so a new message replaces the text shown rather than queueing another
     * toast.
     */
    private void showToast(String str) {
        if (str != null && str.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(str);
                this.toast.show();
            }
        }
    }

    /**
     * Maps the sound types used by startSetRingtone to their display names; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeName(int i) {
        switch (i) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 4:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + i);
        }
    }

    private ServiceConnection audioConnection = new PlayerServiceConnection7(this);

    private void setTotalTime(String str) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(str);
        }
    }

    final void setCurrentTime(String str) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(str);
        }
    }

    /**
     * Starts an expansion: a playlist built without tracks, with the current modes and this class
     * as owner, becomes the manager's current playlist, and the manager fills it from the four
     * track resource arrays and saves it to the playlist file. The result returns as
     * PLAYLIST_EXPANDED, which ends the progress shown here. When the builder returns null, a
     * toast appears and the list is rebuilt from the existing playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio115877_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this).setName("Audio115877/playlist_567785_499528_115877").setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (newPlaylist != null) {
            Audio115877_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115877_track_files);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115877_track_titles);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio115877_track_descriptions);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio115877_track_types);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115877_playlist.json");
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
            return;
        }
        Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        updateListAdapter(getListView());
    }

    /**
     * statusText is updated even when the view cannot be found, so the text still reaches the
     * saved bundle.
     */
    final void setTrackTitle(String str) {
        this.statusText = str;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(str);
        }
    }

    /**
     * The stored REPEAT_MODE wins, defaulting to OFF, and valueOf throws for a stored name that is
     * not a RepeatMode. Since valueOf never returns null, the playlist and service fallbacks apply
     * only when no preferences object comes back.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences sharedPreferences = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            repeatMode = this.playlist != null ? this.playlist.getRepeatMode() : this.audioService != null ? this.audioService.getRepeatMode() : RepeatMode.OFF;
        }
        return repeatMode;
    }

    /**
     * Resolved in the same order as getRepeatMode, with SEQUENTIAL as the default; a stored name
     * that is not a PlaylistMode makes valueOf throw.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences sharedPreferences = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if (sharedPreferences != null) {
            playlistMode = PlaylistMode.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            playlistMode = this.playlist != null ? this.playlist.getPlaylistMode() : this.audioService != null ? this.audioService.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
        }
        return playlistMode;
    }

    /**
     * Stores the first visible row and its top offset, which updateListAdapter restores, plus the
     * playlist's player state and current index. These go to the activity's own preferences,
     * separate from the file holding the modes. A list with no child rows stores a top of 0.
     */
    private void saveListPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View childAt = getListView().getChildAt(0);
        int top = childAt == null ? 0 : childAt.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlayerState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * The test most controls rely on: true only when a service is set and the activity's playlist
     * isSamePlaylist as the one the service holds.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * A missing TelephonyManager counts as having a phone; otherwise any non-zero phone type does.
     */
    private boolean hasPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Builds the plain-text share intent. With a prepared service the text is the now-playing text
     * in the listening_to format, skipped when empty or no-track, followed by the current item's
     * uri for a link; "X" playing from link "u" gives the formatted "X", a space and "u". Without
     * a prepared service it describes the playlist's current item, and an empty result falls back
     * to the app name.
     */
    private Intent createShareIntent() {
        String text = "";
        if (this.audioService != null && this.audioService.isPrepared()) {
            String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, new Object[]{nowPlaying});
            }
            AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.isLink()) {
                if (text.length() > 0) {
                    text = text + " ";
                }
                text = text + currentItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = describeItem(this.playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            text = getString(R.string.listening_to, new Object[]{ActionBarHelper.getAppName(this, this.themeIndex)});
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        return intent;
    }

    SeekBar seekBar;

    private MenuItem refreshMenuItem;

    /**
     * Until onCreateOptionsMenu has found the refresh item, the request is only remembered in
     * refreshProgressPending.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshProgressPending = false;
            return;
        }
        this.refreshProgressPending = true;
    }

    /**
     * The pending request is cleared too, so a later menu creation shows no leftover progress.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.refreshProgressPending = false;
    }

    /**
     * The seek bar is looked up once and reused; the time label is reset even when there is no
     * seek bar.
     */
    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Does nothing until both the scroller and the time label exist, so the animation keeps
     * running if the label has not been looked up yet.
     */
    void resetTimeAnimation() {
        if (this.scroller != null && this.currentTimeView != null) {
            this.scroller.stop();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startTimeAnimation() {
        if (this.scroller != null) {
            this.scroller.start();
        }
    }

    /**
     * Looks the seek bar up again and enables it only while the activity's playlist is the
     * service's. With a prepared service it copies duration and position into the bar and labels,
     * a value of -1 showing as "0:00", and while playing posts progressUpdater to run in 1000 ms.
     * A new SeekListener2 is attached on each call, and the buttons follow the service's playing
     * state.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isPrepared()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // A cleared title view, as playTrackAt and onStop leave it, is the cue to
                    // reload the now-playing text.
                    if (this.trackTitleView == null) {
                        setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    int position = this.audioService.getPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.progressUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new SeekListener2(this));
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The SAVE intent carries only the file name; the playlist itself reaches the manager through
     * setCurrentPlaylist before the service starts.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.action.SAVE", null, this, Audio115877_PlaylistManager.class);
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115877_playlist.json");
        Audio115877_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    ProgressAnimator scroller = new ProgressAnimator(new BlinkRunnable12(this));

    Runnable progressUpdater = new ProgressUpdater6(this);

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // The helper is told before super, which may finish the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play hands the playlist to the service and plays its current index, or 0 without a playlist;
     * pause and stop only start the service's actions. Prev and next go through the service while
     * its playlist is this one; otherwise they move the local playlist's current index and redraw
     * the list, or show a toast when there is no playlist.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step
                // with its toast.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        return;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        return;
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        // The group id chooses the action and the item id plus listOffset gives the playlist
        // index. Groups 1, 2 and 3 set a ringtone, notification or alarm sound (types 1, 2 and 4);
        // 4 shares; 6 opens info dialog 3; 11 and 12 download; 13 cancels a download; 14 and 15
        // play; 16, 17 and 18 pause, stop or rewind only the current track; 19 deletes a cached
        // file. Every listed group returns true, even when its checks skip the action.
        if (menuItem.getItemId() == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // The group id selects the action, the item id carries the list position.
        int itemId = this.listOffset + menuItem.getItemId();
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.ringtoneEnabled) {
                    startSetRingtone(itemId, 1);
                    break;
                }
                break;
            case 2:
                if (this.notificationSoundEnabled) {
                    startSetRingtone(itemId, 2);
                    break;
                }
                break;
            case 3:
                if (this.alarmSoundEnabled) {
                    startSetRingtone(itemId, 4);
                    break;
                }
                break;
            case 4:
                if (this.shareEnabled) {
                    Intent intent;
                    if (this.playlist != null) {
                        AudioItem shareItem = this.playlist.getItem(itemId);
                        if (shareItem != null) {
                            String text = describeItem(shareItem);
                            if (text.length() == 0) {
                                text = getString(R.string.listening_to, new Object[]{ActionBarHelper.getAppName(this, this.themeIndex)});
                            }
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", text);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                        break;
                    }
                }
                break;
            case 6:
                if (this.playlist != null) {
                    AudioItem infoItem = this.playlist.getItem(itemId);
                    if (infoItem != null) {
                        infoItem.getType().isLiveStream();
                        this.gettingTrackInfoItem = infoItem;
                        showDialog(3);
                    }
                }
                break;
            case 11:
                if (this.playlist != null) {
                    AudioItem downloadItem = this.playlist.getItem(itemId);
                    // Groups 11 and 12 differ only in autoplay: here downloadFile gets true as its
                    // third argument and 12 passes false, with the fallback intent's AUTOPLAY
                    // extra matching. Without a bound cache service the request goes to
                    // AudioCacheService as a DOWNLOAD intent; live streams and items that are not
                    // cacheable are skipped.
                    if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.downloadFile(downloadItem.getUri(), false, true);
                            break;
                        }
                        Intent intent2 = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        intent2.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", downloadItem.getUri());
                        intent2.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
                        startService(intent2);
                        break;
                    }
                }
                break;
            case 12:
                if (this.playlist != null) {
                    AudioItem saveItem = this.playlist.getItem(itemId);
                    if (saveItem != null && saveItem.isCacheable() && !saveItem.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.downloadFile(saveItem.getUri(), false, false);
                            break;
                        }
                        Intent intent3 = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        intent3.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", saveItem.getUri());
                        intent3.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
                        startService(intent3);
                        break;
                    }
                }
                break;
            case 13:
                if (this.playlist != null && this.audioCacheService != null) {
                    AudioItem cachedItem = this.playlist.getItem(itemId);
                    if (cachedItem != null) {
                        this.audioCacheService.cancelDownload(cachedItem.getUri());
                        break;
                    }
                }
                break;
            case 14:
                playTrackAt(itemId);
                break;
            case 15:
                playTrackAt(itemId);
                break;
            case 16:
                // Pauses only when the service plays this playlist and itemId is its current
                // index; any other row does nothing.
                boolean pauseCurrent = this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId);
                if (pauseCurrent) {
                    this.audioService.refresh();
                    this.audioService.setAutoResume(false);
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    break;
                }
                break;
            case 17:
                if (this.audioService != null && this.playlist != null) {
                    boolean playingThisList = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    boolean currentTrack = playingThisList && this.playlist.isCurrentIndex(itemId);
                    if (currentTrack) {
                        this.audioService.refresh();
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                }
                break;
            case 18:
                if (this.audioService != null && this.playlist != null) {
                    boolean updated;
                    // For the current track the service seeks to 0 and the cache's saved progress
                    // is reset; for any other row only the saved progress is reset, which needs
                    // the cache service. The list redraws only when one of these happened.
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                        this.audioService.refresh();
                        this.audioService.setAutoResume(false);
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getUri(itemId), 0);
                        }
                        updated = true;
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getUri(itemId), 0);
                        updated = true;
                    } else {
                        updated = false;
                    }
                    if (updated) {
                        BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                        if (baseAdapter != null) {
                            baseAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 19:
                if (this.playlist != null) {
                    AudioItem deleteItem = this.playlist.getItem(itemId);
                    if (deleteItem != null) {
                        // Uses the bound cache service when there is one, and otherwise sends a
                        // DELETE intent to the cache service.
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteCached(deleteItem.getUri());
                            break;
                        }
                        Intent intent4 = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                        intent4.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", deleteItem.getUri());
                        startService(intent4);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        // The control bar lives in a stub inflated here; when inflation returns no view the stub
        // is hidden.
        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(-1);
            View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // keep the default text color
                    }
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        imageButton = (ImageButton) findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        View findViewById = findViewById(R.id.indicator_shuffle_box);
        if (findViewById != null) {
            findViewById.setOnClickListener(this);
        }
        findViewById = findViewById(R.id.indicator_repeat_box);
        if (findViewById != null) {
            findViewById.setOnClickListener(this);
        }
        // The theme is read only once, so a value already set is kept.
        if (this.themeIndex == -1) {
            this.themeIndex = ActionBarHelper.getThemeId(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ActionBarHelper.setDisplayOptions(supportActionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, supportActionBar, this.themeIndex);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader2.loadImage(this.backgroundImage, getResources(), R.drawable.audio115877_background_image);
        }
        View findViewById2 = findViewById(R.id.background_frosting);
        if (findViewById2 != null) {
            findViewById2.setBackgroundColor(2134061875);
        }
        // z records whether a track info load was pending in the saved state.
        boolean z = false;
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastBad7Html = bundle.getString("LastBad7Html");
            this.gettingTrackInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (this.gettingTrackInfoItem != null) {
                z = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.refreshProgressPending = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistIsExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.pendingAutoplay = false;
        // While the manager is already loading or expanding, no new request starts and its
        // broadcast fills the playlist later; on a fresh start expandability and the refresh
        // action are still worked out, and a running expansion shows progress.
        if (!Audio115877_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio115877_track_types, R.array.Audio115877_track_files);
            if (this.playlistIsExpandable) {
                this.needRefreshAction = true;
                // A pending or showing track info forces a max age of 0; otherwise a saved file up
                // to one day old (86400000 ms) is accepted.
                loadPlaylist((this.showingTrackInfo || z) ? 0L : 86400000L);
            } else {
                // A playlist that cannot be expanded is built directly from the four track
                // resource arrays with the resolved modes, and the list fills at once.
                this.playlist = new PlaylistBuilder(this).setName("Audio115877/playlist_567785_499528_115877").setTracks(this, R.array.Audio115877_track_files, R.array.Audio115877_track_titles, R.array.Audio115877_track_descriptions, R.array.Audio115877_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                updateListAdapter(listView);
            }
        } else {
            if (bundle == null) {
                this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio115877_track_types, R.array.Audio115877_track_files);
                this.needRefreshAction = this.playlistIsExpandable;
            }
            if (Audio115877_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        setVolumeControlStream(3);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.setup(this);
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.lastRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Entries carry the list position as their item id, and onContextItemSelected adds listOffset
     * back to reach the playlist index. An index outside the playlist leaves the menu empty, and
     * the ringtone entry appears only on a device with phone service.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        int i = adapterContextMenuInfo.position + this.listOffset;
        if (this.playlist == null || !this.playlist.isValidIndex(i)) {
            return;
        }
        AudioItem audioItem = this.playlist.getItem(i);
        if (audioItem != null) {
            contextMenu.setHeaderTitle(audioItem.getTitle());
            contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
        } else {
            contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        if (this.ringtoneEnabled && hasPhone()) {
            contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
        }
        if (this.notificationSoundEnabled) {
            contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
        }
        if (this.alarmSoundEnabled) {
            contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (this.shareEnabled) {
            contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
        }
        if (audioItem != null) {
            addCacheItems(contextMenu, adapterContextMenuInfo.position, i, audioItem);
        }
    }

    /**
     * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
     * acts on for this item.
     */
    private void addCacheItems(ContextMenu contextMenu, int itemId, int i, AudioItem audioItem) {
        boolean cached = isCached(audioItem.getUri());
        // The current mark needs both this playlist playing in the service and i as its current
        // index.
        boolean current = isPlayingPlaylist() && this.playlist.isCurrentIndex(i);
        CacheMenuItems.add(contextMenu, itemId, audioItem, cached, current, this.audioService, this.audioCacheService);
    }

    /**
     * Dialog 0 is the about dialog, 2 shows track info and keeps its view in trackInfoView for
     * onPrepareDialog and onSaveInstanceState, and 3 is the indeterminate progress shown while
     * info loads.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        Dialog dialog;
        switch (i) {
            case 0:
                dialog = AboutDialogFactory.createDialog(this);
                break;
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView)
                        .setPositiveButton(android.R.string.ok, new InfoDialogClickListener(this))
                        .setOnCancelListener(new InfoDialogDismissListener(this)).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new InfoLoadCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(i);
                break;
        }
        return dialog;
    }

    /**
     * The share action gets an intent built now, so its text reflects the track at menu creation.
     * The refresh item is kept only when needRefreshAction is set, and a progress request made
     * earlier is shown once the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        MenuItem findItem;
        if (this.shareMenuEnabled) {
            findItem = menu.findItem(R.id.share);
            if (findItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) findItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName(SHARE_HISTORY_FILE);
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshProgressPending) {
                showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running info load and drops the service, the pending item and the background
     * drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService audioService = this.audioService;
        if (this.infoLoadTask != null) {
            this.infoLoadTask.cancel(true);
            this.infoLoadTask = null;
        }
        this.gettingTrackInfoItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int i, long j) {
        // A negative index is ignored.
        int index = i + this.listOffset;
        if (index >= 0) {
            playTrackAt(index);
        }
        super.onListItemClick(listView, view, i, j);
    }

    /**
     * Shuffle items report false after setting the mode, so ActionBarHelper and the base class
     * still see them. Repeat items count as handled only when a playlist exists. Refresh saves the
     * list position first so the rebuilt list scrolls back to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        switch (menuItem.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService audioService = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled || ActionBarHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // The list position is saved on every pause so updateListAdapter can restore it.
        saveListPosition();
        this.retainingInstance = false;
    }

    /**
     * For dialog 2 each section appears only when its text is non-empty, with its heading and line
     * hidden otherwise, and an empty title reads as track_has_no_title. For dialog 3 it starts the
     * info load for gettingTrackInfoItem, and each path ends in a posted runnable or a load
     * callback.
     */
    @Override
    protected void onPrepareDialog(int i, Dialog dialog) {
        super.onPrepareDialog(i, dialog);
        TextView textView;
        View findViewById;
        TextView textView2;
        if (i == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                textView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
                        textView.setText(getString(R.string.track_has_no_title));
                    } else {
                        textView.setText(this.trackInfoTitle);
                    }
                }
                findViewById = this.trackInfoView.findViewById(R.id.artist_heading);
                View findViewById2 = this.trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.VISIBLE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = this.trackInfoView.findViewById(R.id.album_heading);
                findViewById2 = this.trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.VISIBLE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = this.trackInfoView.findViewById(R.id.year_heading);
                findViewById2 = this.trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.VISIBLE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                findViewById2 = this.trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast == null || this.trackInfoShoutcast.length() <= 0) {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.VISIBLE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = this.trackInfoView.findViewById(R.id.description_heading);
                findViewById2 = this.trackInfoView.findViewById(R.id.description_line);
                textView2 = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription == null || this.trackInfoDescription.length() <= 0) {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.GONE);
                    }
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                } else {
                    if (findViewById != null) {
                        findViewById.setVisibility(View.VISIBLE);
                    }
                    if (findViewById2 != null) {
                        findViewById2.setVisibility(View.VISIBLE);
                    }
                    if (textView2 != null) {
                        textView2.setText(this.trackInfoDescription);
                        textView2.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted to the scroll view, so the restore runs after this method has
                            // set the texts.
                            scrollView.post(new ScrollRestoreRunnable(this, scrollView));
                        }
                    }
                }
            }
        } else if (i == 3) {
            AudioItem audioItem = this.gettingTrackInfoItem;
            if (audioItem != null) {
                if (audioItem.getType().isLiveStream()) {
                    // A live stream whose uri equals lastBad7Html skips the metadata fetch and
                    // posts empty metadata at once.
                    if (isNewHtml(audioItem.getUri())) {
                        this.gettingTrackInfoItem = audioItem;
                        ItemLoadListenerB listener = new ItemLoadListenerB(this, audioItem);
                        MetadataTask2 metadataTask2 = new MetadataTask2(listener);
                        this.infoLoadTask = metadataTask2;
                        metadataTask2.execute(new String[]{audioItem.getUri()});
                    } else {
                        postTrackInfo(audioItem, TrackMetadata2.empty());
                    }
                } else {
                    this.gettingTrackInfoItem = audioItem;
                    TrackInfoCallbackB callback = new TrackInfoCallbackB(this, audioItem);
                    if (audioItem.isAsset()) {
                        MetadataTask metadataTask = new MetadataTask(callback);
                        this.infoLoadTask = metadataTask;
                        try {
                            String path = audioItem.getUri();
                            String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // Assets sit under the playlist's folder when it has one: folder "f"
                            // and uri "a.mp3" open "f/a.mp3", while a null or empty folder opens
                            // "a.mp3".
                            String assetPath = folder != null && !"".equals(folder) ? folder + "/" + path : path;
                            metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.infoLoadTask = null;
                            this.gettingTrackInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new ShowItemInfoRunnable(this, audioItem));
                            }
                        }
                    } else {
                        StreamLoadTask streamLoadTask = new StreamLoadTask(callback);
                        this.infoLoadTask = streamLoadTask;
                        streamLoadTask.execute(new String[]{audioItem.getUri()});
                    }
                }
            } else if (this.handler != null) {
                // Without an item, the runnable for the unable-to-get-info case is posted.
                this.handler.post(new Audio115877UnableToGetInfoRunnable(this));
            }
        }
    }

    /**
     * Checks the submenu entries that match the resolved shuffle and repeat modes; repeat starts
     * from the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem findItem = menu.findItem(R.id.shuffle_mode);
        if (!(findItem == null || findItem.getSubMenu() == null)) {
            SubMenu subMenu = findItem.getSubMenu();
            findItem = subMenu.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
            if (findItem != null) {
                findItem.setChecked(true);
            }
        }
        findItem = menu.findItem(R.id.repeat_mode);
        if (!(findItem == null || findItem.getSubMenu() == null)) {
            SubMenu subMenu2 = findItem.getSubMenu();
            int i = R.id.repeat_mode_off;
            switch (getRepeatMode()) {
                case ALL_TRACKS:
                    i = R.id.repeat_mode_all;
                    break;
                case ONE_TRACK:
                    i = R.id.repeat_mode_single;
                    break;
                case OFF:
                    i = R.id.repeat_mode_off;
                    break;
            }
            findItem = subMenu2.findItem(i);
            if (findItem != null) {
                findItem.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only an expandable playlist is refreshed: an EXPANDED status expands again, a SAVED
        // status reloads a file up to one day old, and any other status does nothing.
        if (this.playlistIsExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio115877_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved list state is applied once and then dropped.
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.gettingTrackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.gettingTrackInfoItem);
        }
        bundle.putString("LastBad7Html", this.lastBad7Html);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The dialog's scroll offset is captured only while track info shows and its view exists;
        // the other track info fields are saved every time.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View findViewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (findViewById != null) {
                this.trackInfoScrollY = findViewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshProgressPending);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistIsExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), this.themeIndex);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // Binds the player with a START intent unless it is bound or a bind is pending, then binds
        // the cache service and registers each receiver only while its field is null, which onStop
        // resets; the final updateSeekBar syncs the controls with any service already set.
        if (!this.bound && !this.bindRequested) {
            this.bindRequested = true;
            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
        }
        // Binds the cache service; onStop unbinds while ready is set.
        if (!this.ready) {
            this.ready = bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio115877$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new Audio115877$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerReceiver(this.setRingtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter3 = new IntentFilter();
            intentFilter3.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Audio115877$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                registerReceiver(this.playlistManagerReceiver, intentFilter3);
            }
        }
        if (this.cacheServiceReceiver == null) {
            // A cache state change runs the cache state task again.
            IntentFilter intentFilter4 = new IntentFilter();
            intentFilter4.addAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter4.addCategory("android.intent.category.DEFAULT");
            this.cacheServiceReceiver = new Audio115877$AudioCacheServiceReceiver();
            this.cacheServiceReceiver.activity = this;
            registerReceiver(this.cacheServiceReceiver, intentFilter4);
        }
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves an expandable playlist unless the manager is already saving or expanding, then
        // cancels the cache pass, unbinds both services and unregisters all four receivers.
        if (this.playlistIsExpandable && !Audio115877_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (this.cacheStateTask != null) {
            this.cacheStateTask.cancel(true);
            this.cacheStateTask = null;
        }
        if (this.bound || this.bindRequested) {
            unbindService(this.audioConnection);
            this.bound = false;
            this.bindRequested = false;
        }
        if (this.ready) {
            unbindService(this.cacheConnection);
            this.ready = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        if (this.cacheServiceReceiver != null) {
            unregisterReceiver(this.cacheServiceReceiver);
            this.cacheServiceReceiver = null;
        }
        // The title view and seek bar are dropped so onStart and updateSeekBar look them up again,
        // and the cleared title view makes updateSeekBar reload the now-playing text.
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }
}
