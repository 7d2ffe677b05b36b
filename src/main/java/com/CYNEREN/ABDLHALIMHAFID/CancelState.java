package com.CYNEREN.ABDLHALIMHAFID;

/**
 * State of a cancellable job (playlist expansion, playlist file load or save). A job is
 * PENDING until it starts, RUNNING while it works, then DONE or FAILED; CANCELLED may be set
 * from another thread at any time and the job stops as soon as it sees it.
 */
public enum CancelState
{
	PENDING,
	RUNNING,
	DONE,
	FAILED,
	CANCELLED
}
