/*
 * Keeps an in-memory map of cached audio items and coordinates background workers that download
 * and delete files and that save the map to, or load it from, a named file. Requests arrive as
 * start intents or through a binder. The service starts the downloader, saver or loader services
 * and learns their outcomes from three receivers registered in onCreate. Those receivers update
 * the shared fields loading, saving, loadingFile, savingFile, pendingSaveFile and pendingLoadFile,
 * which make requestLoad save the current map before it loads another. Outcomes are re-announced
 * as AudioCache broadcasts, except a cancelled download.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements PlaylistExpandTask {
	
	CacheListener listener;
	
	/**
	 * The live item map. The loader receiver replaces it whole on LOADED, and onDestroy sets it to
	 * null, which is why the accessors check for null. saveCache casts it to AudioCacheMap to
	 * parcel it.
	 */
	PlaylistExpandTask cache = new AudioCacheMap();
	
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

	/**
	 * Set while the loader or saver has been started and its outcome broadcast has not yet been
	 * handled.
	 */
	boolean loading;
	boolean saving;

	/**
	 * Names of the files being loaded and saved, empty when idle; the receivers match broadcasts
	 * against them, and loadCache and saveCache ignore a repeat of the same name.
	 */
	String loadingFile;
	String savingFile;
	/**
	 * File the current map came from; requestLoad saves to it before switching files, and
	 * onDestroy saves to it. Empty means there is nothing to save.
	 */
	String pendingSaveFile = "";
	/**
	 * A load waiting for a save to finish; the saver receiver starts it, and it is empty when none
	 * is queued.
	 */
	String pendingLoadFile = "";
	
	private final Handler handler = new Handler();
	
	public AudioCacheService() {
		super();
		
	}

	/**
	 * Example: pendingSaveFile is a.dat and b.dat is requested, so pendingLoadFile becomes b.dat
	 * and a.dat is saved, and the saver receiver loads b.dat when the save ends. Requesting a.dat
	 * again only clears any queued load, because that map is already in memory. With nothing to
	 * save, the load starts at once. Null or empty names are ignored.
	 */
	public final void requestLoad(String cacheFileName) {
		if (cacheFileName != null && cacheFileName.length() > 0) {
			if (pendingSaveFile != null && pendingSaveFile.length() != 0) {
				if(!cacheFileName.equals(pendingSaveFile)) {
					pendingLoadFile = cacheFileName;
					saveCache(pendingSaveFile);					
				}
				else {
					pendingLoadFile = "";
				}
			}
			else {
				loadCache(cacheFileName);
			}
		}		
	}
	
	
	/**
	 * Each interface method below forwards to cache and, when cache is null, does nothing or
	 * returns an empty string, false, CacheState.NONE or CacheItem.empty().
	 */
	@Override
	public final String getCachePath() {
		return (cache != null) ? cache.getCachePath() : "";
	}
	
	@Override
	public final String getTempPath(String uri) {
		return (cache != null) ? cache.getTempPath(uri) : "";
	}
	
	@Override
	public final void setItemState(String uri, CacheState state) {
		if (cache != null) cache.setItemState(uri, state);
	}

	@Override
	public final void setProgressState(String uri, int percentCompleted,
			CacheState state) {
		if (cache != null) cache.setProgressState(uri, percentCompleted, state);
	}

	@Override
	public final void setProgress(String uri, int percentCompleted) {
		if (cache != null) cache.setProgress(uri, percentCompleted);
	}

	@Override
	public final void setItemFlag(String uri, boolean flag) {
		if (cache != null) cache.setItemFlag(uri, flag);
	}

	@Override
	public final void setItemPath(String uri, String path) {
		if (cache != null) cache.setItemPath(uri, path);
	}
	
	@Override
	public final boolean isCached(String uri) {
		return (cache != null) ? cache.isCached(uri) : false;
	}

	@Override
	public final boolean containsItem(String uri) {
		return (cache != null) ? cache.containsItem(uri) : false;
	}

	@Override
	public final CacheState getItemStatus(String uri) {
		return (cache != null) ? cache.getItemStatus(uri) : CacheState.NONE;
	}

	@Override
	public final String getItemName(String uri) {
		return (cache != null) ? cache.getItemName(uri) : "";
	}

	@Override
	public final CacheItem getCacheItem(String uri) {
		return (cache != null) ? cache.getCacheItem(uri) : CacheItem.empty();
	}

	@Override
	public final String getItemPath(String uri) {
		return (cache != null) ? cache.getItemPath(uri) : "";
	}

	
	@Override
	public final void setCacheListener(CacheListener listener) {
		// Only stored on the service; the cache gets its own CacheMapListener in onCreate.
		this.listener = listener;
	}
	
	
