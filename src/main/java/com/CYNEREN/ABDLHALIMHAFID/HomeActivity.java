/*
 * Builds the list once in onCreate by resolving each name in SCREENS to the label of the activity
 * of that name in the app's package. SCREENS and titles are then parallel arrays indexed by list
 * position. Rows get their icons from the one shared loader, a tap opens the screen at the same
 * position, and onDestroy releases the loader's icons.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The home screen: one row per playlist screen, with the screen's icon from
 * R.array.activity_000_icons, loaded by ImageLoader, and the screen's label. A tap starts the screen
 * through ActivityLauncher; Up on a screen comes back here.
 */
public class HomeActivity extends SherlockListActivity {
	/** The playlist screens, in the order of R.array.activity_000_icons. */
	static final String[] SCREENS = { "Audio115300", "Audio115301", "Audio115304", "Audio115305", "Audio115307",
			"Audio115310", "Audio115311", "Audio115313", "Audio115314", "Audio115316", "Audio115319", "Audio115321",
			"Audio115322", "Audio115323", "Audio115621", "Audio115636", "Audio115870", "Audio115872", "Audio115874",
			"Audio115875", "Audio115876", "Audio115877", "Audio115878" };

	/**
	 * Created in onCreate; every row's icon request goes through this one loader.
	 */
	ImageLoader loader;
	private String[] titles;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new ImageLoader(new LruDrawableCache(this), this);
		titles = new String[SCREENS.length];
		for (int i = 0; i < SCREENS.length; i++) {
			titles[i] = getLabel(SCREENS[i]);
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.home_row, R.id.title, titles) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				// super.getView fills R.id.title from titles and may reuse convertView, so the
				// icon can still hold another position's image.
				final View row = super.getView(position, convertView, parent);
				final ImageView icon = (ImageView) row.findViewById(R.id.icon);
				// The tag tells the callback whether the row still shows this screen.
				icon.setImageDrawable(null);
				icon.setTag(position);
				final LoadRequest request = new LoadRequest(loader, (byte) 0);
				// The list position doubles as the icon index, which is why SCREENS must keep the
				// order of the icons array.
				request.iconIndex = position;
				request.callback = new ImageTagSetter(icon, position);
				loader.queueRequest(request);
				return row;
			}
		});
	}

	/** The screen's label from the manifest. */
	private String getLabel(final String screen) {
		final PackageManager pm = getPackageManager();
		try {
			// The activity is looked up as the package name, a '.', and the screen name. A name
			// the manifest doesn't declare falls back to the bare screen name as its title.
			return pm.getActivityInfo(new ComponentName(this, getPackageName() + '.' + screen), 0).loadLabel(pm).toString();
		} catch (final PackageManager.NameNotFoundException e) {
			return screen;
		}
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// position indexes both parallel arrays, so the launched screen gets the same title the
		// row shows.
		ActivityLauncher.launchActivityByName(this, SCREENS[position], titles[position]);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Dialog id 0 is the about dialog; any other id goes to the superclass.
		return id == 0 ? AboutDialogFactory.createDialog(this) : super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		loader.recycleIcons();
		super.onDestroy();
	}
}
