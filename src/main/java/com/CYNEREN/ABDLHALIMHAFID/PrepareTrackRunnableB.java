package com.CYNEREN.ABDLHALIMHAFID;

final class PrepareTrackRunnableB implements Runnable {
	private final Audio115876 activity;
	private final AudioItem item;
	private final TrackMetadata2 result;

	PrepareTrackRunnableB(Audio115876 activity, AudioItem item, TrackMetadata2 result) {
		this.activity = activity;
		this.item = item;
		this.result = result;
	}

	/**
	 * Dialog 3 is removed first. The item's uri is checked after dialog 2 is up and the flag is set.
	 */
	public void run() {
		activity.removeDialog(3);

		activity.setTrackInfo(item, result);
		Audio115876.resetTrackInfoScroll(activity);

		activity.showingTrackInfo = true;
		activity.showDialog(2);
		activity.isNewStatus(item.getUri());
	}
}
