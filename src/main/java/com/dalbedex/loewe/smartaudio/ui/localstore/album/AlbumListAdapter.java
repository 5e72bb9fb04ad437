/*
 * Shows albums as rows with title, artist, a pluralised track count and a cover image. Cover URIs
 * come from AlbumMediaStore by album id and are handed to the shared ImageLoader singleton, which
 * displays them into the row's image view. swapCursor replaces all items with a new list or
 * empties it.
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
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumListAdapter extends ArrayAdapter<Album> {

    /**
     * The app-wide ImageLoader instance, fetched once per adapter.
     */
    private ImageLoader imageLoader;

    public AlbumListAdapter(Context context, int resId) {
        super(context, resId);

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlbumHolder holder;

        // Views are looked up only when a row is first inflated from row_simple; recycled rows
        // reuse the AlbumHolder stored as their tag.
        if (convertView == null) {
            holder = new AlbumHolder();
            convertView = inflater.inflate(R.layout.row_simple, parent, false);
            holder.first = (TextView) convertView.findViewById(R.id.row_simple_first_textview);
            holder.second = (TextView) convertView.findViewById(R.id.row_simple_second_textview);
            holder.third = (TextView) convertView.findViewById(R.id.row_simple_third_textview);
            holder.image = (ImageView) convertView.findViewById(R.id.row_simple_imageview);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }

        Album album = this.getItem(position);
        holder.first.setText(album.getTitle());
        holder.second.setText(album.getArtist());

        // The track count both picks the plural form and fills the string, so a count of 1 selects
        // the singular form.
        holder.third.setText(getContext().getResources().getQuantityString(R.plurals.albums_track_count, album.getTrackCount(), album.getTrackCount()));

        // The cover is requested on every bind, so a recycled row is given the current album's
        // cover URI rather than keeping the old one.
        String coverPath = AlbumMediaStore.getCover(album.getId()).toString();

        // Shoves coverpath into imageloader
        imageLoader.displayImage(coverPath, holder.image, new LoeweImageLoadingListener());

        return convertView;
    }

    public void swapCursor(ArrayList<Album> albumArrayList) {
        this.clear();
        // A null list leaves the adapter empty.
        if (albumArrayList != null) {
            this.addAll(albumArrayList);
        }
    }

    public static class AlbumHolder {
        public TextView first;
        public TextView second;
        public TextView third;
        public ImageView image;
    }
}
