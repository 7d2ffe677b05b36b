package com.CYNEREN.ABDLHALIMHAFID;

/**
 * The order a playlist is played in. Stored by name().
 */
public enum PlaylistMode
{
	SEQUENTIAL,
	SHUFFLE
}
