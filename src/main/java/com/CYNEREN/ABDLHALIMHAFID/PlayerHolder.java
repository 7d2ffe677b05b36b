package com.CYNEREN.ABDLHALIMHAFID;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the share history file of a ShareChooserModel on its executor, puts the records before
 * any made since, and has the model trim and rank them on its handler (OwnerRefreshRunnable).
 * A missing or unreadable file leaves the history empty.
 */
final class PlayerHolder implements Runnable
{

	/** Element and attribute names of the history file, also written by PersistHistoryTask. */
	static final String TAG_RECORD = "record";
	static final String ATTR_ACTIVITY = "activity";
	static final String ATTR_TIME = "time";
	static final String ATTR_WEIGHT = "weight";

	final ShareChooserModel audio;

	private PlayerHolder(ShareChooserModel model)
	{
		audio = model;
	}

	PlayerHolder(ShareChooserModel model, byte unused)
	{
		this(model);
	}

	public final void run()
	{
		FileInputStream in;
		try
		{
			in = audio.context.openFileInput(audio.historyFileName);
		}
		catch (FileNotFoundException e)
		{
			// Nothing was shared yet.
			return;
		}
		List records = new ArrayList();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
			{
				if (type != XmlPullParser.START_TAG || !TAG_RECORD.equals(parser.getName()))
					continue;
				WeightedActivityRecord record = new WeightedActivityRecord(
						parser.getAttributeValue(null, ATTR_ACTIVITY),
						Long.parseLong(parser.getAttributeValue(null, ATTR_TIME)),
						Float.parseFloat(parser.getAttributeValue(null, ATTR_WEIGHT)));
				// A record naming no component can't be ranked.
				if (record.activity != null)
					records.add(record);
			}
		}
		catch (Exception e)
		{
			Log.e(ShareChooserModel.TAG, "Error reading share history " + audio.historyFileName, e);
			return;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException ignored)
			{
			}
		}
		synchronized (audio.activitiesLock)
		{
			audio.historicalRecords.addAll(0, records);
		}
		audio.handler.post(new OwnerRefreshRunnable(this));
	}
}
