/*
 * Main playlist screen: it builds or loads a fixed playlist from resource arrays, shows it in a
 * list and drives a bound AudioService by sending it start intents for play, pause, stop, next and
 * previous. onStart binds the audio and cache services and registers four receivers, which then
 * update the controls through package-private fields, and onStop saves the playlist, unbinds and
 * unregisters them. Loading, expanding and saving run in Audio115311_PlaylistManager, which hands
 * lists back and forth through its static current playlist. Repeat and shuffle modes live in
 * shared preferences and are pushed to both the local and the service playlist, and the context
 * menu adds ringtone, share, track-info and cache actions.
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

public class Audio115311 extends SherlockListActivity implements View.OnClickListener
{
	
	private static boolean defaultFlag = true;
	/**
	 * Shared by all instances; onCreate asks it whether the action bar shows home-as-up for the
	 * "list" screen.
	 */
	private static HomeUpChecker actionBarFactory = new HomeUpChecker();
    
    /**
     * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ABOUT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_TRACK_INFO_PROGRESS = 3;
    /**
     * The one file name used for load, save and expand requests, so all of them address the same
     * stored playlist.
     */
    private static final String PLAYLIST_FILENAME = "Audio115311_playlist.json";
    /**
     * Keys in the activity-private preferences from getPreferences, unlike the modes, which live
     * in a named shared preferences file.
     */
    private static final String PREF_LIST_INDEX = "listIndex";
    private static final String PREF_LIST_TOP = "listTop";
    private static final String PREF_PLAYER_STATE = "playerState";
    private static final String PREF_TRACK_INDEX = "currentTrack";
	/**
	 * Keys in the saved-instance Bundle, written by onSaveInstanceState and read back in onCreate
	 * and onRestoreInstanceState.
	 */
	private static final String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String STATE_LAST_HTML = "LastBad7Html";
    private static final String STATE_LIST_STATE = "listState";
    private static final String STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String STATE_PLAYLIST_EXPANDABLE = "PlaylistIsExpandable";
    private static final String STATE_PROGRESS_ACTION = "StartProgressWhenActionReady";
    private static final String STATE_STATUS_TEXT = "StatusText";
    private static final String STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String STATE_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, the max age passed with load requests.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    
    /**
     * Set by the cache service connection while bound; when it is null, cache actions go to
     * AudioCacheService by intent instead.
     */
    AudioCacheService cacheService;
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection4( this );
    /**
     * Saved and restored with instance state; hasNewHtml compares an item URI against it before a
     * live-stream metadata fetch.
     */
    volatile String lastHtml;
    /**
     * The refresh menu item, held only while the menu keeps it; null before the menu exists or
     * when refresh is removed.
     */
    private MenuItem refreshItem;
    /**
     * Set when a configuration-change instance is retained and cleared again in onPause.
     */
    private boolean configChanging;
    /**
     * List scroll state taken from the saved Bundle and applied once in onResume, then dropped.
     */
    private Parcelable listState;
    private ImageView backgroundImage;
    
    /**
     * Feature switches, all true here; each gates both the context-menu entry and the handling of
     * its group.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Package-private so the receivers can stop the blink and reset the time label.
     */
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    SeekBar seekBar;
    
    /**
     * Refreshed from preferences on every onStart.
     */
    private PlayerType playbackType = PlayerType.STREAM;
    /**
     * The list shown on screen; replaced by the playlist receiver on load and expand and null
     * while an expandable list is still loading.
     */
    Playlist playlist;
    private Audio115311$AudioServiceReceiver audioServiceReceiver;
    private Audio115311$SetRingtoneReceiver ringtoneReceiver;
    private Audio115311$PlaylistManagerReceiver playlistReceiver;
    private Audio115311$AudioCacheServiceReceiver cacheReceiver;
    /**
     * Records a spinner request made before the refresh item existed; onCreateOptionsMenu shows it
     * once the item is there, and it survives recreation through the Bundle.
     */
    private boolean progressPending;
    /**
     * Whether the refresh item is kept in the options menu; set when the playlist is expandable.
     */
    private boolean needRefreshAction;
    /**
     * Whether the track arrays describe a list that the manager must expand; onRestart and onStop
     * act only when it is true.
     */
    private boolean playlistExpandable;
    /**
     * Consumed by updateListAdapter, which starts track 0 at most once per request and then clears
     * it.
     */
    boolean pendingAutoplay;
	boolean unusedFlag=false;
    /**
     * Created with the activity, so runnables posted from task callbacks run on the thread that
     * created it.
     */
    private final Handler handler = new Handler();
    /**
     * Added to list positions to turn them into playlist indexes in click and context-menu
     * handling.
     */
    private int listOffset;
   
    private ServiceConnection serviceConnection = new PlaybackServiceConnection(this);
    AudioService audioService;
    
    /**
     * Blinks the current-time label while playback is paused; the receivers start and stop it.
     */
    ProgressAnimator progressTimer = new ProgressAnimator(new BlinkRunnable4(this));
    
    /**
     * Posted by updateSeekBar one second ahead while the service is playing.
     */
    Runnable progressRunnable = new ProgressUpdater(this);
    
    /**
     * -1 means not yet looked up; onCreate fills it from ActionBarHelper.
     */
    int themeId = -1;
    /**
     * The last text given to setTrackTitle, kept even when no title view exists so it can be saved
     * and compared with the no-track string.
     */
    String statusText;
    
    /**
     * Inflated in onCreateDialog and filled from the track-info fields in onPrepareDialog.
     */
    private View trackInfoView;
    /**
     * These fields are filled by postTrackInfo, shown by onPrepareDialog and saved in the Bundle
     * so the dialog survives recreation.
     */
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;    
    int trackInfoScrollY;
	/**
	 * Saved in the Bundle; when restored true, onCreate loads the playlist with max age 0.
	 */
	boolean showingTrackInfo;
    PlaylistExpandTask currentTask;
    /**
     * The item whose info is being fetched; set by the context menu, read when the progress dialog
     * is prepared and saved across recreation.
     */
    AudioItem pendingItem;
    /**
     * The running info fetch, cancelled in onDestroy and cleared once results are posted.
     */
    LoadTask2 pendingTask;
    /**
     * At most one pass runs: updateCacheState cancels the old one before starting another, and
     * onStop cancels it.
     */
    private CacheStateSyncTask cacheStateTask;
    private int lastRotation = -1;
    
    /**
     * Cleared in onStop.
     */
    boolean active;

    /**
     * Builds the "listening to" text for an item. A title gets the non-empty artist, album and
     * year in parentheses, separated by commas: title "Song", artist "A", album "B" gives "Song
     * (A, B)", and title "Song" with only year "Y" gives "Song (Y)". With no title the URI stands
     * alone, and a null item gives an empty text; the result always goes through the listening_to
     * format string.
     */
    private String getNowPlayingText( AudioItem item )
    {
        String text;

        if( item != null )
        {
            text = item.getTitle();

            if( text != null && text.length() > 0 )
            {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if( hasArtist || hasAlbum || hasYear )
                {
                    String details = text + " (";

                    if( hasArtist )
                    {
                        details += artist;

                        if( hasAlbum )
                        {
                            details += ", " + album;
                        }

                        if( hasYear )
                        {
                            details += ", " + year;
                        }
                    }
                    else if( hasAlbum )
                    {
                        details += album;

                        if( hasYear )
                        {
                            details += ", " + year;
                        }
                    }
                    else if( hasYear )
                    {
                        details += year;
                    }

                    text = details + ")";
                }

                // Links get their URI appended only after a title; without a title the URI is
                // already the whole text.
                if( item.isLink() )
                {
                    if( text.length() > 0 )
                    {
                        text += " ";
                    }

                    text += item.getUri();
                }
            }
            else
            {
                String uri = item.getUri();

                if( uri != null && uri.length() > 0 )
                {
                    text = item.getUri();
                }
                else
                {
                    text = "";
                }
            }
        }
        else
        {
            text = "";
        }

        return getString( R.string.listening_to, text );
    }

    /**
     * Checks, in order: external storage mounted, a playlist present, a valid index, not a live
     * stream, and telephony for the ringtone type; the first failure shows a long toast and stops.
     * Notification and alarm sounds skip the telephony check. type must be one of the three
     * RingtoneManager constants, since getTypeName throws for any other value.
     */
    private void startSetRingtone( int track, int type )
    {
    	if( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
        {
            if( playlist != null )
            {
                AudioItem item;
                
                if( playlist.isValidIndex( track ) )
                {
                    item = playlist.getItem( track );
                }
                else
                {
                    item = null;
                }

                if( item != null )
                {
                    if( item.getType().isLiveStream() )
                    {
                        Toast.makeText( this, getString( R.string.unable_to_set_live_stream,
                            getTypeName( type ) ),
                            Toast.LENGTH_LONG ).show();
                    }
                    else if( !hasTelephony() && type == RingtoneManager.TYPE_RINGTONE )
                    {
                        Toast.makeText( this, R.string.unable_to_set_ringtone_on_wifi,
                            Toast.LENGTH_LONG ).show();
                    }
                    else
                    {
                        // SetRingtoneService gets the item, the playlist's asset folder and the
                        // type; its result comes back to the ringtone receiver as a broadcast.
                        Intent intent = new Intent( this, SetRingtoneService.class );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
                        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type );
                        startService( intent );
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                                   getTypeName(type)),
                                   Toast.LENGTH_LONG)
                                   .show();
        }
    }

    /**
     * Asynchronous: the manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, which the
     * playlist receiver handles. onCreate and onRestart pass ONE_DAY or 0.
     */
    private void loadPlaylist( long maxAgeMillis )
    {
        Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.action.LOAD", null, this,
            Audio115311_PlaylistManager.class );
        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME );
        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis );
        startService( intent );
    }

    /**
     * Creates the adapter once, then only swaps its playlist, and restores the scroll position
     * saved by savePreferences. It then consumes pendingAutoplay: track 0 starts when the service
     * is idle or is prepared with another list, so a service already playing this list is not
     * restarted. A null listView does nothing and leaves pendingAutoplay set.
     */
    void updateListAdapter( ListView listView )
    {
        if( listView != null )
        {
            if( getListAdapter() == null )
            {
                setListAdapter( new PlaylistAdapter( this, playlist, R.layout.audio_list_row_audio115311 ) );
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                
                if( adapter != null )
                {
                    adapter.setPlaylist( playlist );
                }
            }
            
            SharedPreferences preferences = getPreferences( 0 );
            
            if( preferences != null )
            {
                int index = preferences.getInt( PREF_LIST_INDEX, 0 );
                int top = preferences.getInt( PREF_LIST_TOP, 0 );
                
                // Example: index 5 and top -20 put row 5 twenty pixels above the list's top edge,
                // exactly where savePreferences read it.
                getListView().setSelectionFromTop( index, top );
            }
            
            if( pendingAutoplay && playlist != null && audioService != null )
            {
                Playlist servicePlaylist = audioService.getPlaylist();

                boolean sameAs = playlist.isSamePlaylist(servicePlaylist);

                if( audioService.isIdle() || (audioService.isPrepared() && !sameAs) )
                {
                    playTrack( 0 );
                }

                // Cleared even when nothing was started, so one request can trigger autoplay at
                // most once.
                pendingAutoplay = false;
            }
        }
    }

    /**
     * Fills the track-info fields from metadata. A real result gives the item title plus the
     * stream song title after a blank line, and a multi-line status block: online or offline,
     * listeners, peak, max and bitrate, joined with the platform line separator. Artist, album and
     * year are always emptied, so onPrepareDialog hides those rows, and the description comes from
     * the item.
     */
    void postTrackInfo( AudioItem item, TrackMetadata2 result )
    {
        // The comparison with TrackMetadata2.empty() is by reference. Only that exact instance counts
        // as "no result", and it takes the title-only branch.
        if( result != null && result != TrackMetadata2.empty() )
        {
            String separator = System.getProperty( "line.separator" );
            
            // Example with a "\n" separator: title "Radio" and song "Tune" give "Radio\n\nTune".
            if( result.getSongTitle().length() > 0 )
            {
                trackInfoTitle = item.getTitle() + separator + separator + result.getSongTitle();
            }
            else
            {
                trackInfoTitle = item.getTitle();
            }

            // Any non-zero status counts as online.
            trackInfoShoutcast = result.getStatus() != 0 ? getString( R.string.metadata_status_online )
                                                         : getString( R.string.metadata_status_offline );
            trackInfoShoutcast += separator + getString( R.string.metadata_current_listeners, result.getCurrentListeners(),
                                                                                              result.getUniqueListeners() );
            trackInfoShoutcast += separator + getString( R.string.metadata_peak_listeners, result.getPeakListeners() );
            trackInfoShoutcast += separator + getString( R.string.metadata_max_listeners, result.getMaxListeners() );
            trackInfoShoutcast += separator + getString( R.string.metadata_bitrate, result.getBitrate() );
        }
        else
        {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }

        trackInfoArtist="";
        trackInfoAlbum="";
        trackInfoYear="";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the pending fetch and posts the result through the handler so the dialog updates on
     * the handler's thread; a live-stream item with no new URI takes this path at once.
     */
    void postTrackInfoTask( AudioItem item, TrackMetadata2 result )
    {
        pendingTask = null;
        pendingItem = null;

        if( handler != null )
        {
            handler.post( new TrackReadyRunnable( this, item, result ) );
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's current
     * track selected when the service is already playing the same list.
     */
    void syncServicePlaylist( Playlist newPlaylist )
    {
        if( audioService != null && newPlaylist != null )
        {
            // A service with no playlist skips the index carry-over and just gets the new list.
            Playlist servicePlaylist = audioService.getPlaylist();

            if( servicePlaylist != null )
            {
                Playlist.prepare();

                // Three cases: a service playing the old list gets the new list with its own
                // current index and the service's state; a service playing a list that matches
                // neither gets nothing and the method returns; one that matches only the new list
                // has its current track carried over.
                if( !servicePlaylist.isSamePlaylist( playlist ) )
                {
                    if( !servicePlaylist.isSamePlaylist( newPlaylist ) )
                    {
                        return;
                    }

                    int currentIndex = servicePlaylist.getCurrentIndex();

                    // The service list's index is trusted only while its item still equals the
                    // service's current item; otherwise the current item is searched in the new
                    // list, first by item and then by URI, and -1 means not found.
                    if( currentIndex == -1 || !AudioItem.isSame( servicePlaylist.getItem( currentIndex ),
                        audioService.getCurrentItem() ) )
                    {
                        AudioItem currentItem = audioService.getCurrentItem();

                        if( currentItem != null )
                        {
                            currentIndex = newPlaylist.indexOf( currentItem );

                            if( currentIndex == -1 )
                            {
                                currentIndex = newPlaylist.indexOfUri( currentItem.getUri() );
                            }
                        }
                        else
                        {
                            currentIndex = -1;
                        }
                    }

                    // The index from the service list is applied to the new list only if valid
                    // there, so -1 or a too-large index leaves the new list's own selection.
                    if( newPlaylist.isValidIndex( currentIndex ) )
                    {
                        newPlaylist.setCurrentIndex( currentIndex );
                    }
                }

                // The service's player state is copied so rows draw the same play state the
                // service has.
                newPlaylist.setPlayerState( audioService.getState() );
            }

            // setPlaylist is followed by refresh, the same pair used wherever this class hands a
            // list to the service.
            audioService.setPlaylist( newPlaylist );
            audioService.refresh();
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    void updateShuffleIndicator( PlaylistMode playOrder )
    {
        ImageView shuffleIndicator = (ImageView)findViewById( R.id.indicator_shuffle );
        
        if( shuffleIndicator != null )
        {
            switch( playOrder )
            {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
                break;

            case SHUFFLE:
                shuffleIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_on ) );
                break;

            default:
                shuffleIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
                break;
            }
        }
    }

    /**
     * Applies the mode to the local list and to the service's list, saves it, updates the
     * indicator and shows status as a toast when it is non-empty. The local list is reshuffled
     * each time SHUFFLE is chosen; the service list is shuffled only when its order differs from
     * the local list's, or there is no local list, so a list whose order already matches is not
     * shuffled a second time.
     */
    private void setShuffleMode( PlaylistMode playOrder, String status )
    {
        Playlist servicePlaylist;
        
        if( playlist != null )
        {
            playlist.setPlaylistMode( playOrder );
            
            if( playOrder == PlaylistMode.SHUFFLE )
            {
                playlist.shuffle();
            }
        }

        if( audioService != null )
        {
            servicePlaylist = audioService.getPlaylist();
        }
        else
        {
            servicePlaylist = null;
        }
        
        if( servicePlaylist != null )
        {
        	servicePlaylist.setPlaylistMode( playOrder );

            if( playOrder == PlaylistMode.SHUFFLE && (playlist != null? !servicePlaylist.hasSameOrder( playlist )
                                                                       : true) )
            {
            	servicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator( playOrder );

        // The same named preferences file that getShuffleMode and getRepeatMode read.
        SharedPreferences preferences = getSharedPreferences( "com.example.audioapp.AudioActivity", 0 );
        
        if( preferences != null )
        {
            SharedPreferences.Editor editor = preferences.edit();
            
            if( editor != null )
            {
                // Stored as the enum name. getShuffleMode reads it back with valueOf, so renaming
                // a PlaylistMode constant breaks previously saved preferences.
                editor.putString( "PLAYLIST_MODE", playOrder.name() );
                // commit writes synchronously, so an immediate getShuffleMode already sees the new
                // value.
                editor.commit();
            }
        }
        
        if( status != null && status.length() > 0 )
        {
            showToast( status );
        }
    }

    void updateRepeatIndicator( RepeatMode repeatMode )
    {
        ImageView repeatIndicator = (ImageView)findViewById( R.id.indicator_repeat );
        
        if( repeatIndicator != null )
        {
            switch( repeatMode )
            {
            case OFF:
                repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
                break;

            case ONE_TRACK:
                repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_one ) );
                break;

            case ALL_TRACKS:
                repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_all ) );
                break;

            default:
                repeatIndicator.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
                break;
            }
        }
    }

    /**
     * Same steps as setShuffleMode for repeat: the service gets the mode directly even when there
     * is no local playlist, and the choice is saved under REPEAT_MODE as the enum name, which
     * getRepeatMode reads back with valueOf.
     */
    private void setRepeatMode( RepeatMode repeatMode, String message )
    {
        if( audioService != null )
        {
            audioService.setRepeatMode( repeatMode );
        }

        if( playlist != null )
        {
            playlist.setRepeatMode( repeatMode );
        }

        updateRepeatIndicator( repeatMode );

        SharedPreferences preferences = getSharedPreferences( "com.example.audioapp.AudioActivity", 0 );
        
        if( preferences != null )
        {
            SharedPreferences.Editor editor = preferences.edit();
            
            if( editor != null )
            {
                editor.putString( "REPEAT_MODE", repeatMode.name() );
                editor.commit();
            }
        }
        
        if( message != null && message.length() > 0 )
        {
            showToast( message );
        }
    }

    /**
     * Shows pause only when playing is true and the service is playing this list; otherwise play
     * shows, and exactly one of the two is visible. Buttons are looked up lazily because the
     * controls come from a ViewStub inflated in onCreate.
     */
    void updatePlayPauseButtons( boolean playing )
    {
        boolean currentPlaylist = playing && isPlayingPlaylist();
        
        if( playButton == null )
        {
            playButton = (ImageButton)findViewById( R.id.play );
        }
        
        if( playButton != null )
        {
            if( currentPlaylist )
            {
                playButton.setVisibility( View.GONE );
            }
            else
            {
                playButton.setVisibility( View.VISIBLE );
            }
        }
        
        if( pauseButton == null )
        {
            pauseButton = (ImageButton)findViewById( R.id.pause );
        }
        
        if( pauseButton != null )
        {
            if( currentPlaylist )
            {
                pauseButton.setVisibility( View.VISIBLE );
            }
            else
            {
                pauseButton.setVisibility( View.GONE );
            }
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * service's path for it; no network or download state is consulted.
     */
    boolean isCached( String uri )
    {
        return cacheService != null && uri != null && uri.length() > 0
            && new File( cacheService.getItemPath( uri ) ).exists();
    }

    /**
     * A null html is never new; any other value is new unless it equals lastHtml.
     */
    boolean hasNewHtml( String html )
    {
        if( html != null && !html.equals( lastHtml ) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Formats with TimeFormatter; zero shows as "0:00", the same text the receivers set directly.
     */
    static String formatTime( int time )
    {
        return TimeFormatter.format( time );
    }

    /**
     * Called after the service connects and when there is no seek bar; nothing is left to do.
     */
    static boolean updateControls()
    {
        return false;
    }

    /**
     * The setting the connections hand to the service with each playlist; always false.
     */
    static boolean isAutoResumeEnabled()
    {
        return false;
    }

    /**
     * These static helpers let companion classes reset single fields of a given activity.
     */
    static void clearCacheHandle( Audio115311 activity )
    {
        activity.currentTask = null;
    }

    /**
     * A paused service makes the current time blink.
     */
    static void startTimeBlinking( Audio115311 activity )
    {
        activity.progressTimer.start();
    }

    /**
     * Starts the first track for an initial start that waited for the service.
     */
    static void playFirstTrack( Audio115311 activity )
    {
        activity.playTrack( 0 );
    }

    static void clearPendingAutoplay( Audio115311 activity )
    {
        activity.pendingAutoplay = false;
    }

    /**
     * Shows the stored shuffle and repeat modes once the service is connected.
     */
    static void updateModeIndicators( Audio115311 activity )
    {
        activity.updateShuffleIndicator( activity.getShuffleMode() );
        activity.updateRepeatIndicator( activity.getRepeatMode() );
    }

    static void clearTrackInfoItem( Audio115311 activity )
    {
        activity.pendingItem = null;
    }

    static void resetTrackInfoScroll( Audio115311 activity )
    {
        activity.trackInfoScrollY = 0;
    }

    /**
     * Drops the finished or cancelled info task before the dialog shows.
     */
    static void clearTrackInfoTask( Audio115311 activity )
    {
        activity.pendingTask = null;
    }

    /**
     * Starts a pass that brings the cache states of the playlist entries in line with the service.
     */
    void updateCacheState()
    {
        // cancel(true) lets the older pass be interrupted, so two passes never write cache states
        // at the same time.
        if( cacheStateTask != null )
        {
            cacheStateTask.cancel( true );
        }
        cacheStateTask = new CacheStateSyncTask();
        // The task reads the activity from this field, so it must be set before execute.
        cacheStateTask.activity = this;
        cacheStateTask.execute();
    }
    
    /**
     * Plays track by sending the service the play action with TRACK_INDEX, after making the local
     * index current and handing the whole list to the service with auto-resume off. The list
     * adapter must already be set, since the item is read from it. Nothing is sent when the
     * adapter returns no item or no service is connected.
     */
    void playTrack( int track )
    {
        if( playlist != null )
        {
            playlist.setCurrentIndex( track );
        }
        
        AudioItem item = (AudioItem)getListAdapter().getItem( track );

        if( item != null && audioService != null )
        {
            audioService.setPlaylist( playlist );
            audioService.refresh();
            audioService.setAutoResume( false );

            Intent intent = new Intent( audioService.getPlayAction(), null, this,
                audioService.getClass() );
            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", track );
            startService( intent );

            // Nulling the title view makes updateSeekBar refresh the title from the service,
            // because it does so only while trackTitleView is null.
            trackTitleView = null;
            
            // Before the connection reports, the same play intent is also used to bind; once
            // bound, the seek bar is refreshed at once.
            if( !bound )
            {
                bindingRequested = true;
                bindService( intent, serviceConnection, BIND_AUTO_CREATE );
            }
            else
            {
                updateSeekBar();
            }
        }
    }

    /**
     * One toast reused by showToast, so a new message replaces the visible one instead of queueing
     * behind it.
     */
    private Toast toast = null;
    
    private void showToast( String message )
    {
        if( message != null && message.length() > 0 )
        {
            if( toast == null )
            {
                toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
            }

            if( toast != null )
            {
                toast.setText( message );
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeName( int type )
    {
        String typeName;
        
        switch( type ) 
        {
        case RingtoneManager.TYPE_RINGTONE:
            typeName = getString( R.string.ringtone );
            break;
            
        case RingtoneManager.TYPE_NOTIFICATION:
            typeName = getString( R.string.notification_sound );
            break;
            
        case RingtoneManager.TYPE_ALARM:
            typeName = getString( R.string.alarm_sound );
            break;

        default:
            throw new IllegalArgumentException( "Invalid type: " + type );
        }
        
        return typeName;
    }

    /**
     * Both time setters look their view up on first use and silently skip when the layout has
     * none.
     */
    private void setTotalTime( String time )
    {
        if( timeTotalView == null )
        {
            timeTotalView = (TextView)findViewById( R.id.time_total );
        }
        
        if( timeTotalView != null )
        {
            timeTotalView.setText( time );
        }
    }

    final void setCurrentTime( String time )
    {
        if( timeCurrentView == null )
        {
            timeCurrentView = (TextView)findViewById( R.id.time_current );
        }
        
        if( timeCurrentView != null )
        {
            timeCurrentView.setText( time );
        }
    }
    
    /**
     * Cleared in onStop; bindingRequested keeps onStart and playTrack from requesting a second
     * bind before the connection reports.
     */
    boolean bound = false;
    private boolean bindingRequested = false;
    
    /**
     * Builds an empty shell playlist with the fixed name, current modes and owner, stores it as
     * the manager's current playlist and starts EXPAND with the four track resource arrays; the
     * manager fills it, saves it and broadcasts PLAYLIST_EXPANDED. If the builder returns null, a
     * toast appears and the list shows whatever playlist it already has.
     */
    final void expandPlaylist()
    {
        // The same name onCreate gives the directly built playlist.
        String playlistKey = "Audio115311/playlist_567785_499528_115311";
        
        Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.action.EXPAND", null,
            getApplicationContext(), Audio115311_PlaylistManager.class );
        PlaylistBuilder playlistExpander = new PlaylistBuilder( this );
        Playlist extracted = playlistExpander.setName( playlistKey )
                .setSource( PlaylistSource.AUTOMATIC )
                .setPlaylistMode( getShuffleMode() )
                .setRepeatMode( getRepeatMode() )
                .setOwner( getClass().getName() )
                .build();

        if( extracted != null )
        {
            Audio115311_PlaylistManager.setCurrentPlaylist( extracted );

            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audio115311_track_files );
            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audio115311_track_titles );
            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audio115311_track_descriptions );
            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audio115311_track_types );
            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME );
            // Saving after expansion is why the expanded branch of the playlist receiver doesn't
            // save again.
            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
            startService( intent );

            // Deferred through progressPending when the options menu hasn't been created yet.
            showRefreshProgress();
        }
        else
        {
            Toast.makeText( this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG )
                    .show();
            updateListAdapter( getListView() );
        }
    }

    /**
     * statusText is updated even when no title view exists, so the text is still saved and
     * restored with instance state.
     */
    final void setTrackTitle( String trackTitle )
    {
        statusText = trackTitle;
        
        if( trackTitleView == null )
        {
            trackTitleView = (TextView)findViewById( R.id.track_title );
        }
        
        if( trackTitleView != null )
        {
            trackTitleView.setText( trackTitle );
        }
    }

    /**
     * Reads REPEAT_MODE from the named preferences, defaulting to OFF. valueOf either returns a
     * constant or throws for an unknown stored name, so the fallback to the playlist, the service
     * or OFF is reached only when getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode repeatMode = null;
        SharedPreferences preferences = getSharedPreferences( "com.example.audioapp.AudioActivity", 0 );
        
        if( preferences != null )
        {
            repeatMode = RepeatMode.valueOf( preferences.getString( "REPEAT_MODE",
                RepeatMode.OFF.name() ) );
        }

        if( repeatMode == null )
        {
            if( playlist != null )
            {
                repeatMode = playlist.getRepeatMode();
            }
            else if( audioService != null )
            {
                repeatMode = audioService.getRepeatMode();
            }
            else
            {
                repeatMode = RepeatMode.OFF;
            }
        }
        
        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL; the fallback chain
     * runs only when getSharedPreferences returns null.
     */
    final PlaylistMode getShuffleMode()
    {
        PlaylistMode playOrder = null;
        SharedPreferences preferences = getSharedPreferences( "com.example.audioapp.AudioActivity", 0 );
        
        if( preferences != null )
        {
            playOrder = PlaylistMode.valueOf( preferences.getString( "PLAYLIST_MODE",
                PlaylistMode.SEQUENTIAL.name() ) );
        }
        
        if( playOrder == null )
        {
            if( playlist != null )
            {
                playOrder = playlist.getPlaylistMode();
            }
            else if( audioService != null )
            {
                playOrder = audioService.getPlaylistMode();
            }
            else
            {
                playOrder = PlaylistMode.SEQUENTIAL;
            }
        }
        
        return playOrder;
    }

    /**
     * Stores the first visible row and its top offset for updateListAdapter, plus the playlist's
     * player state and current index. An empty list has no child view, so the offset is 0.
     */
    private void savePreferences()
    {
        int listIndex = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt( 0 );
        int listTop = view == null? 0 : view.getTop();
        
        SharedPreferences preferences = getPreferences( 0 );
        
        if( preferences != null )
        {
            SharedPreferences.Editor editor = preferences.edit();
            
            if( editor != null )
            {
                editor.putInt( PREF_LIST_INDEX, listIndex );
                editor.putInt( PREF_LIST_TOP, listTop );
                
                if( playlist != null )
                {
                    editor.putString( PREF_PLAYER_STATE, playlist.getPlayerState().name() );
                    editor.putInt( PREF_TRACK_INDEX, playlist.getCurrentIndex() );
                }

                editor.commit();
            }
        }
    }

    /**
     * False without a service or a local list; otherwise the local list's isSamePlaylist decides.
     */
    final boolean isPlayingPlaylist()
    {
        return audioService != null && playlist != null ? playlist.isSamePlaylist(audioService.getPlaylist())
                                                         : false;
    }

    /**
     * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE is treated as a
     * device that cannot take a ringtone.
     */
    private boolean hasTelephony()
    {
        TelephonyManager tm = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Share text comes from the prepared service: its now-playing text unless empty or the
     * no-track string, plus the URI for links. Without a prepared service it comes from the local
     * current item, and anything still empty becomes "listening to" plus the app name.
     */
    private Intent buildShareIntent()
    {
        String text = "";
        
        if( audioService != null && audioService.isPrepared() )
        {
        	String title = audioService.getNowPlayingText();
        	int length = title == null ? 0 : title.length();
	        
	        if( length > 0 && !title.equals(getString(R.string.no_track)))
	        {
	            text = getString(R.string.listening_to, title);
	        }

            AudioItem item = audioService.getCurrentItem();
            
            if( item != null && item.isLink() )
            {
                if( text.length() > 0 )
                {
                    text += " ";
                }

                text += item.getUri();
            }
        }
        else if(playlist != null && playlist.getCurrentIndex() != -1)
        {
        	// getNowPlayingText always wraps its text in listening_to, so this branch never yields
        	// an empty string.
        	text = getNowPlayingText(playlist.getCurrentItem());
        }

        if( text.length() == 0 )
        {
            text = getString( R.string.listening_to, ActionBarHelper.getAppName( this, themeId ) );
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }

    /**
     * With a refresh item the spinner shows now; otherwise the request is kept in progressPending
     * for onCreateOptionsMenu.
     */
    private void showRefreshProgress()
    {
        if( refreshItem != null )
        {
            refreshItem.setActionView( R.layout.actionbar_indeterminate_progress );
            progressPending = false;
        }
        else
        {
            progressPending = true;
        }
    }

    /**
     * Clears progressPending as well, so a later menu creation does not bring the spinner back.
     */
    final void hideRefreshProgress()
    {
        if( refreshItem != null )
        {
            refreshItem.setActionView( null );
        }
        
        progressPending = false;
    }
    
    /**
     * Looks up the seek bar each time, since onStop clears the field. It is enabled only while the
     * service plays this list; then its max is the duration and progress the current position,
     * with -1 from the service shown as 0:00. A one-second progress update is posted only while
     * playing. The seek listener is attached again on each call, and the play/pause buttons follow
     * isPlaying.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar)findViewById( R.id.seekbar );
        
        if( seekBar != null )
        {
            if( audioService != null && isPlayingPlaylist() )
            {
                seekBar.setEnabled( true );
                
                if( audioService.isPrepared() )
                {
                	seekBar.setMax( audioService.getDuration() );

                	// Only when trackTitleView is null, as after playTrack or onStop, is the title
                	// pulled from the service.
                	if( trackTitleView == null )
                {
                    setTrackTitle(audioService.getNowPlayingText());
                	}

                    int currentPosition = audioService.getPosition();

                    if(currentPosition != -1)
                    {
                    seekBar.setProgress( currentPosition );
                    setCurrentTime(TimeFormatter.format(currentPosition));
                    }
                    else
                    {
                        seekBar.setProgress( 0 );
                        setCurrentTime("0:00");
                    }

                int duration = audioService.getDuration();

                if( duration != -1 )
                {
                    setTotalTime(TimeFormatter.format(duration));
                }
                else
                {
                        setTotalTime("0:00");
                    }

                    if( audioService.isPlaying() )
                {
                    seekBar.postDelayed( progressRunnable, 1000 );
                }
                }
                else
                {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

                updatePlayPauseButtons( audioService.isPlaying() );
            }
            else
            {
                seekBar.setEnabled( false );
            }
        }
    }

    /**
     * The SAVE intent carries only the file name; the manager takes the list from its static slot,
     * so the slot must be set before the service handles the request.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.action.SAVE", null, this,
            Audio115311_PlaylistManager.class );
        intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME );
        
        Audio115311_PlaylistManager.setCurrentPlaylist( playlist );

        startService( intent );
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
    	super.onActivityResult( requestCode, resultCode, data );		
    }

    @Override
    public void onBackPressed()
    {
        // The helper runs before the default back handling, which may finish the activity.
        ActivityLifecycleHelper.onBackPressed( this );
        super.onBackPressed();
    }

    /**
     * Dispatches the control buttons. Play, pause and stop go to the service as start intents;
     * prev and next go to the service only while it plays this list, and otherwise just move the
     * local selection and redraw the list. The shuffle box toggles between SEQUENTIAL and SHUFFLE,
     * and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again, each with a toast.
     */
    @Override
    public void onClick( View view )
    {
        if( view != null )
        {
            int id = view.getId();
            
            if( id == R.id.play )
            {
                if( audioService != null )
                {
                    // The current list is handed over first so the service plays this list, not
                    // whatever it held before.
                    audioService.setPlaylist( playlist );
                    audioService.refresh();

                    Intent intent = new Intent( audioService.getPlayAction(), null, this,
                        audioService.getClass() );
                    intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", playlist != null
                        ? playlist.getCurrentIndex()
                              : 0 );
                    intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
                    startService( intent );
                }
            }
            else if( id == R.id.pause )
            {
                if( audioService != null )
                {
                    Intent intent = new Intent( audioService.getPauseAction(), null, this,
                        audioService.getClass() );
                    startService( intent );
                }
            }
            else if( id == R.id.stop )
            {
                if( audioService != null )
                {
                    Intent intent = new Intent( audioService.getStopAction(), null, this,
                        audioService.getClass() );
                    startService( intent );
                }
            }
            else if( id == R.id.prev )
            {
                // isPlayingPlaylist is true only with a connected service, so audioService is
                // non-null on this path.
                if( isPlayingPlaylist() )
                {
                    Intent intent = new Intent( audioService.getPreviousAction(), null, this,
                        audioService.getClass() );
                    startService( intent );
                }
                else
                {
                    if( playlist != null )
                    {
                        playlist.previous();
                        
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        
                        if( adapter != null )
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText( this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG )
                            .show();
                    }
                }
            }
            else if( id == R.id.next )
            {
                if( isPlayingPlaylist() )
                {
                    Intent intent = new Intent( audioService.getNextAction(), null, this,
                        audioService.getClass() );
                    startService( intent );
                }
                else
                {
                    if( playlist != null )
                    {
                        playlist.next( AdvanceReason.MANUAL );
                        
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        
                        if( adapter != null )
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText( this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG )
                            .show();
                    }
                }
            }
            else if( id == R.id.indicator_shuffle_box )
            {
                PlaylistMode playOrder = getShuffleMode();
                
                if( playOrder == PlaylistMode.SEQUENTIAL )
                {
                    setShuffleMode( PlaylistMode.SHUFFLE, getString( R.string.audio_shuffle_is_on ) );
                }
                else
                {
                    setShuffleMode( PlaylistMode.SEQUENTIAL, getString( R.string.audio_shuffle_is_off ) );
                }
            }
            else if( id == R.id.indicator_repeat_box )
            {
                RepeatMode repeatMode = getRepeatMode();
                
                switch( repeatMode )
                {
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
     * The item id is the list position stored by onCreateContextMenu and the group picks the
     * action, so group numbers must match those used there and in CacheMenuItems. An id of -1 or
     * an unknown group goes to the superclass. Every handled group returns true, even when its
     * feature switch is off.
     */
    @Override
    public boolean onContextItemSelected( android.view.MenuItem item )
    {
        int menuPosition = item.getItemId();
        
        if( menuPosition != -1 )
        {
            int group = item.getGroupId();
            // Example: with listOffset 0, the row at list position 3 acts on playlist index 3.
            menuPosition += listOffset;
            
            switch( group ) 
            {
            case 1:                 // Set as ringtone
                if( ringtoneEnabled )
                {
                    startSetRingtone( menuPosition, RingtoneManager.TYPE_RINGTONE );
                }
                break;
                
            case 2:                 // Set as notification sound
                if( notificationEnabled )
                {
                    startSetRingtone( menuPosition, RingtoneManager.TYPE_NOTIFICATION );
                }
                break;

            case 3:                 // Set as alarm sound
                if( alarmEnabled )
                {
                    startSetRingtone( menuPosition, RingtoneManager.TYPE_ALARM );
                }
                break;
                
            case 4:                     // Share
                if( shareEnabled )
                {
                	// Share text uses the same builder as the now-playing title, with the app name
                	// when it comes out empty.
                	Intent intent = null;
                    
                    if( playlist != null )
                    {
                        AudioItem audioItem = playlist.getItem( menuPosition );
                        
                        if( audioItem != null )
                        {
                            String shareText = getNowPlayingText( audioItem );
                            int length = shareText.length();

                            if( length == 0 )
                            {
                                shareText = getString( R.string.listening_to, ActionBarHelper.getAppName( this, themeId ) );
                            }

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        }
                        else
                        {
                            Toast.makeText( this,
                                R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG )
                                .show();
                        }
                    }
                    else
                    {
                            Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG )
                            .show();
                    }
                    
                    if( intent != null )
                    {
                        startActivity( intent );
                    }
                }
                break;
        		
            case 6:                 // Show track info
                if( playlist != null )
                {
                    AudioItem audioItem = playlist.getItem( menuPosition );
                    
                    if( audioItem != null )
                    {
                        audioItem.getType().isLiveStream();
                        
                        // Only records the item and opens the progress dialog; onPrepareDialog
                        // starts the actual fetch.
                        pendingItem = audioItem;
                        showDialog( DIALOG_TRACK_INFO_PROGRESS );
                    }
                }
                break;
        		
        	case 11:					// Download track
        	    if( playlist != null )
                {
                    AudioItem audioItem = playlist.getItem( menuPosition );
                    
                    if( audioItem != null )
                    {
                        // Download and cache differ only in autoplay: true here and false for
                        // group 12, both in the direct call and in the AUTOPLAY extra. Without a
                        // bound cache service the same request goes to AudioCacheService by
                        // intent.
                        if( audioItem.isCacheable() )
                        {
                            AudioType audioType = audioItem.getType();
                            
                            if( !audioType.isLiveStream() )
                            {
                                if( cacheService != null )
                                {
                                    cacheService.downloadFile( audioItem.getUri(), false, true );
                                }
                                else
                                {
                                    Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class );
                                    intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri() );
                                    intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true );
                                    startService( intent );
                                }
                            }
                        }
                    }
                }
        	    break;
        	    
            case 12:                    // Cache track
                if( playlist != null )
                {
                    AudioItem audioItem = playlist.getItem( menuPosition );
                    
                    if( audioItem != null )
                    {
                        if( audioItem.isCacheable() )
                        {
                            AudioType audioType = audioItem.getType();
                            
                            if( !audioType.isLiveStream() )
                            {
                                if( cacheService != null )
                                {
                                    cacheService.downloadFile( audioItem.getUri(), false, false );
                                }
                                else
                                {
                                    Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class );
                                    intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri() );
                                    intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false );
                                    startService( intent );
                                }
                            }
                        }
                    }
                }
                break;
                
            case 13:                    // Cancel download
                // Cancelling needs the bound cache service; there is no intent fallback.
                if( playlist != null && cacheService != null )
                {
                    AudioItem audioItem = playlist.getItem( menuPosition );
                    
                    if( audioItem != null )
                    {
                        cacheService.cancelDownload( audioItem.getUri() );
                    }
                }
                break;

            case 14:                    // Play
                playTrack(menuPosition);
                break;
                
            // Group 15 plays the same way as group 14.
            case 15:
                playTrack(menuPosition);
                break;
                
            case 16:                    // Pause
                if( audioService != null && playlist != null )
                {
            		Playlist servicePlaylist = audioService.getPlaylist();
                    boolean playingPlaylist = playlist.isSamePlaylist( servicePlaylist );
                    
                    // Pause and stop act only on the row that is the current track of the list the
                    // service is playing; other rows do nothing.
                    if( playingPlaylist && playlist.isCurrentIndex(menuPosition) )
                    {
                        audioService.refresh();
                        audioService.setAutoResume( false );

                        Intent intent = new Intent( audioService.getPauseAction(), null, this, audioService.getClass() );
                        startService( intent );
                    }
                }
                break;
                
            case 17:                    // Stop
                if( audioService != null && playlist != null )
                {
                	Playlist servicePlaylist = audioService.getPlaylist();
                	boolean playingPlaylist = playlist.isSamePlaylist(servicePlaylist);
                    
                    if( playingPlaylist && playlist.isCurrentIndex(menuPosition) )
                    {
                        audioService.refresh();
                        audioService.setAutoResume( false );

                        Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass() );
                        startService( intent );
                    }
                }
                break;

            case 18:                    // Reset progress
                if( audioService != null && playlist != null )
                {
                	Playlist servicePlaylist = audioService.getPlaylist();
                	boolean resetAudioService = false;
                	boolean playingPlaylist = playlist.isSamePlaylist(servicePlaylist);
                    
                    // The current track is also rewound to 0 in the service; any other row only
                    // has its stored cache progress reset, which needs the bound cache service.
                    if( playingPlaylist && playlist.isCurrentIndex(menuPosition) )
                    {
                        audioService.refresh();
                        audioService.setAutoResume( false );
                        audioService.seekTo( 0 );

                        if( cacheService != null )
                        {
                            cacheService.setProgress(playlist.getUri(menuPosition), 0);
                        }

                        resetAudioService = true;
                    }
                    else if( cacheService != null )
                    {
                        cacheService.setProgress(playlist.getUri(menuPosition), 0);
                        resetAudioService = true;
                    }
                    
                    // The list is redrawn only when something was reset.
                    if(resetAudioService)
                    {
                  		BaseAdapter adapter = (BaseAdapter)getListAdapter();
    							
  						if(adapter != null)
  						{
  							adapter.notifyDataSetChanged();
  						}
                    }
                }
                break;
            
            case 19:                    // Delete cached copy
                if( playlist != null )
                {
                    AudioItem audioItem = playlist.getItem( menuPosition );
                    
                    if( audioItem != null )
                    {
                        if( cacheService != null )
                        {
                            cacheService.deleteCached(audioItem.getUri());
                        }
                        else
                        {
                            Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", null,
                                getApplicationContext(), AudioCacheService.class );
                            intent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", audioItem.getUri() );
                            startService( intent );
                        }
                    }
                }
                break;
                
            default:
                return super.onContextItemSelected( item );
            }
            
            return true;
        }
        else
        {
            return super.onContextItemSelected( item );
        }
    }
    
    /**
     * Sets up the layout, controls, theme, action bar and background, restores dialog and title
     * state from the Bundle, then obtains the playlist. If the manager is idle, an expandable list
     * is loaded from the saved file and any other list is built straight from the resource arrays;
     * if the manager is busy, the result will arrive by broadcast and the spinner shows while it
     * expands.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.audio_list );

        ViewStub musicControlView = (ViewStub)findViewById( R.id.music_controls );
        
        if( musicControlView != null )
        {
            musicControlView.setLayoutResource( R.layout.music_controls );
            // NO_ID keeps the inflated layout's own ids, so the buttons are found later by their
            // ids.
            musicControlView.setInflatedId( View.NO_ID );
            View inflated = musicControlView.inflate();
            
            if( inflated == null )
            {
                musicControlView.setVisibility( View.GONE );
            }
            else
            {
                TextView trackTitle = (TextView)inflated.findViewById( R.id.track_title );
                
                if( trackTitle != null )
                {
                    try 
                    {
                        // A colour string that fails to parse leaves the layout's own text colour.
                        trackTitle.setTextColor( ColorParser.parseColor( "#bebebe" ) );
                    }
                    catch( IllegalArgumentException ex )
                    {
                    }
                }
            }
        }
        
        if( playButton == null )
        {
            playButton = (ImageButton)findViewById( R.id.play );
        }
        
        if( playButton != null )
        {
            playButton.setOnClickListener( this );
        }

        if( pauseButton == null )
        {
            pauseButton = (ImageButton)findViewById( R.id.pause );
        }
        
        if( pauseButton != null )
        {
            pauseButton.setOnClickListener( this );
        }

        ImageButton prevButton = (ImageButton)findViewById( R.id.prev );
        
        if( prevButton != null )
        {
            prevButton.setOnClickListener( this );
        }

        ImageButton nextButton = (ImageButton)findViewById( R.id.next );
        
        if( nextButton != null )
        {
            nextButton.setOnClickListener( this );
        }

        View shuffleButton = findViewById( R.id.indicator_shuffle_box );
        
        if( shuffleButton != null )
        {
            shuffleButton.setOnClickListener( this );
        }
        
        View repeatButton = findViewById( R.id.indicator_repeat_box );
        
        if( repeatButton != null )
        {
            repeatButton.setOnClickListener( this );
        }
        
        if( themeId == -1 )
        {
            themeId = ActionBarHelper.getThemeId( this );
        }
        
        ActionBar actionBar = getSupportActionBar();
        
        if( actionBar != null )
        {
            ActionBarHelper.setDisplayOptions( actionBar, false,
                actionBarFactory.shouldUseHomeAsUp( this, "list" ) );
            ActionBarHelper.applyTheme( this, actionBar, themeId );
        }
        
        ListView listView = getListView();
        registerForContextMenu( listView );
        
        backgroundImage = (ImageView)findViewById( R.id.background_image );
        
        if( backgroundImage != null )
        {
            ImageLoader2.loadImage( backgroundImage, getResources(), R.drawable.audio115311_background_image );
        }
        
        View frosting = findViewById( R.id.background_frosting );
        
        if( frosting != null )
        {
            // ARGB: alpha 0x7f, about half opacity, over grey 0x333333, dimming the background
            // image.
            frosting.setBackgroundColor( 0x7f333333 );
        }

        boolean autoPlay = false;
        
        if( savedInstanceState != null )
        {
            showingTrackInfo = savedInstanceState.getBoolean( STATE_SHOWING_TRACK_INFO );
            lastHtml = savedInstanceState.getString( STATE_LAST_HTML );
            String description = "got mLastBad7Html: " + lastHtml;
            
            pendingItem = savedInstanceState.getParcelable( STATE_GETTING_TRACK_INFO );
            
            // A pending or showing track-info dialog sets autoPlay, which makes the load below use
            // max age 0.
            if( pendingItem != null || showingTrackInfo )
            {
                autoPlay = true;
            }
            
            trackInfoTitle = savedInstanceState.getString( STATE_TRACK_INFO_TITLE );
            trackInfoAlbum = savedInstanceState.getString( STATE_TRACK_INFO_ALBUM );
            trackInfoArtist = savedInstanceState.getString( STATE_TRACK_INFO_ARTIST );
            trackInfoYear = savedInstanceState.getString( STATE_TRACK_INFO_YEAR );
            trackInfoShoutcast = savedInstanceState.getString( STATE_TRACK_INFO_SHOUTCAST );
            trackInfoDescription = savedInstanceState.getString( STATE_TRACK_INFO_DESCRIPTION );
            trackInfoScrollY = savedInstanceState.getInt( STATE_TRACK_INFO_SCROLL_Y, 0 );
            statusText = savedInstanceState.getString( STATE_STATUS_TEXT );
            
            if( statusText != null )
            {
                setTrackTitle(statusText);
            }
            
            // These flags come from the Bundle here; a fresh start computes them further down.
            progressPending = savedInstanceState.getBoolean( STATE_PROGRESS_ACTION );
            needRefreshAction = savedInstanceState.getBoolean( STATE_NEED_REFRESH_ACTION );
            playlistExpandable = savedInstanceState.getBoolean( STATE_PLAYLIST_EXPANDABLE );
        }

        // Cleared on every create; autoplay is requested again only by the service connection.
        pendingAutoplay = false;

        if( !Audio115311_PlaylistManager.isLoadingOrExpanding( this ) )
        {
            playlistExpandable = Playlist.isExpandable( this,
                R.array.Audio115311_track_types, R.array.Audio115311_track_files );

            if( playlistExpandable )
            {
                needRefreshAction = true;
                // Normally ONE_DAY, 86,400,000 ms; 0 while restoring a track-info dialog.
                loadPlaylist( ( !showingTrackInfo && !autoPlay ) ? ONE_DAY
                    : 0 );
            }
            else
            {
                PlaylistBuilder playlistExpander = new PlaylistBuilder( this );
                
                // Built synchronously with its tracks, so the list shows at once without waiting
                // for a broadcast.
                playlist = playlistExpander.setName( "Audio115311/playlist_567785_499528_115311" )
                    .setTracks( this, R.array.Audio115311_track_files,
                        R.array.Audio115311_track_titles, R.array.Audio115311_track_descriptions,
                        R.array.Audio115311_track_types )
                        .setSource( PlaylistSource.AUTOMATIC )
                        .setPlaylistMode( getShuffleMode() )
                        .setRepeatMode( getRepeatMode() )
                        .setOwner( getClass().getName() )
                        .build();

                updateListAdapter( listView );
            }
        }
        else
        {
            // On a recreate the Bundle already restored these flags, so they are computed only on
            // a fresh start.
            if( savedInstanceState == null )
            {
                playlistExpandable = Playlist.isExpandable( this,
                    R.array.Audio115311_track_types, R.array.Audio115311_track_files );
                needRefreshAction = playlistExpandable;
            }

            if( Audio115311_PlaylistManager.isExpanding( this ) )
            {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate( this,
            (LinearLayout)findViewById( R.id.contentLayout ) );
        
        ScreenHelper.setup( this );

        // The display's current rotation is recorded at creation.
        Display display = ((WindowManager)getSystemService( WINDOW_SERVICE )).getDefaultDisplay();
        
        if( display != null )
        {
        	lastRotation = display.getRotation();
        }
    }

    /**
     * Adds entries for a valid row: track info when there is an item, ringtone only with
     * telephony, notification, alarm and share per their switches, then the cache entries. Each
     * entry's id is the raw list position and onContextItemSelected adds listOffset again, so both
     * methods resolve the same playlist index.
     */
    @Override
    public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo )
    {
        super.onCreateContextMenu( menu, view, menuInfo );

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = info.position + listOffset;
        
        if( playlist != null && playlist.isValidIndex( position ) )
        {
        	AudioItem audioItem = playlist.getItem( position );
            
            if( audioItem != null )
            {
            	menu.setHeaderTitle( audioItem.getTitle() );
                menu.add( 6, info.position, 0, R.string.audio_context_menu_track_info );
            }
            else
            {
                menu.setHeaderTitle( R.string.audio_context_menu_title );
            }

            if(ringtoneEnabled && hasTelephony())
            {
                menu.add( 1, info.position, 0, R.string.audio_context_menu_ringtone );
            }
            
            if(notificationEnabled)
            {
                menu.add( 2, info.position, 0, R.string.audio_context_menu_notification_sound );
            }
            
            if(alarmEnabled)
            {
                menu.add( 3, info.position, 0, R.string.audio_context_menu_alarm_sound );
            }
            
            if(shareEnabled)
            {
                menu.add( 4, info.position, 0, R.string.audio_context_menu_share );
            }
            if( audioItem != null )
            {
                addCacheItems( menu, info.position, position, audioItem );
            }
        }
    }

    /**
     * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
     * acts on for this item.
     */
    private void addCacheItems( ContextMenu menu, int itemId, int position, AudioItem audioItem )
    {
        boolean cached = isCached( audioItem.getUri() );
        boolean current = audioService != null && isPlayingPlaylist() && playlist.isCurrentIndex( position );
        CacheMenuItems.add( menu, itemId, audioItem, cached, current, audioService, cacheService );
    }

    /**
     * Creates the about dialog, the track-info dialog built around trackInfoView, and an
     * indeterminate progress dialog whose cancel listener handles the running fetch; other ids go
     * to the superclass.
     */
    @Override
    protected Dialog onCreateDialog( int id )
    {
        Dialog dialog;

        switch( id )
        {
        case DIALOG_ABOUT:
            dialog = AboutDialogFactory.createDialog( this );
            break;
                
        case DIALOG_TRACK_INFO:
            LayoutInflater factory = LayoutInflater.from( this );
            trackInfoView = factory.inflate( R.layout.audio_track_info, null );
            
            dialog = new AlertDialog.Builder( this )
                .setTitle( R.string.track_info_dialog_title )
                .setView( trackInfoView )
                .setPositiveButton( android.R.string.ok, new DialogClickListener( this ) )
                .setOnCancelListener( new DialogCancelListener2( this ) )
                .create();
            break;

        case DIALOG_TRACK_INFO_PROGRESS:
            ProgressDialog progressDialog = new ProgressDialog( this );
            progressDialog.setMessage( getString( R.string.getting_track_info ) );
            progressDialog.setIndeterminate( true );
            progressDialog.setOnCancelListener( new CancelTaskListener( this ) );
            dialog = progressDialog;
            break;
                
        default:
            dialog = super.onCreateDialog( id );
            break;
        }

        return dialog;
    }

    /**
     * The share provider gets its intent when the menu is built, so it reflects the track playing
     * at that moment. The refresh item is kept only when needRefreshAction is set, and a spinner
     * requested earlier is shown as soon as the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate( R.menu.audio_list_options_menu, menu );

        if( shareMenuEnabled )
        {
            MenuItem shareItem = menu.findItem( R.id.share );
            
            if( shareItem != null )
            {
                ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
                
                if( shareProvider != null )
                {
                    shareProvider.setShareHistoryFileName( "share_history.xml" );
                    Intent intent = buildShareIntent();
                    shareProvider.setShareIntent( intent );
                }
            }
        }
        else
        {
            menu.removeItem( R.id.share );
        }
        
        menuInflater.inflate( R.menu.default_options_menu, menu );

        if( needRefreshAction )
        {
        refreshItem = menu.findItem( R.id.refresh );

        if( progressPending )
        {
            showRefreshProgress();
        }
        }
        else
        {
            refreshItem = null;
            menu.removeItem( R.id.refresh );
        }

        return super.onCreateOptionsMenu( menu );
    }
    
    @Override
    protected void onDestroy()
    {
        // Cancels the running track-info fetch and drops references so the destroyed activity
        // holds no service or image.
        ActivityLifecycleHelper.onDestroy( this );
        
        super.onDestroy();
        
        if( pendingTask != null )
        {
            pendingTask.cancel( true );
            pendingTask = null;
        }
        
        pendingItem = null;
        audioService = null;
        
        if( backgroundImage != null )
        {
            backgroundImage.setImageDrawable( null );
            backgroundImage.setBackgroundDrawable( null );
            backgroundImage = null;
        }
    }

    /**
     * A tap plays the row's track; negative indexes are ignored.
     */
    @Override
    protected void onListItemClick( ListView listView, View view, int position, long id )
    {
        int track = position + listOffset;
        
        if( track >= 0 )
        {
            playTrack(track);
        }

        super.onListItemClick( listView, view, position, id );

    }

    /**
     * Handles options items. Stop and share act at once; refresh saves the list position before
     * expanding. Shuffle items return false, so they also reach ActionBarHelper and the superclass
     * after the mode is set, and repeat items count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem menuItem )
    {
        boolean handled;
        
        switch( menuItem.getItemId() )
        {
        case R.id.stop:
            if( audioService != null )
            {
                Intent intent = new Intent( audioService.getStopAction(), null, this,
                    audioService.getClass() );
                startService( intent );
            }
            handled = true;
            break;

        case R.id.refresh:
            savePreferences();
            expandPlaylist();
            handled = true;
            break;

        case R.id.share:
            Intent intent = buildShareIntent();
            startActivity( intent );
            handled = true;
            break;

        case R.id.shuffle_mode_on:
            setShuffleMode( PlaylistMode.SHUFFLE, null );
            handled = false;
            break;

        case R.id.shuffle_mode_off:
            setShuffleMode( PlaylistMode.SEQUENTIAL, null );
            handled = false;
            break;

        case R.id.repeat_mode_off:
            if( playlist != null )
            {
                setRepeatMode( RepeatMode.OFF, null );
                handled = true;
            }
            else
            {
                handled = false;
            }
            break;

        case R.id.repeat_mode_single:
            if( playlist != null )
            {
                setRepeatMode( RepeatMode.ONE_TRACK, null );
                handled = true;
            }
            else
            {
                handled = false;
            }
            break;

        case R.id.repeat_mode_all:
            if( playlist != null )
            {
                setRepeatMode( RepeatMode.ALL_TRACKS, null );
                handled = true;
            }
            else
            {
                handled = false;
            }
            break;

        case R.id.goto_current_track:
            Toast.makeText( this, R.string.no_current_track,
                Toast.LENGTH_LONG ).show();
            handled = true;
            break;

        default:
            handled = false;
            break;
        }

        return handled || ActionBarHelper.handleOptionsItem( this, menuItem ) || super.onOptionsItemSelected( menuItem );
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause( this );
        
        super.onPause();
        // The list position is saved on every pause, so updateListAdapter can restore it after a
        // reload.
        savePreferences();

        configChanging = false;
    }

    /**
     * For the info dialog, fills each section from the fields and shows the heading, divider and
     * text only when the value is non-empty; an empty title shows the no-title text. For the
     * progress dialog, starts the fetch for pendingItem: live streams use MetadataTask2 when
     * hasNewHtml allows it, assets are read by file descriptor, other items are read by URI. With
     * no pending item, an unable-to-get-info message is posted.
     */
    @Override
    protected void onPrepareDialog( int id, Dialog dialog )
    {
        super.onPrepareDialog( id, dialog );

        if( id == DIALOG_TRACK_INFO )
        {
            if( showingTrackInfo && trackInfoView != null )
            {
                TextView textView = (TextView)trackInfoView.findViewById( R.id.title_text );
                
                if( textView != null )
                {
                    if( trackInfoTitle != null && trackInfoTitle.length() > 0 )
                    {
                        textView.setText( trackInfoTitle );
                    }
                    else
                    {
                            textView.setText( getString( R.string.track_has_no_title ) );
                    }
                }

                View heading = trackInfoView.findViewById( R.id.artist_heading );
                View line = trackInfoView.findViewById( R.id.artist_line );
                textView = (TextView)trackInfoView.findViewById( R.id.artist_text );
                
                if( trackInfoArtist != null && trackInfoArtist.length() > 0 )
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.VISIBLE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.VISIBLE );
                    }
                    
                    if( textView != null )
                    {
                        textView.setText( trackInfoArtist );
                        textView.setVisibility( View.VISIBLE );
                    }
                }
                else
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.GONE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.GONE );
                    }
                    
                    if( textView != null )
                    {
                        textView.setVisibility( View.GONE );
                    }
                }

                heading = trackInfoView.findViewById( R.id.album_heading );
                line = trackInfoView.findViewById( R.id.album_line );
                textView = (TextView)trackInfoView.findViewById( R.id.album_text );
                
                if( trackInfoAlbum != null && trackInfoAlbum.length() > 0 )
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.VISIBLE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.VISIBLE );
                    }
                    
                    if( textView != null )
                    {
                        textView.setText( trackInfoAlbum );
                        textView.setVisibility( View.VISIBLE );
                    }
                }
                else
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.GONE );
                    }

                    if( line != null )
                    {
                        line.setVisibility( View.GONE );
                    }

                    if( textView != null )
                    {
                        textView.setVisibility( View.GONE );
                    }
                }

                heading = trackInfoView.findViewById( R.id.year_heading );
                line = trackInfoView.findViewById( R.id.year_line );
                textView = (TextView)trackInfoView.findViewById( R.id.year_text );
                
                if( trackInfoYear != null && trackInfoYear.length() > 0 )
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.VISIBLE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.VISIBLE );
                    }
                    if( textView != null )
                    {
                        textView.setText( trackInfoYear );
                        textView.setVisibility( View.VISIBLE );
                    }
                }
                else
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.GONE );
                    }

                    if( line != null )
                    {
                        line.setVisibility( View.GONE );
                    }

                    if( textView != null )
                    {
                        textView.setVisibility( View.GONE );
                    }
                }

                heading = trackInfoView.findViewById( R.id.shoutcast_heading );
                line = trackInfoView.findViewById( R.id.shoutcast_line );
                textView = (TextView)trackInfoView.findViewById( R.id.shoutcast_text );
                
                if( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 )
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.VISIBLE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.VISIBLE );
                    }
                    if( textView != null )
                    {
                        textView.setText( trackInfoShoutcast );
                        textView.setVisibility( View.VISIBLE );
                    }
                }
                else
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.GONE );
                    }

                    if( line != null )
                    {
                        line.setVisibility( View.GONE );
                    }

                    if( textView != null )
                    {
                        textView.setVisibility( View.GONE );
                    }
                }

                heading = trackInfoView.findViewById( R.id.description_heading );
                line = trackInfoView.findViewById( R.id.description_line );
                textView = (TextView)trackInfoView.findViewById( R.id.description_text );
                
                if( trackInfoDescription != null && trackInfoDescription.length() > 0 )
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.VISIBLE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.VISIBLE );
                    }
                    
                    if( textView != null )
                    {
                        textView.setText( trackInfoDescription );
                        textView.setVisibility( View.VISIBLE );
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById( R.id.scrollview );

                        if( scrollView != null )
                        {
                            // Posted so the saved scroll position is applied after the view has
                            // been laid out.
                            scrollView.post( new ScrollRunnable3( this, scrollView ) );
                        }
                    }
                }
                else
                {
                    if( heading != null )
                    {
                        heading.setVisibility( View.GONE );
                    }
                    
                    if( line != null )
                    {
                        line.setVisibility( View.GONE );
                    }
                    
                    if( textView != null )
                    {
                        textView.setVisibility( View.GONE );
                    }
                }
            }
        }
        else if( id == DIALOG_TRACK_INFO_PROGRESS )
        {
            if( pendingItem != null )
            {
                AudioItem audioItem = pendingItem;

                if( audioItem.getType().isLiveStream() )
                {
                    // A live-stream URI equal to lastHtml gets no fetch; TrackMetadata2.empty() is
                    // posted instead, which postTrackInfo turns into a title-only result.
                    if( hasNewHtml( audioItem.getUri() ) )
                    {
                        pendingItem = audioItem;
                        ItemLoadCallback listener = new ItemLoadCallback( this, audioItem );
                        MetadataTask2 task = new MetadataTask2( listener );
                        pendingTask = task;
                        task.execute( audioItem.getUri() );
                    }
                    else
                    {
                        TrackMetadata2 result = TrackMetadata2.empty();
                        postTrackInfoTask( audioItem, result );
                    }
                }
                else
                {
                    pendingItem = audioItem;
                    TrackInfoLoadedCallback listener = new TrackInfoLoadedCallback( this, audioItem );

                    if( audioItem.isAsset() )
                    {
                        MetadataTask task = new MetadataTask( listener );
                        pendingTask = task;

                        try
                        {
                            String path = audioItem.getUri();
                            String folder;
                            
                            // The playlist may still be loading after recreation. Without it, no
                            // folder is prefixed.
                            folder = playlist != null ? playlist.getFolder() : null;

                            if( folder != null && !"".equals( folder ) )
                            {
                                // Example: folder "music" and URI "a.mp3" open the asset
                                // "music/a.mp3".
                                path = folder + "/" + path;
                            }

                            AssetFileDescriptor descriptor = getAssets().openFd( path );
                            task.execute( descriptor );
                        }
                        catch( IOException ex )
                        {
                            // When the asset can't be opened the fetch is abandoned and the dialog
                            // is shown from the item alone.
                            ex.printStackTrace();
                            pendingTask = null;
                            pendingItem = null;

                            if( handler != null )
                            {
                                handler.post( new ShowTrackInfoRunnable2( this, audioItem ) );
                            }
                        }
                    }
                    else
                    {
                        StreamLoadTask task = new StreamLoadTask( listener );
                        pendingTask = task;
                        task.execute( audioItem.getUri() );
                    }
                }
            }
            else
            {
                if( handler != null )
                {
                    handler.post( new UnableToGetInfoRunnable( this ) );
                }
            }
        }
    }

    /**
     * Checks the submenu entries that match the stored modes, so the radio groups reflect the
     * preferences each time the menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        MenuItem shuffleMode = menu.findItem( R.id.shuffle_mode );
        
        if( shuffleMode != null )
        {
            SubMenu subMenu = shuffleMode.getSubMenu();
            
            if( subMenu != null )
            {
                MenuItem checkedItem = subMenu.findItem(
                    getShuffleMode() == PlaylistMode.SEQUENTIAL
                        ? R.id.shuffle_mode_off : R.id.shuffle_mode_on );
                
                if( checkedItem != null )
                {
                    checkedItem.setChecked( true );
                }
            }
        }

        MenuItem repeatMode = menu.findItem( R.id.repeat_mode );
        
        if( repeatMode != null )
        {
            SubMenu subMenu = repeatMode.getSubMenu();
            
            if( subMenu != null )
            {
                int itemId;
                RepeatMode currentRepeatMode = getRepeatMode();
                
                switch( currentRepeatMode )
                {
                case OFF:
                    itemId = R.id.repeat_mode_off;
                    break;
                    
                case ONE_TRACK:
                    itemId = R.id.repeat_mode_single;
                    break;

                case ALL_TRACKS:
                    itemId = R.id.repeat_mode_all;
                    break;

                default:
                    itemId = R.id.repeat_mode_off;
                    break;
                }
                
                MenuItem checkedItem = subMenu.findItem( itemId );
                
                if( checkedItem != null )
                {
                    checkedItem.setChecked( true );
                }
            }
        }
        
        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        // Only expandable lists are refreshed on restart: an already expanded list is expanded
        // again, and a saved one is reloaded when it is no older than a day.
        if( playlistExpandable )
        {
            ActivityLifecycleHelper.onRestart();

            PlaylistStatus status = Audio115311_PlaylistManager.getStatus( this );

            if( status == PlaylistStatus.EXPANDED )
            {
                expandPlaylist();
            }
            else if( status == PlaylistStatus.SAVED )
            {
                loadPlaylist( ONE_DAY );
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState( savedInstanceState );
        // Kept for onResume, which applies it after the list has been filled.
        listState = savedInstanceState.getParcelable( STATE_LIST_STATE );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        if( listState != null )
        {
            getListView().onRestoreInstanceState( listState );
            listState = null;
        }
        
        ActivityLifecycleHelper.onResume( this );
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Flags a configuration change; onPause clears the flag again.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /**
     * Saves the list scroll state, the pending info item and every track-info field. The dialog's
     * scroll offset is read only while the info dialog shows, since trackInfoView may not exist
     * otherwise.
     */
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        listState = getListView().onSaveInstanceState();
        outState.putParcelable( STATE_LIST_STATE, listState );
        
        if( pendingItem != null )
        {
            outState.putParcelable( STATE_GETTING_TRACK_INFO, pendingItem );
        }
        
        outState.putString( STATE_LAST_HTML, lastHtml );
        outState.putBoolean( STATE_SHOWING_TRACK_INFO, showingTrackInfo );
        
        if( showingTrackInfo )
        {
            if( trackInfoView != null )
            {
                View scrollView = trackInfoView.findViewById( R.id.scrollview );
                if( scrollView != null )
                {
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt( STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY );
                }
            }
        }
        
        outState.putString( STATE_TRACK_INFO_TITLE, trackInfoTitle );
        outState.putString( STATE_TRACK_INFO_ALBUM, trackInfoAlbum );
        outState.putString( STATE_TRACK_INFO_ARTIST, trackInfoArtist );
        outState.putString( STATE_TRACK_INFO_YEAR, trackInfoYear );
        outState.putString( STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast );
        outState.putString( STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription );
        outState.putBoolean( STATE_PROGRESS_ACTION, progressPending );
        outState.putBoolean( STATE_NEED_REFRESH_ACTION, needRefreshAction );
        outState.putBoolean( STATE_PLAYLIST_EXPANDABLE, playlistExpandable );
        outState.putString( STATE_STATUS_TEXT, statusText );
    }

    /**
     * Binds the audio service at most once per bind request and binds the cache service on every
     * start, then registers the four receivers; each registers only while its field is null, and
     * onStop nulls them. Ends by refreshing the seek bar for a service that is already connected.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        
        ActivityLifecycleHelper.onStart( this );
        
        ActionBarHelper.updateTheme( getSupportActionBar(), themeId );
        
        playbackType = PodcastPreferences.getPlayerType(this);
        
        if( !bound )
        {
            if( !bindingRequested )
            {
                bindingRequested = true;
                // The START action binds with auto-create, so the service is created if it isn't
                // running.
                Intent intent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, this,
                		AudioService.class);
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                bindService( intent, serviceConnection, BIND_AUTO_CREATE );
            }
        }
        bindService( new Intent( this, AudioCacheService.class ), cacheServiceConnection, BIND_AUTO_CREATE );
        
        if( audioServiceReceiver == null )
        {
            IntentFilter intentFilter = new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR" );
            intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
            
            audioServiceReceiver = new Audio115311$AudioServiceReceiver( this );
            
            if( audioServiceReceiver != null )
            {
                registerReceiver( audioServiceReceiver, intentFilter );
            }
        }
        
        if( ringtoneReceiver == null )
        {
            IntentFilter intentFilter = new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR" );
            intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
            
            ringtoneReceiver = new Audio115311$SetRingtoneReceiver( this );
            
            if( ringtoneReceiver != null )
            {
                registerReceiver( ringtoneReceiver, intentFilter );
            }
        }
        
        if( playlistReceiver == null )
        {
            IntentFilter intentFilter = new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_LOADED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_SAVED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
            intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.ERROR" );
            intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
            
            playlistReceiver = new Audio115311$PlaylistManagerReceiver( this );
            
            if( playlistReceiver != null )
            {
                registerReceiver( playlistReceiver, intentFilter );
            }
        }
        // Cache state changes refresh the cache states of the list.
        if( cacheReceiver == null )
        {
            IntentFilter intentFilter = new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE" );
            intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
            cacheReceiver = new Audio115311$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver( cacheReceiver, intentFilter );
        }
        
        updateSeekBar();
    }

    /**
     * Saves an expandable list unless the manager is already saving or expanding it, cancels the
     * cache pass, unbinds both services and unregisters every receiver. View fields are cleared so
     * the next start looks them up again.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if( playlistExpandable && !Audio115311_PlaylistManager.isSavingOrExpanding( this ) )
        {
            savePlaylist();
        }
        
        if( cacheStateTask != null )
        {
            cacheStateTask.cancel( true );
            cacheStateTask = null;
        }
        
        // unbindService throws IllegalArgumentException for a connection that was never bound, so
        // the playback service is unbound only after a bind was made or requested.
        if( bound || bindingRequested )
        {
            unbindService( serviceConnection );
            bound = false;
            bindingRequested = false;
        }
        unbindService( cacheServiceConnection );
        active = false;
        
        if( audioServiceReceiver != null )
        {
            unregisterReceiver( audioServiceReceiver );
            audioServiceReceiver = null;
        }

        if( ringtoneReceiver != null )
        {
            unregisterReceiver( ringtoneReceiver );
            ringtoneReceiver = null;
        }
        
        if( playlistReceiver != null )
        {
            unregisterReceiver( playlistReceiver );
            playlistReceiver = null;
        }
        if( cacheReceiver != null )
        {
            unregisterReceiver( cacheReceiver );
            cacheReceiver = null;
        }
        
        trackTitleView = null;
        seekBar = null;
        
        hideRefreshProgress();
        
        ActivityLifecycleHelper.onStop( this );
    }
    
    @Override
    protected void onUserLeaveHint()
    {
    }
}
