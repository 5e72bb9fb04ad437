/*
 * Shows an album's tracks as rows with a numbered title and a formatted duration. swapCursor
 * replaces the whole content with a new track list or empties it.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.util.StringUtils;

import java.util.ArrayList;

public class AlbumDetailListAdapter extends ArrayAdapter<LocalTrack> {
    private Context context;

    public AlbumDetailListAdapter(Context context) {
        // Resource 0 is never used for inflation, since getView inflates row_track itself.
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Holder holder;

        if (convertView == null) {
            holder = new Holder();

            convertView = inflater.inflate(R.layout.row_track, parent, false);
            holder.headline = (TextView) convertView.findViewById(R.id.row_track_title);
            holder.subtext = (TextView) convertView.findViewById(R.id.row_track_length);
            convertView.setTag(holder);

        } else {
            // Recycled rows carry their Holder as the view tag, so the findViewById lookups run
            // only when a row is first inflated.
            holder = (Holder) convertView.getTag();
        }
        LocalTrack track = getItem(position);

        // The number comes from the row position, not from the track: position 0 is shown as track
        // 1, in whatever form formatTrackCount gives.
        holder.headline.setText(StringUtils.formatTrackCount(position + 1) + track.getTitle());
        holder.subtext.setText(StringUtils.millisecondsToTime(track.getDuration()));

        return convertView;
    }

    public void swapCursor(ArrayList<LocalTrack> localTracks) {
        this.clear();
        // A null list, as passed on loader reset, leaves the adapter empty.
        if (localTracks != null) {
            this.addAll(localTracks);
        }
    }

    public static class Holder {
        public ImageView image;
        public TextView headline;
        public TextView subtext;
    }
}
