/*
 * Renders queue rows from its own private track list instead of ArrayAdapter's storage: getItem,
 * getCount, remove, move and addAll all use that list, and clear empties both lists. A row shows
 * title and artist for a local track, or name and description for a station, along with a cover
 * and a highlight on QueueController's current position. Edit mode swaps each drag handle for a
 * delete container; outside it, only the flinged row shows its delete container. Changes made
 * through remove, move and addAll appear only after notifyDataSetChanged, which these methods
 * don't call.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;

public class QueueListAdapter extends ArrayAdapter<ITrack> {

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class Holder {
		LinearLayout container;
		LinearLayout animationContainer;
		LinearLayout deleteContainer;
		TextView artist;
		TextView track;
		ImageView handle;
		ImageView cover;
	}

	/**
	 * super(context, 0) leaves ArrayAdapter's own list empty; every lookup goes through this one
	 * instead.
	 */
	private ArrayList<ITrack> tracks = new ArrayList<ITrack>();
	private ImageLoader imageLoader;
	private boolean isEditMode = false;
	private View flingedView;
	/**
	 * -1 means no row is flinged; getView compares it with each row's position.
	 */
	private int flingedViewPosition = -1;
	private Context context;

	public QueueListAdapter(Context context) {
		super(context, 0);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(R.layout.row_queue, parent, false);

			holder.container = (LinearLayout) convertView.findViewById(R.id.row_queue_container);
			holder.animationContainer = (LinearLayout) convertView.findViewById(R.id.row_queue_animation_container);
			holder.deleteContainer = (LinearLayout) convertView.findViewById(R.id.row_queue_delete_container);

			holder.artist = (TextView) convertView.findViewById(R.id.row_queue_artist_textview);
			holder.track = (TextView) convertView.findViewById(R.id.row_queue_track_textview);
			holder.handle = (ImageView) convertView.findViewById(R.id.row_queue_handle_imageview);
			holder.cover = (ImageView) convertView.findViewById(R.id.row_queue_cover_imageview);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// An empty path shows the blank cover in place of what the recycled view showed before.
		String picturePath = "";
		ITrack track = getItem(position);
		if (track instanceof LocalTrack) {
			LocalTrack currentTrack = ((LocalTrack) track);

			holder.track.setText(currentTrack.getTitle());
			holder.artist.setText(currentTrack.getArtist());
			// Local covers come from the album id, so tracks from one album share a path and reuse
			// the cover tag.
			picturePath = AlbumMediaStore.getCover(currentTrack.getAlbumId()).toString();

		} else if (track instanceof NetTrack) {
			NetTrack currentTrack = (NetTrack) track;

			holder.track.setText(currentTrack.getName());
			holder.artist.setText(currentTrack.getDescription());
			String stationLogo = currentTrack.getStationLogo();
			// A blank logo, or the text "null" in any case with spaces trimmed, keeps the empty
			// path.
			if (stationLogo != null && stationLogo.trim().length() > 0 && !stationLogo.trim().toLowerCase().equals("null")) {
				picturePath = stationLogo;
			}
		}

		// The tag holds the last path requested for this ImageView, so a recycled row showing the
		// same cover skips reloading it.
		if (holder.cover.getTag() == null || !holder.cover.getTag().equals(picturePath)) {
			if (picturePath != null && picturePath.trim().length() > 0) {
				imageLoader.displayImage(picturePath, holder.cover, new LoeweImageLoadingListener());
				holder.cover.setTag(picturePath);
			} else {
				// Cancels a load still running for this recycled view, so an earlier image can't
				// replace the blank cover.
				imageLoader.cancelDisplayTask(holder.cover);
				holder.cover.setImageResource(R.drawable.ic_blankcover);
				holder.cover.setTag(picturePath);
			}
		}
		// Reads the position from preferences for every row drawn.
		if (QueueController.getPosition() == position) {
			holder.container.setBackgroundResource(R.drawable.selectedgradient);
		} else {
			// Resource 0 removes the highlight a recycled row may still carry.
			holder.container.setBackgroundResource(0);
		}

		if (isEditMode) {
			holder.deleteContainer.setVisibility(View.VISIBLE);
			holder.handle.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteContainer.setVisibility(View.GONE);
			holder.handle.setVisibility(View.VISIBLE);
			// The flinged row hides its content and shows its delete container in its place.
			if (position == flingedViewPosition) {
				holder.animationContainer.setVisibility(View.GONE);
				holder.deleteContainer.setVisibility(View.VISIBLE);
			} else {
				holder.animationContainer.setVisibility(View.VISIBLE);
				holder.deleteContainer.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public ITrack getItem(int position) {

		return tracks.get(position);
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	public void remove(int index) {
		tracks.remove(index);
	}

	@Override
	public void clear() {
		tracks.clear();
		// super.clear also empties ArrayAdapter's own list and notifies observers when
		// notify-on-change is on.
		super.clear();
	}

	/**
	 * Same rule as QueueController.move: `to` indexes the list after the removal.
	 */
	public void move(int from, int to) {
		tracks.add(to, tracks.remove(from));
	}

	@Override
	public void addAll(Collection<? extends ITrack> collection) {
		if (collection != null) {
			tracks.addAll(collection);
		}

	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public View getFlingedView() {
		return flingedView;
	}

	public void setFlingedView(View flingedView) {
		this.flingedView = flingedView;
	}

	public int getFlingedViewPosition() {
		return flingedViewPosition;
	}

	public void setFlingedViewPosition(int flingedViewPosition) {
		this.flingedViewPosition = flingedViewPosition;
	}

}
