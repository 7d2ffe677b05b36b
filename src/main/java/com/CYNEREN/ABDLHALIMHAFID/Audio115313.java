/*
 * Shows a bundled list of audio tracks, drives playback through a bound AudioService, and offers
 * ringtone, share, track-info and cache actions for each row from a context menu. The playlist is
 * either built at once from resource arrays or requested from Audio115313_PlaylistManager with
 * LOAD, EXPAND and SAVE intents. The manager hands it back through its static current-playlist
 * slot and PLAYLIST_* broadcasts, which PlaylistManagerReceiver applies. onStart binds the player
 * and cache services and registers four receivers; onStop unbinds and unregisters them, so the
 * service fields can be null and the code checks them before use. Shuffle and repeat modes live in
 * a shared preferences file and are copied into both the activity's playlist and the service's,
 * while scroll position and player state go to the activity's own preferences.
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
 * Implements OnClickListener itself, so every control wired in onCreate reaches the one onClick
 * method, which switches on the view id.
 */
public class Audio115313 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Shared by all instances; onCreate asks it, with the key "list", whether the action bar home
	 * icon should act as up.
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();
	private static boolean enabled = true;

	/**
	 * Ids for managed dialogs. showDialog creates each one once through onCreateDialog and then
	 * calls onPrepareDialog on every showing. That is where TRACK_INFO_DIALOG gets its text and
	 * where GETTING_TRACK_INFO_DIALOG starts its load.
	 */
	private static final int ABOUT_DIALOG              = 0;
	private static final int TRACK_INFO_DIALOG         = 2;
	private static final int GETTING_TRACK_INFO_DIALOG = 3;

	/**
	 * Name of the preferences file that holds PLAYLIST_MODE and REPEAT_MODE. setPlaylistMode and
	 * setRepeatMode write it, and getPlaylistMode and getRepeatMode read it first, so the stored
	 * modes outrank those held by a playlist or by the service.
	 */
	private static final String AUDIO_ACTIVITY_SETTINGS = "com.CYNEREN.ABDLHALIMHAFID.AudioActivity";

	private ImageView backgroundImage;
	private TextView trackTitleView;              //空白文本框
	/**
	 * Package-visible because AudioServiceReceiver shows it again when it stops the blink timer.
	 */
	TextView currentTimeView;                     //空白文本框
	private TextView totalTimeView;
	private ImageButton playButton, pauseButton;  //播放、暂停按钮
	/**
	 * Looked up again on every updateSeekBar call and cleared in onStop, so receivers check it for
	 * null before use.
	 */
	SeekBar seekBar;                              //进度条

	/**
	 * The metadata load started by onPrepareDialog; postTrackReady clears it and onDestroy cancels
	 * it.
	 */
	LoadTask2 currentTask;
	/**
	 * The item whose track info is being fetched. While it is non-null, onSaveInstanceState stores
	 * it under GettingTrackInfo, and onCreate then treats the info dialog as showing on start.
	 */
	AudioItem currentAudioItem;
	volatile String lastHtml;

	/**
	 * Null until onCreateOptionsMenu finds the refresh item, and it stays null when
	 * needRefreshAction is false. startProgressWhenReady records a spinner request made while it
	 * is null, so onCreateOptionsMenu can show the spinner later.
	 */
	private MenuItem refreshItem;
	private boolean startProgressWhenReady;

	/**
	 * pendingAutoplay asks updateListAdapter to start track 0 once both the adapter and the
	 * service are present; that check resets it.
	 */
	boolean showingTrackInfo, pendingAutoplay;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingConfig;

	/**
	 * Inflated once by onCreateDialog for TRACK_INFO_DIALOG. onPrepareDialog fills it from the
	 * trackInfo strings, which applyTrackInfo sets and onSaveInstanceState keeps. trackInfoScrollY
	 * is the description's scroll offset, carried across recreation.
	 */
	private View trackInfoView;
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	int trackInfoScrollY;

	/**
	 * playlistExpandable means the tracks come through the playlist manager's LOAD and EXPAND
	 * requests instead of being built in onCreate. needRefreshAction keeps the refresh item in the
	 * options menu.
	 */
	private boolean playlistExpandable, needRefreshAction;

	Playlist playlist;
	PlaylistExpandTask expandTask;

	/**
	 * -1 means not resolved yet; onCreate fetches the theme from ActionBarHelper once, and onStart
	 * reapplies it to the action bar.
	 */
	int themeIndex = -1;
	/**
	 * Read again from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * List view state taken from the saved bundle in onRestoreInstanceState; onResume applies it
	 * once and then drops it.
	 */
	private Parcelable listState;

	/**
	 * Service handles held while the services are bound. onDestroy drops audioService, and callers
	 * test both handles for null.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;

	/**
	 * One Toast is reused by showToast, so a new message replaces the shown text instead of
	 * queuing another toast.
	 */
	private Toast toast = null;

	/**
	 * Last text given to setTrackTitle. It is kept even when the title view is missing, so
	 * onSaveInstanceState can store it and the receivers can compare it with the no-track string.
	 */
	String statusText;
	/**
	 * Added to list row positions to turn them into playlist indexes in onListItemClick and in
	 * both context menu handlers.
	 */
	private int listOffset;

	/**
	 * serviceBound and cacheBound mark live bindings. bindRequested marks a player bind still
	 * waiting for its connection, so onStart and playTrackAt do not bind twice, and onStop unbinds
	 * in either state.
	 */
	boolean serviceBound = false, cacheBound;
	private boolean bindRequested = false;

	/**
	 * Both connections receive this activity; onStart binds them and onStop unbinds them.
	 */
	private ServiceConnection playerConnection = new PlayerServiceConnection3(this);

	private ServiceConnection cacheConnection  = new CacheServiceConnection5(this);

	/**
	 * Each receiver is registered in onStart only while its field is null, then unregistered and
	 * nulled in onStop, so it is registered at most once per start.
	 */
	private AudioServiceReceiver       audioServiceReceiver;
	private SetRingtoneReceiver        setRingtoneReceiver;
	private PlaylistManagerReceiver    playlistManagerReceiver;
	private AudioCacheServiceReceiver  cacheServiceReceiver;

	/**
	 * Each flag gates one group of context menu entries or the share menu action. All of them
	 * start true, and this class never assigns them again.
	 */
	private boolean ringtoneEnabled     = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled        = true;
	private boolean shareEnabled        = true;
	private boolean shareMenuEnabled    = true;

	boolean pendingRestore = false;

	/**
	 * At most one cache sync pass runs: updateCacheState cancels the previous one, and onStop
	 * cancels and drops it.
	 */
	private CacheSyncTask cacheSyncTask;

	/**
	 * Created along with the activity on the main thread, so runnables posted by postTrackReady
	 * and by the asset error path in onPrepareDialog run on the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Flipped by each blink; the current-time view is shown while it is set.
	 */
	boolean blinkVisible;
	/**
	 * Started when playback pauses and stopped on Preparing, Playing and Stopped; each tick runs
	 * BlinkRunnable5.
	 */
	ProgressAnimator progressTimer      = new ProgressAnimator(new BlinkRunnable5(this));	   //闪烁定时器
	/**
	 * Posted on the seek bar 1000 ms after updateSeekBar finds the service playing this playlist.
	 */
	Runnable progressUpdater = new ProgressUpdater2(this);    //进度条更新定时器

	/**
	 * Screen rotation recorded at the end of onCreate; it stays -1 if no default display is
	 * returned.
	 */
	private int displayRotation = -1;
	
	
	
						/*以上代码主要是定义变量*/
	
	
	private String buildTrackLabel(AudioItem audio)
	{
		// Builds share text for one item as R.string.listening_to around a label. With a title,
		// the artist, album and year are appended in parentheses, empty parts are left out, and a
		// link item adds its URI. For example, title Song, artist A, no album and year 2001 give
		// "Song (A, 2001)". Without a title the URI is the label. A null item, or one with neither
		// title nor URI, gives an empty label, which is still wrapped in the format.
		String trackLabel = "";

		if ( audio != null )
		{
 			trackLabel = audio.getTitle();
 			// The bracketed parts and the link URI are added only when the title is non-empty.
 			if ( trackLabel != null && trackLabel.length() > 0 )
 			{
 		 		String artist   = audio.getArtist();
		 		String album    = audio.getAlbum();
 		 		String year     = audio.getYear();
 		 		boolean hasArtist = artist != null && artist.length() > 0;
 		 		boolean hasAlbum  = album  != null && album.length()  > 0;
 		 		boolean hasYear   = year   != null && year.length()   > 0;
		 		if ( hasArtist || hasAlbum || hasYear )
		 		{
		 			// Parts join with ", " in the order artist, album, year, so whichever part
		 			// comes first has no leading comma.
		 			trackLabel += " (";
		 			if ( hasArtist )
		 			{
		 				trackLabel += artist;
		 				if ( hasAlbum )
		 				{
		 					trackLabel += ", " + album;
		 				}
 						if ( hasYear )
	 					{
	 						trackLabel += ", " + year;
	 					}
		 			}
		 			else if ( hasAlbum )
		 			{
		 				trackLabel += album;
		 				if ( hasYear )
	 					{
	 						trackLabel += ", " + year;
	 					}
		 			}
		 			else if ( hasYear )
		 			{
		 				trackLabel += year;
		 			}
		 			trackLabel += ")";
		 		}
		 		// Link items also carry their URI, separated from the label by a space.
		 		if ( audio.isLink() )
		 		{
	 				if ( trackLabel.length() > 0 )
	 				{
	 					trackLabel += " ";
	 				}
		 			trackLabel += audio.getUri();
		 		}
 			}
 			else
 			{
 				String uri = audio.getUri();
				if ( uri != null && uri.length() > 0 )
				{
					trackLabel = audio.getUri();
 				}
 				else
 				{
 					trackLabel = "";
 				}
 			}
		}
		return getString( R.string.listening_to, trackLabel );
	}

	/**
	 * Checks, in order, mounted external storage, a playlist, an item at a valid index, that the
	 * item is not a live stream and, for TYPE_RINGTONE only, that the device has a phone radio.
	 * The first failed check shows a long toast. When all pass, SetRingtoneService receives the
	 * item, the playlist folder and the type; onStart registers SetRingtoneReceiver for that
	 * service's RINGTONE_SET and ERROR broadcasts.
	 */
	private void setAsRingtone( int position, int ringtoneType )
	{
		
		String status = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals( status ) )  //检测SD卡是否已挂载
		{
			if ( playlist != null )
			{
				AudioItem selectedItem = null;
				if ( playlist.isValidIndex( position ) )
				{
					selectedItem = playlist.getItem( position );
				}
				if ( selectedItem != null ) //判断是否获取到选中的条目
				{
					if ( selectedItem.getType().isLiveStream() )
					{
						// getTypeLabel names the kind of sound in the message; it accepts only the
						// three RingtoneManager types that onContextItemSelected passes in.
						String format = getString( R.string.unable_to_set_live_stream,
								getTypeLabel( ringtoneType ) );
						Toast.makeText( Audio115313.this, format, Toast.LENGTH_LONG ).show();
					}
					else if ( !hasPhoneRadio() && ringtoneType == RingtoneManager.TYPE_RINGTONE )
					{
						String msg = getString( R.string.unable_to_set_ringtone_on_wifi );
						Toast.makeText( Audio115313.this, msg, Toast.LENGTH_LONG ).show();
					}
					else
					{
							Intent ringtoneIntent = new Intent( Audio115313.this, SetRingtoneService.class );
							ringtoneIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM",
	   								                 selectedItem );
							ringtoneIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder() );
							ringtoneIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", ringtoneType );
							startService( ringtoneIntent );
					}
				}
				else
				{
					Toast.makeText( Audio115313.this, R.string.error_could_not_get_selected_item,
							        Toast.LENGTH_LONG ).show();  //"无法获取媒体文件"
				}
			}
			else
			{
				Toast.makeText( Audio115313.this, R.string.error_no_playlist,
						        Toast.LENGTH_LONG ).show();   //"无播放列表"
			}
		}
		else
		{
			String format = getString( R.string.unable_to_set_no_external_storage, 
					getTypeLabel( ringtoneType ) );
			Toast.makeText( Audio115313.this, format, Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved playlist file, passing the oldest age in
	 * milliseconds to accept. onCreate passes 86400000 (24 hours), or 0 when the track info dialog
	 * is to be shown at start; onRestart passes 86400000. Results come back as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED, and PlaylistManagerReceiver answers the latter with expandPlaylist.
	 */
	private void refreshPlaylist( long ageLimit )    //刷新播放列表
	{
		Intent refreshIntent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.action.LOAD",
				                           null, 
				                           this, 
				                           Audio115313_PlaylistManager.class );
		refreshIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",     //传递一些信息到PlaylistManager类中
				                ageLimit );
		refreshIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115313_playlist.json" );
		startService( refreshIntent );   //PlaylistManager完成刷新数据的工作
	}

	/**
	 * Binds the list to the current playlist, creating the adapter the first time and swapping its
	 * playlist on later calls. It then scrolls back to the row and pixel offset that savePosition
	 * stored. A null list view makes the whole method do nothing, including the autoplay check.
	 */
	private void updateListAdapter( ListView lv )    //更新列表适配器
	{
		if ( lv != null )
		{
			if ( getListAdapter() == null )
			{
				setListAdapter( new PlaylistAdapter( this, playlist, R.layout.audio_list_row_audio115313 ) );
			}
			else
			{
				// The cast holds because this method is the only place in the class that sets an
				// adapter.
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();  //若已经设置了适配器，则更新其播放列表
				if ( adapter != null )
				{
					adapter.setPlaylist( playlist );
				}
			}
			// listIndex and listTop default to 0, so a first run opens at the top of the list.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if ( settings != null )
			{
				int index = settings.getInt( "listIndex", 0 );     //获取列表位置
				int top   = settings.getInt( "listTop", 0 );
				getListView().setSelectionFromTop( index, top );
			}
			// This runs only once per pendingAutoplay request. A new track is started only if the
			// service is stopped, or paused on a different playlist. A paused service on this same
			// playlist is left alone.
			if ( pendingAutoplay && playlist != null && audioService != null )
			{
				boolean isSame = playlist.isSamePlaylist( audioService.getPlaylist() ); //判断播放列表是否同步
				if ( audioService.isStopped() || ( audioService.isPaused() && !isSame ) )
				{
					playTrackAt(0);
				}
				pendingAutoplay = false;
			}
		}
	}

	/**
	 * Fills the trackInfo strings that onPrepareDialog shows. TrackMetadata2.empty() is compared
	 * by identity, so only that object or null counts as no metadata: the title is then the item
	 * title alone and the stream section is empty. With metadata, a non-empty song title goes
	 * under the item title after a blank line (title Radio and song Tune give Radio, two line
	 * breaks, Tune). The stream section then lists status, listeners, peak, maximum and bitrate on
	 * separate lines.
	 */
	void applyTrackInfo( AudioItem audio, TrackMetadata2 track )  //根据获取到的信息填写音频信息
	{
		if ( track != null && track != TrackMetadata2.empty() )
		{
			String newline = System.getProperty( "line.separator" );
			if ( track.getSongTitle().length() > 0 )
			{
				trackInfoTitle = audio.getTitle() + newline + newline + track.getSongTitle();
			}
			else
			{
				trackInfoTitle = audio.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
				.append( track.getStatus() != 0 ? getString( R.string.metadata_status_online )
				                                      : getString( R.string.metadata_status_offline ) )
				.append( newline )
				.append( getString( R.string.metadata_current_listeners,
				                    track.getCurrentListeners(), track.getUniqueListeners() ) )
				.append( newline )
				.append( getString( R.string.metadata_peak_listeners, track.getPeakListeners() ) )
				.append( newline )
				.append( getString( R.string.metadata_max_listeners, track.getMaxListeners() ) )
				.append( newline )
				.append( getString( R.string.metadata_bitrate, track.getBitrate() ) )
				.toString();
		}
		else
		{
			trackInfoTitle     = audio.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied, so onPrepareDialog hides their rows; the
		// description comes from the item itself.
		trackInfoArtist      = "";
		trackInfoAlbum       = "";
		trackInfoYear        = "";
		trackInfoDescription = audio.getDescription();
	}

	/**
	 * Clears currentTask and currentAudioItem before posting, so a state save from this point on
	 * no longer records a pending fetch. TrackReadyRunnableAlt then receives the item and its
	 * metadata on the handler's thread.
	 */
	void postTrackReady( AudioItem audio, TrackMetadata2 track )
	{
		currentTask      = null;
		currentAudioItem = null;
		if ( handler != null )
		{
			handler.post( new TrackReadyRunnableAlt( this, audio, track ) );
		}
	}

	/**
	 * Any mode other than SHUFFLE shows the off icon; a missing indicator view is skipped.
	 */
	private void updateShuffleIndicator( PlaylistMode mode )
	{
		ImageView iv = (ImageView) findViewById( R.id.indicator_shuffle );

		if ( iv != null )
		{
			switch ( mode )
			{
				case SEQUENTIAL:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
					break;
				}
				case SHUFFLE:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_on ) );
					break;
				}
				default:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
					break;
				}
			}
		}
	}

	/**
	 * Applies a play order to the activity's playlist and to the service's, redraws the indicator,
	 * stores the mode under PLAYLIST_MODE and shows toastMsg unless it is null or empty. Menu
	 * callers pass null for a silent change.
	 */
	private void setPlaylistMode( PlaylistMode mode, String toastMsg )
	{
		Playlist audioSvcPlaylist = null;

		if ( playlist != null )
		{
			playlist.setPlaylistMode( mode );
			// Switching to SHUFFLE reshuffles; switching to SEQUENTIAL only changes the mode.
			if ( mode == PlaylistMode.SHUFFLE )
			{
				playlist.shuffle();
			}
		}
		if ( audioService != null )
		{
			audioSvcPlaylist = audioService.getPlaylist();
		}
		if ( audioSvcPlaylist != null )
		{
			audioSvcPlaylist.setPlaylistMode( mode );
			if ( mode == PlaylistMode.SHUFFLE )
			{
				// The service's list is reshuffled only when there is no local playlist or
				// hasSameOrder reports that it differs from the order just shuffled, so a service
				// list already in the local order is not shuffled a second time.
				if ( playlist == null
					 || !audioSvcPlaylist.hasSameOrder( playlist ) )
				{
					audioSvcPlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator( mode );
		SharedPreferences settings = getSharedPreferences( AUDIO_ACTIVITY_SETTINGS, MODE_PRIVATE );
		if ( settings != null )
		{
			SharedPreferences.Editor editor = settings.edit();
			if ( editor != null )
			{
				editor.putString( "PLAYLIST_MODE", mode.name() );
				// commit writes the file before returning, so the new mode is stored even if the
				// process ends soon after.
				editor.commit();
			}
		}
		if ( toastMsg != null && toastMsg.length() > 0 )
		{
 			showToast( toastMsg );
		}
	}

	/**
	 * Each RepeatMode has its own icon, and an unmatched value shows the off icon.
	 */
	private void updateRepeatIndicator( RepeatMode mode )
	{
		ImageView iv = (ImageView) findViewById( R.id.indicator_repeat );

		if ( iv != null )
		{
			switch ( mode )
			{
				case OFF:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
					break;
				}
				case ONE_TRACK:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_one ) );
					break;
				}
				case ALL_TRACKS:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_all ) );
					break;
				}
				default:
				{
					iv.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
					break;
				}
			}
		}
	}

	/**
	 * Same flow as setPlaylistMode, for repeat: service, local playlist, indicator, REPEAT_MODE
	 * preference, then an optional toast.
	 */
	private void setRepeatMode( RepeatMode mode, String toastMsg )
	{
		if ( audioService != null ) audioService.setRepeatMode( mode );
		if ( playlist != null ) playlist.setRepeatMode( mode );
		updateRepeatIndicator( mode );
		SharedPreferences settings = getSharedPreferences( AUDIO_ACTIVITY_SETTINGS, MODE_PRIVATE );
		if ( settings != null )
		{
			SharedPreferences.Editor editor =  settings.edit();
			if ( editor != null )
			{
				editor.putString( "REPEAT_MODE", mode.name() );
				editor.commit();
			}
		}
		if ( toastMsg != null && toastMsg.length() > 0 )
		{
			showToast( toastMsg );
		}
	}

	/**
	 * Shows pause and hides play only when alwaysShow is true and the service holds this playlist;
	 * otherwise play is shown. Receivers pass true for Preparing and Playing and false for Paused
	 * and Stopped, and updateSeekBar passes isPlaying(). Button lookups are cached after the first
	 * successful find.
	 */
	private void updatePlayPauseButtons( boolean alwaysShow )
	{
		boolean show = alwaysShow && isPlayingThisPlaylist();

		if ( playButton == null )
		{
			playButton = (ImageButton) findViewById( R.id.play );
		}
		if ( playButton != null )
		{
			if ( show )
			{
				playButton.setVisibility( View.GONE );
			}
			else
			{
				playButton.setVisibility( View.VISIBLE );
			}
		}
		if ( pauseButton == null )
		{
			pauseButton = (ImageButton) findViewById( R.id.pause );
		}
		if ( pauseButton != null )
		{
			if ( show )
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
	 * path the service gives for it. While the service is unbound, every item reads as not cached.
	 */
	boolean isCached( String uri )  //检查文件是否已缓存
	{
		return audioCacheService != null && uri != null && uri.length() > 0
		       && new File( audioCacheService.getItemPath( uri ) ).exists();
	}

	/**
	 * Null counts as not different, so a live stream with a null URI goes straight to empty
	 * metadata in onPrepareDialog.
	 */
	boolean isDifferentFromLastHtml( String html )
	{
		return ( html == null || html.equals( lastHtml ) ) ? false : true;
	}

	/**
	 * Shared time formatting that delegates to TimeFormatter.
	 */
	static String formatTime( int time )
	{
		return TimeFormatter.format( time );
	}

	/**
	 * Called after the service connects and when there is no seek bar; nothing is left to do.
	 */
	static boolean syncPlaybackState()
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
	 * A paused service makes the current time blink.
	 */
	static void startTimeBlinking( Audio115313 activity )
	{
		activity.progressTimer.start();
	}

	/**
	 * Static helpers from here on take the activity as a parameter; playFirstTrack and
	 * updateModeIndicators give them a way to reach the private playTrackAt and indicator methods.
	 */
	static void clearPendingAutoplay( Audio115313 activity )
	{
		activity.pendingAutoplay = false;
	}

	/**
	 * Starts the first track for a sync that waited for the service.
	 */
	static void playFirstTrack( Audio115313 activity )
	{
		activity.playTrackAt( 0 );
	}

	/**
	 * Shows the stored shuffle and repeat modes once the service is connected.
	 */
	static void updateModeIndicators( Audio115313 activity )
	{
		activity.updateShuffleIndicator( activity.getPlaylistMode() );
		activity.updateRepeatIndicator( activity.getRepeatMode() );
	}

	/**
	 * Clears expandTask.
	 */
	static void clearCacheHandle( Audio115313 activity )
	{
		activity.expandTask = null;
	}

	static void clearTrackInfoItem( Audio115313 activity )
	{
		activity.currentAudioItem = null;
	}

	static void resetTrackInfoTask( Audio115313 activity )
	{
		activity.currentTask = null;
	}

	static void resetTrackInfoScroll( Audio115313 activity )
	{
		activity.trackInfoScrollY = 0;
	}

	/**
	 * Starts a pass that brings the cache states of the playlist items in line with the service.
	 */
	void updateCacheState()
	{
		// Cancelling the previous pass with interruption keeps two passes from updating cache
		// states at once; each new task receives the activity before execute.
		if ( cacheSyncTask != null )
		{
			cacheSyncTask.cancel( true );
		}
		cacheSyncTask = new CacheSyncTask();
		cacheSyncTask.activity = this;
		cacheSyncTask.execute();
	}

	/**
	 * Starts the track at playlist index pos: it marks the index current, hands this playlist to
	 * the service with auto-resume off, and sends the play action with TRACK_INDEX. The item is
	 * read through the list adapter, so the adapter must already be set; a null item or an unbound
	 * service sends nothing.
	 */
	private void playTrackAt( int pos )
	{
		if ( playlist != null )
		{
			playlist.setCurrentIndex( pos );
		}
		AudioItem audioItem = (AudioItem)getListAdapter().getItem( pos );
		if ( audioItem != null && audioService != null )
		{
			audioService.setPlaylist( playlist );
			audioService.refresh();
			audioService.setAutoResume( false );
			Intent playIntent = new Intent( audioService.getPlayAction(),
																			null, 
																			this, 
																			audioService.getClass() );
			playIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", pos );
			startService( playIntent );

			// Dropping the cached title view makes updateSeekBar look it up again and fill it from
			// the service's now-playing text.
			trackTitleView = null;

			// Before the first connection, binding with the same intent lets the connection catch
			// up later; once bound, the seek bar is refreshed at once.
			if ( !serviceBound )
			{
				bindRequested = true;
				bindService( playIntent,
						         playerConnection, Context.BIND_AUTO_CREATE );
			}
			else
			{
				updateSeekBar();   //更新进度条
			}
		}
	}

	// 将服务中的播放列表与新的播放列表同步
	void syncServicePlaylist( Playlist newPlaylist )
	{
		// Lines the service up with a freshly loaded playlist. When the service list differs from
		// the activity's and isSamePlaylist does not match it with the new one, the method returns
		// without handing anything over, which leaves a service playing another list alone. With
		// no service list, the new one is handed over directly.
		if ( audioService != null && newPlaylist != null )
		{
			Playlist audioSvcPlaylist = audioService.getPlaylist();
			if ( audioSvcPlaylist != null )
			{
				Playlist.prepare();
				if ( !audioSvcPlaylist.isEqualTo( playlist ) )
				{
					if ( !audioSvcPlaylist.isSamePlaylist( newPlaylist ) )
					{
						return;
					}
					// The service list's current index is reused while it still points at the item
					// the service is playing. Otherwise that item is searched for in the new
					// playlist, first by object and then by URI. For example, a service index of
					// -1 with the current item at URI u, where indexOf misses and indexOfUri finds
					// u at 4, makes 4 current.
					int index = audioSvcPlaylist.getCurrentIndex();
					if ( index == -1 || !AudioItem.isSame( audioSvcPlaylist.getItem( index ),
					                                           audioService.getCurrentItem() ) )
					{
						AudioItem item = audioService.getCurrentItem();
						if ( item != null )
						{
							index = newPlaylist.indexOf( item ); //获取音频文件下标
							if ( index == -1 )
							{
								index = newPlaylist.indexOfUri( item.getUri() ); //获取音频路径
							}
						}
						else
						{
							index = -1;
						}
					}
					// An index of -1, or one past the end, leaves the new playlist's current index
					// unchanged.
					if ( newPlaylist.isValidIndex( index ) )  //是否有效
					{
						newPlaylist.setCurrentIndex( index );
					}
				}
				// The new playlist takes the service's player state before it replaces the
				// service's list.
				newPlaylist.setPlayerState( audioService.getState() );  //获取播放状态对象
			}
			audioService.setPlaylist( newPlaylist );
			audioService.refresh();
		}
	}

	/**
	 * Ignores null and empty messages; the shared Toast is created on first use.
	 */
	private void showToast( String msg )
	{
		if ( msg != null && msg.length() > 0 )
		{
			if ( toast == null )
			{
				toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
			}
			if ( toast != null )
			{
				toast.setText( msg );
				toast.show();
			}
		}
    }

	/**
	 * Any type other than the three RingtoneManager sound types throws IllegalArgumentException.
	 */
	private String getTypeLabel( int type )
	{
		String label;

		switch ( type )
		{
		  case RingtoneManager.TYPE_RINGTONE:
		  {
		  	label = getString( R.string.ringtone );
		  	break;
		  }
		  case RingtoneManager.TYPE_NOTIFICATION:
		  {
		  	label = getString( R.string.notification_sound );
		  	break;
		  }
		  case RingtoneManager.TYPE_ALARM:
		  {
		  	label = getString( R.string.alarm_sound );
		  	break;
		  }
			default:
			{
				throw new IllegalArgumentException( "Invalid type: " + type );
			}
		}
		return label;
	}

	/**
	 * Finds and caches the view on first use, and does nothing if the layout lacks it.
	 */
	private void setTotalTime( String time )  //遥控器中右边显示时间
	{
		if ( totalTimeView == null )
		{
			totalTimeView = (TextView) findViewById( R.id.time_total );
		}
		if ( totalTimeView != null )
		{
			totalTimeView.setText( time );
		}
	}

	/**
	 * Same lazy lookup as setTotalTime; called by updateSeekBar and AudioServiceReceiver.
	 */
	final void setCurrentTime( String time )  //遥控器中左边显示时间
	{
		if ( currentTimeView == null )
		{
			currentTimeView = (TextView) findViewById( R.id.time_current );
		}
		if ( currentTimeView != null )
		{
			currentTimeView.setText( time );
		}
	}

	/**
	 * Requests a full rebuild of the playlist from the resource arrays. A playlist with no tracks,
	 * carrying the name, source, stored modes and owner, is handed to the manager through
	 * setCurrentPlaylist before the EXPAND intent. That intent names the file, title, description
	 * and type arrays and asks for a save afterwards. The refresh spinner runs until
	 * PlaylistManagerReceiver hides it on PLAYLIST_EXPANDED or ERROR_EXPANDING. If the builder
	 * returns null, a toast is shown and the list is rebound to the current playlist.
	 */
	final void expandPlaylist()
	{
		Intent expandIntent =
		new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.action.EXPAND",
				        null,
				        getApplicationContext(),
				        Audio115313_PlaylistManager.class );
		PlaylistSource loadMode = PlaylistSource.AUTOMATIC;
		Playlist newPlaylist = new PlaylistBuilder( this )
		                           .setName( "Audio115313/playlist_567785_499528_115313" )   	   //保存位置
		                           .setSource( loadMode )                      //读取方式
		                           .setPlaylistMode( getPlaylistMode() )            //播放顺序
		                           .setRepeatMode( getRepeatMode() )             //循环模式
		                           .setOwner( getClass().getName() )
		                           .build();
		if ( newPlaylist != null )
		{
			Audio115313_PlaylistManager.setCurrentPlaylist( newPlaylist );  //设置当前播放列表
			expandIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
				                     R.array.Audio115313_track_files);
			expandIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",       //标题列表数据
	                           R.array.Audio115313_track_titles);
			expandIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 			//描述列表分组数据
						                 R.array.Audio115313_track_descriptions);
			expandIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
						                 R.array.Audio115313_track_types);
			expandIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",     //JSON文件名字
	                           "Audio115313_playlist.json" );
      expandIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
			startService( expandIntent );

			showRefreshProgress();
		}
		else
		{
			Toast.makeText( Audio115313.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG ).show();
			updateListAdapter( getListView() );
		}
	}

	/**
	 * Stores the text before the view lookup, so statusText stays current even when the controls
	 * did not inflate.
	 */
	final void setTrackTitle( String message )
	{
		statusText = message;
		if ( trackTitleView == null )
		{
			trackTitleView = (TextView) findViewById( R.id.track_title );
		}
		if ( trackTitleView != null )
		{
			trackTitleView.setText( statusText );
		}
	}

	/**
	 * The stored REPEAT_MODE wins, defaulting to OFF when the key is absent. valueOf never returns
	 * null, so the playlist, service and OFF fallbacks below run only when getSharedPreferences
	 * gives null. A stored name that RepeatMode no longer has makes valueOf throw
	 * IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences settings = getSharedPreferences( AUDIO_ACTIVITY_SETTINGS, MODE_PRIVATE );
		if ( settings != null )
		{
			repeatMode =
			RepeatMode.valueOf(
				settings.getString( "REPEAT_MODE",
					                  RepeatMode.OFF.name() ) );
		}
		if ( repeatMode == null )
		{
			if ( playlist != null )
			{
				repeatMode = playlist.getRepeatMode();
			}
			else if ( audioService != null )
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
	 * Same lookup as getRepeatMode, using PLAYLIST_MODE with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playOrder = null;
		SharedPreferences settings = getSharedPreferences( AUDIO_ACTIVITY_SETTINGS, MODE_PRIVATE );
		if ( settings != null )
		{
			playOrder =
			PlaylistMode.valueOf(
				settings.getString( "PLAYLIST_MODE",
							              PlaylistMode.SEQUENTIAL.name() ) );
		}
		if ( playOrder == null )
		{
			if ( playlist != null )
			{
				playOrder = playlist.getPlaylistMode();
			}
			else if ( audioService != null )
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
	 * Records the first visible row and its top offset, so updateListAdapter can restore the
	 * scroll exactly; row 5 scrolled 20 px under the top edge stores 5 and -20. With a playlist,
	 * it also stores the player state name and the current index. Runs in onPause and before a
	 * manual refresh.
	 */
	private void savePosition()
	{
		int listIndex = getListView().getFirstVisiblePosition();
		View listView = getListView().getChildAt( 0 );
		int listTop   = ( listView == null ) ? 0 : listView.getTop();
		SharedPreferences settings = getPreferences( MODE_PRIVATE );
		if ( settings != null )
		{
			SharedPreferences.Editor editor = settings.edit();
			if ( editor != null )
			{
				editor.putInt( "listIndex", listIndex );
				editor.putInt( "listTop",   listTop   );
				if ( playlist != null )
				{
					editor.putString( "playerState", playlist.getPlayerState().name() );
					editor.putInt( "currentTrack", playlist.getCurrentIndex() );
				}
				editor.commit();
			}
		}
	}

	/**
	 * True when the service holds a playlist that isSamePlaylist matches with this one; controls
	 * and receivers use it to act on the service only for this list.
	 */
	final boolean isPlayingThisPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist( audioService.getPlaylist() );
	}

	/**
	 * Assumes a radio when no TelephonyManager is available; otherwise any phone type except
	 * PHONE_TYPE_NONE counts. Without a radio, the ringtone entry is left out of the context menu
	 * and refused in setAsRingtone.
	 */
	private boolean hasPhoneRadio()
	{
		boolean hasPhoneRadio = true;
		TelephonyManager tm = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
		if ( tm == null )
		{
			hasPhoneRadio = true;
		}
		else
		{
			hasPhoneRadio = ( tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE );
		}
		return hasPhoneRadio;
	}

	/**
	 * Builds the plain-text share message. A prepared service supplies its now-playing text,
	 * unless that is the no-track string, plus the URI of a link item. Otherwise the playlist's
	 * current item goes through buildTrackLabel. If neither gives anything, the message names the
	 * app.
	 */
	private Intent createShareIntent()
	{
		String string = "";
		if ( audioService != null && audioService.isPrepared() )
		{
			String title    = audioService.getNowPlayingText();
			if ( title != null && title.length() > 0 && !title.equals( getString( R.string.no_track ) ) )
			{
				string = getString( R.string.listening_to, title );
			}
			AudioItem item = audioService.getCurrentItem();
			if ( item != null && item.isLink() )
			{
				if ( string.length() > 0 )
				{
					string += " ";
				}
				string += item.getUri();
			}
		}
		else if ( playlist != null && playlist.getCurrentIndex() != -1 )
		{
			AudioItem item  = playlist.getCurrentItem();
			string = buildTrackLabel( item );
		}
		if ( string.length() == 0 )
		{
			string =
			getString( R.string.listening_to, ActionBarHelper.getAppName( Audio115313.this, themeIndex ) );
		}
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "text/plain" );
		intent.putExtra( Intent.EXTRA_TEXT, string );
		return intent;
	}

	/**
	 * Replaces the refresh item with an indeterminate spinner. Before the menu exists, it sets
	 * startProgressWhenReady instead so onCreateOptionsMenu can do it.
	 */
	private void showRefreshProgress()
	{
		if ( refreshItem != null )
		{
			refreshItem.setActionView( R.layout.actionbar_indeterminate_progress );
			startProgressWhenReady = false;
		}
		else
		{
			startProgressWhenReady = true;
		}
	}

	/**
	 * Restores the refresh item and drops any deferred spinner request.
	 */
	final void hideRefreshProgress()
	{
		if ( refreshItem != null)
		{
			refreshItem.setActionView( null );
		}
		startProgressWhenReady = false;
	}

	/**
	 * Reads the seek bar again, along with the service's position and duration. The bar is enabled
	 * only while the service holds this playlist, and it stays at 0 until the track is prepared. A
	 * position or duration of -1 shows 0:00. The progress updater is posted after 1000 ms only
	 * while playing, and the seek listener and the play/pause buttons are refreshed on every
	 * enabled call.
	 */
	final void updateSeekBar()  //更新进度条
	{
		seekBar = (SeekBar) findViewById( R.id.seekbar ); //找到seekBar的id, 并把地址赋给seekBar
		if ( seekBar != null )
		{
			if ( audioService != null && isPlayingThisPlaylist() )
			{
				seekBar.setEnabled( true );
				if ( audioService.isPrepared() )
				{
					seekBar.setMax( audioService.getDuration() );  //设置进度条最大值
					// Only a missing title view triggers a title update, which is why playTrackAt
					// clears it.
					if ( trackTitleView == null )
					{
						setTrackTitle( audioService.getNowPlayingText() );
					}
					int currentPosition = audioService.getPosition(); //获取当前位置
					if ( currentPosition != -1 )
					{
						seekBar.setProgress( currentPosition );
						setCurrentTime( TimeFormatter.format( currentPosition ) );
					}
					else
					{
						seekBar.setProgress( 0 );
						setCurrentTime( "0:00" );
					}
					int duration = audioService.getDuration();  //进度条时间设置
					if ( duration != -1 )
					{
						setTotalTime( TimeFormatter.format( duration ) );
					}
					else
					{
						setTotalTime( "0:00" );
					}
					if ( audioService.isPlaying() )
					{
						seekBar.postDelayed( progressUpdater, 1000 );
					}
				}
				else
				{
					seekBar.setProgress( 0 );
				}
				seekBar.setOnSeekBarChangeListener( new SeekProgressListener( this ) );  //监听seekBar动作的监听器
				updatePlayPauseButtons( audioService.isPlaying() );
			}
			else
			{
				seekBar.setEnabled( false );  //未播放本列表时禁用进度条
			}
		}
	}

	/**
	 * Puts this playlist in the manager's static slot before starting SAVE, so the request has it
	 * to write to the JSON file named in the intent.
	 */
	final void savePlaylist()
	{
		Intent saveIntent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.action.SAVE", 
				                            null,
				                            this, 
				                            Audio115313_PlaylistManager.class );
	  saveIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", "Audio115313_playlist.json" );
		Audio115313_PlaylistManager.setCurrentPlaylist( playlist );
		startService( saveIntent );
	}


	//以下开始是重写类方法的地方

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed( this );
		super.onBackPressed();
	}

	/**
	 * Routes the control views by id. Play, pause and stop become start-service intents for the
	 * bound service and do nothing while it is unbound.
	 */
	@Override
	public void onClick( View v )
	{
		if ( v != null )
		{
			int id = v.getId();
			if ( id == R.id.play )  //开始播放
			{
				if ( audioService != null )
				{
					// Play hands this playlist to the service first, then sends its current index,
					// or 0 with no playlist, as TRACK_INDEX, with PLAYER_TYPE 0.
					audioService.setPlaylist( playlist );
					audioService.refresh();
					Intent playIntent = new Intent( audioService.getPlayAction(),
																					null, 
																					this, 
																					audioService.getClass() );
					playIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", 
			                         playlist != null ? playlist.getCurrentIndex() : 0 );
					playIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
					startService( playIntent );
				}
			}
			else if ( id == R.id.pause )  //暂停
			{
				if ( audioService != null )
				{
					Intent pauseIntent = new Intent( audioService.getPauseAction(), 
							                             null, 
							                             this, 
							                             audioService.getClass() );
					startService( pauseIntent );
				}
			}
			else if ( id == R.id.stop )  //停止
			{
				if ( audioService != null )
				{
					Intent stopIntent = new Intent( audioService.getStopAction(),
																				  null,
																				  this,
																				  audioService.getClass() );
					startService( stopIntent );
				}
			}
			else if ( id == R.id.prev )  //上一首
			{
				// Previous and next go to the service only when it holds this playlist. Otherwise
				// they only move the local current index and redraw the list, so the next play
				// starts there.
				if ( isPlayingThisPlaylist() )
				{
					Intent prevIntent = new Intent( audioService.getPreviousAction(),
				                                  null,
				                                  this,
				                                  audioService.getClass() );												
					startService( prevIntent );
				}
				else
				{
					if ( playlist != null )
					{
						playlist.previous(); //如果不是当前播放列表，则选中上一个
						BaseAdapter adapter = (BaseAdapter) getListAdapter(); 
						if ( adapter != null )
						{
							adapter.notifyDataSetChanged(); //更新数据源，刷新列表
						}
		    	}
					else
					{
						Toast.makeText( Audio115313.this,
							              R.string.error_no_playlist,
							              Toast.LENGTH_LONG ).show();
					}
				}
			}
			else if ( id == R.id.next )  //下一首
			{
				if ( isPlayingThisPlaylist() )
				{
					Intent nextIntent = new Intent( audioService.getNextAction(),
																					null,
																					this,
																					audioService.getClass() );
					startService( nextIntent );
				}
				else
				{
					if ( playlist != null )
					{
						playlist.next( AdvanceReason.MANUAL );
						BaseAdapter adapter = (BaseAdapter) getListAdapter(); 
						if ( adapter != null )
						{
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText( Audio115313.this,
								            R.string.error_no_playlist,
								            Toast.LENGTH_LONG ).show();
					}
				}
			}
			else if ( id == R.id.indicator_shuffle_box )  //随机播放图标
			{
				// The shuffle box toggles: SEQUENTIAL turns to SHUFFLE, and any other mode turns
				// back to SEQUENTIAL.
				PlaylistMode mode = getPlaylistMode(); //随机播放按钮
				if ( mode == PlaylistMode.SEQUENTIAL )
				{
					setPlaylistMode( PlaylistMode.SHUFFLE, getString( R.string.audio_shuffle_is_on ) );
				}
				else
				{
					setPlaylistMode( PlaylistMode.SEQUENTIAL, getString( R.string.audio_shuffle_is_off ) );
				}
			}
			else if ( id == R.id.indicator_repeat_box )  //循环播放
			{
				// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast
				// for each new mode.
				RepeatMode mode = getRepeatMode();
				switch ( mode )
				{
					case OFF:
					{
						setRepeatMode( RepeatMode.ONE_TRACK,
							             getString( R.string.repeating_current_song ) );
						break;
					}
					case ONE_TRACK:
					{
						setRepeatMode( RepeatMode.ALL_TRACKS,
							             getString( R.string.repeating_all_songs ) );
						break;
					}
					case ALL_TRACKS:
					{
						setRepeatMode( RepeatMode.OFF,
							             getString( R.string.repeat_is_off ) );
						break;
					}
				}
			}
		}
	}

	/**
	 * The item id is the list row set in onCreateContextMenu, and the group picks the action;
	 * adding listOffset turns the row into a playlist index. Groups 1 to 4 and 6 come from
	 * onCreateContextMenu, and 11 to 19 come from CacheMenuItems. Handled groups return true; an
	 * unknown group, or an item id of -1, goes to super.
	 */
	@Override
	public boolean onContextItemSelected( android.view.MenuItem item )  //上下文菜单条目触发事件
	{
		boolean processed = false;
		int id = item.getItemId();

		if ( id != -1 )
		{
			int pos = listOffset + id;
			switch ( item.getGroupId() )
			{
				case 1:
				{
					// A gated entry whose flag is off does nothing but still counts as handled.
					if ( ringtoneEnabled )
					{
						setAsRingtone( pos, RingtoneManager.TYPE_RINGTONE );
					}
					break;
				}
				case 2:
				{
					if ( notificationEnabled )
					{
						setAsRingtone( pos, RingtoneManager.TYPE_NOTIFICATION );
					}
					break;
				}
				case 3:
				{
					if ( alarmEnabled )
					{
						setAsRingtone( pos, RingtoneManager.TYPE_ALARM );
					}
					break;
				}
				case 4:
				{
					if ( shareEnabled )
					{
						Intent intent = null;
						if ( playlist != null )
						{
							AudioItem audio = playlist.getItem( pos );
							if ( audio != null )
							{
								String string = buildTrackLabel( audio );
								if ( string.length() == 0 )
								{
									string = getString( R.string.listening_to,
											                ActionBarHelper.getAppName( this, themeIndex ) );
								}
								intent = new Intent( Intent.ACTION_SEND );
								intent.setType( "text/plain" );
								intent.putExtra( Intent.EXTRA_TEXT, string );
							}
							else
							{
								Toast.makeText( Audio115313.this,
										            R.string.error_could_not_get_selected_item,
										            Toast.LENGTH_LONG ).show();
							}
						}
						else
						{
							Toast.makeText( Audio115313.this,
								              R.string.error_no_playlist,
								              Toast.LENGTH_LONG ).show();
						}
						if ( intent != null )
						{
							startActivity( intent );
						}
					}
					break;
				}
				// Groups 14 and 15 both start the track at pos.
				case 14:
				{
					playTrackAt( pos );
					break;
				}
				case 15:
				{
					playTrackAt( pos );
					break;
				}
				// Pause and stop act only when pos is the current index of the playlist the
				// service holds; for any other row they do nothing but still count as handled.
				case 16:
				{
					if ( audioService != null && playlist != null )
					{
						boolean isPlayingThisTrack =
						playlist.isSamePlaylist( audioService.getPlaylist() )
						&& playlist.isCurrentIndex( pos );
						if ( isPlayingThisTrack )
						{
							audioService.refresh();
							audioService.setAutoResume( false );
							Intent pauseIntent = new Intent( audioService.getPauseAction(),
		          			                                 null,
		          			                                 this, audioService.getClass() );												
							startService( pauseIntent );
						}
					}
					break;
				}
				case 17:
				{
					if ( audioService != null && playlist != null )
					{
						boolean isPlayingThisTrack =
						playlist.isSamePlaylist( audioService.getPlaylist() )
						&& playlist.isCurrentIndex( pos );
						if ( isPlayingThisTrack )
						{
							audioService.refresh();
							audioService.setAutoResume( false );
							Intent stopIntent = new Intent( audioService.getStopAction(),             //停止
		                                          null,
		                                          this,
		                                          audioService.getClass() );
							startService( stopIntent );
						}
					}
					break;
				}
				// Restart seeks the playing track to 0. For the playing track or any other row, a
				// bound cache service also resets its saved progress for that URI to 0. The list
				// is redrawn only when one of these happened.
				case 18:
				{
					if ( audioService != null && playlist != null )
					{
						boolean isPlayingThisTrack =
						playlist.isSamePlaylist( audioService.getPlaylist() )
						&& playlist.isCurrentIndex( pos );
						boolean updateView = false;
						if ( isPlayingThisTrack )
						{
							audioService.refresh();
							audioService.setAutoResume( false );
							audioService.seekTo( 0 );
							updateView = true;
							if ( audioCacheService != null )
							{
								audioCacheService.setProgress( playlist.getUri( pos ), 0 );
							}
						}
						else if ( audioCacheService != null )
						{
							audioCacheService.setProgress( playlist.getUri( pos ), 0 );
							updateView = true;
						}
						if ( updateView )
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if ( adapter != null )
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				// Track info stores the item and shows the progress dialog, whose onPrepareDialog
				// starts the load.
				case 6:
				{
					if ( playlist != null )
					{
						AudioItem audio = playlist.getItem( pos );
						if ( audio != null )
						{
							audio.getType().isLiveStream();
							this.currentAudioItem = audio;
							showDialog( GETTING_TRACK_INFO_DIALOG );
						}
					}
					break;
				}
				case 19:
				{
					if ( playlist != null )
					{
						AudioItem item1 = playlist.getItem( pos );
						if ( item1 != null )
						{
							// Cache actions call the bound cache service directly, and fall back
							// to an intent for AudioCacheService while it is unbound.
							if ( audioCacheService != null )
							{
								audioCacheService.deleteCached( item1.getUri() ); 
							}
							else
							{
								Intent deleteIntent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", 
										                              null,
								                                      getApplicationContext(),
								                                      AudioCacheService.class );
								deleteIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item1.getUri() );
								startService( deleteIntent );
							}
						}
					}
					break;
				}
				case 11:
				{
					if ( playlist != null )
					{
						AudioItem item1 = playlist.getItem( pos );
						// Only cacheable items that are not live streams are downloaded. Group 11
						// asks for autoplay (the fallback intent sets AUTOPLAY true), and group 12
						// below does not.
						if ( item1 != null && item1.isCacheable() && !item1.getType().isLiveStream() )
						{
							if ( audioCacheService != null )
							{
								audioCacheService.downloadFile( item1.getUri(), false, true );
							}
							else
							{
								Intent cacheIntent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
										                             null, 
										                             getApplicationContext(),
										                             AudioCacheService.class );
								cacheIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item1.getUri() );
								cacheIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true );
								startService( cacheIntent );
							}
						}
					}
					break;
				}
				case 12:
				{
					if ( playlist != null )
					{
						AudioItem item1 = playlist.getItem( pos );
						if ( item1 != null && item1.isCacheable() && !item1.getType().isLiveStream() )
						{
							if ( audioCacheService != null )
							{
								audioCacheService.downloadFile( item1.getUri(), false, false );
							}
							else
							{
								Intent cacheIntent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
										                             null, 
										                             getApplicationContext(),
										                             AudioCacheService.class );
								cacheIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item1.getUri() );
								cacheIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false );
								startService( cacheIntent );
							}
						}
					}
					break;
				}
				case 13:
				{
					// Cancelling needs a bound cache service; it has no intent fallback.
					if ( playlist != null && audioCacheService != null )
					{
						AudioItem item1 = playlist.getItem( pos );
						if ( item1 != null )
						{
							audioCacheService.cancelDownload( item1.getUri() );
						}
					}
					break;
				}
				default:
				{
					return super.onContextItemSelected( item );
				}
			}
			processed = true;
		}
		else
		{
			processed = super.onContextItemSelected( item );
		}
		return processed;
	}

	/**
	 * Builds the screen, restores saved state and obtains a playlist; service binding and receiver
	 * registration wait for onStart.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )  //onCreate:创建
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.audio_list ); //加载列表布局

		ViewStub controlsStub = (ViewStub) findViewById( R.id.music_controls ); //控制区域
		if ( controlsStub != null )
		{
			controlsStub.setLayoutResource( R.layout.music_controls ); //里面有播放、暂停等按钮
			// An inflated id of -1 lets the inflated layout keep its own root id, so the ids
			// looked up below still match.
			controlsStub.setInflatedId( -1 );
			View controlsView = controlsStub.inflate();
			if ( controlsView == null )
			{
				controlsStub.setVisibility( View.GONE );
			}
			else
			{
				TextView textView = (TextView) controlsView.findViewById( R.id.track_title );
				if ( textView != null )
				{
					// A color the parser rejects leaves the default text color.
					try
					{
						textView.setTextColor( ColorParser.parseColor( "#bebebe" ) );
					}
					catch ( IllegalArgumentException exception )
					{
						// Ignore.
					}
				}
			}
 		}

		if ( playButton == null )
		{
			playButton = (ImageButton) findViewById( R.id.play );
		}
		if ( playButton != null )
		{
			playButton.setOnClickListener( this );
		}

		if ( pauseButton == null )
		{
			pauseButton = (ImageButton) findViewById( R.id.pause );
		}
		if ( pauseButton != null )
		{
			pauseButton.setOnClickListener( this );
		}

		ImageButton prevButton = (ImageButton) findViewById( R.id.prev );
		if ( prevButton != null )
		{
			prevButton.setOnClickListener( this );
		}

		ImageButton nextButton = (ImageButton) findViewById( R.id.next );
		if ( nextButton != null )
		{
			nextButton.setOnClickListener( this );
		}

		View shuffleIndicator = findViewById( R.id.indicator_shuffle_box );
		if ( shuffleIndicator != null )
		{
			shuffleIndicator.setOnClickListener( this );
		}

		View repeatIndicator = findViewById( R.id.indicator_repeat_box );
		if ( repeatIndicator != null )
		{
			repeatIndicator.setOnClickListener( this );
		}

		// The theme is looked up only while themeIndex is still -1.
		if ( themeIndex == -1 )
		{
			themeIndex = ActionBarHelper.getThemeId( this );
		}
		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null )
		{
		  ActionBarHelper.setDisplayOptions(
				actionBar, false,
				homeUpChecker.shouldUseHomeAsUp( Audio115313.this, "list" ) );
			ActionBarHelper.applyTheme( this, actionBar, themeIndex );
		}

		ListView listView = getListView();  //在列表中根据条目触发菜单显示
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu( listView );

		backgroundImage = (ImageView) findViewById( R.id.background_image );
		if ( backgroundImage != null )
		{
			ImageLoader2.loadImage( backgroundImage, getResources(), R.drawable.audio115313_background_image );
		}

		View backgroundFrosting = findViewById( R.id.background_frosting );
		if ( backgroundFrosting != null )
		{
			// ARGB color with alpha 0x7F, about half opaque, laid over the background image.
			backgroundFrosting.setBackgroundColor( 0x7F333333 );
		}

		boolean showingTrackInfoOnStart = false;
		// Restores the fields that onSaveInstanceState wrote; a saved currentAudioItem also marks
		// the info dialog as showing on start.
		if ( savedInstanceState != null )
		{
			showingTrackInfo             = savedInstanceState.getBoolean( "ShowingTrackInfo" );
			showingTrackInfoOnStart      = showingTrackInfo;
			lastHtml                     = savedInstanceState.getString( "LastBad7Html" ); //保存记录
			String message = "got mLastBad7Html: " + lastHtml;
			currentAudioItem                 = savedInstanceState.getParcelable( "GettingTrackInfo" );
			if ( currentAudioItem != null )
			{
				showingTrackInfoOnStart = true;
			}
			trackInfoTitle               = savedInstanceState.getString( "TrackInfoTitle" );
			trackInfoAlbum               = savedInstanceState.getString( "TrackInfoAlbum" );
			trackInfoArtist              = savedInstanceState.getString( "TrackInfoArtist" );
			trackInfoYear                = savedInstanceState.getString( "TrackInfoYear" );
			trackInfoShoutcast           = savedInstanceState.getString( "TrackInfoShoutcast" );
			trackInfoDescription         = savedInstanceState.getString( "TrackInfoDescription" );
			trackInfoScrollY             = savedInstanceState.getInt( "TrackInfoScrollY", 0 );
			statusText                   = savedInstanceState.getString( "StatusText" ); 
			if ( statusText != null )
			{
				// Restored text is shown at once when the title view exists.
				setTrackTitle( statusText );
			}
			startProgressWhenReady       = savedInstanceState.getBoolean( "StartProgressWhenActionReady" );
			needRefreshAction            = savedInstanceState.getBoolean( "NeedRefreshAction" );
			playlistExpandable           = savedInstanceState.getBoolean( "PlaylistIsExpandable" );
		}

		pendingAutoplay = false;
		// A new playlist request starts only when the manager is not already loading or expanding,
		// so a recreated activity does not repeat a request still in progress.
		if ( !Audio115313_PlaylistManager.isLoadingOrExpanding( this ) )
		{
			playlistExpandable = Playlist.isExpandable( this,
				                                          R.array.Audio115313_track_types,
				                                          R.array.Audio115313_track_files );
			if ( playlistExpandable )
			{
				needRefreshAction = true;
				// A saved file up to 86400000 ms (24 hours) old is normally accepted; when the
				// info dialog is to be shown at start, 0 is passed instead.
				refreshPlaylist( !showingTrackInfo && !showingTrackInfoOnStart ? 
						             86400000L : 0L );
			}
			else
			{
				// A playlist that cannot be expanded is built directly from the four resource
				// arrays with the stored modes, and the list is bound at once.
				Playlist pl = new PlaylistBuilder( this )
				                  .setName( "Audio115313/playlist_567785_499528_115313" )
				                  .setTracks( this,
				                    		           R.array.Audio115313_track_files,
				                    		           R.array.Audio115313_track_titles,
				                    		           R.array.Audio115313_track_descriptions,
				                    		           R.array.Audio115313_track_types )
				                  .setSource( PlaylistSource.AUTOMATIC )
				                  .setPlaylistMode( getPlaylistMode() )
				                  .setRepeatMode( getRepeatMode() )
				                  .setOwner( getClass().getName() )
				                  .build();
				playlist = pl;
					updateListAdapter( listView );
			}
		}
		else
		{
			// While a request is in progress, only a fresh start recomputes the flags, since a
			// restore has already read them. An expansion still running shows the spinner again.
			if ( savedInstanceState == null )
			{
				playlistExpandable = Playlist.isExpandable( this,
					                                          R.array.Audio115313_track_types,
					                                          R.array.Audio115313_track_files );
				needRefreshAction  = playlistExpandable;
			}
			if ( Audio115313_PlaylistManager.isExpanding( this ) )
			{
				showRefreshProgress();
			}
		}

		// The hardware volume keys then change the music stream while this screen is in front.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );   //音频管理

		ActivityLifecycleHelper.onCreate( this, (LinearLayout) findViewById( R.id.contentLayout ) );

		ScreenHelper.setup( this );
		WindowManager wm = (WindowManager) getSystemService( WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay();
		if ( display != null )
		{
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Builds the menu for a row only when it maps to a valid playlist index. Each item id is
	 * info.position, not the playlist index, so onContextItemSelected adds listOffset again. The
	 * track info and cache entries need a non-null item, and the ringtone entry also needs a phone
	 * radio.
	 */
	@Override
	public void onCreateContextMenu( ContextMenu menu, View view,
			                             ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, view, menuInfo );
		
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;  //获取列表信息
		int pos = info.position + listOffset;
		if ( playlist != null && playlist.isValidIndex( pos ) )
		{
      AudioItem audio = playlist.getItem( pos );
			if ( audio != null )
			{
				menu.setHeaderTitle( audio.getTitle() );

				menu.add( 6,
					      info.position,
					      0,
					      R.string.audio_context_menu_track_info );
			}
			else
			{
				menu.setHeaderTitle( R.string.audio_context_menu_title );
			}

			if ( ringtoneEnabled )
			{
				if ( hasPhoneRadio() )
				{
					menu.add( 1,
						        info.position, 0,
						        R.string.audio_context_menu_ringtone );
				}
			}
			if ( notificationEnabled )
			{
				menu.add( 2,
					        info.position, 0,
					        R.string.audio_context_menu_notification_sound );
			}
			if ( alarmEnabled )
			{
				menu.add( 3,
					        info.position, 0,
					        R.string.audio_context_menu_alarm_sound );
			}
			if ( shareEnabled )
			{
				menu.add( 4,
					        info.position, 0,
					        R.string.audio_context_menu_share );
			}
			if ( audio != null )
			{
				addCacheItems( menu, info.position, pos, audio );
			}
		}
	}

	/**
	 * Adds the download, playback and cache entries (groups 11 to 19) that onContextItemSelected
	 * acts on for this item.
	 */
	private void addCacheItems( ContextMenu menu, int itemId, int pos, AudioItem audio )
	{
		boolean cached  = isCached( audio.getUri() );
		boolean current = audioService != null && isPlayingThisPlaylist() && playlist.isCurrentIndex( pos );
		// cached and current decide which entries CacheMenuItems adds; current holds only for the
		// current index of this playlist while the service holds it.
		CacheMenuItems.add( menu, itemId, audio, cached, current, audioService, audioCacheService );
	}

	/**
	 * Creates each managed dialog once; its content is set later, in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog dialog = null;

		switch ( id )
		{
			case ABOUT_DIALOG:
			{
				dialog = AboutDialogFactory.createDialog( this );
				break;
			}
			
			case TRACK_INFO_DIALOG:
			{
				LayoutInflater inflater =
  		  LayoutInflater.from( this );
  	  	// Kept in a field so onPrepareDialog can fill it and onSaveInstanceState can read its
  	  	// scroll position.
  	  	trackInfoView =
		  	inflater.inflate( R.layout.audio_track_info, null );
  	  	dialog =
					new AlertDialog.Builder( this )
					.setTitle( R.string.track_info_dialog_title )
					.setView( trackInfoView )
		  		.setPositiveButton(android.R.string.ok, new DialogClickListener2(this)) //确定按钮
		  		.setOnCancelListener( new DialogCancelListener3(this)).create();                    //取消监听
				break;
			}
			case GETTING_TRACK_INFO_DIALOG:   //正在获取音频信息
			{
				ProgressDialog progDialog = new ProgressDialog( Audio115313.this );
				dialog = progDialog;
				progDialog.setMessage(
				getString( R.string.getting_track_info ) );
				progDialog.setIndeterminate( true );
				// Cancelling the progress dialog is handled by TaskCancelListener.
				progDialog.setOnCancelListener( new TaskCancelListener( this ) );
				break;
			}
			default:
			{
				dialog = super.onCreateDialog( id );
				break;
			}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate( R.menu.audio_list_options_menu, menu );

		// The share provider gets an intent built when the menu is created; the share option in
		// onOptionsItemSelected builds a fresh one.
		if ( shareMenuEnabled )
		{
			MenuItem item = menu.findItem( R.id.share );
			if ( item != null )
			{
				ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
				if ( actionProvider != null )
				{
					actionProvider.setShareHistoryFileName( "share_history.xml" );
					actionProvider.setShareIntent( createShareIntent() );
				}
			}
		}
		else
		{
			menu.removeItem( R.id.share );
		}

		inflater.inflate( R.menu.default_options_menu, menu );

		// A spinner requested before the menu existed is shown as soon as the refresh item is
		// found.
		if ( needRefreshAction )
		{
			refreshItem = menu.findItem( R.id.refresh );
			if ( startProgressWhenReady )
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

	/**
	 * Cancels a pending metadata load, drops the service handle and releases the background
	 * drawables; unbinding was done in onStop.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy( this );
		super.onDestroy();
		AudioService intentAudioService = audioService;
		if ( currentTask != null )
		{
			currentTask.cancel( true );
			currentTask = null;
		}
		currentAudioItem = null;

		audioService = null;

		if ( backgroundImage != null )
		{
			backgroundImage.setImageDrawable( null );
			backgroundImage.setBackgroundDrawable( null );
			backgroundImage = null;
		}
	}

	/**
	 * A tap plays the row's track once listOffset has turned the row into a playlist index;
	 * negative results are ignored.
	 */
	@Override
	protected void onListItemClick( ListView l, View v, int position,
			                            long id )
	{
		int pos = listOffset + position;
		if ( pos >= 0 )
		{
			playTrackAt( pos );
    }
		super.onListItemClick( l, v, position, id );
	}

	/**
	 * Options that the switch marks as processed return true; the rest go on to ActionBarHelper
	 * and then to super. The shuffle cases change the mode but leave processed false, and the
	 * repeat cases count as processed only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected( com.actionbarsherlock.view.MenuItem item )
	{
		boolean processed = false;
		Intent intent = null;

		switch ( item.getItemId() )
		{
			case R.id.share:
			{
				intent = createShareIntent();
				if ( intent != null )
				{
					startActivity( intent );
					processed = true;
				}
				break;
			}
			case R.id.stop:
			{
				processed = true;
				if ( audioService != null )
				{
					Intent stopIntent = new Intent( audioService.getStopAction(),
		                                      null,
		                                      this,
		                                      audioService.getClass() );
					startService( stopIntent );
				}
				break;
			}
			case R.id.shuffle_mode_on:
			{
				setPlaylistMode( PlaylistMode.SHUFFLE, null );
				break;
			}
			case R.id.shuffle_mode_off:
			{
				setPlaylistMode( PlaylistMode.SEQUENTIAL, null );
				break;
			}
			case R.id.repeat_mode_off:
			{
				if ( playlist != null )
				{
					setRepeatMode( RepeatMode.OFF, null );
					processed = true;
				}
				break;
			}
			case R.id.repeat_mode_single:
			{
				if ( playlist != null )
				{
					setRepeatMode( RepeatMode.ONE_TRACK, null );
					processed = true;
				}
				break;
			}
			case R.id.repeat_mode_all:
			{
				if ( playlist != null )
				{
					setRepeatMode( RepeatMode.ALL_TRACKS, null );
					processed = true;
				}
				break;
			}
			// The scroll position is saved first because expanding replaces the adapter's
			// playlist, and updateListAdapter restores the position from preferences.
			case R.id.refresh:
			{
				savePosition();
				expandPlaylist();
				processed = true;
				break;
			}
			// Shows the no-current-track toast in every case.
			case R.id.goto_current_track:
			{
				if ( playlist != null )
				{
					AudioService service = audioService;
				}
				Toast.makeText( Audio115313.this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
				processed = true;
				break;
			}
		}
		if ( processed || ActionBarHelper.handleOptionsItem( this, item ) || super.onOptionsItemSelected( item ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Saves the scroll position and the player state each time the activity leaves the foreground.
	 */
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		savePosition();
		retainingConfig = false;
	}

	/**
	 * Runs on every showing of a managed dialog. For TRACK_INFO_DIALOG, each of the artist, album,
	 * year, stream and description sections shows its heading, rule and text only when its string
	 * is non-empty, and hides all three otherwise.
	 */
	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		super.onPrepareDialog( id, dialog );

		if ( id == TRACK_INFO_DIALOG )
		{
			if ( showingTrackInfo && trackInfoView != null )
			{
				TextView textView =
				(TextView) trackInfoView.findViewById( R.id.title_text );
				if ( textView != null )
				{
					if ( trackInfoTitle != null && trackInfoTitle.length() > 0 )                             //音频文件标题
					{
						textView.setText( trackInfoTitle );
					}
					else
					{
						textView.setText( getString( R.string.track_has_no_title ) ); //音频文件没有标题
					}
				}

				View heading = trackInfoView.findViewById( R.id.artist_heading );   //作者信息显示
	  			View line = trackInfoView.findViewById( R.id.artist_line );
				TextView tv = (TextView)trackInfoView.findViewById( R.id.artist_text );
				if ( trackInfoArtist != null && trackInfoArtist.length() > 0 )
				{
					if ( heading != null )
					{
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null )
					{
						line.setVisibility(View.VISIBLE);
					}
					if ( tv != null )
					{
						tv.setText( trackInfoArtist );
						tv.setVisibility( View.VISIBLE );
					}
				}
				else
				{
					if ( heading != null )
					{
						heading.setVisibility(View.GONE);
		 			}
	 				if ( line != null )
	 				{
	 					line.setVisibility(View.GONE);
		 			}
					if ( tv != null )
					{
						tv.setVisibility( View.GONE );
					}
				}

				heading = trackInfoView.findViewById( R.id.album_heading );      //专辑信息显示
				line = trackInfoView.findViewById( R.id.album_line );
				tv = (TextView)trackInfoView.findViewById( R.id.album_text );
				if ( trackInfoAlbum != null && trackInfoAlbum.length() > 0 )
				{
					if ( heading != null )
					{
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null )
					{
						line.setVisibility(View.VISIBLE);
					}
					if ( tv != null )
					{
						tv.setText( trackInfoAlbum );
						tv.setVisibility( View.VISIBLE );
					}
				}
				else
				{
					if ( heading != null )
					{
						heading.setVisibility(View.GONE);
					}
					if ( line != null )
					{
						line.setVisibility(View.GONE);
					}
					if ( tv!= null )
					{
						tv.setVisibility( View.GONE );
					}
				}
				heading = trackInfoView.findViewById( R.id.year_heading );     //年份信息显示
				line = trackInfoView.findViewById( R.id.year_line );
				tv = (TextView)trackInfoView.findViewById( R.id.year_text );
				if ( trackInfoYear != null && trackInfoYear.length() > 0 )
				{
					if ( heading != null )
					{
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null )
					{
						line.setVisibility(View.VISIBLE);
					}
					if ( tv != null )
					{
						tv.setText( trackInfoYear );
						tv.setVisibility( View.VISIBLE );
					}
				}
				else
				{
					if ( heading != null )
					{
						heading.setVisibility(View.GONE);
					}
					if ( line != null )
					{
						line.setVisibility(View.GONE);
					}
					if ( tv != null )
					{
						tv.setVisibility( View.GONE );
					}
				}
				heading = trackInfoView.findViewById( R.id.shoutcast_heading );    //Shoutcast信息显示
				line = trackInfoView.findViewById( R.id.shoutcast_line );
				tv = (TextView)trackInfoView.findViewById( R.id.shoutcast_text );
				if ( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 )
				{
					if ( heading != null )
					{
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null )
					{
						line.setVisibility(View.VISIBLE);
					}
					if ( tv != null )
					{
						tv.setText( trackInfoShoutcast );
						tv.setVisibility( View.VISIBLE );
					}
				}
				else
				{
					if ( heading != null )
					{
						heading.setVisibility(View.GONE);
					}
					if ( line != null )
					{
						line.setVisibility(View.GONE);
					}
					if ( tv != null )
					{
						tv.setVisibility( View.GONE );
					}
				}

				heading = trackInfoView.findViewById( R.id.description_heading );      //音频描述显示
	  			line = trackInfoView.findViewById( R.id.description_line );
				tv = (TextView)trackInfoView.findViewById( R.id.description_text );
				if ( trackInfoDescription != null && trackInfoDescription.length() > 0 )
				{
					if ( heading != null )
					{
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null )
					{
						line.setVisibility(View.VISIBLE);
					}
					if ( tv != null )
					{
						tv.setText( trackInfoDescription );
						tv.setVisibility( View.VISIBLE );
						// The scroll is restored in a posted ScrollRunnable4, so it runs after the
						// dialog lays out.
						ScrollView sv =
						(ScrollView)trackInfoView.findViewById( R.id.scrollview );
						if ( sv != null )
						{
							sv.post( new ScrollRunnable4( this, sv ) );
						}
					}
				}
				else
				{
					if ( heading != null )
					{
						heading.setVisibility(View.GONE);
					}
					if ( line != null )
					{
						line.setVisibility(View.GONE);
					}
					if ( tv != null )
					{
						tv.setVisibility( View.GONE );
					}
				}
			}
		}
		else if ( id == GETTING_TRACK_INFO_DIALOG )
		{
			// For GETTING_TRACK_INFO_DIALOG the load starts here. Live streams fetch stream
			// metadata only when the URI differs from lastHtml, and otherwise post empty metadata
			// at once. Assets are read through their file descriptor, and other items load from
			// their URI. Each task reports through the callback built here.
			if ( currentAudioItem != null )
			{
				AudioItem audio = currentAudioItem;
				if ( audio.getType().isLiveStream() )
				{
        	String uri = audio.getUri();
        	if ( isDifferentFromLastHtml( uri ) )
        	{
        		this.currentAudioItem = audio;
        		TrackLoadListener cb = new TrackLoadListener( this,
        				                                          audio );
      			MetadataTask2 task = new MetadataTask2( cb );
      			currentTask = task;
      			task.execute( audio.getUri() );
        	}
        	else
        	{
        		postTrackReady( audio, TrackMetadata2.empty() );
        	}
				}
				else
				{
					this.currentAudioItem = audio;
					TrackInfoCallback2 cb = new TrackInfoCallback2( this, audio );
					if ( audio.isAsset() )
					{
						MetadataTask task = new MetadataTask( cb ); //MetadataTask试图读取资源信息
						currentTask = task;
						try
						{
							// Asset paths get the playlist folder as a prefix when it is
							// non-empty; folder audio and URI a.mp3 open audio/a.mp3.
							String filename = audio.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							if ( folder != null && !"".equals( folder ) )
							{
								filename = folder + "/" + filename;
							}
		      		task.execute( getAssets().openFd( filename ) );
						}
						catch ( IOException e )
						{
							e.printStackTrace();
							currentTask    = null;
							currentAudioItem = null;
							if ( handler != null )
							{
								handler.post( new TrackInfoRunnable( this, audio ) ); //将audio传递到TrackInfoRunnable中
							}
						}
					}
					else
					{
						StreamLoadTask task = new StreamLoadTask( cb );
    				currentTask = task;
						task.execute( audio.getUri() );
					}
				}
			}
			else
			{
				// With no item to load, an error toast runnable is posted.
				if ( handler != null )
				{
					handler.post( new TrackInfoErrorToast2( this ) );
				}
			}
		}
	}

	/**
	 * Before each showing of the menu, checks the submenu entries that match the stored modes; an
	 * unmatched repeat mode checks off.
	 */
	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		MenuItem item = menu.findItem( R.id.shuffle_mode );
		if ( item != null )
		{
			  SubMenu subMenu = item.getSubMenu();
				if ( subMenu != null )
				{
					PlaylistMode playOrder = getPlaylistMode();
					int buttonId = 
					playOrder == PlaylistMode.SEQUENTIAL
						? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
					MenuItem button = subMenu.findItem( buttonId );
					if ( button != null )
					{
						button.setChecked( true );
					}
				}
		}

		item = menu.findItem( R.id.repeat_mode );
		if ( item != null )
		{
			  SubMenu subMenu = item.getSubMenu();
				if ( subMenu != null )
				{
					RepeatMode mode = getRepeatMode();
					int buttonId = R.id.repeat_mode_off;
					switch ( mode )
					{
						case OFF:
						{
							buttonId = R.id.repeat_mode_off;
							break;
						}
						case ONE_TRACK:
						{
							buttonId = R.id.repeat_mode_single;
							break;
						}
						case ALL_TRACKS:
						{
							buttonId = R.id.repeat_mode_all;
							break;
						}
						default :
						{
							buttonId = R.id.repeat_mode_off;
							break;
						}
					}
					MenuItem button = subMenu.findItem( buttonId );
					if ( button != null )
					{
						button.setChecked( true );
					}
				}
		}

		return super.onPrepareOptionsMenu( menu );
	}

	/**
	 * Acts only for a playlist built by the manager: after an EXPANDED status the playlist is
	 * expanded again, and after SAVED it is reloaded with a 24-hour age limit. Other statuses do
	 * nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if ( playlistExpandable )
		{
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Audio115313_PlaylistManager.getStatus( Audio115313.this );
			if ( status == PlaylistStatus.EXPANDED )
			{
				expandPlaylist();
			}
			else if ( status == PlaylistStatus.SAVED )
			{
				refreshPlaylist( 86400000L );
			}
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		listState = savedInstanceState.getParcelable( "listState" ); //恢复列表状态
	}

	/**
	 * The list state from onRestoreInstanceState is applied once and then dropped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ( listState != null )
		{
			getListView().onRestoreInstanceState( listState );
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	/**
	 * Sets retainingConfig; onPause clears it.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the keys that onCreate reads back. GettingTrackInfo is written only while a fetch is
	 * pending, and the scroll offset only while the info dialog is showing and its scroll view is
	 * found.
	 */
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );

		listState = getListView().onSaveInstanceState();
		outState.putParcelable( "listState", listState );
		if ( currentAudioItem != null )
		{
			outState.putParcelable( "GettingTrackInfo", currentAudioItem );
		}
			outState.putString( "LastBad7Html", lastHtml );
			outState.putBoolean( "ShowingTrackInfo", showingTrackInfo );
			if ( showingTrackInfo && trackInfoView != null )
			{
				View sv = trackInfoView.findViewById( R.id.scrollview );
							if ( sv != null )
							{
								trackInfoScrollY = sv.getScrollY();
				outState.putInt( "TrackInfoScrollY", trackInfoScrollY );
				}
			}
			outState.putString(  "TrackInfoTitle", trackInfoTitle );
			outState.putString(  "TrackInfoAlbum", trackInfoAlbum );
			outState.putString(  "TrackInfoArtist", trackInfoArtist );
			outState.putString(  "TrackInfoYear", trackInfoYear );
			outState.putString(  "TrackInfoShoutcast", trackInfoShoutcast );
			outState.putString(  "TrackInfoDescription", trackInfoDescription );
			outState.putBoolean( "StartProgressWhenActionReady", startProgressWhenReady );
			outState.putBoolean( "NeedRefreshAction", needRefreshAction );
		outState.putBoolean( "PlaylistIsExpandable", playlistExpandable );
		outState.putString( "StatusText", statusText );
	}

	/**
	 * Binds the player service unless it is bound or a bind is pending, binds the cache service on
	 * every start (onStop unbinds it on every stop), registers the receivers and syncs the seek
	 * bar.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart( this );
		ActionBarHelper.updateTheme( getSupportActionBar(), themeIndex );
		playerType = PodcastPreferences.getPlayerType( this );
		if ( !serviceBound && !bindRequested )
		{
			bindRequested = true;
			Intent bindIntent = new Intent( "com.CYNEREN.ABDLHALIMHAFID.audio.action.START",  //绑定但不播放
					                            null,
					                            this,
					                            AudioService.class );
			bindIntent.putExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
			bindService( bindIntent, playerConnection, Context.BIND_AUTO_CREATE );
		}
		bindService( new Intent( this, AudioCacheService.class ), cacheConnection, Context.BIND_AUTO_CREATE );

		if ( audioServiceReceiver == null )
		{
			IntentFilter intentFilter =
			new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED" );            //状态改变
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED" );  //正在播放文本改变
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED" );   //位置改变
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED" );             //音频改变
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR" );              //错误信息
			intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
			audioServiceReceiver = new AudioServiceReceiver( Audio115313.this );
			if ( audioServiceReceiver != null )
			{
				registerReceiver( audioServiceReceiver, intentFilter );
			}
		}

		if ( setRingtoneReceiver == null )
		{
			IntentFilter intentFilter =
			new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET" );
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR" );
			intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
			setRingtoneReceiver = new SetRingtoneReceiver( Audio115313.this );
			if ( setRingtoneReceiver != null )
			{
				registerReceiver( setRingtoneReceiver, intentFilter );
			}
		}

		if ( playlistManagerReceiver == null )
		{
			IntentFilter intentFilter =
			new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_LOADED" );
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_SAVED" );
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
			intentFilter.addAction( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.ERROR" );
			intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
			playlistManagerReceiver = new PlaylistManagerReceiver( Audio115313.this );
			if ( playlistManagerReceiver != null )
			{
				registerReceiver( playlistManagerReceiver, intentFilter );
			}
		}

		// Cache state changes refresh the cache states of the list.
		if ( cacheServiceReceiver == null )
		{
			IntentFilter intentFilter =
			new IntentFilter( "com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE" );
			intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
			cacheServiceReceiver = new AudioCacheServiceReceiver();
			// The activity is set before registration, so the first broadcast can reach it.
			cacheServiceReceiver.activity = Audio115313.this;
			registerReceiver( cacheServiceReceiver, intentFilter );
		}

		// Before the service connects, audioService may be null, and updateSeekBar then disables
		// the bar.
		updateSeekBar();
	}

	/**
	 * Saves a manager-built playlist unless the manager is already saving or expanding, cancels
	 * cache syncing, unbinds both services and unregisters every receiver. It also forgets the
	 * cached views so the next start looks them up afresh.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if ( playlistExpandable && !Audio115313_PlaylistManager.isSavingOrExpanding( this ) )
		{
			savePlaylist();
		}

		if ( cacheSyncTask != null )
		{
			cacheSyncTask.cancel( true );
			cacheSyncTask = null;
		}

	 	if ( serviceBound || bindRequested )
		{
			unbindService( playerConnection );
			serviceBound = false;
			bindRequested = false;
		}
		unbindService( cacheConnection );
		cacheBound = false;

		if ( audioServiceReceiver != null )
		{
			unregisterReceiver( audioServiceReceiver );
			audioServiceReceiver = null;
		}

		if ( setRingtoneReceiver != null )
		{
			unregisterReceiver( setRingtoneReceiver );
			setRingtoneReceiver = null;
		}

		if ( playlistManagerReceiver != null )
		{
			unregisterReceiver( playlistManagerReceiver );
			playlistManagerReceiver = null;
		}

		if ( cacheServiceReceiver != null )
		{
			unregisterReceiver( cacheServiceReceiver );
			cacheServiceReceiver = null;
		}

		trackTitleView      = null;
		seekBar             = null;
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop( this );
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}

	/**
	 * Any cache status broadcast starts a full cache sync pass; broadcasts are ignored until the
	 * activity field is set.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		Audio115313 activity;

		@Override
		public void onReceive( Context context, Intent intent )
		{
			Audio115313 activity = this.activity;
			if ( activity != null )
			{
				activity.updateCacheState();
			}
		}
	}


/**
 * Mirrors AudioService broadcasts onto the controls. Every broadcast is ignored unless the service
 * holds this activity's playlist.
 */
