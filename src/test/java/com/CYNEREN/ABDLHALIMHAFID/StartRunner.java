package com.CYNEREN.ABDLHALIMHAFID;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the app in Robolectric: `mvn -B -Pstart test [-Dapp.steps=...]`. Starts the launcher activity
 * the manifest names, then follows the `;`-separated steps of app.steps: `tap:TEXT` (click the view or
 * list row showing TEXT, or described so, e.g. `tap:Navigate up`; `tap:#play` clicks the view with id play), `menu:TITLE` (pick that options-menu item), `hold:ROW>ITEM` (long-press the
 * list row ROW, pick ITEM from its context menu), `back`, `wait:MS` (let MS ms of device time pass).
 * After the start and each step it prints the activity, its title, the visible texts, the list rows,
 * any toast, any open dialog and popup, and writes a screenshot to target/screenshots/NN.png. Host
 * does the host's part. The device has two stand-in apps that take text shares, Messages and Mail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private File shots;
	private int toasts;

	@Test
	public void run() throws Exception {
		// beside test-classes, in the build folder
		File testClasses = new File(getClass().getClassLoader().getResource("robolectric.properties").toURI()).getParentFile();
		shots = new File(testClasses.getParentFile(), "screenshots");
		shots.mkdirs();
		for (File old : shots.listFiles()) {
			old.delete();
		}
		Host.start();
		// the device has its external storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shareApp("Messages");
		shareApp("Mail");
		Application app = RuntimeEnvironment.getApplication();
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		show(0, "start");
		int n = 0;
		for (String step : System.getProperty("app.steps", "").split(";")) {
			if (!step.trim().isEmpty() && !stack.isEmpty()) {
				step(step.trim());
				settle();
				show(++n, step.trim());
			}
		}
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
		}
		Host.stop();
	}

	/** Installs a stand-in app, device.LABEL, whose activity Share takes ACTION_SEND of text/plain. */
	private static void shareApp(String label) throws Exception {
		ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo app = new PackageInfo();
		app.packageName = "device." + label.toLowerCase();
		device.installPackage(app);
		ComponentName share = new ComponentName(app.packageName, app.packageName + ".Share");
		device.addActivityIfNotPresent(share).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		device.addIntentFilterForActivity(share, filter);
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void step(String step) {
		String arg = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
		if (step.equals("back")) {
			List<View> windows = windows();
			if (!windows.isEmpty()) {
				// the latest popup or dialog takes the back key
				windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				top().onBackPressed();
			}
		} else if (step.startsWith("wait:")) {
			Host.advance(Long.parseLong(arg.trim()));
		} else if (step.startsWith("tap:")) {
			tap(arg);
		} else if (step.startsWith("menu:")) {
			Window window = top().getWindow();
			MenuItem item = find(menu(top()), arg);
			if (item == null) {
				throw new AssertionError("no menu item \"" + arg + "\"");
			}
			window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item.getItemId(), 0);
		} else if (step.startsWith("hold:") && arg.contains(">")) {
			View row = rowOf(onScreen(arg.substring(0, arg.indexOf('>'))));
			if (row == null) {
				throw new AssertionError("no list row shows \"" + arg.substring(0, arg.indexOf('>')) + "\"");
			}
			((AbsListView) row.getParent()).showContextMenuForChild(row);
			Host.advance(100);
			tap(arg.substring(arg.indexOf('>') + 1));
		} else {
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/**
	 * Clicks the view showing the text in the open windows, the latest first, else on the screen
	 * unless a dialog is open: a list row by item click.
	 */
	private void tap(String text) {
		View view = null;
		for (View window : windows()) {
			if (view == null) {
				view = inWindow(window, text);
			}
		}
		if (view == null) {
			view = dialog() != null ? find(dialog().getWindow().getDecorView(), text) : onScreen(text);
		}
		View row = rowOf(view);
		if (row != null) {
			AbsListView list = (AbsListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
			return;
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The view showing the text on the screen; a list row out of sight is scrolled to first. */
	private View onScreen(String text) {
		View root = top().getWindow().getDecorView();
		AbsListView list = (AbsListView) top().findViewById(android.R.id.list);
		for (int i = 0; lookUp(root, text) == null && list != null && i < list.getCount(); i++) {
			if (lookUp(list.getAdapter().getView(i, null, list), text) != null) {
				list.setSelection(i);
				Host.advance(100);
			}
		}
		return find(root, text);
	}

	/** The view showing the text in the window, or null; a list row out of sight is scrolled to first. */
	private static View inWindow(View root, String text) {
		AbsListView list = (AbsListView) firstOf(root, AbsListView.class);
		for (int i = 0; lookUp(root, text) == null && list != null && i < list.getCount(); i++) {
			if (lookUp(list.getAdapter().getView(i, null, list), text) != null) {
				list.setSelection(i);
				list.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			}
		}
		return lookUp(root, text);
	}

	private static View firstOf(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = firstOf(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list row the view is in (or is), or null. */
	private static View rowOf(View view) {
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AbsListView) {
				return v;
			}
		}
		return null;
	}

	private static View find(View root, String text) {
		View found = lookUp(root, text);
		if (found == null) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		return found;
	}

	/**
	 * The first shown view whose text, or a comma-separated part of its description, is the text (case
	 * aside), or whose id is named by "#name"; null if none.
	 */
	private static View lookUp(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())
				|| (", " + view.getContentDescription() + ",").toLowerCase().contains(", " + text.toLowerCase() + ",")
				|| text.startsWith("#") && view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(text.substring(1))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = lookUp(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The options menu as the window holds it (the action bar's views stay as they are), or null. */
	private static Menu menu(Activity activity) {
		Object state = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return state == null ? null : ReflectionHelpers.getField(state, "menu");
	}

	private static MenuItem find(Menu menu, String title) {
		for (int i = 0; menu != null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible() && item.getTitle() != null && title.equalsIgnoreCase(item.getTitle().toString())) {
				return item;
			}
			if (item.hasSubMenu()) {
				MenuItem sub = find(item.getSubMenu(), title);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/** The open dialog and popups over the top activity, the latest first. */
	private List<View> windows() {
		WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
		Dialog dialog = dialog();
		List<View> windows = new ArrayList<View>();
		for (int i = views.size() - 1; i >= 0 && views.get(i) != top().getWindow().getDecorView(); i--) {
			if (dialog != null && views.get(i) == dialog.getWindow().getDecorView()
					|| views.get(i).getClass().getName().startsWith(PopupWindow.class.getName() + "$")) {
				windows.add(views.get(i));
			}
		}
		return windows;
	}

	private static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Lets the app settle, then follows started and finished activities until none are left. */
	private void settle() {
		Host.advance(100);
		if (!stack.isEmpty()) {
			// a device prepares a managed dialog each time it is shown; Robolectric only the first time
			Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(shadowOf(top()), "dialogForId");
			dialogs.values().removeIf(d -> !d.isShowing());
		}
		while (!stack.isEmpty()) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				launch(next);
			} else if (top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			} else {
				return;
			}
			Host.advance(100);
		}
	}

	/** Starts the activity over the top one; CLEAR_TOP first finishes it and all above it if it runs. */
	private void launch(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			// another app's activity, such as a share target: the device would show it
			System.out.println("started outside the app: " + intent + " " + intent.getExtras());
			return;
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("activity not built: " + intent.getComponent().getClassName(), e);
		}
		int running = -1;
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).get().getClass() == type) {
				running = i;
			}
		}
		if (running >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			while (stack.size() > running) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
			}
		} else if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().saveInstanceState(new Bundle()).stop();
		}
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Prints what the screen shows and writes its screenshot. */
	private void show(int n, String step) throws IOException {
		System.out.println("== " + String.format("%02d", n) + " " + step);
		if (stack.isEmpty()) {
			System.out.println("(the app has closed)");
			return;
		}
		Activity activity = top();
		System.out.println("activity: " + activity.getClass().getSimpleName() + "  title: " + activity.getTitle());
		List<String> texts = new ArrayList<String>();
		AbsListView list = (AbsListView) activity.findViewById(android.R.id.list);
		texts(activity.getWindow().getDecorView(), list, texts);
		System.out.println("texts: " + texts);
		if (list != null) {
			Adapter adapter = list.getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			System.out.println("list: " + count + " rows");
			for (int i = 0; i < count; i++) {
				List<String> row = new ArrayList<String>();
				texts(adapter.getView(i, null, list), null, row);
				System.out.println("  " + i + ": " + String.join(" | ", row));
			}
		}
		List<String> items = new ArrayList<String>();
		Menu menu = menu(activity);
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				items.add(String.valueOf(menu.getItem(i).getTitle()));
			}
		}
		System.out.println("menu: " + items);
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		if (shown.size() > toasts) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			toasts = shown.size();
		}
		Dialog dialog = dialog();
		View dialogView = null;
		if (dialog != null) {
			List<String> dialogTexts = new ArrayList<String>();
			dialogView = dialog.getWindow().getDecorView();
			texts(dialogView, null, dialogTexts);
			if (dialog instanceof AlertDialog && dialogTexts.isEmpty()) {
				dialogTexts.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
			}
			System.out.println("dialog: " + dialogTexts);
		}
		List<View> popups = windows();
		popups.remove(dialogView);
		for (View popup : popups) {
			List<String> popupTexts = new ArrayList<String>();
			texts(popup, null, popupTexts);
			System.out.println("popup: " + popupTexts);
		}
		File file = new File(shots, String.format("%02d.png", n));
		screenshot(activity.getWindow().getDecorView(), dialogView, popups, file);
		System.out.println("screenshot: " + file);
	}

	/** The texts of the shown TextViews under the view, leaving out the list's rows. */
	private static void texts(View view, View skip, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || view == skip) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), skip, texts);
			}
		}
	}

	/** Draws the screen, the open dialog centred over it and the popups where they show, into a PNG. */
	private static void screenshot(View screen, View dialog, List<View> popups, File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null && dialog.getWidth() > 0) {
			canvas.drawColor(0x99000000);
			canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		for (int i = popups.size() - 1; i >= 0; i--) {
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) popups.get(i).getLayoutParams();
			canvas.setMatrix(null);
			canvas.translate(at.x, at.y);
			popups.get(i).draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
