package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the tracks of one playlist with a MediaPlayer. Screens bind to it to read its state and
 * hand it their playlist, and send it PLAY, PAUSE, STOP, NEXT and PREVIOUS intents, whose actions
 * they get from the getters below. A started service keeps playing after the screens unbind.
 * Every change is broadcast, with CATEGORY_DEFAULT, to the screens' receivers.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final String ACTION_START = "com.CYNEREN.ABDLHALIMHAFID.audio.action.START";
	public static final String ACTION_PLAY = "com.CYNEREN.ABDLHALIMHAFID.audio.action.PLAY";
	public static final String ACTION_PAUSE = "com.CYNEREN.ABDLHALIMHAFID.audio.action.PAUSE";
	public static final String ACTION_STOP = "com.CYNEREN.ABDLHALIMHAFID.audio.action.STOP";
	public static final String ACTION_NEXT = "com.CYNEREN.ABDLHALIMHAFID.audio.action.NEXT";
	public static final String ACTION_PREVIOUS = "com.CYNEREN.ABDLHALIMHAFID.audio.action.PREVIOUS";

	public static final String BROADCAST_STATE_CHANGED = "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED";
	public static final String BROADCAST_POSITION_CHANGED = "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED";
	public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED";
	public static final String BROADCAST_TRACK_CHANGED = "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED";
	public static final String BROADCAST_ERROR = "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR";

	public static final String EXTRA_TRACK_INDEX = "com.CYNEREN.ABDLHALIMHAFID.extra.TRACK_INDEX";
	public static final String EXTRA_PLAYER_TYPE = "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE";
	public static final String EXTRA_STATE = "com.CYNEREN.ABDLHALIMHAFID.extra.STATE";
	public static final String EXTRA_SEEK_POSITION = "com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION";
	public static final String EXTRA_NOW_PLAYING_TEXT = "com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT";
	public static final String EXTRA_ERROR_MESSAGE = "com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE";

	/**
	 * Interval of the POSITION_CHANGED broadcasts while playing.
	 */
	private static final int POSITION_INTERVAL_MS = 1000;

	private Playlist playlist;
	/**
	 * The track loaded in the player, kept after STOP so its title stays the now-playing text.
	 * Null until the first PLAY.
	 */
	private AudioItem currentItem;
	private MediaPlayer player;
	private boolean prepared;
	private boolean streaming;
	private PlayerState state = PlayerState.Stopped;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private int playerType;
	/**
	 * Set in a new service, which lets a screen start playing on its own (isAutoPlayPending).
	 * Screens clear it before their user's play, pause, stop or seek.
	 */
	private boolean autoResume = true;

	private final Handler handler = new Handler();
	private final Runnable positionUpdater = new Runnable() {
		@Override
		public void run() {
			if (state == PlayerState.Playing) {
				broadcastPosition();
				handler.postDelayed(this, POSITION_INTERVAL_MS);
			}
		}
	};

	/**
	 * Plays a track that the audio cache has just downloaded, or already held, for a "download
	 * and play" request, when it belongs to the playlist being played.
	 */
	private final BroadcastReceiver cacheReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (playlist != null && intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false))
				play(playlist.indexOfUri(intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI")));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.DOWNLOADED");
		filter.addAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.ALREADY_IN_CACHE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(cacheReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	/**
	 * START only creates the service for binding. The other actions act on the playlist that a
	 * screen handed over with setPlaylist.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (action != null) {
			playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
			if (ACTION_PLAY.equals(action))
				play(intent.getIntExtra(EXTRA_TRACK_INDEX, playlist != null ? playlist.getCurrentIndex() : -1));
			else if (ACTION_PAUSE.equals(action))
				pause();
			else if (ACTION_STOP.equals(action))
				stop();
			else if (ACTION_NEXT.equals(action))
				moveAndPlay(true);
			else if (ACTION_PREVIOUS.equals(action))
				moveAndPlay(false);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(cacheReceiver);
		releasePlayer();
		super.onDestroy();
	}

	public String getPlayAction() {
		return ACTION_PLAY;
	}

	public String getPauseAction() {
		return ACTION_PAUSE;
	}

	public String getStopAction() {
		return ACTION_STOP;
	}

	public String getNextAction() {
		return ACTION_NEXT;
	}

	public String getPreviousAction() {
		return ACTION_PREVIOUS;
	}

	/**
	 * The very object given to setPlaylist, so screens can compare it by identity and change its
	 * modes in place. Null before the first setPlaylist.
	 */
	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * Called after setPlaylist: when the new list holds the loaded track, its current index is
	 * moved onto it, so NEXT, PREVIOUS and the end of the track go on from there.
	 */
	public void refresh() {
		if (playlist != null && currentItem != null && state != PlayerState.Stopped) {
			int index = playlist.indexOf(currentItem);
			if (index != -1)
				playlist.setCurrentIndex(index);
		}
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	public PlayerState getState() {
		return state;
	}

	public boolean isPlaying() {
		return state == PlayerState.Playing;
	}

	public boolean isPaused() {
		return state == PlayerState.Paused;
	}

	public boolean isStopped() {
		return state == PlayerState.Stopped;
	}

	public boolean isPreparing() {
		return state == PlayerState.Preparing;
	}

	/**
	 * Stopped before any track was loaded, as a new service is.
	 */
	public boolean isIdle() {
		return state == PlayerState.Stopped && currentItem == null;
	}

	/**
	 * Playing or paused.
	 */
	public boolean isActive() {
		return state == PlayerState.Playing || state == PlayerState.Paused;
	}

	/**
	 * A track is loaded, so its duration and position are known.
	 */
	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * The current track is played from the network rather than from an asset or the cache.
	 */
	public boolean isStreaming() {
		return streaming;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	/**
	 * True while nothing plays and no screen has yet cleared the auto-resume flag.
	 */
	public boolean isAutoPlayPending() {
		return autoResume && state == PlayerState.Stopped;
	}

	/**
	 * The current track's title, or "" with no track.
	 */
	public String getNowPlayingText() {
		return currentItem != null ? currentItem.getTitle() : "";
	}

	/**
	 * Milliseconds, -1 when no track is loaded.
	 */
	public int getPosition() {
		return prepared ? player.getCurrentPosition() : -1;
	}

	/**
	 * Milliseconds, -1 when no track is loaded.
	 */
	public int getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	public void seekTo(int position) {
		if (prepared) {
			player.seekTo(position);
			// the seek completes later, so the position it goes to is sent
			broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, position));
		}
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * The order of the playlist being played; SEQUENTIAL without one.
	 */
	public PlaylistMode getPlaylistMode() {
		return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
	}

	/**
	 * The loaded track resumes when it is the one asked for and is paused (and goes on when it
	 * plays or prepares); any other index opens that track.
	 */
	private void play(int index) {
		if (playlist == null || !playlist.isValidIndex(index))
			return;
		AudioItem audioItem = playlist.getItem(index);
		playlist.setCurrentIndex(index);
		if ((prepared || state == PlayerState.Preparing) && audioItem.isSameAs(currentItem)) {
			if (state == PlayerState.Paused) {
				player.start();
				setState(PlayerState.Playing);
			}
		}
		else
			open(audioItem);
	}

	private void pause() {
		if (state == PlayerState.Playing) {
			player.pause();
			setState(PlayerState.Paused);
		}
	}

	private void stop() {
		if (state != PlayerState.Stopped) {
			releasePlayer();
			setState(PlayerState.Stopped);
		}
	}

	private void moveAndPlay(boolean forward) {
		if (playlist != null && playlist.size() > 0) {
			if (forward)
				playlist.next(AdvanceReason.MANUAL);
			else
				playlist.previous();
			play(playlist.getCurrentIndex());
		}
	}

	/**
	 * Asset tracks are opened from the playlist's asset folder, cached tracks from their file and
	 * all others are streamed from their URI. A track that cannot be opened is reported as ERROR.
	 */
	private void open(AudioItem audioItem) {
		releasePlayer();
		currentItem = audioItem;
		broadcast(new Intent(BROADCAST_TRACK_CHANGED).putExtra(EXTRA_TRACK_INDEX, playlist.getCurrentIndex()));
		broadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText()));
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			String uri = audioItem.getUri();
			String cachedPath;
			if (audioItem.isAsset()) {
				String folder = playlist.getFolder();
				AssetFileDescriptor fd = getAssets().openFd(folder == null || folder.length() == 0 ? uri : folder + "/" + uri);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				streaming = false;
			}
			else if ((cachedPath = getCachedPath(audioItem)) != null) {
				player.setDataSource(cachedPath);
				streaming = false;
			}
			else {
				player.setDataSource(uri);
				streaming = true;
			}
			setState(PlayerState.Preparing);
			player.prepareAsync();
		}
		catch (IOException | RuntimeException e) {
			fail();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		prepared = true;
		player.start();
		setState(PlayerState.Playing);
	}

	/**
	 * The playlist moves on in its play order under the service's repeat mode: ONE_TRACK plays the
	 * track again, ALL_TRACKS wraps to the first track and OFF stops after the last one.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		releasePlayer();
		playlist.setRepeatMode(repeatMode);
		if (playlist.next(AdvanceReason.COMPLETION))
			play(playlist.getCurrentIndex());
		else
			stop();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		fail();
		return true;
	}

	private void fail() {
		releasePlayer();
		setState(PlayerState.Stopped);
		broadcast(new Intent(BROADCAST_ERROR).putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.error_unable_to_load_file)));
	}

	private void releasePlayer() {
		handler.removeCallbacks(positionUpdater);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		streaming = false;
	}

	private void setState(PlayerState state) {
		this.state = state;
		if (playlist != null)
			playlist.setPlayerState(state);
		broadcast(new Intent(BROADCAST_STATE_CHANGED).putExtra(EXTRA_STATE, state.name()).putExtra(EXTRA_PLAYER_TYPE, playerType));
		handler.removeCallbacks(positionUpdater);
		if (state == PlayerState.Playing)
			handler.postDelayed(positionUpdater, POSITION_INTERVAL_MS);
	}

	private void broadcastPosition() {
		broadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, getPosition()));
	}

	private void broadcast(Intent intent) {
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	/**
	 * The file of a track that the audio cache holds complete, else null.
	 */
	static String getCachedPath(AudioItem audioItem) {
		String path = new AudioCacheMap().getTempPath(audioItem.getUri());
		return new File(path).exists() ? path : null;
	}
}
