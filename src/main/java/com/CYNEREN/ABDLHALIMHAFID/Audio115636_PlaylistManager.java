/*
 * Handles playlist jobs one after another on an IntentService worker thread. LOAD accepts a cached
 * playlist file only within a maximum age. EXPAND rebuilds the shared current playlist by
 * appending tracks read from string-array resources and may save the result, and SAVE writes the
 * current playlist to a named file. Every result is first stored by setStatus, in a field and in
 * private SharedPreferences that the static helpers read, then announced by a broadcast. A CANCEL
 * intent is acted on in onStartCommand, which flags the running cache or builder as cancelled and
 * stops the service.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class Audio115636_PlaylistManager extends IntentService
{
	/**
	 * Static, so the last playlist accepted by LOAD or EXPAND survives this instance and is shared
	 * through getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because the worker thread in onHandleIntent and the main thread in onStartCommand
	 * and onDestroy both touch these fields.
	 */
	private volatile PlaylistCache store;
	private volatile PlaylistBuilder expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Never reset, so once a CANCEL arrives, later LOAD and EXPAND jobs in this instance end as
	 * cancelled.
	 */
	private volatile boolean cancelled;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Gives null on a thrown error, a stale file, or a cache that reports failure or cancellation;
	 * the last case leaves the status at LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist playlist = null;

		store = new PlaylistCache();
		if (store != null) {
			try {
				// Age is measured from a clock read before loading. For example, now 20,000 and
				// timestamp 12,000 give age 8,000, which is stale for maxAge 5,000 and fresh for
				// maxAge 10,000; maxAge 0 or less skips the check.
				long now = System.currentTimeMillis();
				store.load(this, filename);
				if (!store.isCancelled() && !store.hasFailed()) {
					long age = now - store.timestamp;

					if (maxAge > 0) {
						// A timestamp later than now gives a negative age, which is also stale.
						if ((age < 0) || (age > maxAge)) {
							setStatus(PlaylistStatus.STALE);
						} else {
							playlist = store.getPlaylist(this);
							setStatus(PlaylistStatus.FRESH);
						}
					} else {
						playlist = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}

				}
			} catch (java.io.FileNotFoundException e) {
				// This catch must precede the IOException one, or a missing file would be reported
				// as ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (java.io.IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns UNKNOWN when no status has been persisted yet; an unrecognised stored name makes
	 * valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// Must be the same preferences name that setStatus writes to.
		SharedPreferences prefs = context.getSharedPreferences("com.CYNEREN.SAMPLEAPP.Audio115636.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Rejects a null playlist and a null or empty filename with ERROR_SAVING; a successful write
	 * sets SAVED and broadcasts PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist == null || filename == null|| "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// The new cache becomes the store that CANCEL and onDestroy act on.
			store = new PlaylistCache(playlist);
			if (store != null) {
				try {
					store.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcast);
				} catch (java.io.IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Uses commit rather than an asynchronous write, so other components reading getStatus see the
	 * change at once. Broadcasts read the field, so this must run before them.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.CYNEREN.SAMPLEAPP.Audio115636.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("STATUS", status.name());
				prefsEditor.commit();
			}
		}

	}

	/**
	 * The STATUS extra comes from the field, and FILENAME and PLAYLIST_ID are added only when
	 * non-null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(broadcast);
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * These helpers read SharedPreferences rather than the field, so they see the latest status
	 * written by any instance.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING );
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING|| status == PlaylistStatus.EXPANDING );
	}

	/**
	 * The name labels the IntentService worker thread, which runs one queued intent at a time.
	 */
	public Audio115636_PlaylistManager()
	{
		super("Audio115636_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// A store is left uncancelled while the status is SAVING, so a file write can complete;
		// any pending or running load or build is cancelled.
		if (status != PlaylistStatus.SAVING) {
			if ((store != null)
					&& (store.isPending() || store.isRunning())) {
				store.state = CancelState.CANCELLED;
			}
		}
		if ((expander != null)
				&& (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Handled here rather than in the queue so cancellation takes effect during the current
		// job. The intent also goes on to super and is queued, but its branch there does nothing.
		if ((intent != null) && ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
			cancelled = true;
			if (store != null)
				store.state = CancelState.CANCELLED;
			if (expander != null)
				expander.cancel();
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
				// Defaults to 86,400,000 ms, that is 24 hours.
				long maxAge = intent.getLongExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.MAX_AGE_MILLISECS" , 86400000);

				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Checked after the load, so a CANCEL during the read discards even a
					// successfully loaded playlist with CANCELLED_LOADING.
					if (!cancelled && (store == null || !store.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = playlist;
								broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcast);
							}
						} else {
							// Here loadPlaylist returned null, and the STATUS extra says why:
							// stale, missing or unreadable.
							Intent broadcast = new Intent();
							broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;
				Resources res;

				// Requires a current playlist from an earlier LOAD or setCurrentPlaylist; with
				// none, ERROR_EXPANDING is broadcast with no extras.
				Playlist fromPlaylist = currentPlaylist;
				if (fromPlaylist != null) {
					String fromPlaylistId = fromPlaylist.getId();

					int filesRid = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesRid = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsRid = intent
							.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesRid = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.TRACK_TYPES_RES_ID",
							0);

					String filename = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// A null filename passes this test, and a requested save then fails in
					// savePlaylist with ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(
								"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					// Returns before any resources are read, so CANCELLED_EXPANDING stays the
					// final status.
					if (cancelled) {
						playlist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, fromPlaylist.getId());
						return;
					} else {
						if (fromPlaylist != null) {
							res = getResources();
							if (res != null) {
								// Built from the source playlist's id, name and description, with
								// its tracks followed by the tracks from the four resource arrays.
								expander = new PlaylistBuilder(this, fromPlaylist.getId(), fromPlaylist.getName());
								if (expander != null) {
									String[] files = res.getStringArray(filesRid);
									String[] titles = res.getStringArray(titlesRid);
									String[] descriptions = res.getStringArray(descriptionsRid);
									String[] trackTypes = res.getStringArray(trackTypesRid);
									playlist = expander.setDescription(fromPlaylist.getDescription()).addTracks(
											fromPlaylist.getTracks()).addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
							}
						}
					}

					// Checked before the result, so a cancelled build reports CANCELLED_EXPANDING
					// even when it returned a playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, fromPlaylistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcast);
						}
						// Runs after PLAYLIST_EXPANDED is sent, so a save failure does not undo
						// the expansion notice.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, fromPlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.SAVE".equals(action)) {
				// Uses whatever currentPlaylist holds; if nothing has been loaded or expanded,
				// savePlaylist reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.FILENAME"));
			} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}
}
