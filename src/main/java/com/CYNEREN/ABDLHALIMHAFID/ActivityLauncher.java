/*
 * Starts screens through ActivityLifecycleHelper, always calling prepare() before scheduling a
 * StartIntentTask for the activity. startIntent forwards a ready Intent. launchActivityByName
 * resolves a class name against the app package and launches it as an Activity, or, for any other
 * class, creates an instance and calls its runIntent methods. Lookup and creation failures are
 * logged and never thrown to the caller.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {

	/**
	 * Starts the intent through the lifecycle helper.
	 *
	 * @param activity
	 * @param intent
	 */

	public static void startIntent(final Activity activity, final Intent intent) {
		ActivityLifecycleHelper.prepare();
		ActivityLifecycleHelper.schedule(activity, new StartIntentTask(activity, intent));
	}

	public static void launchActivityByName(final Activity activity,
			final String activityClassName, final String description) {
		// The name is relative to the running app's package: package "a.b" with name "Player"
		// gives "a.b.Player".
		final String fullClassName = activity.getPackageName() + '.'
				+ activityClassName;
		try {
			final Class<?> activityClass = Class.forName(fullClassName);
			final Class<Activity> activityBaseClass = Activity.class;

			if (activityBaseClass.isAssignableFrom(activityClass)) {
				final Intent intent = new Intent(activity, activityClass);
				// If the target activity is already in the task, the activities above it are
				// cleared rather than a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				ActivityLifecycleHelper.prepare();
				ActivityLifecycleHelper.schedule(activity, new StartIntentTask(activity, intent));
			}
			// class that's not an Activity: call its runIntent methods
			else {
				// Needs an accessible no-argument constructor; otherwise the Instantiation or
				// IllegalAccess catch below logs the failure.
				final Object objRef = activityClass.newInstance();
				final Method[] methods = activityClass.getDeclaredMethods();
				for (final Method method : methods) {
					if (method.getName().equals("runIntent")) {
						try {
							// Each declared method named runIntent gets the activity as its only
							// argument; an exception thrown inside one is swallowed and the loop
							// moves on.
							method.invoke(objRef, activity);
						} catch (final InvocationTargetException ite) {
						}
					}
				}
			}
		} catch (final ClassNotFoundException e) {
			final String message = "Unknown class '" + fullClassName + "' for '" + description + "' activity.";
			Log.e(ActivityLauncher.class.getSimpleName(), message, e);
		} catch (final InstantiationException e) {
			Log.e(ActivityLauncher.class.getSimpleName(), "Cannot instantiate '" + fullClassName + "' for '" + description + "' activity.", e);
		} catch (final IllegalAccessException e) {
			Log.e(ActivityLauncher.class.getSimpleName(), "Cannot access '" + fullClassName + "' for '" + description + "' activity.", e);
		}
	}

}
