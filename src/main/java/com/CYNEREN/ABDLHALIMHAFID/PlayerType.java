package com.CYNEREN.ABDLHALIMHAFID;

/**
 * How the player gets its audio. STREAM comes first, so its ordinal is the 0 sent as PLAYER_TYPE.
 */
public enum PlayerType
{
	STREAM
}
