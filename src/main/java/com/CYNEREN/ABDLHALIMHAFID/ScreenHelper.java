package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;

/**
 * Set-up that every playlist screen runs in onCreate.
 */
public final class ScreenHelper
{
	private ScreenHelper()
	{
	}

	/**
	 * Gives the network checks the application context, which the cache tasks the screen starts
	 * rely on.
	 */
	public static void setup(Activity activity)
	{
		NetworkStatus.init(activity);
	}
}
