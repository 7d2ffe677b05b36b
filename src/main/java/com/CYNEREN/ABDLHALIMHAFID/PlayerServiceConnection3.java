/*
 * Links an Audio115313 to its AudioService. Connecting stores the service, sets serviceBound,
 * refreshes the seek bar, blinks the time while paused, reconciles the two playlists, honours a
 * pending autoplay and updates the mode indicators last; disconnecting clears only serviceBound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313, AudioService, Playlist, PlayerState, 
//            PlaylistAdapter

final class PlayerServiceConnection3 implements ServiceConnection
{
    final Audio115313 activity;

    PlayerServiceConnection3(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio115313.syncPlaybackState();
        if (activity.audioService.getState() == PlayerState.Paused)
        {
            Audio115313.startTimeBlinking(activity);
        }
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A null or empty service playlist is replaced by the activity's; a different
            // non-empty one is left as is on both sides.
            if (servicePlaylist == null || servicePlaylist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoResume(Audio115313.isAutoResumeEnabled());
            } else
            if (activity.playlist.isSamePlaylist(servicePlaylist))
            {
                // With equal playlists the activity adopts the service's instance and passes it to
                // the adapter, so all three hold one object.
                activity.playlist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoResume(Audio115313.isAutoResumeEnabled());
                Audio115313.isAutoResumeEnabled();
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio115313.isAutoResumeEnabled();
            // A pending autoplay is cleared before it is requested again, so one request is made per
            // connection.
            if (activity.pendingAutoplay)
            {
                Audio115313.clearPendingAutoplay(activity);
                Audio115313.playFirstTrack(activity);
            }
        }
        // Indicators are updated even when the activity has no playlist, since this call sits
        // outside that check.
        Audio115313.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // The audioService field is kept; only the flag records the lost connection.
        activity.serviceBound = false;
    }
}
