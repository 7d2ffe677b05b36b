package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle calls, and the two steps ActivityLauncher starts a screen with. Create,
 * resume and pause go on to the ad layer (AdFallbackManager); the other calls have no listener in
 * this app.
 */
public final class ActivityLifecycleHelper {

	private ActivityLifecycleHelper() {
	}

	/**
	 * Called in onCreate once the content view is set. contentLayout is the screen's
	 * R.id.contentLayout, the container an ad view would go into.
	 */
	public static void onCreate(final Activity activity, final LinearLayout contentLayout) {
		AdFallbackManager.dispatchActivityCreate(activity);
	}

	public static void onStart(final Activity activity) {
	}

	public static void onResume(final Activity activity) {
		AdFallbackManager.checkHandlers();
		AdFallbackManager.dispatchActivityResume(activity);
	}

	public static void onPause(final Activity activity) {
		AdFallbackManager.checkHandlersForPause();
		AdFallbackManager.dispatchActivityPause(activity);
	}

	public static void onStop(final Activity activity) {
	}

	public static void onDestroy(final Activity activity) {
	}

	/** Called before super.onBackPressed(), which may finish the activity. */
	public static void onBackPressed(final Activity activity) {
	}

	/** Called in onRestart of a screen with an expandable playlist. */
	public static void onRestart() {
	}

	/** Always called before schedule(). */
	public static void prepare() {
	}

	/** Runs the start task at once. */
	public static void schedule(final Activity activity, final StartIntentTask task) {
		task.run();
	}
}
