package com.CYNEREN.ABDLHALIMHAFID;

final class OwnerRefreshRunnable implements Runnable {
    final PlayerHolder owner;

    OwnerRefreshRunnable(PlayerHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void run() {
        // The playlist is expanded first so the refresh draws the expanded list.
        this.owner.audio.expandPlaylist();
        this.owner.audio.refreshView();
    }
}
