package com.dalbedex.loewe.smartaudio.data.mediastore;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.ArtistColumns;
import android.provider.MediaStore.Audio.AudioColumns;

import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.data.model.Artist;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Provides access to MediaStore Artist specific metadata.
 */
public class ArtistMediaStore {

    /**
     * Derives all music artists with the provided URI.
     * The given selection is not applied; only music tracks are taken into account.
     *
     * @param contentUri The Content URI
     * @param selection  The selection string
     * @return The sorted list of provided artists
     */
    public static ArrayList<Artist> get(Uri contentUri, String selection) {
        // Artists are grouped in a map keyed by the Artist hash code, so what counts as the same
        // artist depends on Artist.hashCode.
        ArrayList<Artist> artistList = new ArrayList<>();
        HashMap<Integer, Artist> artistMap = new HashMap<>();
        // The seen albums are keyed by artist and album, so an album shared with another artist
        // (a compilation) is still counted for each of them.
        HashSet<String> tempAlbumSet = new HashSet<>();

        String[] projection = {
                AudioColumns.ARTIST,
                AudioColumns.ARTIST_ID,
                AudioColumns.ALBUM_ID
        };
        // The caller's selection is ignored; only the music flag filters rows.
        String selectionLocal = AudioColumns.IS_MUSIC + " != 0";

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(contentUri, projection, selectionLocal, null, AudioColumns.ARTIST);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Artist artist = new Artist();
                artist.setName(cursor.getString(0));
                artist.setId(cursor.getLong(1));
                String albumKey = artist.hashCode() + ":" + cursor.getLong(2);

                // The first row of an artist sets both counts to 1 and records that row's album.
                if (!artistMap.containsKey(artist.hashCode())) {
                    artist.setTrackCount(1);
                    artist.setAlbumCount(1);
                    artistMap.put(artist.hashCode(), artist);

                    Album newAlbum = new Album();
                    newAlbum.setId(cursor.getLong(2));
                    artist.addAlbum(newAlbum);
                    tempAlbumSet.add(albumKey);
                } else {
                    // Every further row counts one more track; the album count rises only for an
                    // album id not seen before for this artist.
                    artistMap.get(artist.hashCode()).increaseTrackCount();

                    if (!tempAlbumSet.contains(albumKey)) {
                        artistMap.get(artist.hashCode()).increaseAlbumCount();
                        tempAlbumSet.add(albumKey);

                        Album newAlbum = new Album();
                        newAlbum.setId(cursor.getLong(2));
                        artistMap.get(artist.hashCode()).addAlbum(newAlbum);
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        artistList.addAll(artistMap.values());
        // Sorting relies on Artist being Comparable; the map gives no order of its own.
        Collections.sort(artistList);

        return artistList;
    }

    /**
     * Get all details of an artist.
     *
     * @param artistId The artist id
     * @return The fetched artist
     */
    public static Artist get(long artistId) {
        // Genre id 0 means no genre filter.
        return get(artistId, 0);
    }

    /**
     * Get all details of an artist with a specified genre provided.
     *
     * @param artistId The artist id
     * @param genreId  The genre id the artist derives from
     * @return The fetched artist
     */
    public static Artist get(long artistId, long genreId) {
        Artist artist = new Artist();

        // gathering artist details
        String[] projection = {
                BaseColumns._ID,
                ArtistColumns.ARTIST_KEY,
                ArtistColumns.ARTIST,
                ArtistColumns.NUMBER_OF_ALBUMS,
                ArtistColumns.NUMBER_OF_TRACKS
        };

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, BaseColumns._ID + " = \"" + artistId + "\"", null, null);
        if (cursor != null && cursor.moveToFirst()) {
            artist.setId(cursor.getLong(0));
            artist.setName(cursor.getString(2));
            artist.setAlbumCount(cursor.getInt(3));
            artist.setTrackCount(cursor.getInt(4));
        }

        if (cursor != null) {
            cursor.close();
        }

        // retrieving all albums for this artist
        String[] projectionAlbums = {
                BaseColumns._ID,
                AlbumColumns.ALBUM,
                AlbumColumns.ARTIST,
                AlbumColumns.NUMBER_OF_SONGS
        };

        String selectionAlbums;
        String[] selectionAlbumsArgs = null;
        // Without a genre, albums are matched by the artist name read above, so a missing artist
        // row leaves the name at its default.
        if (genreId == 0) {
            selectionAlbums = AlbumColumns.ARTIST + " = ?";
            selectionAlbumsArgs = new String[]{String.valueOf(artist.getName())};
        } else {
            // if you provided a genre, then the selection looks different
            selectionAlbums = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id="
                    + genreId + " AND album_info.artist_id = " + artistId + ")";
        }

        Uri contentUri = MediaStore.Audio.Albums.getContentUri("external");
        cursor = MainActivity.getInstance().getContentResolver().query(contentUri, projectionAlbums, selectionAlbums, selectionAlbumsArgs, AlbumColumns.ALBUM_KEY);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Album album = new Album();
                album.setId(cursor.getLong(0));
                album.setTitle(cursor.getString(1));
                album.setArtist(cursor.getString(2));
                album.setTrackCount(cursor.getInt(3));
                artist.addAlbum(album);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return artist;
    }

    /**
     * Get amount of unique artists.
     *
     * @return The total number of artists
     */
    public static int count() {
        int count = 0;

        String[] projection = new String[]{BaseColumns._ID};
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, ArtistColumns.ARTIST);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Count artists by genre id.
     *
     * @param genreId The genre id
     * @return The total number of artists
     */
    public static int count(long genreId) {
        int count = 0;

        Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        // DISTINCT on the artist column makes the row count the number of distinct artist names
        // among the genre members.
        String[] projection = {"DISTINCT " + AudioColumns.ARTIST};

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(contentUri, projection, null, null, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }
}
