package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Where a playlist comes from.
 */
public enum PlaylistSource
{
	/** Built from the screen's resource arrays. */
	AUTOMATIC
}
