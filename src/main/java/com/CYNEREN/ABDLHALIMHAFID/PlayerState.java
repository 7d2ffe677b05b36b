package com.CYNEREN.ABDLHALIMHAFID;

/**
 * State of the audio player. Broadcast and stored by name(), so the mixed case is part of the
 * protocol.
 */
public enum PlayerState
{
	Preparing,
	Playing,
	Paused,
	Stopped
}
