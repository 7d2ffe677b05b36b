/*
 * Checks that TrackListParser turns extended M3U and PLS text into TrackMetadata entries in list
 * order.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** .m3u and .pls track lists give their entries in list order. */
public class TrackListParserTest {
	@Test
	public void parsesExtendedM3u() {
		// The input has a BOM, a CRLF line end, a blank line and a comment; only the two path
		// lines give entries.
		List<TrackMetadata> tracks = new TrackListParser().parse("\uFEFF#EXTM3U\n#EXTALB:Best Of\n"
				+ "#EXTINF:123,The Band - First Song\r\nsongs/first.mp3\n\n# a comment\nhttp://host/second.mp3\n");
		assertEquals(2, tracks.size());
		assertEquals("songs/first.mp3", tracks.get(0).path);
		assertEquals("First Song", tracks.get(0).title);
		assertEquals("The Band", tracks.get(0).artist);
		assertEquals("Best Of", tracks.get(0).album);
		assertEquals("http://host/second.mp3", tracks.get(1).path);
		// A path with no #EXTINF line before it gets an empty title.
		assertEquals("", tracks.get(1).title);
	}

	@Test
	public void parsesPlsInNumberOrder() {
		// File2 comes before File1, yet the result follows the numbers; Title3 has no File3, so
		// only two entries come back.
		List<TrackMetadata> tracks = new TrackListParser().parse("[playlist]\nNumberOfEntries=3\n"
				+ "File2=http://host/two/\nTitle2=Two\nFile1=http://host/one/\nTitle1=One\nLength1=-1\n"
				+ "Title3=No file\nVersion=2\n");
		assertEquals(2, tracks.size());
		assertEquals("http://host/one/", tracks.get(0).path);
		assertEquals("One", tracks.get(0).title);
		assertEquals("http://host/two/", tracks.get(1).path);
	}
}
