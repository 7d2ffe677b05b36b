package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Statistics of a live stream as its server's status page gives them (MetadataTask2). empty() is
 * the one instance posted when no lookup is done; callers compare it by reference.
 */
public final class TrackMetadata2 {
	private static final TrackMetadata2 EMPTY = new TrackMetadata2(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	/** The values in the order of the status line. status is non-zero when the stream is online. */
	public TrackMetadata2(int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String songTitle) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	public static TrackMetadata2 empty() {
		return EMPTY;
	}

	public int getCurrentListeners() {
		return currentListeners;
	}

	/** Non-zero when the stream is online. */
	public int getStatus() {
		return status;
	}

	public int getPeakListeners() {
		return peakListeners;
	}

	public int getMaxListeners() {
		return maxListeners;
	}

	public int getUniqueListeners() {
		return uniqueListeners;
	}

	/** In kbit/s. */
	public int getBitrate() {
		return bitrate;
	}

	/** Never null. */
	public String getSongTitle() {
		return songTitle;
	}
}
