package com.CYNEREN.ABDLHALIMHAFID;

/**
 * State of one track in the audio cache. Broadcast by name().
 */
public enum CacheState
{
	NONE,
	READY,
	QUEUED,
	DOWNLOADING,
	DOWNLOADED,
	CANCELLED,
	ERROR,
	PLAYING,
	STREAMING,
	STOPPED,
	PAUSED
}
