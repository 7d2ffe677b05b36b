package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A playlist stored as JSON in an app-private file ("AudioN_playlist.json"), with the time it was
 * saved. A playlist manager creates one with the playlist to save, or without one to load; it
 * runs on the manager's worker thread and is cancelled from the main thread by setting
 * {@link #state} to CANCELLED.
 */
class PlaylistCache
{
	/**
	 * PENDING until load or save starts, then RUNNING, DONE or FAILED. Another thread may set it
	 * to CANCELLED at any time; load and save then stop at their next step.
	 */
	public volatile CancelState state = CancelState.PENDING;

	private static final AtomicReferenceFieldUpdater<PlaylistCache, CancelState> STATE =
			AtomicReferenceFieldUpdater.newUpdater(PlaylistCache.class, CancelState.class, "state");

	/**
	 * When the loaded file was saved (ms since the epoch).
	 */
	public long timestamp;

	// The playlist to save, or the one loaded.
	private Playlist playlist;

	/**
	 * For loading.
	 */
	PlaylistCache()
	{
	}

	/**
	 * For saving the given playlist.
	 */
	PlaylistCache(Playlist playlist)
	{
		this.playlist = playlist;
	}

	/**
	 * Reads the file. A missing file throws FileNotFoundException; an unreadable or broken one
	 * throws IOException. A cancelled load returns early with {@link #isCancelled()} true.
	 */
	void load(Context context, String filename) throws IOException
	{
		if (!begin())
		{
			return;
		}
		try
		{
			FileInputStream in = context.openFileInput(filename);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try
			{
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0)
				{
					checkCancelled();
					bytes.write(buffer, 0, count);
				}
			}
			finally
			{
				in.close();
			}
			JSONObject stored = new JSONObject(bytes.toString("UTF-8"));
			timestamp = stored.getLong("timestamp");
			playlist = toPlaylist(context, stored.getJSONObject("playlist"));
			finish();
		}
		catch (InterruptedIOException e)
		{
			// Cancelled.
		}
		catch (JSONException e)
		{
			fail();
			throw new IOException("Broken playlist file " + filename, e);
		}
		catch (IllegalArgumentException e)
		{
			// An unknown mode or source name.
			fail();
			throw new IOException("Broken playlist file " + filename, e);
		}
		catch (IOException e)
		{
			fail();
			throw e;
		}
	}

	/**
	 * The loaded playlist, or null when nothing was loaded.
	 */
	Playlist getPlaylist(Context context)
	{
		return state == CancelState.DONE ? playlist : null;
	}

	private static Playlist toPlaylist(Context context, JSONObject json) throws JSONException
	{
		JSONArray tracks = json.getJSONArray("tracks");
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < tracks.length(); i++)
		{
			JSONObject track = tracks.getJSONObject(i);
			items.add(new AudioItem(track.getString("uri"), track.optString("title"),
					track.optString("description"), track.optString("type"),
					track.optString("artist"), track.optString("album"), track.optString("year")));
		}
		Playlist loaded = new PlaylistBuilder(context, json.getString("id"), json.optString("name", null))
				.setDescription(json.optString("description"))
				.setOwner(json.optString("owner"))
				.setSource(json.has("source") ? PlaylistSource.valueOf(json.getString("source")) : null)
				.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")))
				.setPlaylistMode(PlaylistMode.valueOf(json.getString("playlistMode")))
				.addTracks(items)
				.build();
		loaded.setCurrentIndex(json.optInt("currentIndex", loaded.getCurrentIndex()));
		return loaded;
	}

	/**
	 * Writes the playlist and the current time to the file. A cancelled save writes nothing.
	 */
	void save(Context context, String filename) throws IOException
	{
		if (!begin())
		{
			return;
		}
		try
		{
			JSONArray tracks = new JSONArray();
			for (AudioItem item : playlist.getTracks())
			{
				tracks.put(new JSONObject()
						.put("uri", item.getUri())
						.put("title", item.getTitle())
						.put("description", item.getDescription())
						.put("type", item.getTypeName())
						.put("artist", item.getArtist())
						.put("album", item.getAlbum())
						.put("year", item.getYear()));
			}
			JSONObject json = new JSONObject()
					.put("id", playlist.getId())
					.put("name", playlist.getName())
					.put("description", playlist.getDescription())
					.put("owner", playlist.getOwner())
					.put("source", playlist.getSource() != null ? playlist.getSource().name() : null)
					.put("repeatMode", playlist.getRepeatMode().name())
					.put("playlistMode", playlist.getPlaylistMode().name())
					.put("currentIndex", playlist.getCurrentIndex())
					.put("tracks", tracks);
			timestamp = System.currentTimeMillis();
			byte[] bytes = new JSONObject().put("timestamp", timestamp).put("playlist", json)
					.toString().getBytes("UTF-8");
			checkCancelled();
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try
			{
				out.write(bytes);
			}
			finally
			{
				out.close();
			}
			finish();
		}
		catch (InterruptedIOException e)
		{
			// Cancelled.
		}
		catch (JSONException e)
		{
			fail();
			throw new IOException("Unable to write the playlist to " + filename, e);
		}
		catch (IOException e)
		{
			fail();
			throw e;
		}
	}

	boolean isPending()
	{
		return state == CancelState.PENDING;
	}

	boolean isRunning()
	{
		return state == CancelState.RUNNING;
	}

	boolean isCancelled()
	{
		return state == CancelState.CANCELLED;
	}

	boolean hasFailed()
	{
		return state == CancelState.FAILED;
	}

	/**
	 * Moves PENDING to RUNNING; false when already cancelled.
	 */
	private boolean begin()
	{
		CancelState current;
		do
		{
			current = state;
			if (current == CancelState.CANCELLED)
			{
				return false;
			}
		}
		while (!STATE.compareAndSet(this, current, CancelState.RUNNING));
		return true;
	}

	private void finish()
	{
		if (state != CancelState.CANCELLED)
		{
			state = CancelState.DONE;
		}
	}

	private void fail()
	{
		if (state != CancelState.CANCELLED)
		{
			state = CancelState.FAILED;
		}
	}

	private void checkCancelled() throws InterruptedIOException
	{
		if (state == CancelState.CANCELLED)
		{
			throw new InterruptedIOException("cancelled");
		}
	}
}
