/*
 * Runs the same LOAD, EXPAND, LOAD sequence and a CANCEL-then-EXPAND case for each of the 23
 * screen manager classes. Each manager is found by name, and its static getStatus,
 * setCurrentPlaylist and getCurrentPlaylist and its onHandleIntent are reached by reflection, so
 * one test body serves every screen. Intents, stumps and broadcast reading come from
 * PlaylistManagerTest's helpers.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every present screen's playlist manager loads (missing file), expands its screen's arrays, saves and loads again,
 * and reports a CANCEL that comes before an EXPAND once.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlaylistManagersTest {
	@Parameters(name = "Audio{0}_PlaylistManager")
	public static Collection<Object[]> managers() {
		// One parameter row per id; the array size must equal the 23 ids below.
		Object[][] screens = new Object[23][];
		String[] ids = ("115300 115301 115304 115305 115307 115310 115311 115313 115314 115316 115319 115321 115322 "
				+ "115323 115621 115636 115870 115872 115874 115875 115876 115877 115878").split(" ");
		for (int i = 0; i < ids.length; i++) {
			screens[i] = new Object[] { ids[i] };
		}
		return Arrays.asList(screens);
	}

	private final String n;
	private Class<? extends IntentService> type;
	private IntentService manager;
	private Method handle;

	public PlaylistManagersTest(String n) {
		this.n = n;
	}

	@BeforeClass
	public static void startMediaHost() {
		MediaHost.start();
	}

	/**
	 * Invokes a static method with no argument when type is null, or one argument otherwise.
	 * getDeclaredMethod finds only methods declared on that class itself, not inherited ones, and
	 * setAccessible allows non-public ones.
	 */
	private Object call(Class<?> manager, String name, Class<?> type, Object arg) throws Exception {
		Method method = type != null ? manager.getDeclaredMethod(name, type) : manager.getDeclaredMethod(name);
		method.setAccessible(true);
		return type != null ? method.invoke(null, arg) : method.invoke(null);
	}

	@Before
	@SuppressWarnings("unchecked")
	public void createManager() throws Exception {
		// The class name is built from the id: "115300" gives the prefix followed by
		// "Audio115300_PlaylistManager".
		type = (Class<? extends IntentService>) Class.forName(PlaylistManagerTest.P + "Audio" + n + "_PlaylistManager");
		manager = Robolectric.buildService(type).create().get();
		// onHandleIntent is protected in IntentService, so it is called through reflection with
		// access enabled.
		handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
	}

	@Test
	public void loadsExpandsSavesAndLoads() throws Exception {
		ContextWrapper app = RuntimeEnvironment.getApplication();
		PlaylistManagerTest.broadcasts();

		handle.invoke(manager, PlaylistManagerTest.request(n, "LOAD"));
		assertEquals("[PLAYLIST_NOT_LOADED:NOT_FOUND]", PlaylistManagerTest.broadcasts().toString());

		call(type, "setCurrentPlaylist", Playlist.class, PlaylistManagerTest.stump(n));
		handle.invoke(manager, PlaylistManagerTest.request(n, "EXPAND"));
		assertEquals("[PLAYLIST_EXPANDED, PLAYLIST_SAVED]", PlaylistManagerTest.broadcasts().toString());
		assertEquals(PlaylistStatus.SAVED, call(type, "getStatus", ContextWrapper.class, app));
		Playlist expanded = (Playlist) call(type, "getCurrentPlaylist", null, null);
		// The expansion must add tracks beyond the stump, at least five for every screen.
		assertTrue(expanded.size() >= 5);

		handle.invoke(manager, PlaylistManagerTest.request(n, "LOAD"));
		assertEquals("[PLAYLIST_LOADED]", PlaylistManagerTest.broadcasts().toString());
		assertEquals(PlaylistStatus.FRESH, call(type, "getStatus", ContextWrapper.class, app));
		Playlist loaded = (Playlist) call(type, "getCurrentPlaylist", null, null);
		assertEquals(PlaylistManagerTest.uris(expanded), PlaylistManagerTest.uris(loaded));
		// Beyond equal URIs, the loaded and expanded playlists must count as the same playlist.
		assertTrue(loaded.isSamePlaylist(expanded));
	}

	@Test
	public void cancelBeforeExpandIsReportedOnce() throws Exception {
		Playlist stump = PlaylistManagerTest.stump(n);
		call(type, "setCurrentPlaylist", Playlist.class, stump);
		// The CANCEL is delivered before any EXPAND. The following EXPAND must still report
		// CANCELLED_EXPANDING, and only once, and leave the stump in place.
		manager.onStartCommand(new Intent(PlaylistManagerTest.P + "Audio" + n + ".PlaylistManager.action.CANCEL"), 0, 1);
		// Drops whatever the CANCEL itself broadcast, so only the EXPAND's broadcasts are checked.
		PlaylistManagerTest.broadcasts();

		handle.invoke(manager, PlaylistManagerTest.request(n, "EXPAND"));
		assertEquals("[ERROR:CANCELLED_EXPANDING]", PlaylistManagerTest.broadcasts().toString());
		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, call(type, "getStatus", ContextWrapper.class, RuntimeEnvironment.getApplication()));
		assertEquals(stump, call(type, "getCurrentPlaylist", null, null));
	}
}
