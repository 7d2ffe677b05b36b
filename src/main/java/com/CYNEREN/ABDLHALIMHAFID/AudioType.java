package com.CYNEREN.ABDLHALIMHAFID;

import java.util.Locale;

/**
 * Kind of a track, from its entry in the AudioN_track_types array (the constant's name in lower
 * case: "asset", "file", "stream" or "playlist").
 */
public enum AudioType
{
	/** An audio file in the app's assets, under the playlist's folder. */
	ASSET,
	/** A remote audio file (http/https URL); the cache may download it. */
	FILE,
	/** A live stream (http/https URL); never cached, no ringtone, Shoutcast statistics. */
	STREAM,
	/** A .m3u or .pls track list (asset path or URL), expanded into its tracks by the playlist manager. */
	PLAYLIST;

	/**
	 * Returns the type named by a track type string. An empty or unknown string takes its kind
	 * from the URI: a .m3u/.pls name is a PLAYLIST, a web URL a FILE, anything else an ASSET.
	 */
	static AudioType of(String typeName, String uri)
	{
		if (typeName != null && typeName.trim().length() > 0)
		{
			try
			{
				return valueOf(typeName.trim().toUpperCase(Locale.US));
			}
			catch (IllegalArgumentException e)
			{
				// Falls through to the URI.
			}
		}
		String lower = uri != null ? uri.toLowerCase(Locale.US) : "";
		if (lower.endsWith(".m3u") || lower.endsWith(".pls"))
		{
			return PLAYLIST;
		}
		return isWebUrl(uri) ? FILE : ASSET;
	}

	/**
	 * True for a live stream.
	 */
	public boolean isLiveStream()
	{
		return this == STREAM;
	}

	/**
	 * True for an http or https URL.
	 */
	static boolean isWebUrl(String uri)
	{
		String lower = uri != null ? uri.toLowerCase(Locale.US) : "";
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
