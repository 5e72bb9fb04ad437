/*
 * Binds Artist items to row_simple_stack rows: the name, pluralised album and track counts, and a
 * cover chosen from the album id that getRandomAlbumId returns. The image view keeps in its own
 * tag the cover URI it last requested, so a recycled row asks ImageLoader for a new image only
 * when the cover changes. swapCursor replaces the content with a new list, or empties it for null.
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
import com.dalbedex.loewe.smartaudio.data.model.Artist;
import com.dalbedex.loewe.smartaudio.util.LoeweImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArtistListAdapter extends ArrayAdapter<Artist> {

    private Context context;

    private ImageLoader imageLoader;

    public ArtistListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The inflater is fetched on every call, though it is used only when no recycled row is
        // passed in.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArtistHolder artistHolder;
        // Display elements from Arraylist
        if (convertView == null) {
            artistHolder = new ArtistHolder();
            convertView = layoutInflater.inflate(R.layout.row_simple_stack, viewGroup, false);
            artistHolder.firstrow = (TextView) convertView.findViewById(R.id.row_simple_first_textview);
            artistHolder.secondrow = (TextView) convertView.findViewById(R.id.row_simple_second_textview);
            artistHolder.thirdrow = (TextView) convertView.findViewById(R.id.row_simple_third_textview);
            artistHolder.image = (ImageView) convertView.findViewById(R.id.row_simple_imageview);

            convertView.setTag(artistHolder);
        } else {
            artistHolder = (ArtistHolder) convertView.getTag();
        }

        Artist artist = getItem(i);

        artistHolder.firstrow.setText(artist.getName());
        // Each count is passed twice, once to choose the plural form and once as the number shown:
        // 1 album selects the singular entry, 3 albums the plural entry showing 3.
        artistHolder.secondrow.setText(context.getResources().getQuantityString(R.plurals.artist_count_albums, artist.getAlbumCount(), artist.getAlbumCount()));
        artistHolder.thirdrow.setText(context.getResources().getQuantityString(R.plurals.artist_count_tracks, artist.getTrackCount(), artist.getTrackCount()));
        // The URI string is built on every bind because it is what the image view's tag is
        // compared with.
        String coverUri = AlbumMediaStore.getCover(artist.getRandomAlbumId()).toString();
        // The request is skipped when the row already shows this cover. For example, a row that
        // showed artist A's cover URI and is reused for artist B gets a new load only if B's URI
        // string differs; the tag is then updated to B's URI.
        if (artistHolder.image.getTag() == null || !artistHolder.image.getTag().equals(coverUri)) {
            imageLoader.displayImage(coverUri, artistHolder.image, new LoeweImageLoadingListener());
            artistHolder.image.setTag(coverUri);
        }
        return convertView;
    }

    public void swapCursor(ArrayList<Artist> artists) {
        clear();

        if (artists != null) {
            addAll(artists);
        }
    }

    /**
     * Holds a row's views in the row's tag. The image view's own tag is separate and holds the
     * cover URI.
     */
    public static class ArtistHolder {
        public TextView firstrow;
        public TextView secondrow;
        public TextView thirdrow;
        public ImageView image;
    }
}
