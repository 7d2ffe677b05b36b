package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts one intent from an activity, when ActivityLifecycleHelper runs it.
 */
final class StartIntentTask implements Runnable {
	private final Activity activity;
	private final Intent intent;

	StartIntentTask(final Activity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
	}
}
