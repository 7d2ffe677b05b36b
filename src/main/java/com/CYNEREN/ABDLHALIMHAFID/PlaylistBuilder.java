package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link Playlist}. A screen builds it from its four resource arrays (or an empty stump
 * for its playlist manager to expand): new PlaylistBuilder(activity).setName(...)
 * .setTracks(activity, files, titles, descriptions, types)...build(). A playlist manager expands
 * the stump on its worker thread: new PlaylistBuilder(context, id, name).setDescription(...)
 * .addTracks(files, titles, descriptions, types).build().
 * <p>
 * Every array entry gives one track, except an entry of type "playlist" (a .m3u or .pls list, an
 * asset under the playlist folder or a URL), which is read and gives one track per entry of the
 * list. {@link #cancel()} may be called from another thread while build() runs.
 */
public class PlaylistBuilder
{
	private static final int TIMEOUT_MILLIS = 15000;

	private final Context context;
	private String id;
	private String name;
	private String description = "";
	private String owner = "";
	private PlaylistSource source = PlaylistSource.AUTOMATIC;
	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	// Array entries still to build: {file, title, description, type}.
	private final List<String[]> entries = new ArrayList<String[]>();
	private volatile CancelState state = CancelState.PENDING;
	// The track list being read, closed by cancel() to stop a blocked read.
	private volatile Closeable reading;

	/**
	 * Screen-side builder.
	 */
	public PlaylistBuilder(Context context)
	{
		this.context = context;
	}

	/**
	 * Manager-side expander of the playlist with the given identity string and name.
	 */
	public PlaylistBuilder(Context context, String id, String name)
	{
		this.context = context;
		this.id = id;
		this.name = name;
	}

	/**
	 * Sets the identity string "AudioN/playlist_…", which is also the playlist's name and asset
	 * folder.
	 */
	public PlaylistBuilder setName(String name)
	{
		this.id = name;
		this.name = name;
		return this;
	}

	public PlaylistBuilder setDescription(String description)
	{
		this.description = description;
		return this;
	}

	/**
	 * Class name of the screen that builds the playlist.
	 */
	public PlaylistBuilder setOwner(String owner)
	{
		this.owner = owner;
		return this;
	}

	public PlaylistBuilder setSource(PlaylistSource source)
	{
		this.source = source;
		return this;
	}

	public PlaylistBuilder setPlaylistMode(PlaylistMode playlistMode)
	{
		this.playlistMode = playlistMode;
		return this;
	}

	public PlaylistBuilder setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode;
		return this;
	}

	/**
	 * Adds the tracks of the four parallel string arrays named by resource id.
	 */
	public PlaylistBuilder setTracks(Context context, int filesResId, int titlesResId,
			int descriptionsResId, int trackTypesResId)
	{
		Resources resources = context.getResources();
		return addTracks(resources.getStringArray(filesResId), resources.getStringArray(titlesResId),
				resources.getStringArray(descriptionsResId), resources.getStringArray(trackTypesResId));
	}

	/**
	 * Adds one track per entry of the four parallel arrays; an entry of type "playlist" is
	 * expanded by build().
	 */
	public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions,
			String[] trackTypes)
	{
		for (int i = 0; files != null && i < files.length; i++)
		{
			entries.add(new String[] { files[i], at(titles, i), at(descriptions, i), at(trackTypes, i) });
		}
		return this;
	}

	/**
	 * Adds tracks that are already built (e.g. the stump's own tracks), before the array entries.
	 */
	public PlaylistBuilder addTracks(List<AudioItem> items)
	{
		if (items != null)
		{
			tracks.addAll(items);
		}
		return this;
	}

	/**
	 * Builds the playlist, reading and parsing the track lists of "playlist" entries.
	 *
	 * @return the playlist, or null when a track list could not be read or the build was
	 *         cancelled.
	 */
	public Playlist build()
	{
		synchronized (this)
		{
			if (state == CancelState.CANCELLED)
			{
				return null;
			}
			state = CancelState.RUNNING;
		}
		List<AudioItem> items = new ArrayList<AudioItem>(tracks);
		try
		{
			for (String[] entry : entries)
			{
				if (AudioType.of(entry[3], entry[0]) == AudioType.PLAYLIST)
				{
					items.addAll(expand(entry));
				}
				else
				{
					items.add(new AudioItem(entry[0], entry[1], entry[2], entry[3]));
				}
			}
		}
		catch (IOException e)
		{
			if (state != CancelState.CANCELLED)
			{
				state = CancelState.FAILED;
			}
			return null;
		}
		if (state == CancelState.CANCELLED)
		{
			return null;
		}
		Playlist playlist = new Playlist(id, name, description, owner, source, items);
		playlist.setRepeatMode(repeatMode);
		playlist.setPlaylistMode(playlistMode);
		state = CancelState.DONE;
		return playlist;
	}

	/**
	 * Stops a build, also from another thread; a blocked read of a track list is closed.
	 */
	public void cancel()
	{
		synchronized (this)
		{
			state = CancelState.CANCELLED;
		}
		Closeable closeable = reading;
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				// Closing only unblocks the reader.
			}
		}
	}

	public boolean isCancelled()
	{
		return state == CancelState.CANCELLED;
	}

	/**
	 * True until build() starts.
	 */
	public boolean isPending()
	{
		return state == CancelState.PENDING;
	}

	/**
	 * True while build() runs.
	 */
	public boolean isRunning()
	{
		return state == CancelState.RUNNING;
	}

	/**
	 * Reads and parses the track list of one "playlist" entry. Its tracks take the entry's title
	 * when the list gives none, and its description. A relative path is resolved against the
	 * list; tracks of an asset list are assets, tracks at a URL are live streams.
	 */
	private List<AudioItem> expand(String[] entry) throws IOException
	{
		String file = entry[0];
		boolean remote = AudioType.isWebUrl(file);
		List<TrackMetadata> parsed = new TrackListParser().parse(read(file, remote));
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (TrackMetadata track : parsed)
		{
			String uri;
			AudioType type;
			if (AudioType.isWebUrl(track.path) || remote)
			{
				uri = remote ? new URL(new URL(file), track.path).toString() : track.path;
				type = AudioType.STREAM;
			}
			else
			{
				int slash = file.lastIndexOf('/');
				uri = (slash >= 0 ? file.substring(0, slash + 1) : "") + track.path;
				type = AudioType.ASSET;
			}
			items.add(new AudioItem(uri, track.title.length() > 0 ? track.title : entry[1], entry[2],
					type.name().toLowerCase(java.util.Locale.US), track.artist, track.album, ""));
		}
		return items;
	}

	/**
	 * Reads a track list from its URL or from the assets under the playlist folder.
	 */
	private String read(String file, boolean remote) throws IOException
	{
		InputStream in = null;
		StringBuilder text = new StringBuilder();
		try
		{
			if (remote)
			{
				final HttpURLConnection connection = (HttpURLConnection) new URL(file).openConnection();
				connection.setConnectTimeout(TIMEOUT_MILLIS);
				connection.setReadTimeout(TIMEOUT_MILLIS);
				reading = new Closeable()
				{
					@Override
					public void close()
					{
						connection.disconnect();
					}
				};
				// Connected first, so that a cancel from now on closes the socket.
				connection.connect();
				checkCancelled();
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK)
				{
					throw new IOException("HTTP " + code + " for " + file);
				}
				in = connection.getInputStream();
			}
			else
			{
				String folder = id != null ? id : "";
				in = context.getAssets().open(folder.length() > 0 ? folder + "/" + file : file);
				reading = in;
			}
			checkCancelled();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				checkCancelled();
				text.append(line).append('\n');
			}
		}
		finally
		{
			Closeable closeable = reading;
			reading = null;
			if (closeable != null)
			{
				closeable.close();
			}
			if (in != null)
			{
				in.close();
			}
		}
		return text.toString();
	}

	private void checkCancelled() throws InterruptedIOException
	{
		if (state == CancelState.CANCELLED)
		{
			throw new InterruptedIOException("cancelled");
		}
	}

	private static String at(String[] array, int i)
	{
		return array != null && i < array.length ? array[i] : "";
	}
}
