package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;

/**
 * Player preferences of the app.
 */
public final class PodcastPreferences
{
	private PodcastPreferences()
	{
	}

	/**
	 * The way tracks are played: the app streams them (assets and cached files are read in
	 * place).
	 */
	public static PlayerType getPlayerType(Context context)
	{
		return PlayerType.STREAM;
	}
}
