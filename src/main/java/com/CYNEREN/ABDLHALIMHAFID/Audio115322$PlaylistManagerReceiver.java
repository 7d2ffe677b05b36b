/*
 * Applies the playlist manager's results to the activity. Loaded and expanded broadcasts both take
 * the manager's current playlist, reapply the repeat and shuffle modes read from preferences, sync
 * it with the audio service, rebind the list and redraw the mode indicators. The service is only
 * handed the new list when it had none or was already playing the activity's previous list. A
 * not-loaded broadcast starts an expansion from resources, and an expanding error hides the
 * refresh spinner.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115322$PlaylistManagerReceiver extends BroadcastReceiver
    {
    final Audio115322 audio;

    public Audio115322$PlaylistManagerReceiver(Audio115322 mAudio)
        {
        audio = mAudio;
        }

    @Override
    public void onReceive(Context context, Intent intent)
        {
        String action = intent.getAction();

        if ("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
            {
            // Computed before audio.playlist is replaced, because isSamePlaylist must compare the
            // service's list with the activity's previous list, not the one about to arrive.
            boolean useNewPlaylist = audio.audioService != null
            		&& (audio.audioService.getPlaylist() == null || audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));
            // Modes come from shared preferences, so the user's last choice overrides whatever
            // modes the loaded playlist carried.
            RepeatMode repeatMode = audio.getRepeatMode();
            PlaylistMode playlistMode = audio.getPlaylistMode();
            Playlist savedPlaylist = Audio115322_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the activity's list, adapter and service untouched.
            if (savedPlaylist != null)
                {
                audio.playlist = savedPlaylist;
                audio.playlist.setRepeatMode(repeatMode);
                audio.playlist.setPlaylistMode(playlistMode);
                audio.syncPlaylist(audio.playlist);
                audio.refreshListView(audio.getListView());
                audio.updateModeIndicators();
                // Only the load path writes the list back here; the expand request sent by
                // expandPlaylist already carries SAVE_AFTER_EXPANDING.
                audio.savePlaylistToFile();
                if (useNewPlaylist)
                	{
                	audio.audioService.setPlaylist(audio.playlist);
                	audio.audioService.refresh();
                	}
                audio.updateSeekBar();
                // A paused service playing this list restarts the blink of the current time, as
                // the Paused branch of the audio service receiver does.
                if (audio.audioService != null && audio.isPlayingThisPlaylist() && audio.audioService.getState() == PlayerState.Paused)
                	audio.blinkCurrentTime();
                }
            }
        else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            {
            // expandPlaylist sends the EXPAND request built from the track resource arrays and
            // shows the refresh spinner.
            audio.expandPlaylist();
            }
        else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
            {
            boolean useNewPlaylist = audio.audioService != null
            		&& (audio.audioService.getPlaylist() == null || audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));
            RepeatMode repeatMode = audio.getRepeatMode();
            PlaylistMode playlistMode = audio.getPlaylistMode();
            Playlist savedPlaylist = Audio115322_PlaylistManager.getCurrentPlaylist();
            if (savedPlaylist != null)
                {
                audio.playlist = savedPlaylist;
                audio.playlist.setRepeatMode(repeatMode);
                audio.playlist.setPlaylistMode(playlistMode);
                audio.syncPlaylist(audio.playlist);
                audio.refreshListView(audio.getListView());
                audio.updateModeIndicators();
                if (useNewPlaylist)
                	{
                	audio.audioService.setPlaylist(audio.playlist);
                	audio.audioService.refresh();
                	}
                }
            // Hidden whether or not a playlist came back, so a finished expansion never leaves the
            // spinner running.
            audio.hideRefreshProgress();
            }
        else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
            {
            // Nothing to do once the playlist is saved.
            }
        else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115322.PlaylistManager.broadcast.ERROR".equals(action))
            {
            String statusString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
            if (statusString != null)
                {
                // valueOf throws on a status string that names no PlaylistStatus constant; of all
                // statuses, only ERROR_EXPANDING gets a reaction.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status)
                    {
                    case ERROR_EXPANDING:
                        audio.hideRefreshProgress();
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
