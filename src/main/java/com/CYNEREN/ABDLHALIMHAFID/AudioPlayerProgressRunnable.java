package com.CYNEREN.ABDLHALIMHAFID;

final class AudioPlayerProgressRunnable implements Runnable {

	AudioPlayerProgressRunnable(Audio115310 audio) {
		this.audio = audio;
	}

	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int progTime = audio.audioService.getPosition();
				// Check for error
				if (progTime != -1) {
					audio.seekBar.setProgress(progTime);
					audio.setCurrentTime(Audio115310.formatTime(progTime));
				} else {
					// Just show placeholder for the current time
					audio.seekBar.setProgress(progTime);
					audio.setCurrentTime("0:00");
				}
				// Check to see whether we should re-run this method
				if (audio.audioService.isPlaying()) {
					// Update progress again in 1 second
					audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
				}
			} else {
				Audio115310.refreshProgressDisplay();
			}
		}
	}

	private final Audio115310 audio;
}
