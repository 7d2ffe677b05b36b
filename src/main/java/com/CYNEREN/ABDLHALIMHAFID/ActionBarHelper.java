package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screens' action bar: their theme, home/up display and title, the name the share text falls
 * back to, and the Home/Up and About items of R.menu.default_options_menu.
 */
public final class ActionBarHelper {

	private ActionBarHelper() {
	}

	/**
	 * The theme the manifest gives the activity, else the application's theme.
	 */
	public static int getThemeId(final Context context) {
		if (context instanceof Activity) {
			try {
				return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (final PackageManager.NameNotFoundException e) {
				// falls back to the application's theme
			}
		}
		return context.getApplicationInfo().theme;
	}

	/**
	 * useLogo shows the logo in place of the icon; homeAsUp shows the home button as Up.
	 */
	public static void setDisplayOptions(final ActionBar actionBar, final boolean useLogo, final boolean homeAsUp) {
		actionBar.setDisplayUseLogoEnabled(useLogo);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/**
	 * Sets the action bar title to the activity's title. The colours come with the theme the
	 * activity already wears.
	 */
	public static void applyTheme(final Activity activity, final ActionBar actionBar, final int themeId) {
		actionBar.setTitle(activity.getTitle());
	}

	/**
	 * Called again in onStart. Each screen's theme is fixed in the manifest, so nothing has changed
	 * while it was in the background.
	 */
	public static void updateTheme(final ActionBar actionBar, final int themeId) {
	}

	/** The name "Listening to %s" falls back to when no track plays. */
	public static String getAppName(final Context context, final int themeId) {
		return context.getString(R.string.app_name);
	}

	/**
	 * Home/Up goes back to the parent screen, the About item opens dialog 0. Returns whether the
	 * item was handled.
	 */
	public static boolean handleOptionsItem(final Activity activity, final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			final String parent = getParentActivityName(activity);
			if (parent == null) {
				return false;
			}
			ActivityLauncher.launchActivityByName(activity, parent, activity.getString(R.string.app_name));
			return true;
		case R.id.about:
			activity.showDialog(0);
			return true;
		default:
			return false;
		}
	}

	/**
	 * The screen Up leads to, as a class name relative to the package: the home screen for every
	 * screen but the home screen itself, which has none (null).
	 */
	public static String getParentActivityName(final Activity activity) {
		return activity instanceof HomeActivity ? null : HomeActivity.class.getSimpleName();
	}
}
