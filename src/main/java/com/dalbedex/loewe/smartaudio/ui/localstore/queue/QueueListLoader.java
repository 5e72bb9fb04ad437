/*
 * Builds the list that the queue screen shows from QueueController's tracks, in queue order. Local
 * tracks are swapped for fresh records fetched from the media store in one query, and net tracks
 * pass through unchanged. Local tracks the store no longer has are dropped from the result, and
 * their ids are then removed from the queue.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.data.mediastore.TrackMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;

import java.util.ArrayList;

public class QueueListLoader extends AsyncTaskLoader<ArrayList<ITrack>> {

    public QueueListLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<ITrack> loadInBackground() {
        ArrayList<ITrack> queuedTracks = QueueController.getTracks();

        ArrayList<ITrack> tracks;
        if (queuedTracks.size() > 0) {
            // Joins one "_id = n" term per local track with OR. Net tracks add nothing, so a queue
            // that holds only net tracks gives an empty clause.
            StringBuilder where = new StringBuilder();

            for (ITrack track : queuedTracks) {
                if (track instanceof LocalTrack) {
                    if (where.length() > 0) {
                        where.append(" OR ");
                    }
                    where.append("_id = " + ((LocalTrack) track).getId());
                }
            }

            ArrayList<LocalTrack> allTracks = TrackMediaStore.getAll(where.toString());
            tracks = new ArrayList<>();

            ArrayList<Long> missingIds = new ArrayList<>();

            // Walks the queue rather than the query result, so the output keeps queue order and
            // keeps repeated entries. For example, with the queue [L5, N, L9] and 9 missing from
            // the store, the result is [L5 record, N] and 9 is recorded as missing.
            for (ITrack track : queuedTracks) {
                if (track instanceof LocalTrack) {
                    boolean found = false;
                    long id = ((LocalTrack) track).getId();
                    for (LocalTrack libraryTrack : allTracks) {
                        if (libraryTrack.getId() == id) {
                            tracks.add(libraryTrack);
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        missingIds.add(id);
                    }
                } else if (track instanceof NetTrack) {
                    tracks.add(track);
                }
            }


            // Removal from the queue runs only after the scan has finished. removeAll is called
            // once for each missing queue entry, so an id that appears twice is passed twice.
            for (Long trackId : missingIds) {
                QueueController.removeAll(trackId);
            }

            return tracks;
        } else {
            return new ArrayList<>();
        }
    }
}
