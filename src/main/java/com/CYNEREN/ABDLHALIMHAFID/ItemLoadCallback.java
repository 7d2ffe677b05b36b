/*
 * Receives the result of loading one item's track data. An error with code -1 or -3 stores its
 * source in lastHtml, and a successful load passes the item and its metadata to postTrackInfoTask.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ItemLoadCallback implements PlaybackCallback {
    @Override
    public final void onError(final String source, final int code) {
        final String message = "onError: " + code + " for: " + source;
        // Only codes -1 and -3 are acted on; every other code is ignored.
        switch (code) {
            case -3:
            case -1:
                this.activity.lastHtml = source;
                break;
            default:
                break;
        }

    }

    @Override
    public final void onTrackLoaded(final TrackMetadata2 metadata) {
        // The item captured at construction goes along with the metadata, so the result stays tied
        // to the item that was requested.
        this.activity.postTrackInfoTask(this.item, metadata);
    }

    ItemLoadCallback(final Audio115311 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    final Audio115311 activity;
    final AudioItem item;
}
