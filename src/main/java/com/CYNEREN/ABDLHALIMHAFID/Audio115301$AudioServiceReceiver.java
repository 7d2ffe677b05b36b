/*
 * Turns the audio service's broadcasts into updates of the activity's controls. State changes
 * reset or move the seek bar, time text, play and pause buttons and the blinking time. Position
 * broadcasts move the seek bar, and now-playing text and error broadcasts set the track title. It
 * reads and writes the activity's package-visible fields directly, so it depends on onStart
 * creating it with the activity and onStop unregistering it before those views are dropped. A
 * broadcast is acted on only while the service holds the same playlist as the activity.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio115301$AudioServiceReceiver
     extends
          BroadcastReceiver
{
     /**
      * Set once in the constructor; every UI change this receiver makes goes through this
      * activity's fields and methods.
      */
     final Audio115301 activity;

     public Audio115301$AudioServiceReceiver(Audio115301 activity) {
          super();

          this.activity = activity;
     }

     @Override
     public void onReceive(Context context, Intent intent)
     {
          String action = intent.getAction();

          // This guard drops every action below when the service holds another playlist. Without
          // it, that list's state, position and title would be written over this screen's
          // controls.
          if (activity.isServicePlayingPlaylist())
          {
               if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED"
                    .equals(action))
               {
                    String stateString = intent
                         .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");

                    intent.getIntExtra(
                         "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
                         0);

                    // valueOf needs the STATE extra to be the exact name of a PlayerState
                    // constant; a null or unknown name throws. Any other constant takes the
                    // default branch and only refreshes the list rows.
                    switch (PlayerState.valueOf(stateString))
                    {
                    case Stopped:
                         // seekBar is nulled in onStop and may not have been looked up yet, so it
                         // is found again here before Stopped rewinds it to 0 and the clock to
                         // 0:00.
                         if (activity.seekBar == null)
                         {
                              activity.seekBar = (SeekBar) activity
                                   .findViewById(R.id.seekbar);
                         }

                         if (activity.seekBar != null)
                         {
                              activity.seekBar.setProgress(0);
                         }

                         activity.setCurrentTimeText("0:00");

                         activity.updatePlayPauseButtons(false);

                         // The blinker started on Paused is stopped, and the time view is set
                         // visible in whatever phase the blink left it.
                         if (activity.progressUpdater != null
                              && activity.timeCurrentView != null)
                         {
                              activity.progressUpdater.stop();
                              activity.timeCurrentView
                                   .setVisibility(View.VISIBLE);
                         }

                         // On stop, a real track title is blanked, while the no_track placeholder
                         // is left in place.
                         if (activity.statusText != null && !activity.statusText.equals(activity
                              .getString(R.string.no_track)))
                         {
                              activity.setTrackTitle("");
                         }
                         break;
                    case Playing:
                         // updateSeekBar copies max, position and durations from the service and
                         // schedules the one-second ticker while playing.
                         activity.updateSeekBar();
                         activity.updatePlayPauseButtons(true);

                         if (activity.progressUpdater != null
                              && activity.timeCurrentView != null)
                         {
                              activity.progressUpdater.stop();
                              activity.timeCurrentView
                                   .setVisibility(View.VISIBLE);
                         }
                         break;
                    case Paused:
                         activity.updatePlayPauseButtons(false);

                         // Paused starts the blinker; Stopped, Playing and Preparing stop it.
                         if (activity.progressUpdater != null)
                              activity.progressUpdater.start();
                         break;
                    // Preparing shows the new track's title at once and rewinds the bar and clock,
                    // so the old track's position is not shown while the next one loads.
                    case Preparing:
                         if (activity.audioService != null)
                         {
                              activity.setTrackTitle(activity.audioService
                                   .getNowPlayingText());
                         }

                         activity.updatePlayPauseButtons(true);

                         if (activity.progressUpdater != null
                              && activity.timeCurrentView != null)
                         {
                              activity.progressUpdater.stop();
                              activity.timeCurrentView
                                   .setVisibility(View.VISIBLE);
                         }

                         if (activity.seekBar != null)
                         {
                              activity.seekBar.setProgress(0);
                         }

                         activity.setCurrentTimeText("0:00");
                         break;
                    default:
                         break;
                    }

                    // The list rows are redrawn after each state change so they reflect the new
                    // player state.
                    BaseAdapter adapter = (BaseAdapter) activity
                         .getListAdapter();

                    if (adapter != null)
                         adapter.notifyDataSetChanged();
               }
               else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED"
                    .equals(action))
               {
                    // SEEK_POSITION, default 0, feeds both the bar and the formatted clock; the
                    // update is skipped while seekBar is null.
                    if (activity.seekBar != null)
                    {
                         int seekPos = intent
                              .getIntExtra(
                                   "com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION",
                                   0);

                         activity.seekBar.setProgress(seekPos);
                         activity
                              .setCurrentTimeText(TimeFormatter
                                   .format(seekPos));
                    }
               }
               else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action))
               {
                    String nowPlayingText = intent
                         .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");

                    // Empty or missing text shows no_track. For other text, a stopped service with
                    // a real title on screen blanks the title instead, matching the Stopped case
                    // above.
                    if (nowPlayingText == null || nowPlayingText.length() == 0)
                    {
                         nowPlayingText = activity
                              .getString(R.string.no_track);
                    }
                    else
                    {
                         if (activity.audioService != null
                              && activity.audioService
                                   .getState() == PlayerState.Stopped)
                         {
                              if (activity.statusText != null &&
                                   !activity.statusText.equals(activity.getString(R.string.no_track)))
                              {
                                   nowPlayingText = "";
                              }
                         }
                    }

                    activity.setTrackTitle(nowPlayingText);
               }
               else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED"
                    .equals(action))
               {
                    // Track changes need no handling here.
               }
               else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR"
                    .equals(action))
               {
                    // Only a non-null message replaces the title; a missing extra leaves the title
                    // as it was.
                    String errorMsg = intent
                         .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");

                    if (errorMsg != null)
                    {
                         activity.setTrackTitle(errorMsg);
                    }
               }
          }
     }
}
