/*
 * Links an Audio115314 to its AudioService. Connecting stores the service, sets serviceConnected,
 * refreshes the seek bar, starts the time blink while paused, reconciles the two playlists, plays
 * track 0 for a pending autoplay and updates indicators last; disconnecting clears only
 * serviceConnected.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115314, AudioService, Playlist, PlayerState, 
//            PlaylistAdapter

final class PlayerServiceConnectionB
    implements ServiceConnection
{
    final Audio115314 activity;

    PlayerServiceConnectionB(Audio115314 audio115314)
    {
        super();
        activity = audio115314;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceConnected = true;
        activity.refreshSeekBar();
        Audio115314.syncPlaybackState();
        if (activity.audioService.getState() == PlayerState.Paused)
        {
            activity.startTimeBlink();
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
                activity.audioService.setAutoResume(Audio115314.isAutoResumeEnabled());
            } else
            if (activity.playlist.isSamePlaylist(servicePlaylist))
            {
                // With equal playlists the activity adopts the service's instance and passes it to
                // the adapter, so all three hold one object.
                activity.playlist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoResume(Audio115314.isAutoResumeEnabled());
                Audio115314.isAutoResumeEnabled();
                PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio115314.isAutoResumeEnabled();
            // A pending autoplay is cleared before it is requested again, so one request is made per
            // connection.
            if (activity.pendingAutoplay)
            {
                Audio115314.clearPendingAutoplay(activity);
                activity.playTrack(0);
            }
        }
        // Indicators are updated even when the activity has no playlist, since this call sits
        // outside that check.
        activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // The audioService field is kept; only the flag records the lost connection.
        activity.serviceConnected = false;
    }
}
