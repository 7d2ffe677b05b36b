package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes one file off the UI thread and reports the result to its callback.
 */
final class DeleteFileTask extends AsyncTask<String, Void, Boolean> {

	private final DeleteCallback callback;

	DeleteFileTask(DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		return Boolean.valueOf(new File(paths[0]).delete());
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		callback.onDeleted(deleted.booleanValue());
	}
}
