package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A playlist: its identity string (also the asset folder its asset tracks lie in), its tracks,
 * the current track, the repeat and shuffle modes and a copy of the player state. The same object
 * is shared by a screen, its playlist manager and AudioService.
 * <p>
 * The tracks keep the order they were built in (the order the list shows); in SHUFFLE mode
 * next() and previous() walk a shuffled play order instead.
 */
public class Playlist
{
	private static final Random RANDOM = new Random();

	private final String id;
	private final String name;
	private final String description;
	private final String owner;
	private final PlaylistSource source;
	private final List<AudioItem> items;
	private int currentIndex;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
	private PlayerState playerState = PlayerState.Stopped;
	// Shuffled play order (item indices), or null while never shuffled.
	private int[] shuffleOrder;

	/**
	 * Made by {@link PlaylistBuilder}. The current index starts at the first track (-1 when empty).
	 */
	Playlist(String id, String name, String description, String owner, PlaylistSource source,
			List<AudioItem> items)
	{
		this.id = id != null ? id : "";
		this.name = name != null ? name : this.id;
		this.description = description != null ? description : "";
		this.owner = owner != null ? owner : "";
		this.source = source;
		this.items = new ArrayList<AudioItem>(items);
		this.currentIndex = this.items.isEmpty() ? -1 : 0;
	}

