/*
 * Resolves a list of track ids into media store records with one OR query. Records come back in
 * id-list order, and ids that are not found are removed from the queue. The id list is created
 * empty here, so the size check sends control to the else branch, which returns a new empty list.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.data.mediastore.TrackMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;

import java.util.ArrayList;

public class QueueListLoaderBackup extends AsyncTaskLoader<ArrayList<LocalTrack>> {

    public QueueListLoaderBackup(Context context) {
        super(context);
    }

    @Override
    public ArrayList<LocalTrack> loadInBackground() {
        ArrayList<Long> trackIds = new ArrayList<>();

        ArrayList<LocalTrack> tracks;
        if (trackIds.size() > 0) {
            StringBuilder where = new StringBuilder();
            // The separator is added after every term except the last: for ids 4 and 7 the clause
            // is "_id = 4 OR _id = 7".
            for (int i = 0; i < trackIds.size(); i++) {
                Long id = trackIds.get(i);
                where.append("_id = " + id);
                if (i < trackIds.size() - 1) {
                    where.append(" OR ");
                }
            }

            ArrayList<LocalTrack> allTracks = TrackMediaStore.getAll(where.toString());
            tracks = new ArrayList<>();

            ArrayList<Long> missingIds = new ArrayList<>();

            // Walks the ids rather than the query rows, so output follows id order and each id is
            // matched by a linear scan of the query rows.
            for (long id : trackIds) {
                boolean found = false;
                for (LocalTrack track : allTracks) {
                    if (track.getId() == id) {
                        tracks.add(track);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    missingIds.add(id);
                }
            }


            // Runs after all matching is done, with one removeAll call for each id that was not
            // found.
            for (Long trackId : missingIds) {
                QueueController.removeAll(trackId);
            }

            return tracks;
        } else {
            return new ArrayList<>();
        }
    }
}
