/*
 * Shows one built-in playlist as a list with player controls, and drives playback through a bound
 * audio service and downloads through a bound cache service. onCreate either builds the playlist
 * straight from four resource arrays or, when those arrays make it expandable, asks the playlist
 * manager service to load or expand it. The receivers registered in onStart then feed the result
 * back through refreshList and syncServicePlaylist. onStart binds both services and registers four
 * receivers, and onStop undoes each of these and saves an expandable playlist unless the manager
 * is already saving or expanding it. Taps, the context menu and the options menu send play, pause,
 * stop, seek and download commands as intents or direct calls, while repeat and shuffle modes live
 * in shared preferences.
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

public class Audio115621 extends SherlockListActivity implements View.OnClickListener {
    private static boolean defaultFlag = true;
    /**
     * Created once in the static initializer. onCreate asks it whether the action bar shows the
     * home-as-up arrow for the "list" screen.
     */
    private static HomeUpChecker themeProvider;
    private Audio115621$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * The running cache-state pass. updateCacheState cancels it before starting a new one, and
     * onStop cancels and drops it.
     */
    private Audio115621CacheSyncTask cacheStateTask;
    /**
     * The track info dialog's content view, inflated in onCreateDialog. onPrepareDialog fills it
     * and onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Vertical scroll offset of the track info text. It is written to the bundle only while the
     * dialog shows, and onCreate reads it back with 0 as the default.
     */
    int trackInfoScrollY;
    /**
     * The texts shown by the track info dialog. Each null or empty one hides its heading, divider
     * and text in onPrepareDialog, and all of them survive recreation through the saved bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being fetched. The track info menu choice sets it before showing the
     * progress dialog, which starts the fetch for it. A value found in the saved bundle marks
     * track info as being restored.
     */
    AudioItem trackInfoItem;
    /**
     * The fetch started by onPrepareDialog. showTrackMetadata drops it, and onDestroy cancels it
     * with interruption allowed.
     */
    LoadTask2 trackInfoTask;
    /**
     * A live stream URI equal to this one is not fetched again: isNewHtml returns false for it,
     * and onPrepareDialog shows empty metadata instead. The value is kept across recreation in the
     * saved bundle.
     */
    volatile String lastBad7Html;
    /**
     * Whether the resource arrays describe a playlist the manager must expand. It is computed in
     * onCreate unless restored, and it gates saving in onStop and reloading in onRestart.
     */
    private boolean playlistIsExpandable;
    /**
     * Read and cleared by refreshListAdapter, which may then start track 0. onCreate resets it to
     * false.
     */
    boolean pendingAutoplay;
    private boolean retainingInstance;
    /**
     * List scroll state from onRestoreInstanceState, applied once in onResume and then dropped.
     */
    private Parcelable listState;
    /**
     * The refresh action item, present only after onCreateOptionsMenu ran with refreshNeeded set.
     * While it is null, progress requests are only recorded in progressPending.
     */
    private MenuItem refreshItem;
    /**
     * Set when progress was requested before the refresh item existed, so that onCreateOptionsMenu
     * shows the progress then. It is saved across recreation.
     */
    private boolean progressPending;
    /**
     * Whether the options menu keeps the refresh item. onCreate sets it for an expandable playlist
     * or restores it from the bundle.
     */
    private boolean refreshNeeded;
    /**
     * Whether the track info dialog is open. It is saved and restored, and it decides whether
     * onPrepareDialog fills the dialog and whether onSaveInstanceState records the scroll offset.
     */
    boolean showingTrackInfo;
    /**
     * Added to adapter positions to turn them into playlist indices in the list click and context
     * menu handlers.
     */
    private int listOffset;
    /**
     * The playlist the list shows. The manager receiver replaces it after a load or expansion, and
     * isPlayingPlaylist compares it with the service's playlist.
     */
    Playlist playlist;
    LoadTask2 listItemTask;
    /**
     * Looked up again on each updateSeekBar call and cleared in onStop, so no view from before the
     * stop is kept.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The last text given to setTrackTitle, kept even when no title view exists. It is saved
     * across recreation and compared with the no-track text by the service receiver.
     */
    String statusText;
    /**
     * Null until a service instance is stored here, and null again after onDestroy.
     */
    AudioService audioService;
    private Audio115621$AudioServiceReceiver audioServiceReceiver;
    /**
     * The result of bindService in onStart. Only a true value makes onStop unbind, and onStop
     * resets it so the next onStart binds again.
     */
    boolean cacheServiceBound;
    AudioCacheService cacheService;
    private Audio115621$SetRingtoneReceiver setRingtoneReceiver;
    private Audio115621$AudioCacheServiceReceiver cacheServiceReceiver;
    /**
     * -1 means not yet resolved; onCreate then asks ActionBarHelper for the theme, which is also
     * used to name the app in share texts.
     */
    int themeId = -1;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * One toast reused by showToast, so each new mode message replaces the text of the toast
     * already on screen.
     */
    private Toast toast = null;
    /**
     * bindRequested stops onStart from binding a second time while a bind is pending. onStop
     * clears both flags together, whether or not the connection was made.
     */
    boolean serviceConnected = false;
    private boolean bindRequested = false;
    /**
     * Switches that decide which context menu items are offered and acted on, and whether the
     * share action stays in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareItemEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean playRequested = false;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there.
     */
    private final Handler handler = new Handler();
    private int lastRotation = -1;
    /**
     * Connection objects passed to bindService. onStop must pass the same instances to
     * unbindService.
     */
    private ServiceConnection audioServiceConnection = new Audio115621PlayerConnection(this);
    private ServiceConnection cacheServiceConnection = new Audio115621CacheConnection(this);
    /**
     * Started by startTimeBlinking when playback pauses, and stopped by stopTimeBlinking.
     */
    ProgressAnimator progressAnimator = new ProgressAnimator(new Audio115621BlinkRunnable(this));
    /**
     * Posted to the seek bar one second ahead by updateSeekBar while the service is playing.
     */
    Runnable progressRunnable = new Audio115621ProgressRunnable(this);
    /**
     * Dialog IDs for showDialog; onCreateDialog uses ID 0 for the about dialog.
     */
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int PROGRESS_DIALOG = 3;

    /**
     * Builds the share text for one item. A titled item gives the title followed, in parentheses,
     * by whichever of artist, album and year are non-empty, in that order and comma-separated, and
     * then the URI for a link item. An untitled item gives its URI alone. The result is wrapped in
     * the listening_to string, so a null item gives that string around an empty text. Example:
     * title Intro, artist Band and album Live give Intro (Band, Live).
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String str = "";
        if (audioItem != null) {
            str = audioItem.getTitle();
            if (str == null || str.length() <= 0) {
                String url = audioItem.getUri();
                if (url == null || url.length() <= 0) {
                    str = "";
                } else {
                    str = audioItem.getUri();
                }
            } else {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean z = artist != null && artist.length() > 0;
                boolean z2 = album != null && album.length() > 0;
                boolean z3 = year != null && year.length() > 0;
                String str2;
                if (z || z2 || z3) {
                    str2 = str + " (";
                    if (z) {
                        str2 += artist;
                        if (z2) {
                            str2 += ", " + album;
                        }
                        if (z3) {
                            str2 += ", " + year;
                        }
                    } else if (z2) {
                        str2 += album;
                        if (z3) {
                            str2 += ", " + year;
                        }
                    } else if (z3) {
                        str2 += year;
                    }
                    str = str2 + ")";
                }
                if (audioItem.isLink()) {
                    if (str.length() > 0) {
                        str = str + " ";
                    }
                    str = str + audioItem.getUri();
                }
            }
        }
        return getString(R.string.listening_to, str);
    }

    /**
     * Hands the item at playlist index i to the ringtone service for sound type i2, a
     * RingtoneManager type. The checks run in order: external storage must be mounted, a playlist
     * must exist, the index must be valid, and the item must not be a live stream. Each failure
     * shows its own toast. A ringtone, type 1, also needs a device whose phone type isn't none,
     * while notification and alarm sounds skip that check. The service gets the item, the playlist
     * folder and the type.
     */
    private void setAsRingtone(int i, int i2) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioItem = playlist.isValidIndex(i) ? playlist.getItem(i) : null;
                if (audioItem == null) {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                } else if (audioItem.getType().isLiveStream()) {
                    Toast.makeText(this,
                            getString(R.string.unable_to_set_live_stream, new Object[]{getSoundTypeName(i2)}),
                            Toast.LENGTH_LONG).show();
                } else if (isNotGsmPhone() || i2 != 1) {
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", audioItem);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", i2);
                    startService(intent);
                } else {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, new Object[]{getSoundTypeName(i2)}),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file, passing j as the maximum age in
     * milliseconds. Callers pass 86400000, which is one day, or 0. The receiver registered in
     * onStart handles the loaded and not-loaded answers, and expands the playlist on the latter.
     */
    private void requestPlaylistLoad(long j) {
        Intent startIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.action.LOAD", null, this,
                Audio115621_PlaylistManager.class);
        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115621_playlist.json");
        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", j);
        startService(startIntent);
    }

    /**
     * Shows the playlist in the list: the first call creates the adapter, and later calls give the
     * existing adapter the current playlist. It then restores the scroll position that
     * savePlaylistState stored. For example, index 7 with top -12 puts row 7 first with 12 pixels
     * hidden above. A null list view skips all of this, including the pending autoplay check.
     */
    private void refreshListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio115621));
            } else {
                PlaylistAdapter audio115621PlaylistAdapter = (PlaylistAdapter) getListAdapter();
                if (audio115621PlaylistAdapter != null) {
                    audio115621PlaylistAdapter.setPlaylist(playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int i = preferences.getInt("listIndex", 0);
                int i2 = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(i, i2);
            }
            // A pending autoplay restarts at track 0 when the service is still preparing, or when
            // it plays or pauses a different playlist. The flag is cleared either way.
            if (pendingAutoplay && playlist != null && audioService != null) {
                boolean matchesPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isPreparing() || (audioService.isActive() && !matchesPlaylist)) {
                    playTrack(0);
                }
                pendingAutoplay = false;
            }
        }
    }

    /**
     * Static entry point the manager receiver uses to refresh the list after a playlist change.
     */
    static void refreshList(Audio115621 audio, ListView listView) {
        audio.refreshListAdapter(listView);
    }

    // Fills the track info fields, adding stream server details when metadata is available.
    static void applyTrackMetadata(Audio115621 audio, AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        // Reference check against the shared empty instance, which onPrepareDialog passes for a
        // stream whose URI matches lastBad7Html. Both that instance and null leave the server
        // details empty.
        if (trackMetadata2 != null && trackMetadata2 != TrackMetadata2.empty()) {
            String property = System.getProperty("line.separator");
            // A non-empty song title from the stream goes below the item title after one blank
            // line.
            if (trackMetadata2.getSongTitle().length() > 0) {
                audio.trackInfoTitle = audioItem.getTitle() + property + property + trackMetadata2.getSongTitle();
            } else {
                audio.trackInfoTitle = audioItem.getTitle();
            }
            // A non-zero status counts as online. The current and unique listeners, peak, maximum
            // and bitrate follow, one per line.
            audio.trackInfoShoutcast = new StringBuilder()
                    .append(trackMetadata2.getStatus() != 0 ? audio.getString(R.string.metadata_status_online)
                            : audio.getString(R.string.metadata_status_offline)).append(property)
                    .append(audio.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(trackMetadata2.getCurrentListeners()),
                            Integer.valueOf(trackMetadata2.getUniqueListeners()))).append(property)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(trackMetadata2.getPeakListeners()))).append(property)
                    .append(audio.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(trackMetadata2.getMaxListeners()))).append(property)
                    .append(audio.getString(R.string.metadata_bitrate, Integer.valueOf(trackMetadata2.getBitrate())))
                    .toString();
        } else {
            audio.trackInfoTitle = audioItem.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared here, so onPrepareDialog hides those three
        // sections.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = audioItem.getDescription();
    }

    /**
     * Drops the finished fetch and its item, then posts the item and metadata as a runnable on the
     * main thread handler instead of applying them in the caller.
     */
    private void showTrackMetadata(AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        trackInfoTask = null;
        trackInfoItem = null;
        if (handler != null) {
            handler.post(new Audio115621PrepareRunnable(this, audioItem, trackMetadata2));
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon. A layout without the indicator is
     * skipped.
     */
    private void updateShuffleIndicator(PlaylistMode playlistMode) {
        ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playlistMode) {
                case SEQUENTIAL:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies a shuffle mode to the local playlist and to the service's playlist, updates the
     * indicator and stores the mode name under PLAYLIST_MODE. It toasts str only when str is
     * non-empty, so the menu path, which passes null, changes the mode silently. Switching to
     * SHUFFLE reshuffles the local list every time.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String str) {
        Playlist playlist;
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        if (audioService != null) {
            playlist = audioService.getPlaylist();
        } else {
            playlist = null;
        }
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            // The service's copy is shuffled only when there is no local playlist or its order
            // differs from the local one. When the orders already match it isn't shuffled again,
            // so it keeps the order the list shows.
            if (playlistMode == PlaylistMode.SHUFFLE && (this.playlist == null || !playlist.hasSameOrder(this.playlist))) {
                playlist.shuffle();
            }
        }
        updateShuffleIndicator(playlistMode);
        // The same preferences file that getPlaylistMode and getRepeatMode read, so the choice
        // outlives the activity. commit writes synchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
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

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                case OFF:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the repeat mode on the service and on the playlist independently, so either one may be
     * missing. It then updates the indicator, stores the name under REPEAT_MODE and toasts str if
     * str is non-empty.
     */
    private void setRepeatMode(RepeatMode repeatMode, String str) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences sharedPreferences = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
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
     * Shows exactly one of the play and pause buttons: pause only when z is true and the service
     * plays this activity's playlist. Example: z true while the service plays another playlist
     * still shows play. The buttons are looked up on first use.
     */
    private void updatePlayPauseButtons(boolean z) {
        boolean z2 = z && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (z2) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (z2) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, the URL is non-empty and a file exists at the
     * path the cache service gives for it. The context menu uses it to pick the cache items.
     */
    static boolean isCached(Audio115621 audio, String url) {
        return audio.cacheService != null && url != null && url.length() > 0
                && new File(audio.cacheService.getItemPath(url)).exists();
    }

    /**
     * False for null and for the URI remembered in lastBad7Html, true for any other value.
     * onPrepareDialog fetches live stream metadata only when this is true.
     */
    private boolean isNewHtml(String str) {
        return (str == null || str.equals(lastBad7Html)) ? false : true;
    }

    /**
     * Starts the track at playlist index i. The playlist's current index is set first, even when
     * nothing ends up playing. Playback starts only when the adapter has an item at i and a
     * service is available; the service then gets this playlist, auto-resume off and a play intent
     * carrying the index. Clearing trackTitleView makes a later updateSeekBar, once the service is
     * prepared, find the view again and title it from the service.
     */
    private void playTrack(int i) {
        if (playlist != null) {
            playlist.setCurrentIndex(i);
        }
        if (((AudioItem) getListAdapter().getItem(i)) == null || audioService == null) {
            return;
        }
        audioService.setPlaylist(playlist);
        audioService.refresh();
        audioService.setAutoResume(false);
        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", i);
        startService(intent);
        trackTitleView = null;
        // When not yet connected, the same play intent is used to bind, and bindRequested keeps
        // onStart from binding a second time.
        if (serviceConnected) {
            updateSeekBar();
        } else {
            bindRequested = true;
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Static entry point to showTrackMetadata for the track info callbacks.
     */
    static void deliverTrackMetadata(Audio115621 audio, AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        audio.showTrackMetadata(audioItem, trackMetadata2);
    }

    // Hands the given playlist to the service, carrying over the current track and player state.
    static void syncServicePlaylist(Audio115621 audio, Playlist playlist) {
        if (audio.audioService != null && playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // When the service has no playlist, the new one is handed over with no index or state
            // carried across.
            if (servicePlaylist != null) {
                Playlist.prepare();
                // If the service already plays the activity's current playlist, the index is left
                // alone and only the player state is copied. Otherwise, a service playlist that
                // isn't the same as the new one ends the method without handing anything over, so
                // unrelated playback keeps its own list.
                if (!servicePlaylist.isSamePlaylist((Object) audio.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(playlist)) {
                        return;
                    }
                    // The service's index is reused when the item there is the service's current
                    // item. Otherwise the current item is searched in the new playlist, first as
                    // an item and then by URI, giving -1 when neither matches. Example: the
                    // service reports index -1 while its current item sits at 5 in the reloaded
                    // list, so 5 becomes current.
                    int indexOf = servicePlaylist.getCurrentIndex();
                    if (indexOf == -1 || !AudioItem.isSame(servicePlaylist.getItem(indexOf),
                            audio.audioService.getCurrentItem())) {
                        AudioItem currentItem = audio.audioService.getCurrentItem();
                        if (currentItem != null) {
                            indexOf = playlist.indexOf(currentItem);
                            if (indexOf == -1) {
                                indexOf = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            indexOf = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new playlist's current index
                    // unchanged.
                    if (playlist.isValidIndex(indexOf)) {
                        playlist.setCurrentIndex(indexOf);
                    }
                }
                playlist.setPlayerState(audio.audioService.getState());
            }
            audio.audioService.setPlaylist(playlist);
            audio.audioService.refresh();
        }
    }

    static void showPlayingState(Audio115621 audio, boolean playing) {
        audio.updatePlayPauseButtons(playing);
    }

    private void showToast(String str) {
        if (str != null && str.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(str);
                toast.show();
            }
        }
    }

    static boolean hasNewHtml(Audio115621 audio, String str) {
        return audio.isNewHtml(str);
    }

    /**
     * Maps a RingtoneManager sound type to its display name for toasts. Any other value throws
     * IllegalArgumentException, and the callers shown pass only these three types.
     */
    private String getSoundTypeName(int i) {
        switch (i) {
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + i);
        }
    }

    private void setTotalTimeText(String str) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(str);
        }
    }

    /**
     * The view is looked up on first use and cached. A layout without it makes the call do
     * nothing.
     */
    final void setCurrentTimeText(String str) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(str);
        }
    }

    /**
     * Asks the playlist manager to fill the playlist from the track resource arrays. A playlist
     * carrying this activity's name, stored modes and owner, with no tracks set here, becomes the
     * manager's current playlist before the service starts. The manager is told to save after
     * expanding. The refresh progress shows until the manager receiver handles the expanded
     * broadcast or an expansion error. If no playlist is built, a toast appears and the list is
     * refreshed with the current playlist.
     */
    final void expandPlaylist() {
        Intent plsIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio115621_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this).setName("Audio115621/playlist_567785_499528_115621")
                .setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (playlist != null) {
            Audio115621_PlaylistManager.setCurrentPlaylist(playlist);
            plsIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", R.array.Audio115621_track_files);
            plsIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio115621_track_titles);
            plsIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio115621_track_descriptions);
            plsIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio115621_track_types);
            plsIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115621_playlist.json");
            plsIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(plsIntent);
            showRefreshProgress();
            return;
        }
        Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        refreshListAdapter(getListView());
    }

    final void setTrackTitle(String str) {
        statusText = str;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(str);
        }
    }

    /**
     * Returns the stored repeat mode, or OFF when none was stored. The playlist and the service
     * are asked only when the preferences are unavailable. A stored name that isn't a RepeatMode
     * constant makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode r1 = null;
        SharedPreferences preferences = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            r1 = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (r1 != null) {
            return r1;
        }
        if (playlist != null) {
            return playlist.getRepeatMode();
        }
        if (audioService != null) {
            return audioService.getRepeatMode();
        }
        return RepeatMode.OFF;
    }

    /**
     * Same order as getRepeatMode: the stored shuffle mode wins, and SEQUENTIAL applies when none
     * is stored.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences preferences = getSharedPreferences("com.example.audioapp.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            playlistMode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        if (playlistMode != null) {
            return playlistMode;
        }
        if (playlist != null) {
            return playlist.getPlaylistMode();
        }
        if (audioService != null) {
            return audioService.getPlaylistMode();
        }
        return PlaylistMode.SEQUENTIAL;
    }

    /**
     * Saves the list position that refreshListAdapter restores: the first visible row and the
     * pixel top of that row's view, or 0 when the list has no children. The player state name and
     * current index are stored alongside when a playlist exists.
     */
    private void savePlaylistState() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View childAt = getListView().getChildAt(0);
        int top = childAt == null ? 0 : childAt.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (playlist != null) {
                    edit.putString("playerState", playlist.getPlayerState().name());
                    edit.putInt("currentTrack", playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * True only when a service is available and its playlist matches this one under
     * isSamePlaylist. The receivers, the buttons and the seek bar all key off this check.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Needs the current time view already looked up; the view is made visible once the animator
     * stops.
     */
    static void stopTimeBlinking(Audio115621 audio) {
        if (audio.progressAnimator != null && audio.currentTimeView != null) {
            audio.progressAnimator.stop();
            audio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when no telephony manager is available or the phone type isn't 0, which is
     * PHONE_TYPE_NONE. A device without telephony therefore returns false and can't get a ringtone
     * set.
     */
    private boolean isNotGsmPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Builds the text/plain share intent. With a prepared service, the text is listening_to around
     * the service's now-playing text, which is skipped when empty or equal to the no-track text,
     * plus the URI of a current link item. Otherwise the text comes from the playlist's current
     * item. Example: a prepared service showing the no-track text on a link item shares just the
     * URI. When the text is empty, the app name fills listening_to.
     */
    private Intent createShareIntent() {
        String str = "";
        if (audioService == null || !audioService.isPrepared()) {
            if (!(playlist == null || playlist.getCurrentIndex() == -1)) {
                str = buildNowPlayingText(playlist.getCurrentItem());
            }
        } else {
            String currentTrackName = audioService.getNowPlayingText();
            if (!(currentTrackName == null || currentTrackName.length() <= 0 || currentTrackName.equals(getString(R.string.no_track)))) {
                str = getString(R.string.listening_to, currentTrackName);
            }
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null && currentItem.isLink()) {
                if (str.length() > 0) {
                    str = str + " ";
                }
                str = str + currentItem.getUri();
            }
        }
        if (str.length() == 0) {
            str = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", str);
        return intent;
    }

    /**
     * Shows an indeterminate progress view in the refresh item, or records the request in
     * progressPending when the options menu hasn't created that item yet.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView((int) R.layout.actionbar_indeterminate_progress);
            progressPending = false;
            return;
        }
        progressPending = true;
    }

    /**
     * Called on a stop. It finds the seek bar if needed and sets both the bar and the time text to
     * zero.
     */
    static void resetSeekBar(Audio115621 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setCurrentTimeText("0:00");
    }

    /**
     * Clears the progress view and any pending request, so a later onCreateOptionsMenu won't show
     * the progress again.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Brings the seek bar, times and buttons in line with the service. The bar is disabled, with
     * buttons untouched, when no service is available or the service plays another playlist. Once
     * the service is prepared, the range is the duration, and a position or duration of -1 shows
     * 0:00. Before that, only the progress is reset. Each call installs a fresh seek listener and
     * sets the play and pause buttons from isPlaying.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null || !isPlayingPlaylist()) {
                seekBar.setEnabled(false);
                return;
            }
            seekBar.setEnabled(true);
            if (audioService.isPrepared()) {
                seekBar.setMax(audioService.getDuration());
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int currentTime = audioService.getPosition();
                if (currentTime != -1) {
                    seekBar.setProgress(currentTime);
                    setCurrentTimeText(TimeFormatter.format(currentTime));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTimeText("0:00");
                }
                currentTime = audioService.getDuration();
                if (currentTime != -1) {
                    setTotalTimeText(TimeFormatter.format(currentTime));
                } else {
                    setTotalTimeText("0:00");
                }
                // The progress runnable is posted only while playing.
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressRunnable, 1000L);
                }
            } else {
                seekBar.setProgress(0);
            }
            seekBar.setOnSeekBarChangeListener(new Audio115621SeekListener(this));
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * The manager's current playlist is set before the save intent starts, since the intent itself
     * carries only the filename.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.action.SAVE", null, this,
                Audio115621_PlaylistManager.class);
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115621_playlist.json");
        Audio115621_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    static void startTimeBlinking(Audio115621 audio) {
        if (audio.progressAnimator != null) {
            audio.progressAnimator.start();
        }
    }

    /**
     * Reads both modes back through the getters, so the icons show the stored modes.
     */
    static void updateModeIndicators(Audio115621 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    static void playFirstTrack(Audio115621 audio) {
        audio.playTrack(0);
    }

    /**
     * Auto-resume setting the connections hand to the audio service. It is always false.
     */
    static boolean isAutoResumeEnabled() {
        return false;
    }

    /**
     * Called when the service connects and when no seek bar is found. There is nothing to do.
     */
    static boolean refreshDisplay() {
        return false;
    }

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * Drops the cache task once the cache service is gone.
     */
    void clearCacheStateTask() {
        cacheStateTask = null;
    }

    /**
     * Clears the pending refresh once the first track was played for it.
     */
    void clearPendingAutoplay() {
        pendingAutoplay = false;
    }

    /**
     * Drops the item whose track info was requested.
     */
    void clearTrackInfoItem() {
        trackInfoItem = null;
    }

    /**
     * Drops the finished or cancelled track info task.
     */
    void clearTrackInfoTask() {
        trackInfoTask = null;
    }

    /**
     * The track info dialog opens at the top of its text.
     */
    void resetTrackInfoScroll() {
        trackInfoScrollY = 0;
    }

    /**
     * Starts a pass that brings the cache states of the playlist items in line with the audio
     * service, replacing a pass still running.
     */
    void updateCacheState() {
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
        }
        cacheStateTask = new Audio115621CacheSyncTask();
        cacheStateTask.audio = this;
        cacheStateTask.execute();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before the default back handling finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Routes the control buttons. Play hands this playlist to the service and plays its current
     * index, or 0 without a playlist. Pause and stop send the service's actions. Previous and next
     * go to the service only while it plays this playlist; otherwise they just move this
     * playlist's current index and redraw the rows. The shuffle box toggles between SEQUENTIAL and
     * SHUFFLE, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                switch (getRepeatMode()) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        return;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        return;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Handles context menu choices. The item ID holds the adapter position and the group ID picks
     * the action. An ID of -1 and unknown groups go to the default handling. Every listed group
     * returns true, even when its checks stop it from acting.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Example: position 2 with listOffset 0 acts on playlist index 2.
        itemId += listOffset;
        switch (menuItem.getGroupId()) {
            case 1: // ringtone
                if (ringtoneEnabled) {
                    setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2: // notification sound
                if (notificationEnabled) {
                    setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3: // alarm sound
                if (alarmEnabled) {
                    setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
                }
                break;
            // Shares the item's now-playing text as text/plain, with the app name as fallback when
            // the text is empty.
            case 4: // share
                if (shareItemEnabled) {
                    Intent intent = null;
                    if (playlist == null) {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    } else {
                        AudioItem item = playlist.getItem(itemId);
                        if (item == null) {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        } else {
                            String nowPlayingText = buildNowPlayingText(item);
                            if (nowPlayingText.length() == 0) {
                                nowPlayingText = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeId));
                            }
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", nowPlayingText);
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            // Remembers the item and opens the progress dialog; onPrepareDialog then starts the
            // fetch for trackInfoItem.
            case 6: // track info
                if (playlist != null) {
                    AudioItem item6 = playlist.getItem(itemId);
                    if (item6 != null) {
                        item6.getType().isLiveStream();
                        trackInfoItem = item6;
                        showDialog(PROGRESS_DIALOG);
                    }
                }
                break;
            // A cacheable, non-live item is downloaded directly when the cache service is bound,
            // and otherwise through a DOWNLOAD intent that starts the service. This group asks for
            // autoplay; the next one does the same without it.
            case 11: // download and play
                if (playlist != null) {
                    AudioItem item2 = playlist.getItem(itemId);
                    if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream()) {
                        if (cacheService != null) {
                            cacheService.downloadFile(item2.getUri(), false, true);
                            break;
                        }
                        Intent startIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                                getApplicationContext(), AudioCacheService.class);
                        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item2.getUri());
                        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
                        startService(startIntent);
                    }
                }
                break;
            case 12: // download only
                if (playlist != null) {
                    AudioItem item3 = playlist.getItem(itemId);
                    if (item3 != null && item3.isCacheable() && !item3.getType().isLiveStream()) {
                        if (cacheService != null) {
                            cacheService.downloadFile(item3.getUri(), false, false);
                            break;
                        }
                        Intent startIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                                getApplicationContext(), AudioCacheService.class);
                        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item3.getUri());
                        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
                        startService(startIntent);
                    }
                }
                break;
            // Cancelling needs the bound cache service; without it nothing happens.
            case 13: // cancel download
                if (!(playlist == null || cacheService == null)) {
                    AudioItem item4 = playlist.getItem(itemId);
                    if (item4 != null) {
                        cacheService.cancelDownload(item4.getUri());
                    }
                }
                break;
            case 14: // play
                playTrack(itemId);
                break;
            case 15: // download and play
                playTrack(itemId);
                break;
            // Pause and stop act only on the item the service is currently playing from this
            // playlist. Any other item is ignored.
            case 16: // pause
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist())
                        && playlist.isCurrentIndex(itemId)) {
                    audioService.refresh();
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            case 17: // stop
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist())
                        && playlist.isCurrentIndex(itemId)) {
                    audioService.refresh();
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            // Resets an item's position to 0. For the service's current track it also seeks the
            // player to 0; other items only reset the cache service's stored progress. The rows
            // are redrawn unless neither service could act, for example for another item with no
            // cache service bound.
            case 18: // reset position
                if (audioService != null && playlist != null) {
                    boolean changed = true;
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId)) {
                        audioService.refresh();
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getUri(itemId), 0);
                        }
                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getUri(itemId), 0);
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                        if (baseAdapter != null) {
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Deletes the cached file directly when the cache service is bound, and otherwise
            // through a DELETE intent.
            case 19: // delete download
                if (playlist != null) {
                    AudioItem item5 = playlist.getItem(itemId);
                    if (item5 != null) {
                        if (cacheService != null) {
                            cacheService.deleteCached(item5.getUri());
                            break;
                        }
                        Intent startIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null,
                                getApplicationContext(), AudioCacheService.class);
                        startIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item5.getUri());
                        startService(startIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Sets up the layout, controls and action bar, restores the saved state and then gets the
     * playlist. The playlist is either built at once from the resource arrays or, when expandable,
     * requested from the playlist manager. The services and receivers are set up later, in
     * onStart.
     */
    @Override
    public void onCreate(Bundle bundle) {
        TextView textView;
        View inflate;
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        // The controls layout is inflated into the stub. If inflating yields nothing, the stub is
        // hidden.
        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(View.NO_ID);
            inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                textView = (TextView) inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    // A color that can't be parsed leaves the title's default color.
                    try {
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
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
        ImageButton imageButton = (ImageButton) findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        imageButton = (ImageButton) findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        inflate = findViewById(R.id.indicator_shuffle_box);
        if (inflate != null) {
            inflate.setOnClickListener(this);
        }
        inflate = findViewById(R.id.indicator_repeat_box);
        if (inflate != null) {
            inflate.setOnClickListener(this);
        }
        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ActionBarHelper.setDisplayOptions(supportActionBar, false, themeProvider.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, supportActionBar, themeId);
        }
        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader2.loadImage(backgroundImage, getResources(), R.drawable.audio115621_background_image);
        }
        inflate = findViewById(R.id.background_frosting);
        if (inflate != null) {
            inflate.setBackgroundColor(0x7F333333);
        }
        boolean restoringTrackInfo;
        // restoringTrackInfo is true when a track info fetch or dialog was active before
        // recreation. It makes the load request below pass a max age of 0.
        if (bundle != null) {
            boolean wasShowingTrackInfo = showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            lastBad7Html = bundle.getString("LastBad7Html");
            String logText = "got mLastBad7Html: " + lastBad7Html;
            trackInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            restoringTrackInfo = trackInfoItem != null ? true : wasShowingTrackInfo;
            trackInfoTitle = bundle.getString("TrackInfoTitle");
            trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            trackInfoArtist = bundle.getString("TrackInfoArtist");
            trackInfoYear = bundle.getString("TrackInfoYear");
            trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString("TrackInfoDescription");
            trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            statusText = bundle.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = bundle.getBoolean("StartProgressWhenActionReady");
            refreshNeeded = bundle.getBoolean("NeedRefreshAction");
            playlistIsExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        pendingAutoplay = false;
        // While the manager is still loading or expanding, no new request is sent. A fresh start
        // only recomputes expandability and refreshNeeded, and an expansion in progress shows the
        // refresh progress.
        if (Audio115621_PlaylistManager.isLoadingOrExpanding(this)) {
            if (bundle == null) {
                playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio115621_track_types, R.array.Audio115621_track_files);
                refreshNeeded = playlistIsExpandable;
            }
            if (Audio115621_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio115621_track_types, R.array.Audio115621_track_files);
            if (playlistIsExpandable) {
                refreshNeeded = true;
                // Passes one day as the max age, or 0 while track info is shown or being restored.
                requestPlaylistLoad(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                // A non-expandable playlist is built straight from the four resource arrays with
                // the stored modes, and the list is filled at once.
                playlist = new PlaylistBuilder(this).setName("Audio115621/playlist_567785_499528_115621")
                        .setTracks(this, R.array.Audio115621_track_files, R.array.Audio115621_track_titles,
                                R.array.Audio115621_track_descriptions, R.array.Audio115621_track_types)
                        .setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                refreshListAdapter(listView);
            }
        }
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.setup(this);
        Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            lastRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Builds the menu for a long-pressed row. Item IDs are adapter positions, because
     * onContextItemSelected adds listOffset itself, and group IDs name the actions. Nothing is
     * added for an invalid index. The ringtone entry also requires a phone type other than none,
     * which matches setAsRingtone.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        int i = adapterContextMenuInfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(i)) {
            AudioItem item = playlist.getItem(i);
            if (item != null) {
                contextMenu.setHeaderTitle(item.getTitle());
                // Track info is offered only when the playlist returns an item; otherwise the
                // header falls back to the generic title.
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isNotGsmPhone()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareItemEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
            // The cache items follow the checks of their handlers in onContextItemSelected.
            if (item != null) {
                boolean cached = isCached(this, item.getUri());
                boolean current = isPlayingPlaylist() && playlist.isCurrentIndex(i);
                CacheMenuItems.add(contextMenu, adapterContextMenuInfo.position, item, cached, current, audioService, cacheService);
            }
        }
    }

    /**
     * Creates the managed dialogs. The activity creates each one once and calls onPrepareDialog
     * before every show. The track info view is kept in a field so that onPrepareDialog can fill
     * it and onSaveInstanceState can read its scroll offset. Cancelling the progress dialog goes
     * to a listener that is given this activity.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        switch (i) {
            case 0:
                return AboutDialogFactory.createDialog(this);
            case TRACK_INFO_DIALOG:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Audio115621ClickListener(this))
                        .setOnCancelListener(new Audio115621CancelListener(this)).create();
            case PROGRESS_DIALOG:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Audio115621TaskCancelListener(this));
                return progressDialog;
            default:
                return super.onCreateDialog(i);
        }
    }

    /**
     * The share provider gets an intent built now, so it describes the track at menu creation. The
     * refresh item stays only when refreshNeeded is set, and a progress request made before the
     * menu existed is shown now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            ShareActionProvider shareActionProvider;
            MenuItem findItem = menu.findItem(R.id.share);
            if (findItem != null) {
                shareActionProvider = (ShareActionProvider) findItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // Removing the refresh item leaves refreshItem null, so later progress requests are only
        // recorded.
        if (refreshNeeded) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track info fetch, drops the item and the service reference, and releases
     * the background image's drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService audioService = this.audioService;
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        this.audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * A tap plays the tapped row's playlist index; negative indices are skipped.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int i, long j) {
        int index = listOffset + i;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(listView, view, i, j);
    }

    /**
     * z marks items fully handled here. Shuffle items, and repeat items without a playlist, leave
     * it false, so ActionBarHelper and the default handling still see them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = false;
        switch (menuItem.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                z = true;
                break;
            case R.id.refresh:
                // The list position is saved before the expansion rebuilds the list, so
                // refreshListAdapter can restore it afterwards.
                savePlaylistState();
                expandPlaylist();
                z = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                z = true;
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
                    z = true;
                    break;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    z = true;
                    break;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    z = true;
                    break;
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService audioService = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                z = true;
                break;
        }
        if (z) {
            return true;
        }
        if (ActionBarHelper.handleOptionsItem(this, menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // The list position is saved on every pause, so refreshListAdapter can restore it later.
        savePlaylistState();
        retainingInstance = false;
    }

    /**
     * Prepares a managed dialog just before it shows. For track info, each of the artist, album,
     * year, server and description sections shows only with a non-empty text, and an empty title
     * shows the no-title text. For the progress dialog, it starts the fetch for trackInfoItem.
     */
    @Override
    protected void onPrepareDialog(int i, Dialog dialog) {
        super.onPrepareDialog(i, dialog);
        TextView textView;
        if (i == TRACK_INFO_DIALOG) {
            // Nothing is filled unless the dialog is marked as showing and its view exists.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView2 = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView2 != null) {
                    if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                        textView2.setText(getString(R.string.track_has_no_title));
                    } else {
                        textView2.setText(trackInfoTitle);
                    }
                }
                View findViewById = trackInfoView.findViewById(R.id.artist_heading);
                View findViewById2 = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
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
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = trackInfoView.findViewById(R.id.album_heading);
                findViewById2 = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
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
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = trackInfoView.findViewById(R.id.year_heading);
                findViewById2 = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear == null || trackInfoYear.length() <= 0) {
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
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = trackInfoView.findViewById(R.id.shoutcast_heading);
                findViewById2 = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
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
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                findViewById = trackInfoView.findViewById(R.id.description_heading);
                findViewById2 = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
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
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Audio115621ScrollRunnable(this, scrollView));
                        }
                    }
                }
            }
        } else if (i == PROGRESS_DIALOG) {
            AudioItem audioItem = trackInfoItem;
            if (audioItem != null) {
                // A live stream fetches stream metadata only for a URI that isNewHtml accepts; the
                // URI in lastBad7Html gets empty metadata at once.
                if (audioItem.getType().isLiveStream()) {
                    if (isNewHtml(audioItem.getUri())) {
                        trackInfoItem = audioItem;
                        MetadataTask2 metadataTask2 = new MetadataTask2(new Audio115621TrackCallback(this, audioItem));
                        trackInfoTask = metadataTask2;
                        metadataTask2.execute(new String[]{audioItem.getUri()});
                    } else {
                        showTrackMetadata(audioItem, TrackMetadata2.empty());
                    }
                } else {
                    trackInfoItem = audioItem;
                    Audio115621InfoCallback audio115621InfoCallback = new Audio115621InfoCallback(this, audioItem);
                    // An asset item opens a file descriptor at the playlist folder plus the URI.
                    // Folder songs with URI a.mp3 give songs/a.mp3, and a null or empty folder
                    // uses the URI alone.
                    if (audioItem.isAsset()) {
                        MetadataTask metadataTask = new MetadataTask(audio115621InfoCallback);
                        trackInfoTask = metadataTask;
                        try {
                            String f = audioItem.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            String path = folder != null && !"".equals(folder) ? folder + "/" + f : f;
                            metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new Audio115621TrackInfoRunnable(this, audioItem));
                            }
                        }
                    } else {
                        // Any other non-live item is loaded from its URI.
                        StreamLoadTask streamLoadTask = new StreamLoadTask(audio115621InfoCallback);
                        trackInfoTask = streamLoadTask;
                        streamLoadTask.execute(new String[]{audioItem.getUri()});
                    }
                }
            } else if (handler != null) {
                // With no item to fetch, an error toast runnable is posted.
                handler.post(new Audio115621ErrorToastRunnable(this));
            }
        }
    }

    /**
     * Each time the menu is about to show, checks the shuffle and repeat submenu items that match
     * the stored modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem findItem = menu.findItem(R.id.shuffle_mode);
        if (findItem != null) {
            SubMenu subMenu = findItem.getSubMenu();
            if (subMenu != null) {
                findItem = subMenu.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (findItem != null) {
                    findItem.setChecked(true);
                }
            }
        }
        findItem = menu.findItem(R.id.repeat_mode);
        if (findItem != null) {
            SubMenu subMenu = findItem.getSubMenu();
            if (subMenu != null) {
                int i;
                switch (getRepeatMode()) {
                    case OFF:
                        i = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        i = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        i = R.id.repeat_mode_all;
                        break;
                    default:
                        i = R.id.repeat_mode_off;
                        break;
                }
                findItem = subMenu.findItem(i);
                if (findItem != null) {
                    findItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only an expandable playlist reacts. The manager's status picks the follow-up: EXPANDED
        // expands again, SAVED reloads with one day as max age, and any other status does nothing.
        if (playlistIsExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio115621_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable("listState");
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
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll state, the track info item and texts, the refresh flags and the title
     * text. The track info scroll offset is written only while the dialog shows; otherwise none is
     * saved and onCreate reads 0.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Parcelable onSaveInstanceState = getListView().onSaveInstanceState();
        listState = onSaveInstanceState;
        bundle.putParcelable("listState", onSaveInstanceState);
        if (trackInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        bundle.putString("LastBad7Html", lastBad7Html);
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (!(!showingTrackInfo || trackInfoView == null)) {
            View findViewById = trackInfoView.findViewById(R.id.scrollview);
            if (findViewById != null) {
                trackInfoScrollY = findViewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", progressPending);
        bundle.putBoolean("NeedRefreshAction", refreshNeeded);
        bundle.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        bundle.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service unless it is connected or a bind is pending, registers each receiver
     * only while its field is null, binds the cache service unless it is bound, and refreshes the
     * seek bar. onStop nulls each receiver after unregistering it, so each start registers it
     * once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        if (!(serviceConnected || bindRequested)) {
            bindRequested = true;
            // The bind intent carries the START action and player type 0.
            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Audio115621$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Audio115621$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            playlistManagerReceiver = new Audio115621$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }
        if (cacheServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            cacheServiceReceiver = new Audio115621$AudioCacheServiceReceiver();
            cacheServiceReceiver.activity = this;
            registerReceiver(cacheServiceReceiver, intentFilter);
        }
        if (!cacheServiceBound) {
            cacheServiceBound = bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
        // Runs last so that a service already connected shows its state at once.
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding it. It then
     * cancels the cache pass, unbinds and unregisters everything onStart set up, forgets the
     * cached views and clears the refresh progress.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistIsExpandable && !Audio115621_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
            cacheStateTask = null;
        }
        // Unbinding happens when a connection was made or a bind is pending. Afterwards the next
        // onStart binds again.
        if (serviceConnected || bindRequested) {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            bindRequested = false;
        }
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
        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
        }
        // The cleared views are looked up again after the next start.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audioService = this.audioService;
    }

    static {
        themeProvider = new HomeUpChecker();
    }
}
