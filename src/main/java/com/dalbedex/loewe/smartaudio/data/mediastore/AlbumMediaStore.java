package com.dalbedex.loewe.smartaudio.data.mediastore;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;

import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Provides access to MediaStore Album specific metadata.
 */
public class AlbumMediaStore {

    /**
     * Get all albums, ordered ascending by their name.
     *
     * @return An ArrayList of all Albums
     */
    public static ArrayList<Album> getAll() {
        // Delegates with a null selection, so every album in the external albums table is
        // returned.
        return getAll(null);
    }

    /**
     * Get all albums by a specified selection, ordered ascending by their name.
     *
     * @param selection The query selection string
     * @return The albums
     */
    public static ArrayList<Album> getAll(String selection) {
        return getAll(null, selection);
    }

    /**
     * Get all albums by a specified URI and selection, ordered ascending by their name.
     *
     * @param uri       The content Uri, or null for the external albums Uri
     * @param selection The query selection string
     * @return The albums
     */
    public static ArrayList<Album> getAll(Uri uri, String selection) {
        ArrayList<Album> albumList = new ArrayList<>();

        String[] projection = {
                BaseColumns._ID,
                AlbumColumns.ALBUM,
                AlbumColumns.ARTIST,
                AlbumColumns.ALBUM_ART,
                AlbumColumns.NUMBER_OF_SONGS
        };

        // A null uri falls back to the external albums table, so callers may pass null to mean the
        // default source.
        uri = (uri == null) ? MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI : uri;
        // The projection order fixes the column indexes read below: 0 id, 1 album, 2 artist, 3
        // album art, 4 number of songs.
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(uri, projection, selection, null, MediaStore.Audio.Albums.ALBUM);

        // On a null or empty cursor the list comes back empty rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Album album = new Album();
                album.setId(cursor.getLong(0));
                album.setTitle(cursor.getString(1));
                album.setArtist(cursor.getString(2));
                album.setCover(cursor.getString(3));
                album.setTrackCount(cursor.getInt(4));

                albumList.add(album);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return albumList;
    }

    /**
     * Get all values of one album.
     *
     * @param selection The query selection string
     * @return The Album
     */
    public static Album get(String selection) {
        // The returned Album is never null; if no row matches, its fields keep their defaults and
        // the track query below uses that default id.
        Album album = new Album();

        // gathering album details
        String[] projection = {
                BaseColumns._ID,
                AlbumColumns.ALBUM,
                AlbumColumns.ARTIST,
                AlbumColumns.ALBUM_ART
        };
        // Only the first matching row is read, so a selection that matches several albums yields
        // the one whose name sorts first.
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, null, AlbumColumns.ALBUM);

        if (cursor != null && cursor.moveToFirst()) {
            album.setId(cursor.getLong(0));
            album.setTitle(cursor.getString(1));
            album.setArtist(cursor.getString(2));
            album.setCover(cursor.getString(3));
        }

        // The first cursor must be closed here because the variable is reassigned to the track
        // query below.
        if (cursor != null) {
            cursor.close();
        }

