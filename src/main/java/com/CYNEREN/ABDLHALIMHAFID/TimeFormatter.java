package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Formats a playback time for the time views.
 */
public final class TimeFormatter
{
	private TimeFormatter()
	{
	}

	/**
	 * Formats milliseconds as "m:ss" (e.g. 83000 gives "1:23"); an unknown (negative) time gives
	 * "0:00".
	 */
	public static String format(int millis)
	{
		int seconds = Math.max(millis, 0) / 1000;
		int rest = seconds % 60;
		return (seconds / 60) + (rest < 10 ? ":0" : ":") + rest;
	}
}
