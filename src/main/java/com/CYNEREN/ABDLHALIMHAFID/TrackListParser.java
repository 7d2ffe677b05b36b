package com.CYNEREN.ABDLHALIMHAFID;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parses a track list, .m3u (with #EXTINF lines) or .pls, into one {@link TrackMetadata} per
 * track, in list order. Entries keep their path as written (relative or URL).
 */
final class TrackListParser
{
	/**
	 * Parses the text of a .pls file (it starts with "[playlist]") or else of a .m3u file.
	 */
	List<TrackMetadata> parse(String text)
	{
		String[] lines = text.replace("\uFEFF", "").split("\r\n|\r|\n");
		for (String line : lines)
		{
			if (line.trim().length() > 0)
			{
				return line.trim().equalsIgnoreCase("[playlist]") ? parsePls(lines) : parseM3u(lines);
			}
		}
		return new ArrayList<TrackMetadata>();
	}

	/**
	 * "#EXTINF:length,Artist - Title" describes the path line that follows; "#EXTALB:Album" names
	 * the album of the tracks after it; other "#" lines are comments.
	 */
	private List<TrackMetadata> parseM3u(String[] lines)
	{
		List<TrackMetadata> tracks = new ArrayList<TrackMetadata>();
		TrackMetadata next = new TrackMetadata(this, (byte) 0);
		String album = "";
		for (String raw : lines)
		{
			String line = raw.trim();
			if (line.startsWith("#EXTINF:"))
			{
				int comma = line.indexOf(',');
				String info = comma >= 0 ? line.substring(comma + 1).trim() : "";
				int dash = info.indexOf(" - ");
				next.artist = dash >= 0 ? info.substring(0, dash).trim() : "";
				next.title = dash >= 0 ? info.substring(dash + 3).trim() : info;
			}
			else if (line.startsWith("#EXTALB:"))
			{
				album = line.substring("#EXTALB:".length()).trim();
			}
			else if (line.length() > 0 && !line.startsWith("#"))
			{
				next.path = line;
				next.album = album;
				tracks.add(next);
				next = new TrackMetadata(this, (byte) 0);
			}
		}
		return tracks;
	}

	/**
	 * "FileN=path" and "TitleN=title" lines, in the order of N.
	 */
	private List<TrackMetadata> parsePls(String[] lines)
	{
		Map<Integer, TrackMetadata> byNumber = new TreeMap<Integer, TrackMetadata>();
		for (String raw : lines)
		{
			String line = raw.trim();
			int equals = line.indexOf('=');
			String key = equals > 0 ? line.substring(0, equals).trim().toLowerCase(Locale.US) : "";
			String prefix = key.startsWith("file") ? "file" : key.startsWith("title") ? "title" : null;
			if (prefix == null)
			{
				continue;
			}
			int number;
			try
			{
				number = Integer.parseInt(key.substring(prefix.length()));
			}
			catch (NumberFormatException e)
			{
				continue;
			}
			TrackMetadata track = byNumber.get(number);
			if (track == null)
			{
				track = new TrackMetadata(this, (byte) 0);
				byNumber.put(number, track);
			}
			String value = line.substring(equals + 1).trim();
			if (prefix.equals("file"))
			{
				track.path = value;
			}
			else
			{
				track.title = value;
			}
		}
		List<TrackMetadata> tracks = new ArrayList<TrackMetadata>();
		for (TrackMetadata track : byNumber.values())
		{
			if (track.path.length() > 0)
			{
				tracks.add(track);
			}
		}
		return tracks;
	}
}