        // retrieving all tracks for this album
        String[] projectionTracks = {
                BaseColumns._ID,
                AudioColumns.ARTIST,
                AudioColumns.TITLE,
                AudioColumns.DATA,
                AudioColumns.DURATION,
                AudioColumns.ALBUM_KEY
        };
        // Built from the id read above, so the track list depends on the album query having run
        // first; only rows with a non-zero music flag are taken.
        String trackSelection = AudioColumns.IS_MUSIC + " != 0 AND " + AudioColumns.ALBUM_ID + " = \"" + album.getId() + "\"";
        cursor = MainActivity.getInstance().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projectionTracks, trackSelection, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                LocalTrack track = new LocalTrack();
                track.setId(cursor.getLong(0));
                track.setArtist(cursor.getString(1));
                track.setTitle(cursor.getString(2));
                track.setData(cursor.getString(3));
                // Duration is read as an int, in the units the media provider stores it in.
                track.setDuration(cursor.getInt(4));
                // Each track takes the album's id rather than reading it from the cursor, so all
                // tracks share the parent album id.
                track.setAlbumId(album.getId());
                album.addTrack(track);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return album;
    }

    /**
     * Provides the amount of albums on the device.
     *
     * @return The total number of albums
     */
    public static int count() {
        int count = 0;

        String[] projection = new String[]{
                BaseColumns._ID
        };
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, AlbumColumns.ALBUM);

        if (cursor != null) {
            // The count is the number of rows returned, so the sort order has no effect on the
            // result.
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Counts all albums per genre.
     *
     * @param genreId The genre id
     * @return The total number of albums
     */
    public static int count(long genreId) {
        int count = 0;

        String[] projection = new String[]{
                BaseColumns._ID
        };
        // Matches albums having at least one track mapped to the genre in the genre map table; the
        // selection is passed to the provider as raw SQL text.
        String selection = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=\""
                + String.valueOf(genreId) + "\")";

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, null, AlbumColumns.ALBUM);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Get cover of an album by related artist.
     *
     * @param artist The related artist
     * @return Cover path or empty string
     */
    public static String getCover(String artist) {
        String coverpath = "";

        String albumProjection[] = {
                BaseColumns._ID,
                AlbumColumns.ALBUM,
                AlbumColumns.ARTIST,
                AlbumColumns.ALBUM_ART
        };
        // The artist is bound as a query argument instead of being spliced into the selection
        // text.
        String albumSelection = AlbumColumns.ARTIST + " = ?";
        String[] albumSelectionArgs = {String.valueOf(artist)};
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumProjection, albumSelection, albumSelectionArgs, AlbumColumns.ALBUM);
        Random r = new Random();

        if (cursor != null && cursor.moveToFirst()) {
            // Picks one album of the artist at random, in the range 0 to count minus 1;
            // moveToFirst above guarantees the count is at least 1.
            cursor.moveToPosition(r.nextInt(cursor.getCount()));
            // Returns the stored album art value, which may itself be null for an album without
            // art.
            coverpath = cursor.getString(3);
        }

        if (cursor != null) {
            cursor.close();
        }

        return coverpath;
    }

    /**
     * Get random albumcover.
     *
     * @return Cover path or empty string
     */
    public static String getRandomCover() {
        String randomCover = "";

        String albumProjection[] = {AlbumColumns.ALBUM_ART};
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumProjection, null, null, AlbumColumns.ALBUM);
        Random r = new Random();

        if (cursor != null) {
            // Checking the count first keeps nextInt from receiving 0, which throws
            // IllegalArgumentException.
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(r.nextInt(cursor.getCount()));
                randomCover = cursor.getString(0);
            }
            cursor.close();
        }

        return randomCover;
    }

    /**
     * Get a list of random covers.
     *
     * @return A list with covers
     */
    public static ArrayList<String> getRandomCoverList() {
        ArrayList<String> covers = new ArrayList<>();

        String projection[] = {BaseColumns._ID, AlbumColumns.ALBUM_ART};
        // Excludes rows with id 0 and lets the provider shuffle the result with RANDOM().
        String selection = BaseColumns._ID + " != " + 0;
        String orderby = "RANDOM()";

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, null, orderby);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String cover = cursor.getString(1);

                if (cover != null) {
                    covers.add("file://" + cover);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return covers;
    }

    /**
     * Get a list of random covers of a given genre.
     *
     * @param genreId       The genre to search in
     * @param numberOfCover The number of artworks
     * @return A list of cover uris
     */
    public static ArrayList<String> getRandomCover(long genreId, int numberOfCover) {
        ArrayList<String> coverUris = new ArrayList<>();

        // get a list of all artwork per genre
        String selection = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=\""
                + String.valueOf(genreId) + "\")";

        // The "DISTINCT" prefix and the "LIMIT" appended to the sort order are passed through as
        // raw SQL fragments.
        String[] projection = {"DISTINCT " + MediaStore.Audio.Albums._ID};
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, null, "RANDOM() LIMIT " + numberOfCover);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                long albumID = cursor.getLong(0);
                final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri uri = ContentUris.withAppendedId(sArtworkUri, albumID);

                coverUris.add(uri.toString());
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // in case there are less covers than the requested amount, let's duplicate them
        if (coverUris.size() > 0 && (coverUris.size() < numberOfCover)) {
            // Repeats entries from the front in order until the requested size is reached; with 2
            // covers and 5 requested the list becomes A, B, A, B, A. An empty list stays empty.
            for (int i = 0; coverUris.size() < numberOfCover; i++) {
                coverUris.add(coverUris.get(i));
            }

            return coverUris;
        }

        return coverUris;
    }

    /**
     * Get cover uri of an artwork by related id.
     *
     * @param id The artwork id
     * @return Cover path
     */
    public static Uri getCover(long id) {
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        // Only builds the Uri; nothing checks that art exists for this id.
        return ContentUris.withAppendedId(sArtworkUri, id);
    }
}
