package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks of the audio cache. Its callers have no Context, so ScreenHelper.setup and
 * AudioCacheService.onCreate hand over the application context with {@link #init(Context)};
 * before that both checks are false.
 */
public final class NetworkStatus
{
	private static volatile Context appContext;

	private NetworkStatus()
	{
	}

	public static void init(Context context)
	{
		appContext = context.getApplicationContext();
	}

	/**
	 * Whether a network connection is up (downloads can work).
	 */
	public static boolean isOnline()
	{
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * Whether the connection is Wi-Fi (queued downloads may run).
	 */
	public static boolean isWifi()
	{
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork()
	{
		Context context = appContext;
		ConnectivityManager manager = context != null
				? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		return manager != null ? manager.getActiveNetworkInfo() : null;
	}
}
