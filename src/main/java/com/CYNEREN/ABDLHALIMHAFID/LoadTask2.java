package com.CYNEREN.ABDLHALIMHAFID;

/**
 * A running track-info task as the screens hold it (MetadataTask, MetadataTask2, StreamLoadTask):
 * the screens only cancel it. AsyncTask.cancel(boolean) implements it.
 */
public interface LoadTask2 {
	boolean cancel(boolean mayInterruptIfRunning);
}
