/*
 * Lists audio tracks defined by resource arrays and drives a separate audio service that plays
 * them. onCreate either builds the playlist directly or asks a playlist manager service to load or
 * expand it; the receivers then pass the result to the service through syncServicePlaylist and
 * refresh the list. onStart binds the player and cache services and registers four receivers, and
 * onStop undoes all of this, saves an expandable playlist and cancels the cache task, so the
 * service and view fields are only usable between the two. Shuffle and repeat modes persist in
 * shared preferences and are read back for each new playlist.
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

public class Audio115321 extends SherlockListActivity implements View.OnClickListener {
    
    ///////////////////////////////////////////////////////////////////////
    
    // Static objects
    
    private static final String PREF_SHUFFLE_MODE = "PLAYLIST_MODE";
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";

	private static final String PLAYLIST_LOADED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_LOADED";
    
	private static final String PLAYLIST_NOT_LOADED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    
	private static final String PLAYLIST_SAVED = 
			"com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_SAVED";
    
	/**
	 * The load, expand and save requests all carry this name, so all three address one stored
	 * playlist.
	 */
	private static final String PLAYLISTS_FILENAME = "Audio115321_playlist.json";
    
    /**
     * Decides in onCreate whether the action bar home button acts as up.
     */
    static private HomeUpChecker homeUpChecker = new HomeUpChecker();
        
    // Instance vars
    
    private static boolean enabled = true;
    
    private CacheRefreshTask22 cacheRefreshTask;
    
    /**
     * Added to every list and context-menu position before indexing the playlist. It is private
     * and never assigned in this class, so it stays 0 and list positions equal playlist indices.
     */
    private int listOffset;
    /**
     * List scroll state saved by onSaveInstanceState and read back by onRestoreInstanceState;
     * onResume applies it once and clears it.
     */
    private Parcelable listState;
    /**
     * Vertical scroll of the track info dialog. It is saved across recreation and reset to 0 for a
     * new dialog.
     */
    int trackInfoScrollY;
    
	/**
	 * Content view of dialog 2, created in onCreateDialog and filled in onPrepareDialog.
	 */
	private View trackInfoView;
    /**
     * Texts for the track info dialog. A null or empty one hides its heading, rule and text in
     * onPrepareDialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
	/**
	 * Item whose info is being fetched. It is saved as GettingTrackInfo so a recreated activity
	 * knows a lookup was under way.
	 */
	AudioItem trackInfoItem;
    /**
     * The running metadata lookup; onDestroy cancels it.
     */
    LoadTask2 loadTask;
    /**
     * Last uri given to a live stream lookup, which isDifferentHtml compares against. It is
     * volatile, so writes are visible across threads.
     */
    volatile String lastHtml;
    
    private Audio115321$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * True when the track resources need expansion by the playlist manager; it decides whether
	 * onRestart reloads and onStop saves.
	 */
	private boolean playlistExpandable;
    
    boolean showingTrackInfo;

    /**
     * While true, refreshList starts track 0 once both the playlist and the service exist;
     * refreshList and clearPendingAutoplay clear it.
     */
    boolean pendingAutoplay;
	
    private boolean retainingInstance;

	/**
	 * Stays -1 until onCreate reads the theme from ActionBarHelper.
	 */
	int themeId = -1;

	PlaylistExpandTask trackRequest;

    // UI objects
	private MenuItem refreshItem;
	/**
	 * Remembers a spinner request made before the refresh menu item existed, so
	 * onCreateOptionsMenu can show it later.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Whether the options menu keeps the refresh item; it is set for expandable playlists.
	 */
	private boolean needRefreshAction;
    private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
    /**
     * Views the receivers update directly. onStop clears seekBar, and the setters look it up again
     * when it is null.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;

	// Audio service objects
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Bound audio service. It is null before playerConnection connects and after onDestroy, so
     * each use checks it.
     */
    AudioService audioService;
    private Audio115321$AudioServiceReceiver audioServiceReceiver;
    private Toast toast = null;

    // Audio cache service objects
    AudioCacheService audioCacheService;

    // Set ringtone service objects
    private Audio115321$SetRingtoneReceiver setRingtoneReceiver;

    // Audio cache state receiver
    private Audio115321$AudioCacheServiceReceiver cacheReceiver;
    
    ///////////////////////////////////////////////////////////////////////
    
    // Instance vars
    
    String statusText;
    
	/**
	 * serviceBinding covers the time from bindService until the connection arrives. Together with
	 * serviceBound it keeps onStart from binding twice and tells onStop to unbind.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	
    /**
     * Switches for the ringtone, notification, alarm and share entries of the context menu and for
     * the share menu item.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean pendingRefresh = false;
    boolean cacheAvailable;
    
    // Audio playlist objects
    Playlist playlist;
    
    ///////////////////////////////////////////////////////////////////////
    
    // Constant flags read by the receivers
    static boolean tracePlayback() {
        return true;
    }

    static boolean tracePosition() {
        return false;
    }

    static boolean traceNowPlaying() {
        return true;
    }

    static boolean isAutoResumeEnabled() {
        return false;
    }

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }
    
    ///////////////////////////////////////////////////////////////////////
    
    // Helpers called by the connections, callbacks and runnables
    
    LoadTask2 clearTrackInfoTask() {
        loadTask = null;
        return null;
    }
    
    AudioItem clearTrackInfoItem() {
        trackInfoItem = null;
        return null;
    }
    
    int resetTrackInfoScroll() {
        // A new track info dialog starts at the top.
        trackInfoScrollY = 0;
        return 0;
    }
    
    PlaylistExpandTask clearCacheHandle() {
        trackRequest = null;
        return null;
    }
    
    static void startTimeBlinking(Audio115321 activity) {
        // Blinks the current time while the service is paused.
        if (activity.progressAnimator != null) {
            activity.progressAnimator.start();
        }
    }
    
    static boolean clearPendingAutoplay(Audio115321 activity) {
        activity.pendingAutoplay = false;
        return false;
    }
    
    /**
     * Redraws both indicators from the modes stored in preferences.
     */
    static void updateModeIndicators(Audio115321 activity) {
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }
    
    // Runs the cache state task over the playlist again, cancelling a pass still running. The
    // cache connection and the cache receiver call it; onStop cancels the task.
    void updateCacheState() {
        // Cancelling before replacing keeps at most one pass running, so a burst of cache
        // broadcasts does not pile up tasks.
        if (cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
        }
        cacheRefreshTask = new CacheRefreshTask22();
        // The task reaches the activity through this field, so it has to be set before execute.
        cacheRefreshTask.activity = this;
        cacheRefreshTask.execute();
    }
    
    ///////////////////////////////////////////////////////////////////////
    
    // UI helpers
    private String getNowPlayingText(AudioItem item) {
    	// "Listening to XXX"
    	String nowPlayingText = "";
		// Builds "title (artist, album, year)" and leaves out empty parts. For example, title T,
		// artist A, no album and year Y give "T (A, Y)", and title alone gives "T". Link items add
		// a space and their uri. Without a title the uri alone is used, and a null item gives an
		// empty text; the result then goes through the listening_to format.
		if (item != null) {
			String title = item.getTitle();
			
        	if (title != null && title.length() > 0) {
        		String artist = item.getArtist();
        		String album = item.getAlbum();
        		String year = item.getYear();
        		
           		boolean haveArtist = artist != null && artist.length() > 0;
           		boolean haveAlbum = album != null && album.length() > 0;
           		boolean haveYear = year != null && year.length() > 0;
           		
           		if (haveArtist || haveAlbum || haveYear) {
            		nowPlayingText += (title + " (");
            		if (haveArtist) {
            			nowPlayingText += artist;
            			if (haveAlbum) {
            				nowPlayingText += (", " + album);
            			}
            			if (haveYear) {
            				nowPlayingText += (", " + year);
            			}
            		} else if (haveAlbum) {
            			nowPlayingText += album;
            			if (haveYear) {
            				nowPlayingText += (", " + year);
            			}
            		} else if (haveYear) {
            			nowPlayingText += year;
            		}
            		nowPlayingText += ")";
            	} else {
            		nowPlayingText += title;
            	}
        		
        		if (item.isLink()) {
        			if (nowPlayingText.length() > 0) {
        				nowPlayingText += " ";
        			}
        			nowPlayingText += item.getUri();
        		}
			} else {
				String uri = item.getUri();
	        	if (uri != null && uri.length() > 0) {
	        		nowPlayingText = item.getUri();
	        	}
			}
		}

		nowPlayingText = getString(R.string.listening_to, nowPlayingText);
		
        return nowPlayingText;
    }
    
    private void setSound(int position, int type) {
    	// Needs mounted external storage and a playlist. An invalid position leaves item null and
    	// shows the could-not-get-item toast, and live streams are refused. Ringtones also need a
    	// phone radio, while notification and alarm sounds do not. The item, playlist folder and
    	// RingtoneManager type go to SetRingtoneService, which reports back to the ringtone
    	// receiver.
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    	AudioItem item = null;
	    	if (playlist != null) {
		    	if (playlist.isValidIndex(position)) {
		    		item = playlist.getItem(position);
		    	}
	    	} else {
	    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	    		return;
	    	}
	    	
	    	if (item != null) {
	    		if (item.getType().isLiveStream()) {
	    			Toast.makeText(Audio115321.this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), 
	    							Toast.LENGTH_LONG).show();
	    			return;
	    		}
	    		
				if (hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
					Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_ITEM", item);
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_TYPE", type);
					
					startService(intent);
				} else {
	    			Toast.makeText(Audio115321.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				}
	    	} else {
				Toast.makeText(Audio115321.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	    	}
    	} else {
	    	Toast.makeText(Audio115321.this, 
	    					getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), 
	    					Toast.LENGTH_LONG).show();
    	}
	}

    private void requestPlaylistLoad(long maxAgeMilliseconds) {
    	// Asks the manager to load the stored playlist, passing the maximum age on; the manager
    	// answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
    	Intent serviceIntent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.action.LOAD",
											null, this, Audio115321_PlaylistManager.class);
		serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLISTS_FILENAME);
		serviceIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
		startService(serviceIntent);
    }

    final void refreshList(ListView listView) {
    	// On the first call it creates the adapter, and later it swaps in the current playlist. It
    	// then restores the scroll position saved by saveListState. A null listView does nothing.
    	if (listView != null) {
    		if (getListAdapter() == null) {
    			setListAdapter(new PlaylistAdapter(Audio115321.this, playlist, R.layout.audio_list_row_audio115321));
    		} else {
    			PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
    			if (adapter != null) {
    				adapter.setPlaylist(playlist);
    			}
    		}
    		
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int savedListIndex = prefs.getInt("listIndex", 0);
                int savedListOffset = prefs.getInt("listTop", 0);
                ListView listView2 = getListView();
                listView2.setSelectionFromTop(savedListIndex, savedListOffset);
            }

    		if (pendingAutoplay && playlist != null && audioService != null) {
    			boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
        			
    			// Autoplay starts track 0 when the service is active, or when it is idle with a
    			// different playlist. An idle service that already holds this playlist is left
    			// alone, and the flag is cleared either way.
    			if (audioService.isActive() || (audioService.isIdle() && ! samePlaylist)) {
    				playTrack(0);
    			}
        		
    			pendingAutoplay = false;
    		}
    	}
    }

    // Hands the loaded playlist over to the audio service, keeping its current track
    void syncServicePlaylist(Playlist playlist) {
		// Works only when the service is bound and the playlist exists. If the service already
		// holds a playlist that is not equal to this.playlist, a different one makes the method
		// return without touching the service. The same one passes its current track over, and its
		// player state is copied.
		if (audioService != null && playlist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
                Playlist.prepare();
                if (!servicePlaylist.isEqualTo(this.playlist)) {
                	if (!servicePlaylist.isSamePlaylist(playlist)) {
                		return;
                	}
                	
                	int index = servicePlaylist.getCurrentIndex();
                	// For example, service index 3 whose item no longer matches the service's
                	// current item, or index -1, is replaced by the item's position found with
                	// indexOf, then with indexOfUri. An index that is not valid in the new
                	// playlist leaves its current index unchanged.
                	if (index == -1 ||
                			!AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                    	AudioItem item = audioService.getCurrentItem();
                    	if (item != null) {
                    		index = playlist.indexOf(item);
                    		if (index == -1) {
                    			index = playlist.indexOfUri(item.getUri());
                    		}
                    	} else {
                    		index = -1;
                    	}
                	}
                	
                	if (playlist.isValidIndex(index)) {
                		playlist.setCurrentIndex(index);
                	}
                }
                playlist.setPlayerState(audioService.getState());
			}
			// Hands the playlist over and refreshes the service; this also happens when the
			// service held no playlist.
			audioService.setPlaylist(playlist);
			audioService.refresh();
		}
    }

    void setTrackInfo(AudioItem item, TrackMetadata2 meta) {
		// Any metadata other than the instance returned by empty() adds two line breaks and the
		// song title to the item title. It also lists online status, current and unique listeners,
		// peak, max and bitrate one per line. Otherwise only the item title is used and the
		// shoutcast section is hidden. Artist, album and year are always cleared, so
		// onPrepareDialog hides those sections; item must not be null.
		if (meta != null && meta != TrackMetadata2.empty()) {
			String newline = System.getProperty("line.separator");
			if (meta.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline + meta.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(meta.getStatus() != 0 ? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline)).append(newline)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(meta.getCurrentListeners()), Integer.valueOf(meta.getUniqueListeners())))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(meta.getPeakListeners())))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners, Integer.valueOf(meta.getMaxListeners())))
					.append(newline)
					.append(getString(R.string.metadata_bitrate, Integer.valueOf(meta.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
    }

	/**
	 * Clears the lookup state and posts a PlayTrackRunnable carrying the item and metadata to the
	 * activity's handler, so the display happens from the message queue rather than inside the
	 * caller.
	 */
	void showTrackInfo(final AudioItem item, final TrackMetadata2 meta) {
		trackInfoItem = null;
		loadTask = null;
		
		if (handler != null) {
			handler.post(new PlayTrackRunnable(this, item, meta));
		}
	}

	boolean isCached(String uri) {
		// A track counts as cached only when the cache service is bound, the uri is non-empty and
		// a file exists at the cache path for it.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getItemPath(uri)).exists();
	}

   private void setPlaylistMode(PlaylistMode mode, String message) {
        // Applies the mode to the activity playlist, which is reshuffled for SHUFFLE, and to the
        // service playlist. The service playlist is reshuffled only when there is no activity
        // playlist or its order differs, so when both already share an order the service keeps it.
        // The mode name goes to preferences, where getPlaylistMode reads it, and a non-empty
        // message is shown as a toast.
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

		Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
    		servicePlaylist.setPlaylistMode(mode);
    		if (mode == PlaylistMode.SHUFFLE) {
            	if (playlist == null || ! servicePlaylist.hasSameOrder(playlist)) {
            		servicePlaylist.shuffle();
            	}
    		}
		}

		updateShuffleIndicator(mode);
        
        SharedPreferences prefs = getSharedPreferences("com.example.audioplayer.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_SHUFFLE_MODE, mode.name());
                editor.commit();
            }
        }
        
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    void updateShuffleIndicator(PlaylistMode mode) {
        // Unknown modes show the off icon. A layout without the indicator leaves this as a no-op.
        ImageView shuffle = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            switch (mode) {
            case SEQUENTIAL:
                shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        } 
    }
    
    private void setRepeatMode(RepeatMode mode, String message) {
        // Follows the same steps as setPlaylistMode for repeat: service, playlist, indicator,
        // preference, then the optional toast.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        
        SharedPreferences prefs = getSharedPreferences("com.example.audioplayer.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_REPEAT_MODE, mode.name());
                editor.commit();
            }
        }
        
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    void updateRepeatIndicator(RepeatMode mode) {
        ImageView repeat = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            switch (mode) {
            case OFF:
                repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        } 
    }
    
    void updatePlayButtons(boolean showPause) {
        // Pause shows only when it is asked for and this playlist is the service's; otherwise play
        // shows. Each button is looked up when its field is null.
        if (showPause && isPlayingTrack()) {
        	if (playButton == null) {
	            playButton = (ImageButton)findViewById(R.id.play);
        	}
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        	if (pauseButton == null) {
	            pauseButton = (ImageButton)findViewById(R.id.pause);
        	}
            if (pauseButton != null) {
                pauseButton.setVisibility(View.VISIBLE);
            }
        } else {
        	if (playButton == null) {
	            playButton = (ImageButton)findViewById(R.id.play);
        	}
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        	if (pauseButton == null) {
	            pauseButton = (ImageButton)findViewById(R.id.pause);
        	}
            if (pauseButton != null) {
                pauseButton.setVisibility(View.GONE);
            }
        }
	}

	boolean isDifferentHtml(String newHtml) {
		// True for a non-null uri that differs from the last one; a null uri never counts as
		// different.
		return newHtml != null && ! newHtml.equals(lastHtml);
	}

    /**
     * Marks the position current, hands the playlist to the service with auto-resume off, and
     * starts the play action with the track index. The item comes from the list adapter, so an
     * adapter must be set. Without a bound service nothing is sent.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        
    	if (item != null) {
    		if (audioService != null) {
    			audioService.setPlaylist(playlist);
    			audioService.refresh();
    			audioService.setAutoResume(false);
    			
            	Intent intent = 
                        new Intent(audioService.getPlayAction(), null, Audio115321.this, audioService.getClass());
                intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", position);
                
            	startService(intent);

            	// Cleared so updatePlaybackUi looks the view up again and sets the title from the
            	// service's now-playing text.
            	trackTitleView = null;
    			
            	// Binds with the play intent when no binding exists yet; otherwise the controls
            	// are redrawn at once.
            	if (! serviceBound) {
    				serviceBinding = true;
                    bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
    			} else {
    		        updatePlaybackUi();
    			}
    		}
    	}
	}

    private void showToast(String text) {
        // Reuses one toast, so quick successive messages replace each other rather than queueing.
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

	private String getTypeName(int type) {
		String typeDisplayName = null;
		// Only the three RingtoneManager types are accepted; any other value throws
		// IllegalArgumentException.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeDisplayName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeDisplayName = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeDisplayName = getString(R.string.notification_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return typeDisplayName;
	}

	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}

	final void setCurrentTime(String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}

	final void expandPlaylist() {
		// Registers a new automatic playlist, carrying the preference modes, as the manager's
		// current one. It then asks the manager to fill it from the four track resource arrays and
		// save it. The manager answers with PLAYLIST_EXPANDED or ERROR, whose handlers hide the
		// spinner shown here. A null from the builder shows a toast and redraws the list from the
		// existing playlist.
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio115321_PlaylistManager.class);

			Playlist playlist = new PlaylistBuilder(this)
				.setName("Audio115321/playlist_567785_499528_115321")
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
			if (playlist != null) {
				Audio115321_PlaylistManager.setCurrentPlaylist(playlist);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 
						R.array.Audio115321_track_files);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 
						R.array.Audio115321_track_titles);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 
						R.array.Audio115321_track_descriptions);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID", 
						R.array.Audio115321_track_types);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLISTS_FILENAME);
				intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
				
				startService(intent);
				
				showRefreshProgress();
			} else {
				Toast.makeText(Audio115321.this, 
						R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
				refreshList(getListView());
			}
	}

	final void setTrackTitle(String trackTitle) {
		// statusText mirrors the title so the receivers can compare it with the no-track string
		// and so it survives recreation.
		this.statusText = trackTitle;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}

	final RepeatMode getRepeatMode() {
		// The preference comes first and defaults to OFF. valueOf never returns null and throws on
		// an unknown stored name, so the playlist and service fallbacks run only when no
		// preferences object is returned.
		RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.example.audioplayer.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString(PREF_REPEAT_MODE,
                     					RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
	}

	final PlaylistMode getPlaylistMode() {
		// Resolves the mode in the same order as getRepeatMode, with SEQUENTIAL as the default.
		PlaylistMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.example.audioplayer.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            mode = PlaylistMode.valueOf(prefs.getString(PREF_SHUFFLE_MODE, 
                    					PlaylistMode.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
	}

	private void saveListState() {
        // Stores the first visible row and its top offset, which refreshList applies with
        // setSelectionFromTop; a row partly scrolled off has a negative top, such as -20. It also
        // stores the playlist's player state and current index.
        int listIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int listOffset = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listOffset);
                if (playlist != null) {
                	editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
	}
	
    final boolean isPlayingTrack() {
    	// The receivers and controls use this check: the service is bound and holds a playlist
    	// that isSamePlaylist counts as this one.
    	return (audioService != null && 
    				playlist != null && 
    				playlist.isSamePlaylist(audioService.getPlaylist()));
	}
	
    private boolean hasTelephony() {
    	boolean hasTelephony = false;
      	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      	// A missing TelephonyManager counts as having telephony, so only a device that reports
      	// PHONE_TYPE_NONE is treated as having no phone.
      	if ((tm == null) || (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)) {
      		hasTelephony = true;
      	}
      	return hasTelephony;
	}

	private Intent createShareIntent() {
		// Uses the prepared service's now-playing text unless it is empty or the no-track string,
		// plus the uri for link items. Otherwise it uses the playlist's current item, and finally
		// the app name, each wrapped in listening_to.
		String nowPlayingMessage = "";
		if (audioService != null && audioService.isPrepared()) {
			String nowPlayingText = audioService.getNowPlayingText();
			if (nowPlayingText != null && 
					nowPlayingText.length() > 0 && ! nowPlayingText.equals(getString(R.string.no_track))) {
				nowPlayingMessage = getString(R.string.listening_to, nowPlayingText);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.isLink()) {
					if (nowPlayingMessage.length() > 0) {
						nowPlayingMessage += " ";
					}
					nowPlayingMessage += item.getUri();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			nowPlayingMessage = getNowPlayingText(playlist.getCurrentItem());
		}
		if (nowPlayingMessage.length() == 0) {
			String title = ActionBarHelper.getAppName(this, themeId);
			nowPlayingMessage = getString(R.string.listening_to, title);
		}

	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingMessage);
	    
	    return shareIntent;
	}

	private void showRefreshProgress() {
		// Before the options menu exists refreshItem is null, so the request is kept in
		// startProgressWhenReady for onCreateOptionsMenu.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}
	
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Blinks the current time through BlinkRunnable7. It is started while paused and stopped on
	 * play, prepare or stop.
	 */
	ProgressAnimator progressAnimator = new ProgressAnimator(new BlinkRunnable7(this));
	
	// Worker runnables
	Runnable progressRunnable = new ProgressUpdateRunnable3(this);
	
	final void updatePlaybackUi() {
    	// Looks the seek bar up on every call. While this playlist is the service's, a prepared
    	// track sets the maximum from the duration and the progress and labels from the position,
    	// and -1 shows as 0:00. For example, position 65000 of duration 180000 sets progress 65000
    	// of maximum 180000. progressRunnable is scheduled after 1000 ms while playing; otherwise
    	// the bar is disabled.
    	seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (seekBar != null) {
        	if (audioService != null && isPlayingTrack()) {
        		seekBar.setEnabled(true);
        		if (audioService.isPrepared()) {
     	        	seekBar.setMax(audioService.getDuration());
     	        	if (trackTitleView == null) {
             	        setTrackTitle(audioService.getNowPlayingText());
     	        	}
        		
	    	        int currentTime = audioService.getPosition();
	    	        if (currentTime != -1) {
	    	        	seekBar.setProgress(currentTime);
	    	        	setCurrentTime(TimeFormatter.format(currentTime));
	    	        } else {
	    	        	seekBar.setProgress(0);
	    	        	setCurrentTime("0:00");
	    	        }
	    			int totalTime = audioService.getDuration();
	    	        if (totalTime != -1) {
	         	        setTotalTime(TimeFormatter.format(totalTime));
	    	        } else {
	         	        setTotalTime("0:00");
	    	        }
	    			
	    			if (audioService.isPlaying()) {
	    	        	seekBar.postDelayed(progressRunnable, 1000);
	    	        }
        		} else {
        			seekBar.setProgress(0);
        		}
    			
                // A new listener is attached on each call, also before the track is prepared.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener3(this));
    			updatePlayButtons(audioService.isPlaying());
        	} else {
        		seekBar.setEnabled(false);
        	}
    	}
	}

	final void requestPlaylistSave() {
        // The request carries only the file name, so the manager's current playlist has to be set
        // before the save starts.
        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.action.SAVE", 
        							null, Audio115321.this, Audio115321_PlaylistManager.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", PLAYLISTS_FILENAME);
		Audio115321_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
	}

    ///////////////////////////////////////////////////////////////////////
    
    // Handlers

    private final Handler handler = new Handler();

    ///////////////////////////////////////////////////////////////////////
    
    // Activity overrides

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            
            if (id == R.id.play) {
                if (audioService != null) {
                	audioService.setPlaylist(playlist);
        			audioService.refresh();
        			
                	Intent intent = 
                            new Intent(audioService.getPlayAction(), 
                                         null, Audio115321.this, audioService.getClass());
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX", 
                                      (playlist != null ? playlist.getCurrentIndex() : 0));
                    intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);

                	startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                	Intent intent = 
                            new Intent(audioService.getPauseAction(), 
                                         null, Audio115321.this, audioService.getClass());
                	startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                	Intent intent = 
                            new Intent(audioService.getStopAction(), 
                                         null, Audio115321.this, audioService.getClass());
                	startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingTrack()) {
                	Intent intent = 
                            new Intent(audioService.getPreviousAction(), 
                                         null, Audio115321.this, audioService.getClass());
                	startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                		Toast.makeText(Audio115321.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
                }
            } else if (id == R.id.next) {
                if (isPlayingTrack()) {
                	Intent intent = 
                            new Intent(audioService.getNextAction(), 
                                         null, Audio115321.this, audioService.getClass());
                	startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                		Toast.makeText(Audio115321.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, 
                                      getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, 
                                      getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode mode = getRepeatMode();
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step with a
                // toast.
                switch (mode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, 
                                    getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, 
                                    getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, 
                                    getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
    	// The item id holds the list position and the group id the action, matching
    	// onCreateContextMenu and CacheMenuItems; listOffset turns the position into a playlist
    	// index. An id of -1 and unknown groups go to the superclass.
    	int position = menuItem.getItemId();
    	boolean retval = true;
    	if (position != -1) {
    		position = listOffset + position;
    		switch (menuItem.getGroupId()) {
    		case 1:
    			// Set ringtone
    			if (ringtoneEnabled) {
    			      setSound(position, RingtoneManager.TYPE_RINGTONE);
    			}
    			break;
    		case 2:
    			// Set notification sound
    			if (notificationEnabled) {
    				setSound(position, RingtoneManager.TYPE_NOTIFICATION);
    			}
    			break;
    		case 3:
    			// Set alarm sound
    			if (alarmEnabled) {
    				setSound(position, RingtoneManager.TYPE_ALARM);
    			}
    			break;
    		case 4:
    			// Share...
    			if (shareEnabled) {
    				Intent shareIntent = null;
    	    		if (playlist != null) {
        	    		AudioItem item = playlist.getItem(position);
        	    		if (item != null) {
            		    	String message = getNowPlayingText(item);
            		    	
            		    	if (message.length() == 0) {
            		    		message = getString(R.string.listening_to, 
            		    				ActionBarHelper.getAppName(this, themeId));
            		    	}
            		    	
                		    shareIntent = new Intent(Intent.ACTION_SEND);
                		    shareIntent.setType("text/plain");
                		    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        	    		} else {
    	    				Toast.makeText(Audio115321.this, R.string.error_could_not_get_selected_item, 
    	    								Toast.LENGTH_LONG).show();
        	    		}
    	    		} else {
    	    			Toast.makeText(Audio115321.this, R.string.error_no_playlist, 
    	    							Toast.LENGTH_LONG).show();
    	    		}
    	    		
    	    		if (shareIntent != null) {
        	    		startActivity(shareIntent);
    	    		}
    			}
    			break;
    		case 6:
    			// Track info
          		if (playlist != null) {
    	    		AudioItem item = playlist.getItem(position);
    	    		if (item != null) {
    	    			item.getType().isLiveStream();
    	    			trackInfoItem = item;
    	    			// Dialog 3 is the waiting dialog; onPrepareDialog starts the lookup for
    	    			// trackInfoItem.
    	    			showDialog(3);
    	    		}
          		}
    			break;
    		case 11:
    			// Play from cache
          		if (playlist != null) {
    	    		AudioItem item = playlist.getItem(position);
    	    		// Downloads with autoplay for cacheable, non-live items. Without a bound cache
    	    		// service the same request goes to the service as an intent.
    	    		if (item != null && item.isCacheable()) {
      	      			if ( ! item.getType().isLiveStream()) {
      	      				if (audioCacheService != null) {
      	      					audioCacheService.downloadFile(item.getUri(), false, true);
      	      				} else {
      	      		        	Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", 
      	      		        								null, getApplicationContext(), AudioCacheService.class);
      	      		            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
      	      		            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", true);
      	      		            
      	      		        	startService(intent);
      	      				}
      	    			}
    	    		}
          		}
    			
    			break;
    		case 12:
      			// Download
          		if (playlist != null) {
    	    		AudioItem item = playlist.getItem(position);
    	    		// Same as play from cache, but with autoplay false.
    	    		if (item != null && item.isCacheable()) {
      	      			if ( ! item.getType().isLiveStream()) {
      	      				if (audioCacheService != null) {
      	      					audioCacheService.downloadFile(item.getUri(), false, false);
      	      				} else {
      	      		        	Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD", 
      	      		        								null, getApplicationContext(), AudioCacheService.class);
      	      		            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
      	      		            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
      	      		            
      	      		        	startService(intent);
      	      				}
      	    			}
    	    		}
          		}

          		break;
    		case 13:
      			// Cancel download
      			if (playlist != null) {
      				// Cancelling needs the bound cache service; there is no intent fallback here.
      				if (audioCacheService != null) {
      					AudioItem item = playlist.getItem(position);
      					if (item != null) {
      						audioCacheService.cancelDownload(item.getUri());
      					}
      				}
				}

          		break;
    		case 14:
    			// Play
    			playTrack(position);
    			
    			break;
    		case 15:
				// Plays the track, the same as group 14.
				playTrack(position);
				
    			break;
    		case 16:
				// Pause
              	if (audioService != null) {
	            	if (playlist != null) {
	                	// Pause and stop act only on the track that is current in the playlist the
	                	// service is playing.
	                	if (playlist.isSamePlaylist(audioService.getPlaylist())) {
				        	if (playlist.isCurrentIndex(position)) {
				        		audioService.refresh();
				                audioService.setAutoResume(false);
				                
				                Intent intent = new Intent(audioService.getPauseAction(), 
				                							null, Audio115321.this, audioService.getClass());
				        		startService(intent);
				        	}
	                	}
	            	}
              	}
              	
    			break;
    		case 17:
				// Stop
				if (audioService != null) {
		        	if (playlist != null) {
		            	if (playlist.isSamePlaylist(audioService.getPlaylist())) {
		            		if (playlist.isCurrentIndex(position)) {
			        			audioService.refresh();
		        		        audioService.setAutoResume(false);

				                Intent intent = new Intent(audioService.getStopAction(), 
				                							null, Audio115321.this, audioService.getClass());
		        		        startService(intent);
		                	}
		            	}
		        	}
              	}
              	
              	break;
    		case 18:
				// Seek to 0:00
				if (audioService != null && playlist != null) {
	    	        boolean doPlay;
	            	// For the playing track it seeks the service to 0 and clears the saved cache
	            	// progress. For any other track only the cache progress is reset. The list
	            	// redraws when either step happened.
	            	if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
	        			audioService.refresh();
	    		        audioService.setAutoResume(false);
	    		        
	    		        audioService.seekTo(0);
	    		        if (audioCacheService != null) {
	    		        	audioCacheService.setProgress(playlist.getUri(position), 0);
	    		        }
	    		        
	    		        doPlay = true;
	            	} else if (audioCacheService != null) {
	    		        audioCacheService.setProgress(playlist.getUri(position), 0);
	    		        
	    		        doPlay = true;
	            	} else {
	            		doPlay = false;
	            	}
				
					if (doPlay) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
              	}
				
              	break;
    		case 19:
				// Delete from cache
      			if (playlist != null) {
      				AudioItem item = playlist.getItem(position);
      				if (item != null) {
      					if (audioCacheService != null) {
	      					audioCacheService.deleteCached(item.getUri());
      					} else {
	      			        // Without a bound cache service the delete goes to the service as an
	      			        // intent.
	      			        Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE", 
	      			        							null, getApplicationContext(), AudioCacheService.class);
	      			        intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", item.getUri());
	      			      
	      					startService(intent);
      					}
      				}
				}
              	
    			break;
    		default:
    			retval = super.onContextItemSelected(menuItem);
    		}
    	} else {
    		retval = super.onContextItemSelected(menuItem);
    	}
    	return retval;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflates the controls stub, wires the buttons, and applies the theme and background. It
        // then restores the fields saved by onSaveInstanceState and obtains a playlist.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
        	stub.setLayoutResource(R.layout.music_controls);
        	// INVALID_POSITION and View.NO_ID are both -1, so the inflated layout keeps its own
        	// id.
        	stub.setInflatedId(AdapterView.INVALID_POSITION);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView)inflated.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        int color = ColorParser.parseColor("#bebebe");
                        titleView.setTextColor(color);
                    } catch (IllegalArgumentException e) {
                        // Ignore it and just leave the color as it is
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
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
        	shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
        	repeatBox.setOnClickListener(this);
        }

        if (themeId == -1) {
           	themeId = ActionBarHelper.getThemeId(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
        	boolean useHomeAsUp =  homeUpChecker.shouldUseHomeAsUp(this, "list");
        	ActionBarHelper.setDisplayOptions(bar, false, useHomeAsUp);
    	    ActionBarHelper.applyTheme(this, bar, themeId);
        }
        
        ListView listView = getListView();
        registerForContextMenu(listView);
        
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
        	ImageLoader2.loadImage(backgroundImage, getResources(), 
        					R.drawable.audio115321_background_image);
        }

    	View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
        	frosting.setBackgroundColor(0x7F333333);
        }
        
		boolean restoreLoad = false;
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
	        lastHtml = savedInstanceState.getString("LastBad7Html");
	        String str = "got mLastBad7Html: " + lastHtml;
	        trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
	        // A saved GettingTrackInfo item means a lookup was under way; restoreLoad then sets
	        // the load request's maximum age to 0.
	        if (trackInfoItem != null) {
	        	restoreLoad = true;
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
	        startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
	        needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
	        playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

		// Autoplay is never carried across recreation.
		pendingAutoplay = false;
		
      	// When the manager is idle, expandable track resources lead to a load request, and other
      	// resources are built straight into a playlist and shown. When it is busy, only the flags
      	// are set, and an expansion in progress shows the spinner.
      	if ( ! Audio115321_PlaylistManager.isLoadingOrExpanding(Audio115321.this)) {
			playlistExpandable = 
					Playlist.isExpandable(Audio115321.this, 
										R.array.Audio115321_track_types, 
										R.array.Audio115321_track_files);
			if (playlistExpandable) {
		        needRefreshAction = true;
				// Ordinary starts accept a stored playlist up to 86400000 ms old; a showing track
				// info dialog or a restored lookup passes 0.
				requestPlaylistLoad(! showingTrackInfo && ! restoreLoad ? 86400000L : 0L);
			} else {
	        	playlist = new PlaylistBuilder(this)
					.setName("Audio115321/playlist_567785_499528_115321")
					.setTracks(this, 
									R.array.Audio115321_track_files, 
									R.array.Audio115321_track_titles, 
									R.array.Audio115321_track_descriptions, 
									R.array.Audio115321_track_types)
					.setSource(PlaylistSource.AUTOMATIC)
        			.setPlaylistMode(getPlaylistMode())
        			.setRepeatMode(getRepeatMode())
        			.setOwner(getClass().getName())
        			.build();
	            refreshList(listView);
	      	}
		} else {
	        if (savedInstanceState == null) {
	        	// With no saved state the flags were not restored, so they are recomputed;
	        	// needRefreshAction and playlistExpandable get the same value.
	        	needRefreshAction = 
        			playlistExpandable = 
					Playlist.isExpandable(Audio115321.this, 
		    									R.array.Audio115321_track_types, 
		    									R.array.Audio115321_track_files);
	        }
			if (Audio115321_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.setup(this);
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }
    private int lastRotation = -1;
    
    @Override
    public void onCreateContextMenu(ContextMenu menu,
    								View v, 
    								ContextMenu.ContextMenuInfo menuInfo) {
    	// Each entry stores the list position as its item id and the action as its group, which
    	// onContextItemSelected reads back. Entries appear only for a valid index, and ringtone
    	// also needs telephony, as setSound does.
    	super.onCreateContextMenu(menu, v, menuInfo);
        
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        
        int position = info.position + listOffset;
        
        if (playlist != null && playlist.isValidIndex(position)) {
        	AudioItem item = playlist.getItem(position);
        	if (item != null) {
            	menu.setHeaderTitle(item.getTitle());
            	menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
        	} else {
        		menu.setHeaderTitle(R.string.audio_context_menu_title);
        	}
        	
        	if (ringtoneEnabled && hasTelephony()) {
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

        	// The cache entries follow the checks of their handlers in onContextItemSelected.
        	if (item != null) {
        		boolean cached = isCached(item.getUri());
        		boolean isCurrentTrack = isPlayingTrack() && playlist.isCurrentIndex(position);
        		CacheMenuItems.add(menu, info.position, item, cached, isCurrentTrack, audioService, audioCacheService);
        	}
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the about dialog and id 2 the track info dialog, whose view is kept for
        // onPrepareDialog. Id 3 is the waiting dialog, whose cancel listener gets the activity.
        Dialog dialog = null;
        switch(id) {
        case 0:
            dialog = AboutDialogFactory.createDialog(this);
            break;
        case 2:
        	// Track info
        	trackInfoView = LayoutInflater.from(this)
        									.inflate(R.layout.audio_track_info, null);
        	dialog = new AlertDialog.Builder(this)
			        .setTitle(R.string.track_info_dialog_title)
			        .setView(trackInfoView)
			        .setPositiveButton(android.R.string.ok, new DialogDismissListener2(this))
			        .setOnCancelListener(new DialogCancelListener5(this))
			        .create();
            break;
        case 3:
        	// Waiting for track info
			dialog = new ProgressDialog(this);
            ((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
            ((ProgressDialog)dialog).setIndeterminate(true);
            ((ProgressDialog)dialog).setOnCancelListener(
               					new TaskCancelListener22(this));
        	
        	break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share provider gets an intent built now, so it reflects the track playing when the
        // menu was created.
        if (shareMenuEnabled) {
        	MenuItem item = menu.findItem(R.id.share);
        	if (item != null) {
        		ShareActionProvider shareProvider = (ShareActionProvider) item.getActionProvider();
        		if (shareProvider != null) {
        			shareProvider.setShareHistoryFileName("share_history.xml");
        			shareProvider.setShareIntent(createShareIntent());
        		}
        	}
        } else {
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);

        // Refresh is kept only for expandable playlists; a spinner requested earlier appears once
        // the item exists.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
            	showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels any info lookup and drops the service and background image references; the
        // binding itself is released in onStop.
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
	      
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        trackInfoItem = null;

        audioService = null;

        // Remove pointers to the background image view and its drawables
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }

    }
    
    @Override
    protected void onListItemClick(ListView listView, View view, 
    		int position, long id) {
		int index = listOffset + position;
		
        if (index >= 0) {
            playTrack(index);
        }
		
        super.onListItemClick(listView, view, position, id);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Repeat items do nothing without a playlist and then go on to ActionBarHelper and the
    	// superclass. Shuffle items apply their mode and also go on, because handled stays false.
    	// goto_current_track always shows the no-current-track toast.
    	boolean handled = false;
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                Intent intent =
                    new Intent(audioService.getStopAction(), null,
                                 Audio115321.this, audioService.getClass());
                startService(intent);
            }
            handled = true;
            break;
        case R.id.refresh:
        	saveListState();
        	expandPlaylist();
        	
        	handled = true;
        	break;
		case R.id.share:
			startActivity(createShareIntent());
			
        	handled = true;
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
                
                handled = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                
                handled = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                
                handled = true;
            }
            break;
        case R.id.goto_current_track:
        	if (playlist != null) {
        		AudioService service = audioService;
        	}
        	Toast.makeText(Audio115321.this, R.string.no_current_track, 
        					Toast.LENGTH_LONG).show();
        	handled = true;
        	break;
        default:
        	break;
        }
        if ( ! handled) {
            if (ActionBarHelper.handleOptionsItem(this, item)) {
            	handled = true;
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }
    
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        
        // Saves the list position and player state whenever the activity leaves the foreground.
        saveListState();
        
        retainingInstance = false;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // For dialog 2, fills the view from the trackInfo fields and hides the heading, rule and
        // text of each empty section. It posts a scroll restore when there is a description.
        if (id == 2) {
            if (showingTrackInfo && 
            		trackInfoView != null) {
                TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                	if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                    	titleText.setText(trackInfoTitle);
                	} else {
                    	titleText.setText(getString(R.string.track_has_no_title));
                	}
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                	if (artistHeading != null) {
                		artistHeading.setVisibility(View.VISIBLE);
                	}
                	if (artistLine != null) {
                		artistLine.setVisibility(View.VISIBLE);
                	}
                	if (artistText != null) {
                    	artistText.setText(trackInfoArtist);
                    	artistText.setVisibility(View.VISIBLE);
                	}
                } else {
                	if (artistHeading != null) {
                		artistHeading.setVisibility(View.GONE);
                	}
                	if (artistLine != null) {
                		artistLine.setVisibility(View.GONE);
                	}
                	if (artistText != null) {
                		artistText.setVisibility(View.GONE);
                	}
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                	if (albumHeading != null) {
                		albumHeading.setVisibility(View.VISIBLE);
                	}
                	if (albumLine != null) {
                		albumLine.setVisibility(View.VISIBLE);
                	}
                	if (albumText != null) {
                    	albumText.setText(trackInfoAlbum);
                    	albumText.setVisibility(View.VISIBLE);
                	}
			    } else {
                	if (albumHeading != null) {
                		albumHeading.setVisibility(View.GONE);
                	}
                	if (albumLine != null) {
                		albumLine.setVisibility(View.GONE);
                	}
                	if (albumText != null) {
                		albumText.setVisibility(View.GONE);
                	}
			    }
			    
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                	if (yearHeading != null) {
                		yearHeading.setVisibility(View.VISIBLE);
                	}
                	if (yearLine != null) {
                		yearLine.setVisibility(View.VISIBLE);
                	}
                	if (yearText != null) {
                    	yearText.setText(trackInfoYear);
                    	yearText.setVisibility(View.VISIBLE);
                	}
			    } else {
                	if (yearHeading != null) {
                		yearHeading.setVisibility(View.GONE);
                	}
                	if (yearLine != null) {
                		yearLine.setVisibility(View.GONE);
                	}
                	if (yearText != null) {
                		yearText.setVisibility(View.GONE);
                	}
			    }
			    
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                	if (shoutcastHeading != null) {
                		shoutcastHeading.setVisibility(View.VISIBLE);
                	}
                	if (shoutcastLine != null) {
                		shoutcastLine.setVisibility(View.VISIBLE);
                	}
                	if (shoutcastText != null) {
                    	shoutcastText.setText(trackInfoShoutcast);
                    	shoutcastText.setVisibility(View.VISIBLE);
                	}
			    } else {
                	if (shoutcastHeading != null) {
                		shoutcastHeading.setVisibility(View.GONE);
                	}
                	if (shoutcastLine != null) {
                		shoutcastLine.setVisibility(View.GONE);
                	}
                	if (shoutcastText != null) {
                		shoutcastText.setVisibility(View.GONE);
                	}
			    }
                
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                	if (descriptionHeading != null) {
                		descriptionHeading.setVisibility(View.VISIBLE);
                	}
                	if (descriptionLine != null) {
                		descriptionLine.setVisibility(View.VISIBLE);
                	}
                	if (descriptionText != null) {
                    	descriptionText.setText(trackInfoDescription);
			            descriptionText.setVisibility(View.VISIBLE);
                    	
			            ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
        		        if (scrollView != null) {
	        		        scrollView.post(new ScrollToPositionRunnable2(this, scrollView));
        		        }
                	}
			    } else {
                	if (descriptionHeading != null) {
                		descriptionHeading.setVisibility(View.GONE);
                	}
                	if (descriptionLine != null) {
                		descriptionLine.setVisibility(View.GONE);
                	}
                	if (descriptionText != null) {
                		descriptionText.setVisibility(View.GONE);
                	}
			    }
            }
        } else if (id == 3) {
            final AudioItem item = trackInfoItem;

            if (item != null) {
		      	// Live streams with a new uri fetch metadata through MetadataTask2 and
		      	// PlayerCallback, and a repeated uri shows empty metadata at once. Other items
		      	// load through MetadataTask from assets or through StreamLoadTask, and
		      	// TrackInfoHandler2 receives the result.
		      	if (item.getType().isLiveStream()) {
        	    	if (isDifferentHtml(item.getUri())) {
	                    trackInfoItem = item;
	                    
                        PlayerCallback playerCallback = new PlayerCallback(this, item);
                        MetadataTask2 metadataTask2 = new MetadataTask2(playerCallback);
	    			    loadTask = metadataTask2;
	                    metadataTask2.execute(item.getUri());
				    } else {
                    	showTrackInfo(item, TrackMetadata2.empty());
				    }
		      	} else {
            		trackInfoItem = item;
                	
                	final TrackInfoHandler2 infoHandler = new TrackInfoHandler2(this, item);
            		
            		boolean local = item.isAsset();
                    if (local) {
                    	MetadataTask metadataTask = new MetadataTask(infoHandler);
                        loadTask = metadataTask;
                        
	                      try {
                            String uri = item.getUri();
                      		String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && ! "".equals(folder)) {
                              	// For example, folder "music" and uri "a.mp3" open "music/a.mp3"
                              	// from the assets.
                              	uri = folder + "/" + uri;
                            }
	                        AssetFileDescriptor afd = getAssets().openFd(uri);
	  
	                        metadataTask.execute(afd);
						  } catch (IOException e) {
							  // On failure the lookup state is cleared and TrackInfoRunnable22 is
							  // posted for the item.
							  e.printStackTrace();
	                    	  loadTask = null;
	                    	  
	                    	  trackInfoItem = null;

	                          if (handler != null) {
	        					  handler.post(new TrackInfoRunnable22(Audio115321.this, item));
	                          }
						  }
                    } else {
                		StreamLoadTask streamTask = new StreamLoadTask(infoHandler);
                		loadTask = streamTask;
                		streamTask.execute(item.getUri());
                    }
		      	}
            } else {
            	// With no item, TrackInfoErrorRunnable22 is posted instead of starting a lookup.
            	if (handler != null) {
					handler.post(new TrackInfoErrorRunnable22(Audio115321.this));
            	}
			}
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu opens, ticks the submenu entries that match the preference modes.
        MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
        if (shuffleMode != null) {
            SubMenu shuffleModeMenu = shuffleMode.getSubMenu();
            if (shuffleModeMenu != null) {
                MenuItem item = shuffleModeMenu.findItem(
                                  getPlaylistMode() == PlaylistMode.SEQUENTIAL ? 
                                    R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        
        MenuItem repeatMode = menu.findItem(R.id.repeat_mode);
        if (repeatMode != null) {
            SubMenu repeatModeMenu = repeatMode.getSubMenu();
            if (repeatModeMenu != null) {
                RepeatMode mode = getRepeatMode();
                
                int id;
                switch (mode) {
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
                
                MenuItem item = repeatModeMenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// For an expandable playlist, EXPANDED status starts another expansion and SAVED reloads
    	// with the one-day age limit; other statuses do nothing.
    	if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
	    	PlaylistStatus status = Audio115321_PlaylistManager.getStatus(this);
	        if (status == PlaylistStatus.EXPANDED) {
	        	expandPlaylist();
	        } else if (status == PlaylistStatus.SAVED) {
	        	requestPlaylistLoad(86400000L);
	        }
    	}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// Only the list state is read here; onResume applies it and then clears it.
    	listState = savedInstanceState.getParcelable("listState");
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            ListView listView = getListView();
            Parcelable state = listState;
            listView.onRestoreInstanceState(state);
            listState = null;
        }
        
        ActivityLifecycleHelper.onResume(this);
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves what onCreate reads back: the track info fields, the dialog's scroll offset while
		// it shows, the spinner and refresh flags, expandability and the status text.
		super.onSaveInstanceState(outState);
		
		ListView listView = getListView();
		listState = listView.onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		if (showingTrackInfo) {
	    	if (trackInfoView != null) {
		        View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
	    	}
		}
		
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);
	}
    
    @Override
    protected void onStart() {
        // Binds the player service unless it is bound or binding, binds the cache service, and
        // registers each receiver whose field is null. It then redraws the controls. onStop nulls
        // those fields, which lets the next onStart register the receivers again.
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

    	ActionBar bar = getSupportActionBar();
        ActionBarHelper.updateTheme(bar, themeId);
        
        playerType = PodcastPreferences.getPlayerType(this);
        if ( ! serviceBound && ! serviceBinding) {
    		serviceBinding = true;
            Intent intent =
                    new Intent("com.CYNEREN.ABDLHALIMHAFID.audio.action.START", null, Audio115321.this,
                                 AudioService.class);
            intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
        	bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        // cacheAvailable is set while the cache service is bound; onStop unbinds it.
        if ( ! cacheAvailable) {
        	cacheAvailable = bindService(new Intent(this, AudioCacheService.class), cacheConnection,
        			Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = 
                    new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            audioServiceReceiver = new Audio115321$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = 
              new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            setRingtoneReceiver = new Audio115321$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = 
              new IntentFilter(PLAYLIST_LOADED);
            intentFilter.addAction(PLAYLIST_NOT_LOADED);
            intentFilter.addAction(PLAYLIST_SAVED);
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            playlistManagerReceiver = new Audio115321$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        // Cache state changes run the cache state task again.
        if (cacheReceiver == null) {
            IntentFilter intentFilter = 
              new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            cacheReceiver = new Audio115321$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, intentFilter);
        }

        updatePlaybackUi();
    }
    
    @Override
    protected void onStop() {
        // Saves an expandable playlist unless the manager is already saving or expanding, and
        // cancels the cache task. It unbinds both services, unregisters all four receivers, and
        // drops the cached title view and seek bar so they are found again after a restart.
        super.onStop();

        if (playlistExpandable) {
            if ( ! Audio115321_PlaylistManager.isSavingOrExpanding(this)) {
	            requestPlaylistSave();
        	}
        }
        
        if (cacheRefreshTask != null) {
        	cacheRefreshTask.cancel(true);
        	cacheRefreshTask = null;
        }
        
        // Both flags are reset so the next onStart binds again.
        if (serviceBound || serviceBinding) {
			unbindService(playerConnection);
			serviceBound = false;
			serviceBinding = false;
        }

        if (cacheAvailable) {
        	unbindService(cacheConnection);
        	cacheAvailable = false;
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

        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        
        trackTitleView = null;
        seekBar = null;

        hideRefreshProgress();
        
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
    
    ///////////////////////////////////////////////////////////////////////
    
    // Service binders
    

    private ServiceConnection playerConnection = new PlayerServiceConnection4(this);

    /**
     * Bound in onStart and released in onStop.
     */
    private ServiceConnection cacheConnection = new CacheServiceConnection7(this);

}