/*******************************************************************************************
 * onStartCommand
 *******************************************************************************************/
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without an action (or a null intent) does nothing, like START.
		String action = (intent != null && intent.getAction() != null) ? intent.getAction() : "";
		if (action.equals("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.START")) {
			// Nothing to do.
		}
		else if (action.equals("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.SAVE_CACHE")) {
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null || cacheFileName.length() == 0) {
				// A missing or empty FILENAME falls back to this default name, both for saving and
				// for loading.
				cacheFileName = "com.example.player_cache.dat";
			}			
			saveCache(cacheFileName);
		}
		else if (action.equals("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.LOAD_CACHE")) {
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null || cacheFileName.length() == 0) {
				cacheFileName = "com.example.player_cache.dat";
			}			
			// LOAD_CACHE calls loadCache directly rather than requestLoad, so the current map is
			// not saved first.
			loadCache(cacheFileName);			
		}
		else if (action.equals("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.SET_ITEM")) {
			// Nothing to do.
		}
		else if (action.equals("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DOWNLOAD")) {
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.extra.OVERWRITE", false);
			boolean autoplay = intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);			
			// uri is not checked here; downloadFile rejects a null or empty one, as deleteCached
			// does below.
			downloadFile(uri, overwrite, autoplay);
		}
		else if (action.equals("com.CYNEREN.ABDLHALIMHAFID.AudioCache.action.DELETE")) {
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			deleteCached(uri);
		}
		// Do not restart the service if it is killed.
		return START_NOT_STICKY;
	}
	
	
/*******************************************************************************************
 * 
 * saveCache
 * 
 *******************************************************************************************/

	
	private void saveCache(String cacheFileName) {
		// Parcels the current map into an intent for the saver service and records the target
		// name; the saver receiver clears it when the save ends. A repeat call for the name
		// already being saved is ignored. A different name starts another save and overwrites
		// savingFile, so only the latest save's broadcasts are acted on.
		if (cacheFileName == null || cacheFileName.length() <= 0) return;							
		
		if (cache != null) {
			if (cacheFileName.equals(savingFile)) return;
			Intent cacheIntent = new Intent(AudioCacheService.this, AudioCacheSaver.class);
			cacheIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUDIO_CACHE", (AudioCacheMap) cache);
			cacheIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
			saving = true;
			savingFile = cacheFileName;
			startService(cacheIntent);
		}		
	}	
	

/*******************************************************************************************
 * 
 * loadCache
 * 
 *******************************************************************************************/

	
	final void loadCache(String cacheFileName) {
		// Starts the loader service for the name; the map itself arrives later in the loader
		// receiver, which puts it into cache. A repeat call for the name already loading does
		// nothing, and a queued load for the same name is cleared once it has started.
		if (cacheFileName == null || cacheFileName.length() <= 0) return;							
		
		if (cache != null) {
			if (cacheFileName.equals(loadingFile)) return;
		    Intent cacheIntent = new Intent(AudioCacheService.this, AudioCacheLoader.class);
		    cacheIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
		    loading = true;
		    loadingFile = cacheFileName;
		    startService(cacheIntent);
		    if (cacheFileName.equals(pendingLoadFile)) {
		    	pendingLoadFile = "";
		    }
		}				
	}	
	
	
