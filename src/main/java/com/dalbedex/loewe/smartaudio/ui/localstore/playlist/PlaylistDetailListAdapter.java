/*
 * Builds the rows of the playlist detail list, one per LocalTrack, showing title, artist,
 * formatted duration and the cover of the track's album. PlaylistDetailFragment fills the adapter
 * through swapCursor when its loader finishes and empties it on reset. Rows are recycled through a
 * Holder kept in each view's tag.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.dalbedex.loewe.smartaudio.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlaylistDetailListAdapter extends ArrayAdapter<LocalTrack> {

    private ImageLoader imageLoader;

    public PlaylistDetailListAdapter(Context context) {
        // The resource id 0 is never used for layout, because getView inflates row_simple itself.
        super(context, 0);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    private Context context;

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inf = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder;

        // The row is inflated and its views looked up only when ListView offers no recycled row;
        // later the Holder in the tag supplies them.
        if (convertView == null) {
            holder = new Holder();

            convertView = inf.inflate(R.layout.row_simple, parent, false);
            holder.firstrow = (TextView) convertView
                    .findViewById(R.id.row_simple_first_textview);
            holder.secondrow = (TextView) convertView
                    .findViewById(R.id.row_simple_second_textview);
            holder.thirdrow = (TextView) convertView
                    .findViewById(R.id.row_simple_third_textview);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.row_simple_imageview);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The position here is relative to the adapter, because ListView has already subtracted
        // the header row of the detail fragment.
        LocalTrack track = getItem(position);

        holder.firstrow.setText(track.getTitle());
        holder.secondrow.setText(track.getArtist());
        // getDuration is in milliseconds and is formatted for display by
        // StringUtils.millisecondsToTime.
        holder.thirdrow.setText(StringUtils.millisecondsToTime(track.getDuration()));

        // The cover comes from each track's own album id, so rows in one playlist can show
        // different images.
        imageLoader.displayImage(AlbumMediaStore.getCover(track.getAlbumId()).toString(),
                holder.image, new LoeweImageLoadingListener());

        return convertView;
    }

    /**
     * Replaces all items with the given list; null leaves the adapter empty, as onLoaderReset
     * needs.
     */
    public void swapCursor(ArrayList<LocalTrack> list) {
        clear();
        if (list != null) {
            addAll(list);
        }
    }

    /**
     * Caches the row's views so a recycled row does not search its view tree again.
     */
    public static class Holder {
        public TextView firstrow;
        public TextView secondrow;
        public TextView thirdrow;
        public ImageView image;
    }
}
