/*
 * Shows LocalTrack rows with title, artist, formatted duration and album cover. getView uses the
 * view-holder pattern: when ListView supplies no recycled view, a row is inflated and its four
 * child views are cached in a Holder stored as the view's tag. Scrolling then reuses rows without
 * repeating the findViewById calls. swapCursor replaces the whole track list.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.track;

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

public class TrackListAdapter extends ArrayAdapter<LocalTrack> {

    private Context context;
    private ImageLoader imageLoader;

    /**
     * textViewResourceId is passed only to ArrayAdapter; getView inflates row_simple itself.
     */
    public TrackListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = inflater.inflate(R.layout.row_simple, parent, false);

            holder.first = (TextView) convertView.findViewById(R.id.row_simple_first_textview);
            holder.second = (TextView) convertView.findViewById(R.id.row_simple_second_textview);
            holder.third = (TextView) convertView.findViewById(R.id.row_simple_third_textview);
            holder.image = (ImageView) convertView.findViewById(R.id.row_simple_imageview);

            convertView.setTag(holder);
        } else {
            // Recycled rows come from earlier calls to this method, so their tag is the Holder
            // stored when they were inflated.
            holder = (Holder) convertView.getTag();
        }

        LocalTrack track = this.getItem(position);

        // Every field is rewritten on each call because a recycled row still shows the previous
        // track's data.
        holder.first.setText(track.getTitle());
        holder.second.setText(track.getArtist());
        holder.third.setText(StringUtils.millisecondsToTime(track.getDuration()));
        // The cover location is derived from the track's album id and loaded asynchronously into
        // the holder's ImageView.
        imageLoader.displayImage(AlbumMediaStore.getCover(track.getAlbumId()).toString(), holder.image, new LoeweImageLoadingListener());

        return convertView;
    }

    /**
     * Clears the rows, then adds the new ones, so null leaves the list empty. ArrayAdapter
     * refreshes the list after each change by default.
     */
    public void swapCursor(ArrayList<LocalTrack> trackList) {
        this.clear();
        if (trackList != null)
            this.addAll(trackList);
    }

    /**
     * This static class stores references to all views of a musicElement-row
     */
    public static class Holder {

        /**
         * first holds the title, second the artist, third the formatted duration, and image the
         * album cover, as filled in by getView.
         */
        public TextView first;
        public TextView second;
        public TextView third;
        public ImageView image;

    }

}
