package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * The share widget in the action bar: a button that starts the most used target at once, and a
 * button that opens a popup list of the targets (ChooserListAdapter over the ShareChooserModel),
 * ending in "see all" when they don't fit. A long press on the first button picks a new default.
 */
final class ActivityChooserView extends FrameLayout
{

	/** Rows of the list can show the activated state (the current default while picking one). */
	static final boolean supportsActivatedState = Build.VERSION.SDK_INT >= 11;

	final Context context;
	final ChooserListAdapter adapter;
	final DataSetObserver modelDataSetObserver = new ChooserDataObserver(this);
	final FrameLayout defaultActivityButton;
	final FrameLayout expandActivityButton;
	/** Activity rows the popup shows before "see all". */
	final int initialActivityCount = 4;
	boolean isSelectingDefaultActivity;
	PopupWindow.OnDismissListener onDismissListener;
	ActionProvider provider;

	private final ChooserViewListener callbacks = new ChooserViewListener(this, (byte) 0);
	private final ChooserLayoutListener layoutListener = new ChooserLayoutListener(this);
	private final ImageView defaultActivityButtonImage;
	private IcsListPopupWindow listPopupWindow;

	ActivityChooserView(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);

		defaultActivityButton = (FrameLayout) findViewById(R.id.abs__default_activity_button);
		defaultActivityButton.setOnClickListener(callbacks);
		defaultActivityButton.setOnLongClickListener(callbacks);
		defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);

		expandActivityButton = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
		expandActivityButton.setOnClickListener(callbacks);
		ImageView expandImage = (ImageView) expandActivityButton.findViewById(R.id.abs__image);
		expandImage.setImageResource(R.drawable.abs__ic_menu_share_holo_dark);
		expandImage.setContentDescription(context.getString(R.string.abs__shareactionprovider_share_with));

		adapter = new ChooserListAdapter(this, (byte) 0);
		adapter.registerDataSetObserver(new ActivityChooserDataObserver(this));
	}

	/**
	 * Shows the popup with at most maxActivityCount rows; with more targets than that the last row
	 * is "see all". While the popup shows, only the row count changes.
	 */
	static void showPopup(ActivityChooserView chooserView, int maxActivityCount)
	{
		ChooserListAdapter adapter = chooserView.adapter;
		boolean defaultShown = chooserView.defaultActivityButton.getVisibility() == VISIBLE;
		// The default button stands for one target, so the list may hold one more before it needs
		// "see all".
		int fitting = defaultShown ? maxActivityCount + 1 : maxActivityCount;
		boolean footer = maxActivityCount != Integer.MAX_VALUE && adapter.getActivityCount() > fitting;
		adapter.setShowFooter(footer);
		adapter.setMaxActivityCount(footer ? maxActivityCount - 1 : maxActivityCount);

		IcsListPopupWindow popup = chooserView.f();
		if (popup.isShowing())
			return;
		// The list leaves out the default target, unless a new default is being picked (then it
		// is the highlighted first row) or there is no default button.
		if (chooserView.isSelectingDefaultActivity || !defaultShown)
			adapter.setShowDefaultActivity(true, defaultShown);
		else
			adapter.setShowDefaultActivity(false, false);
		int screenWidth = chooserView.getResources().getDisplayMetrics().widthPixels;
		popup.setContentWidth(Math.min(adapter.measureContentWidth(), screenWidth));
		chooserView.getViewTreeObserver().addOnGlobalLayoutListener(chooserView.layoutListener);
		popup.show();
		if (chooserView.provider != null)
			chooserView.provider.subUiVisibilityChanged(true);
	}

	/** Whether the popup list shows. */
	boolean c()
	{
		return listPopupWindow != null && listPopupWindow.isShowing();
	}

	/** The popup list, made on first use. */
	IcsListPopupWindow f()
	{
		if (listPopupWindow == null)
		{
			listPopupWindow = new IcsListPopupWindow(getContext());
			listPopupWindow.setAdapter(adapter);
			listPopupWindow.setAnchorView(this);
			listPopupWindow.setModal(true);
			listPopupWindow.setOnItemClickListener(callbacks);
			listPopupWindow.setOnDismissListener(callbacks);
		}
		return listPopupWindow;
	}

	void dismissPopup()
	{
		if (c())
		{
			listPopupWindow.dismiss();
			getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	/**
	 * Follows the targets: the popup button works when there is a target, and the default button
	 * shows the first ranked target once the history holds a choice.
	 */
	void handleDataSetChanged()
	{
		expandActivityButton.setEnabled(adapter.getCount() > 0);
		ShareChooserModel dataModel = adapter.getDataModel();
		ResolveInfo defaultActivity = dataModel.historicalRecords.isEmpty() ? null : adapter.getDefaultActivity();
		if (defaultActivity == null)
		{
			defaultActivityButton.setVisibility(GONE);
			return;
		}
		defaultActivityButton.setVisibility(VISIBLE);
		defaultActivityButtonImage.setImageDrawable(defaultActivity.loadIcon(context.getPackageManager()));
		defaultActivityButton.setContentDescription(context.getString(
				R.string.abs__shareactionprovider_share_with_application,
				defaultActivity.loadLabel(context.getPackageManager())));
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		ShareChooserModel dataModel = adapter.getDataModel();
		if (dataModel != null)
		{
			dataModel.registerObserver(modelDataSetObserver);
			// The history may have been read while the view was detached.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		ShareChooserModel dataModel = adapter.getDataModel();
		if (dataModel != null)
			dataModel.unregisterObserver(modelDataSetObserver);
		dismissPopup();
	}
}
