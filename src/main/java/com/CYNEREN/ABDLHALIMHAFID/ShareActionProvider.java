package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * Action provider of the screens' share item (android:actionProviderClass in
 * audio_list_options_menu): the ActivityChooserView over the ShareChooserModel of the given
 * history file, listing the targets of the given share intent, most used first.
 */
public class ShareActionProvider extends ActionProvider
{

	private final Context context;
	private String shareHistoryFileName = "share_history.xml";

	public ShareActionProvider(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView()
	{
		ActivityChooserView chooserView = new ActivityChooserView(context);
		chooserView.provider = this;
		chooserView.adapter.setDataModel(ShareChooserModel.get(context, shareHistoryFileName));
		return chooserView;
	}

	/**
	 * Names the file in the app's files folder where choices are kept; set it before the intent.
	 */
	public void setShareHistoryFileName(String shareHistoryFile)
	{
		shareHistoryFileName = shareHistoryFile;
	}

	public void setShareIntent(Intent shareIntent)
	{
		ShareChooserModel.get(context, shareHistoryFileName).setIntent(shareIntent);
	}
}
