package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdateRunnable implements Runnable {

    final Audio115304 activity;

    ProgressUpdateRunnable(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void run() {
        // Does nothing while no service is bound.
        if (activity.audioService == null) {
        } else {

            if (activity.seekBar != null) {
                int currPos = activity.audioService.getPosition();
                // A position of -1 is still written to the bar, but the label shows 0:00 instead
                // of a formatted time.
                if (currPos != -1) {
                    activity.seekBar.setProgress(currPos);
                    activity.setTimeCurrent(Audio115304.formatTime(currPos));

                } else {
                    activity.seekBar.setProgress(currPos);
                    activity.setTimeCurrent("0:00");

                }// position check
                
                // Reposts itself every 1000 ms only while playing. Once playback stops or pauses,
                // the loop ends and must be started again from outside.
                if (activity.audioService.isPlaying()) {
                    // Set the next update scheduled
                    activity.seekBar.postDelayed(activity.seekUpdater,
                            1000L);
                }//check if it is playing before rescheduling the progress bar
            } else {
                // With no seek bar, the playback state is refreshed instead and no update is
                // posted.
                Audio115304.refreshPlaybackState();
            }// seekbar check
        }// audio service check
    }// method
};
