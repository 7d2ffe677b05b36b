/*
 * Runs the list screen for a single named playlist of audio tracks, with play controls, a seek
 * bar, shuffle and repeat toggles and per-track context actions. Playback happens in AudioService,
 * which onStart binds and the activity drives with start-service intents; its broadcasts, and
 * those of the playlist manager, the cache service and the ringtone service, arrive through
 * receivers registered in onStart and removed in onStop. The playlist is either built from
 * resource arrays in onCreate or, when expandable, loaded or expanded by
 * Audio115875_PlaylistManager and handed back through that class's static current-playlist slot.
 * Shuffle and repeat modes live in shared preferences and are copied into both the activity's
 * playlist and the service.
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

public class Audio115875 extends SherlockListActivity implements View.OnClickListener {
    private static boolean firstRun = true;
    /**
     * Shared by every instance; supplies the home-as-up flag passed to setDisplayOptions in
     * onCreate.
     */
    private static HomeUpChecker actionBarHelper = new HomeUpChecker();
    private Audio115875$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * At most one cache-state pass is kept here; updateCacheState cancels it before starting
     * another, and onStop cancels it.
     */
    private CacheSyncTaskB cacheSyncTask;
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, written by onSaveInstanceState while the dialog
     * shows and read back in onCreate.
     */
    int trackInfoScrollY;
    /**
     * Texts for the track info dialog; onPrepareDialog hides each section whose text is null or
     * empty. fillTrackInfo sets artist, album and year to empty on every call.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being looked up for dialog 3; saved in the bundle so onCreate can tell a
     * lookup was running, and cleared once the result is applied.
     */
    AudioItem pendingInfoItem;
    /**
     * The running info lookup, if any; applyMetadata clears it and onDestroy cancels it.
     */
    LoadTask2 trackLoadTask;
    /**
     * isNewTrack treats a URI equal to this value as already known, so the info dialog skips the
     * stream fetch. volatile makes a write from any thread visible to the next read.
     */
    volatile String lastHtml;
    /**
     * True when the track resources allow expansion; it enables the save in onStop and the reload
     * in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * When set, bindPlaylistToList plays track 0 once the playlist and service are both ready and
     * then clears it.
     */
    boolean pendingAutoplay;
    private boolean retainingConfig;
    /**
     * List scroll state held between onRestoreInstanceState and onResume, which applies it once
     * and drops it.
     */
    private Parcelable listState;
    /**
     * The refresh item exists only while needRefreshAction is set; a spinner requested before the
     * menu exists waits in refreshPending until onCreateOptionsMenu.
     */
    private MenuItem refreshMenuItem;
    private boolean refreshPending;
    private boolean needRefreshAction;
    /**
     * Whether the track info dialog is up; saved across restarts, and when set onCreate loads the
     * saved playlist with an age limit of 0.
     */
    boolean showingTrackInfo;
    /**
     * Private and never assigned, so it stays 0 and list positions map straight to playlist
     * indexes.
     */
    private int playlistOffset;
    /**
     * The activity's own playlist. The service may hold a separate object that isSamePlaylist
     * still matches, which is why the mode setters write to both.
     */
    Playlist playlist;
    PlaylistExpandTask expandTask;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    String statusText;
    AudioService audioService;
    private Audio115875$AudioServiceReceiver audioServiceReceiver;
    boolean serviceBound;
    AudioCacheService cacheService;
    private Audio115875$SetRingtoneReceiver ringtoneReceiver;
    private Audio115875$AudioCacheServiceReceiver cacheReceiver;
    /**
     * -1 until onCreate looks up the theme, which happens once per instance.
     */
    int themeId = -1;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * One reused toast, so quick mode changes replace its text rather than queueing a new toast
     * each time.
     */
    private Toast toast = null;
    /**
     * bindRequested marks a bindService call made by this class; with serviceConnected it keeps
     * onStart and playTrackAt from binding twice and tells onStop to unbind.
     */
    boolean serviceConnected = false;
    private boolean bindRequested = false;
    /**
     * Feature switches for the context and share menus; they are private, start true and are never
     * changed here.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    boolean updatesPaused = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted through it
     * run there; applyMetadata and the info-dialog error paths post through it.
     */
    private final Handler handler = new Handler();
    private int lastRotation = -1;
    /**
     * Created once per activity, so onStop unbinds the same connection objects that onStart and
     * playTrackAt bound with, which unbindService requires.
     */
    private ServiceConnection audioConnection = new PlaybackConnection2(this);
    private ServiceConnection cacheConnection = new CacheConnection3(this);
    /**
     * Drives the blinking current-time label while playback is paused.
     */
    ProgressAnimator autoHideHelper = new ProgressAnimator(new BlinkRunnable11(this));
    /**
     * Posted by updateSeekBar one second ahead while the service is playing.
     */
    Runnable progressUpdater = new ProgressRunnable(this);

    /**
     * Builds the "listening to" text for an item: the title, then any of artist, album and year in
     * parentheses, then the URI for link items. With no title the URI alone is used, and with no
     * item an empty argument. Example: title T, no artist, album B and year Y gives "T (B, Y)".
     */
    private String formatNowPlaying(AudioItem item) {
        String text;
        if(item != null) {
            text = item.getTitle();
            if(text != null && text.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // The details are joined with ", " and only the present ones appear, so a lone
                // year gives "T (Y)".
                if(hasArtist || hasAlbum || hasYear) {
                    String details = text + " (";
                    if(hasArtist) {
                        details = details + artist;
                        if(hasAlbum) {
                            details = details + ", " + album;
                        }

                        if(hasYear) {
                            details = details + ", " + year;
                        }
                    } else if(hasAlbum) {
                        details = details + album;
                        if(hasYear) {
                            details = details + ", " + year;
                        }
                    } else if(hasYear) {
                        details = details + year;
                    }

                    text = details + ")";
                }

                // For link items the URI follows the details after one space.
                if(item.isLink()) {
                    if(text.length() > 0) {
                        text = text + " ";
                    }

                    text = text + item.getUri();
                }
            } else {
                // With no title, the URI alone is used even for link items, so it isn't added
                // twice.
                String uri = item.getUri();
                if(uri != null && uri.length() > 0) {
                    text = item.getUri();
                } else {
                    text = "";
                }
            }
        } else {
            text = "";
        }

        return this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.listening_to, new Object[]{text});
    }

    /**
     * Hands the item at index to SetRingtoneService after these checks in order: external storage
     * mounted, playlist present, item found, not a live stream, and for ringtones isTelephonyIdle
     * true. Each failed check shows its own toast. soundType is 1, 2 or 4; getSoundTypeName throws
     * for any other value, but it is only called on the two error paths that name the type.
     */
    private void setSoundFromItem(int index, int soundType) {
        if("mounted".equals(Environment.getExternalStorageState())) {
            if(this.playlist != null) {
                AudioItem item = null;
                if(this.playlist.isValidIndex(index)) {
                    item = this.playlist.getItem(index);
                }

                if(item != null) {
                    if(item.getType().isLiveStream()) {
                        Toast.makeText(this, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.unable_to_set_live_stream, new Object[]{this.getSoundTypeName(soundType)}), Toast.LENGTH_LONG).show();
                    } else if(!this.isTelephonyIdle() && soundType == 1) {
                        Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item);
                        // The service gets the playlist folder as well as the item, since item
                        // URIs can be relative to that folder, as onPrepareDialog shows for
                        // assets.
                        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", soundType);
                        this.startService(intent);
                    }
                } else {
                    Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.unable_to_set_no_external_storage, new Object[]{this.getSoundTypeName(soundType)}), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing maxAgeMillis as the age
     * limit; the manager's PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast goes to the receiver
     * registered in onStart.
     */
    private void loadPlaylistFromManager(long maxAgeMillis) {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.LOAD", null, this, Audio115875_PlaylistManager.class);
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115875_playlist.json");
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Shows the current playlist in the list: creates the adapter on the first call and swaps its
     * playlist on later calls, restores the saved scroll position, then runs a pending autoplay.
     */
    private void bindPlaylistToList(ListView listView) {
        if(listView != null) {
            if(this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, com.CYNEREN.ABDLHALIMHAFID.R.layout.audio_list_row_audio115875));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
                if(adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            // Reads the position that savePreferences wrote; getPreferences is scoped to this
            // activity, unlike the shared file that holds the modes.
            SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
            if(preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(listIndex, listTop);
            }

            if(this.pendingAutoplay && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // Autoplay starts track 0 if the service is prepared, or if it is active with
                // another playlist; either way pendingAutoplay is cleared, so it fires at most
                // once.
                if(this.audioService.isPrepared() || this.audioService.isActive() && !samePlaylist) {
                    this.playTrackAt(0);
                }

                this.pendingAutoplay = false;
            }
        }

    }

    /**
     * Static forwarders like this one let the receivers and callback classes reach private members
     * of the activity.
     */
    static void bindPlaylist(Audio115875 audio, ListView listView) {
        audio.bindPlaylistToList(listView);
    }

    /**
     * Fills the track info texts. With metadata, the title gains the song title after a blank line
     * and the shoutcast text lists status, current and unique listeners, peak, maximum and bitrate
     * on separate lines. Without metadata only the item title is used and the shoutcast section is
     * emptied.
     */
    static void fillTrackInfo(Audio115875 audio, AudioItem item, TrackMetadata2 metadata) {
        // Compared by reference with the object empty() returns.
        if(metadata != null && metadata != TrackMetadata2.empty()) {
            String separator = System.getProperty("line.separator");
            // Example: item title T and song title S give T, two line separators, then S.
            if(metadata.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }

            audio.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0 ? audio.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.metadata_status_online)
                    : audio.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.metadata_status_offline)).append(separator)
                    .append(audio.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.metadata_current_listeners,
                    new Object[]{Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())})).append(separator)
                    .append(audio.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.metadata_peak_listeners,
                    new Object[]{Integer.valueOf(metadata.getPeakListeners())})).append(separator)
                    .append(audio.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.metadata_max_listeners,
                    new Object[]{Integer.valueOf(metadata.getMaxListeners())})).append(separator)
                    .append(audio.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.metadata_bitrate, new Object[]{Integer.valueOf(metadata.getBitrate())}))
                    .toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }

        // These three are blanked on every call, so their dialog sections stay hidden after a
        // lookup.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
    }

    /**
     * The lookup markers are cleared at once and the dialog update is posted, so it runs on the
     * main thread after the current call returns.
     */
    private void applyMetadata(AudioItem item, TrackMetadata2 metadata) {
        this.trackLoadTask = null;
        this.pendingInfoItem = null;
        if(this.handler != null) {
            this.handler.post(new PrepareTrackRunnable3(this, item, metadata));
        }

    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIcon(PlaylistMode mode) {
        ImageView indicator = (ImageView)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.indicator_shuffle);
        if(indicator != null) {
            switch(mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }

    }

    /**
     * Applies a playlist mode to the activity's playlist and to the service's playlist, updates
     * the icon, stores the mode name under PLAYLIST_MODE and toasts a non-empty message.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if(this.playlist != null) {
            this.playlist.setPlaylistMode(mode);
            if(mode == PlaylistMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }

        Playlist servicePlaylist;
        if(this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        } else {
            servicePlaylist = null;
        }

        if(servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
            // The service playlist is reshuffled only when there is no activity playlist or
            // hasSameOrder reports a different order, so a playlist already shuffled above isn't
            // shuffled twice.
            if(mode == PlaylistMode.SHUFFLE && (this.playlist != null ? !servicePlaylist.hasSameOrder(this.playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }

        this.updateShuffleIcon(mode);
        SharedPreferences preferences = this.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so the getters read the new value right away.
                editor.commit();
            }
        }

        if(message != null && message.length() > 0) {
            this.showToast(message);
        }

    }

    private void updateRepeatIcon(RepeatMode mode) {
        ImageView indicator = (ImageView)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.indicator_repeat);
        if(indicator != null) {
            switch(mode) {
                case OFF:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(com.CYNEREN.ABDLHALIMHAFID.R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }

    }

    /**
     * Unlike setPlaylistMode, the repeat mode goes to the service itself as well as to the
     * activity's playlist.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if(this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }

        if(this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }

        this.updateRepeatIcon(mode);
        SharedPreferences preferences = this.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if(message != null && message.length() > 0) {
            this.showToast(message);
        }

    }

    /**
     * When both buttons exist exactly one is visible: pause only while this activity's playlist is
     * playing, play otherwise. Each button is looked up on first use and kept.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean showPause;
        if(playing && this.isPlayingPlaylist()) {
            showPause = true;
        } else {
            showPause = false;
        }

        if(this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.play);
        }

        if(this.playButton != null) {
            if(showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if(this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.pause);
        }

        if(this.pauseButton != null) {
            if(showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * True only when the cache service is bound and a file exists at the path it gives for the
     * URI; an unbound service or an empty URI counts as not cached.
     */
    static boolean isCached(Audio115875 audio, String uri) {
        return audio.cacheService != null && uri != null && uri.length() > 0 && new File(audio.cacheService.getItemPath(uri)).exists();
    }

    /**
     * Null never counts as new; any other URI is new unless it equals lastHtml.
     */
    private boolean isNewTrack(String uri) {
        return uri != null && !uri.equals(this.lastHtml);
    }

    /**
     * Selects index in the activity playlist, gives the playlist to the service and sends a play
     * intent carrying the index; then binds if not yet connected, or refreshes the seek bar.
     */
    private void playTrackAt(int index) {
        if(this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }

        // Requires the list adapter, which bindPlaylistToList sets; nothing happens without a
        // bound service.
        if((AudioItem)this.getListAdapter().getItem(index) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoResume(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", index);
            this.startService(intent);
            // With the cached title view cleared, the next updateSeekBar sets the title from the
            // service again.
            this.trackTitleView = null;
            if(!this.serviceConnected) {
                this.bindRequested = true;
                // Binds with the play intent and the same connection; bindRequested keeps onStart
                // from binding a second time.
                this.bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            } else {
                this.updateSeekBar();
            }
        }

    }

    static void postTrackInfo(Audio115875 audio, AudioItem item, TrackMetadata2 metadata) {
        audio.applyMetadata(item, metadata);
    }

    /**
     * Adopts the service's play position into a replacement playlist and gives it to the service.
     * If the service's playlist matches neither the activity's playlist nor the new one, nothing
     * changes. If it matches only the new one, the index carries over when its item is still the
     * service's current item; otherwise the current item is looked up in the new playlist by item,
     * then by URI. Example: service index 3 no longer pointing at the current item, which sits at
     * 5 in the new playlist, gives index 5. Both receivers assign the new playlist to
     * audio.playlist first, so for them the first check already matches.
     */
    static void syncServicePlaylist(Audio115875 audio, Playlist playlist) {
        if(audio.audioService != null && playlist != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if(servicePlaylist != null) {
                Playlist.prepare();
                if(!servicePlaylist.isSamePlaylist(audio.playlist)) {
                    if(!servicePlaylist.isSamePlaylist(playlist)) {
                        return;
                    }

                    int index = servicePlaylist.getCurrentIndex();
                    if(index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audio.audioService.getCurrentItem())) {
                        AudioItem current = audio.audioService.getCurrentItem();
                        if(current != null) {
                            index = playlist.indexOf(current);
                            if(index == -1) {
                                index = playlist.indexOfUri(current.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }

                    if(playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }

                // Copies the service's player state into the playlist that passed the checks
                // above.
                playlist.setPlayerState(audio.audioService.getState());
            }

            // Also reached when the service has no playlist at all, which hands it this one.
            audio.audioService.setPlaylist(playlist);
            audio.audioService.refresh();
        }
    }

    static void updatePlayPause(Audio115875 audio, boolean playing) {
        audio.updatePlayPauseButtons(playing);
    }

    private void showToast(String message) {
        if(message != null && message.length() > 0) {
            if(this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if(this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }

    }

    static boolean checkNewTrack(Audio115875 audio, String uri) {
        return audio.isNewTrack(uri);
    }

    /**
     * Maps the sound types used by setSoundFromItem to display names: 1 ringtone, 2 notification,
     * 4 alarm; any other value throws.
     */
    private String getSoundTypeName(int soundType) {
        String name;
        switch(soundType) {
            case 1:
                name = this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.ringtone);
                break;
            case 2:
                name = this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.notification_sound);
                break;
            case 4:
                name = this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }

        return name;
    }

    private void setTotalTime(String time) {
        if(this.totalTimeView == null) {
            this.totalTimeView = (TextView)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.time_total);
        }

        if(this.totalTimeView != null) {
            this.totalTimeView.setText(time);
        }

    }

    /**
     * Static setters like this one return the value they store, so callers can use them as
     * expressions.
     */
    static int resetTrackInfoScroll(Audio115875 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Package-visible so the service receiver can set the label; the view is looked up on first
     * use.
     */
    final void setCurrentTime(String time) {
        if(this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.time_current);
        }

        if(this.currentTimeView != null) {
            this.currentTimeView.setText(time);
        }

    }

    static AudioItem clearPendingInfoItem(Audio115875 audio) {
        audio.pendingInfoItem = null;
        return null;
    }

    /**
     * Builds a named playlist with the stored modes and no setTracks call, parks it in the
     * manager's static slot, then asks the manager to fill it from the four resource arrays and
     * save it. The spinner runs until PLAYLIST_EXPANDED arrives or an ERROR_EXPANDING status hides
     * it.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio115875_PlaylistManager.class);
        Playlist expanded = (new PlaylistBuilder(this)).setName("Audio115875/playlist_567785_499528_115875").setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if(expanded != null) {
            // The receiver later reads the expanded result back from this same static slot.
            Audio115875_PlaylistManager.setCurrentPlaylist(expanded);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_files);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_titles);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_descriptions);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_types);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115875_playlist.json");
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        } else {
            // If the builder returns null, the list is bound to whatever playlist the activity
            // already has, which may be null.
            Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.bindPlaylistToList(this.getListView());
        }

    }

    /**
     * statusText mirrors the title so it survives restarts through the bundle and can be compared
     * with the no-track string.
     */
    final void setTrackTitle(String text) {
        this.statusText = text;
        if(this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.track_title);
        }

        if(this.trackTitleView != null) {
            this.trackTitleView.setText(text);
        }

    }

    static LoadTask2 clearTrackLoadTask(Audio115875 audio) {
        audio.trackLoadTask = null;
        return null;
    }

    /**
     * The stored preference wins; the fallbacks to the playlist, the service and OFF apply only
     * when preferences are unavailable, since getString supplies OFF's name as its default.
     * valueOf throws if the stored name matches no RepeatMode constant.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences preferences = this.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if(preferences != null) {
            mode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        if(mode == null) {
            if(this.playlist != null) {
                mode = this.playlist.getRepeatMode();
            } else if(this.audioService != null) {
                mode = this.audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }

        return mode;
    }

    /**
     * Same order of sources as getRepeatMode, with SEQUENTIAL as the default.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        SharedPreferences preferences = this.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.AudioActivity", MODE_PRIVATE);
        if(preferences != null) {
            mode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }

        if(mode == null) {
            if(this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            } else if(this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }

        return mode;
    }

    /**
     * Stores the first visible row and its pixel offset for bindPlaylistToList, plus the
     * playlist's state and current index. Example: row 7 scrolled 12 px up gives listIndex 7 and
     * listTop -12.
     */
    private void savePreferences() {
        int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        View firstChild = this.getListView().getChildAt(0);
        // With no rows laid out, the offset is 0.
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        if(preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null) {
                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);
                if(this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }

    }

    /**
     * False whenever the service is unbound or no playlist is set; the receivers and most control
     * updates depend on it.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Makes the time label visible again in case blinking hid it; does nothing before the label
     * has been looked up.
     */
    static void stopTimeBlinking(Audio115875 audio) {
        if(audio.autoHideHelper != null && audio.currentTimeView != null) {
            audio.autoHideHelper.stop();
            audio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when there is no telephony manager or the phone type isn't 0; ringtone entries
     * and ringtone setting depend on it.
     */
    private boolean isTelephonyIdle() {
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Share text in order of preference: the service's now-playing text while prepared, skipping
     * the no-track placeholder, plus the URI for link items; otherwise the activity playlist's
     * current item; otherwise "listening to" with the app name.
     */
    private Intent buildShareIntent() {
        String text = "";
        if(this.audioService != null && this.audioService.isPrepared()) {
            String trackName = this.audioService.getNowPlayingText();
            if(trackName != null && trackName.length() > 0 && !trackName.equals(this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.no_track))) {
                text = this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.listening_to, new Object[]{trackName});
            }

            AudioItem item = this.audioService.getCurrentItem();
            if(item != null && item.isLink()) {
                if(text.length() > 0) {
                    text = text + " ";
                }

                text = text + item.getUri();
            }
        } else if(this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = this.formatNowPlaying(this.playlist.getCurrentItem());
        }

        String shareText = text.length() == 0 ? this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.listening_to, new Object[]{ActionBarHelper.getAppName(this, this.themeId)}) : text;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    /**
     * Swaps the refresh item for a spinner if the menu exists; otherwise records the request so
     * onCreateOptionsMenu can show it.
     */
    private void showRefreshProgress() {
        if(this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(com.CYNEREN.ABDLHALIMHAFID.R.layout.actionbar_indeterminate_progress);
            this.refreshPending = false;
        } else {
            this.refreshPending = true;
        }

    }

    /**
     * Looks the seek bar up again if needed, since onStop clears it.
     */
    static void resetSeekBar(Audio115875 audio) {
        if(audio.seekBar == null) {
            audio.seekBar = (SeekBar)audio.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.seekbar);
        }

        if(audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }

        audio.setCurrentTime("0:00");
    }

    /**
     * Also drops a request not yet shown, so a later menu build starts without a spinner.
     */
    final void hideRefreshProgress() {
        if(this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }

        this.refreshPending = false;
    }

    /**
     * Finds the seek bar again on each call, then either fills it from the service or disables it
     * when no service is bound or another playlist plays. A position or duration of -1 shows 0:00.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.seekbar);
        if(this.seekBar != null) {
            if(this.audioService != null && this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                // Before the service is prepared the bar stays enabled at 0, with no max or times
                // set.
                if(this.audioService.isPrepared()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    if(this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }

                    int position = this.audioService.getPosition();
                    if(position != -1) {
                        this.seekBar.setProgress(position);
                        this.setCurrentTime(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }

                    int duration = this.audioService.getDuration();
                    if(duration != -1) {
                        this.setTotalTime(TimeFormatter.format(duration));
                    } else {
                        this.setTotalTime("0:00");
                    }

                    if(this.audioService.isPlaying()) {
                        // While playing, progressUpdater is posted after 1000 ms to refresh the
                        // bar again.
                        this.seekBar.postDelayed(this.progressUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }

                // The listener is reset on each call, so it always points at this activity.
                this.seekBar.setOnSeekBarChangeListener(new SeekListener(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }

    }

    /**
     * Puts the activity's playlist in the manager's static slot before starting the save, since
     * the intent carries only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.action.SAVE", null, this, Audio115875_PlaylistManager.class);
        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115875_playlist.json");
        Audio115875_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    static void startTimeBlinking(Audio115875 audio) {
        if(audio.autoHideHelper != null) {
            audio.autoHideHelper.start();
        }
    }

    /**
     * The icons follow the stored preferences rather than the playlist's own modes.
     */
    static void updateModeIcons(Audio115875 audio) {
        audio.updateShuffleIcon(audio.getPlaylistMode());
        audio.updateRepeatIcon(audio.getRepeatMode());
    }

    static void playFirstTrack(Audio115875 audio) {
        audio.playTrackAt(0);
    }

    static boolean clearPendingAutoplay(Audio115875 audio) {
        audio.pendingAutoplay = false;
        return false;
    }

    static PlaylistExpandTask clearCacheHandle(Audio115875 audio) {
        audio.expandTask = null;
        return null;
    }

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    /**
     * Auto-resume setting the connections hand to the audio service; always false.
     */
    static boolean isAutoResumeEnabled() {
        return false;
    }

    /**
     * Called when the service connects and when no seek bar is found; nothing to do.
     */
    static void refreshPlaybackUi() {
    }

    /**
     * Starts a pass that brings the cache states of the playlist items in line with the audio
     * service, replacing a pass still running.
     */
    final void updateCacheState() {
        if(this.cacheSyncTask != null) {
            // A running pass is cancelled first, so no more than one pass is kept.
            this.cacheSyncTask.cancel(true);
        }

        this.cacheSyncTask = new CacheSyncTaskB();
        // The task is created without arguments, so the activity has to be set before execute.
        this.cacheSyncTask.activity = this;
        this.cacheSyncTask.execute();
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
     * Routes the control buttons. Play, pause and stop go to the service as intents. Prev and next
     * go to the service when it plays this playlist; otherwise they only move the activity
     * playlist's cursor and redraw. The shuffle box toggles the mode, and the repeat box cycles
     * OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View view) {
        if(view != null) {
            int id = view.getId();
            if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.play) {
                if(this.audioService != null) {
                    // The service takes this activity's playlist first, so play always switches it
                    // to this screen's list.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    // Starts at the activity playlist's current index, or 0 when there is no
                    // playlist.
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.pause) {
                if(this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.stop) {
                if(this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.prev) {
                if(this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if(this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.next) {
                if(this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if(this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.indicator_shuffle_box) {
                if(this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.audio_shuffle_is_on));
                } else {
                    this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.audio_shuffle_is_off));
                }
            } else if(id == com.CYNEREN.ABDLHALIMHAFID.R.id.indicator_repeat_box) {
                RepeatMode mode = this.getRepeatMode();
                switch(mode) {
                    case OFF:
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        this.setRepeatMode(RepeatMode.OFF, this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Item ids are list positions set by onCreateContextMenu and group ids choose the action: 1 to
     * 3 set sounds, 4 shares, 6 opens track info, 11 to 13 download or cancel, 14 and 15 play, 16
     * pauses, 17 stops, 18 rewinds and 19 deletes the cached file. Unknown groups and id -1 go to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if(itemId != -1) {
            int index = this.playlistOffset + itemId;
            switch(item.getGroupId()) {
                case 1:
                    if(this.ringtoneEnabled) {
                        this.setSoundFromItem(index, 1);
                    }
                    break;
                case 2:
                    if(this.notificationEnabled) {
                        this.setSoundFromItem(index, 2);
                    }
                    break;
                case 3:
                    if(this.alarmEnabled) {
                        // The alarm entry is group 3 but passes sound type 4.
                        this.setSoundFromItem(index, 4);
                    }
                    break;
                case 4:
                    if(this.shareEnabled) {
                        Intent intent;
                        if(this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(index);
                            if(audioItem != null) {
                                String text = this.formatNowPlaying(audioItem);
                                // Same text rules as buildShareIntent's fallback, but for the
                                // pressed item rather than the current one.
                                String shareText = text.length() == 0
                                        ? this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.listening_to, new Object[]{ActionBarHelper.getAppName(this, this.themeId)}) : text;
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", shareText);
                            } else {
                                Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }

                        if(intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if(audioItem != null) {
                            audioItem.getType().isLiveStream();
                            // Remembered so onPrepareDialog for dialog 3 knows which item to look
                            // up.
                            this.pendingInfoItem = audioItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if(audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if(this.cacheService != null) {
                                // Groups 11 and 12 differ only in the last flag to downloadFile
                                // and the AUTOPLAY extra, true for 11 and false for 12; without a
                                // bound cache service the same request goes out as an intent.
                                this.cacheService.downloadFile(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if(audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if(this.cacheService != null) {
                                this.cacheService.downloadFile(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    if(this.playlist != null && this.cacheService != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if(audioItem != null) {
                            this.cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14:
                    this.playTrackAt(index);
                    break;
                case 15:
                    this.playTrackAt(index);
                    break;
                case 16:
                    // Pause, stop and rewind act only on the item the service is currently playing
                    // from this playlist.
                    if(this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if(this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 18:
                    if(this.audioService != null && this.playlist != null) {
                        boolean changed;
                        if(this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.refresh();
                            this.audioService.setAutoResume(false);
                            // For the playing item, playback seeks to 0 and the cached progress
                            // resets; for any other item only the cached progress resets, and only
                            // if the cache service is bound.
                            this.audioService.seekTo(0);
                            if(this.cacheService != null) {
                                this.cacheService.setProgress(this.playlist.getUri(index), 0);
                            }
                            changed = true;
                        } else if(this.cacheService != null) {
                            this.cacheService.setProgress(this.playlist.getUri(index), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }

                        if(changed) {
                            BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if(this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if(audioItem != null) {
                            if(this.cacheService != null) {
                                this.cacheService.deleteCached(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            // Every recognised group reports handled, even when its checks skipped the action.
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Builds the screen in this order: inflates the controls, wires the buttons to onClick,
     * applies the theme, restores saved state, then gets the playlist either from the manager or
     * from resources.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(com.CYNEREN.ABDLHALIMHAFID.R.layout.audio_list);
        ViewStub stub = (ViewStub)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.music_controls);
        if(stub != null) {
            stub.setLayoutResource(com.CYNEREN.ABDLHALIMHAFID.R.layout.music_controls);
            stub.setInflatedId(-1);
            View controls = stub.inflate();
            if(controls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView)controls.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.track_title);
                if(titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // keep the default text color
                    }
                }
            }
        }

        // Buttons found here are kept for updatePlayPauseButtons.
        if(this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.play);
        }

        if(this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if(this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.pause);
        }

        if(this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.prev);
        if(prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.next);
        if(nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.indicator_shuffle_box);
        if(shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.indicator_repeat_box);
        if(repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        // The theme is looked up only on the first onCreate of an instance.
        if(this.themeId == -1) {
            this.themeId = ActionBarHelper.getThemeId(this);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            ActionBarHelper.setDisplayOptions(actionBar, false, actionBarHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, this.themeId);
        }

        ListView listView = this.getListView();
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        this.registerForContextMenu(listView);
        this.backgroundImage = (ImageView)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.background_image);
        if(this.backgroundImage != null) {
            ImageLoader2.loadImage(this.backgroundImage, this.getResources(), com.CYNEREN.ABDLHALIMHAFID.R.drawable.audio115875_background_image);
        }

        View frosting = this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.background_frosting);
        if(frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }

        boolean restoringTrackInfo;
        // Restores the dialog texts, scroll offset and refresh flags saved by onSaveInstanceState,
        // and puts the saved title back on screen.
        if(bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastHtml = bundle.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + this.lastHtml;
            this.pendingInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            // A lookup that was still running counts as restoring track info even when the dialog
            // flag is off.
            restoringTrackInfo = this.pendingInfoItem != null ? true : this.showingTrackInfo;
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if(this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }

            this.refreshPending = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }

        // onCreate never requests autoplay.
        this.pendingAutoplay = false;
        // If the manager isn't busy, an expandable playlist is requested from it, and a fixed one
        // is built straight from the four resource arrays and bound at once.
        if(!Audio115875_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_types, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_files);
            if(this.playlistExpandable) {
                // Expandable playlists get the refresh menu action.
                this.needRefreshAction = true;
                // a saved playlist may be up to one day old unless track info is being restored
                this.loadPlaylistFromManager(!this.showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                this.playlist = (new PlaylistBuilder(this)).setName("Audio115875/playlist_567785_499528_115875").setTracks(this, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_files, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_titles, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_descriptions, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.bindPlaylistToList(listView);
            }
        } else {
            // While the manager is busy, its broadcast delivers the playlist later; a fresh start
            // still computes the flags the bundle would have supplied, and a running expansion
            // shows the spinner.
            if(bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_types, com.CYNEREN.ABDLHALIMHAFID.R.array.Audio115875_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }

            if(Audio115875_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }

        this.setVolumeControlStream(3);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.contentLayout));
        ScreenHelper.setup(this);
        Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        if(display != null) {
            this.lastRotation = display.getRotation();
        }

    }

    /**
     * Each entry uses the row position as item id and the action as group id, which
     * onContextItemSelected decodes. Entries appear only for a valid index; the info and cache
     * entries need a non-null item, and the ringtone entry also needs isTelephonyIdle.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast holds because only the list view is registered for context menus.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + this.playlistOffset;
        if(this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if(item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, com.CYNEREN.ABDLHALIMHAFID.R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(com.CYNEREN.ABDLHALIMHAFID.R.string.audio_context_menu_title);
            }

            if(this.ringtoneEnabled && this.isTelephonyIdle()) {
                menu.add(1, info.position, 0, com.CYNEREN.ABDLHALIMHAFID.R.string.audio_context_menu_ringtone);
            }

            if(this.notificationEnabled) {
                menu.add(2, info.position, 0, com.CYNEREN.ABDLHALIMHAFID.R.string.audio_context_menu_notification_sound);
            }

            if(this.alarmEnabled) {
                menu.add(3, info.position, 0, com.CYNEREN.ABDLHALIMHAFID.R.string.audio_context_menu_alarm_sound);
            }

            if(this.shareEnabled) {
                menu.add(4, info.position, 0, com.CYNEREN.ABDLHALIMHAFID.R.string.audio_context_menu_share);
            }

            if(item != null) {
                this.addCacheItems(menu, info.position, index, item);
            }
        }

    }

    /**
     * Adds the download, playback and cache entries (groups 11 to 19) under the same checks that
     * onContextItemSelected makes for them.
     */
    private void addCacheItems(ContextMenu menu, int id, int index, AudioItem item) {
        boolean cached = isCached(this, item.getUri());
        boolean current = this.audioService != null && this.isPlayingPlaylist() && this.playlist.isCurrentIndex(index);
        CacheMenuItems.add(menu, id, item, cached, current, this.audioService, this.cacheService);

    }

    /**
     * Dialog ids: 0 about, 2 track info, 3 progress while info loads; onPrepareDialog fills 2 and
     * starts the lookup for 3.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 0:
                dialog = AboutDialogFactory.createDialog(this);
                break;
            case 2:
                // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach
                // its fields.
                this.trackInfoView = LayoutInflater.from(this).inflate(com.CYNEREN.ABDLHALIMHAFID.R.layout.audio_track_info, null);
                dialog = (new AlertDialog.Builder(this)).setTitle(com.CYNEREN.ABDLHALIMHAFID.R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new ClickFlagListener(this)).setOnCancelListener(new CancelFlagListener(this)).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener3(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Inflates the audio menu, then the default menu into the same Menu. The share intent is built
     * from the playback state at the moment the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(com.CYNEREN.ABDLHALIMHAFID.R.menu.audio_list_options_menu, menu);
        if(this.shareActionEnabled) {
            MenuItem shareItem = menu.findItem(com.CYNEREN.ABDLHALIMHAFID.R.id.share);
            if(shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if(provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(this.buildShareIntent());
                }
            }
        } else {
            menu.removeItem(com.CYNEREN.ABDLHALIMHAFID.R.id.share);
        }

        inflater.inflate(com.CYNEREN.ABDLHALIMHAFID.R.menu.default_options_menu, menu);
        // Keeping the refresh item here lets showRefreshProgress apply a spinner requested before
        // the menu existed.
        if(this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(com.CYNEREN.ABDLHALIMHAFID.R.id.refresh);
            if(this.refreshPending) {
                this.showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(com.CYNEREN.ABDLHALIMHAFID.R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Drops the service reference, the pending lookup and the background drawables; the service
     * bindings and receivers are released in onStop.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService service = this.audioService;
        if(this.trackLoadTask != null) {
            this.trackLoadTask.cancel(true);
            this.trackLoadTask = null;
        }

        this.pendingInfoItem = null;
        this.audioService = null;
        if(this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }

    }

    /**
     * A row tap plays that track; with playlistOffset at 0, the index equals the position.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = this.playlistOffset + position;
        if(index >= 0) {
            this.playTrackAt(index);
        }

        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handled items stop here; the rest fall through to ActionBarHelper and then the superclass.
     * The shuffle items set the mode but still fall through, and the repeat items count as handled
     * only with a playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case com.CYNEREN.ABDLHALIMHAFID.R.id.stop:
                if(this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.refresh:
                // The list position is saved first, so the rebind after expansion restores it.
                this.savePreferences();
                this.expandPlaylist();
                handled = true;
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.share:
                this.startActivity(this.buildShareIntent());
                handled = true;
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.shuffle_mode_on:
                this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.shuffle_mode_off:
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_off:
                if(this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_single:
                if(this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_all:
                if(this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case com.CYNEREN.ABDLHALIMHAFID.R.id.goto_current_track:
                if(this.playlist != null) {
                    AudioService service = this.audioService;
                }

                Toast.makeText(this, com.CYNEREN.ABDLHALIMHAFID.R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }

        return handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // List position and playlist state are saved on every pause.
        this.savePreferences();
        this.retainingConfig = false;
    }

    /**
     * For dialog 2, each info section (heading, line and text) is shown only when its text is
     * non-empty. For dialog 3, a lookup starts for pendingInfoItem: a metadata fetch for new live
     * streams, a file read for assets, a stream load otherwise. Results arrive through callbacks
     * and posted runnables.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if(id == 2) {
            if(this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.title_text);
                if(titleText != null) {
                    if(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(this.getString(com.CYNEREN.ABDLHALIMHAFID.R.string.track_has_no_title));
                    }
                }

                View heading = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.artist_heading);
                View line = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.artist_line);
                TextView text = (TextView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.artist_text);
                // The same show-or-hide pattern follows for album, year, shoutcast and
                // description.
                if(this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if(heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if(line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if(text != null) {
                        text.setText(this.trackInfoArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if(line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if(text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.album_heading);
                line = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.album_line);
                text = (TextView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.album_text);
                if(this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if(heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if(line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if(text != null) {
                        text.setText(this.trackInfoAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if(line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if(text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.year_heading);
                line = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.year_line);
                text = (TextView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.year_text);
                if(this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if(heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if(line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if(text != null) {
                        text.setText(this.trackInfoYear);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if(line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if(text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.shoutcast_heading);
                line = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.shoutcast_line);
                text = (TextView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.shoutcast_text);
                if(this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if(heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if(line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if(text != null) {
                        text.setText(this.trackInfoShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if(line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if(text != null) {
                        text.setVisibility(View.GONE);
                    }
                }

                heading = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.description_heading);
                line = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.description_line);
                text = (TextView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.description_text);
                if(this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if(heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if(line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if(text != null) {
                        text.setText(this.trackInfoDescription);
                        text.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.scrollview);
                        if(scrollView != null) {
                            // The scroll is posted so it runs after the text set above is laid
                            // out.
                            scrollView.post(new ScrollRunnable7(this, scrollView));
                        }
                    }
                } else {
                    if(heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if(line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if(text != null) {
                        text.setVisibility(View.GONE);
                    }
                }
            }
        } else if(id == 3) {
            final AudioItem item = this.pendingInfoItem;
            if(item != null) {
                if(item.getType().isLiveStream()) {
                    // A stream whose URI equals lastHtml skips the fetch and gets empty metadata.
                    if(this.isNewTrack(item.getUri())) {
                        this.pendingInfoItem = item;
                        ResolveCallback callback = new ResolveCallback(this, item);
                        MetadataTask2 task = new MetadataTask2(callback);
                        this.trackLoadTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        this.applyMetadata(item, TrackMetadata2.empty());
                    }
                } else {
                    this.pendingInfoItem = item;
                    InfoCallback2 callback = new InfoCallback2(this, item);
                    if(item.isAsset()) {
                        MetadataTask task = new MetadataTask(callback);
                        this.trackLoadTask = task;

                        try {
                            String uri = item.getUri();
                            String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // Assets open relative to a non-empty playlist folder; e.g. folder a
                            // and URI b.mp3 open a/b.mp3.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            task.execute(new AssetFileDescriptor[]{this.getAssets().openFd(path)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.trackLoadTask = null;
                            this.pendingInfoItem = null;
                            if(this.handler != null) {
                                this.handler.post(new InfoRunnable(this, item));
                            }
                        }
                    } else {
                        StreamLoadTask task = new StreamLoadTask(callback);
                        this.trackLoadTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            } else if(this.handler != null) {
                this.handler.post(new TrackInfoErrorRunnable6(this));
            }
        }

    }

    /**
     * Each time the menu opens, checks the submenu items that match the stored modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(com.CYNEREN.ABDLHALIMHAFID.R.id.shuffle_mode);
        if(shuffleItem != null) {
            SubMenu subMenu = shuffleItem.getSubMenu();
            if(subMenu != null) {
                MenuItem checkedItem = subMenu.findItem(this.getPlaylistMode() == PlaylistMode.SEQUENTIAL ? com.CYNEREN.ABDLHALIMHAFID.R.id.shuffle_mode_off : com.CYNEREN.ABDLHALIMHAFID.R.id.shuffle_mode_on);
                if(checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }

        MenuItem repeatItem = menu.findItem(com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode);
        if(repeatItem != null) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if(subMenu != null) {
                RepeatMode mode = this.getRepeatMode();
                int itemId;
                switch(mode) {
                    case OFF:
                        itemId = com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = com.CYNEREN.ABDLHALIMHAFID.R.id.repeat_mode_off;
                        break;
                }

                MenuItem checkedItem = subMenu.findItem(itemId);
                if(checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to an expandable playlist asks the manager again: an expanded status
        // triggers a fresh expansion, a saved status a load with the same age limit as onCreate.
        if(this.playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio115875_PlaylistManager.getStatus(this);
            if(status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if(status == PlaylistStatus.SAVED) {
                this.loadPlaylistFromManager(86400000L);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Kept for onResume, which applies it to the list.
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is being retained across a configuration change; onPause clears
        // the mark.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Keys written here must match those read in onCreate and onRestoreInstanceState. The dialog
     * scroll is taken from the live view only while the dialog shows; otherwise no scroll value is
     * written, and onCreate falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if(this.pendingInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingInfoItem);
        }

        bundle.putString("LastBad7Html", this.lastHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if(this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(com.CYNEREN.ABDLHALIMHAFID.R.id.scrollview);
            if(scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshPending);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds AudioService once, registers each receiver only if it isn't registered yet, binds the
     * cache service and refreshes the seek bar; onStop undoes each of these steps.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.updateTheme(this.getSupportActionBar(), this.themeId);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // bindRequested keeps a second bind from starting while the first is pending.
        if(!this.serviceConnected && !this.bindRequested) {
            this.bindRequested = true;
            Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
        }

        IntentFilter filter;
        if(this.audioServiceReceiver == null) {
            filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio115875$AudioServiceReceiver(this);
            if(this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, filter);
            }
        }

        if(this.ringtoneReceiver == null) {
            filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio115875$SetRingtoneReceiver(this);
            if(this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, filter);
            }
        }

        if(this.playlistManagerReceiver == null) {
            filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Audio115875$PlaylistManagerReceiver(this);
            if(this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, filter);
            }
        }

        // The cache service connection loads this playlist's cache data once bound.
        if(!this.serviceBound) {
            // serviceBound stores bindService's result, so a failed bind is tried again on the
            // next start, and onStop unbinds only after a successful one.
            this.serviceBound = this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, BIND_AUTO_CREATE);
        }

        if(this.cacheReceiver == null) {
            filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
            filter.addCategory("android.intent.category.DEFAULT");
            // This receiver takes no constructor argument, so the activity is set after creation
            // and before registration.
            this.cacheReceiver = new Audio115875$AudioCacheServiceReceiver();
            this.cacheReceiver.activity = this;
            this.registerReceiver(this.cacheReceiver, filter);
        }

        this.updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * cache pass, unbinds both services, unregisters each receiver, then drops the cached views.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(this.playlistExpandable && !Audio115875_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }

        if(this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }

        if(this.serviceConnected || this.bindRequested) {
            // Unbinds with the same connection passed to bindService, which also covers a bind
            // that was requested but hasn't connected yet.
            this.unbindService(this.audioConnection);
            this.serviceConnected = false;
            this.bindRequested = false;
        }

        if(this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if(this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }

        if(this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }

        if(this.serviceBound) {
            this.unbindService(this.cacheConnection);
            this.serviceBound = false;
        }

        if(this.cacheReceiver != null) {
            this.unregisterReceiver(this.cacheReceiver);
            this.cacheReceiver = null;
        }

        // Cleared views are looked up again after a restart, and a null title view makes
        // updateSeekBar set the title from the service again.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }
}
