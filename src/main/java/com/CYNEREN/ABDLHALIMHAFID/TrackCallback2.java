/*
 * Reports metadata results for one item back to Audio115305. A loaded track goes to postTrackInfo
 * with that item, and error codes -1 and -3 store the failing url in lastHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackCallback2 implements PlaybackCallback
{
    final Audio115305 activity;
    final AudioItem item;
    
    TrackCallback2(final Audio115305 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(final TrackMetadata2 metadata) {
        this.activity.postTrackInfo(this.item, metadata);
    }
    
    @Override
    public final void onError(final String url, final int code) {
        final String s = "onError: " + code + " for: " + url;
        switch (code) {
            case -1:
            // Other codes leave lastHtml unchanged.
            case -3: {
                this.activity.lastHtml = url;
            }
            default: {}
        }
    }
}
