package com.CYNEREN.ABDLHALIMHAFID;

final class OwnerRefreshRunnable implements Runnable {
    final PlayerHolder owner;

    OwnerRefreshRunnable(PlayerHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void run() {
        // The history is trimmed first so the ranking uses only the kept records.
        this.owner.audio.trimHistory();
        this.owner.audio.updateActivities();
    }
}
