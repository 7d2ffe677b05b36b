/*
 * Shows a playlist of audio tracks with transport controls and drives a bound audio service and a
 * bound cache service from it. onCreate builds the playlist straight from resource arrays, or,
 * when the tracks can be expanded, asks Audio115301_PlaylistManager to load or expand a saved
 * copy, whose result arrives through the playlist receiver. onStart binds both services and
 * registers four receivers; onStop unbinds, unregisters and drops cached views, so seekBar and
 * trackTitleView are looked up again afterward. User actions become start intents built from the
 * service's own action strings, and shuffle and repeat modes live in the AudioActivity
 * preferences, read back on each use. Track info is fetched by background tasks into the trackInfo
 * fields, shown in a dialog and kept in the saved instance state.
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

public class Audio115301
     extends
          SherlockListActivity
     implements
          View.OnClickListener
{
     /**
      * Dialog ids for showDialog: onCreateDialog builds each dialog once and onPrepareDialog
      * refills it each time it is shown.
      */
     private static final int ABOUT_DIALOG = 0;

     private static final int TRACK_INFO_DIALOG = 2;

     private static final int GETTING_TRACK_INFO_DIALOG = 3;

     private static boolean                 firstLaunch       = true;

     /**
      * Every caller checks this for null before use; onDestroy clears it.
      */
     AudioService                           audioService;

     /**
      * The list shown on screen. The service may hold a different playlist, which isSamePlaylist
      * tells apart.
      */
     Playlist                               playlist;

     /**
      * Added to list row positions to get playlist indices in clicks, context menus and context
      * actions; a row at 3 with offset 0 is index 3.
      */
     private int listOffset;

     /**
      * Starts at -1 so onCreate fills it once from ActionBarHelper.getThemeId; then it is passed
      * to applyTheme, updateTheme and getAppName.
      */
     private int                            contextPosition   = -1;

     /**
      * True when the tracks can be expanded; decides whether the refresh item stays in the options
      * menu, and survives restarts through the saved state.
      */
     private boolean needRefreshAction;

     /**
      * Null until onCreateOptionsMenu keeps the refresh item, and null when the menu drops it; the
      * spinner is set as its action view.
      */
     private MenuItem                       refreshMenuItem;

     /**
      * A spinner request made before refreshMenuItem existed; onCreateOptionsMenu shows it, and
      * hideRefreshProgress clears it.
      */
     private boolean                        refreshPending;

     private PlayerType                     playerType        = PlayerType.STREAM;

     AudioCacheService                      audioCacheService;

     /**
      * Set true in onRetainNonConfigurationInstance and back to false in onPause.
      */
     private boolean                        stoppedByNavigation;

     /**
      * One toast reused by showToast, so quick mode changes replace the shown text.
      */
     private Toast                          toast             = null;

     private static HomeUpChecker        helper            = new HomeUpChecker();

     private Audio115301$AudioServiceReceiver audioServiceReceiver;

     private Audio115301$PlaylistManagerReceiver playlistManagerReceiver;

     private Audio115301$SetRingtoneReceiver setRingtoneReceiver;

     private Audio115301$AudioCacheServiceReceiver audioCacheServiceReceiver;

     /**
      * Holds the result of binding the cache service; onStop unbinds cacheConnection only when it
      * is true.
      */
     boolean                                playerRequested;

     boolean                                serviceBound      = false;

     /**
      * Marks a bind already issued, so onStart does not bind again while the first bind is
      * pending; onStop clears it.
      */
     private boolean                        serviceBindRequested = false;

     private ServiceConnection              playerConnection  = new PlayerServiceConnection2(this);

     private ServiceConnection              cacheConnection   = new CacheServiceConnection2(this);

     /**
      * These four flags gate both the context menu items and the matching handlers in
      * onContextItemSelected.
      */
     private boolean ringtoneEnabled          = true;

     private boolean notificationEnabled      = true;

     private boolean                        alarmEnabled      = true;

     private boolean                        shareEnabled      = true;

     private boolean                        shareMenuEnabled  = true;

     /**
      * When set, bindPlaylistAdapter plays track 0 if the service is idle, or active on another
      * playlist, and then clears it; onCreate resets it to false.
      */
     boolean                                pendingAutoplay;

     /**
      * List scroll state from onRestoreInstanceState, applied once in onResume and then dropped.
      */
     private Parcelable                     listState;

     /**
      * Whether the tracks are loaded through the playlist manager; it decides the load path in
      * onCreate, onRestart and onStop.
      */
     private boolean                        playlistExpandable;

     /**
      * The running cache-state pass from updateCacheState; cancelled when replaced and in onStop.
      */
     private CacheStateRefreshTask          trackInfoTask;

     PlaylistExpandTask                     playlistTask;

     /**
      * True while the track info dialog is up; saved across restarts, and when set onCreate asks
      * for a playlist with a max age of 0.
      */
     boolean                                showingTrackInfo;

     private View                           trackInfoView;

     /**
      * The trackInfo strings are filled by fillTrackInfo, shown by onPrepareDialog and saved and
      * restored under matching keys.
      */
     String                                 trackInfoTitle;

     String                                 trackInfoArtist;

     String                                 trackInfoAlbum;

     String                                 trackInfoYear;

     String                                 trackInfoShoutcast;

     String                                 trackInfoDescription;

     /**
      * Scroll offset of the info dialog, read from its scroll view when state is saved.
      */
     int                                    trackInfoScrollY;

     /**
      * The track whose info is being fetched; non-null means a fetch is still running, and it is
      * saved so a recreated activity knows it.
      */
     AudioItem                              pendingTrack;

     /**
      * The running info fetch; onDestroy cancels it and showTrackInfo clears it.
      */
     LoadTask2                              infoTask;

     /**
      * Compared with a live stream's uri in isNewStatus and saved under LastBad7Html; volatile
      * makes a write from any thread visible to readers.
      */
     volatile String                        lastBad7Html;

     boolean                                finishedLoading   = false;

     /**
      * Created while the activity is constructed on the main thread, so runnables posted here run
      * on that thread.
      */
     private final Handler                  uiHandler         = new Handler();

     /**
      * Blinks the current time while the service is paused; started on Paused and stopped on the
      * other states.
      */
     ProgressAnimator                       progressUpdater   = new ProgressAnimator(
                                                                   new BlinkRunnable2(
                                                                        this));

     /**
      * Posted by updateSeekBar with a 1000 ms delay while the service is playing.
      */
     Runnable                               seekUpdateRunnable = new ProgressTickerAlt(this);

     /**
      * Views are looked up lazily and cached; onStop nulls seekBar and trackTitleView so they are
      * found again after a restart.
      */
     TextView                               timeCurrentView;

     private TextView                       timeTotalView;

     private ImageView                      backgroundImage;

     private TextView                       trackTitleView;

     /**
      * The last text passed to setTrackTitle; saved across restarts and compared with no_track.
      */
     String statusText;

     private ImageButton playButton;

     private ImageButton                    pauseButton;

     SeekBar                                seekBar;

     /**
      * Rotation read in onCreate, -1 until the display is found.
      */
     private int                            displayRotation   = -1;

     @Override
     protected void onActivityResult(int requestCode, int resultCode,
          Intent intent)
     {
          super.onActivityResult(requestCode, resultCode, intent);
     }

     /**
      * The helper runs before the default back handling.
      */
     @Override
     public void onBackPressed()
     {
          ActivityLifecycleHelper.onBackPressed(this);
          super.onBackPressed();
     }

     /**
      * Dispatches taps by view id. Play, pause and stop are sent with startService using the
      * service's action strings and class; a null service makes them do nothing. Previous and next
      * go to the service only when it holds this playlist and otherwise only move the local
      * selection.
      */
     @Override
     public void onClick(View aView)
     {
          if (aView != null)
          {
               int id = aView.getId();

               if (id == R.id.play)
               {
                    // Play first hands the on-screen playlist to the service so TRACK_INDEX refers
                    // to it; with no playlist the index falls back to 0.
                    if (audioService != null)
                    {
                         audioService.setPlaylist(playlist);
                         audioService.refresh();

                         Intent intent = new Intent(
                              audioService
                                   .getPlayAction(),
                              null,
                              this,
                              ((Object) (audioService)).getClass());
                         intent
                              .putExtra(
                                   "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
                                   playlist != null ? playlist.getCurrentIndex()
                                        : 0);
                         intent
                              .putExtra(
                                   "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
                                   0);
                         startService(intent);
                    }
               }
               else if (id == R.id.pause)
               {
                    if (audioService != null)
                    {
                         startService(new Intent(
                              audioService
                                   .getPauseAction(),
                              null,
                              this,
                              ((Object) (audioService)).getClass()));
                    }
               }
               else if (id == R.id.stop)
               {
                    if (audioService != null)
                    {
                         startService(new Intent(
                              audioService
                                   .getStopAction(),
                              null,
                              this,
                              ((Object) (audioService)).getClass()));
                    }
               }
               else if (id == R.id.prev)
               {
                    if (isServicePlayingPlaylist())
                    {
                         startService(new Intent(
                              audioService
                                   .getPreviousAction(),
                              null,
                              this,
                              ((Object) (audioService)).getClass()));
                    }
                    else
                    {
                         // When the service holds another playlist, previous only moves this
                         // list's current index and redraws the rows; nothing plays.
                         if (playlist != null)
                         {
                              playlist.previous();

                              BaseAdapter adapter = (BaseAdapter) this
                                   .getListAdapter();

                              if (adapter != null)
                                   adapter.notifyDataSetChanged();
                         }
                         else
                         {
                              Toast.makeText(
                                   this,
                                   R.string.error_no_playlist,
                                   Toast.LENGTH_LONG).show();
                         }
                    }
               }
               else if (id == R.id.next)
               {
                    if (isServicePlayingPlaylist())
                    {
                         startService(new Intent(
                              audioService
                                   .getNextAction(),
                              null,
                              this,
                              ((Object) (audioService)).getClass()));
                    }
                    else
                    {
                         if (playlist != null)
                         {
                              playlist.next(AdvanceReason.MANUAL);

                              BaseAdapter adapter = (BaseAdapter) this
                                   .getListAdapter();

                              if (adapter != null)
                                   adapter.notifyDataSetChanged();
                         }
                         else
                         {
                              Toast.makeText(
                                   this,
                                   R.string.error_no_playlist,
                                   Toast.LENGTH_LONG).show();
                         }
                    }
               }
               else if (id == R.id.indicator_shuffle_box)
               {
                    // Shuffle toggles, and any mode other than SEQUENTIAL counts as on, so the tap
                    // turns it off.
                    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                    {
                         setPlaylistMode(
                              PlaylistMode.SHUFFLE,
                              getString(R.string.audio_shuffle_is_on));
                    }
                    else
                    {
                         setPlaylistMode(
                              PlaylistMode.SEQUENTIAL,
                              getString(R.string.audio_shuffle_is_off));
                    }
               }
               else if (id == R.id.indicator_repeat_box)
               {
                    // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, toasting the new
                    // mode.
                    RepeatMode mode = getRepeatMode();

                    switch (mode)
                    {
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
                    default:
                         break;
                    }
               }
          }
     }

     /**
      * Context items carry the action in the group id and the row position in the item id, as
      * added in onCreateContextMenu and by CacheMenuItems. An item id of -1 and unknown groups go
      * to the superclass; every listed group returns true even when its guard skipped the action.
      */
     @Override
     public boolean onContextItemSelected(android.view.MenuItem item)
     {
          boolean handled = false;

          int id = item.getItemId();

          if (id != -1)
          {
               final int position = (id + listOffset);

               switch (item.getGroupId())
               {
               // Groups 14 and 15 both play the row's track.
               case 14:
                    playTrack(position);
                    break;
               case 15:
                    playTrack(position);
                    break;
               // Groups 11 and 12 download a cacheable, non-live track and differ only in the
               // autoplay flag, true here. Without a bound cache service the same uri and flag go
               // out as a DOWNLOAD intent.
               case 11:
                    if (playlist != null)
                    {
                         AudioItem selectedAudio = playlist
                              .getItem(position);

                         if (selectedAudio != null)
                         {
                              if (selectedAudio.isCacheable())
                              {
                                   if (!selectedAudio.getType().isLiveStream())
                                   {
                                        if (audioCacheService != null)
                                        {
                                             audioCacheService
                                                  .downloadFile(
                                                       selectedAudio.getUri(),
                                                       false,
                                                       true);
                                        }
                                        else
                                        {
                                             Intent svcIntent = new Intent(
                                                  "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
                                                  null,
                                                  getApplicationContext(),
                                                  AudioCacheService.class);
                                             svcIntent.putExtra(
                                                  "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
                                                  selectedAudio
                                                       .getUri());
                                             svcIntent.putExtra(
                                                  "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
                                                  true);
                                             startService(svcIntent);
                                        }
                                   }
                              }
                         }
                    }
                    break;
               case 12:
                    if (playlist != null)
                    {
                         AudioItem selectedAudio = playlist
                              .getItem(position);

                         if (selectedAudio != null)
                         {
                              if (selectedAudio.isCacheable())
                              {
                                   if (!selectedAudio.getType().isLiveStream())
                                   {
                                        if (audioCacheService != null)
                                        {
                                             audioCacheService
                                                  .downloadFile(
                                                       selectedAudio.getUri(),
                                                       false,
                                                       false);
                                        }
                                        else
                                        {
                                             Intent svcIntent = new Intent(
                                                  "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
                                                  null,
                                                  getApplicationContext(),
                                                  AudioCacheService.class);
                                             svcIntent.putExtra(
                                                  "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
                                                  selectedAudio
                                                       .getUri());
                                             svcIntent.putExtra(
                                                  "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
                                                  false);
                                             startService(svcIntent);
                                        }
                                   }
                              }
                         }
                    }
                    break;
               // Group 13 cancels a download only through a bound cache service; there is no
               // intent fallback.
               case 13:
                    if (playlist != null)
                    {
                         if (audioCacheService != null)
                         {
                              AudioItem selectedAudio = playlist
                                   .getItem(position);

                              if (selectedAudio != null)
                              {
                                   audioCacheService.cancelDownload(selectedAudio
                                        .getUri());
                              }
                         }
                    }
                    break;
               // Groups 1, 2 and 3 pick the ringtone, notification or alarm type; setAsRingtone
               // checks storage, playlist, index, live stream and telephony.
               case 1:
                    if (ringtoneEnabled)
                    {
                         setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
               case 2:
                    if (notificationEnabled)
                    {
                         setAsRingtone(
                              position,
                              RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
               case 3:
                    if (alarmEnabled)
                    {
                         setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
               // Groups 17 and 16 stop or pause only when the row is the service's current track
               // in this same playlist; auto-resume is turned off first so playback does not
               // restart.
               case 17:
                    if (audioService != null && playlist != null)
                    {
                         if (playlist
                              .isSamePlaylist(audioService.getPlaylist())
                         && playlist.isCurrentIndex(position))
                         {
                              audioService.refresh();
                              audioService
                                   .setAutoResume(false);
                              startService(new Intent(
                                   audioService
                                        .getStopAction(),
                                   null,
                                   this,
                                   ((Object) (audioService))
                                        .getClass()));
                         }
                    }
                    break;
                    
               case 16:
                    if (audioService != null && playlist != null)
                    {
                         if (playlist
                              .isSamePlaylist(audioService.getPlaylist())
                         && playlist.isCurrentIndex(position))
                         {
                              audioService.refresh();
                              audioService
                                   .setAutoResume(false);
                              startService(new Intent(
                                   audioService
                                        .getPauseAction(),
                                   null,
                                   this,
                                   ((Object) (audioService))
                                        .getClass()));
                         }
                    }
                    break;
                    
               // Group 18 resets saved progress to 0. For the current track it also seeks the
               // player to 0; for another row it needs the cache service. The rows redraw only
               // when one of these ran.
               case 18:
                    if (audioService != null && playlist != null)
                    {
                         boolean changed = false;
                         
                         if (playlist
                              .isSamePlaylist(audioService.getPlaylist())
                         && playlist.isCurrentIndex(position))
                         {
                              changed = true;
                              
                              audioService.refresh();
                              audioService
                                   .setAutoResume(false);
                              audioService.seekTo(0);
                              
                              if (audioCacheService != null)
                              {
                                   audioCacheService.setProgress(playlist
                                        .getUri(position), 0);                                   
                              }
                           }
                           else if (audioCacheService != null)
                           {
                                audioCacheService.setProgress(
                                     playlist.getUri(position),
                                     0);
                                changed = true;
                           }
                         
                         if (changed)
                         {
                              BaseAdapter adapter = (BaseAdapter) this
                                   .getListAdapter();

                              if (adapter != null)
                                   adapter.notifyDataSetChanged();
                         }
                    }
                    break;
               // Group 4 sends the track's label as plain text through ACTION_SEND, with toasts
               // for a missing item or playlist.
               case 4:
                    if (shareEnabled)
                    {
                         if (playlist != null)
                         {
                              AudioItem audio = playlist
                                   .getItem(position);

                              if (audio != null)
                              {
                                   String artist = buildTrackLabel(audio);

                                   if (artist.length() == 0)
                                   {
                                        artist = getString(
                                             R.string.listening_to,
                                             ActionBarHelper.getAppName(
                                                  this,
                                                  contextPosition));
                                   }

                                   Intent shareIntent = new Intent(
                                        Intent.ACTION_SEND);
                                   shareIntent
                                        .setType("text/plain");
                                   shareIntent
                                        .putExtra(
                                             Intent.EXTRA_TEXT,
                                             artist);
                                   startActivity(shareIntent);
                              }
                              else
                              {
                                   Toast.makeText(
                                        this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG)
                                        .show();
                              }
                         }
                         else
                         {
                              Toast.makeText(
                                   this,
                                   R.string.error_no_playlist,
                                   Toast.LENGTH_LONG).show();
                         }
                    }
                    break;
               // Group 6 records the track and opens the progress dialog; onPrepareDialog then
               // starts the fetch for it.
               case 6:
                    if (playlist != null)
                    {
                         AudioItem selectedAudio = playlist.getItem(position);

                         if (selectedAudio != null)
                         {
                              selectedAudio.getType().isLiveStream();

                              pendingTrack = selectedAudio;
                              showDialog(GETTING_TRACK_INFO_DIALOG);
                         }
                    }
                    break;
               // Group 19 deletes the cached file through the bound service, or with a DELETE
               // intent when the service is not bound.
               case 19:
                    if (playlist != null)
                    {
                         AudioItem selectedAudio = playlist
                              .getItem(position);

                         if (selectedAudio != null)
                         {
                              if (audioCacheService != null)
                              {
                                   audioCacheService
                                        .deleteCached(selectedAudio
                                             .getUri());
                              }
                              else
                              {
                                   Intent svcIntent = new Intent(
                                        "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
                                        null,
                                        getApplicationContext(),
                                        AudioCacheService.class);
                                   svcIntent.putExtra(
                                        "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
                                        selectedAudio.getUri());
                                   startService(svcIntent);
                              }
                         }
                    }
                    break;
               default:
                    return (super
                         .onContextItemSelected(item));
               }

               handled = true;
          }
          else
          {
               handled = super.onContextItemSelected(item);
          }

          return (handled);
     }

     /**
      * Builds the controls and list, restores saved state, then gets a playlist. Tracks that
      * cannot be expanded are built straight from resource arrays and bound at once. Expandable
      * ones are loaded through the playlist manager, whose broadcast finishes the setup; if the
      * manager is already busy, only the flags and spinner are restored.
      */
     @SuppressWarnings("deprecation")
     @Override
     public void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);

          setContentView(R.layout.audio_list);

          // The controls layout is inflated into the stub; if inflating gives no view, the stub is
          // hidden.
          ViewStub stub = (ViewStub) findViewById(R.id.music_controls);

          if (stub != null)
          {
               stub.setLayoutResource(R.layout.music_controls);
               stub.setInflatedId(-1);
               View v = stub.inflate();

               if (v == null)
               {
                    stub.setVisibility(View.GONE);
               }
               else
               {
                    TextView text = (TextView) v.findViewById(R.id.track_title);

                    if (text != null)
                    {
                         // A color that fails to parse leaves the title's default text color.
                         try
                         {
                              text
                                   .setTextColor(
                                   ColorParser.parseColor("#bebebe"));
                         }
                              catch (IllegalArgumentException e)
                              {
                              }
                    }
               }
          }

          if (playButton == null)
          {
               playButton = (ImageButton) findViewById(R.id.play);
          }

          if (playButton != null)
               playButton.setOnClickListener(this);

          if (pauseButton == null)
          {
               pauseButton = (ImageButton) findViewById(R.id.pause);
          }

          if (pauseButton != null)
               pauseButton.setOnClickListener(this);

          ImageButton button;

          button = (ImageButton) findViewById(R.id.prev);

          if (button != null)
               button.setOnClickListener(this);

          button = (ImageButton) findViewById(R.id.next);

          if (button != null)
               button.setOnClickListener(this);

          View buttonView = findViewById(R.id.indicator_shuffle_box);

          if (buttonView != null)
               buttonView.setOnClickListener(this);

          buttonView = findViewById(R.id.indicator_repeat_box);

          if (buttonView != null)
               buttonView.setOnClickListener(this);

          // contextPosition starts at -1, so the theme id is read once per instance.
          if (contextPosition == -1)
          {
               contextPosition = ActionBarHelper
                    .getThemeId(this);
          }

          ActionBar actionBar = getSupportActionBar();

          if (actionBar != null)
          {
               ActionBarHelper
                    .setDisplayOptions(
                         actionBar,
                         false,
                         helper.shouldUseHomeAsUp(
                              this,
                              "list"));

               ActionBarHelper
                    .applyTheme(
                         this,
                         actionBar,
                         contextPosition);
          }

          final ListView listView = getListView();

          registerForContextMenu(listView);

          backgroundImage = (ImageView) findViewById(R.id.background_image);
          
          // The background image is loaded only when the layout has the view.
          if (backgroundImage != null)
          {
               ImageLoader2.loadImage(
                    backgroundImage,
                    getResources(),
                    R.drawable.audio115301_background_image);
          }

          View frosting = findViewById(R.id.background_frosting);

          if (frosting != null)
          {
               // An ARGB color with alpha 0x7F, so the image shows through it at about half
               // strength.
               frosting.setBackgroundColor(0x7F333333);
          }

          boolean loadingTrackInfo = false;

          // Restores what onSaveInstanceState wrote; loadingTrackInfo is true when a fetch was
          // still running when the state was saved.
          if (savedInstanceState != null)
          {
               showingTrackInfo = savedInstanceState
                    .getBoolean("ShowingTrackInfo");
               lastBad7Html = savedInstanceState.getString("LastBad7Html");

               String msg = "got mLastBad7Html: " + lastBad7Html;

               pendingTrack = (AudioItem) savedInstanceState
                    .getParcelable("GettingTrackInfo");

               loadingTrackInfo = pendingTrack != null;

               trackInfoTitle = savedInstanceState
                    .getString("TrackInfoTitle");
               trackInfoAlbum = savedInstanceState
                    .getString("TrackInfoAlbum");
               trackInfoArtist = savedInstanceState
                    .getString("TrackInfoArtist");
               trackInfoYear = savedInstanceState
                    .getString("TrackInfoYear");
               trackInfoShoutcast = savedInstanceState
                    .getString("TrackInfoShoutcast");
               trackInfoDescription = savedInstanceState
                    .getString("TrackInfoDescription");
               trackInfoScrollY = savedInstanceState
                    .getInt("TrackInfoScrollY", 0);
               statusText = savedInstanceState.getString("StatusText");
               
               // The restored title is set at once, before any service broadcast arrives.
               if (statusText != null)
               {
                  setTrackTitle(statusText);
               }

               refreshPending = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");

               needRefreshAction = savedInstanceState
                    .getBoolean("NeedRefreshAction");

               playlistExpandable = savedInstanceState
                    .getBoolean("PlaylistIsExpandable");
          }

          pendingAutoplay = false;

          // The manager's load or expansion result is already on its way when it is busy, so a new
          // request is made only when it is idle.
          if (!(Audio115301_PlaylistManager
               .isLoadingOrExpanding(this)))
          {
               playlistExpandable = Playlist
                    .isExpandable(
                         this,
                         R.array.Audio115301_track_types,
                         R.array.Audio115301_track_files);

               if (playlistExpandable)
               {
                  needRefreshAction = true;

                  // 86400000 ms is 24 hours. The max age drops to 0 while track info is showing or
                  // being fetched.
                  long maxAgeMilliSecs = 86400000;

                  if (showingTrackInfo || loadingTrackInfo)
                  {
                     maxAgeMilliSecs = 0;
                  }

                  loadPlaylist(maxAgeMilliSecs);
               }
               else
               {
                  // Non-expandable tracks are built from the four resource arrays with the stored
                  // modes and bound to the list right away.
                  playlist = new PlaylistBuilder(this).setName(
                       "Audio115301/playlist_567785_499528_115301").setTracks(
                       this,
                       R.array.Audio115301_track_files,
                       R.array.Audio115301_track_titles,
                       R.array.Audio115301_track_descriptions,
                       R.array.Audio115301_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                       .setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

                  bindPlaylistAdapter(listView);
               }
          }
          else
          {
               // On a first creation the flags are computed; after a restart the saved values
               // stay.
               if (savedInstanceState == null)
               {
                    playlistExpandable = Playlist
                         .isExpandable(
                              this,
                              R.array.Audio115301_track_types,
                              R.array.Audio115301_track_files);

                    needRefreshAction = playlistExpandable;
               }

               if (Audio115301_PlaylistManager
                    .isExpanding(this))
               {
                    // If the menu is not built yet, showRefreshProgress defers the spinner through
                    // refreshPending.
                    showRefreshProgress();
               }
          }

          // Volume keys then adjust the music stream while this screen is shown.
          setVolumeControlStream(AudioManager.STREAM_MUSIC);

          ActivityLifecycleHelper
               .onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

          ScreenHelper.setup(this);
          Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
               .getDefaultDisplay();

          if (display != null)
          {
               displayRotation = display.getRotation();
          }
     }

     /**
      * Adds items with the row position as item id and the action as group id, matching
      * onContextItemSelected. Nothing is added without a playlist or for an index the playlist
      * rejects.
      */
     @Override
     public void onCreateContextMenu(
          ContextMenu menu,
          View v,
          ContextMenu.ContextMenuInfo menuInfo)
     {
          super.onCreateContextMenu(menu, v, menuInfo);
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

          // The row position shifted by listOffset is the playlist index used to look up the item.
          int payloadPosition = info.position + listOffset;

          if (playlist != null && playlist.isValidIndex(payloadPosition))
          {
               AudioItem selectedAudio = playlist.getItem(payloadPosition);

               if (selectedAudio != null)
               {
                    menu.setHeaderTitle(selectedAudio.getTitle());

                    // Track info is offered only when the row has an item; otherwise the header
                    // shows the generic title.
                    menu.add(
                         6,
                         info.position,
                         0,
                         R.string.audio_context_menu_track_info);                    
               }
               else
               {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);                    
               }
               
               if (ringtoneEnabled)
               {
                  // The ringtone item also needs telephony; hasTelephony counts a missing
                  // TelephonyManager as present.
                  if (hasTelephony())
                     menu.add(
                          1,
                          info.position,
                          0,
                          R.string.audio_context_menu_ringtone);

               }

               if (notificationEnabled)
               {
                    menu.add(
                         2,
                         info.position,
                         0,
                         R.string.audio_context_menu_notification_sound);
               }

               if (alarmEnabled)
               {
                    menu.add(
                         3,
                         info.position,
                         0,
                         R.string.audio_context_menu_alarm_sound);
               }

               if (shareEnabled)
               {
                    menu.add(
                         4,
                         info.position,
                         0,
                         R.string.audio_context_menu_share);
               }

               // The cache items follow the checks of their cases in onContextItemSelected.
               if (selectedAudio != null)
               {
                    String uri = selectedAudio.getUri();
                    // cached and current let CacheMenuItems pick which cache items to offer for
                    // this row.
                    boolean cached = isTrackCached(uri);
                    boolean current = isServicePlayingPlaylist()
                         && playlist.isCurrentIndex(payloadPosition);

                    CacheMenuItems.add(menu, info.position, selectedAudio, cached, current, audioService, audioCacheService);
               }
          }
     }

     /**
      * Builds each dialog once; onPrepareDialog refills the info dialog and starts the fetch for
      * the progress dialog on every show.
      */
     @Override
     protected Dialog onCreateDialog(int id)
     {
          Dialog dialog = null;

          switch (id)
          {
          case ABOUT_DIALOG:
          {
               dialog = AboutDialogFactory.createDialog(this);
               break;
          }

          case TRACK_INFO_DIALOG:
          {
               LayoutInflater li = LayoutInflater.from(this);
               
               // trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its
               // text and scroll views.
               trackInfoView = li.inflate(R.layout.audio_track_info, null);               
               
               AlertDialog.Builder builder = new AlertDialog.Builder(this);

               builder
                    .setTitle(R.string.track_info_dialog_title)
                         .setView(trackInfoView)
                    .setPositiveButton(
                         android.R.string.ok,
                         new ResetFlagOnClick(this))
                    .setOnCancelListener(new ResetFlagOnCancel(this));

               dialog = builder.create();
               break;
          }
          case GETTING_TRACK_INFO_DIALOG:
          {
               final ProgressDialog progressDlg = new ProgressDialog(
                    this);
               dialog = progressDlg;
               progressDlg
                    .setMessage(getString(R.string.getting_track_info));
               progressDlg.setIndeterminate(true);
               // Cancelling the progress dialog runs CancelLoadOnCancel for this activity.
               progressDlg
                    .setOnCancelListener(new CancelLoadOnCancel(this));
               break;
          }
          default:
               dialog = super.onCreateDialog(id);
          }

          return (dialog);
     }

     /**
      * Inflates the audio menu and then the default menu into the same Menu.
      */
     @Override
     public boolean onCreateOptionsMenu(Menu aMenu)
     {
          MenuInflater inflater = this
               .getSupportMenuInflater();

          inflater.inflate(R.menu.audio_list_options_menu, aMenu);

          // The share provider gets an intent built now, so its text names the track playing when
          // the menu is created.
          if (shareMenuEnabled)
          {
               // Locate MenuItem with ShareActionProvider
               MenuItem item = aMenu
                    .findItem(R.id.share);

               if (item != null)
               {
                    ShareActionProvider mShareActionProvider = (ShareActionProvider) item
                         .getActionProvider();

                    if (mShareActionProvider != null)
                    {
                         mShareActionProvider
                              .setShareHistoryFileName("share_history.xml");

                         mShareActionProvider
                              .setShareIntent(createShareIntent());
                    }
               }
          }
          else
          {
               aMenu.removeItem(R.id.share);
          }

          inflater.inflate(R.menu.default_options_menu, aMenu);

          // The refresh item is kept only when a refresh action is needed; a spinner requested
          // before the menu existed is shown now.
          if (needRefreshAction)
          {
               refreshMenuItem = aMenu.findItem(R.id.refresh);

               if (refreshPending)
               {
                    showRefreshProgress();
               }
          }
          else
          {
               refreshMenuItem = null;
               aMenu.removeItem(R.id.refresh);
          }

          return (super.onCreateOptionsMenu(aMenu));
     }

     /**
      * Cancels a running info fetch and drops the service reference and background drawables.
      */
     @SuppressWarnings("deprecation")
     @Override
     protected void onDestroy()
     {
          ActivityLifecycleHelper.onDestroy(this);
          super.onDestroy();
          
          final AudioService service = audioService;

          if (infoTask != null)
          {
               infoTask.cancel(true);
               infoTask = null;
          }

          pendingTrack = null;

          audioService = null;
          
          // Both drawable slots are cleared so the image view no longer holds the background
          // image.
          if (backgroundImage != null)
          {
             backgroundImage.setImageDrawable(null);
             backgroundImage.setBackgroundDrawable(null);
             backgroundImage = null;
          }
     }

     /**
      * A tap plays the row's track; an index that comes out negative after adding listOffset is
      * skipped.
      */
     @Override
     protected void onListItemClick(ListView l, View v, int position, long id)
     {
          int trackPosition = position + listOffset;

          if (trackPosition >= 0)
          {
               playTrack(trackPosition);
          }

          super.onListItemClick(l, v, position, id);
     }

     /**
      * Items not handled here go to ActionBarHelper and then to the superclass.
      */
     @Override
     public boolean onOptionsItemSelected(MenuItem item)
     {
          boolean handled = false;

          switch (item.getItemId())
          {
          // Refresh saves the scroll and player state first, then re-expands the playlist.
          case R.id.refresh:
               savePlaybackState();
               expandPlaylist();
               handled = true;
               break;
          case R.id.share:
                    startActivity(createShareIntent());
               handled = true;
               break;
          case R.id.stop:
          {
               if (audioService != null)
               {
                    startService(new Intent(
                         audioService
                              .getStopAction(),
                         null,
                         this,
                         ((Object) (audioService)).getClass()));
               }

               handled = true;
               break;
          }
          // The repeat items need a playlist. The shuffle items leave handled false, so they also
          // reach the helpers below.
          case R.id.repeat_mode_off:
          {
               if (playlist != null)
               {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
               }

               break;
          }
          case R.id.repeat_mode_single:
          {
               if (playlist != null)
               {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
               }

               break;
          }
          case R.id.repeat_mode_all:
          {
               if (playlist != null)
               {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
               }

               break;
          }
          case R.id.shuffle_mode_off:
          {
               setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
               break;
          }
          case R.id.shuffle_mode_on:
          {
               setPlaylistMode(PlaylistMode.SHUFFLE, null);
               break;
          }
          case R.id.goto_current_track:
          {
               if (playlist != null)
               {
                    final AudioService service = audioService;
               }

               Toast.makeText(
                    this,
                    R.string.no_current_track,
                    Toast.LENGTH_LONG).show();
               handled = true;
               break;
          }
          default:
               break;
          }

          if (!handled)
               handled = ActionBarHelper.handleOptionsItem(
                    this,
                    item);

          if (!handled)
               handled = super.onOptionsItemSelected(item);

          return (handled);
     }

     /**
      * The scroll and player state are saved on every pause.
      */
     @Override
     protected void onPause()
     {
          ActivityLifecycleHelper.onPause(this);
          super.onPause();
          savePlaybackState();
          stoppedByNavigation = false;
     }

     /**
      * Refills the info views from the trackInfo fields, hiding each section's heading, line and
      * text when its value is empty. For the progress dialog it starts the fetch that fits the
      * pending track, or posts an error task when there is none.
      */
     @Override
     protected void onPrepareDialog(int id, Dialog dialog)
     {
          super.onPrepareDialog(id, dialog);

          if (id == TRACK_INFO_DIALOG)
          {
               if (showingTrackInfo)
               {
                    if (trackInfoView != null)
                    {
                         TextView text;

                         text = (TextView) trackInfoView
                              .findViewById(R.id.title_text);

                         if (text != null)
                         {
                              // An empty title shows track_has_no_title instead of hiding the
                              // title row.
                              if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                              {
                                   text.setText(trackInfoTitle);
                              }
                              else
                              {
                                   text.setText(getString(R.string.track_has_no_title));
                              }
                         }

                         View horizontalView = trackInfoView
                              .findViewById(R.id.artist_heading);
                         View horizontalLineView = trackInfoView
                              .findViewById(R.id.artist_line);
                         text = (TextView) trackInfoView
                              .findViewById(R.id.artist_text);

                         if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                         {
                              if (horizontalView != null)
                                   horizontalView.setVisibility(View.VISIBLE);
                              if (horizontalLineView != null)
                                   horizontalLineView.setVisibility(View.VISIBLE);
                              if (text != null)
                              {
                                   text.setText(trackInfoArtist);
                                   text.setVisibility(View.VISIBLE);
                              }
                         }
                         else
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.GONE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.GONE);
                              if (text != null)
                              {
                                   text.setVisibility(View.GONE);
                              }
                         }

                         horizontalView = trackInfoView
                              .findViewById(R.id.album_heading);
                         horizontalLineView = trackInfoView
                              .findViewById(R.id.album_line);
                         text = (TextView) trackInfoView
                              .findViewById(R.id.album_text);

                         if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.VISIBLE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.VISIBLE);
                              if (text != null)
                              {
                                   text.setText(trackInfoAlbum);
                                   text.setVisibility(View.VISIBLE);
                              }
                         }
                         else
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.GONE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.GONE);
                              if (text != null)
                              {
                                   text.setVisibility(View.GONE);
                              }
                         }

                         horizontalView = trackInfoView
                              .findViewById(R.id.year_heading);
                         horizontalLineView = trackInfoView
                              .findViewById(R.id.year_line);
                         text = (TextView) trackInfoView
                              .findViewById(R.id.year_text);

                         if (trackInfoYear != null && trackInfoYear.length() > 0)
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.VISIBLE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.VISIBLE);
                              if (text != null)
                              {
                                   text.setText(trackInfoYear);
                                   text.setVisibility(View.VISIBLE);
                              }
                         }
                         else
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.GONE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.GONE);
                              if (text != null)
                              {
                                   text.setVisibility(View.GONE);
                              }
                         }

                         horizontalView = trackInfoView
                              .findViewById(R.id.shoutcast_heading);
                         horizontalLineView = trackInfoView
                              .findViewById(R.id.shoutcast_line);
                         text = (TextView) trackInfoView
                              .findViewById(R.id.shoutcast_text);

                         if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.VISIBLE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.VISIBLE);
                              if (text != null)
                              {
                                   text.setText(trackInfoShoutcast);
                                   text.setVisibility(View.VISIBLE);
                              }
                         }
                         else
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.GONE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.GONE);
                              if (text != null)
                              {
                                   text.setVisibility(View.GONE);
                              }
                         }

                         horizontalView = trackInfoView
                              .findViewById(R.id.description_heading);
                         horizontalLineView = trackInfoView
                              .findViewById(R.id.description_line);
                         text = (TextView) trackInfoView
                              .findViewById(R.id.description_text);

                         if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.VISIBLE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.VISIBLE);
                              if (text != null)
                              {
                                   text.setText(trackInfoDescription);
                                   text.setVisibility(View.VISIBLE);

                                   // The scroll runs in a posted runnable, after this pass returns
                                   // and the new text is set.
                                   final ScrollView sv = (ScrollView) trackInfoView
                                        .findViewById(R.id.scrollview);

                                   if (sv != null)
                                   {
                                        sv.post(new ScrollToEndRunnable(this, sv));
                                   }
                              }
                         }
                         else
                         {
                              if (horizontalView != null)                                   
                                   horizontalView.setVisibility(View.GONE);
                              if (horizontalLineView != null)                                   
                                   horizontalLineView.setVisibility(View.GONE);
                              if (text != null)
                              {
                                   text.setVisibility(View.GONE);
                              }
                         }
                    }
               }
          }
          else if (id == GETTING_TRACK_INFO_DIALOG)
          {
               if (pendingTrack != null)
               {                    
                    AudioItem item = pendingTrack;

                    // Live streams fetch metadata only when the uri differs from lastBad7Html;
                    // otherwise the dialog is filled at once from the empty metadata.
                    if (item.getType().isLiveStream())
                    {
                         if (isNewStatus(item.getUri()))
                         {
                              pendingTrack = item;

                              final PlaylistItemListenerAlt infoListener = new PlaylistItemListenerAlt(
                                   this,
                                   item);

                              MetadataTask2 task = new MetadataTask2(infoListener);
                              
                              infoTask = task; 
                              
                              task.execute(item.getUri());
                         }
                         else
                         {
                              showTrackInfo(
                                   item,
                                   TrackMetadata2.empty());
                         }
                    }
                    else
                    {
                         // Other tracks get a file fetch: assets through a descriptor, anything
                         // else through its uri, both reporting to TrackInfoCallbackAlt.
                         pendingTrack = item;
                         final TrackInfoCallbackAlt loader = new TrackInfoCallbackAlt(
                              this,
                              item);

                         if (item.isAsset())
                         {
                              MetadataTask task;
                              
                              infoTask = task = new MetadataTask(loader);
                              
                              try
                              {
                                   String track = item.getUri();

                                   // Prefix the playlist's asset folder.

                                   String assetName = playlist != null ? playlist.getFolder() : null;

                                   // With folder music and uri a.mp3 the asset path becomes
                                   // music/a.mp3; an empty folder leaves the uri as it is.
                                   if (assetName != null && !"".equals(assetName))
                                   {
                                        assetName = assetName + "/";

                                        track = assetName + track;
                                   }

                                   AssetFileDescriptor afd = getAssets()
                                        .openFd(
                                             track);

                                   task.execute(afd);
                              }
                              catch (IOException e)
                              {
                                   // When the asset cannot be opened, the fetch state is cleared
                                   // and TrackInfoUpdaterAlt is posted for the item.
                                   e.printStackTrace();

                                   infoTask = null;

                                   pendingTrack = null;

                                   if (uiHandler != null)
                                   {
                                        uiHandler.post(
                                             new TrackInfoUpdaterAlt(this, item));
                                   }
                              }
                         }
                         else
                         {
                              StreamLoadTask task = new StreamLoadTask(
                                   loader);
                              
                              infoTask = task;
                              
                              task.execute(item.getUri());
                         }
                    }
               }
               else if (uiHandler != null)
               {
                    // With no pending track, TrackInfoErrorTask is posted.
                    uiHandler.post(new TrackInfoErrorTask(this));
               }
          }
     }

     /**
      * Checks the submenu items that match the stored modes; preferences are read again on each
      * call.
      */
     @Override
     public boolean onPrepareOptionsMenu(Menu aMenu)
     {
          MenuItem item;
          SubMenu subMenu;
          MenuItem subItem;

          item = aMenu.findItem(R.id.shuffle_mode);

          if (item != null)
          {
               subMenu = item.getSubMenu();

               if (subMenu != null)
               {
                    subItem = subMenu.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off
                         : R.id.shuffle_mode_on);

                    if (subItem != null)
                    {
                         subItem.setChecked(true);
                    }
               }
          }

          item = aMenu.findItem(R.id.repeat_mode);

          if (item != null)
          {
               subMenu = item.getSubMenu();

               if (subMenu != null)
               {
                    RepeatMode mode = getRepeatMode();
                    int menuItem;

                    switch (mode)
                    {
                    case ONE_TRACK:
                         menuItem = R.id.repeat_mode_single;
                         break;
                    case ALL_TRACKS:
                         menuItem = R.id.repeat_mode_all;
                         break;
                    // default shares the OFF branch, so any other mode checks repeat off.
                    default:
                    case OFF:
                         menuItem = R.id.repeat_mode_off;
                         break;
                    }

                    subItem = subMenu.findItem(menuItem);

                    if (subItem != null)
                    {
                         subItem.setChecked(true);
                    }
               }
          }

          return (super.onPrepareOptionsMenu(aMenu));
     }

     /**
      * For expandable playlists, acts on the manager's status: EXPANDED re-expands, SAVED loads
      * with the 24-hour age, and other states do nothing.
      */
     @Override
     protected void onRestart()
     {
          super.onRestart();

          if (playlistExpandable)
          {
               ActivityLifecycleHelper
                    .onRestart();

               PlaylistStatus playlistState = Audio115301_PlaylistManager
                    .getStatus(this);

               if (playlistState == PlaylistStatus.EXPANDED)
               {
                    expandPlaylist();
               }
               else if (playlistState == PlaylistStatus.SAVED)
               {
                    loadPlaylist(86400000);
               }
          }
     }

     @Override
     protected void onRestoreInstanceState(Bundle savedInstanceState)
     {
          super.onRestoreInstanceState(savedInstanceState);
          // The list state is held until onResume applies it.
          listState = savedInstanceState
               .getParcelable("listState");
     }

     /**
      * The saved scroll is applied once and cleared, so a later resume keeps the user's own
      * position.
      */
     @Override
     protected void onResume()
     {
          super.onResume();
          if (listState != null)
          {
               getListView().onRestoreInstanceState(
                    listState);
               listState = null;
          }
          ActivityLifecycleHelper.onResume(this);
     }

     @Override
     public Object onRetainNonConfigurationInstance()
     {
          // Marks a configuration change; onPause clears the flag.
          stoppedByNavigation = true;

          return (super
               .onRetainNonConfigurationInstance());
     }

     /**
      * Saves list scroll, the pending fetch, the track info and the flags under the keys onCreate
      * and onRestoreInstanceState read back.
      */
     @Override
     public void onSaveInstanceState(Bundle outState)
     {
          super.onSaveInstanceState(outState);
          listState = getListView()
               .onSaveInstanceState();
          outState.putParcelable("listState", listState);

          if (pendingTrack != null)
          {
               outState.putParcelable(
                    "GettingTrackInfo",
                    pendingTrack);
          }

          outState.putString("LastBad7Html", lastBad7Html);
          outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

          // The dialog's scroll offset is stored only while it shows; otherwise no key is written
          // and onCreate reads 0.
          if (showingTrackInfo)
          {
               if (trackInfoView != null)
               {
                    View sv = trackInfoView
                         .findViewById(R.id.scrollview);

                    if (sv != null)
                    {
                         trackInfoScrollY = sv
                              .getScrollY();

                         outState.putInt(
                              "TrackInfoScrollY",
                              trackInfoScrollY);
                    }
               }
          }

          outState.putString("TrackInfoTitle", trackInfoTitle);
          outState.putString("TrackInfoAlbum", trackInfoAlbum);
          outState.putString("TrackInfoArtist", trackInfoArtist);
          outState.putString("TrackInfoYear", trackInfoYear);
          outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
          outState.putString("TrackInfoDescription", trackInfoDescription);

          outState.putBoolean("StartProgressWhenActionReady", refreshPending);
          outState.putBoolean("NeedRefreshAction", needRefreshAction);
          outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
          outState.putString("StatusText", statusText);
     }

     /**
      * Binds both services and registers the four receivers. Each receiver is made only when its
      * field is null, so a second start before a stop does not register it twice. It ends by
      * refreshing the seek bar.
      */
     @Override
     protected void onStart()
     {
          super.onStart();

          ActivityLifecycleHelper
               .onStart(this);
          ActionBarHelper.updateTheme(
               getSupportActionBar(),
               contextPosition);

          playerType = PodcastPreferences
               .getPlayerType(this);

          // The audio service is bound with a START intent; serviceBindRequested keeps a second
          // start from binding again while the first bind is pending.
          if (!serviceBound && !serviceBindRequested)
          {
               serviceBindRequested = true;

               Intent startIntent = new Intent(
                    "com.CYNEREN.ABDLHALIMHAFID.audio.action.START",
                    null,
                    this,
                    AudioService.class);
               
               startIntent.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
                    0);

               bindService(
                    startIntent,
                    playerConnection,
                    Context.BIND_AUTO_CREATE);
          }

          // The bind result is kept so onStop unbinds the cache connection only after a successful
          // bind.
          playerRequested = bindService(
               new Intent(this, AudioCacheService.class),
               cacheConnection,
               Context.BIND_AUTO_CREATE);

          if (audioCacheServiceReceiver == null)
          {
               IntentFilter broadcastFilter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
               broadcastFilter
                    .addCategory(Intent.CATEGORY_DEFAULT);

               // The no-argument receiver gets its activity field set before registration, so it
               // never runs without it.
               audioCacheServiceReceiver = new Audio115301$AudioCacheServiceReceiver();
               audioCacheServiceReceiver.activity = this;
               registerReceiver(
                    audioCacheServiceReceiver,
                    broadcastFilter);
          }

          if (audioServiceReceiver == null)
          {
               IntentFilter broadcastFilter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
               broadcastFilter
                    .addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
               broadcastFilter
                    .addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
               broadcastFilter
                    .addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
               broadcastFilter
                    .addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
               broadcastFilter
                    .addCategory(Intent.CATEGORY_DEFAULT);

               audioServiceReceiver = new Audio115301$AudioServiceReceiver(this);

               if (audioServiceReceiver != null)
               {
                    registerReceiver(
                         audioServiceReceiver,
                         broadcastFilter);
               }
          }

          if (setRingtoneReceiver == null)
          {
               IntentFilter broadcastFilter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
               broadcastFilter
                    .addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
               broadcastFilter
                    .addCategory(Intent.CATEGORY_DEFAULT);

               setRingtoneReceiver = new Audio115301$SetRingtoneReceiver(this);

               if (setRingtoneReceiver != null)
               {
                    registerReceiver(
                         setRingtoneReceiver,
                         broadcastFilter);
               }
          }

          if (playlistManagerReceiver == null)
          {
               IntentFilter broadcastFilter = new IntentFilter(
                    "com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_LOADED");
               broadcastFilter
               .addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
               broadcastFilter
               .addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_SAVED");
               broadcastFilter
               .addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
               broadcastFilter
                    .addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.ERROR");
               broadcastFilter.addCategory(Intent.CATEGORY_DEFAULT);

               playlistManagerReceiver = new Audio115301$PlaylistManagerReceiver(this);

               if (playlistManagerReceiver != null)
               {
                    registerReceiver(
                         playlistManagerReceiver,
                         broadcastFilter);
               }
          }

          updateSeekBar();
     }

     /**
      * Undoes onStart: saves an expandable playlist unless the manager is saving or expanding,
      * cancels the cache-state pass, unbinds, unregisters, drops cached views and hides the
      * spinner.
      */
     @Override
     protected void onStop()
     {
          super.onStop();

          if (playlistExpandable && !(Audio115301_PlaylistManager
               .isSavingOrExpanding(this)))
          {
               savePlaylist();
          }

          if (trackInfoTask != null)
          {
               trackInfoTask.cancel(true);
               trackInfoTask = null;
          }

          // Unbinds when bound or still binding. Both flags are cleared so the next onStart binds again.
          if (serviceBound || serviceBindRequested)
          {
               // Unbinds when bound or still binding; both flags are cleared so the next onStart
               // binds again.
               unbindService(playerConnection);
               serviceBound = false;
               serviceBindRequested = false;
          }

          if (playerRequested)
          {
               unbindService(cacheConnection);
               playerRequested = false;
          }

          if (audioCacheServiceReceiver != null)
          {
               unregisterReceiver(audioCacheServiceReceiver);
               audioCacheServiceReceiver = null;
          }

          if (audioServiceReceiver != null)
          {
               unregisterReceiver(audioServiceReceiver);
               audioServiceReceiver = null;
          }

          if (setRingtoneReceiver != null)
          {
               unregisterReceiver(setRingtoneReceiver);
               setRingtoneReceiver = null;
          }
          
          if (playlistManagerReceiver != null)
          {
             unregisterReceiver(playlistManagerReceiver);
             playlistManagerReceiver = null;
          }

          // setTrackTitle and updateSeekBar look these views up again after the next start.
          trackTitleView = null;
          seekBar = null;

          hideRefreshProgress();
          ActivityLifecycleHelper.onStop(this);
     }

     @Override
     protected void onUserLeaveHint()
     {
          final AudioService service = audioService;
     }

     /**
      * Builds the share text with listening_to: the title with an album, artist and year suffix,
      * or the uri when there is no title. For example, title Song, artist Band and year 1999 with
      * no album give Song (Band, 1999); a link item then adds a space and its uri.
      */
     private String buildTrackLabel(AudioItem audio)
     {
          String label = audio != null ? audio.getTitle() : null;
          
          if (label == null || label.length() == 0)
          {
               // A null item or empty uri gives an empty label, so the string is formatted around
               // an empty value.
               label = audio != null ? audio.getUri() : "";
               
               if (label == null || label.length() == 0)
               {
                  label = "";
               }
               else
               {
                  label = audio.getUri();
               }
          }
          else
          {
             String album = audio.getAlbum();
             String artist = audio.getArtist();
             String year = audio.getYear();             
               
             boolean showAlbum = album != null && album.length() > 0;
             boolean showArtist = artist != null && artist.length() > 0;
             boolean showYear = year != null && year.length() > 0;

             if (showAlbum || showArtist || showYear)
             {
                label += " ";
                label += "(";

                if (showAlbum)
                {
                   label += album;

                   if (showArtist)
                   {
                      label += ", ";
                      label += artist;
                   }

                   if (showYear)
                   {
                      label += ", ";
                      label += year;
                   }
                }
                else if (showArtist)
                {
                   label += artist;

                   if (showYear)
                   {
                      label += ", ";
                      label += year;
                   }
                }
                else if (showYear)
                {
                   label += year;
                }

                label += ")";
             }

             if (audio.isLink())
             {
                if (label.length() > 0)
                      label += " ";

                label += audio.getUri();
             }
          }

          return(getString(R.string.listening_to, label));
     }

     /**
      * Checks in turn external storage, playlist, a valid index, a non-live track and telephony
      * for the ringtone type, toasting the first failure. On success SetRingtoneService gets the
      * item, the playlist folder and the type; its reply comes back as a broadcast.
      */
     private void setAsRingtone(int itemId, int ringtoneType)
     {
          if (Environment.MEDIA_MOUNTED.equals(Environment
               .getExternalStorageState()))
          {
               if (playlist != null)
               {
                    AudioItem selectedAudio = playlist.isValidIndex(itemId) ? playlist
                         .getItem(itemId) : null;

                    if (selectedAudio != null)
                    {
                         if (!selectedAudio.getType().isLiveStream())
                         {
                              // Notification and alarm sounds skip the telephony check; only
                              // TYPE_RINGTONE needs it.
                              if (hasTelephony() || (ringtoneType != RingtoneManager.TYPE_RINGTONE))
                              {
                                   Intent intent = new Intent(
                                   this,
                                   SetRingtoneService.class);
                                     
                                   intent
                                        .putExtra(
                                        "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM",
                                             selectedAudio);
                                   intent
                                        .putExtra(
                                        "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER",
                                             playlist.getFolder());
                                   intent
                                        .putExtra(
                                        "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE",
                                             ringtoneType);
                                     startService(intent);
                              }
                              else     
                               {
                              Toast
                                        .makeText(
                                             this,
                                             R.string.unable_to_set_ringtone_on_wifi,
                                   Toast.LENGTH_LONG)
                                   .show();
                              }
                         }
                          else
                          {
                              Toast
                                   .makeText(
                                        this,
                                             getString(
                                                  R.string.unable_to_set_live_stream,
                                                  getRingtoneTypeName(ringtoneType)),
                                        Toast.LENGTH_LONG).show();
                         }
                    }
                    else
                    {
                         Toast.makeText(
                              this,
                              R.string.error_could_not_get_selected_item,
                              Toast.LENGTH_LONG).show();
                    }
                    }
                    else
                    {
                    Toast.makeText(
                         this,
                         R.string.error_no_playlist,
                              Toast.LENGTH_LONG).show();
               }
          }
          else
          {
               Toast
                    .makeText(
                         this,
                         getString(
                              R.string.unable_to_set_no_external_storage,
                              getRingtoneTypeName(ringtoneType)),
                         Toast.LENGTH_LONG).show();
          }
     }

     /**
      * Starts a LOAD of Audio115301_playlist.json with the given max age; the playlist receiver
      * handles the loaded or not-loaded broadcast.
      */
     private void loadPlaylist(long maxAgeMilliSecs)
     {
          final Intent serviceIntent = new Intent(
               "com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.action.LOAD",
               null,
               this,
               Audio115301_PlaylistManager.class);

          serviceIntent.putExtra(
               "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
               "Audio115301_playlist.json");
          serviceIntent
               .putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
                    maxAgeMilliSecs);

          startService(serviceIntent);
     }

     /**
      * Defaults to true when no TelephonyManager is returned; otherwise true for any phone type
      * except PHONE_TYPE_NONE.
      */
     private boolean hasTelephony()
     {
          boolean hasIt = true;

          TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

          if (manager != null)
          {
               hasIt = manager
                    .getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
          }

          return(hasIt);
     }

     /**
      * Creates the adapter on the first call and swaps the playlist into it later, restores the
      * saved scroll, then runs a pending autoplay. A null listView does nothing.
      */
     final void bindPlaylistAdapter(ListView listView)
     {
          if (listView != null)
          {
               if (this.getListAdapter() == null)
               {
                    setListAdapter(new PlaylistAdapter(
                         this,
                         playlist,
                         R.layout.audio_list_row_audio115301));
               }
               else
               {
                    PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

                    if (adapter != null)
                    {
                         adapter.setPlaylist(playlist);
                    }
               }

               SharedPreferences prefs = getPreferences(MODE_PRIVATE);

               if (prefs != null)
               {
                    // listIndex and listTop come from savePlaybackState; missing keys give 0 and
                    // 0, the top of the list.
                    int offset = prefs.getInt("listIndex", 0);
                    int top = prefs.getInt("listTop", 0);

                    getListView().setSelectionFromTop(offset, top);
               }

               if (pendingAutoplay && playlist != null && audioService != null)
               {
                    boolean same = playlist.isSamePlaylist(audioService.getPlaylist());

                    // Autoplay plays track 0 when the service is idle, or active on another
                    // playlist, and is cleared either way so it runs at most once.
                    if (audioService.isIdle() || (audioService.isActive() && !same))
                    {
                         playTrack(0);
                    }

                    pendingAutoplay = false;
               }
          }
     }

     /**
      * Fills the track info fields from the given track and its stream
      * metadata.
      */
     final void fillTrackInfo(AudioItem aTrack, TrackMetadata2 aTrackInfo)
     {
          // != compares references, so only the object returned by TrackMetadata2.empty() counts as
          // "no metadata".
          if (aTrackInfo != null && aTrackInfo != TrackMetadata2.empty())
          {
               String lineSeparator = System.getProperty("line.separator");

               // A stream's song title follows the track title after a blank line, for example
               // Radio, then an empty line, then Live Song.
               if (aTrackInfo.getSongTitle().length() > 0)
               {
                    trackInfoTitle = aTrack.getTitle() + lineSeparator + lineSeparator
                         + aTrackInfo.getSongTitle();
               }
               else
               {
                    trackInfoTitle = aTrack.getTitle();
               }

               // A status of 0 reads as offline and any other value as online; the listener counts
               // and bitrate follow, one per line.
               trackInfoShoutcast = new StringBuilder()
                    .append(aTrackInfo.getStatus() != 0
                         ? getString(R.string.metadata_status_online)
                         : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(
                         R.string.metadata_current_listeners,
                         Integer.valueOf(aTrackInfo.getCurrentListeners()),
                         Integer.valueOf(aTrackInfo.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(
                         R.string.metadata_peak_listeners,
                         Integer.valueOf(aTrackInfo.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(
                         R.string.metadata_max_listeners,
                         Integer.valueOf(aTrackInfo.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(
                         R.string.metadata_bitrate,
                         Integer.valueOf(aTrackInfo.getBitrate())))
                    .toString();
          }
          else
          {
               trackInfoTitle = aTrack.getTitle();
               trackInfoShoutcast = "";
          }

          // Artist, album and year are blanked, so onPrepareDialog hides their sections; the
          // description comes from the track.
          trackInfoArtist = "";
          trackInfoAlbum = "";
          trackInfoYear = "";
          trackInfoDescription = aTrack.getDescription();
     }

     final boolean isTrackCached(String aUri)
     {
          // True only with a bound cache service, a non-empty uri and an existing file at the
          // service's path for that uri.
          return (audioCacheService != null && aUri != null && aUri.length() > 0
               && new File(audioCacheService.getItemPath(aUri)).exists());
     }

     /**
      * Hands a freshly loaded playlist to the service, keeping the service's
      * current track selected when both playlists hold the same tracks.
      */
     final void updateServicePlaylist(Playlist aPlaylist)
     {
          if (audioService != null && aPlaylist != null)
          {
               Playlist servicePlaylist = audioService.getPlaylist();

               if (servicePlaylist != null)
               {
                    Playlist.prepare();

                    // This compares with the activity's field, not aPlaylist. If they differ and
                    // the service's list is not the same playlist as aPlaylist, the method returns
                    // without handing anything over.
                    if (!servicePlaylist.isEqualTo(playlist))
                    {
                         if (!servicePlaylist.isSamePlaylist(aPlaylist))
                         {
                              return;
                         }

                         int playingIndex = servicePlaylist.getCurrentIndex();

                         // The service's index is kept only when its item is the one playing;
                         // otherwise the playing item is searched in aPlaylist, first as an item
                         // and then by uri, and -1 means not found.
                         if (playingIndex == -1
                              || !AudioItem.isSame(
                                   servicePlaylist.getItem(playingIndex),
                                   audioService.getCurrentItem()))
                         {
                              AudioItem playingTrack = audioService.getCurrentItem();

                              if (playingTrack != null)
                              {
                                   playingIndex = aPlaylist.indexOf(playingTrack);

                                   if (playingIndex == -1)
                                   {
                                        playingIndex = aPlaylist.indexOfUri(playingTrack.getUri());
                                   }
                              }
                              else
                              {
                                   playingIndex = -1;
                              }
                         }

                         // An index of -1 leaves aPlaylist's current selection as it was.
                         if (aPlaylist.isValidIndex(playingIndex))
                         {
                              aPlaylist.setCurrentIndex(playingIndex);
                         }
                    }

                    // The loaded playlist takes the service's player state so its rows show the
                    // live state.
                    aPlaylist.setPlayerState(audioService.getState());
               }

               audioService.setPlaylist(aPlaylist);
               audioService.refresh();
          }
     }


     /**
      * Uses the service's now-playing text while prepared, then the playlist's current item, then
      * the app name. A link's uri is appended to the service text.
      */
     private Intent createShareIntent()
     {
          String trackName = "";

          if (audioService != null && audioService.isPrepared())
          {
               String viewText = audioService.getNowPlayingText();

               // The no_track placeholder is never shared as a track name.
               if (viewText != null && viewText.length() > 0 && !viewText.equals(getString(R.string.no_track)))
               {
                    trackName = getString(
                         R.string.listening_to,
                              viewText);
               }

               AudioItem audio = audioService.getCurrentItem();

               if (audio != null && audio.isLink())
               {
                    if (trackName.length() > 0)
                         trackName += " ";

                    trackName += audio.getUri();
               }
          }
          else if (playlist != null && playlist.getCurrentIndex() != -1)
          {
               trackName = buildTrackLabel(playlist.getCurrentItem());
          }

          if (trackName.length() == 0)
          {
               trackName = getString(
                    R.string.listening_to,
                    ActionBarHelper.getAppName(
                         this,
                         contextPosition));
          }

          Intent shareIntent = new Intent(
               Intent.ACTION_SEND);
          shareIntent.setType("text/plain");
          shareIntent.putExtra(
               Intent.EXTRA_TEXT,
               trackName);

          return shareIntent;
     }

     /**
      * Shows the spinner on the refresh item, or sets refreshPending before the menu exists so
      * onCreateOptionsMenu shows it later.
      */
     private void showRefreshProgress()
     {
          if (refreshMenuItem != null)
          {
               refreshMenuItem
                    .setActionView(R.layout.actionbar_indeterminate_progress);
               refreshPending = false;
          }
          else
          {
               refreshPending = true;
          }
     }

     /**
      * The playlist is published through the manager's static slot before the SAVE starts, so the
      * manager has it when it runs.
      */
     protected void savePlaylist()
     {
          final Intent serviceIntent = new Intent(
               "com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.action.SAVE",
               null,
               this,
               Audio115301_PlaylistManager.class);
          serviceIntent.putExtra(
               "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
               "Audio115301_playlist.json");

          Audio115301_PlaylistManager.setCurrentPlaylist(playlist);

          startService(serviceIntent);
     }

     protected void updateSeekBar()
     {
          // The bar is looked up again on every call, since onStop drops it.
          seekBar = (SeekBar) findViewById(R.id.seekbar);

          if (seekBar != null)
          {
               // The bar is enabled only while the service holds this playlist; otherwise it is
               // disabled and left as it was.
               if (audioService != null && isServicePlayingPlaylist())
               {
                    seekBar.setEnabled(true);

                    if (audioService.isPrepared())
                    {
                         seekBar
                              .setMax(audioService.getDuration());

                         // The title is set here only after trackTitleView was dropped, for
                         // example by playTrack.
                         if (trackTitleView == null)
                         {
                              setTrackTitle(audioService.getNowPlayingText());
                         }

                         int position = audioService
                              .getPosition();

                         // A position or duration of -1 shows 0:00; for example 65000 ms is passed
                         // to TimeFormatter as it is.
                         if (position != -1)
                         {
                              seekBar.setProgress(position);
                              setCurrentTimeText(TimeFormatter
                                   .format(position));
                         }
                         else
                         {
                              seekBar.setProgress(0);
                              setCurrentTimeText("0:00");
                         }

                         int duration = audioService
                              .getDuration();

                         if (duration != -1)
                         {
                              setTotalTimeText(TimeFormatter
                                   .format(duration));
                         }
                         else
                         {
                              setTotalTimeText("0:00");
                         }

                         if (audioService.isPlaying())
                         {
                              // The ticker runs one second later and only while playing.
                              seekBar.postDelayed(seekUpdateRunnable, 1000);
                         }
                    }
                    else
                    {
                         seekBar.setProgress(0);
                    }

                    // A new listener is attached on each call.
                    seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

                    updatePlayPauseButtons(audioService.isPlaying());
               }
               else
               {
                    seekBar.setEnabled(false);
               }
          }
     }

     /**
      * Stores the first visible row and its top offset, restored in bindPlaylistAdapter, plus the
      * player state name and current index.
      */
     private void savePlaybackState()
     {
          int listIndex = this.getListView()
               .getFirstVisiblePosition();

          View v = getListView()
               .getChildAt(0);

          // An empty list has no first child, so the offset is 0.
          int top = (v == null) ? 0 : v.getTop();

          SharedPreferences prefs = getPreferences(MODE_PRIVATE);

          if (prefs != null)
          {
               SharedPreferences.Editor edit = prefs.edit();

               if (edit != null)
               {
                    edit.putInt("listIndex", listIndex);
                    edit.putInt("listTop", top);

                    if (playlist != null)
                    {
                         edit
                              .putString(
                                   "playerState",
                                   playlist.getPlayerState()
                                        .name());
                         edit
                              .putInt(
                                   "currentTrack",
                                   playlist
                                        .getCurrentIndex());
                    }

                    edit.commit();
               }
          }
     }

     final boolean isServicePlayingPlaylist()
     {
          // True whenever the service holds this same playlist, in any player state; false with no
          // service or no playlist.
          boolean isPlaying = audioService != null && playlist != null ? playlist
               .isSamePlaylist(audioService.getPlaylist())
               : false;

          return(isPlaying);
     }

     final boolean isNewStatus(String aStatus)
     {
          // False for null; true when the value differs from lastBad7Html, including while that
          // field is null.
          boolean differs = aStatus != null ? !aStatus
               .equals(lastBad7Html) : false;

          return(differs);
     }

     private void setTotalTimeText(String aText)
     {
          // The view is looked up lazily and the text is dropped if the layout lacks it.
          if (timeTotalView == null)
          {
               timeTotalView = (TextView) findViewById(R.id.time_total);
          }

          if (timeTotalView != null)
          {
               timeTotalView.setText(aText);
          }
     }

     final void setCurrentTimeText(String aText)
     {
          // Cached here and used by the receivers when they stop the blinker.
          if (timeCurrentView == null)
          {
               timeCurrentView = (TextView) findViewById(R.id.time_current);
          }

          if (timeCurrentView != null)
          {
               timeCurrentView.setText(aText);
          }
     }

     /**
      * Selects the index, reads the item from the adapter at the same position, hands the playlist
      * to the service and starts the play action with that index. Without a bound service only the
      * selection changes.
      */
     final void playTrack(int aPosition)
     {

          if (playlist != null)
               playlist.setCurrentIndex(aPosition);

          AudioItem selectedAudio = (AudioItem) getListAdapter()
               .getItem(aPosition);

          if (selectedAudio != null)
          {
               if (audioService != null)
               {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    audioService.setAutoResume(false);

                    Intent serviceIntent = new Intent(
                         audioService
                              .getPlayAction(),
                         null,
                         this,
                         ((Object) (audioService)).getClass());
                    serviceIntent
                         .putExtra(
                              "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
                              aPosition);
                    startService(serviceIntent);

                    // The title view is dropped so the next updateSeekBar sets the new track's
                    // title.
                    trackTitleView = null;

                    // If the connection has not reported yet, the play intent also serves as the
                    // bind intent.
                    if (!serviceBound)
                    {
                         serviceBindRequested = true;

                         bindService(
                              serviceIntent,
                              playerConnection,
                              Context.BIND_AUTO_CREATE);
                    }
                    else
                    {
                         updateSeekBar();
                    }
               }
          }
     }

     /**
      * Ends the fetch state, then posts PlayItemRunnable with the track and its metadata.
      */
     final void showTrackInfo(AudioItem aTrack, TrackMetadata2 aTrackInfo)
     {
          infoTask = null;
          pendingTrack = null;

          if (uiHandler != null)
          {
               uiHandler.post(new PlayItemRunnable(this, aTrack, aTrackInfo));
          }
     }

     final void updateShuffleIndicator(PlaylistMode aMode)
     {
          // A mode other than SHUFFLE or SEQUENTIAL shows the off icon.
          ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);

          if (imageView != null)
          {
               switch (aMode)
               {
               case SHUFFLE:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_shuffle_on));
                    break;
               case SEQUENTIAL:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_shuffle_off));
                    break;
               default:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_shuffle_off));
               }
          }
     }

     /**
      * Sets the mode on both playlists, shuffling the local one and reshuffling the service's only
      * when its order differs from the local list, so one already in the same order is left alone.
      * Then it updates the icon, stores the mode and toasts a non-empty message.
      */
     private void setPlaylistMode(PlaylistMode aPlaylistMode, String aMessage)
     {
          if (playlist != null)
          {
               playlist.setPlaylistMode(aPlaylistMode);

               if (aPlaylistMode == PlaylistMode.SHUFFLE)
               {
                    playlist.shuffle();
               }
          }

          Playlist servicePlaylist = audioService != null ? audioService
               .getPlaylist() : null;

          if (servicePlaylist != null)
          {
               servicePlaylist.setPlaylistMode(aPlaylistMode);

               if (aPlaylistMode == PlaylistMode.SHUFFLE
                    && (playlist == null || !servicePlaylist.hasSameOrder(playlist)))
               {
                    servicePlaylist
                         .shuffle();
               }
          }

          updateShuffleIndicator(aPlaylistMode);

          SharedPreferences prefs = getSharedPreferences(
               "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
               Context.MODE_PRIVATE);

          if (prefs != null)
          {
               SharedPreferences.Editor edit = prefs.edit();

               if (edit != null)
               {
                    edit
                         .putString("PLAYLIST_MODE", aPlaylistMode.name());
                    edit.commit();
               }
          }

          if (aMessage != null && aMessage.length() > 0)
          {
               showToast(aMessage);
          }
     }

     final void updateRepeatIndicator(RepeatMode aMode)
     {
          ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);

          if (imageView != null)
          {
               switch (aMode)
               {
               case ONE_TRACK:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_repeat_one));
                    break;
               case ALL_TRACKS:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_repeat_all));
                    break;
               case OFF:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_repeat_off));
                    break;
               default:
                    imageView.setImageDrawable(getResources().getDrawable(
                         R.drawable.ic_indicator_repeat_off));
               }
          }
     }

     /**
      * Sets the mode on the service and playlist when present, updates the icon, stores the mode
      * and toasts a non-empty message.
      */
     private void setRepeatMode(RepeatMode aRepeatMode, String aMessage)
     {
          if (audioService != null)
               audioService.setRepeatMode(aRepeatMode);

          if (playlist != null)
               playlist.setRepeatMode(aRepeatMode);

          updateRepeatIndicator(aRepeatMode);

          SharedPreferences prefs = getSharedPreferences(
               "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
               Context.MODE_PRIVATE);

          if (prefs != null)
          {
               SharedPreferences.Editor edit = prefs.edit();

               if (edit != null)
               {
                    edit
                         .putString("REPEAT_MODE", aRepeatMode.name());
                    edit.commit();
               }
          }

          if (aMessage != null && aMessage.length() > 0)
          {
               showToast(aMessage);
          }
     }

     /**
      * Shows pause only when playing and the service holds this playlist, and play otherwise, so
      * just one of the two is visible.
      */
     final void updatePlayPauseButtons(boolean playing)
     {
          boolean isPlaying = true && playing;

          isPlaying = isPlaying && isServicePlayingPlaylist();

          if (playButton == null)
          {
               playButton = (ImageButton) findViewById(R.id.play);
          }

          if (playButton != null)
          {
               playButton
                    .setVisibility(isPlaying ? View.GONE
                         : View.VISIBLE);
          }

          if (pauseButton == null)
          {
               pauseButton = (ImageButton) findViewById(R.id.pause);
          }

          if (pauseButton != null)
          {
               pauseButton
                    .setVisibility(isPlaying ? View.VISIBLE
                         : View.GONE);
          }
     }

     /**
      * One toast is created with empty text and reused; empty messages are ignored.
      */
     private void showToast(String aMessage)
     {
          if (aMessage != null && aMessage.length() > 0)
          {
               if (toast == null)
               {
                    toast = Toast.makeText(
                         this,
                         "",
                         Toast.LENGTH_SHORT);
               }

               if (toast != null)
               {
                    toast.setText(aMessage);
                    toast.show();
               }
          }
     }

     /**
      * Any type other than the three RingtoneManager constants throws IllegalArgumentException.
      */
     private String getRingtoneTypeName(int aType)
     {
          String name = null;

          switch (aType)
          {
          case RingtoneManager.TYPE_ALARM:
               name = getString(R.string.alarm_sound);
               break;
          case RingtoneManager.TYPE_NOTIFICATION:
               name = getString(R.string.notification_sound);
               break;
          case RingtoneManager.TYPE_RINGTONE:
               name = getString(R.string.ringtone);
               break;
          default:
               throw (new IllegalArgumentException("Invalid type: " + aType));
          }

          return(name);
     }

     final void setTrackTitle(String aTitle)
     {
          // statusText is kept even when the view is missing, so the text still goes into the
          // saved state.
          this.statusText = aTitle;

          if (trackTitleView == null)
          {
               trackTitleView = (TextView) findViewById(R.id.track_title);
          }

          if (trackTitleView != null)
               trackTitleView.setText(aTitle);
     }

     final void hideRefreshProgress()
     {
          if (refreshMenuItem != null)
          {
               refreshMenuItem.setActionView(null);
          }

          // A deferred request is cleared too, so a later menu build does not show the spinner.
          refreshPending = false;
     }

     /**
      * Builds a playlist with no tracks set, using the stored modes, publishes it as current and
      * asks the manager to fill it from the four resource arrays and save it afterward. The
      * spinner shows until an expansion result or error arrives; if build returns null, the list
      * is rebound with the existing playlist.
      */
     final void expandPlaylist()
     {
          final Intent exIntent = new Intent(
               "com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.action.EXPAND",
               null,
               getApplicationContext(),
               Audio115301_PlaylistManager.class);

          PlaylistBuilder builder = new PlaylistBuilder(this).setName("Audio115301/playlist_567785_499528_115301").setSource(
               PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode())
               .setRepeatMode(getRepeatMode()).setOwner(getClass().getName());

          Playlist testPlaylist = builder.build();

          if (testPlaylist != null)
          {
               Audio115301_PlaylistManager.setCurrentPlaylist(testPlaylist);

               exIntent
                    .putExtra(
                         "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
                         R.array.Audio115301_track_files);
               exIntent
                    .putExtra(
                         "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
                         R.array.Audio115301_track_titles);
               exIntent
                    .putExtra(
                         "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                         R.array.Audio115301_track_descriptions);
               exIntent
                    .putExtra(
                         "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                         R.array.Audio115301_track_types);
               exIntent.putExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
                    "Audio115301_playlist.json");
               exIntent
                    .putExtra(
                         "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                         true);
               startService(exIntent);

               showRefreshProgress();
          }
          else
          {
               Toast.makeText(
                    this,
                    R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();

               bindPlaylistAdapter(getListView());
          }
     }

     final RepeatMode getRepeatMode()
     {
          RepeatMode mode = null;
          SharedPreferences prefs = getSharedPreferences(
               "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
               Context.MODE_PRIVATE);

          // REPEAT_MODE defaults to OFF; a stored name that is not a constant makes valueOf throw.
          // The fallbacks below run only when prefs is null.
          if (prefs != null)
               mode = RepeatMode
                    .valueOf(prefs
                         .getString(
                              "REPEAT_MODE",
                              RepeatMode.OFF.name()));

          if (mode == null)
          {
               if (playlist != null)
                    mode = playlist
                         .getRepeatMode();
               else if (audioService != null)
                    mode = audioService
                         .getRepeatMode();
               else
                    mode = RepeatMode.OFF;
          }

          return (mode);
     }

     final PlaylistMode getPlaylistMode()
     {
          PlaylistMode mode = null;
          SharedPreferences prefs = getSharedPreferences(
               "com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
               Context.MODE_PRIVATE);

          // PLAYLIST_MODE defaults to SEQUENTIAL; the playlist and service fallbacks run only when
          // prefs is null, as valueOf never returns null.
          if (prefs != null)
               mode = PlaylistMode
                    .valueOf(prefs
                         .getString(
                              "PLAYLIST_MODE",
                              PlaylistMode.SEQUENTIAL.name()));

          if (mode == null)
          {
               if (playlist != null)
                    mode = playlist
                         .getPlaylistMode();
               else if (audioService != null)
                    mode = audioService
                         .getPlaylistMode();
               else
                    mode = PlaylistMode.SEQUENTIAL;
          }

          return (mode);
     }

     static String formatTime(int aTime)
     {
          return TimeFormatter.format(aTime);
     }

     static boolean refreshPlaybackUi()
     {
          return false;
     }

     static boolean isAutoResumeEnabled()
     {
          return false;
     }

     /**
      * Blinks the current time while the service is paused.
      */
     static void startTimeBlinking(Audio115301 anActivity)
     {
          if (anActivity.progressUpdater != null)
          {
               anActivity.progressUpdater.start();
          }
     }

     static boolean clearPendingAutoplay(Audio115301 anActivity)
     {
          // Clears pendingAutoplay; the result is always false.
          anActivity.pendingAutoplay = false;
          return false;
     }

     static void startPendingPlayback(Audio115301 anActivity)
     {
          anActivity.playTrack(0);
     }

     static void updateModeIndicators(Audio115301 anActivity)
     {
          anActivity.updateShuffleIndicator(anActivity.getPlaylistMode());
          anActivity.updateRepeatIndicator(anActivity.getRepeatMode());
     }

     static PlaylistExpandTask clearCacheHandle(Audio115301 anActivity)
     {
          // Clears playlistTask; the result is always null.
          anActivity.playlistTask = null;
          return null;
     }

     static LoadTask2 clearTrackInfoTask(Audio115301 anActivity)
     {
          // Clears infoTask; the result is always null.
          anActivity.infoTask = null;
          return null;
     }

     static AudioItem clearTrackInfoItem(Audio115301 anActivity)
     {
          // Clears pendingTrack; the result is always null.
          anActivity.pendingTrack = null;
          return null;
     }

     static int resetTrackInfoScroll(Audio115301 anActivity)
     {
          // Rewinds the info dialog's stored scroll; the result is always 0.
          anActivity.trackInfoScrollY = 0;
          return 0;
     }

     /**
      * Runs the cache-state pass again (a running one is cancelled); onStop cancels it.
      */
     final void updateCacheState()
     {
          if (trackInfoTask != null)
          {
               trackInfoTask.cancel(true);
          }

          trackInfoTask = new CacheStateRefreshTask();
          // The activity is set before execute, so the task has it when it starts.
          trackInfoTask.activity = this;
          trackInfoTask.execute();
     }
}