/*******************************************************************************************
 * onCreate
 *******************************************************************************************/

	
	@Override
	public void onCreate () {
		// NetworkStatus is initialised before any download or delete can call isOnline.
		NetworkStatus.init(this);

		// A missing map or the EMPTY placeholder is replaced by a fresh map, so cache is non-null
		// from here on.
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
	
		CacheMapListener cmListener = new CacheMapListener(AudioCacheService.this);
		if (cache != null) cache.setCacheListener(cmListener);

		// Each receiver is created and registered once, guarded by its null field, and the
		// matching loading or saving state is reset with it; onDestroy unregisters them and nulls
		// the fields.
		if (downloaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.ERROR");
			// A broadcast that carries categories matches only if the filter lists each one, so
			// DEFAULT is added to accept intents tagged with it.
			filter.addCategory(Intent.CATEGORY_DEFAULT);	
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(AudioCacheService.this);
		 	if (downloaderReceiver != null) registerAppReceiver(downloaderReceiver, filter);
		}
		
		if (saverReceiver == null) {
	    	IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.SAVED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.CANCELLED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.ERROR");
	    	filter.addCategory(Intent.CATEGORY_DEFAULT);	
	    	saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(AudioCacheService.this);
	    	if (saverReceiver != null) {
	    		registerAppReceiver(saverReceiver, filter);
	    		saving = false;
	    		savingFile = "";
	    	}
		}
		

		if (loaderReceiver == null) {
	    	IntentFilter filter = new IntentFilter("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.LOADED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.CANCELLED");
	    	filter.addAction("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.ERROR");
	    	filter.addCategory(Intent.CATEGORY_DEFAULT);	
	    	loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService.this);
	    	if (loaderReceiver != null) {
	    		registerAppReceiver(loaderReceiver, filter);
	    		loading = false;
	    		loadingFile = "";
	    	}
		}
		
		return;
	}
	
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API level 33 the exported flag can be passed; these receivers are registered as not
		// exported, so broadcasts from other apps do not reach them. Older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			this.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Returns false when the map is null, the identifier is empty, the device is offline or the
	 * item is not cached. An empty stored path returns true with no change. If the stored file is
	 * already gone, the item is only reset to unflagged and READY. Otherwise a DeleteFileTask runs
	 * on the path with a DeleteCallback for the service, identifier and path, and true means the
	 * deletion has started, not that it has finished.
	 */
	public final boolean deleteCached(String identifier) {
		if (cache == null) return false;
		if (identifier == null || identifier.length() <= 0) return false;		
		if (!NetworkStatus.isOnline()) return false;							
		if (!cache.isCached(identifier)) return false;
		
		String fromPath = cache.getItemPath(identifier);
		if (fromPath == null || fromPath.length() <= 0) return true;
		File checkFile = new File(fromPath);
		if (!checkFile.exists()) {
			cache.setItemFlag(identifier, false);
			cache.setItemState(identifier, CacheState.READY);
			return true;
		}
		
		DeleteFileTask deleter = new DeleteFileTask(new DeleteCallback(AudioCacheService.this, identifier, fromPath));
		deleter.execute(fromPath);
		return true;
	}
	
	
	
	/**
	 * Returns false when the map is null, the uri is empty or the device is offline. It returns
	 * true once the download or the already-cached broadcast has been issued, not when the file
	 * has arrived.
	 */
	public final boolean downloadFile(String uri, boolean overwrite, boolean autoplay) {
		if (cache == null) return false;
		if (uri == null || uri.length() <= 0) return false;		
		// With overwrite false and the cached file present, the item is set READY and
		// ALREADY_IN_CACHE is sent with its stored path. A cached item whose file is missing falls
		// through to a new download.
		if (!overwrite && cache.isCached(uri)) {
			String fromPath = cache.getItemPath(uri);
			File checkFile = new File(fromPath);
			if (checkFile.exists()) {
				cache.setItemState(uri, CacheState.READY);
				Intent broadcast = new Intent();
				broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.ALREADY_IN_CACHE");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			 	broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
				broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", fromPath);
				broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", autoplay);
				
				AudioCacheService.this.sendBroadcast(broadcast);
				return true;
			}
		}
		
		// The online check comes after the cache check, so files already cached are answered even
		// while offline.
		if (!NetworkStatus.isOnline()) return false;							
		cache.setItemState(uri, CacheState.QUEUED);
			
		File cacheFolder = new File(cache.getCachePath());
		// mkdirs creates the cache folder and any missing parents; its result is not checked.
		cacheFolder.mkdirs();
			
		String toPath = cache.getTempPath(uri);
		// The temp path is stored on the item before the downloader starts, and TO_PATH is read
		// back from the item.
		cache.setItemPath(uri, toPath);

		Intent downloaderIntent = new Intent(AudioCacheService.this, FileDownloader.class);
		downloaderIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
		downloaderIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", cache.getItemPath(uri));
		downloaderIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ACCEPT_HEADER", "audio/*");
		downloaderIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", autoplay);
		// The downloader always gets OVERWRITE false; the overwrite argument only decides whether
		// the cached-file branch above is taken.
		downloaderIntent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.OVERWRITE", false);
		ArrayList<String> mimes = new ArrayList<String>();
		mimes.add("text/html");
		downloaderIntent.putStringArrayListExtra("com.CYNEREN.ABDLHALIMHAFID.extra.UNACCEPTABLE_MIME_TYPES", mimes);
		
		startService(downloaderIntent);
		return true;
	}

	
	/**
	 * Sends CANCEL to the downloader only for an item in DOWNLOADING; QUEUED and every other state
	 * return without action.
	 */
	public final void cancelDownload(String uri) {
		if (cache == null) return;
		if (uri == null || uri.length() <= 0) return;		
				
		CacheState status = cache.getItemStatus(uri);

		if (status == CacheState.QUEUED) {
			return;
		}
		
		if (status != CacheState.DOWNLOADING) {
			return;
		}
		
		Intent intent = new Intent("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);

		startService(intent);
		return;
	}
	
	
/*******************************************************************************************
 * onUnbind
 *******************************************************************************************/

	
	@Override
	public boolean onUnbind(Intent intent) {
		// After clients unbind, allow rebinding.
		return true;
	}

/*******************************************************************************************
* onBind
*******************************************************************************************/	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new ServiceBinder holding this service.
		return new ServiceBinder(this);
	}
	
	
/*******************************************************************************************
 * onDestroy
 *******************************************************************************************/

	@Override
	public void onDestroy() {
		// The receivers are unregistered before the final save below, so that save's outcome
		// broadcast is not handled by this service.
		if (downloaderReceiver != null) {
			this.unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		
		if (saverReceiver != null) {
			this.unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}

		if (loaderReceiver != null) {
			this.unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		
		// Saves the map to the file it came from; an empty pendingSaveFile makes this do nothing.
		// savingFile was just cleared, so this save starts even if one for the same name was
		// running.
		saveCache(pendingSaveFile);
		
		if (cache != null) {
			// The listener is detached before cache is nulled; after that the forwarding methods
			// return their defaults.
			cache.setCacheListener(null);
		}
		
		cache = null;
	}

	
	final void broadcastDownloading(String uri, String toPath) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.DOWNLOADING");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	 	broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", toPath);
		AudioCacheService.this.sendBroadcast(broadcast);		
	}
	
	
	/**
	 * Uses the same ERROR action as broadcastError and broadcastFileError; here FILE holds the uri
	 * and ERROR_MESSAGE is added.
	 */
	final void broadcastErrorMessage(String uri, String errorMessage) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE", errorMessage);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILE", uri);
		AudioCacheService.this.sendBroadcast(broadcast);		
	}

	final void broadcastDownloaded(String uri, String toPath, boolean autoplay) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.DOWNLOADED");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	 	broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", toPath);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", autoplay);
		AudioCacheService.this.sendBroadcast(broadcast);		
	}

	final void broadcastDeleted(String uri, String toPath) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.DELETED");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
	 	broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI", uri);
		broadcast.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH", toPath);
		AudioCacheService.this.sendBroadcast(broadcast);		
	}


	final void broadcastStatusChange(String uri, CacheState status) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The state is sent as its enum name string.
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATUS", status.name());
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILE", uri);
		AudioCacheService.this.sendBroadcast(intent);
	}

	final void broadcastError() {
			Intent intent = new Intent();
			intent.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.ERROR");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// FILE is set to an empty string rather than left out, so readers get an empty string,
			// not null, for a generic error.
			intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILE", "");
			AudioCacheService.this.sendBroadcast(intent);
	}
	
	final void broadcastSaved(String cacheFileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
		AudioCacheService.this.sendBroadcast(intent);		
	}

	final void broadcastLoaded(String cacheFileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
		AudioCacheService.this.sendBroadcast(intent);		
	}

	/**
	 * Sent for both cancelled loads and cancelled saves; only the file name tells them apart.
	 */
	final void broadcastCancelled(String cacheFileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME", cacheFileName);
		AudioCacheService.this.sendBroadcast(intent);		
	}

	/**
	 * Like broadcastError, but FILE names the file.
	 */
	final void broadcastFileError(String cacheFileName) {
		Intent intent = new Intent();
		intent.setAction("com.CYNEREN.ABDLHALIMHAFID.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILE", cacheFileName);
		AudioCacheService.this.sendBroadcast(intent);
	}

}
