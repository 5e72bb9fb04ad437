/*
 * Counts and lists audio genres from the external MediaStore and derives per-genre statistics by
 * scanning each genre's member tracks. count and getAll both start from the genres table and then
 * issue one more query per genre, so their cost grows with the number of genres. count hands the
 * per-genre check to TrackMediaStore.countByGenre, while getAll walks the member cursor itself to
 * collect distinct artists and albums and to pick a random album id. getAllArtists folds the
 * member rows of a given content Uri into one Artist per artist id, with track and album tallies.
 * Every query goes through the content resolver of MainActivity.getInstance(), so that instance
 * must exist before any call.
 */
package com.dalbedex.loewe.smartaudio.data.mediastore;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.GenresColumns;

import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.data.model.Artist;
import com.dalbedex.loewe.smartaudio.data.model.Genre;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * Provides access to MediaStore Genre specific metadata.
 */
public class GenreMediaStore {

    /**
     * Count of available genres on this device with at least one track.
     *
     * @return The total number of genres
     */
    public static int count() {
        int count = 0;
        String[] projectionGenres = {
                BaseColumns._ID,
                BaseColumns._ID
        };

        // Sorting by name only sets the visiting order; the result is the number of genres whose
        // member count is above zero, so an empty genre adds nothing.
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projectionGenres, null, null, GenresColumns.NAME);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 1 is the second _ID in the projection, so it holds the same genre id as
                // column 0.
                long id = cursor.getLong(1);

                if (TrackMediaStore.countByGenre(id) > 0) {
                    count++;
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * All available genres on this device.
     *
     * @return The list of Genres
     */
    public static ArrayList<Genre> getAll() {
        ArrayList<Genre> genreList = new ArrayList<>();
        String[] projectionGenres = {
                BaseColumns._ID,
                GenresColumns.NAME,
        };

        // all genres
        Cursor cursor = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projectionGenres, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Genre genre = new Genre();

                genre.setId(cursor.getLong(0));
                genre.setTitle(cursor.getString(1));

                // to discover the amount of tracks/artist/albums we have to cycle through all of them
                String[] projectionTracks = {
                        MediaStore.Audio.Genres.Members.ARTIST_KEY,
                        MediaStore.Audio.Genres.Members.ALBUM_ID
                };

                // Member rows are queried once per genre, keeping only the artist key and album id
                // needed for the distinct counts below.
                Cursor cursorTracksPerGenre = MainActivity.getInstance().getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genre.getId()), projectionTracks, null, null, null);
                if (cursorTracksPerGenre != null && cursorTracksPerGenre.moveToFirst()) {
                    genre.setTrackCount(cursorTracksPerGenre.getCount());

                    // only genres with tracks are listed
                    if (genre.getTrackCount() > 0) {
                        HashSet<String> artistList = new HashSet<>();
                        HashSet<Integer> albumList = new HashSet<>();

                        // Setup random album id for retrieval of cover thumbnails
                        Random random = new Random();
                        // The index is drawn from 0 to trackCount - 1, so the loop below reaches
                        // it exactly once; with 5 member rows, a draw of 3 takes the album id of
                        // the fourth row.
                        int randomIteration = random.nextInt(genre.getTrackCount());

                        // The cursor already sits on the first row after moveToFirst, so each pass
                        // reads the current row and then advances, which visits every row once.
                        for (int i = 0; i < cursorTracksPerGenre.getCount(); i++) {
                            // Distinct artists are counted by artist key string and distinct
                            // albums by album id; rows (a,1), (a,2), (b,1) give 2 artists and 2
                            // albums.
                            artistList.add(cursorTracksPerGenre.getString(0));
                            albumList.add(cursorTracksPerGenre.getInt(1));

                            if (i == randomIteration) {
                                genre.setRandomAlbumId(cursorTracksPerGenre.getInt(1));
                            }

                            cursorTracksPerGenre.moveToNext();
                        }
                        genre.setArtistCount(artistList.size());
                        genre.setAlbumCount(albumList.size());
                        genreList.add(genre);
                    }
                }
                // The member cursor is closed at the end of every genre iteration, including
                // genres whose member query returned no rows.
                if (cursorTracksPerGenre != null) {
                    cursorTracksPerGenre.close();
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return genreList;
    }

    /**
     * Get all artist of a genre.
     *
     * @param genreId    The genre id
     * @param contentUri The Content URI
     * @return A list with the artists of a genre
     */
    public static ArrayList<Artist> getAllArtists(Long genreId, Uri contentUri) {
        ArrayList<Artist> artistList = new ArrayList<>();
        HashMap<Long, Artist> artistMap = new HashMap<>();
        // The seen albums are keyed by artist and album, so an album shared with another artist
        // (a compilation) is still counted for each of them.
        HashSet<String> tempAlbumSet = new HashSet<>();

        String[] projection = {
                MediaStore.Audio.Genres.Members.GENRE_ID,
                MediaStore.Audio.Genres.Members.ARTIST,
                MediaStore.Audio.Genres.Members.ARTIST_KEY,
                MediaStore.Audio.Genres.Members.ARTIST_ID,
                MediaStore.Audio.Genres.Members.ALBUM_ID
        };

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(contentUri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Artist artist = new Artist();
                artist.setName(cursor.getString(1));
                artist.setId(cursor.getLong(3));
                String albumKey = artist.getId() + ":" + cursor.getLong(4);

                // The first row for an artist id seeds the counts at 1 and records its album;
                // later rows update the stored instance, and the freshly built Artist is dropped.
                // Rows for artist 7 with albums 3, 3, 9 give trackCount 3, albumCount 2 and two
                // Album entries holding only the ids 3 and 9.
                if (!artistMap.containsKey(artist.getId())) {
                    artist.setTrackCount(1);
                    artist.setAlbumCount(1);
                    artistMap.put(artist.getId(), artist);

                    Album newAlbum = new Album();
                    newAlbum.setId(cursor.getLong(4));
                    artist.addAlbum(newAlbum);
                    tempAlbumSet.add(albumKey);
                } else {
                    artistMap.get(artist.getId()).increaseTrackCount();

                    if (!tempAlbumSet.contains(albumKey)) {
                        artistMap.get(artist.getId()).increaseAlbumCount();
                        tempAlbumSet.add(albumKey);

                        Album newAlbum = new Album();
                        newAlbum.setId(cursor.getLong(4));
                        artistMap.get(artist.getId()).addAlbum(newAlbum);
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // The list follows HashMap iteration order; no sort is applied here.
        artistList.addAll(artistMap.values());
        return artistList;
    }
}