public static class AudioServiceReceiver
extends BroadcastReceiver
{
final Audio115313 activity;


public AudioServiceReceiver( Audio115313 activity )
{
this.activity = activity;
}


@Override
public void onReceive( Context context, Intent intent )
{
String action = intent.getAction();
if ( activity.isPlayingThisPlaylist() )
{
	if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals( action ) )	//状态改变
	{
		String stateName =
			intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.STATE" );
		intent.getIntExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
		PlayerState state = PlayerState.valueOf( stateName );
		// Preparing and Playing stop the blink and keep the time visible, and Paused starts the
		// blink. Stopped resets the bar to 0:00, shows play and clears the title unless it already
		// reads no-track. The list is redrawn after every state.
		switch ( state )
		{
			case Preparing:
			{
				if ( activity.audioService != null )
				{
					activity.setTrackTitle( activity.audioService.getNowPlayingText() );   //音频文件名称
				}
				activity.updatePlayPauseButtons( true );
				if ( activity.progressTimer != null )
				{
					if ( activity.currentTimeView != null )
					{
						activity.progressTimer.stop();
						activity.currentTimeView.setVisibility( View.VISIBLE );
					}
				}
				if ( activity.seekBar != null )
				{
					activity.seekBar.setProgress( 0 );
				}
				activity.setCurrentTime( "0:00" );
				break;
			}
			case Playing:
			{
				// Playing reads everything again through updateSeekBar, which also schedules the
				// progress updater.
				activity.updateSeekBar();
				activity.updatePlayPauseButtons( true );
				if ( activity.progressTimer != null )
				{
					if ( activity.currentTimeView != null )
					{
						activity.progressTimer.stop();
						activity.currentTimeView.setVisibility( View.VISIBLE );
					}
				}
				break;
			}
			case Paused:
			{
				activity.updatePlayPauseButtons( false );
				if ( activity.progressTimer != null )
				{
					activity.progressTimer.start();
				}
				break;
			}
			case Stopped:
			{
				if ( activity.seekBar == null )
				{
					activity.seekBar =
						(SeekBar) activity.findViewById( R.id.seekbar );
				}
				if ( activity.seekBar != null )
				{
					activity.seekBar.setProgress( 0 );
				}
				activity.setCurrentTime( "0:00" );
				activity.updatePlayPauseButtons( false );
				if ( activity.progressTimer != null )
				{
					if ( activity.currentTimeView != null )
					{
						activity.progressTimer.stop();
						activity.currentTimeView.setVisibility( View.VISIBLE );
					}
				}
				if ( activity.statusText != null &&
						 !activity.statusText.equals( activity.getString( R.string.no_track ) ) )
				{
					activity.setTrackTitle( "" );
				}
				break;
			}
			default:
			{
				break;
			}
		}
		BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
		if ( adapter != null )
		{
			adapter.notifyDataSetChanged();
		}
	}
	else if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals( action ) )
	{
		// Position updates apply only once the seek bar has been found; the same value drives the
		// time text.
		if ( activity.seekBar != null )
		{
			int position =
				intent.getIntExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0 );         //获取当前播放位置
			activity.seekBar.setProgress( position );
			activity.setCurrentTime( TimeFormatter.format( position ) );
		}
	}
	else if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) )
	{
		String text = 
		intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT" );
		// An empty text shows no-track. While the service is stopped, other text is blanked unless
		// the title is null or already reads no-track.
		if ( text == null || text.length() == 0 )
		{
			text = activity.getString( R.string.no_track );                           //显示音频正在播放的标题
		}
		else if ( activity.audioService != null )
		{
			if ( activity.audioService.getState() == PlayerState.Stopped &&
					 activity.statusText != null &&
					 !activity.statusText.equals( activity.getString( R.string.no_track ) ) )
			{
				text = "";
			}
		}
		activity.setTrackTitle( text );
	}
	else if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals( action ) )
	{
	}
	else if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals( action ) )
	{
		// An error message replaces the title; a broadcast without one changes nothing.
		String error = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE" );
		if ( error != null )
		{
			activity.setTrackTitle( error );
		}
	}
}
}
}


