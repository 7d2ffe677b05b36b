/*
 * Passes a loaded track's metadata to the Audio115316 activity through postTrackInfo. On error,
 * the data string is kept as the activity's lastHtml, but only for status -1 or -3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackLoadCallback
implements PlaybackCallback {

    final Audio115316 activity;
    final AudioItem    item;

    TrackLoadCallback(Audio115316 activity, AudioItem item) {

        this.activity = activity;
        this.item     = item;
    }

    @Override
    public void onTrackLoaded(TrackMetadata2 result) {

        Audio115316.postTrackInfo(activity, item, result);
    }

    @Override
    public void onError(String data, int status) {

        String statusMsg = "onError: " + status + " for: " + data;
        // Any other status leaves lastHtml as it was.
        switch (status) {
            case -3:
            case -1:
                activity.lastHtml = data;
                break;
        }
    }
}
