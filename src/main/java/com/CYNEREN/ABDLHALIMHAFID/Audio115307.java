/*
 * Shows a fixed set of audio tracks as a list with play controls and drives playback by sending
 * intents to a bound audio service. The playlist is either built straight from track resource
 * arrays or loaded and expanded through a playlist manager service, whose broadcasts come back
 * through PlaylistManagerReceiver. onStart binds the audio and cache services and registers four
 * receivers that call back into package-private fields and methods; onStop undoes all of it, so
 * service fields may be stale or null outside that window. Shuffle and repeat modes live in shared
 * preferences and are pushed into both the activity's playlist and the service's copy.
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

public class Audio115307
   extends SherlockListActivity
   implements View.OnClickListener {

   private static boolean debugEnabled = true;


   private static HomeUpChecker homeUpChecker = new HomeUpChecker();

   /**
    * Maximum playlist age handed to the manager on load: 1000 × 60 × 60 × 24 = 86,400,000 ms.
    */
   private static final long One_DAY_MILLISECONDS = 1000L * 60 * 60 * 24;

   /**
    * Shared preferences file for the shuffle and repeat modes; the list position and current track
    * go to getPreferences instead.
    */
   static final String PREF_FILENAME =
   "com.example.audioplayer.AudioActivity";

   /**
    * Values under these keys are enum constant names (PlaylistMode, RepeatMode). They are read back
    * with valueOf.
    */
   static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
   static final String PREF_REPEAT_MODE = "REPEAT_MODE";

   /**
    * -1 means not yet resolved; onCreate fills it from ActionBarHelper once.
    */
   int themeId = -1;

   private ImageView backgroundImage;

   private ImageButton playButton;
   private ImageButton pauseButton;

   private TextView trackTitleView;
   /**
    * Package-private so the receivers can make it visible again when they stop the blink.
    */
   TextView currentTimeView;
   private TextView totalTimeView;
   /**
    * Package-private so the receivers can reset it; onStop sets it to null and updateSeekBar looks
    * it up again.
    */
   SeekBar seekBar;

   /**
    * Created lazily by showToast and reused, which only swaps its text.
    */
   private Toast toast = null;
   /**
    * Non-null only while the options menu keeps the refresh item; showRefreshProgress sets a
    * spinner as its action view.
    */
   private MenuItem refreshMenuItem;

   /**
    * The playlist the list shows; PlaylistManagerReceiver replaces it after a load or expansion.
    */
   Playlist playlist;
   PlaylistExpandTask expandTask;
   AudioService audioService;
   /**
    * Set while the cache service is bound; the cache actions fall back to starting the service
    * with an intent when it is null.
    */
   AudioCacheService cacheService;
   /**
    * Read from PodcastPreferences on every start.
    */
   private PlayerType playerType = PlayerType.STREAM;
   /**
    * serviceConnected and bindRequested together keep onStart and playTrack from binding twice and
    * let onStop unbind only when a bind was made.
    */
   boolean serviceConnected = false;
   private boolean bindRequested = false;
   /**
    * Set to false in onStop after the cache service is unbound.
    */
   boolean cacheBound;

   /**
    * The latest cache refresh task; updateCacheState replaces it and onStop cancels it.
    */
   private CacheRefreshTask2 cacheStateTask;
   /**
    * Whether the track resources must be expanded through the playlist manager; kept across
    * recreation in the instance state.
    */
   private boolean playlistExpandable;
   /**
    * Added to every list position before it is used as a playlist index.
    */
   private int listOffset;
   /**
    * List scroll state read in onRestoreInstanceState and applied once in onResume.
    */
   private Parcelable listState;

   /**
    * True from onRetainNonConfigurationInstance until the next onPause.
    */
   private boolean configRetained;

   /**
    * Switches for the context menu entries; each is checked both when the menu is built and when
    * an entry is chosen.
    */
   private boolean ringtoneEnabled = true;
   private boolean notificationEnabled = true;
   private boolean alarmEnabled = true;
   private boolean shareEnabled = true;
   private boolean shareMenuEnabled = true;

   /**
    * Each receiver exists only between onStart and onStop; a null field means it is not
    * registered.
    */
   private Audio115307$AudioServiceReceiver audioServiceReceiver;
   private Audio115307$SetRingtoneReceiver ringtoneReceiver;
   private Audio115307$PlaylistManagerReceiver playlistManagerReceiver;
   private Audio115307$AudioCacheServiceReceiver cacheServiceReceiver;

   /**
    * Inflated anew each time dialog 2 is created; onPrepareDialog and onSaveInstanceState read its
    * sections.
    */
   private View trackInfoView;
   /**
    * Track whose info lookup is pending; saved in the instance state so the lookup can be resumed
    * after recreation.
    */
   AudioItem pendingItem;
   /**
    * The running info lookup, if any; onDestroy cancels it.
    */
   LoadTask2 infoTask;
   /**
    * hasNewHtml compares a stream URI with this; a live stream whose URI equals it shows its info
    * without a metadata fetch. Saved in the instance state.
    */
   volatile String lastHtml;
   /**
    * Scroll offset of the info dialog, saved with the instance state.
    */
   int trackInfoScrollY;
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * True while the track info dialog is shown; onPrepareDialog fills the dialog only then.
    */
   boolean showingTrackInfo;
   /**
    * Asks refreshList to start track 0 once both a playlist and the service are available.
    */
   boolean pendingAutoplay;

   /**
    * Set when a spinner is wanted before the refresh menu item exists; onCreateOptionsMenu shows
    * it once the item is there.
    */
   private boolean progressPending;
   /**
    * Whether the options menu keeps the refresh item; set only for expandable playlists.
    */
   private boolean needRefreshAction;
   boolean pendingLoad = false;

   /**
    * Created with the activity, so it posts to the looper of the constructing thread; track info
    * results and errors are posted through it.
    */
   private final Handler handler = new Handler();

   /**
    * Last text passed to setTrackTitle; the receiver compares it with the no_track string, and it
    * is saved in the instance state.
    */
   String statusText;

   /**
    * Display rotation read at the end of onCreate; -1 until then.
    */
   private int rotation = -1;

   private ServiceConnection audioConnection = new AudioServiceConnectionAlt2( this );

   private ServiceConnection cacheConnection = new CacheServiceConnectionAlt2( this );

   /**
    * Flipped by each run of the blink runnable; the current-time view is shown when it is set.
    */
   boolean autoPlayOnStart;

   // Blinks the current-time display while playback is paused.
   ProgressAnimator hideTimer = new ProgressAnimator( new BlinkRunnableAlt2( this ) );

   // Updates the SeekBar and current-time display while playing.
   Runnable progressUpdater = new ProgressUpdaterAlt2( this );

   /**
    * Builds the share text "title (artist, album, year)" from whichever parts are non-empty, e.g.
    * title "Song", artist "A", no album and year "1999" give "Song (A, 1999)", and a link gets its
    * URI appended after a space. An item without a title is described by its URI alone and a null
    * item by an empty string, both wrapped in the listening_to format.
    */
   private String getItemDescription( AudioItem item ) {
      String desc = "";
      if ( item != null ) {
         desc = item.getTitle();
         // Only a non-empty title leads to the detailed form; without one the URI is used instead.
         if ( desc != null && desc.length() > 0 ) {
            String art = item.getArtist();
            String alb = item.getAlbum();
            String year = item.getYear();
            final boolean haveArt = ( art != null && art.length() > 0 );
            final boolean haveAlbum = ( alb != null && alb.length() > 0 );
            final boolean haveYear = ( year != null && year.length() > 0 );
            if ( haveArt || haveAlbum || haveYear ) {
               desc += " (";
               String extras = "";

               if ( haveArt ) {
                  extras += art;
                  if ( haveAlbum )
                     extras += ", " + alb;
                  if ( haveYear )
                     extras += ", " + year;
               }
               else if ( haveAlbum ) {
                  extras += alb;
                  if ( haveYear )
                     extras += ", " + year;
               }
               else if ( haveYear )
                  extras += year;

               desc += extras;
               desc += ")";
            }
            // Links keep their URI after the details so the shared text carries it.
            if ( item.isLink() ) {
               if ( desc.length() > 0 ) {
                  desc += " ";
               }
               desc += item.getUri();
            }
         }
         else {
            // A null or empty URI becomes an empty string, so the formatted text never contains
            // "null".
            desc = item.getUri();
            if ( desc == null || desc.length() <= 0 ) {
               desc = "";
            }
            else {
               desc = item.getUri();
            }
         }
      }
      return getString( R.string.listening_to, desc );
   }

   /**
    * Checks in order that external storage is mounted, that a playlist exists, that the position
    * holds an item, that it is not a live stream, and for ringtones that the device is a phone,
    * toasting the first failure. When every check passes, SetRingtoneService is started with the
    * item, the playlist folder and the type.
    */
   private void setAsRingtone( int position, int type ) {
      String state = Environment.getExternalStorageState();
      if ( !Environment.MEDIA_MOUNTED.equals( state ) ) {
         Toast.makeText(
            this,
            getString( R.string.unable_to_set_no_external_storage, getRingtoneTypeName( type ) ),
            Toast.LENGTH_LONG ).show();
      }
      else if ( playlist == null ) {
         Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
      }
      else {
         AudioItem item = null;
         // An out-of-range position is reported as a missing item rather than throwing.
         if ( playlist.isValidIndex( position ) ) {
            item = playlist.getItem( position );
         }
         if ( item == null ) {
            Toast.makeText( this, R.string.error_could_not_get_selected_item,
               Toast.LENGTH_LONG ).show();
         }
         else {
            if ( item.getType().isLiveStream() ) {
               Toast.makeText(
                  this,
                  getString( R.string.unable_to_set_live_stream, getRingtoneTypeName( type ) ),
                  Toast.LENGTH_LONG ).show();
            }
            else {
               // Notification and alarm sounds are allowed on devices without telephony; only
               // TYPE_RINGTONE needs a phone.
               if ( !isPhoneDevice() && type == RingtoneManager.TYPE_RINGTONE ) {
                  Toast.makeText( this, R.string.unable_to_set_ringtone_on_wifi,
                     Toast.LENGTH_LONG ).show();
               }
               else {
                  // The item travels as an intent extra, so AudioItem must be Parcelable or
                  // Serializable.
                  final Intent svc = new Intent( this, SetRingtoneService.class );
                  svc.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item );
                  svc.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
                  svc.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type );
                  startService( svc );
               }
            }
         }
      }
   }

   /**
    * Asks the playlist manager to load the saved playlist file; maxAge is in milliseconds, and
    * onCreate passes 0 while track info is being shown.
    */
   private void requestPlaylistLoad( long maxAge ) {
      final Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.LOAD",
         null, this, Audio115307_PlaylistManager.class );
      intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115307_playlist.json" );
      intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge );
      startService( intent );
   }

   /**
    * Creates the adapter on first use and afterwards only swaps its playlist, then restores the
    * list scroll saved by savePreferences. If autoplay is pending and the service is bound, it
    * starts track 0 when the service is idle, or active on a different playlist, and clears the
    * flag either way. A null listView skips everything.
    */
   void refreshList( final ListView listView ) {
      if ( listView != null ) {
         if ( getListAdapter() == null ) {
            final PlaylistAdapter adapter = new PlaylistAdapter( this, playlist,
               R.layout.audio_list_row_audio115307 );
            setListAdapter( adapter );
         }
         else {
            final PlaylistAdapter adapter = ( PlaylistAdapter ) getListAdapter();
            if ( adapter != null ) {
               adapter.setPlaylist( playlist );
            }
         }

         // Restore listview state.

         final SharedPreferences prefs = getPreferences( MODE_PRIVATE );
         if ( prefs != null ) {
            final int listIndex = prefs.getInt( "listIndex", 0 );
            final int listTop = prefs.getInt( "listTop", 0 );
            // Restores the first visible row and its pixel offset written by savePreferences; both
            // default to 0 on a first run.
            getListView().setSelectionFromTop( listIndex, listTop );
         }

         // Start the first track if the service is idle or playing another playlist.

         if ( pendingAutoplay && playlist != null && audioService != null ) {
            final boolean inSync = playlist.isSamePlaylist( audioService.getPlaylist() );
            // && binds tighter than ||, so this reads idle || (active && !inSync).
            if ( audioService.isIdle() || audioService.isActive() && !inSync ) {
               playTrack( 0 );
            }
            // Cleared only when playlist and service were both available; otherwise the request
            // waits for a later refreshList.
            pendingAutoplay = false;
         }
      }
   }

   /** Fills the track info fields from a track and its stream metadata. */
   void setTrackInfo( AudioItem item, TrackMetadata2 info ) {
      // The empty sentinel is compared by identity, so only the object returned by
      // TrackMetadata2.empty() counts as no metadata.
      if ( info != null && info != TrackMetadata2.empty() ) {
         final String newline = System.getProperty( "line.separator" );
         if ( info.getSongTitle().length() > 0 ) {
            // A stream song title goes under the item title after a blank line.
            trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
         }
         else {
            trackInfoTitle = item.getTitle();
         }
         // The status line says online for any non-zero status and is followed by listener counts,
         // peak, maximum and bitrate, one per line.
         trackInfoShoutcast = new StringBuilder()
            .append( info.getStatus() != 0 ? getString( R.string.metadata_status_online )
               : getString( R.string.metadata_status_offline ) ).append( newline )
            .append( getString( R.string.metadata_current_listeners,
               Integer.valueOf( info.getCurrentListeners() ),
               Integer.valueOf( info.getUniqueListeners() ) ) ).append( newline )
            .append( getString( R.string.metadata_peak_listeners,
               Integer.valueOf( info.getPeakListeners() ) ) ).append( newline )
            .append( getString( R.string.metadata_max_listeners,
               Integer.valueOf( info.getMaxListeners() ) ) ).append( newline )
            .append( getString( R.string.metadata_bitrate, Integer.valueOf( info.getBitrate() ) ) )
            .toString();
      }
      else {
         trackInfoTitle = item.getTitle();
         trackInfoShoutcast = "";
      }
      // Artist, album and year are always cleared, so onPrepareDialog hides those sections.
      trackInfoArtist = "";
      trackInfoAlbum = "";
      trackInfoYear = "";
      trackInfoDescription = item.getDescription();
   }

   /**
    * Ends the pending lookup and posts a TrackReadyRunnableAlt2 carrying the item and metadata to
    * the handler; infoTask and pendingItem are cleared first, so the lookup counts as finished
    * before the runnable runs.
    */
   void applyTrackMetadata( AudioItem trackItem, TrackMetadata2 info ) {
      infoTask = null;
      pendingItem = null;

      if ( handler != null ) {
         handler.post( new TrackReadyRunnableAlt2( this, trackItem, info ) );
      }
   }

   /** Hands a newly loaded playlist to the audio service, keeping the service's current track. */
   void syncServicePlaylist( Playlist newPlaylist ) {
      if ( audioService != null && newPlaylist != null ) {
         final Playlist service = audioService.getPlaylist();
         // With no playlist in the service, the new one is installed as it is.
         if ( service != null ) {
            Playlist.prepare();
            // Both receiver callers pass activity.playlist, so here playlist and newPlaylist are
            // the same object. When the service's list is not equal to it, the two must still be
            // the same playlist, or the method returns without touching the service.
            if ( !service.isEqualTo( playlist ) ) {
               if ( !service.isSamePlaylist( newPlaylist ) ) {
                  return;
               }
               // The service's index is trusted only if its item matches the service's current
               // item; otherwise the current item is looked up in the new list by equality, then
               // by URI. E.g. if index 3 no longer holds the playing track and the new list has it
               // at 5, index 5 becomes current.
               int newPos = service.getCurrentIndex();
               if ( newPos == -1
                  || !AudioItem.isSame( service.getItem( newPos ), audioService.getCurrentItem() ) ) {
                  final AudioItem oldItem = audioService.getCurrentItem();
                  if ( oldItem != null ) {
                     newPos = newPlaylist.indexOf( oldItem );
                     if ( newPos == -1 ) {
                        newPos = newPlaylist.indexOfUri( oldItem.getUri() );
                     }
                  }
                  else {
                     newPos = -1;
                  }
               }
               // A lookup that finds nothing (-1) or an out-of-range index leaves the new list's
               // own current index.
               if ( newPlaylist.isValidIndex( newPos ) ) {
                  newPlaylist.setCurrentIndex( newPos );
               }
            }
            // The new list takes over the service's player state so the rows show it.
            newPlaylist.setPlayerState( audioService.getState() );
         }
         audioService.setPlaylist( newPlaylist );
         audioService.refresh();
      }
   }

   /**
    * True only when the cache service is bound and a file exists at the path it gives for the URI;
    * an empty or null URI counts as not cached.
    */
   boolean isTrackCached( String uri ) {
      return cacheService != null && uri != null && uri.length() > 0
         && new File( cacheService.getItemPath( uri ) ).exists();
   }

   /**
    * Applies the mode to the activity's playlist and to the service's copy, shuffling when SHUFFLE
    * is chosen, then updates the indicator, stores the mode name under PREF_PLAYLIST_MODE and
    * toasts msg if it is non-empty.
    */
   private void setPlaylistMode( PlaylistMode playOrder, String msg ) {
      if ( playlist != null ) {
         playlist.setPlaylistMode( playOrder );
         // Every switch to SHUFFLE reshuffles, including choosing it again from the menu.
         if ( playOrder == PlaylistMode.SHUFFLE ) {
            playlist.shuffle();
         }
      }

      Playlist service;
      if ( audioService != null ) {
         service = audioService.getPlaylist();
      }
      else {
         service = null;
      }
      if ( service != null ) {
         service.setPlaylistMode( playOrder );
         if ( playOrder == PlaylistMode.SHUFFLE ) {
            // When the service's list already has the same order as the activity's freshly
            // shuffled one, such as the same object handed over by playTrack, it is not shuffled
            // again; with no activity playlist it always is.
            if ( playlist != null ? !service.hasSameOrder( playlist ) : true ) {
               service.shuffle();
            }
         }
      }

      updateShuffleIndicator( playOrder );

      final SharedPreferences prefs = getSharedPreferences( PREF_FILENAME, MODE_PRIVATE );
      if ( prefs != null ) {
         final SharedPreferences.Editor editor = prefs.edit();
         if ( editor != null ) {
            editor.putString( PREF_PLAYLIST_MODE, playOrder.name() );
            // commit returns after the write, so getPlaylistMode reads the new name at once.
            editor.commit();
         }
      }

      if ( msg != null && msg.length() > 0 ) {
         showToast( msg );
      }
   }

   /**
    * Any mode other than SHUFFLE shows the off icon; a missing indicator view is skipped.
    */
   void updateShuffleIndicator( PlaylistMode playOrder ) {
      final ImageView shuffleIndicator =
         ( ImageView ) findViewById( R.id.indicator_shuffle );
      if ( shuffleIndicator != null ) {
         switch ( playOrder ) {
            case SEQUENTIAL:
               shuffleIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_shuffle_off ) );
               break;
            case SHUFFLE:
               shuffleIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_shuffle_on ) );
               break;
            default:
               shuffleIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_shuffle_off ) );
               break;
         }
      }
   }

   /**
    * Same flow as setPlaylistMode for repeat: service, playlist, indicator, preference under
    * PREF_REPEAT_MODE, then an optional toast. The service gets the mode through its own
    * setRepeatMode rather than through its playlist.
    */
   private void setRepeatMode( RepeatMode repeatMode, String msg ) {
      if ( audioService != null ) {
         audioService.setRepeatMode( repeatMode );
      }

      if ( playlist != null ) {
         playlist.setRepeatMode( repeatMode );
      }

      updateRepeatIndicator( repeatMode );

      final SharedPreferences prefs = getSharedPreferences( PREF_FILENAME, MODE_PRIVATE );
      if ( prefs != null ) {
         final SharedPreferences.Editor editor = prefs.edit();
         if ( editor != null ) {
            editor.putString( PREF_REPEAT_MODE, repeatMode.name() );
            editor.commit();
         }
      }

      if ( msg != null && msg.length() > 0 ) {
         showToast( msg );
      }
   }

   /**
    * OFF and any unknown mode show the off icon; a missing indicator view is skipped.
    */
   void updateRepeatIndicator( RepeatMode repeatMode ) {
      final ImageView repeatIndicator =
         ( ImageView ) findViewById( R.id.indicator_repeat );
      if ( repeatIndicator != null ) {
         switch ( repeatMode ) {
            case OFF:
               repeatIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_repeat_off ) );
               break;
            case ONE_TRACK:
               repeatIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_repeat_one ) );
               break;
            case ALL_TRACKS:
               repeatIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_repeat_all ) );
               break;
            default:
               repeatIndicator.setImageDrawable( getResources()
                  .getDrawable( R.drawable.ic_indicator_repeat_off ) );
               break;
         }
      }
   }

   /**
    * Shows pause and hides play, or the reverse; pause needs both the request and the service
    * playing this activity's playlist, so another list playing elsewhere still shows play. Buttons
    * are looked up lazily because the fields may be unset when a broadcast arrives.
    */
   void updatePlayPauseButtons( boolean enablePause ) {
      final boolean showPause = enablePause && isPlaylistPlaying();
      if ( playButton == null )
         playButton = ( ImageButton ) findViewById( R.id.play );
      if ( playButton != null ) {
         if ( showPause ) {
            playButton.setVisibility( View.GONE );
         }
         else {
            playButton.setVisibility( View.VISIBLE );
         }
      }
      if ( pauseButton == null )
         pauseButton = ( ImageButton ) findViewById( R.id.pause );
      if ( pauseButton != null ) {
         if ( showPause ) {
            pauseButton.setVisibility( View.VISIBLE );
         }
         else {
            pauseButton.setVisibility( View.GONE );
         }
      }
   }

   /**
    * True for a non-null string that differs from lastHtml; null is never new.
    */
   boolean hasNewHtml( String html ) {
      return html != null && !html.equals( lastHtml );
   }

   /** Formats a time in milliseconds for the time views. */
   static String timeFromMs( int ms ) {
      return TimeFormatter.format( ms );
   }

   /** Auto-resume setting handed to the audio service by the connections; always false. */
   static boolean isAutoResumeEnabled() {
      return false;
   }

   /** Called when the service connects and when no seek bar is found; nothing to do. */
   boolean checkBound() {
      return false;
   }

   /** Shows a paused player: the current time starts blinking. */
   void startTimeBlinking() {
      if ( hideTimer != null ) {
         hideTimer.start();
      }
   }

   /** Plays the first track, for a sync requested before the service was bound. */
   void playFirstTrack() {
      playTrack( 0 );
   }

   void clearPendingAutoplay() {
      pendingAutoplay = false;
   }

   /**
    * Shows the stored shuffle and repeat modes, then starts a task that brings the cache states of
    * the playlist items in line with the audio service.
    */
   void updateCacheState() {
      updateShuffleIndicator( getPlaylistMode() );
      updateRepeatIndicator( getRepeatMode() );
      // A running task is cancelled before a new one starts, so cacheStateTask only ever holds the
      // latest one.
      if ( cacheStateTask != null ) {
         cacheStateTask.cancel( true );
      }
      cacheStateTask = new CacheRefreshTask2();
      // Set before execute so the task has its activity from the start.
      cacheStateTask.audio = this;
      cacheStateTask.execute();
   }

   /** Drops the cache task slot once the cache service is gone. */
   void clearCacheHandle() {
      expandTask = null;
   }

   /** Drops the item whose track info was requested. */
   static void clearTrackInfoItem( Audio115307 activity ) {
      activity.pendingItem = null;
   }

   /** Resets the remembered scroll offset of the track info dialog. */
   static void resetTrackInfoScroll( Audio115307 activity ) {
      activity.trackInfoScrollY = 0;
   }

   /** Drops the finished or cancelled info task. */
   static void clearTrackInfoTask( Audio115307 activity ) {
      activity.infoTask = null;
   }

   /**
    * Marks position as current, hands the playlist to the service and starts the service with its
    * play action and the index. If the service is not yet connected it is also bound; otherwise
    * the seek bar is refreshed now. Nothing is sent while the adapter has no item at the position
    * or the service is unbound.
    */
   void playTrack( int position ) {
      if ( playlist != null ) {
         // The index is set before the service gets the playlist, so the service sees the chosen
         // track as current.
         playlist.setCurrentIndex( position );
      }

      AudioItem item = ( AudioItem ) getListAdapter().getItem( position );
      if ( item != null && audioService != null ) {
         audioService.setPlaylist( playlist );
         audioService.refresh();
         audioService.setAutoResume( false );

         final Intent startIntent = new Intent(
            audioService.getPlayAction(), null, this, audioService.getClass() );
         // 0-based position is required here.
         startIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position );
         startService( startIntent );
         // Clearing the cached title view makes updateSeekBar set the title from the service
         // again.
         trackTitleView = null;
         // A connected service only needs its seek bar refreshed.
         if ( !serviceConnected ) {
            bindRequested = true;
            bindService( startIntent, audioConnection, Context.BIND_AUTO_CREATE );
         }
         else {
            updateSeekBar();
         }
      }
   }

   private void showToast( String message ) {
      if ( message != null && message.length() > 0 ) {
         if ( toast == null ) {
            toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
         }
         if ( toast != null ) {
            toast.setText( message );
            toast.show();
         }
      }
   }

   /**
    * Maps the three RingtoneManager types to their display names and throws
    * IllegalArgumentException for any other value.
    */
   private String getRingtoneTypeName( int type ) {
      String ret;
      switch ( type ) {
         case RingtoneManager.TYPE_RINGTONE:
            ret = getString( R.string.ringtone );
            break;
         case RingtoneManager.TYPE_NOTIFICATION:
            ret = getString( R.string.notification_sound );
            break;
         case RingtoneManager.TYPE_ALARM:
            ret = getString( R.string.alarm_sound );
            break;
         default:
            throw new IllegalArgumentException( "Invalid type: " + type );
      }
      return ret;
   }

   /**
    * The view is looked up lazily; a missing view is skipped.
    */
   private void setTotalTime( String timeString ) {
      if ( totalTimeView == null )
         totalTimeView = ( TextView ) findViewById( R.id.time_total );
      if ( totalTimeView != null )
         totalTimeView.setText( timeString );
   }

   final void setCurrentTime( String timeString ) {
      if ( currentTimeView == null )
         currentTimeView = ( TextView ) findViewById( R.id.time_current );
      if ( currentTimeView != null )
         currentTimeView.setText( timeString );
   }

   /**
    * Builds a named playlist with the stored modes, installs it as the manager's current playlist
    * and starts the manager's EXPAND action with the four track resource arrays, the file name and
    * the save flag, then shows the refresh spinner. If the builder returns null, a toast explains
    * and the list is redrawn with the existing playlist.
    */
   final void expandPlaylist() {
      Intent intent =
         new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.EXPAND", null,
            Audio115307.this.getApplicationContext(),
            Audio115307_PlaylistManager.class );

      Playlist p = new PlaylistBuilder( this )
         .setName( "Audio115307/playlist_567785_499528_115307" )
         .setSource( PlaylistSource.AUTOMATIC )
         .setPlaylistMode( getPlaylistMode() )
         .setRepeatMode( getRepeatMode() )
         .setOwner( getClass().getName() )
         .build();
      // The playlist reaches the manager through its static current playlist, not through the
      // intent.
      if ( p != null ) {
         Audio115307_PlaylistManager.setCurrentPlaylist( p );

         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
            R.array.Audio115307_track_files );
         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
            R.array.Audio115307_track_titles );
         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            R.array.Audio115307_track_descriptions );
         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            R.array.Audio115307_track_types );
         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115307_playlist.json" );
         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
         startService( intent );
         Audio115307.this.showRefreshProgress();
      }
      else {
         Toast.makeText( Audio115307.this, R.string.unable_to_expand_playlist,
            Toast.LENGTH_LONG ).show();
         Audio115307.this.refreshList( Audio115307.this.getListView() );
      }
   }

   /**
    * Note there is no TEXTVIEW_TEXT broadcast Intent.
    * Instead, setTrackTitle() is called by AudioServiceReceiver.
    * @param msg the text to show as the track title
    */
   final void setTrackTitle( final String msg ) {
      // statusText is updated even when no title view exists, so the saved state and the
      // receiver's no_track checks still see the text.
      statusText = msg;
      if ( trackTitleView == null ) {
         trackTitleView = ( TextView ) findViewById( R.id.track_title );
      }
      if ( trackTitleView != null ) {
         trackTitleView.setText( msg );
      }
   }

   /** restore state from the SharedPreferences store */
   final RepeatMode getRepeatMode() {
      RepeatMode ret = null;
      final SharedPreferences prefs =
         getSharedPreferences( PREF_FILENAME, MODE_PRIVATE );
      if ( prefs != null ) {
         // Defaults to OFF when nothing is stored; a stored name that is not a RepeatMode constant
         // makes valueOf throw.
         final String name = prefs.getString( PREF_REPEAT_MODE, RepeatMode.OFF.name() );
         ret = RepeatMode.valueOf( name );
      }
      // Reached only when getSharedPreferences returns null; then the playlist, the service, or
      // OFF supplies the mode, in that order.
      if ( ret == null ) {
         if ( playlist != null ) {
            ret = playlist.getRepeatMode();
         }
         else if ( audioService != null ) {
            ret = audioService.getRepeatMode();
         }
         else {
            ret = RepeatMode.OFF;
         }
      }
      return ret;
   }

   /** restore state from the SharedPreferences store */
   final PlaylistMode getPlaylistMode() {
      PlaylistMode ret = null;
      final SharedPreferences prefs =
         getSharedPreferences( PREF_FILENAME, MODE_PRIVATE );
      if ( prefs != null ) {
         final String modeStr =
            prefs.getString( PREF_PLAYLIST_MODE, PlaylistMode.SEQUENTIAL.name() );
         // A stored name that is not a PlaylistMode constant makes valueOf throw
         // IllegalArgumentException.
         ret = PlaylistMode.valueOf( modeStr );
      }
      // Reached only when getSharedPreferences returns null; then the playlist, the service, or
      // SEQUENTIAL supplies the mode, in that order.
      if ( ret == null ) {
         if ( playlist != null ) {
            ret = playlist.getPlaylistMode();
         }
         else if ( audioService != null ) {
            ret = audioService.getPlaylistMode();
         }
         else {
            ret = PlaylistMode.SEQUENTIAL;
         }
      }
      return ret;
   }

   /**
    * Stores the first visible row and the top pixel of its view, e.g. row 12 scrolled 40 px up
    * stores listIndex 12 and listTop -40, which refreshList passes to setSelectionFromTop. The
    * playlist's player state and current index are stored too when a playlist exists.
    */
   private void savePreferences() {

      // Save the list view offset position and the current track.

      final int listIndex = getListView().getFirstVisiblePosition();
      final View topView = getListView().getChildAt( 0 );
      // An empty list has no child, so the offset falls back to 0.
      final int listTop = ( topView == null ) ? 0 : topView.getTop();

      final SharedPreferences prefs = getPreferences( MODE_PRIVATE );
      if ( prefs != null ) {
         final SharedPreferences.Editor editor = prefs.edit();
         if ( editor != null ) {
           editor.putInt( "listIndex", listIndex );
           editor.putInt( "listTop", listTop );
           // Without a playlist only the list position is saved.
           if ( playlist != null ) {
              final PlayerState state = playlist.getPlayerState();
              // The playlist must have a non-null player state here, or name() throws.
              editor.putString( "playerState", state.name() );

              final int currentTrack = playlist.getCurrentIndex();
              editor.putInt( "currentTrack", currentTrack );
           }
           editor.commit();
         }
      }
   }

   /**
    * True only when the service is bound and holds the same playlist as the activity by
    * isSamePlaylist, not by identity; most playback UI is gated on it.
    */
   final boolean isPlaylistPlaying() {
      return audioService != null && playlist != null && playlist.isSamePlaylist( audioService.getPlaylist() );
   }

   /**
    * A missing telephony service counts as a phone; only PHONE_TYPE_NONE, such as a tablet without
    * a radio, gives false.
    */
   private boolean isPhoneDevice() {
      TelephonyManager telMgr = ( TelephonyManager ) getSystemService( Context.TELEPHONY_SERVICE );
      return telMgr == null || telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * Picks the share text in order: the service's now-playing text plus a link URI when the
    * service is prepared, else the description of the playlist's current item, else the app name,
    * each in the listening_to format.
    */
   private Intent createShareIntent() {
      String status = "";

      if ( audioService != null && audioService.isPrepared() ) {
         String trackName = audioService.getNowPlayingText();
         // The no_track placeholder is never shared as a track name.
         if ( trackName != null && trackName.length() > 0 && !trackName.equals( getString( R.string.no_track ) ) ) {
            status = getString( R.string.listening_to, trackName );
         }
         AudioItem item = audioService.getCurrentItem();
         if ( item != null && item.isLink() ) {
            if ( status.length() > 0 ) {
               status += " ";
            }
            status += item.getUri();
         }
      }
      else if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
         status = getItemDescription( playlist.getCurrentItem() );
      }
      // Also covers a prepared service with no now-playing text and no link.
      if ( status.length() == 0 ) {
         status = getString( R.string.listening_to, ActionBarHelper.getAppName( this, themeId ) );
      }

      final Intent shareIntent = new Intent( Intent.ACTION_SEND );
      shareIntent.setType( "text/plain" );
      shareIntent.putExtra( Intent.EXTRA_TEXT, status );
      return shareIntent;
   }

   /**
    * Before the options menu exists, the request is parked in progressPending and
    * onCreateOptionsMenu replays it.
    */
   private void showRefreshProgress() {
      if ( refreshMenuItem != null ) {
         refreshMenuItem.setActionView( R.layout.actionbar_indeterminate_progress );
         progressPending = false;
      }
      else {
         progressPending = true;
      }
   }

   /**
    * Clears the spinner and any parked request.
    */
   final void hideRefreshProgress() {
      if ( refreshMenuItem != null ) {
         refreshMenuItem.setActionView( ( View )null );
      }
      progressPending = false;
   }

   /** updates the SeekBar's position and start/stop state */
   final void updateSeekBar() {
      // Looked up on every call, so the field is filled again after onStop cleared it.
      seekBar = ( SeekBar ) findViewById( R.id.seekbar );
      if ( seekBar != null ) {

         // When AudioService is playing a *different* list of tracks,
         // the SeekBar must be inactive.

         if ( audioService != null && isPlaylistPlaying() ) {
            seekBar.setEnabled( true );
            // Before the service is prepared, duration and position are not read and the bar sits
            // at 0.
            if ( audioService.isPrepared() ) {
               seekBar.setMax( audioService.getDuration() );
               if ( trackTitleView == null )
                  setTrackTitle( audioService.getNowPlayingText() );

               final int position = audioService.getPosition();
               // -1 from the service means no position; the bar and text reset to 0 and 0:00.
               if ( position != -1 ) {
                 seekBar.setProgress( position );
                  setCurrentTime( TimeFormatter.format( position ) );
               }
               else {
                 seekBar.setProgress( 0 );
                  setCurrentTime( "0:00" );
               }

               final int duration = audioService.getDuration();
               if ( duration != -1 ) {
                  setTotalTime( TimeFormatter.format( duration ) );
               }
               else {
                  setTotalTime( "0:00" );
               }
               // While playing, progressUpdater is posted to run after one second.
               if ( audioService.isPlaying() ) {
                  seekBar.postDelayed( progressUpdater, 1000L );
               }
            }
            else {
               seekBar.setProgress( 0 );
            }

            // A new listener is set on every call.
            seekBar.setOnSeekBarChangeListener( new SeekBarListenerAlt( this ) );

            // Passes isPlaying, and updatePlayPauseButtons further requires this playlist to be
            // the one playing.
            updatePlayPauseButtons( audioService.isPlaying() );
         }
         else {
            seekBar.setEnabled( false );
         }
      }
   }

   /**
    * The activity's playlist is installed as the manager's current one before the SAVE action
    * starts, so the manager saves this list.
    */
   final void savePlaylist() {
      final Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.action.SAVE",
         null, Audio115307.this, Audio115307_PlaylistManager.class );
      intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115307_playlist.json" );
      Audio115307_PlaylistManager.setCurrentPlaylist( this.playlist );
      startService( intent );
   }

   @Override
   protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
      super.onActivityResult( requestCode, resultCode, data );
   }

   @Override
   public void onBackPressed() {
      ActivityLifecycleHelper.onBackPressed( this );
      super.onBackPressed();
   }

   /**
    * Play hands the activity's playlist to the service and starts it at the playlist's current
    * index, or 0 without a playlist; pause and stop just send their actions. Prev and next go
    * through the service only when it plays this playlist, otherwise they move the local list's
    * current index and redraw it. The shuffle box toggles the mode and the repeat box cycles OFF,
    * ONE_TRACK, ALL_TRACKS and back to OFF.
    */
   @Override
   public void onClick( View v ) {
      if ( v != null ) {
         final int viewId = v.getId();
         if ( viewId == R.id.play ) {
            // Play does nothing until the service is bound.
            if ( audioService != null ) {
               audioService.setPlaylist( playlist );
               audioService.refresh();
               final Intent startIntent = new Intent(
                  audioService.getPlayAction(), null, this, audioService.getClass() );
               startIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
                  playlist != null ? playlist.getCurrentIndex() : 0 );
               startIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
               startService( startIntent );
            }
         }
         else if ( viewId == R.id.pause ) {
            if ( audioService != null ) {
               final Intent intent = new Intent( audioService.getPauseAction(), null,
                  this, audioService.getClass() );
               startService( intent );
            }
         }
         else if ( viewId == R.id.stop ) {
            if ( audioService != null ) {
               final Intent intent = new Intent( audioService.getStopAction(), null,
                  this, audioService.getClass() );
               startService( intent );
            }
         }
         else if ( viewId == R.id.prev ) {
            // When another list is playing, prev and next only change this list's current index
            // and start nothing.
            if ( isPlaylistPlaying() ) {
               final Intent intent = new Intent( audioService.getPreviousAction(), null,
                  this, audioService.getClass() );
               startService( intent );
            }
            else {
               if ( playlist != null ) {
                  playlist.previous();
                  BaseAdapter adapter = ( BaseAdapter ) getListAdapter();
                  if ( adapter != null )
                     adapter.notifyDataSetChanged();
               }
               else {
                  Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
               }
            }
         }
         else if ( viewId == R.id.next ) {
            if ( isPlaylistPlaying() ) {
               final Intent intent = new Intent( audioService.getNextAction(), null,
                  this, audioService.getClass() );
               startService( intent );
            }
            else {
               if ( playlist != null ) {
                  playlist.next( AdvanceReason.MANUAL );
                  BaseAdapter adapter = ( BaseAdapter ) getListAdapter();
                  if ( adapter != null )
                     adapter.notifyDataSetChanged();
               }
               else {
                  Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
               }
            }
         }
         else if ( viewId == R.id.indicator_shuffle_box ) {
            // Any mode other than SEQUENTIAL counts as on, so the click turns it off.
            if ( getPlaylistMode() == PlaylistMode.SEQUENTIAL ) {
               setPlaylistMode( PlaylistMode.SHUFFLE, getString( R.string.audio_shuffle_is_on ) );
            }
            else {
               setPlaylistMode( PlaylistMode.SEQUENTIAL, getString( R.string.audio_shuffle_is_off ) );
            }
         }
         else if ( viewId == R.id.indicator_repeat_box ) {
            final RepeatMode repeatMode = getRepeatMode();
            switch ( repeatMode ) {
               case OFF:
                  setRepeatMode( RepeatMode.ONE_TRACK, getString( R.string.repeating_current_song ) );
                  break;
               case ONE_TRACK:
                  setRepeatMode( RepeatMode.ALL_TRACKS, getString( R.string.repeating_all_songs ) );
                  break;
               case ALL_TRACKS:
                  setRepeatMode( RepeatMode.OFF, getString( R.string.repeat_is_off ) );
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * The item id carries the list row set by onCreateContextMenu and the group id selects the
    * action; an id of -1 goes to the superclass. Groups 1 to 3 set sounds, 4 shares the row's
    * description, 6 opens the info progress dialog, 11 and 12 download with and without autoplay,
    * 13 cancels a download, 14 and 15 play, 16 and 17 pause and stop the current track, 18 rewinds
    * it and resets its cached progress, and 19 deletes the cached file.
    */
   @Override
   public boolean onContextItemSelected( android.view.MenuItem item ) {
      boolean handled;

      final int position = item.getItemId();
      if ( position == -1 ) {
         handled = super.onContextItemSelected( item );
      }
      else {
         switch ( item.getGroupId() ) {
            case 1:
               if ( ringtoneEnabled ) {
                  // The item id is the list row, so listOffset is added to reach the playlist
                  // index.
                  setAsRingtone( listOffset + position, RingtoneManager.TYPE_RINGTONE );
               }
               break;
            case 2:
               if ( notificationEnabled ) {
                  setAsRingtone( listOffset + position, RingtoneManager.TYPE_NOTIFICATION );
               }
               break;
            case 3:
               if ( alarmEnabled ) {
                  setAsRingtone( listOffset + position, RingtoneManager.TYPE_ALARM );
               }
               break;
            case 4:
               // The text is the row's description, falling back to the app name; with no playlist
               // or no item only a toast is shown.
               if ( shareEnabled ) {
                  Intent intent = null;
                  if ( playlist != null ) {
                     final AudioItem trackItem = playlist
                        .getItem( listOffset + position );
                     if ( trackItem != null ) {
                        final String description = getItemDescription( trackItem );
                        String status = description;

                        if ( status.length() == 0 ) {
                           status = getString( R.string.listening_to,
                              ActionBarHelper.getAppName( this, themeId ) );
                        }

                        intent = new Intent( Intent.ACTION_SEND );
                        intent.setType( "text/plain" );
                        intent.putExtra( Intent.EXTRA_TEXT, status );
                     }
                     else {
                        Toast.makeText( this, R.string.error_could_not_get_selected_item,
                           Toast.LENGTH_LONG ).show();
                     }
                  }
                  else {
                     Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
                  }
                  if ( intent != null ) {
                     startActivity( intent );
                  }
               }
               break;
            case 6:
               if ( playlist != null ) {
                  final AudioItem trackItem = playlist
                     .getItem( listOffset + position );
                  if ( trackItem != null ) {
                     trackItem.getType().isLiveStream();
                     pendingItem = trackItem;
                     // Dialog 3 is the progress dialog; onPrepareDialog starts the info lookup for
                     // pendingItem when it is shown.
                     showDialog( 3 );
                  }
               }
               break;
            case 11:
               if ( playlist != null ) {
                  AudioItem trackItem = playlist
                     .getItem( listOffset + position );
                  if ( trackItem != null && trackItem.isCacheable() && !trackItem.getType().isLiveStream() ) {
                     // With the cache service bound the download is requested directly; otherwise
                     // a DOWNLOAD intent starts the service with the same URI and autoplay flag.
                     if ( cacheService != null ) {
                        cacheService.downloadFile( trackItem.getUri(), false, true );
                     }
                     else {
                        Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                           this.getApplicationContext(), AudioCacheService.class );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", trackItem.getUri() );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true );
                        startService( intent );
                     }
                  }
               }
               break;
            case 12:
               if ( playlist != null ) {
                  AudioItem trackItem = playlist
                     .getItem( listOffset + position );
                  if ( trackItem != null && trackItem.isCacheable() && !trackItem.getType().isLiveStream() ) {
                     if ( cacheService != null ) {
                        cacheService.downloadFile( trackItem.getUri(), false, false );
                     }
                     else {
                        Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                           this.getApplicationContext(), AudioCacheService.class );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", trackItem.getUri() );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false );
                        startService( intent );
                     }
                  }
               }
               break;
            case 13:
               if ( playlist != null && cacheService != null ) {
                  AudioItem trackItem = playlist
                     .getItem( listOffset + position );
                  if ( trackItem != null ) {
                     cacheService.cancelDownload( trackItem.getUri() );
                  }
               }
               break;
            case 14:
               playTrack( listOffset + position );
               break;
            case 15:
               playTrack( listOffset + position );
               break;
            case 16:
               // Pause and stop act only when this row is the current track of the playlist the
               // service is playing.
               if ( audioService != null && playlist != null
                  && playlist.isSamePlaylist( audioService.getPlaylist() )
                  && playlist.isCurrentIndex( listOffset + position ) ) {
                  audioService.refresh();
                  audioService.setAutoResume( false );
                  final Intent intent = new Intent(
                     audioService.getPauseAction(), null, this, audioService.getClass() );
                  startService( intent );
               }
               break;
            case 17:
               if ( audioService != null && playlist != null
                  && playlist.isSamePlaylist( audioService.getPlaylist() )
                  && playlist.isCurrentIndex( listOffset + position ) ) {
                  audioService.refresh();
                  audioService.setAutoResume( false );
                  final Intent intent = new Intent(
                     audioService.getStopAction(), null, this, audioService.getClass() );
                  startService( intent );
               }
               break;
            // Rewinds the service when this row is playing and resets the row's stored progress in
            // the cache; update stays false only when neither could be done, and then the list is
            // not redrawn.
            case 18:
               if ( audioService != null && playlist != null ) {
                  boolean update;
                  if ( playlist.isSamePlaylist( audioService.getPlaylist() )
                     && playlist.isCurrentIndex( listOffset + position ) ) {
                     audioService.refresh();
                     audioService.setAutoResume( false );
                     audioService.seekTo( 0 );
                     if ( cacheService != null ) {
                        // Progress is keyed by the track URI.
                        cacheService.setProgress( playlist.getUri( listOffset + position ), 0 );
                     }
                     update = true;
                  }
                  else if ( cacheService != null ) {
                     cacheService.setProgress( playlist.getUri( listOffset + position ), 0 );
                     update = true;
                  }
                  else {
                     update = false;
                  }
                  if ( update ) {
                     final BaseAdapter adapter = ( BaseAdapter ) getListAdapter();
                     if ( adapter != null ) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            case 19:
               if ( playlist != null ) {
                  AudioItem trackItem = playlist
                     .getItem( listOffset + position );
                  if ( trackItem != null ) {
                     if ( cacheService != null ) {
                        // Deletion goes through the bound service, or else a DELETE intent starts
                        // the cache service with the URI.
                        cacheService.deleteCached( trackItem.getUri() );
                     }
                     else {
                        final Intent intent = new Intent(
                           "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null, getApplicationContext(),
                           AudioCacheService.class );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", trackItem.getUri() );
                        startService( intent );
                     }
                  }
               }
               break;

            // Unknown groups return the superclass result directly, skipping handled = true.
            default:
               return super.onContextItemSelected( item );
         }
         handled = true;
      }
      return handled;
   }

   /**
    * Inflates the controls, wires the buttons, applies theme and background, and restores track
    * info and progress state from the bundle. It then gets a playlist: an expandable one is loaded
    * through the manager, a fixed one is built from the resource arrays and shown at once. If the
    * manager is already loading or expanding, no new request is made and only the flags and
    * spinner are set.
    */
   @Override
   public void onCreate( Bundle icicle ) {
      super.onCreate( icicle );

      setContentView( R.layout.audio_list );

      final ViewStub stub = ( ViewStub ) findViewById( R.id.music_controls );
      if ( stub != null ) {
         stub.setLayoutResource( R.layout.music_controls );
         // -1 is View.NO_ID, so the inflated layout keeps its own id.
         stub.setInflatedId( -1 );
         View view = stub.inflate();
         if ( view == null ) {
            stub.setVisibility( View.GONE );
         }
         else {
            final TextView titleView = ( TextView ) view.findViewById( R.id.track_title );
            if ( titleView != null ) {
               try {
                  titleView.setTextColor( ColorParser.parseColor( "#bebebe" ) );
               }
               catch ( IllegalArgumentException e ) {
                  // Keep the layout's default color.
               }
            }
         }
      }

      // Each listener is attached only when the view exists in the layout.
      if ( playButton == null )
         playButton = ( ImageButton ) findViewById( R.id.play );
      if ( playButton != null ) {
         playButton.setOnClickListener( this );
      }
      if ( pauseButton == null )
         pauseButton = ( ImageButton ) findViewById( R.id.pause );
      if ( pauseButton != null ) {
         pauseButton.setOnClickListener( this );
      }
      final ImageButton mPrev = ( ImageButton ) findViewById( R.id.prev );
      if ( mPrev != null ) {
         mPrev.setOnClickListener( this );
      }
      final ImageButton mNext = ( ImageButton ) findViewById( R.id.next );
      if ( mNext != null ) {
         mNext.setOnClickListener( this );
      }

         final View box = findViewById( R.id.indicator_shuffle_box );
         if ( box != null ) {
            box.setOnClickListener( this );
         }

         final View box2 = findViewById( R.id.indicator_repeat_box );
         if ( box2 != null ) {
            box2.setOnClickListener( this );
         }

      // Only the first resolution is kept; later calls leave it unchanged.
      if ( themeId == -1 ) {
         themeId = ActionBarHelper.getThemeId( ( Context ) this );
      }
      final ActionBar actionBar = getSupportActionBar();
      if ( actionBar != null ) {
         ActionBarHelper.setDisplayOptions( actionBar, false,
            homeUpChecker.shouldUseHomeAsUp( this, "list" ) );
         ActionBarHelper.applyTheme( this, actionBar, themeId );
      }
      final ListView listView = getListView();
      // Registering the list routes long presses to onCreateContextMenu.
      this.registerForContextMenu( listView );

      backgroundImage = ( ImageView ) findViewById( R.id.background_image );
      if ( backgroundImage != null ) {
          ImageLoader2.loadImage( backgroundImage, getResources(),
            R.drawable.audio115307_background_image );
      }
      final View frosting = findViewById( R.id.background_frosting );
      if ( frosting != null ) {
         frosting.setBackgroundColor( 0x7f333333 );
      }

      boolean trackInfoPending;
      // Restores the fields saved by onSaveInstanceState; with no bundle only trackInfoPending is
      // set.
      if ( icicle != null ) {
         showingTrackInfo = icicle.getBoolean( "ShowingTrackInfo" );
         lastHtml = icicle.getString( "LastBad7Html" );
         final String lastHtmlMessage = "got mLastBad7Html: " + lastHtml;
         pendingItem = icicle.getParcelable( "GettingTrackInfo" );
         // A pending lookup counts as track info in progress even when the dialog itself was not
         // showing.
         trackInfoPending = pendingItem != null ? true : showingTrackInfo;
         trackInfoTitle = icicle.getString( "TrackInfoTitle" );
         trackInfoAlbum = icicle.getString( "TrackInfoAlbum" );
         trackInfoArtist = icicle.getString( "TrackInfoArtist" );
         trackInfoYear = icicle.getString( "TrackInfoYear" );
         trackInfoShoutcast = icicle.getString( "TrackInfoShoutcast" );
         trackInfoDescription = icicle.getString( "TrackInfoDescription" );
         trackInfoScrollY = icicle.getInt( "TrackInfoScrollY", 0 );
         statusText = icicle.getString( "StatusText" );
         // Restoring the title here puts it on screen before any broadcast arrives.
         if ( statusText != null ) {
            setTrackTitle( statusText );
         }
         progressPending = icicle.getBoolean( "StartProgressWhenActionReady" );
         needRefreshAction = icicle.getBoolean( "NeedRefreshAction" );
         playlistExpandable = icicle.getBoolean( "PlaylistIsExpandable" );
      }
      else {
         trackInfoPending = false;
      }
      pendingAutoplay = false;

      // When the manager is idle, the resource arrays decide between loading through the manager
      // and building here.
      if ( !Audio115307_PlaylistManager.isLoadingOrExpanding( this ) ) {
         playlistExpandable = Playlist.isExpandable( this,
            R.array.Audio115307_track_types, R.array.Audio115307_track_files );
         if ( playlistExpandable ) {
            // needRefreshAction keeps the refresh item in the options menu for expandable
            // playlists.
            needRefreshAction = true;
            // Reload a day-old playlist unless track info is being shown.
            requestPlaylistLoad( !showingTrackInfo && !trackInfoPending ? One_DAY_MILLISECONDS : 0L );
         }
         else {
            // A fixed playlist is built directly from the four resource arrays and needs no
            // manager round trip.
            playlist = new PlaylistBuilder( this )
               .setName( "Audio115307/playlist_567785_499528_115307" )
               .setTracks( this,
                  R.array.Audio115307_track_files,
                  R.array.Audio115307_track_titles,
                  R.array.Audio115307_track_descriptions,
                  R.array.Audio115307_track_types )
               .setSource( PlaylistSource.AUTOMATIC )
               .setPlaylistMode( getPlaylistMode() )
               .setRepeatMode( getRepeatMode() )
               .setOwner( this.getClass().getName() )
               .build();
            refreshList( listView );
         }
      }
      else {
         // A recreated activity keeps the flags restored from the bundle; only a fresh start
         // recomputes them.
         if ( icicle == null ) {
            needRefreshAction = playlistExpandable =
               Playlist.isExpandable( this,
                  R.array.Audio115307_track_types,
                  R.array.Audio115307_track_files );
         }
         // Only an expansion shows the spinner; a load in progress does not.
         if ( Audio115307_PlaylistManager.isExpanding( this ) ) {
            showRefreshProgress();
         }
      }

      // The hardware volume keys adjust the music stream while this activity is in front.
      setVolumeControlStream( AudioManager.STREAM_MUSIC );

      ActivityLifecycleHelper.onCreate( this,
         ( LinearLayout ) findViewById( R.id.contentLayout ) );

      ScreenHelper.setup( this );

      final Display display =
         ( ( WindowManager ) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
      if ( display != null ) {
         rotation = display.getRotation();
      }
   }

   /**
    * Adds entries for the long-pressed row only when it maps to a valid playlist index; each
    * entry's id is the list row, so onContextItemSelected adds listOffset again. The ringtone
    * entry needs a phone, and the info and cache entries need a non-null item.
    */
   @Override
   public void onCreateContextMenu( ContextMenu menu, View view,
      ContextMenu.ContextMenuInfo menuInfo ) {
      super.onCreateContextMenu( menu, view, menuInfo );

      AdapterView.AdapterContextMenuInfo info = ( AdapterView.AdapterContextMenuInfo ) menuInfo;

      // Context menu positions are list rows; listOffset turns them into playlist indexes.
      final int position = listOffset + info.position;

      if ( playlist != null && playlist.isValidIndex( position ) ) {
         final AudioItem item = playlist.getItem( position );
         if ( item != null ) {
            menu.setHeaderTitle( item.getTitle() );

            // Group ids double as action codes in onContextItemSelected: 6 info, 1 ringtone, 2
            // notification, 3 alarm, 4 share.
            menu.add( 6, info.position, 0, R.string.audio_context_menu_track_info );
         }
         else {
            menu.setHeaderTitle( R.string.audio_context_menu_title );
         }
         // Ringtones can only be set on phone devices.
         if ( ringtoneEnabled && isPhoneDevice() ) {
            menu.add( 1, info.position, 0, R.string.audio_context_menu_ringtone );
         }
         if ( notificationEnabled ) {
            menu.add( 2, info.position, 0, R.string.audio_context_menu_notification_sound );
         }
         if ( alarmEnabled ) {
            menu.add( 3, info.position, 0, R.string.audio_context_menu_alarm_sound );
         }
         if ( shareEnabled ) {
            menu.add( 4, info.position, 0, R.string.audio_context_menu_share );
         }
         if ( item != null ) {
            addCacheItems( menu, info.position, position, item );
         }
      }
   }

   /**
    * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
    * would act on for this item.
    */
   private void addCacheItems( ContextMenu menu, int id, int position, AudioItem item ) {
      final boolean cached = isTrackCached( item.getUri() );
      // current is true only for the row the service is playing from this playlist.
      final boolean current = audioService != null && isPlaylistPlaying()
         && playlist.isCurrentIndex( position );
      CacheMenuItems.add( menu, id, item, cached, current, audioService, cacheService );
   }

   /**
    * Dialog 0 is the about box, 2 the track info view, and 3 an indeterminate progress dialog with
    * its own cancel listener; other ids go to the superclass.
    */
   @Override
   protected Dialog onCreateDialog( int id ) {
      Dialog result;
      switch ( id ) {
         case 0:
            result = AboutDialogFactory.createDialog( this );
            break;
         case 2:
            // This call reassigns the trackInfoView object pointer.

            trackInfoView = LayoutInflater.from( this ).inflate(
               R.layout.audio_track_info, null );
            // The OK button and cancelling each go to a listener holding this activity.
            result = new AlertDialog.Builder( this )
               .setTitle( R.string.track_info_dialog_title ).setView( trackInfoView )
               .setPositiveButton( android.R.string.ok, new AudioListDismissListener( this ) )
               .setOnCancelListener( new AudioListCancelListener( this ) )
               .create();
            break;
         case 3:
            {
               final ProgressDialog progressDialog = new ProgressDialog( this );
               result = progressDialog;
               progressDialog.setMessage( getString( R.string.getting_track_info ) );
               progressDialog.setIndeterminate( true );
               progressDialog.setOnCancelListener( new AudioListTaskCancelListener( this ) );
               break;
            }
         default:
            result = super.onCreateDialog( id );
            break;
      }
      return result;
   }

   /**
    * The share provider gets its intent only here, when the menu is built, so its text reflects
    * playback at that moment. The refresh item is kept only when needRefreshAction is set, and a
    * spinner request parked before the menu existed is shown now.
    */
   @Override
   public boolean onCreateOptionsMenu( Menu menu ) {
         final MenuInflater inflater =
            getSupportMenuInflater();
         inflater.inflate( R.menu.audio_list_options_menu, menu );
         if ( shareMenuEnabled ) {
            final MenuItem item = menu.findItem( R.id.share );
            if ( item != null ) {
               final ShareActionProvider actionProvider = ( ShareActionProvider ) item
                  .getActionProvider();
               if ( actionProvider != null ) {
                  actionProvider.setShareHistoryFileName( "share_history.xml" );
                  actionProvider.setShareIntent( createShareIntent() );
               }
            }
         }
         else {
            menu.removeItem( R.id.share );
         }

         inflater.inflate( R.menu.default_options_menu, menu );

         if ( needRefreshAction ) {
            refreshMenuItem = menu.findItem( R.id.refresh );
            if ( progressPending ) {
               showRefreshProgress();
            }
         }
         else {
            refreshMenuItem = null;
            menu.removeItem( R.id.refresh );
         }

      return super.onCreateOptionsMenu( menu );
   }

   /**
    * Cancels any info lookup and drops the service and background image references; unbinding and
    * unregistering already happened in onStop.
    */
   @Override
   protected void onDestroy() {
      ActivityLifecycleHelper.onDestroy( this );
      super.onDestroy();

      final AudioService prevService = audioService;

      if ( infoTask != null ) {
         infoTask.cancel( true );
         infoTask = null;
      }
      pendingItem = null;
      // With the service field null, isPlaylistPlaying and the other service checks return false
      // from here on.
      audioService = null;

      if ( backgroundImage != null ) {
         backgroundImage.setImageDrawable( null );
         backgroundImage.setBackgroundDrawable( null );
         backgroundImage = null;
      }
   }

   /**
    * Maps the row to a playlist index and plays it; negative indexes are ignored.
    */
   @Override
   protected void onListItemClick( ListView listView, View view, int position, long id ) {
      final int pos = listOffset + position;
      if ( pos >= 0 ) {
         playTrack( pos );
      }
      super.onListItemClick( listView, view, position, id );
   }

   /**
    * Shuffle items return false after acting, so the helper and superclass still see them; repeat
    * items are consumed only when a playlist exists, and without one nothing changes.
    */
   @Override
   public boolean onOptionsItemSelected( MenuItem item ) {

      boolean consumed;

      switch ( item.getItemId() ) {
         // Stop is consumed even when the service is unbound.
         case R.id.stop:
            if ( audioService != null ) {
               final Intent intent = new Intent(
                  audioService.getStopAction(), null, this, audioService.getClass() );
               startService( intent );
            }
            consumed = true;
            break;
         // The list position is saved first so refreshList can restore it after the expansion.
         case R.id.refresh:
            savePreferences();
            expandPlaylist();
            consumed = true;
            break;
         case R.id.share:
            final Intent shareIntent = createShareIntent();
            startActivity( shareIntent );
            consumed = true;
            break;
         case R.id.shuffle_mode_on:
            setPlaylistMode( PlaylistMode.SHUFFLE, null );
            consumed = false;
            break;
         case R.id.shuffle_mode_off:
            setPlaylistMode( PlaylistMode.SEQUENTIAL, null );
            consumed = false;
            break;
         case R.id.repeat_mode_off:
            if ( playlist != null ) {
               setRepeatMode( RepeatMode.OFF, null );
               consumed = true;
               break;
            }
            consumed = false;
            break;
         case R.id.repeat_mode_single:
            if ( playlist != null ) {
               setRepeatMode( RepeatMode.ONE_TRACK, null );
               consumed = true;
               break;
            }
            consumed = false;
            break;
         case R.id.repeat_mode_all:
            if ( playlist != null ) {
               setRepeatMode( RepeatMode.ALL_TRACKS, null );
               consumed = true;
               break;
            }
            consumed = false;
            break;
         case R.id.goto_current_track:
            if ( playlist != null ) {
               final AudioService copy = audioService;
            }
            Toast.makeText( Audio115307.this,
               R.string.no_current_track, Toast.LENGTH_LONG ).show();
            consumed = true;
            break;
         default:
            consumed = false;
            break;
      }

      // Unconsumed items fall through to the action bar helper and then the superclass.
      return consumed || ActionBarHelper.handleOptionsItem( this, item ) || super.onOptionsItemSelected( item );
   }

   /**
    * Saves the list position and playlist state each time the activity leaves the foreground.
    */
   @Override
   protected void onPause() {
      ActivityLifecycleHelper.onPause( this );
      super.onPause();
      savePreferences();

      configRetained = false;
   }

   /**
    * For dialog 2, fills each section of the track info view from the trackInfo fields and hides
    * its heading, divider and text when the field is empty. For dialog 3, starts the lookup for
    * pendingItem: stream metadata for a live stream with a new URI, an asset file descriptor for
    * assets, or a stream task for other URIs; an unopenable asset or a missing item posts an error
    * runnable instead.
    */
   @Override
   protected void onPrepareDialog( int id, Dialog dialog ) {
      super.onPrepareDialog( id, dialog );
      if ( id == 2 ) { // track info

         // Nothing is filled unless showingTrackInfo is set, so the dialog otherwise keeps its
         // previous contents.
         if ( showingTrackInfo && trackInfoView != null ) {
            final TextView titleText = ( TextView )
               trackInfoView.findViewById( R.id.title_text );
            if ( titleText != null ) {
               if ( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
                  titleText.setText( trackInfoTitle );
               }
               else {
                  titleText.setText( getString( R.string.track_has_no_title ) );
               }
            }

            {
               final View heading =
                  trackInfoView.findViewById( R.id.artist_heading );
               final View divider =
                  trackInfoView.findViewById( R.id.artist_line );
               final TextView text = ( TextView ) trackInfoView.findViewById( R.id.artist_text );
               if ( trackInfoArtist != null && trackInfoArtist.length() > 0 ) {
                  if ( heading != null ) {
                     heading.setVisibility( View.VISIBLE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.VISIBLE );
                  }
                  if ( text != null ) {
                     text.setText( trackInfoArtist );
                     text.setVisibility( View.VISIBLE );
                  }
               }
               else {
                  if ( heading != null ) {
                     heading.setVisibility( View.GONE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.GONE );
                  }
                  if ( text != null ) {
                     text.setVisibility( View.GONE );
                  }
               }
            }

            {
               final View heading = trackInfoView.findViewById( R.id.album_heading );
               final View divider = trackInfoView.findViewById( R.id.album_line );
               final TextView text = ( TextView ) trackInfoView.findViewById( R.id.album_text );
               if ( trackInfoAlbum != null && trackInfoAlbum.length() > 0 ) {
                  if ( heading != null ) {
                     heading.setVisibility( View.VISIBLE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.VISIBLE );
                  }
                  if ( text != null ) {
                     text.setText( trackInfoAlbum );
                     text.setVisibility( View.VISIBLE );
                  }
               }
               else {
                  if ( heading != null ) {
                     heading.setVisibility( View.GONE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.GONE );
                  }
                  if ( text != null ) {
                     text.setVisibility( View.GONE );
                  }
               }
            }

            {
               final View heading =
                  trackInfoView.findViewById( R.id.year_heading );
               final View divider =
                  trackInfoView.findViewById( R.id.year_line );
               final TextView text = ( TextView ) trackInfoView.findViewById( R.id.year_text );
               if ( trackInfoYear != null && trackInfoYear.length() > 0 ) {
                  if ( heading != null ) {
                     heading.setVisibility( View.VISIBLE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.VISIBLE );
                  }
                  if ( text != null ) {
                     text.setText( trackInfoYear );
                     text.setVisibility( View.VISIBLE );
                  }
               }
               else {
                  if ( heading != null ) {
                     heading.setVisibility( View.GONE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.GONE );
                  }
                  if ( text != null ) {
                     text.setVisibility( View.GONE );
                  }
               }
            }

            {
               final View heading =
                  trackInfoView.findViewById( R.id.shoutcast_heading );
               final View divider =
                  trackInfoView.findViewById( R.id.shoutcast_line );
               final TextView text =
                  ( TextView ) trackInfoView.findViewById( R.id.shoutcast_text );
               if ( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 ) {
                  if ( heading != null ) {
                     heading.setVisibility( View.VISIBLE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.VISIBLE );
                  }
                  if ( text != null ) {
                     text.setText( trackInfoShoutcast );
                     text.setVisibility( View.VISIBLE );
                  }
               }
               else {
                  if ( heading != null ) {
                     heading.setVisibility( View.GONE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.GONE );
                  }
                  if ( text != null ) {
                     text.setVisibility( View.GONE );
                  }
               }
            }

            {
               final View heading =
                  trackInfoView.findViewById( R.id.description_heading );
               final View divider =
                  trackInfoView.findViewById( R.id.description_line );

               final TextView text =
                  ( TextView ) trackInfoView.findViewById( R.id.description_text );
               if ( trackInfoDescription != null && trackInfoDescription.length() > 0 ) {
                  if ( heading != null ) {
                     heading.setVisibility( View.VISIBLE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.VISIBLE );
                  }
                  if ( text != null ) {
                     text.setText( trackInfoDescription );
                     text.setVisibility( View.VISIBLE );

                     final ScrollView scrollView = ( ScrollView )
                        trackInfoView.findViewById( R.id.scrollview );
                     if ( scrollView != null ) {
                        // Posted so the runnable runs after the view has processed the new text.
                        scrollView.post( new AudioListScrollRunnable( this, scrollView ) );
                     }
                  }
               }
               else {
                  if ( heading != null ) {
                     heading.setVisibility( View.GONE );
                  }
                  if ( divider != null ) {
                     divider.setVisibility( View.GONE );
                  }
                  if ( text != null ) {
                     text.setVisibility( View.GONE );
                  }
               }
            }
         }
      }
      else if ( id == 3 ) { // get info
         final AudioItem item = pendingItem;
         if ( item != null ) {
            if ( item.getType().isLiveStream() ) {
               // A live stream whose URI matches lastHtml skips the metadata lookup.
               if ( hasNewHtml( item.getUri() ) ) {
                  pendingItem = item;

                  final MetadataTask2 streamTask = new MetadataTask2(
                     new AudioLoadCallback( this, item ) );
                  // infoTask is set before execute so the lookup can be cancelled while it runs.
                  infoTask = streamTask;
                  streamTask.execute( item.getUri() );
               }
               else {
                  // Show the track info without stream metadata.
                  applyTrackMetadata( item, TrackMetadata2.empty() );
               }
            }
            else {

               pendingItem = item;

               final AudioListInfoCallback taskListener =
                  new AudioListInfoCallback( this, item );
               if ( item.isAsset() ) {
                  // Assets are read through a file descriptor from the asset manager, which needs
                  // the folder-qualified path.
                  final MetadataTask task = new MetadataTask( taskListener );
                  infoTask = task;
                  try {
                     String filename = item.getUri();

                     final String folder = playlist != null ? playlist.getFolder() : null;
                     if ( folder != null && !"".equals( folder ) ) {
                        // E.g. folder "music" and URI "a.mp3" open the asset "music/a.mp3".
                        filename = folder + "/" + filename;
                     }
                     final AssetFileDescriptor afd =
                        getAssets().openFd( filename );
                     task.execute( afd );
                  }
                  catch ( final IOException e ) {
                     // On failure both the task and the pending item are dropped before the error
                     // is posted, so no lookup appears to be running.
                     e.printStackTrace();
                     infoTask = null;
                     pendingItem = null;
                     if ( handler != null ) {
                        final Runnable notifier = new AudioListInfoErrorRunnable( this );
                        handler.post( notifier );
                     }
                  }
               }
               else {
                  final StreamLoadTask fileTask = new StreamLoadTask( taskListener );
                  infoTask = fileTask;
                  fileTask.execute( item.getUri() );
               }
            }
         }
         else {
            // Without a pending item the error runnable is posted instead.
            if ( handler != null ) {
               final Runnable notifier = new AudioListInfoErrorRunnable( this );
               handler.post( notifier );
            }
         }
      }
   }

   /**
    * Checks the submenu entries matching the stored shuffle and repeat modes each time the menu
    * opens; an unknown repeat mode checks OFF.
    */
   @Override
   public boolean onPrepareOptionsMenu( Menu menu ) {
      final MenuItem shuffle1 = menu.findItem( R.id.shuffle_mode );
      if ( shuffle1 != null ) {
         final SubMenu sub = shuffle1.getSubMenu();
         if ( sub != null ) {
            final PlaylistMode playOrder = getPlaylistMode();
            // Any mode other than SEQUENTIAL checks the shuffle-on entry.
            final int modeId = ( playOrder == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off
               : R.id.shuffle_mode_on );
            final MenuItem item = sub.findItem( modeId );
            if ( item != null ) {
               item.setChecked( true );
            }
         }
      }
      final MenuItem repeat = menu.findItem( R.id.repeat_mode );
      if ( repeat != null ) {
         final SubMenu sub = repeat.getSubMenu();
         if ( sub != null ) {
            int id;
            final RepeatMode repeatMode = getRepeatMode();
            switch ( repeatMode ) {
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
                  break;
            }
            final MenuItem item = sub.findItem( id );
            if ( item != null ) {
               item.setChecked( true );
            }
         }
      }
      return super.onPrepareOptionsMenu( menu );
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // For an expandable playlist, an EXPANDED status triggers a fresh expansion and SAVED a load
      // at most a day old; other statuses and fixed playlists do nothing.
      if ( playlistExpandable ) {
         ActivityLifecycleHelper.onRestart();

         final PlaylistStatus status2 = Audio115307_PlaylistManager.getStatus( this );
         if ( status2 == PlaylistStatus.EXPANDED ) {
            expandPlaylist();
         }
         else if ( status2 == PlaylistStatus.SAVED ) {
            requestPlaylistLoad( One_DAY_MILLISECONDS );
         }
      }
   }

   @Override
   protected void onRestoreInstanceState( Bundle icicle ) {
      super.onRestoreInstanceState( icicle );

      // Read without a null check, since the framework calls this only with a saved bundle.
      listState = icicle.getParcelable( "listState" );
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Applied once and cleared, so later resumes keep the user's scrolling.
      if ( listState != null ) {
         getListView().onRestoreInstanceState( listState );
         listState = null;
      }
      ActivityLifecycleHelper.onResume( this );
   }

   @Override
   public Object onRetainNonConfigurationInstance() {
      configRetained = true;
      return super.onRetainNonConfigurationInstance();
   }

   /**
    * Saves list scroll, the pending info item, the track info texts, progress flags and the status
    * text under the keys that onCreate and onRestoreInstanceState read back. The info dialog's
    * scroll offset is read from its view only while it is showing.
    */
   @Override
   public void onSaveInstanceState( Bundle outState ) {
      super.onSaveInstanceState( outState );

      // The state is also kept in the field, so onResume reapplies it if the activity resumes
      // without being recreated.
      listState = getListView().onSaveInstanceState();
      outState.putParcelable( "listState", listState );

      if ( pendingItem != null ) {
         outState.putParcelable( "GettingTrackInfo", pendingItem );
      }
      // Written even when null; onCreate then reads it back as null.
      outState.putString( "LastBad7Html", lastHtml );

         outState.putBoolean( "ShowingTrackInfo", showingTrackInfo );
         if ( showingTrackInfo && trackInfoView != null ) {
            View view = trackInfoView.findViewById( R.id.scrollview );
            if ( view != null ) {
               trackInfoScrollY = view.getScrollY();
               outState.putInt( "TrackInfoScrollY", trackInfoScrollY );
            }
         }
         outState.putString( "TrackInfoTitle", trackInfoTitle );
         outState.putString( "TrackInfoAlbum", trackInfoAlbum );
         outState.putString( "TrackInfoArtist", trackInfoArtist );
         outState.putString( "TrackInfoYear", trackInfoYear );
         outState.putString( "TrackInfoShoutcast", trackInfoShoutcast );
         outState.putString( "TrackInfoDescription", trackInfoDescription );

         outState.putBoolean( "StartProgressWhenActionReady", progressPending );
         outState.putBoolean( "NeedRefreshAction", needRefreshAction );
         outState.putBoolean( "PlaylistIsExpandable", playlistExpandable );
         outState.putString( "StatusText", statusText );
   }

   /**
    * Binds the audio service at most once per start, always binds the cache service, registers the
    * four receivers if absent, then refreshes the seek bar from whatever service state is known.
    */
   @Override
   protected void onStart() {
      super.onStart();
      ActivityLifecycleHelper.onStart( this );

      ActionBarHelper.updateTheme( getSupportActionBar(), themeId );

      playerType = PodcastPreferences.getPlayerType( this );

      // Once bound, later starts skip the bind until onStop resets both flags.
      if ( !serviceConnected && !bindRequested ) {
         bindRequested = true;
         final Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null,
            Audio115307.this, AudioService.class );
         intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
         bindService( intent, audioConnection, Context.BIND_AUTO_CREATE );
      }

      // This bind is not guarded; onStop unbinds it on every stop.
      bindService( new Intent( this, AudioCacheService.class ), cacheConnection,
         Context.BIND_AUTO_CREATE );

      // Receive messages from AudioService.

      if ( audioServiceReceiver == null ) {
         // Each receiver is created once per start; onStop unregisters and nulls it, so the next
         // onStart registers a new one.
         final IntentFilter filter = new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED" );
         filter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED" );
         filter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED" );
         filter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED" );
         filter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR" );
         filter.addCategory( Intent.CATEGORY_DEFAULT );
         audioServiceReceiver = new Audio115307$AudioServiceReceiver( this );
         if ( audioServiceReceiver != null ) {
            registerReceiver( audioServiceReceiver, filter );
         }
      }

      if ( ringtoneReceiver == null ) {
         final IntentFilter filter2 =
            new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET" );
         filter2.addAction( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR" );
         filter2.addCategory( Intent.CATEGORY_DEFAULT );
         ringtoneReceiver = new Audio115307$SetRingtoneReceiver( this );
         if ( ringtoneReceiver != null ) {
            registerReceiver( ringtoneReceiver, filter2 );
         }
      }

      if ( playlistManagerReceiver == null ) {
         final IntentFilter filter3 = new IntentFilter(
            "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_LOADED" );
         filter3.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
         filter3.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_SAVED" );
         filter3.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
         filter3.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.ERROR" );
         filter3.addCategory( Intent.CATEGORY_DEFAULT );
         playlistManagerReceiver = new Audio115307$PlaylistManagerReceiver( this );
         if ( playlistManagerReceiver != null ) {
            registerReceiver( playlistManagerReceiver, filter3 );
         }
      }

      // Cache state changes refresh the cache states of the list.
      if ( cacheServiceReceiver == null ) {
         final IntentFilter filter4 =
            new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE" );
         filter4.addCategory( Intent.CATEGORY_DEFAULT );
         // This receiver takes no constructor argument, so its activity is assigned after
         // construction.
         cacheServiceReceiver = new Audio115307$AudioCacheServiceReceiver();
         cacheServiceReceiver.activity = this;
         registerReceiver( cacheServiceReceiver, filter4 );
      }

      // If the service is not bound yet, isPlaylistPlaying is false and the bar is disabled.
      updateSeekBar();
   }

   @Override
   protected void onStop() {
      super.onStop();

      // Saves an expandable playlist unless the manager is already saving or expanding.
      if ( playlistExpandable && !Audio115307_PlaylistManager.isSavingOrExpanding( this ) ) {
         savePlaylist();
      }

      if ( cacheStateTask != null ) {
         cacheStateTask.cancel( true );
         cacheStateTask = null;
      }

      // Unbinds only when a bind was made or requested.
      if ( serviceConnected || bindRequested ) {
         unbindService( audioConnection );
         serviceConnected = false;
         bindRequested = false;
      }

      unbindService( cacheConnection );
      cacheBound = false;

      if ( audioServiceReceiver != null ) {
         unregisterReceiver( audioServiceReceiver );
         audioServiceReceiver = null;
      }

      if ( ringtoneReceiver != null ) {
         unregisterReceiver( ringtoneReceiver );
         ringtoneReceiver = null;
      }

      if ( playlistManagerReceiver != null ) {
         unregisterReceiver( playlistManagerReceiver );
         playlistManagerReceiver = null;
      }

      if ( cacheServiceReceiver != null ) {
         unregisterReceiver( cacheServiceReceiver );
         cacheServiceReceiver = null;
      }

      // Cleared so updateSeekBar and setTrackTitle look up the views again on the next start.
      trackTitleView = null;
      seekBar = null;

      // Removes any spinner and parked request before the activity stops.
      hideRefreshProgress();

      ActivityLifecycleHelper.onStop( this );
   }

   @Override
   protected void onUserLeaveHint() {
      final AudioService service = audioService;
   }
}
