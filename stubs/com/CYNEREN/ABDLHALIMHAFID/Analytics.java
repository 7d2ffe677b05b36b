package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Stand-in for the analytics service, which is not rebuilt here: analytics are always off.
 */
final class Analytics {
	private Analytics() {
	}

	static boolean isEnabled() {
		return false;
	}
}