	/**
	 * Whether the screen's resource arrays hold an entry that must be expanded by the playlist
	 * manager: a .m3u or .pls track list (type "playlist", or a file with that extension).
	 */
	public static boolean isExpandable(Context context, int trackTypesResId, int filesResId)
	{
		Resources resources = context.getResources();
		String[] types = resources.getStringArray(trackTypesResId);
		String[] files = resources.getStringArray(filesResId);
		for (int i = 0; i < files.length; i++)
		{
			if (AudioType.of(i < types.length ? types[i] : null, files[i]) == AudioType.PLAYLIST)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by the screens before they compare their playlist with the service's. Nothing needs
	 * preparing: playlists are compared by their own state.
	 */
	public static void prepare()
	{
	}

	/**
	 * The identity string, e.g. "Audio115316/playlist_567785_499528_115316".
	 */
	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The asset folder the asset tracks' URIs are relative to: the identity string.
	 */
	public String getFolder()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Class name of the screen that built the playlist.
	 */
	public String getOwner()
	{
		return owner;
	}

	public PlaylistSource getSource()
	{
		return source;
	}

	/**
	 * The tracks in list order (read-only).
	 */
	public List<AudioItem> getTracks()
	{
		return Collections.unmodifiableList(items);
	}

	public int size()
	{
		return items.size();
	}

	public boolean isValidIndex(int index)
	{
		return index >= 0 && index < items.size();
	}

	/**
	 * The track at index, or null for an invalid index.
	 */
	public AudioItem getItem(int index)
	{
		return isValidIndex(index) ? items.get(index) : null;
	}

	/**
	 * The URI of the track at index, or null for an invalid index.
	 */
	public String getUri(int index)
	{
		return isValidIndex(index) ? items.get(index).getUri() : null;
	}

	/**
	 * Index of the track that is the same as item (by URI), or -1.
	 */
	public int indexOf(AudioItem item)
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i).isSameAs(item))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Index of the first track with the given URI, or -1.
	 */
	public int indexOfUri(String uri)
	{
		for (int i = 0; uri != null && i < items.size(); i++)
		{
			if (uri.equals(items.get(i).getUri()))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The current index, -1 when there is no current track.
	 */
	public int getCurrentIndex()
	{
		return currentIndex;
	}

	/**
	 * Makes the track at index current; an invalid index leaves no current track (-1).
	 */
	public void setCurrentIndex(int index)
	{
		currentIndex = isValidIndex(index) ? index : -1;
	}

	public boolean isCurrentIndex(int index)
	{
		return index != -1 && index == currentIndex;
	}

	public AudioItem getCurrentItem()
	{
		return getItem(currentIndex);
	}

	/**
	 * Moves to the next track in play order. A MANUAL move always moves on, wrapping after the
	 * last track. At the end of a track (COMPLETION) the repeat mode decides: ONE_TRACK stays on
	 * the track, ALL_TRACKS wraps after the last, OFF goes back to the first track and returns
	 * false, as the playlist has ended.
	 *
	 * @return false when playback should stop (no tracks, or the end reached with repeat OFF).
	 */
	public boolean next(AdvanceReason reason)
	{
		int[] order = playOrder();
		if (order.length == 0)
		{
			currentIndex = -1;
			return false;
		}
		int position = positionOf(order, currentIndex);
		if (position == -1)
		{
			currentIndex = order[0];
			return true;
		}
		if (reason != AdvanceReason.MANUAL && repeatMode == RepeatMode.ONE_TRACK)
		{
			return true;
		}
		if (position + 1 < order.length)
		{
			currentIndex = order[position + 1];
			return true;
		}
		currentIndex = order[0];
		return reason == AdvanceReason.MANUAL || repeatMode == RepeatMode.ALL_TRACKS;
	}

	/**
	 * Moves to the previous track in play order, wrapping to the last one before the first.
	 */
	public void previous()
	{
		int[] order = playOrder();
		if (order.length == 0)
		{
			currentIndex = -1;
			return;
		}
		int position = positionOf(order, currentIndex);
		currentIndex = order[position > 0 ? position - 1 : order.length - 1];
	}

	/**
	 * Draws a new shuffled play order. The current track comes first in it, so every other track
	 * is still reached by next() after it.
	 */
	public void shuffle()
	{
		List<Integer> rest = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++)
		{
			if (i != currentIndex)
			{
				rest.add(i);
			}
		}
		Collections.shuffle(rest, RANDOM);
		int[] order = new int[items.size()];
		int k = 0;
		if (isValidIndex(currentIndex))
		{
			order[k++] = currentIndex;
		}
		for (Integer i : rest)
		{
			order[k++] = i;
		}
		shuffleOrder = order;
	}

	public RepeatMode getRepeatMode()
	{
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode repeatMode)
	{
		this.repeatMode = repeatMode != null ? repeatMode : RepeatMode.OFF;
	}

	public PlaylistMode getPlaylistMode()
	{
		return playlistMode;
	}

	/**
	 * Sets the shuffle mode. A playlist set to SHUFFLE that was never shuffled gets a shuffled
	 * play order at once.
	 */
	public void setPlaylistMode(PlaylistMode playlistMode)
	{
		this.playlistMode = playlistMode != null ? playlistMode : PlaylistMode.SEQUENTIAL;
		if (this.playlistMode == PlaylistMode.SHUFFLE && shuffleOrder == null)
		{
			shuffle();
		}
	}

	/**
	 * The player state last copied into this playlist (never null).
	 */
	public PlayerState getPlayerState()
	{
		return playerState;
	}

	public void setPlayerState(PlayerState playerState)
	{
		this.playerState = playerState != null ? playerState : PlayerState.Stopped;
	}

	/**
	 * Whether other is a playlist with the same identity string.
	 */
	public boolean isSamePlaylist(Object other)
	{
		return other instanceof Playlist && id.equals(((Playlist) other).id);
	}

	/**
	 * Whether other is this very object.
	 */
	public boolean isEqualTo(Object other)
	{
		return other == this;
	}

	/**
	 * Whether other plays the same tracks in the same order (its shuffle order included).
	 */
	public boolean hasSameOrder(Playlist other)
	{
		if (other == null || other.size() != size())
		{
			return false;
		}
		int[] order = playOrder();
		int[] otherOrder = other.playOrder();
		for (int k = 0; k < order.length; k++)
		{
			if (!items.get(order[k]).isSameAs(other.items.get(otherOrder[k])))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The item indices in the order they are played.
	 */
	private int[] playOrder()
	{
		if (playlistMode == PlaylistMode.SHUFFLE && shuffleOrder != null
				&& shuffleOrder.length == items.size())
		{
			return shuffleOrder;
		}
		int[] order = new int[items.size()];
		for (int i = 0; i < order.length; i++)
		{
			order[i] = i;
		}
		return order;
	}

	private static int positionOf(int[] order, int index)
	{
		for (int k = 0; k < order.length; k++)
		{
			if (order[k] == index)
			{
				return k;
			}
		}
		return -1;
	}
}
