/*
 * Handles the outcome of resolving one item. Success hands the item and result to postTrackInfo,
 * and error codes -3 and -1 store the message in lastHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ResolveCallback implements PlaybackCallback {
	private final Audio115875 activity;
	private final AudioItem item;

	ResolveCallback(Audio115875 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onTrackLoaded(TrackMetadata2 result) {
		Audio115875.postTrackInfo(activity, item, result);
	}

	@Override
	public void onError(String message, int code) {
		StringBuilder errorText = new StringBuilder();

		errorText.append("onError: ");
		errorText.append(code);
		errorText.append(" for: ");
		errorText.append(message);

		// Any other code leaves lastHtml unchanged; both listed codes do the same thing.
		switch (code) {
		    case -3:
				activity.lastHtml = message;
				break;
			case -1:
				activity.lastHtml = message;
				break;
		}
	}
}
