package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;

/**
 * Stand-in for the ad services' activity hook, which is not rebuilt here: it follows the screens'
 * lifecycle and does nothing.
 */
final class ActivityHook {
	void onActivityCreate(final Activity activity) {
	}

	void onActivityResume(final Activity activity) {
	}

	void onActivityPause(final Activity activity) {
	}
}
