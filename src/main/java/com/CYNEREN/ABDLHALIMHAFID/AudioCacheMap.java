package com.CYNEREN.ABDLHALIMHAFID;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache: uri to CacheItem. The cache tasks change it off the UI thread, so every access
 * holds the map's lock. It travels to AudioCacheSaver and back from AudioCacheLoader as a
 * Parcelable; the listener stays behind.
 */
public class AudioCacheMap implements PlaylistExpandTask, Parcelable {

	/**
	 * Sentinel for "no map yet"; AudioCacheService swaps it for a fresh map before writing.
	 */
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();

	private CacheListener listener;

	public AudioCacheMap() {
		super();
	}

	/**
	 * The map is built without a Context, so the folder lies under java.io.tmpdir, which Android
	 * points at the app's cache folder.
	 */
	@Override
	public String getCachePath() {
		return new File(System.getProperty("java.io.tmpdir"), "AudioCache").getPath();
	}

	/**
	 * Depends on the uri alone: the hash of the uri and the extension of its last segment.
	 */
	@Override
	public String getTempPath(String uri) {
		return new File(getCachePath(), fileName(uri)).getPath();
	}

	private static String fileName(String uri) {
		String name = Integer.toHexString(uri.hashCode());
		int dot = uri.lastIndexOf('.');
		if (dot > uri.lastIndexOf('/') && uri.length() - dot <= 5) {
			name += uri.substring(dot);
		}
		return name;
	}

	/** Returns the entry of uri, made first with state NONE if absent. Call with the lock held. */
	private CacheItem item(String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem(fileName(uri), "");
			items.put(uri, item);
		}
		return item;
	}

	@Override
	public void setItemState(String uri, CacheState state) {
		setProgressState(uri, -1, state);
	}

	/**
	 * A negative percentage leaves the progress as it is. The listener hears only a state that
	 * differs from the one before.
	 */
	@Override
	public void setProgressState(String uri, int percentCompleted, CacheState state) {
		boolean changed;
		synchronized (this) {
			CacheItem item = item(uri);
			changed = item.state != state;
			item.state = state;
			if (percentCompleted >= 0) item.progress = percentCompleted;
		}
		CacheListener current = listener;
		if (changed && current != null) current.onStatusChanged(uri, state);
	}

	@Override
	public synchronized void setProgress(String uri, int percentCompleted) {
		item(uri).progress = percentCompleted;
	}

	@Override
	public synchronized void setItemFlag(String uri, boolean flag) {
		item(uri).cached = flag;
	}

	@Override
	public synchronized void setItemPath(String uri, String path) {
		item(uri).path = path;
	}

	@Override
	public synchronized boolean isCached(String uri) {
		CacheItem item = items.get(uri);
		return item != null && item.cached;
	}

	@Override
	public synchronized boolean containsItem(String uri) {
		return items.containsKey(uri);
	}

	@Override
	public synchronized CacheState getItemStatus(String uri) {
		CacheItem item = items.get(uri);
		return (item != null) ? item.state : CacheState.NONE;
	}

	@Override
	public synchronized String getItemName(String uri) {
		CacheItem item = items.get(uri);
		return (item != null) ? item.name : "";
	}

	@Override
	public synchronized CacheItem getCacheItem(String uri) {
		CacheItem item = items.get(uri);
		return (item != null) ? item : CacheItem.empty();
	}

	@Override
	public synchronized String getItemPath(String uri) {
		CacheItem item = items.get(uri);
		return (item != null) ? item.path : "";
	}

	@Override
	public void setCacheListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flags) {
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeString(entry.getKey());
			out.writeString(item.name);
			out.writeString(item.path);
			out.writeString(item.state.name());
			out.writeInt(item.progress);
			out.writeInt(item.cached ? 1 : 0);
		}
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {

		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			AudioCacheMap map = new AudioCacheMap();
			for (int count = in.readInt(); count > 0; count--) {
				String uri = in.readString();
				CacheItem item = new CacheItem(in.readString(), in.readString());
				item.state = CacheState.valueOf(in.readString());
				item.progress = in.readInt();
				item.cached = in.readInt() != 0;
				map.items.put(uri, item);
			}
			return map;
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
