/*
 * Reads playlists from the external MediaStore and builds Playlist objects filled with their music
 * tracks. getAll lists the playlist ids and rebuilds each one through get, keeping those with
 * tracks; count checks each playlist with TrackMediaStore.countByPlaylist. getRandomAlbumId runs
 * getAll and then probes the playlists in turn for an album id that it turns into an album-art
 * content Uri. Each playlist therefore costs at least two queries, one for its row and one for its
 * members, all made through the content resolver of MainActivity.getInstance().
 */
package com.dalbedex.loewe.smartaudio.data.mediastore;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.Audio.PlaylistsColumns;

import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.Playlist;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;

/**
 * Provides access to MediaStore Playlist specific metadata.
 */
public class PlaylistMediaStore {

    /**
     * All playlists on this device which contain tracks.
     *
     * @return A list with all playlists
     */
    public static ArrayList<Playlist> getAll() {
        ArrayList<Playlist> playlistList = new ArrayList<>();

        String[] projection = {
                BaseColumns._ID,
                PlaylistsColumns.NAME,
        };

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The selection is built from the row id, so get receives exactly this playlist;
                // id 12 gives _id = "12".
                Playlist playlist = get(BaseColumns._ID + " = \"" + cursor.getLong(0) + "\"");

                // Playlists whose member query returned no music tracks are left out of the list.
                if (playlist.getTrackCount() > 0) {
                    playlistList.add(playlist);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return playlistList;
    }

    /**
     * Get one playlist with all details.
     *
     * @param selection The selection string
     * @return The fetched playlist
     */
    public static Playlist get(String selection) {
        Playlist playlist = new Playlist();
        String[] projectionPlaylists = {
                BaseColumns._ID,
                PlaylistsColumns.NAME,
        };

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI, projectionPlaylists, selection, null, null);
        // Only the first matching row is used; with no match the id and name keep the Playlist
        // defaults, and the member query below still runs with that id.
        if (cursor != null && cursor.moveToFirst()) {
            playlist.setId(cursor.getInt(0));
            playlist.setName(cursor.getString(1));
        }

        if (cursor != null) {
            cursor.close();
        }

        // fetching the tracks for the playlist
        String[] projectionTracks = new String[]{
                Playlists.Members.AUDIO_ID,
                AudioColumns.ARTIST,
                AudioColumns.TITLE,
                AudioColumns._ID,
                AudioColumns.ALBUM_KEY,
                AudioColumns.DATA,
                AudioColumns.DURATION,
                AudioColumns.ALBUM_ID
        };

        // Only members flagged as music are loaded, so the track list and its count cover music
        // only.
        String selectionPlaylist = AudioColumns.IS_MUSIC + " != 0 ";

        cursor = MainActivity.getInstance().getContentResolver().query(Audio.Playlists.Members.getContentUri("external", playlist.getId()), projectionTracks, selectionPlaylist, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                LocalTrack track = new LocalTrack();
                // The track id comes from AUDIO_ID in column 0, the audio row's id, not from the
                // playlist member row's _ID in column 3.
                track.setId(cursor.getLong(0));
                track.setArtist(cursor.getString(1));
                track.setTitle(cursor.getString(2));
                track.setData(cursor.getString(5));
                track.setDuration(cursor.getInt(6));
                track.setAlbumId(cursor.getLong(7));

                playlist.addTrack(track);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return playlist;
    }

    /**
     * Retrieve amount of unique playlists which contain tracks.
     *
     * @return The total number of playlists
     */
    public static int count() {
        int count = 0;

        String[] projectionPlaylists = {
                BaseColumns._ID,
                BaseColumns._ID
        };

        Cursor cursor = MainActivity.getInstance().getContentResolver().query(Audio.Playlists.EXTERNAL_CONTENT_URI, projectionPlaylists, null, null, PlaylistsColumns.NAME);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 1 is the duplicated _ID, so it holds the playlist id.
                long id = cursor.getLong(1);

                // retrieving all tracks
                if (TrackMediaStore.countByPlaylist(id) > 0) {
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
     * Get random id to build up Cover Uri.
     *
     * @return The cover Uri of a random track's album, or null
     */
    public static String getRandomAlbumId() {
        String albumUri = null;
        // getAll already runs get for every playlist, so each playlist's members have been queried
        // once before the probing below starts.
        ArrayList<Playlist> playlistList = getAll();

        // cycle through playlists
        for (Playlist playlist : playlistList) {
            String[] projectionTracks = new String[]{
                    AudioColumns.ALBUM_ID
            };

            // Members with album id 0 are excluded, so any Uri built below carries a nonzero album
            // id.
            String selectionPlaylist = AudioColumns.IS_MUSIC + " != 0 AND " + AudioColumns.ALBUM_ID + " != 0";
            // RANDOM() LIMIT 1 in the sort order makes at most one random member row come back per
            // playlist.
            Cursor cursor = MainActivity.getInstance().getContentResolver().query(Audio.Playlists.Members.getContentUri("external", playlist.getId()), projectionTracks, selectionPlaylist, null, "RANDOM() LIMIT 1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long id = cursor.getLong(0);
                // The cursor is closed here because the break below skips the else branch that
                // closes it otherwise.
                cursor.close();
                final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri uri = ContentUris.withAppendedId(sArtworkUri, id);
                albumUri = uri.toString();
                break;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return albumUri;
    }
}
