package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Why a playlist moves to its next track.
 */
public enum AdvanceReason
{
	/** The user asked for the next track: always moves on, wrapping after the last one. */
	MANUAL,
	/** The track played to its end: the repeat mode decides. */
	COMPLETION
}
