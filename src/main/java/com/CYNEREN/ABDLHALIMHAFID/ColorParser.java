package com.CYNEREN.ABDLHALIMHAFID;

import android.graphics.Color;

/**
 * Parses colour strings.
 */
public final class ColorParser
{
	private ColorParser()
	{
	}

	/**
	 * Parses "#rrggbb" or "#aarrggbb" (or a colour name).
	 *
	 * @throws IllegalArgumentException for a string that is no colour.
	 */
	public static int parseColor(String color)
	{
		return Color.parseColor(color);
	}
}
