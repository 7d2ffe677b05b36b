package com.CYNEREN.ABDLHALIMHAFID;

// Metadata callback — on result, hands off to onTrackLoaded. On error codes
// -1 and -3, remembers the item name.
final class PlayerCallback implements PlaybackCallback {
	final Audio115321 activity;
	final AudioItem item;

	PlayerCallback(Audio115321 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(final TrackMetadata2 metadata) {
		// Success leaves lastError untouched.
		activity.showTrackInfo(item, metadata);
	}

	@Override
	public final void onError(final String itemName, final int errorCode) {
		final String message = "onError: " + errorCode + " for: " + itemName;
		// Handle specific error codes
		switch (errorCode) {
			case -1:
				activity.lastHtml = itemName;
				break;
			case -3:
				activity.lastHtml = itemName;
				break;
			default:
				break;
		}
	}
}
