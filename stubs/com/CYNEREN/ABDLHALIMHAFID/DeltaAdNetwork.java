package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;

/**
 * Stand-in for the Delta ad network, an ad service that is not rebuilt here: it follows the
 * screens' lifecycle and never shows an ad.
 */
final class DeltaAdNetwork {
	void onActivityCreate(final Activity activity) {
	}

	void onActivityResume(final Activity activity) {
	}

	void onActivityPause(final Activity activity) {
	}
}
