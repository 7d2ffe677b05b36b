/*
 * Checks HomeActivity's list rows and its About box inside Host. Native graphics mode makes
 * bitmaps decode real pixels, so row icons can be compared with the resources. open starts Host,
 * sets up the activity and idles.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: its rows with icon and title, and its About box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
	private HomeActivity home;

	@Before
	public void open() {
		Host.start();
		home = Robolectric.setupActivity(HomeActivity.class);
		Host.idle();
	}

	@After
	public void close() {
		Host.stop();
	}

	@Test
	public void eachRowShowsItsScreensIconAndTitle() throws InterruptedException {
		ListView list = home.getListView();
		ListAdapter adapter = list.getAdapter();
		// The test reads HomeActivity.SCREENS[i] for each row, so SCREENS must hold at least these
		// 23 entries.
		assertEquals(23, adapter.getCount());
		View[] rows = new View[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			// A null convertView makes the adapter build a new row for each index.
			rows[i] = adapter.getView(i, null, list);
		}
		// Icons are loaded on loaderThread; joining and then idling lets its posted results reach
		// the rows.
		home.loader.loaderThread.join();
		Host.idle();
		TypedArray icons = home.getResources().obtainTypedArray(R.array.activity_000_icons);
		for (int i = 0; i < rows.length; i++) {
			String screen = HomeActivity.SCREENS[i];
			// The title is "Playlist " followed by the screen name without its first five
			// characters.
			assertEquals("Playlist " + screen.substring(5), ((TextView) rows[i].findViewById(R.id.title)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) rows[i].findViewById(R.id.icon)).getDrawable();
			assertNotNull(screen, icon);
			// Compares the pixel at (24, 24) of the icon decoded from activity_000_icons with the
			// same pixel of the row's bitmap.
			int expected = BitmapFactory.decodeResource(home.getResources(), icons.getResourceId(i, 0)).getPixel(24, 24);
			assertEquals(screen, expected, icon.getBitmap().getPixel(24, 24));
		}
		icons.recycle();
	}

	@Test
	public void aboutItemOpensTheAboutBox() {
		shadowOf(home).clickMenuItem(R.id.about);
		Host.idle();
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("About Audio", shadowOf(about).getTitle().toString());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		// The analytics notice is expected hidden.
		assertEquals(View.GONE, about.findViewById(R.id.analytics_notice).getVisibility());
	}
}
