/*
 * Turns audio-service broadcasts into updates of the activity's controls, title and list.
 * onReceive ignores every broadcast unless the activity's playlist is the one the service holds,
 * then branches on the action. State changes drive the play/pause buttons, the seek bar, the
 * blinking time label and a list redraw. Position changes move the seek bar and the current-time
 * label, and now-playing and error texts replace the track title.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115875$AudioServiceReceiver extends BroadcastReceiver {
   final Audio115875 activity;

   public Audio115875$AudioServiceReceiver(Audio115875 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Without this check, broadcasts about a playlist the service got from somewhere else would
      // overwrite this screen's controls.
      if(this.activity.isPlayingPlaylist()) {
         if("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
            intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            // PlayerState.valueOf throws on a null or unknown name, so a STATE_CHANGED broadcast
            // has to carry a constant name in its state extra.
            switch(PlayerState.valueOf(state)) {
               case Preparing:
                  if(this.activity.audioService != null) {
                     this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                  }

                  // While a track prepares, the pause button shows already and the clock restarts
                  // at 0:00 for the new track.
                  Audio115875.updatePlayPause(this.activity, true);
                  Audio115875.stopTimeBlinking(this.activity);
                  if(this.activity.seekBar != null) {
                     this.activity.seekBar.setProgress(0);
                  }

                  this.activity.setCurrentTime("0:00");
                  break;
               case Stopped:
                  Audio115875.resetSeekBar(this.activity);
                  Audio115875.updatePlayPause(this.activity, false);
                  Audio115875.stopTimeBlinking(this.activity);
                  // The title is cleared on stop only when it isn't the no-track text, so that
                  // placeholder stays on screen.
                  if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                     this.activity.setTrackTitle("");
                  }
                  break;
               case Playing:
                  this.activity.updateSeekBar();
                  Audio115875.updatePlayPause(this.activity, true);
                  Audio115875.stopTimeBlinking(this.activity);
                  break;
               case Paused:
                  Audio115875.updatePlayPause(this.activity, false);
                  Audio115875.startTimeBlinking(this.activity);
                  break;
               default:
                  break;
            }

            // Every STATE_CHANGED for this playlist redraws the rows, including states the switch
            // skips.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
               // The position is in the same units as the seek bar's max, which updateSeekBar
               // takes from the service duration; a missing extra moves the bar to 0.
               int position = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(position);
               this.activity.setCurrentTime(TimeFormatter.format(position));
            }
         } else if("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
            // A non-empty text is blanked while the service is stopped and the title isn't the
            // placeholder, matching the Stopped case above; a null or empty text shows the
            // no-track string instead.
            if(text != null && text.length() != 0) {
               if(this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null
                     && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  text = "";
               }
            } else {
               text = this.activity.getString(R.string.no_track);
            }

            this.activity.setTrackTitle(text);
         } else if(!"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action) && "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               this.activity.setTrackTitle(errorMessage);
            }
         }
      }

   }
}
