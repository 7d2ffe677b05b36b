package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Fills the track info fields of Audio115874 and shows the track info dialog.
 */
final class TrackInfoCallbackAlt3 implements TrackInfoListener {
    final Audio115874 audio;
    final AudioItem item;
    
    TrackInfoCallbackAlt3(Audio115874 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        // All trackInfo* fields are assigned before resetTrackInfoScroll. showingTrackInfo is
        // set before showDialog(2).
        audio.removeDialog(3);
        audio.clearTrackInfoTask();
        audio.trackInfoTitle = item.getTitle();
        
        if (trackInfo != null) {
            audio.trackInfoArtist = trackInfo.getArtist();
            audio.trackInfoAlbum = trackInfo.getAlbum();
            audio.trackInfoYear = trackInfo.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.resetTrackInfoScroll();
        audio.showingTrackInfo = true;
        audio.clearTrackInfoItem();
        audio.showDialog(2);
    }
}
