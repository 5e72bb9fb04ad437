/*
 * Adapts a list of Genre objects to rows with a title, an artist count, an album and track count
 * line and a cover image. Rows are recycled through a GenreHolder stored as the view tag, so
 * findViewById runs only when a row is first inflated. swapCursor replaces the whole content and
 * accepts null to empty it, as the fragment does when its loader is reset.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Genre;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.dalbedex.loewe.smartaudio.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Custom adapter for the genre list fragment
 */
public class GenreListAdapter extends ArrayAdapter<Genre> {

    private Context context;
    private ImageLoader imageLoader;

    public GenreListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Caches the four child views of a row_simple_stack row so a recycled row can be refilled
     * without searching its views again.
     */
    public static class GenreHolder {
        public TextView first;
        public TextView second;
        public TextView third;
        public ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        GenreHolder genreHolder;

        // A new row gets a holder attached with setTag; a recycled row gets its holder back from
        // the tag. This relies on every convertView having been built here.
        if (convertView == null) {

            genreHolder = new GenreHolder();
            convertView = inflater.inflate(R.layout.row_simple_stack, parent, false);

            genreHolder.first = (TextView) convertView.findViewById(R.id.row_simple_first_textview);
            genreHolder.second = (TextView) convertView.findViewById(R.id.row_simple_second_textview);
            genreHolder.third = (TextView) convertView.findViewById(R.id.row_simple_third_textview);
            genreHolder.image = (ImageView) convertView.findViewById(R.id.row_simple_imageview);

            convertView.setTag(genreHolder);

        } else {
            genreHolder = (GenreHolder) convertView.getTag();
        }

        Genre genre = getItem(position);

        // An empty or null title shows the localized unknown-genre label instead.
        if (!StringUtils.isEmpty(genre.getTitle())) {
            genreHolder.first.setText(genre.getTitle());
        } else {
            genreHolder.first.setText(context.getResources().getString(R.string.genre_unknown));
        }

        // The count is passed twice: first to pick the plural form, then as the format argument.
        // For example, 1 selects the singular text and fills in "1".
        genreHolder.second.setText(context.getResources().getQuantityString(R.plurals.genre_count_artists, genre.getArtistCount(), genre.getArtistCount()));

        // Joins the album and track plural strings with " / " into one line.
        genreHolder.third.setText(new StringBuilder()
                .append(context.getResources().getQuantityString(R.plurals.genre_count_album, genre.getAlbumCount(), genre.getAlbumCount()))
                .append(" / ")
                .append(context.getResources().getQuantityString(R.plurals.genre_count_track, genre.getTrackCount(), genre.getTrackCount())).toString());

        // The image is set on every call, so a recycled row's old cover is replaced by the cover
        // of a random album from this genre.
        imageLoader.displayImage(AlbumMediaStore.getCover(genre.getRandomAlbumId()).toString(), genreHolder.image, new LoeweImageLoadingListener());

        return convertView;

    }

    /**
     * Clears, then adds the new list. With null the adapter stays empty, and both ArrayAdapter
     * calls notify the list view by default.
     */
    public void swapCursor(ArrayList<Genre> genreList) {
        this.clear();
        if (genreList != null) {
            this.addAll(genreList);
        }
    }

}
