/*
 * Reads the saved count from the Play Games snapshot named bubblesave on a background thread and
 * hands it to a LongValueListener on the main thread. The snapshot is opened with creation
 * allowed, and a conflict is settled through SavedCountStore.resolveSnapshot. The contents are
 * read as UTF-8, passed through PreferenceStore.decode and parsed as a long.
 */
package com.dordaren.bubl.playgames;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.dordaren.bubl.listener.LongValueListener;

final class LoadCountTask extends AsyncTask<Void, Void, Long> {

    final GoogleApiClient apiClient;
    /**
     * The locally known count. It is passed to decode as the fallback text and becomes the result
     * when anything throws.
     */
    final long fallback;

    final LongValueListener listener;

    LoadCountTask(final GoogleApiClient apiClient,
            final long fallback, LongValueListener listener) {
        this.apiClient = apiClient;
        this.fallback = fallback;
        this.listener = listener;
    }

    protected Long loadInBackground(final Void... arg0) {

        Long value;

        // await() blocks, which is why this runs from doInBackground and never on the main thread.
        try {

            /**
             * snapshot
             */
            final com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult res = 
                    Games.Snapshots.open(apiClient, 
                                                         "bubblesave", 
                                                         true).await();

            /** active snapshot */
            Snapshot loadSnapshot = null;

            /** fix conflict if needed */
            switch (res.getStatus().getStatusCode()) {

                /** ok */
                case 0:
                    loadSnapshot = res.getSnapshot();
                    break;

                /** conflict */
                case 4004:
                    loadSnapshot = 
                            SavedCountStore.resolveSnapshot(apiClient, 
                                                            res);

                // Any other status, and a conflict that resolveSnapshot cannot settle, leave
                // loadSnapshot null, so the result is null.
                default:
                    break;

            }

            /** read in the data */
            if (loadSnapshot != null) {

                // The fallback count is passed as decode's second argument; if parsing throws, the
                // catch below yields fallback.
                value = Long.parseLong(PreferenceStore.decode(new String(loadSnapshot.getSnapshotContents().readFully(), 
                                                                                 "UTF-8"), 
                                                                      fallback + ""));

            } else {

                value = null;

            }

        } catch (Exception e) {
            e.printStackTrace();
            /** use fallback value */
            value = fallback;
        }

        return value;

    }

    protected void notifyLoaded(Long value) {

        // A null result from an unusable snapshot means the listener is never called, while an
        // exception still delivers the fallback.
        if (listener != null && value != null) {
            listener.onValueReady(value);
        }

    }

    @Override
    protected Long doInBackground(Void... arg0) {
        return loadInBackground(arg0);
    }

    @Override
    protected void onPostExecute(Long value) {
        notifyLoaded(value);
    }

}
