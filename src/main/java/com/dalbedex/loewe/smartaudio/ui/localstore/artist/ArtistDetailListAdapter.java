/*
 * Binds Album items to row_simple rows, showing the title, the artist, a pluralised track count
 * and the album cover, which the shared ImageLoader loads asynchronously. swapCursor replaces all
 * items at once, so the owning fragment can hand over each new loader result, or null to empty the
 * list.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.artist;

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

public class ArtistDetailListAdapter extends ArrayAdapter<Album> {

    private Context context;

    private ImageLoader imageLoader;

    public ArtistDetailListAdapter(Context context) {
        super(context, 0);
        this.context = context;


        // getInstance returns Universal Image Loader's single shared instance, which has to be
        // initialised with a configuration before displayImage can be used.
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ElementHolder elementHolder;
        // A recycled row carries its ElementHolder in its tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            elementHolder = new ElementHolder();
            convertView = layoutInflater.inflate(R.layout.row_simple, viewGroup, false);
            elementHolder.first = (TextView) convertView.findViewById(R.id.row_simple_first_textview);
            elementHolder.second = (TextView) convertView.findViewById(R.id.row_simple_second_textview);
            elementHolder.third = (TextView) convertView.findViewById(R.id.row_simple_third_textview);

            elementHolder.image = (ImageView) convertView.findViewById(R.id.row_simple_imageview);


            convertView.setTag(elementHolder);
        } else {
            elementHolder = (ElementHolder) convertView.getTag();
        }


        Album album = getItem(i);

        elementHolder.first.setText(album.getTitle());
        elementHolder.second.setText(album.getArtist());
        // The track count is passed twice, once to choose the plural form and once as the format
        // argument: 1 selects the singular entry, 12 the plural entry showing 12.
        elementHolder.third.setText(context.getResources().getQuantityString(R.plurals.artist_count_tracks, album.getTrackCount(), album.getTrackCount()));

        // The cover URI comes from AlbumMediaStore by album id, and a request is made on every
        // bind, even when a recycled row already shows the same cover.
        imageLoader.displayImage(AlbumMediaStore.getCover(album.getId()).toString(), elementHolder.image, new LoeweImageLoadingListener());

        return convertView;
    }

    /**
     * Clearing first makes this a replacement rather than an append, and a null list leaves the
     * adapter empty, which onLoaderReset relies on.
     */
    public void swapCursor(ArrayList<Album> albums) {
        clear();

        if (albums != null) {
            addAll(albums);
        }
    }

    /**
     * Caches a row's views in the row's tag so getView can rebind a recycled row without looking
     * them up again.
     */
    public static class ElementHolder {
        public TextView first;
        public TextView second;
        public TextView third;

        public ImageView image;
    }
}
