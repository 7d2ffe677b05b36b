/*
 * Relays the audio service's broadcasts into the activity's now-playing controls. onReceive first
 * drops every broadcast unless the service is playing the activity's own playlist, then branches
 * on the action. State changes update the title, play and pause buttons, time text and seek bar,
 * and then refresh the list adapter; position changes move the seek bar and time text; now-playing
 * text changes set the title; error broadcasts show their message as the title. The activity
 * builds one instance in onStart and unregisters it in onStop, so the held activity is only
 * reached between those calls.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115322$AudioServiceReceiver extends BroadcastReceiver
    {
	/**
	 * Set once by the constructor; every branch of onReceive reads and writes the activity's
	 * fields and views through it.
	 */
	final Audio115322 audio;

	public Audio115322$AudioServiceReceiver(Audio115322 mAudio)
       {
       audio = mAudio;
       }

    @Override
    public void onReceive(Context context, Intent intent)
    	{
        String action = intent.getAction();
		// Broadcasts from a service playing some other playlist are ignored entirely, so the shown
		// controls only ever follow this activity's list.
		if (!audio.isPlayingThisPlaylist())
			return;

		if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action))
			{
			String stateString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
			intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
        	// PlayerState.valueOf throws when the STATE extra is missing or names no constant, so
        	// every STATE_CHANGED sender must supply a valid state name.
        	switch (PlayerState.valueOf(stateString))
				{
				// A track is starting: the title comes from the service, pause shows instead of
				// play, blinking stops and the time restarts at 0:00.
				case Preparing:
					if (audio.audioService != null)
                        audio.setTrackTitle(audio.audioService.getNowPlayingText());
					audio.updatePlayPauseButtons(true);
					audio.showCurrentTime();
					if (audio.seekBar != null)
						audio.seekBar.setProgress(0);
			    	audio.setCurrentTimeText("0:00");
					break;

				case Stopped:
					audio.resetSeekBar();
					audio.updatePlayPauseButtons(false);
					audio.showCurrentTime();
					// The title is blanked only when it does not already hold the no-track text,
					// so that placeholder survives a stop.
					if (audio.statusText != null
							&& !audio.statusText.equals(audio.getString(R.string.no_track)))
						audio.setTrackTitle("");
					break;

				case Playing:
				    audio.updateSeekBar();
					audio.updatePlayPauseButtons(true);
					audio.showCurrentTime();
					break;

				case Paused:
					audio.updatePlayPauseButtons(false);
					audio.blinkCurrentTime();
					break;

				default:
					break;
				}
            // Every state change ends here, so list rows are redrawn for the new player state.
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
			}
		else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action))
			{
			if (audio.seekBar != null)
				{
				int position = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
				audio.seekBar.setProgress(position);
				audio.setCurrentTimeText(TimeFormatter.format(position));
				}
			}
		else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
			String nowPlayingText = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
        	// Missing or empty text becomes the no-track string; otherwise, while the service is
        	// stopped, the text is replaced by an empty title unless the shown title already is
        	// the no-track string.
        	if (nowPlayingText == null || nowPlayingText.length() == 0)
        		nowPlayingText = audio.getString(R.string.no_track);
            else
				{
            	if (audio.audioService != null && audio.audioService.getState() == PlayerState.Stopped)
    				{
    				if (audio.statusText != null)
    					{
        				if (!audio.statusText.equals(audio.getString(R.string.no_track)))
        					nowPlayingText = "";
    					}
    				}
				}
            audio.setTrackTitle(nowPlayingText);
			}
		else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action))
			{
			// Nothing to do when the track changes.
			}
		else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action))
			{
        	String message = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
            if (message != null)
                audio.setTrackTitle(message);
			}
    	}
    }
