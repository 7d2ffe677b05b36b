/*
 * Decides once whether home acts as up, then returns that cached answer, ignoring later arguments.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;

public final class HomeUpChecker {

	public final boolean shouldUseHomeAsUp(Activity activity, String option) {
		if (!homeUpResolved) {
			String msg = "shouldUseHomeAsUp called from " + activity;
			// On unless option is "none" and the activity has no parent name; a null option counts
			// as on.
			homeUpEnabled = !"none".equals(option) || ActionBarHelper.getParentActivityName(activity) != null;
			homeUpResolved = true;
		}
		return homeUpEnabled;
	}

	private boolean homeUpResolved;
	private boolean homeUpEnabled;
}
