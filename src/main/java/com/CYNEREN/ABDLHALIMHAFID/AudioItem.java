package com.CYNEREN.ABDLHALIMHAFID;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: entry i of the four resource arrays (file, title, description, track
 * type), or one track of an expanded .m3u/.pls list. Parcelable, so it can be sent to
 * SetRingtoneService.
 */
public class AudioItem implements Parcelable
{
	private final String uri;
	private final String title;
	private final String description;
	private final String type;
	private final String artist;
	private final String album;
	private final String year;

	/**
	 * @param uri asset path (relative to the playlist folder) or URL.
	 * @param title display title, may be empty.
	 * @param description description shown in the track info.
	 * @param type track type string, see {@link AudioType}.
	 */
	public AudioItem(String uri, String title, String description, String type)
	{
		this(uri, title, description, type, "", "", "");
	}

	public AudioItem(String uri, String title, String description, String type,
			String artist, String album, String year)
	{
		this.uri = uri;
		this.title = title != null ? title : "";
		this.description = description != null ? description : "";
		this.type = type != null ? type : "";
		this.artist = artist != null ? artist : "";
		this.album = album != null ? album : "";
		this.year = year != null ? year : "";
	}

	/**
	 * An item that matches no item of any playlist.
	 */
	public static AudioItem empty()
	{
		return new AudioItem(null, "", "", "");
	}

	public String getUri()
	{
		return uri;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public String getArtist()
	{
		return artist;
	}

	public String getAlbum()
	{
		return album;
	}

	public String getYear()
	{
		return year;
	}

	/**
	 * The track type string as given in the resource array.
	 */
	public String getTypeName()
	{
		return type;
	}

	public AudioType getType()
	{
		return AudioType.of(type, uri);
	}

	/**
	 * True for an audio file bundled in the app's assets.
	 */
	public boolean isAsset()
	{
		return getType() == AudioType.ASSET;
	}

	/**
	 * True for a remote audio file that the cache may download (never a live stream).
	 */
	public boolean isCacheable()
	{
		return getType() == AudioType.FILE;
	}

	/**
	 * True when the URI is a web link, which share texts then show.
	 */
	public boolean isLink()
	{
		return AudioType.isWebUrl(uri);
	}

	/**
	 * True when both items stand for the same track: the same object, or the same URI.
	 */
	public boolean isSameAs(AudioItem other)
	{
		return other == this || (other != null && uri != null && uri.equals(other.uri));
	}

	/**
	 * Null-safe {@link #isSameAs}: two nulls are the same, a null and an item are not.
	 */
	public static boolean isSame(AudioItem a, AudioItem b)
	{
		return a == null ? b == null : a.isSameAs(b);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(uri);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(type);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(year);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString());
		}

		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};
}
