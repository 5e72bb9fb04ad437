/*
 * Builds the rows of the playlist overview, one per Playlist, showing its name, pluralised track
 * count, total duration and a cover chosen by the playlist's random album id. PlaylistListFragment
 * fills it through swapCursor when PlaylistListLoader finishes and clears it on reset. Rows are
 * inflated from row_simple_stack only when no recycled row is offered, and a Holder stored in the
 * view tag keeps their child views.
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
import com.dalbedex.loewe.smartaudio.data.model.Playlist;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.dalbedex.loewe.smartaudio.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlaylistListAdapter extends ArrayAdapter<Playlist> {

    private ImageLoader imageLoader;

    public PlaylistListAdapter(Context context, int textViewResourceId) {
        // ArrayAdapter keeps the given resource id, but getView inflates row_simple_stack directly
        // and never uses it.
        super(context, textViewResourceId);
        this.context = context;

        imageLoader = ImageLoader.getInstance();
    }

    private Context context;

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inf = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder;

        // A new row gets a Holder with its four child views; a recycled row gets its Holder back
        // from the tag set here.
        if (convertView == null) {
            holder = new Holder();

            convertView = inf.inflate(R.layout.row_simple_stack, parent, false);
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

        Playlist playlist = getItem(position);

        holder.firstrow.setText(playlist.getName());
        // The track count is passed once to choose the plural form and once as the format
        // argument.
        holder.secondrow.setText(context.getResources().getQuantityString(
                R.plurals.albums_track_count, 
                playlist.getTrackCount(),
                playlist.getTrackCount()));
        // The duration is in milliseconds and is formatted for display by
        // StringUtils.millisecondsToTime.
        holder.thirdrow.setText(StringUtils.millisecondsToTime(playlist.getDuration()));

        // Playlist.getRandomAlbumId picks the album whose cover stands for the playlist.
        imageLoader.displayImage(AlbumMediaStore.getCover(
                playlist.getRandomAlbumId()).toString(), holder.image,
                new LoeweImageLoadingListener());
        return convertView;
    }

    /**
     * Replaces all items with the given list; null leaves the adapter empty, as onLoaderReset
     * needs.
     */
    public void swapCursor(ArrayList<Playlist> list) {
        clear();
        if (list != null) {
            addAll(list);
        }
    }

    public static class Holder {
        public TextView firstrow;
        public TextView secondrow;
        public TextView thirdrow;
        public ImageView image;
    }
}
