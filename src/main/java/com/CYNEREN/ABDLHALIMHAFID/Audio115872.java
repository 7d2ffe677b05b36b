package com.CYNEREN.ABDLHALIMHAFID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
 * Audio player UI activity.
 * Shows the list of tracks loaded from the R.array.Audio115872_track_titles,
 * R.array.Audio115872_track_files,
 * R.array.Audio115872_track_descriptions and R.array.Audio115872_track_types resources.
 */
public class Audio115872 extends SherlockListActivity
		implements View.OnClickListener {
	/**
	 * File name the playlist manager loads from and saves to; load, expand and save requests all
	 * send this same name.
	 */
	private static final String PLAYLIST_FILENAME = "Audio115872_playlist.json";
	/** Key into preferences for index of first visible item. */
	private static final String LIST_INDEX = "listIndex";
	/**
	 * Key for the pixel offset of the first visible row. It is paired with LIST_INDEX and restored
	 * with setSelectionFromTop.
	 */
	private static final String LIST_TOP = "listTop";
	/**
	 * Key for the name of the playlist's player state, written by savePlaybackState.
	 */
	private static final String PLAYER_STATE = "playerState";
	/** Key into preferences for index of current track in playlist. */
	private static final String CURRENT_TRACK = "currentTrack";

	/** Holds the tracks shown in the list. */
	Playlist playlist;
	/**
	 * True when the track resources describe a playlist the playlist manager must expand. The list
	 * is then filled from the manager's broadcasts rather than built in onCreate.
	 */
	private boolean playlistExpandable;
	/** Number of items in list that are above playlist entries. */
	private int listOffset;

	/** Theme ID. */
	int themeId = -1;

	private static boolean s_autoPlayEnabled = true;
	/** Reference to the audio service. */
	AudioService audioService;
	/** Type of player to use. */
	private PlayerType playerType = PlayerType.STREAM;
	/** Shows status updates. */
	private Toast toast = null;
	/** Set when audio service is bound to us. */
	boolean serviceBound = false;
	/** Set when bindService() is called. Used to make sure that bindService()
	 * and unbindService() are called in pairs and to make sure that we don't
	 * call bindService() if we're already bound. */
	private boolean bindRequested = false;
	/** Whether to include ringtone in context menu. */
	private boolean ringtoneMenuEnabled = true;
	/** Whether to include notification sound in context menu. */
	private boolean notificationMenuEnabled = true;
	/** Whether to include alarm sound in context menu. */
	private boolean alarmMenuEnabled = true;
	/** Whether to include share item in context menu. */
	private boolean shareMenuEnabled = true;
	/** Whether to include share item in options menu. */
	private boolean shareOptionEnabled = true;
	/** Set in onRetainNonConfigurationInstance(), cleared in onPause(). */
	private boolean retainingConfig;
	boolean autoPlayOnStart = false;

	/** Current status text. Track or station name when playing, "no track" when
	 * stopped, error message on error. */
	String statusText;

	/**
	 * Created with the activity, so posted runnables run on the thread that created it.
	 */
	private final Handler uiHandler = new Handler();
	/** The track list activity's playback seek bar. */
	SeekBar seekBar;
	/** Current elapsed time when playing ("0:00", "0:01", etc). */
	TextView currentTimeView;
	/** Whether the options menu has a refresh item. It must have one if the
	 * playlist is expandable because that's how we kick off playlist expansion. */
	private boolean needRefreshAction;
	/** Reference to the refresh menu item so we can animate it when we're expanding
	 * the playlist. */
	private MenuItem refreshMenuItem;
	/** True if we should start a progress animation on the refresh item when it's
	 * ready. */
	private boolean startProgressWhenReady;
	/** Total time of the current track. */
	private TextView totalTimeView;
	/** Current track title view. */
	private TextView trackTitleView;
	/** Play button. */
	private ImageButton playButton;
	/** Pause button. */
	private ImageButton pauseButton;

	/** Animates the elapsed time display while paused. */
	ProgressAnimator seekProgressUpdater = new ProgressAnimator(new BlinkRunnable10(this));
	/** Updates the seek bar once a second while playing. */
	Runnable progressUpdater = new ProgressUpdater5(this);

	/** Task cancelled when the activity stops. */
	private CacheSyncTask3 cacheStateTask;
	PlaylistExpandTask pendingListTask;

	/** Set to true when we're showing the track info dialog. */
	boolean showingTrackInfo;
	/** Views for track info dialog. */
	private View trackInfoView;
	/** If not null, we are currently getting info for this track. */
	AudioItem pendingTrackInfoItem;
	/**
	 * Running track info load. It is cancelled in onDestroy and cleared when its result is handed
	 * on.
	 */
	LoadTask2 trackInfoTask;
	/**
	 * Track info fields shown by dialog 2. A null or empty field hides its row. All of them are
	 * saved with the instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll position of the track info dialog, saved only while that dialog shows.
	 */
	int trackInfoScrollY;
	/**
	 * Compared by hasNewHtml. A live item whose URI equals this value is shown without fetching
	 * stream metadata.
	 */
	volatile String lastBadHtml;

	/** Saved ListActivity view state. */
	private Parcelable savedListState;

	/** Action that starts the audio service. */
	private static final String SERVICE_CLASS = "com.CYNEREN.ABDLHALIMHAFID.audio.action.START";
	/** Reference to the audio cache service. */
	AudioCacheService audioCacheService;
	boolean cacheBound = false;
	/** Receives important state changes from the audio service. */
	private Audio115872$AudioServiceReceiver audioServiceReceiver;
	/** Receives important state changes from the "set ringtone" service. */
	private Audio115872$SetRingtoneReceiver setRingtoneReceiver;
	/** Receives important state changes from the playlist manager.  */
	private Audio115872$PlaylistManagerReceiver playlistManagerReceiver;
	/** Receives changes of cache state from the audio cache service. */
	private Audio115872$AudioCacheServiceReceiver audioCacheServiceReceiver;

	/**
	 * Released in onDestroy by clearing both of its drawables.
	 */
	private ImageView backgroundImage;

	private static HomeUpChecker sThemeHelper = new HomeUpChecker();

	/**
	 * Display rotation recorded when the activity was created.
	 */
	private int lastRotation = -1;

	/** Connection to the audio service. */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection4(this);
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection11(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The helper is told before the default back handling, which may finish the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}


	/**
	 * Handles clicks on the player controls.
	 * @param view
	 * The button's view.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			final int id = view.getId();
			if(id==R.id.play) {
				// Play button.
				if (audioService != null) {
					// The service gets our playlist before the play request, so TRACK_INDEX refers
					// to our list.
					audioService.setPlaylist(playlist);
					audioService.refresh();
					final Intent serviceIntent = new Intent(
						audioService.getPlayAction());
					serviceIntent.setClass(this,
							audioService.getClass());
					// With no playlist the request asks for track 0.
					final int index = playlist != null?
							playlist.getCurrentIndex() : 0;
					serviceIntent.putExtra(
							"com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
							index);
					serviceIntent.putExtra(
							"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
							0);
					startService(serviceIntent);
				}
			} else if(id==R.id.pause) {
				// Pause button.
				if (audioService != null) {
					final Intent serviceIntent = new Intent(
							audioService.getPauseAction());
					serviceIntent.setClass(this,
							audioService.getClass());
					startService(serviceIntent);
				}
			} else if(id==R.id.stop) {
				// Stop button.
				if (audioService != null) {
					final Intent serviceIntent = new Intent(
							audioService.getStopAction());
					serviceIntent.setClass(this,
							audioService.getClass());
					startService(serviceIntent);
				}
			} else if(id==R.id.prev) {
				// Previous button.
				if (isPlayingOurPlaylist()) {
					// The service is on our playlist, so the service does the step.
					final Intent serviceIntent = new Intent(
							audioService.getPreviousAction());
					serviceIntent.setClass(this,
							audioService.getClass());
					startService(serviceIntent);
				} else if (playlist != null) {
					// Move our own playlist back.
					playlist.previous();
					// Only our own index moved and no playback starts; the list is redrawn to show
					// the new current row.
					final BaseAdapter adapter =
							(BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if(id==R.id.next) {
				// Next button.
				if (isPlayingOurPlaylist()) {
					// The service is on our playlist, so the service does the step.
					final Intent serviceIntent = new Intent(
							audioService.getNextAction());
					serviceIntent.setClass(this,
							audioService.getClass());
					startService(serviceIntent);
				} else if (playlist != null) {
					// Move our own playlist forward.
					playlist.next(AdvanceReason.MANUAL);
					// Only our own index moved and nothing is played; redraw the list.
					final BaseAdapter adapter =
							(BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if(id==R.id.indicator_shuffle_box) {
				// Shuffle indicator.
				final PlaylistMode shuffleMode = getShuffleMode();
				// Each click toggles the mode. Any mode other than SEQUENTIAL is treated as
				// shuffle on and turns it off.
				if (shuffleMode == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if(id==R.id.indicator_repeat_box) {
				// Repeat indicator.
				final RepeatMode repeatMode = getRepeatMode();
				// Each click moves one step through the cycle off, one track, all tracks, off.
				switch(repeatMode) {
				case OFF:
					//   off -> repeat one
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					//   repeat one -> repeat all
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					//   repeat all -> repeat off
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Performs actions on list items when the user long-presses them.
	 * @param item
	 * The selected MenuItem.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		final int resId = item.getItemId();
		// Item IDs are row positions set in onCreateContextMenu, and group IDs pick the action. An
		// ID of -1 goes straight to the superclass.
		if(resId!=-1) {
			// Same mapping as onCreateContextMenu: listOffset plus the row position gives the
			// playlist index.
			int index = listOffset + resId;
			final int groupId = item.getGroupId();
			switch(groupId) {
			case 1:
				// Set ringtone.
				if(ringtoneMenuEnabled) {
					setAsRingtoneFromRow(index,
							RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				// Notification sound.
				if(notificationMenuEnabled) {
					setAsRingtoneFromRow(index,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				// Alarm sound.
				if(alarmMenuEnabled) {
					setAsRingtoneFromRow(index,
							RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				// Share.
				if(shareMenuEnabled) {
					Intent shareIntent = null;
					if(playlist!=null) {
						// Get track title.
						final AudioItem currentItem =
								playlist.getItem(index);
						if (currentItem != null) {
							String statusText = buildNowPlayingText(
									currentItem);
							// Fall back to sharing the app name when the built text comes out
							// empty.
							if(statusText.length() == 0) {
								statusText = getString(
										R.string.listening_to,
										ActionBarHelper.getAppName(
												this, themeId));
							}

							// Share it.
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT,
									statusText);
						} else {
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if(shareIntent!=null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				// Track info.
				if (playlist != null) {
					final AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						item2.getType().isLiveStream();
						pendingTrackInfoItem = item2;
						// Dialog 3 is the progress dialog. Its onPrepareDialog starts loading info
						// for pendingTrackInfoItem.
						showDialog(3);
					}
				}
				break;
			case 11:
				// Download and play.
				if (playlist != null) {
					final AudioItem item2 = playlist.getItem(index);
					// Live streams and items that are not downloadable are skipped without any
					// message.
					if (item2 != null && item2.isCacheable() &&
							!item2.getType().isLiveStream()) {
						// A bound cache service is called directly. Otherwise the request goes by
						// intent, which also starts the service. The last argument matches the
						// AUTOPLAY extra of the intent form.
						if (audioCacheService != null) {
							audioCacheService.downloadFile(
									item2.getUri(),
									false, true);
						} else {
							final Intent serviceIntent =
									new Intent(
											"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
							serviceIntent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									item2.getUri());
							serviceIntent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
									true);
							startService(serviceIntent);
						}
					}
				}
				break;
			case 12:
				// Download only.
				if (playlist != null) {
					final AudioItem item2 = playlist.getItem(index);
					if (item2 != null && item2.isCacheable() &&
							!item2.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadFile(
									item2.getUri(),
									false, false);
						} else {
							final Intent serviceIntent =
									new Intent(
											"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
							serviceIntent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									item2.getUri());
							serviceIntent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY",
									false);
							startService(serviceIntent);
						}
					}
				}
				break;
			case 13:
				// Cancel download.
				if (playlist != null &&
						audioCacheService != null) {
					// Cancelling needs the bound cache service; this action has no intent form.
					final AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						audioCacheService.cancelDownload(
								item2.getUri());
					}
				}
				break;
			case 14:
				// Play the track.
				playTrackAt(index);
				break;
			case 15:
				// Play the track.
				playTrackAt(index);
				break;
			case 16:
				// Pause.
				if (audioService != null &&
						playlist != null &&
						playlist.isSamePlaylist(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(index)) {
					// Acts only when the row is the track the service is on in our playlist. Any
					// other row does nothing.
					audioService.refresh();
					audioService
							.setAutoResume(false);
					final Intent serviceIntent =
							new Intent(
									audioService.getPauseAction());
					serviceIntent
							.setClass(
									this,
									audioService.getClass());
					startService(serviceIntent);
				}
				break;
			case 17:
				// Stop.
				if (audioService != null &&
						playlist != null &&
						playlist.isSamePlaylist(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(index)) {
					// Same condition as pause: only the service's current track of our playlist
					// can be stopped here.
					audioService.refresh();
					audioService
							.setAutoResume(false);
					final Intent serviceIntent =
							new Intent(
									audioService.getStopAction());
					serviceIntent
							.setClass(
									this,
									audioService.getClass());
					startService(serviceIntent);
				}
				break;
			case 18:
				// Clear progress.
				if (audioService != null &&
						playlist != null) {
					boolean changed;
					// For the service's current track the live position is reset as well. For any
					// other row only the stored progress is reset, which needs the cache service.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService
								.setAutoResume(false);
						audioService
								.seekTo(0);
						if(audioCacheService!=null) {
							audioCacheService.setProgress(
									playlist.getUri(index),
									0);
						}
						changed = true;
					} else if(audioCacheService!=null) {
						audioCacheService.setProgress(
								playlist.getUri(index),
								0);
						changed = true;
					} else {
						changed = false;
					}
					// Redraw only when some progress was actually reset.
					if(changed) {
						final BaseAdapter adapter =
								(BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				// Delete cache.
				if (playlist != null) {
					final AudioItem item2 = playlist.getItem(index);
					if (item2 != null) {
						// Deleting works with or without a bound cache service.
						if (audioCacheService != null) {
							audioCacheService.deleteCached(
									item2.getUri());
						} else {
							final Intent serviceIntent =
									new Intent(
											"com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE",
											null,
											getApplicationContext(),
											AudioCacheService.class);
							serviceIntent.putExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI",
									item2.getUri());
							startService(serviceIntent);
						}
					}
				}
				break;
			default:
				// Unknown groups go to the superclass at once, without setting handled.
				return super.onContextItemSelected(item);
			}
			handled = true;
		}
		return handled? true : super.onContextItemSelected(item);
	}

	/** Creates the activity. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True when the restored state shows track info was showing or being fetched. A playlist
		// load then passes 0 as the maximum age instead of one day.
		boolean gettingTrackInfo;
		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated view keeps the ID given in its own layout.
			stub.setInflatedId(ViewStub.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null) {
				// If inflation yields no view, the stub is hidden.
				stub.setVisibility(View.GONE);
			} else {
				// Apply color to track title.
				TextView titleView =
						(TextView)inflated.findViewById(
							R.id.track_title);
				if(titleView!=null) {
					// The colour is parsed at run time. A parse failure keeps the colour from the
					// layout.
					try {
						titleView.setTextColor(
								ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException iae) {
					}
				}
			}
		}

		// Set ourselves to receive button clicks.
		if (playButton == null) {
			// Buttons are looked up after the stub is inflated, so controls from the inflated
			// layout are found. References already held are kept.
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if(playButton!=null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if(pauseButton!=null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if(prevButton!=null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if(nextButton!=null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleIndicator = findViewById(
				R.id.indicator_shuffle_box);
		if (shuffleIndicator != null) {
			shuffleIndicator.setOnClickListener(this);
		}
		View repeatIndicator = findViewById(
				R.id.indicator_repeat_box);
		if (repeatIndicator != null) {
			repeatIndicator.setOnClickListener(this);
		}

		// The theme is looked up only once per instance.
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		// Configure the ActionBar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setDisplayOptions(actionBar, false,
					sThemeHelper.shouldUseHomeAsUp(this, "list"));

			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// Set our list as menu target.
		final ListView listView = getListView();
		registerForContextMenu(listView);

		// Get the background image.
		backgroundImage = (ImageView)
				findViewById(R.id.background_image);
		if (backgroundImage != null) {
			 ImageLoader2.loadImage(backgroundImage,
				 getResources(),
				 R.drawable.audio115872_background_image);
		}

		// Set the translucent color of the frosted glass around the track
		// list and player UI.
		View frostView = findViewById(R.id.background_frosting);
		if (frostView != null) {
			// ARGB 0x7F333333: alpha 0x7F (127 of 255, about half opaque) over dark grey 0x333333.
			frostView.setBackgroundColor(0x7F333333);
		}

		// Was the track info pop-up showing when we were last displayed?
		final String fmt = "got mLastBad7Html: ";
		// Restores what onSaveInstanceState wrote, so the keys here must match the keys there.
		if(savedInstanceState != null) {
			showingTrackInfo =
				savedInstanceState.getBoolean(
					"ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString(
					"LastBad7Html");
			final String msg = fmt + lastBadHtml;
			// An absent key yields null, meaning no fetch was pending.
			pendingTrackInfoItem =
					savedInstanceState.getParcelable(
						"GettingTrackInfo");
			gettingTrackInfo = pendingTrackInfoItem != null ||
					showingTrackInfo;
			trackInfoTitle =
				savedInstanceState.getString(
					"TrackInfoTitle");
			trackInfoAlbum =
				savedInstanceState.getString(
					"TrackInfoAlbum");
			trackInfoArtist =
				savedInstanceState.getString(
					"TrackInfoArtist");
			trackInfoYear =
				savedInstanceState.getString(
					"TrackInfoYear");
			trackInfoShoutcast =
				savedInstanceState.getString(
						"TrackInfoShoutcast");
			trackInfoDescription =
				savedInstanceState.getString(
					"TrackInfoDescription");
			// Defaults to 0 because the value is written only while the dialog is showing.
			trackInfoScrollY =
				savedInstanceState.getInt(
					"TrackInfoScrollY", 0);
			statusText =
			savedInstanceState.getString(
				"StatusText");
			if(statusText!=null) {
				setTrackTitle(statusText);
			}
			startProgressWhenReady =
				savedInstanceState.getBoolean(
					"StartProgressWhenActionReady");
			needRefreshAction =
				savedInstanceState.getBoolean(
					"NeedRefreshAction");
			playlistExpandable =
					savedInstanceState.getBoolean(
							"PlaylistIsExpandable");
		} else {
			gettingTrackInfo = false;
		}

		pendingAutoplay =
			false;

		// When the playlist manager is already loading or expanding, no new request is sent.
		// PlaylistManagerReceiver sets up the list when that work reports back.
		if(!Audio115872_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
				R.array.Audio115872_track_types,
				R.array.Audio115872_track_files);
			if(playlistExpandable) {
				// The refresh item must exist because it starts expansion. 86400000 ms is 24 × 60
				// × 60 × 1000, one day.
				needRefreshAction = true;
				// Maximum age of one day, or none when restoring track info.
				requestPlaylistLoad(!showingTrackInfo && !gettingTrackInfo ?
						86400000L : 0L);
			} else {
				// Not expandable: the playlist is built straight from the four track arrays, using
				// the stored shuffle and repeat modes.
				playlist = new PlaylistBuilder(this).setName(
						"Audio115872/playlist_567785_499528_115872").
						setTracks(this,
							R.array.Audio115872_track_files,
							R.array.Audio115872_track_titles,
							R.array.Audio115872_track_descriptions,
							R.array.Audio115872_track_types).
						setSource(PlaylistSource.AUTOMATIC).
						setPlaylistMode(getShuffleMode()).
						setRepeatMode(getRepeatMode()).
						setOwner(getClass().getName()).
						build();
				setupListAdapter(listView);
			}
		} else {
			// The playlist manager is already busy; the list is set up
			// when it reports back.
			if(savedInstanceState==null) {
				// Only on a fresh start. After recreation these flags come from the saved state.
				playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio115872_track_types,
					R.array.Audio115872_track_files);
				this.needRefreshAction = playlistExpandable;
			}
			if(Audio115872_PlaylistManager.isExpanding(this)) {
				// Expansion is running, so the spinner is shown now, or as soon as the menu
				// exists.
				showRefreshProgress();
			}
		}

		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this,
				(LinearLayout)findViewById(R.id.contentLayout));

		ScreenHelper.setup(this);

		final Display display =
				((WindowManager)getSystemService(
						WINDOW_SERVICE)).
						getDefaultDisplay();
		if(display!=null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);

		// The cast holds because the context menu is registered only for the list view.
		AdapterView.AdapterContextMenuInfo adapterInfo =
				(AdapterView.AdapterContextMenuInfo) info;
		// Each item stores the row position as its ID. onContextItemSelected adds listOffset again
		// to find the track.
		int currentIndex =
				adapterInfo.position + listOffset;

		// Rows outside the playlist get no menu items.
		if(playlist!=null && playlist.isValidIndex(currentIndex)) {
			final AudioItem currentItem =
					playlist.getItem(currentIndex);
			if (currentItem != null) {
				menu.setHeaderTitle(currentItem.getTitle());
				menu.add(6, adapterInfo.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(
					R.string.audio_context_menu_title);
			}
			// The ringtone item is offered only when hasTelephony reports a phone.
			if(ringtoneMenuEnabled && hasTelephony()) {
				menu.add(1, adapterInfo.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if(notificationMenuEnabled) {
				menu.add(2, adapterInfo.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if(alarmMenuEnabled) {
				menu.add(3, adapterInfo.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if(shareMenuEnabled) {
				menu.add(4, adapterInfo.position, 0,
						R.string.audio_context_menu_share);
			}
			if (currentItem != null) {
				addCacheItems(menu, adapterInfo.position, currentIndex,
						currentItem);
			}
		}
	}

	/**
	 * Adds the download, playback and cache entries (groups 11 to 19) under the same checks that
	 * onContextItemSelected makes for them.
	 */
	private void addCacheItems(ContextMenu menu, int id, int index,
			AudioItem item) {
		final boolean cached = isCached(item.getUri());
		final boolean current = audioService != null &&
				isPlayingOurPlaylist() && playlist.isCurrentIndex(index);
		CacheMenuItems.add(menu, id, item, cached, current, audioService, audioCacheService);
	}

	/**
	 * Creates the activity's dialogs: 0 is created by the dialog factory,
	 * 2 shows track info and 3 is a progress dialog while getting it.
	 * @return
	 * Dialog object.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = AboutDialogFactory.createDialog(this);
			break;
		case 2: {
				trackInfoView = LayoutInflater.from(this).
						inflate(R.layout.audio_track_info, null);
				// The view is kept in trackInfoView so onPrepareDialog can fill it and
				// onSaveInstanceState can read its scroll offset.
				dialog = new AlertDialog.Builder(this).
					setTitle(R.string.track_info_dialog_title).
					setView(trackInfoView).
					setPositiveButton(android.R.string.ok,
						new DialogClickListener4(this)).
					setOnCancelListener(new DialogCancelListener7(this)).
					create();
			}
			break;
		case 3: {
			// Indeterminate, so no progress amount is shown while the info loads.
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new TaskCancelListener3(this));
			}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Prepare the "options" menu items.
	 * @param menu
	 * The options menu.
	 * @return
	 * True to display the menu, false to cancel it!
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate our menu.
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareOptionEnabled) {
			// Set up share action provider.
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareActionProvider =
						(ShareActionProvider)item.getActionProvider();
				if (shareActionProvider != null) {
					// Set history filename.
					shareActionProvider.setShareHistoryFileName("share_history.xml");

					// Create share Intent.
					shareActionProvider.setShareIntent(
							createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// Both menus are inflated before the refresh check because the refresh item is looked up
		// only afterwards.
		menuInflater.inflate(R.menu.default_options_menu, menu);

		// The reference is kept so the spinner can be set later. A spinner requested before the
		// menu existed is shown now.
		if(needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if(startProgressWhenReady) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/* Clean up. */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;

		// Cancel any track info load and drop its target so late results find nothing pending.
		if(trackInfoTask!=null) {
			trackInfoTask.cancel(true);
			trackInfoTask=null;
		}
		pendingTrackInfoItem = null;
		// Only the reference is dropped here; unbinding happens in onStop.
		audioService = null;

		// Both drawables are cleared so the view no longer holds the background image.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Called when the user clicks a track entry on the list. Starts playing
	 * the selected track.
	 * @param listView
	 * The list view.
	 * @param v
	 * The row view.
	 * @param position
	 * Zero-based index of the row clicked.
	 * @param id
	 * Row ID.
	 */
	@Override
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {
		// Rows that map to a negative playlist index are ignored.
		final int currentIndex = listOffset + position;
		if (currentIndex >= 0) {
			playTrackAt(currentIndex);
		}
		super.onListItemClick(listView, v, position, id);
	}

	/**
	 * Handle any "options" menu item clicks.
	 * @param menuItem
	 * The menu item clicked.
	 * @return
	 * True if we handled the event, false if we didn't!
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;
		final int id = menuItem.getItemId();
		switch (id) {
		case R.id.stop: {
				// Stop our playing track.
				if (audioService != null) {
					Intent serviceIntent = new Intent(
							audioService.getStopAction());
					serviceIntent.setClass(this,
							audioService.getClass());
					startService(serviceIntent);
				}
				handled = true;
			}
			break;
		case R.id.refresh: {
				// Save current player activity state.
				savePlaybackState();
				expandPlaylist();
				handled = true;
			}
			break;
		case R.id.share: {
				startActivity(
						createShareIntent());
				handled = true;
			}
			break;
		case R.id.shuffle_mode_on: {
				setShuffleMode(PlaylistMode.SHUFFLE, null);
			}
			break;
		case R.id.shuffle_mode_off: {
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			}
			break;
		case R.id.repeat_mode_off: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
			}
			break;
		case R.id.repeat_mode_single: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
			}
			break;
		case R.id.repeat_mode_all: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
			}
			break;
		case R.id.goto_current_track: {
				if (playlist != null) {
					final AudioService audioService = this.audioService;
				}
				Toast.makeText(this, R.string.no_current_track,
						Toast.LENGTH_LONG).show();
				handled = true;
			}
			break;
		}
		// Unhandled items go to ActionBarHelper first, then to the superclass.
		return handled || ActionBarHelper.handleOptionsItem(this, menuItem) ||
				super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Activity is being suspended. Saves the list position.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Saved on every pause, so the list position survives the activity being destroyed.
		savePlaybackState();
		retainingConfig = false;
	}

	/** Prepares a dialog for display. */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Dialog 2 shows the collected trackInfo fields. Each optional field hides its heading,
		// divider line and text together when it is null or empty.
		if(id == 2) {
			if(showingTrackInfo && trackInfoView!=null) {
				TextView titleText =
						(TextView)trackInfoView.
						findViewById(R.id.title_text);
				if(titleText!=null) {
					// A missing title shows the track_has_no_title text rather than hiding the
					// row.
					if(trackInfoTitle!=null &&
							trackInfoTitle.length()>0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(
								getString(R.string.track_has_no_title));
					}
				}
				View heading =
						trackInfoView.findViewById(R.id.artist_heading);
				View line =
						trackInfoView.findViewById(R.id.artist_line);
				TextView artistText =
						(TextView)trackInfoView.
						findViewById(R.id.artist_text);
				if(trackInfoArtist!=null &&
						trackInfoArtist.length()>0) {
					if(heading!=null) {
						heading.setVisibility(View.VISIBLE);
					}
					if(line!=null) {
						line.setVisibility(View.VISIBLE);
					}
					if(artistText!=null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if(heading!=null) {
						heading.setVisibility(View.GONE);
					}
					if(line!=null) {
						line.setVisibility(View.GONE);
					}
					if(artistText!=null) {
						artistText.setVisibility(View.GONE);
					}
				}
				heading =
						trackInfoView.findViewById(R.id.album_heading);
				line =
						trackInfoView.findViewById(R.id.album_line);
				TextView albumText =
						(TextView)trackInfoView.
						findViewById(R.id.album_text);
				if(trackInfoAlbum!=null &&
						trackInfoAlbum.length()>0) {
					if(heading!=null) {
						heading.setVisibility(View.VISIBLE);
					}
					if(line!=null) {
						line.setVisibility(View.VISIBLE);
					}
					if(albumText!=null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if(heading!=null) {
						heading.setVisibility(View.GONE);
					}
					if(line!=null) {
						line.setVisibility(View.GONE);
					}
					if(albumText!=null) {
						albumText.setVisibility(View.GONE);
					}
				}
				heading =
						trackInfoView.findViewById(R.id.year_heading);
				line =
						trackInfoView.findViewById(R.id.year_line);
				TextView yearText =
						(TextView)trackInfoView.
						findViewById(R.id.year_text);
				if(trackInfoYear!=null &&
						trackInfoYear.length()>0) {
					if(heading!=null) {
						heading.setVisibility(View.VISIBLE);
					}
					if(line!=null) {
						line.setVisibility(View.VISIBLE);
					}
					if(yearText!=null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if(heading!=null) {
						heading.setVisibility(View.GONE);
					}
					if(line!=null) {
						line.setVisibility(View.GONE);
					}
					if(yearText!=null) {
						yearText.setVisibility(View.GONE);
					}
				}
				heading =
						trackInfoView.findViewById(R.id.shoutcast_heading);
				line =
						trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText =
						(TextView)trackInfoView.
						findViewById(R.id.shoutcast_text);
				if(trackInfoShoutcast!=null &&
						trackInfoShoutcast.length()>0) {
					if(heading!=null) {
						heading.setVisibility(View.VISIBLE);
					}
					if(line!=null) {
						line.setVisibility(View.VISIBLE);
					}
					if(shoutcastText!=null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if(heading!=null) {
						heading.setVisibility(View.GONE);
					}
					if(line!=null) {
						line.setVisibility(View.GONE);
					}
					if(shoutcastText!=null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}
				heading =
					trackInfoView.
					findViewById(R.id.description_heading);
				line =
					trackInfoView.
					findViewById(R.id.description_line);
				TextView descriptionText =
						(TextView)trackInfoView.
						findViewById(R.id.description_text);
				if(trackInfoDescription!=null &&
						trackInfoDescription.length()>0) {
					if(heading!=null) {
						heading.setVisibility(View.VISIBLE);
					}
					if(line!=null) {
						line.setVisibility(View.VISIBLE);
					}
					if(descriptionText!=null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						// Posted rather than run now, so it runs from the scroll view's queue once
						// the view is attached.
						final ScrollView sv = (ScrollView)trackInfoView.findViewById(
								R.id.scrollview);
						if(sv != null) {
							sv.post(new ScrollToRunnable(this, sv));
						}
					}
				} else {
					if(heading!=null) {
						heading.setVisibility(View.GONE);
					}
					if(line!=null) {
						line.setVisibility(View.GONE);
					}
					if(descriptionText!=null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		} else if(id==3) {
			// Dialog 3 starts fetching info for pendingTrackInfoItem. The callbacks fill the
			// fields later.
			final AudioItem item = pendingTrackInfoItem;
			if (item != null) {
				if (item.getType().isLiveStream()) {
					// Fetch the stream's metadata unless this URI
					// failed last time.
					if (hasNewHtml(item.getUri())) {
						pendingTrackInfoItem = item;

						TrackLoadCallback2 callback =
							new TrackLoadCallback2(this,
									item);
						MetadataTask2 loader =
							new MetadataTask2(callback);
						trackInfoTask = loader;
						loader.execute(item.getUri());
					} else {
						// Show the info without stream metadata.
						startTrackInfoLoad(item, TrackMetadata2.empty());
					}
				} else {
					pendingTrackInfoItem = item;
					TrackInfoCallback5 callback =
							new TrackInfoCallback5(this, item);
					// Assets are opened through the AssetManager, prefixed with the playlist
					// folder when there is one.
					if (item.isAsset()) {
						MetadataTask fileLoader =
							new MetadataTask(callback);
						trackInfoTask = fileLoader;
						try {
							final String filename = item.getUri();
							final String folder = playlist != null ? playlist.getFolder() : null;
							// Example: folder "audio" and file "a.mp3" give "audio/a.mp3". A null
							// or empty folder leaves the name as it is.
							final String fullFilename =
								folder == null || "".equals(folder)? filename :
									folder + "/" + filename;
							fileLoader.execute(
								getAssets().openFd(fullFilename));
						} catch (IOException ioe) {
							ioe.printStackTrace();
							// On failure the pending state is cleared so nothing waits for a
							// result. The error is reported later through the UI handler.
							trackInfoTask = null;
							pendingTrackInfoItem = null;
							if(uiHandler!=null) {
								uiHandler.post(
										new ShowTrackInfoRunnable4(this, item));
							}
						}
					} else {
						// Items that are not assets are read from their URI.
						StreamLoadTask streamLoader =
								new StreamLoadTask(callback);
						trackInfoTask = streamLoader;
						streamLoader.execute(item.getUri());
					}
				}
			} else {
				// There is no item to fetch for. The message is posted rather than shown during
				// dialog preparation.
				if(uiHandler!=null) {
					uiHandler.post(
							new UnableToGetInfoRunnable3(this));
				}
			}
		}
	}

	/** Prepares the options menu for display. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Make sure we're showing the correct mode in "shuffle" submenu.
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			SubMenu shuffleMenu = shuffleItem.getSubMenu();
			if (shuffleMenu != null) {
				MenuItem mode = shuffleMenu.findItem(
						getShuffleMode() == PlaylistMode.SEQUENTIAL
						? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (mode != null) {
					mode.setChecked(true);
				}
			}
		}

		// Make sure we're showing the correct mode in "repeat" submenu.
		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null) {
			SubMenu repeatModeMenu = repeatModeItem.getSubMenu();
			if (repeatModeMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int resId;
				switch (repeatMode) {
				case OFF:
					resId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					resId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					resId = R.id.repeat_mode_all;
					break;
				// Unknown modes check the "off" item.
				default:
					resId = R.id.repeat_mode_off;
					break;
				}
				MenuItem item = repeatModeMenu.findItem(resId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/* On restart, an expandable playlist is expanded again or reloaded,
	 * depending on the playlist manager's last status. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists are refreshed on restart. Statuses other than EXPANDED and
		// SAVED leave the list as it is.
		if(playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Audio115872_PlaylistManager.
				getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				// Load the saved playlist, at most one day old.
				requestPlaylistLoad(86400000L);
			}
		}
	}

	/** Restores the previous UI scroll position. */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Kept until onResume, where the list view restores it once.
		savedListState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(savedListState!=null) {
			getListView().onRestoreInstanceState(
					savedListState);
			savedListState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;

		return super.onRetainNonConfigurationInstance();
	}

	/** Saves the current UI scroll position and track info state. */
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		// Also kept in the field, so onResume reapplies it.
		Parcelable listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);
		savedListState = listState;

		// Written only while a fetch is pending. onCreate reads its absence as null.
		if(pendingTrackInfoItem!=null) {
			state.putParcelable("GettingTrackInfo",
					pendingTrackInfoItem);
		}
		state.putString("LastBad7Html", lastBadHtml);
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if(showingTrackInfo && trackInfoView!=null) {
			View scrollView = trackInfoView.
					findViewById(
							R.id.scrollview);
			if(scrollView!=null) {
				// The scroll offset is read only while the dialog shows. Otherwise the key is left
				// out and onCreate uses 0.
				trackInfoScrollY = scrollView.
						getScrollY();
				state.putInt(
						"TrackInfoScrollY",
						trackInfoScrollY);
			}
		}
		state.putString("TrackInfoTitle",
				trackInfoTitle);
		state.putString("TrackInfoAlbum",
				trackInfoAlbum);
		state.putString("TrackInfoArtist",
				trackInfoArtist);
		state.putString("TrackInfoYear",
				trackInfoYear);
		state.putString("TrackInfoShoutcast",
				trackInfoShoutcast);
		state.putString("TrackInfoDescription",
				trackInfoDescription);
		state.putBoolean(
				"StartProgressWhenActionReady",
				startProgressWhenReady);
		state.putBoolean("NeedRefreshAction",
				needRefreshAction);
		state.putBoolean("PlaylistIsExpandable",
				playlistExpandable);
		state.putString("StatusText", statusText);
	}


	/** Activity is becoming visible. Bind to the audio player service and
	 * register the broadcast receivers.
	 * @see android.app.Activity#onStart() */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateTheme(getSupportActionBar(),
				themeId);

		// Get the type of player to use.
		playerType =
			PodcastPreferences.getPlayerType(this);

		// Bind to the audio service, creating it if needed.
		if (!serviceBound && !bindRequested) {
			// bindRequested blocks a second bind while the first is still connecting. onStop
			// unbinds and resets both flags.
			bindRequested = true;
			final Intent startIntent = new Intent(SERVICE_CLASS,
					null, this, AudioService.class);
			startIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			bindService(startIntent,
					audioServiceConnection,
					Context.BIND_AUTO_CREATE);
		}

		// Get notified by the receiver when the audio service moves
		// to a new track, or when something else happens to its state.
		if (audioServiceReceiver == null) {
			// Registered here and unregistered in onStop. The null check keeps each receiver
			// registered at most once.
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver =
				new Audio115872$AudioServiceReceiver(this);
			if(audioServiceReceiver!=null) {
				registerReceiver(
						audioServiceReceiver,
						filter);
			}
		}

		// Register for receipt of intents from the SetRingtoneService.
		if (setRingtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver =
					new Audio115872$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver,
						filter);
			}
		}

		// Get notified by the PlaylistManager when the playlist
		// has been loaded, saved or expanded.
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction(
					"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver =
					new Audio115872$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(
						playlistManagerReceiver, filter);
			}
		}

		// Bind to the audio cache service; its connection loads this activity's cache data.
		if (!cacheBound) {
			cacheBound = bindService(new Intent(this, AudioCacheService.class),
					cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// Get notified by the cache service when the cache state of an item changes.
		if (audioCacheServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheServiceReceiver = new Audio115872$AudioCacheServiceReceiver();
			audioCacheServiceReceiver.activity = this;
			registerReceiver(audioCacheServiceReceiver, filter);
		}

		// Refreshes the player views. While audioService is null this only disables the seek bar.
		updateSeekBar();
	}

	/* Activity is being stopped. Unbind from the audio service and
	 * unregister the receivers.
	 * @see android.app.Activity#onStop() */
	@Override
	protected void onStop() {

		super.onStop();

		// Saved only when no save or expansion is already running. An expansion saves by itself,
		// since expandPlaylist asks for SAVE_AFTER_EXPANDING.
		if(playlistExpandable &&
				!Audio115872_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		// Cancel any running task.
		if(cacheStateTask!=null) {
			cacheStateTask.cancel(true);
			cacheStateTask = null;
		}

		// Unbind when bound or a bind was requested, so bind and unbind stay paired.
		if(serviceBound || bindRequested) {
			unbindService(audioServiceConnection);
			serviceBound = false;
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
		if (cacheBound) {
			unbindService(cacheServiceConnection);
			cacheBound = false;
		}
		if (audioCacheServiceReceiver != null) {
			unregisterReceiver(audioCacheServiceReceiver);
			audioCacheServiceReceiver = null;
		}
		// Cleared views are looked up again later. A null trackTitleView also lets updateSeekBar
		// take the title from the service.
		trackTitleView = null;
		seekBar = null;
		// Removes the spinner and drops any pending request to show it.
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}


	/** Set when the first track should be started once the list is set up. */
	boolean pendingAutoplay;

	/** Starts the first track for a pending request once the service is bound. */
	final void playFirstTrack() {
		playTrackAt(0);
	}

	/** The pending request to start the first track is used only once. */
	final void clearPendingAutoplay() {
		pendingAutoplay = false;
	}

	/** Called when the service connects and when no seek bar is found; nothing to do. */
	final void checkBound() {
	}

	/** Auto-resume setting the connections hand to the audio service; always false. */
	static boolean isAutoResumeEnabled() {
		return false;
	}

	/**
	 * Formats a time in milliseconds for the time labels.
	 * @param ms
	 * Time in milliseconds.
	 * @return
	 * Displayable time value.
	 */
	static String timeFromMs(int ms) {
		return TimeFormatter.format(ms);
	}

	/** Drops the finished or cancelled track info load. */
	final void clearTrackInfoTask() {
		trackInfoTask = null;
	}

	/** Drops the item whose track info was requested. */
	final void clearTrackInfoItem() {
		pendingTrackInfoItem = null;
	}

	/** The track info dialog opens at the top of its text. */
	final void resetTrackInfoScroll() {
		trackInfoScrollY = 0;
	}

	/** Drops the pending list request once the cache service is gone. */
	final void clearCacheHandle() {
		pendingListTask = null;
	}

	/**
	 * Starts a pass that brings the cache states of the playlist items in line with the audio
	 * service, replacing a pass still running.
	 */
	final void updateCacheState() {
		if (cacheStateTask != null) {
			cacheStateTask.cancel(true);
		}
		cacheStateTask = new CacheSyncTask3();
		cacheStateTask.activity = this;
		cacheStateTask.execute();
	}


	/** Asks the playlist manager to load the saved playlist. */
	private void requestPlaylistLoad(long maxAgeMillis) {
		// The result arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED. On PLAYLIST_NOT_LOADED the
		// receiver expands the playlist instead.
		Intent intent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.LOAD",
				null, this, Audio115872_PlaylistManager.class);
		intent.putExtra(
				"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		intent.putExtra(
				"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(intent);
	}

	/** Configures the list's adapter. */
	final void setupListAdapter(ListView listView) {
		if (listView != null) {
			// The adapter is created once. Later playlists are swapped into the same adapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this,
						playlist, R.layout.audio_list_row_audio115872));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Restore scroll position.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				// Restores the row and pixel offset saved by savePlaybackState. With nothing saved
				// it uses 0, 0, the top of the list.
				int index = prefs.getInt(LIST_INDEX, 0);
				int top = prefs.getInt(LIST_TOP, 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Plays from the top only when requested, and only if the service is idle or active on
			// another playlist.
			if (pendingAutoplay && playlist != null &&
					audioService != null) {
				boolean isPlayingSamePlaylist =
						playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isIdle() || (
						audioService.isActive() &&
						!isPlayingSamePlaylist)) {
					// Start playing from the top.
					playTrackAt(0);
				}
				// The request is used only once.
				pendingAutoplay = false;
			}
		}
	}

	/** Fills in the track info fields from the item and its stream
	 * metadata, if any. */
	final void setTrackInfo(AudioItem item, TrackMetadata2 metadata) {
		// Metadata equal to TrackMetadata2.empty() is matched by reference and handled like null.
		if (metadata != null && metadata != TrackMetadata2.empty()) {
			final String newline = System.getProperty("line.separator");
			// Example: item "Radio" with stream title "Song" gives "Radio", two line separators,
			// then "Song".
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline +
						metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Status 0 reads as offline and any other value as online. Each statistic goes on its
			// own line.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(newline)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are emptied here, so dialog 2 hides those rows.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/** Clears the pending request and hands the retrieved information to
	 * the UI thread. */
	final void startTrackInfoLoad(AudioItem item,
			TrackMetadata2 trackInfo) {
		// Cleared first, so any state save from now on records no pending fetch.
		trackInfoTask = null;
		pendingTrackInfoItem = null;
		if(uiHandler!=null) {
			uiHandler.post(new TrackReadyRunnable3(this, item,
							trackInfo));
		}
	}

	/** Updates the shuffle mode indicator. */
	private void updateShuffleIndicator(PlaylistMode shuffleMode) {
		ImageView shuffleIndicator =
				(ImageView)findViewById(
					R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch(shuffleMode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/** Sets the shuffle mode for our playlist and the service's, and saves
	 * it for future reference. */
	private void setShuffleMode(PlaylistMode mode, String toastMessage) {
		if (playlist != null) {
			// Choosing shuffle reshuffles our order every time, even if it was already shuffled.
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist serviceCopy = audioService != null?
				audioService.getPlaylist() : null;
		if (serviceCopy != null) {
			serviceCopy.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE &&
					(playlist != null? !serviceCopy.
							isEqualTo(playlist) : true)) {
				// Shuffle the service's copy unless it is our playlist,
				// which was shuffled above.
				serviceCopy.shuffle();
			}
		}

		updateShuffleIndicator(mode);

		// Save it!
		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
				MODE_PRIVATE);
		// Saved to the file that getShuffleMode reads, so the mode carries over to later playlists
		// and restarts.
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("PLAYLIST_MODE", mode.name());
				// commit() writes synchronously before returning.
				prefsEditor.commit();
			}
		}

		// Menu selections pass null, so they change the mode without a toast.
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/** Updates the repeat mode indicator. */
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator =
				(ImageView)findViewById(
					R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch(repeatMode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/** Sets the repeat mode for the service and our playlist, and saves
	 * it for future reference. */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		// Both are updated because the service may hold a different playlist from ours.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		// Save it!
		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("REPEAT_MODE", mode.name());
				prefsEditor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/** Updates both mode indicators from the saved modes. */
	final void updateIndicators() {
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/** Controls button visibility. */
	final void updatePlayPauseButtons(boolean isPlaying) {
		// Counts as playing only when it is our playlist. Exactly one of the two buttons ends up
		// visible.
		if(isPlaying && isPlayingOurPlaylist()) {
			isPlaying = true;
		} else {
			isPlaying = false;
		}
		if (playButton == null) {
			playButton = (ImageButton)
					findViewById(R.id.play);
		}
		if(playButton!=null) {
			if(isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)
					findViewById(R.id.pause);
		}
		if(pauseButton!=null) {
			if(isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/** Reports whether the given file has been cached by the cache service. */
	final boolean isCached(String uri) {
		// False without a bound cache service or with a null or empty URI. Otherwise it checks
		// that the cache file exists.
		return audioCacheService != null && uri != null && uri.length() > 0 &&
				new File(audioCacheService.getItemPath(uri)).exists();
	}

	/**
	 * Reports whether the given value differs from the last bad HTML.
	 * @param html
	 * Value to compare.
	 * @return
	 * True if it is not null and differs.
	 */
	final boolean hasNewHtml(String html) {
		// While lastBadHtml is null, every non-null value counts as new.
		boolean newHtml = html != null && !html.equals(
				lastBadHtml);

		return newHtml;
	}

	/**
	 * Plays the specified audio track.
	 * @param position
	 * Index of the track in file list.
	 */
	final void playTrackAt(int position) {
		if (playlist != null) {
			// The index is set before the service receives the playlist.
			playlist.setCurrentIndex(position);
		}
		// position serves as both playlist index and adapter position, and the list adapter must
		// already be set.
		final AudioItem currentItem = (AudioItem)getListAdapter().getItem(
				position);
		if (currentItem != null) {
			if(audioService!=null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoResume(false);
				final Intent serviceIntent = new Intent(
						audioService.getPlayAction());
				serviceIntent.setClass(this,
						audioService.getClass());
				serviceIntent.putExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX",
						position);
				startService(serviceIntent);

				// Look the title view up again on the next update.
				trackTitleView = null;

				// The play intent doubles as the bind intent when the service is not yet bound.
				if(!serviceBound) {
					// Not connected to the service yet, so bind to it.
					bindRequested = true;
					bindService(serviceIntent, audioServiceConnection,
							Context.BIND_AUTO_CREATE);
				} else {
					// Connected: pick up the new track information now.
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Display a toast message to the user. Reuse Toast instance to avoid
	 * a backlog of messages.
	 * @param message
	 * Message to display.
	 */
	private void showToast(final String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Utility method to get the name that goes with each of the various
	 * ringtone types.
	 * @param ringtoneType
	 * The type of ringtone.
	 * @return
	 * Some appropriate text to describe the ringtone type.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String typeName;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			// Only the three RingtoneManager types used by the context menu are accepted.
			throw new IllegalArgumentException("Invalid type: " +
					ringtoneType);
		}

		return typeName;
	}

	/**
	 * Sets whatever track is on the selected row as a ringtone,
	 * notification sound or alarm sound.
	 * @param index
	 * Playlist index of the track.
	 * @param ringtoneType
	 * RingtoneManager.TYPE_ constant.
	 */
	private void setAsRingtoneFromRow(int index, int ringtoneType) {
		// External storage must be mounted. Otherwise the error names the requested sound type.
		if(Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			if (playlist != null) {
				final AudioItem currentItem = playlist.isValidIndex(index)?
						playlist.getItem(index) : null;
				if (currentItem != null) {
					// Make sure we're not setting a live stream.
					if(currentItem.getType().isLiveStream()) {
						String errorMessage =
								getString(R.string.unable_to_set_live_stream,
										ringtoneTypeName(ringtoneType));
						Toast.makeText(this, errorMessage,
								Toast.LENGTH_LONG).show();

					} else if(!hasTelephony() &&
							ringtoneType ==
							RingtoneManager.TYPE_RINGTONE) {
						// Ringtones need telephony; notification and alarm sounds do not.
						Toast.makeText(this,
								(R.string.unable_to_set_ringtone_on_wifi),
								Toast.LENGTH_LONG).show();
					} else {
						// Hand the work to the ringtone service.
						Intent setRingtoneIntent = new Intent(
								this, SetRingtoneService.class);
						// The outcome comes back to SetRingtoneReceiver as RINGTONE_SET or ERROR.
						setRingtoneIntent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM",
						currentItem);
						setRingtoneIntent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						setRingtoneIntent.putExtra(
								"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE",
						ringtoneType);
						startService(setRingtoneIntent);
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			String errorMessage = getString(
					R.string.unable_to_set_no_external_storage,
					ringtoneTypeName (ringtoneType));
			Toast.makeText(this, errorMessage,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets the displayed total track time.
	 * @param text
	 * Displayable time value.
	 */
	private void setTotalTime(String text) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(
					R.id.time_total);
		}

		if(totalTimeView!=null) {
			totalTimeView.setText(text);
		}
	}

	/**
	 * Sets the displayed current track time.
	 * @param text Currently elapsed time.
	 */
	final void setCurrentTime(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if(currentTimeView!=null) {
			currentTimeView.setText(text);
		}
	}

	/** Asks the playlist manager to expand the playlist. */
	final void expandPlaylist() {
		Intent expandIntent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Audio115872_PlaylistManager.class);
		// Only name, source, modes and owner are set; the tracks come from the resource arrays
		// sent with the intent. The name matches the playlist built in onCreate.
		Playlist parentPlaylist = new PlaylistBuilder(this).
				setName("Audio115872/playlist_567785_499528_115872").
				setSource(PlaylistSource.AUTOMATIC).
				setPlaylistMode(getShuffleMode()).
				setRepeatMode(getRepeatMode()).
				setOwner(getClass().getName()).
				build();
		if (parentPlaylist != null) {
			// Handed over before startService so the manager finds the playlist when the request
			// arrives.
			Audio115872_PlaylistManager.
					setCurrentPlaylist(
							parentPlaylist);
			expandIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio115872_track_files);
			expandIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio115872_track_titles);
			expandIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio115872_track_descriptions);
			expandIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio115872_track_types);
			expandIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
					PLAYLIST_FILENAME);
			// Because the manager saves after expanding, onStop skips its own save while expansion
			// runs.
			expandIntent.putExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(expandIntent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			// With no parent playlist the list is set up with whatever playlist is current.
			setupListAdapter(getListView());
		}
	}

	/**
	 * Sets the status text and shows it as the track title.
	 * @param text
	 * New track title.
	 */
	final void setTrackTitle(String text) {
		// statusText is stored even when the view is missing, so it can be saved and restored.
		statusText = text;

		if (trackTitleView == null) {
			trackTitleView = (TextView)
					findViewById(R.id.track_title);
		}

		if(trackTitleView!=null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Returns the saved repeat mode.
	 * @return
	 * Repeat mode.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;

		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			// valueOf throws IllegalArgumentException if the stored name matches no RepeatMode
			// constant.
			mode = RepeatMode.valueOf(
				prefs.getString("REPEAT_MODE",
					RepeatMode.OFF.name()));
		}

		// Fall back to the playlist's or the service's repeat mode.
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else {
				if (audioService != null) {
					mode = audioService.getRepeatMode();
				} else {
					// Default is repeat off.
					mode = RepeatMode.OFF;
				}
			}
		}

		return mode;
	}

	/**
	 * Returns the saved shuffle mode.
	 * @return
	 * Shuffle mode.
	 */
	final PlaylistMode getShuffleMode() {
		PlaylistMode mode = null;

		SharedPreferences prefs = getSharedPreferences(
				"com.CYNEREN.ABDLHALIMHAFID.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			mode = PlaylistMode.valueOf(
				prefs.getString("PLAYLIST_MODE",
					PlaylistMode.SEQUENTIAL.name()));
		}

		// Fall back to the playlist's shuffle mode.
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else {
				// Try to get the shuffle mode from the service.
				if (audioService != null) {
					mode = audioService.getPlaylistMode();
				} else {
					// Default is sequential.
					mode = PlaylistMode.SEQUENTIAL;
				}
			}
		}

		return mode;
	}

	/**
	 * Saves the current scrolled view position and playlist position.
	 */
	private void savePlaybackState() {
		final int index = getListView().
				getFirstVisiblePosition();
		final View v = getListView().getChildAt(0);
		// Example: row 5 first visible and scrolled 20 px up gives index 5 and top -20. An empty
		// list gives top 0.
		final int top = v == null? 0 : v.getTop();
		// Activity-private preferences, separate from the shared file that holds the shuffle and
		// repeat modes.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor =
					prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putInt(LIST_INDEX, index);
				prefsEditor.putInt(LIST_TOP, top);
				if (playlist != null) {
					prefsEditor.putString(PLAYER_STATE,
						playlist.getPlayerState().name());
					prefsEditor.putInt(CURRENT_TRACK,
						playlist.getCurrentIndex());
				}
				prefsEditor.commit();
			}
		}
	}

	/**
	 * Reports whether the service is playing our playlist.
	 * @return
	 * True means the service has our playlist.
	 */
	final boolean isPlayingOurPlaylist() {
		return audioService != null &&
				playlist != null &&
				playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Reports whether our device has telephony.
	 * @return
	 * True means we're a phone.
	 */
	private boolean hasTelephony() {
		boolean result = false;
		final TelephonyManager telephonyManager =
				(TelephonyManager)getSystemService(
						Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as telephony. Only PHONE_TYPE_NONE reports false.
		if(telephonyManager==null ||
				telephonyManager.getPhoneType()!=
				TelephonyManager.PHONE_TYPE_NONE) {
			result = true;
		}

		return result;
	}

	/**
	 * Creates the Intent used by the share action.
	 * @return
	 * Intent object.
	 */
	private Intent createShareIntent() {
		String statusText = "";
		final AudioService audioService = this.audioService;
		// A prepared service supplies the text: its now-playing text unless that equals the "no
		// track" text, plus the item URI when the URI is visible.
		if (audioService != null && audioService.isPrepared()) {
			final String stationName = audioService.getNowPlayingText();
			if (stationName != null && stationName.length() > 0 &&
					!stationName.equals(getString(R.string.no_track))) {
				statusText =
						getString(R.string.listening_to,
								stationName);
			}
			final AudioItem currentItem =
					audioService.getCurrentItem();
			if (currentItem != null && currentItem.isLink()) {
				if (statusText.length() > 0) {
					statusText += " ";
				}
				statusText += currentItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			// Otherwise our playlist's current item is used, if one is selected; index -1 means
			// none.
			final AudioItem currentItem =
					playlist.getCurrentItem();
			statusText = buildNowPlayingText(
					currentItem);
		}

		// Share app name if not playing.
		if(statusText.length() == 0) {
			statusText = getString(
					R.string.listening_to,
					ActionBarHelper.getAppName(this, themeId));
		}

		// Share it.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, statusText);

		return shareIntent;
	}

	/** Builds the "listening to" text for an item. */
	private String buildNowPlayingText(
			AudioItem currentItem) {
		String nowPlaying;
		if (currentItem != null) {
			// Use item's title if it has one.
			nowPlaying = currentItem.getTitle();
			if (nowPlaying != null && nowPlaying.length() > 0) {
				// Use an appropriate combination of season/episode/item
				// numbers if we have them.
				final String seasonNumber = currentItem.getAlbum();
				final String episodeNumber = currentItem.getArtist();
				final String itemNumber = currentItem.getYear();
				boolean hasSeasonNumber =
						seasonNumber != null &&
						seasonNumber.length() > 0;
				boolean hasEpisodeNumber =
						episodeNumber != null &&
						episodeNumber.length() > 0;
				boolean hasItemNumber =
						itemNumber != null &&
						itemNumber.length() > 0;
				// Example: title "Intro", season "1", episode "2" and no item number give "Intro
				// (1, 2)". With only item number "7" the result is "Intro (7)".
				if (hasSeasonNumber ||
						hasEpisodeNumber ||
						hasItemNumber) {
					nowPlaying += " (";
					if(hasSeasonNumber) {
						nowPlaying += seasonNumber;
						if(hasEpisodeNumber) {
							nowPlaying += ", " + episodeNumber;
						}
						if(hasItemNumber) {
							nowPlaying += ", " + itemNumber;
						}
					} else if(hasEpisodeNumber) {
						nowPlaying += episodeNumber;
						if(hasItemNumber) {
							nowPlaying += ", " +
									itemNumber;
						}
					} else if(hasItemNumber) {
						nowPlaying += itemNumber;
					}
					nowPlaying += ")";
				}
				if(currentItem.isLink()) {
					if(nowPlaying.length()>0) {
						nowPlaying +=
								" ";
					}
					nowPlaying += currentItem.getUri();
				}
			} else {
				// Fall back to the item's URI.
				final String uri = currentItem.getUri();
				if (uri != null && uri.length() > 0) {
					nowPlaying = currentItem.getUri();
				} else {
					nowPlaying = "";
				}
			}
		} else {
			nowPlaying = "";
		}

		// "Listening to..."
		nowPlaying = getString(R.string.listening_to,
				nowPlaying);

		return nowPlaying;
	}

	/**
	 * Shows a progress spinner in place of the refresh icon while we're
	 * expanding the playlist.
	 */
	private void showRefreshProgress() {
		// Before the menu exists, the request is remembered and applied in onCreateOptionsMenu.
		if(refreshMenuItem!=null) {
			refreshMenuItem.setActionView(
					R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/** Removes the progress spinner and shows the refresh icon again. */
	final void hideRefreshProgress() {
		if(refreshMenuItem!=null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/** Resets the seek bar and elapsed time to zero. */
	final void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	/** Stops the elapsed time animation and shows the time. */
	final void stopTimeBlinking() {
		if (seekProgressUpdater != null && currentTimeView != null) {
			seekProgressUpdater.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/** Starts the elapsed time animation. */
	final void startTimeBlinking() {
		if (seekProgressUpdater != null) {
			seekProgressUpdater.start();
		}
	}

	/** Makes the service use the given playlist, keeping the service's
	 * current track selected in it where possible. */
	final void setPlaylistTracksIfNeeded(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				Playlist.prepare();
				// When the service already holds our playlist object, the index search is skipped
				// and only the state is copied.
				if (!current.isEqualTo(playlist)) {
					// The service keeps a different playlist untouched.
					if (!current.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's index is kept if it still points at the item being played.
					// Otherwise that item is looked up in the new playlist, first as an item, then
					// by URI.
					int index = current.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(current.getItem(index),
							audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// If the item is not found, the new playlist keeps its own index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			// Reached when the service had no playlist or held a matching one.
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	/**
	 * Updates playback views with current information from the
	 * audio service.
	 */
	final void updateSeekBar() {
		// Looked up on every call because onStop clears the reference.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if(seekBar!=null) {
			final AudioService audioService = this.audioService;
			boolean isPlayingOurPlaylist = audioService != null &&
					isPlayingOurPlaylist();
			// Seeking is enabled only while the service is on our playlist.
			if(audioService!=null && isPlayingOurPlaylist) {
				seekBar.setEnabled(true);

				if(audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					// The title comes from the service only while trackTitleView is null: before
					// its first lookup, or after onStop or playTrackAt cleared it.
					if(trackTitleView==null) {
						setTrackTitle(
							audioService.getNowPlayingText());
					}
					int position = audioService.getPosition();
					int duration = -1;
					// A position or duration of -1 is shown as 0:00.
					if(position!=-1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					duration = audioService.getDuration();
					if(duration!=-1) {
						setTotalTime(TimeFormatter.
							format(duration));
					} else {
						setTotalTime("0:00");
					}

					if(audioService.isPlaying()) {
						// progressUpdater is scheduled one second (1000 ms) ahead, and only while
						// the service is playing.
						seekBar.postDelayed(
								progressUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}

				// Handler for seek bar slider change.
				seekBar.setOnSeekBarChangeListener(
						new SeekBarListener5(this));

				// Set initial play/pause button visibility.
				updatePlayPauseButtons(
						audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/** Asks the playlist manager to save the current playlist. */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.action.SAVE",
				null, this, Audio115872_PlaylistManager.class);
		intent.putExtra(
				"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		// Handed over before startService so the manager saves this playlist.
		Audio115872_PlaylistManager.
				setCurrentPlaylist(playlist);
		startService(intent);
	}

}
