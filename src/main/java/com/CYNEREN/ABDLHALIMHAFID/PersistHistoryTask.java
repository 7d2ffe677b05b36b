/*
 * Snapshots the model's records under activitiesLock, then writes them without holding the lock,
 * so records added meanwhile wait for the next write. The output is a history element with one
 * record element per entry. It uses PlayerHolder's name constants, so the file reads back the same
 * way.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the history of a ShareChooserModel to its file on the model's executor, in the form
 * PlayerHolder reads.
 */
final class PersistHistoryTask implements Runnable
{

	final ShareChooserModel owner;

	private PersistHistoryTask(ShareChooserModel model)
	{
		owner = model;
	}

	PersistHistoryTask(ShareChooserModel model, byte unused)
	{
		this(model);
	}

	public final void run()
	{
		List records;
		synchronized (owner.activitiesLock)
		{
			records = new ArrayList(owner.historicalRecords);
		}
		FileOutputStream out = null;
		try
		{
			// MODE_PRIVATE replaces the file each time, so it holds only this snapshot.
			out = owner.context.openFileOutput(owner.historyFileName, Context.MODE_PRIVATE);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "history");
			for (int i = 0; i < records.size(); i++)
			{
				WeightedActivityRecord record = (WeightedActivityRecord) records.get(i);
				serializer.startTag(null, PlayerHolder.TAG_RECORD);
				serializer.attribute(null, PlayerHolder.ATTR_ACTIVITY, record.activity.flattenToString());
				serializer.attribute(null, PlayerHolder.ATTR_TIME, String.valueOf(record.time));
				serializer.attribute(null, PlayerHolder.ATTR_WEIGHT, String.valueOf(record.weight));
				serializer.endTag(null, PlayerHolder.TAG_RECORD);
			}
			serializer.endTag(null, "history");
			serializer.endDocument();
		}
		catch (IOException e)
		{
			// A failed write is only logged, and the file may then hold a partial document; the
			// stream is still closed below.
			Log.e(ShareChooserModel.TAG, "Error writing share history " + owner.historyFileName, e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}
	}
}
