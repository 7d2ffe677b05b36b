/*
 * Handles clicks, long clicks, row clicks and popup dismissal for an ActivityChooserView. A click
 * on the default button launches the default activity. A click on the expand button opens the
 * popup for launching, while a long click on the default button opens it in a mode where picking a
 * row sets a new default. Dismissal is forwarded to the view's listener and provider. Views other
 * than these buttons make onClick and onLongClick throw.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ChooserViewListener
implements android.view.View.OnClickListener, android.view.View.OnLongClickListener, android.widget.AdapterView.OnItemClickListener, android.widget.PopupWindow.OnDismissListener
{

	private ChooserViewListener(ActivityChooserView activitychooserview)
	{
		chooserView = activitychooserview;
	}

	/**
	 * The byte argument is ignored; the signature only differs from the private constructor.
	 */
	ChooserViewListener(ActivityChooserView activitychooserview, byte unused)
	{
		this(activitychooserview);
	}

	public final void onClick(View view)
	{
		if(view == chooserView.defaultActivityButton)
		{
			chooserView.dismissPopup();
			ResolveInfo defaultActivity = chooserView.adapter.getDefaultActivity();
			// The default is found by its index in the data model and passed to chooseActivity; a
			// null intent starts nothing.
			int i = chooserView.adapter.getDataModel().findActivityIndex(defaultActivity);
			Intent intent = chooserView.adapter.getDataModel().chooseActivity(i);
			if(intent != null)
			{
				chooserView.context.startActivity(intent);
			}
			return;
		}
		if(view == chooserView.expandActivityButton)
		{
			// Clearing the flag makes a later row click launch an activity instead of changing the
			// default.
			chooserView.isSelectingDefaultActivity = false;
			ActivityChooserView.showPopup(chooserView, chooserView.initialActivityCount);
			return;
		} else
		{
			throw new IllegalArgumentException();
		}
	}

	public final void onDismiss()
	{
		if(chooserView.onDismissListener != null)
			chooserView.onDismissListener.onDismiss();
		if(chooserView.provider != null)
			chooserView.provider.subUiVisibilityChanged(false);
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long id)
	{
		// Row type comes from the ChooserListAdapter; types other than 0 and 1 throw.
		switch(((ChooserListAdapter)adapterview.getAdapter()).getItemViewType(i))
		{
		default:
			throw new IllegalArgumentException();

		// Type 1 rows call showPopup with Integer.MAX_VALUE and leave the popup open.
		case 1:
			ActivityChooserView.showPopup(chooserView, 0x7fffffff);
			return;

		case 0:
			chooserView.dismissPopup();
			break;
		}
		// In default-selection mode row 0 is ignored by the i > 0 check, and any other row becomes
		// the default.
		if(chooserView.isSelectingDefaultActivity)
		{
			if(i > 0)
				chooserView.adapter.getDataModel().setDefaultActivity(i);
		} else
		{
			// When the adapter hides the default activity, rows start one past it, so row 0 maps
			// to data-model index 1.
			int j = i;
			if(!chooserView.adapter.getShowDefaultActivity())
				j++;
			android.content.Intent intent = chooserView.adapter.getDataModel().chooseActivity(j);
			if(intent != null)
			{
				chooserView.context.startActivity(intent);
				return;
			}
		}
	}

	public final boolean onLongClick(View view)
	{
		if(view == chooserView.defaultActivityButton)
		{
			// With an empty adapter no popup opens, but true is still returned, so the long click
			// is consumed.
			if(chooserView.adapter.getCount() > 0)
			{
				chooserView.isSelectingDefaultActivity = true;
				ActivityChooserView.showPopup(chooserView, chooserView.initialActivityCount);
			}
			return true;
		} else
		{
			throw new IllegalArgumentException();
		}
	}

	final ActivityChooserView chooserView;
}