/**
 * Applies the results of the playlist manager's LOAD and EXPAND requests and its error statuses.
 */
public static class PlaylistManagerReceiver
extends BroadcastReceiver
{
	final Audio115313 activity;


	public PlaylistManagerReceiver( Audio115313 activity )
	{
		this.activity = activity;
	}


	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();

		if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( action ) )
		{
			// Decided before activity.playlist is replaced: the service is pointed at the new list
			// only if it had no playlist or held the same playlist as the old one, so a service
			// playing another playlist keeps it.
			boolean reloadPlayerPlaylist = false;
			if ( activity.audioService != null )
			{
				reloadPlayerPlaylist = activity.audioService.getPlaylist() == null
						               || activity.audioService.getPlaylist().isSamePlaylist( activity.playlist );
			}
			RepeatMode rmode  = activity.getRepeatMode();
			PlaylistMode pmode = activity.getPlaylistMode();
			Playlist playlist = Audio115313_PlaylistManager.getCurrentPlaylist();
			if ( playlist != null )
			{
				// The loaded playlist takes the stored modes before the service or the adapter
				// sees it.
				activity.playlist = playlist;
				activity.playlist.setRepeatMode( rmode );
				activity.playlist.setPlaylistMode( pmode );
				activity.syncServicePlaylist( activity.playlist );
				activity.updateListAdapter( activity.getListView() );  //更新适配器
				activity.updateShuffleIndicator( activity.getPlaylistMode() );  //更新随机播放图标
				activity.updateRepeatIndicator( activity.getRepeatMode() );  //更新循环播放图标

				// The loaded playlist is saved again; the expanded branch below skips this because
				// its request already asked for a save.
				activity.savePlaylist();          //保存整个播放列表
				if ( reloadPlayerPlaylist )
				{
					activity.audioService.setPlaylist( activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateSeekBar();
				// A service already paused on this playlist gets the blink started here.
				if ( activity.audioService != null && activity.isPlayingThisPlaylist()
				     && activity.audioService.getState() == PlayerState.Paused )
				{
					if ( activity.progressTimer != null )
					{
						activity.progressTimer.start();
					}
				}
			}
		}
		else if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( action ) )
		{
			// No saved playlist could be loaded, so one is built by expanding.
			activity.expandPlaylist();
		}
		else if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( action ) )
		{
			boolean reloadPlayerPlaylist = false;
			if ( activity.audioService != null )
			{
				reloadPlayerPlaylist = activity.audioService.getPlaylist() == null
						               || activity.audioService.getPlaylist().isSamePlaylist( activity.playlist );
			}
			RepeatMode rmode  = activity.getRepeatMode();
			PlaylistMode pmode = activity.getPlaylistMode();

			Playlist playlist = Audio115313_PlaylistManager.getCurrentPlaylist();
			if ( playlist != null )
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode( rmode );
				activity.playlist.setPlaylistMode( pmode );
				activity.syncServicePlaylist( activity.playlist );
				activity.updateListAdapter( activity.getListView() );
				activity.updateShuffleIndicator( activity.getPlaylistMode() );
					activity.updateRepeatIndicator( activity.getRepeatMode() );

				if ( reloadPlayerPlaylist )
				{
					activity.audioService.setPlaylist( activity.playlist );
					activity.audioService.refresh();
				}
			}
			// The spinner is hidden even when no expanded playlist was available.
			activity.hideRefreshProgress();
		}
		else if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115313.PlaylistManager.broadcast.ERROR".equals( action ) )
		{
			String value = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS" );
				if ( value != null )
			{
				// Only ERROR_EXPANDING hides the spinner; other error statuses change nothing.
				PlaylistStatus status = PlaylistStatus.valueOf( value );
				switch ( status )
				{
					case ERROR_EXPANDING:
					{
						activity.hideRefreshProgress();
				 		break;
					}
					default:
					{
		 				break;
					}
				}
			}
		}
	}
}


/**
 * Registered in onStart for SetRingtoneService's RINGTONE_SET and ERROR broadcasts.
 */
public static class SetRingtoneReceiver
extends BroadcastReceiver
{
final Audio115313 activity;


public SetRingtoneReceiver( Audio115313 activity )
{
this.activity = activity;
}


@Override
public void onReceive( Context context, Intent intent )
{
String action = intent.getAction();

if ( !"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals( action ) )
{
	"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals( action );
}
}
}


}
