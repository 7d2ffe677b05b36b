package com.CYNEREN.ABDLHALIMHAFID;

/**
 * What happens at the end of a track. Stored by name().
 */
public enum RepeatMode
{
	/** Play on to the end of the playlist, then stop. */
	OFF,
	/** Play the same track again. */
	ONE_TRACK,
	/** Play on, starting over after the last track. */
	ALL_TRACKS
}
