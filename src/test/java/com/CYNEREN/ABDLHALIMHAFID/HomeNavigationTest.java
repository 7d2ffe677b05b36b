/*
 * Runs once for each SCREENS row whose class loads. Tapping that row on the home screen must start
 * the screen's class with FLAG_ACTIVITY_CLEAR_TOP. Up (android.R.id.home) on the screen must start
 * HomeActivity with the same flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * From the home screen to each playlist screen and back by Up. A screen whose class is not built yet
 * is left out.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomeNavigationTest {

	/**
	 * "{1}" names each run after the screen class.
	 */
	@Parameters(name = "{1}")
	public static Collection<Object[]> screens() {
		List<Object[]> built = new ArrayList<Object[]>();
		for (int i = 0; i < HomeActivity.SCREENS.length; i++) {
			try {
				// The class name is HomeActivity's package plus "." plus the entry. The row index
				// is kept, so skipped entries do not shift the later rows.
				built.add(new Object[] { i, Class.forName(HomeActivity.class.getPackage().getName() + "." + HomeActivity.SCREENS[i]) });
			} catch (ClassNotFoundException e) {
				// not built yet
			}
		}
		return built;
	}

	private final int row;
	private final Class<? extends Activity> screen;

	public HomeNavigationTest(int row, Class<?> screen) {
		this.row = row;
		// asSubclass throws ClassCastException if the class is not an Activity.
		this.screen = screen.asSubclass(Activity.class);
	}

	@Before
	public void start() {
		Host.start();
	}

	@After
	public void stop() {
		Host.stop();
	}

	@Test
	public void aTapOnItsRowStartsTheScreen() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Host.idle();
		// Tapping the row records the started activity instead of launching it, so
		// getNextStartedActivity can read it.
		shadowOf(home.getListView()).performItemClick(row);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void upReturnsHome() {
		// setup takes the activity through create, start and resume before the menu click.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Host.idle();
		shadowOf(controller.get()).clickMenuItem(android.R.id.home);
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Tears the screen down before Host.stop destroys the services.
		controller.pause().stop().destroy();
	}
}
