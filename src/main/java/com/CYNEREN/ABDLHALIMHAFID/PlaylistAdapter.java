/*
 * Binds a Playlist's tracks to list rows, inflating the row layout only when no recycled view is
 * passed and refilling every row view on each getView call. Positions serve as item ids.
 * setPlaylist swaps the data and calls notifyDataSetChanged so the list redraws, and a null
 * playlist gives zero rows. Only the row the playlist reports as current shows an icon, picked
 * from its player state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a playlist's tracks in rows of the screen's row layout (R.layout.audio_list_row_audioN):
 * the title (the URI when there is none), the description, and on the current track an icon for
 * the playlist's player state.
 */
public class PlaylistAdapter extends BaseAdapter
{
	private final Context context;
	private final int rowLayoutResId;
	private Playlist playlist;

	public PlaylistAdapter(Context context, Playlist playlist, int rowLayoutResId)
	{
		this.context = context;
		this.playlist = playlist;
		this.rowLayoutResId = rowLayoutResId;
	}

	/**
	 * Shows another playlist in the same list.
	 */
	public void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return playlist != null ? playlist.size() : 0;
	}

	/**
	 * The AudioItem at position.
	 */
	@Override
	public Object getItem(int position)
	{
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflating with attachToRoot false leaves it to the list to attach the row.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(rowLayoutResId, parent, false);
		AudioItem item = (AudioItem) getItem(position);
		TextView title = (TextView) row.findViewById(R.id.row_title);
		TextView description = (TextView) row.findViewById(R.id.row_description);
		ImageView state = (ImageView) row.findViewById(R.id.row_state);
		String text = item != null ? item.getTitle() : "";
		// An item with an empty title shows its URI instead; title "" with URI "song.mp3" shows
		// "song.mp3".
		title.setText(text.length() > 0 || item == null ? text : item.getUri());
		String details = item != null ? item.getDescription() : "";
		description.setText(details);
		// GONE collapses an empty description so the row loses that line's height.
		description.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);
		if (playlist != null && playlist.isCurrentIndex(position))
		{
			state.setImageResource(stateIcon(playlist.getPlayerState()));
			state.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the icon's space so titles stay aligned, and it clears a recycled
			// row that was the current one.
			state.setVisibility(View.INVISIBLE);
		}
		return row;
	}

	private static int stateIcon(PlayerState playerState)
	{
		switch (playerState)
		{
			case Preparing:
				return R.drawable.ic_row_preparing;
			case Playing:
				return R.drawable.ic_row_playing;
			case Paused:
				return R.drawable.ic_row_paused;
			default:
				// Any state not listed above gets the stopped icon.
				return R.drawable.ic_row_stopped;
		}
	}
}
