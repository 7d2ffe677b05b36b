/*
 * Loads, expands and saves a playlist as queued IntentService jobs on one worker thread,
 * announcing each result with a broadcast. A CANCEL intent is acted on in onStartCommand on the
 * main thread: it sets the cancelled flag and cancels the live PlaylistStore or PlaylistBuilder,
 * which the worker checks after its step. Every status change is kept in a volatile field and
 * written to this class's own SharedPreferences file, which readStatus and its wrappers query from
 * outside. The current playlist is a static field, so a save or expand acts on the result of an
 * earlier load or expand.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio115871_PlaylistManager extends IntentService
{
	/**
	 * Each action string includes this class's name; an intent whose action matches none of them
	 * does nothing in onHandleIntent.
	 */
	private static final String ACTION_LOAD_PLAYLIST_ACTION = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.action.CANCEL";

	private static final String EXTRA_PARAM_FILES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_PARAM_TITLES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_PARAM_DESCRIPTIONS_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_PARAM_TRACK_TYPES_RES_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_PARAM_FILENAME = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME";
	/**
	 * Milliseconds; when absent the load uses 86400000 (one day), and a value of zero or less
	 * disables the staleness test in loadPlaylist.
	 */
	private static final String EXTRA_PARAM_MAX_AGE_MILLISECS = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_PARAM_SAVE_AFTER_EXPANDING = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String BROADCAST_PLAYLIST_LOADED = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager.broadcast.ERROR";

	/**
	 * BROADCAST_PARAM_STATUS holds status.name() at the moment of sending, so receivers learn
	 * which stage produced the broadcast.
	 */
	public static final String BROADCAST_PARAM_STATUS = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS";
	public static final String BROADCAST_PARAM_FILENAME = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME";
	public static final String BROADCAST_PARAM_PLAYLIST_ID = "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Static, so all instances and the getPlaylist and setPlaylist helpers share it;
	 * onHandleIntent overwrites it only on a successful load or expand.
	 */
	private static Playlist currentPlaylist;
	/**
	 * A new PlaylistStore is assigned on each load and each save; volatile lets onStartCommand and
	 * onDestroy on the main thread see the worker's current object when they cancel it.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistBuilder expander;
	/**
	 * Becomes true on CANCEL and is cleared nowhere in this class, so every later load or expand
	 * run by this instance ends as cancelled.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	static Playlist getPlaylist() { return currentPlaylist; }

	/**
	 * Reads the stored playlist and converts it only when it is young enough; otherwise it returns
	 * null with the reason in status. For maxAge 86400000 and a file written 30 hours ago, AGE is
	 * 108000000, above the limit, giving STALE. A timestamp ahead of the clock makes AGE negative
	 * and counts as stale too. A store that ends cancelled or failed without an exception returns
	 * null with status left at LOADING.
	 */
	private Playlist loadPlaylist(final String fileName, final long maxAge) {
		Playlist p = null;

		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				final long TODAY = System.currentTimeMillis();

				playlistStore.readFromFile(this, fileName);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					final long AGE = TODAY - playlistStore.timestamp;
					if (maxAge > 0 && (AGE < 0 || AGE > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						p = playlistStore.toPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return p;
	}

	/**
	 * Lets any context poll the last persisted status without talking to the service; an empty
	 * preferences file gives UNKNOWN. The stored string is passed to valueOf, so it has to be an
	 * exact PlaylistStatus constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences sp = cw.getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager", MODE_PRIVATE);
		if (sp != null) {
			if (sp.contains("STATUS")) {
				status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Needs a non-null playlist and a non-empty filename; if either is missing, or writeToFile
	 * throws, control reaches ERROR_SAVING and an error broadcast that names the file.
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		if (playlist != null && fileName != null && !"".equals(fileName)) {
			setStatus(PlaylistStatus.SAVING);

			playlistStore = new PlaylistStore(playlist);

			if (playlistStore == null) {
				return;
			}

			try {
				playlistStore.writeToFile(this, fileName);

				setStatus(PlaylistStatus.SAVED);

				Intent intent = new Intent();

				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				// Because this key string is identical to BROADCAST_PARAM_FILENAME, receivers can
				// read the saved name through the public constant.
				intent.putExtra(EXTRA_PARAM_FILENAME, fileName);

				sendBroadcast(intent);
				// Ends the success path so it does not fall through to the error status below.
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);

		broadcastError(fileName, null);
	}

	/**
	 * Uses commit, a synchronous write, so each status is on disk before the next step and
	 * readStatus sees the steps in order.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences sp = getSharedPreferences("com.CYNEREN.ABDLHALIMHAFID.Audio115871.PlaylistManager", MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reports the current status field, so callers set the failure status before calling; a
	 * cancelled expand, for example, sends CANCELLED_EXPANDING with the playlist id.
	 */
	private void broadcastError(String fileName, String playlistId) {
		Intent intent = new Intent();

		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(BROADCAST_PARAM_STATUS, status.name());
		if (fileName != null) intent.putExtra(BROADCAST_PARAM_FILENAME, fileName);
		if (playlistId != null) intent.putExtra(BROADCAST_PARAM_PLAYLIST_ID, playlistId);

		sendBroadcast(intent);
	}

	public Audio115871_PlaylistManager() {
		super("Audio115871_PlaylistManager");
	}

	static boolean isExpanding(ContextWrapper cw) {
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns true for EXPANDING as well as LOADING, and isSaving likewise includes EXPANDING,
	 * since both test the persisted value.
	 */
	static boolean isLoading(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A pending or running load is cancelled by marking its state, but a save in progress is
		// left to complete because SAVING is excluded.
		if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String ACTION = intent.getAction();

			if (ACTION_LOAD_PLAYLIST_ACTION.equals(ACTION)) {
				// Written before validation, so pollers see LOADING for the whole request.
				setStatus(PlaylistStatus.LOADING);

				final String fileName = intent.getStringExtra(EXTRA_PARAM_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_PARAM_MAX_AGE_MILLISECS, 86400000);

				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
					return;
				}

				Playlist p = loadPlaylist(fileName, maxAge);

				// Any cancel source wins over a read playlist: the flag, the store, or a builder
				// from an earlier expand, which still sits in the expander field, leads to
				// CANCELLED_LOADING and the playlist is dropped.
				if (cancelled || (playlistStore != null && playlistStore.isCancelled())
						|| (expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);
				} else if (p != null) {
					if (p != null) {
						Intent broadcastIntent = new Intent();

						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Assigned before sending, so a receiver calling getPlaylist sees it;
						// status remains FRESH as set by loadPlaylist.
						currentPlaylist = p;

						broadcastIntent.putExtra(EXTRA_PARAM_FILENAME, fileName);
						sendBroadcast(broadcastIntent);
					}
				} else {
					Intent broadcastIntent = new Intent();

					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

					// The status sent is STALE, NOT_FOUND or ERROR_LOADING from loadPlaylist, or
					// LOADING when the store failed silently.
					broadcastIntent.putExtra(BROADCAST_PARAM_STATUS, status.name());
					broadcastIntent.putExtra(BROADCAST_PARAM_FILENAME, fileName);

					sendBroadcast(broadcastIntent);
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(ACTION)) {
				// The expand starts from the static playlist; if none is set, it stops with
				// ERROR_EXPANDING and an error broadcast without an id.
				setStatus(PlaylistStatus.EXPANDING);

				Playlist p = Audio115871_PlaylistManager.currentPlaylist;
				String playlistId = null;

				if (p != null) {
					playlistId = p.getId();
				} else { // p == null
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// Each extra should give a string-array resource id; getStringArray throws
				// Resources.NotFoundException for an id with no resource, such as the default 0,
				// and this method does not catch it.
				final int FILES_RES_ID = intent.getIntExtra(EXTRA_PARAM_FILES_RES_ID, 0);
				final int TITLES_RES_ID = intent.getIntExtra(EXTRA_PARAM_TITLES_RES_ID, 0);
				final int DESCRIPTIONS_RES_ID = intent.getIntExtra(EXTRA_PARAM_DESCRIPTIONS_RES_ID, 0);
				final int TRACK_TYPES_RES_ID = intent.getIntExtra(EXTRA_PARAM_TRACK_TYPES_RES_ID, 0);
				final String fileName = intent.getStringExtra(EXTRA_PARAM_FILENAME);
				// Only an empty string turns saving off here; a null filename still sets this
				// true, and savePlaylist then ends with ERROR_SAVING.
				final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_PARAM_SAVE_AFTER_EXPANDING, false);

				final Playlist playlist;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, p.getId());

					playlist = null;
					return;
				} else if (p != null) {
					Resources r = getResources();

					if (r != null) {
						// Kept in the field during the build so a CANCEL or onDestroy can cancel
						// it while tracks are being added.
						expander = new PlaylistBuilder(p.getId(), p.getName());

						if (expander != null) {
							String[] fileNames = r.getStringArray(FILES_RES_ID);
							String[] fileTitles = r.getStringArray(TITLES_RES_ID);
							String[] descriptions = r.getStringArray(DESCRIPTIONS_RES_ID);
							String[] trackTypes = r.getStringArray(TRACK_TYPES_RES_ID);

							// Copies the current playlist's properties and adds the tracks from the resource arrays
							playlist = expander.setDescription(p.getDescription()).setCreated(p.getCreated())
									.setModified(p.getModified()).setVersion(p.getVersion())
									.addTracks(fileNames, fileTitles, descriptions, trackTypes).build();

						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
				} else {
					playlist = null;
				}
				// Checked after build, so a cancel during the build gives CANCELLED_EXPANDING and
				// the static playlist is not replaced.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				} else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);

					if (playlist != null) {
						Intent broadcastIntent = new Intent();

						broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Updated before the broadcast and the optional save, so both see the
						// expanded playlist, which keeps the source's created, modified and
						// version values.
						currentPlaylist = playlist;

						broadcastIntent.putExtra(BROADCAST_PARAM_PLAYLIST_ID, playlist.getId());
						sendBroadcast(broadcastIntent);
					}

					// Runs in the same job, so status goes EXPANDED, SAVING, then SAVED or
					// ERROR_SAVING, with a second broadcast.
					if (saveAfterExpanding)
						savePlaylist(playlist, fileName);
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(ACTION)) {
				// Saves the static playlist as it stands; if it is null the result is
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String fileName = intent.getStringExtra(EXTRA_PARAM_FILENAME);
				savePlaylist(currentPlaylist, fileName);
			} else if (ACTION_CANCEL.equals(ACTION)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String ACTION = intent.getAction();

			// This method runs on the main thread as each start request arrives, before the intent
			// joins the worker queue, so CANCEL can reach a job that is already running; stopSelf
			// then brings onDestroy.
			if (ACTION_CANCEL.equals(ACTION)) {
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}

		// The intent is still queued by the super call, so CANCEL also arrives at onHandleIntent,
		// where its branch is empty.
		return super.onStartCommand(intent, flags, startId);
	}
}
