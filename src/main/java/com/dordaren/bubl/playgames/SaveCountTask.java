/*
 * Writes a count to the Play Games snapshot named bubblesave on a background thread. It opens the
 * snapshot with creation allowed, settles a conflict through SavedCountStore.resolveSnapshot,
 * overwrites the contents with the PreferenceStore.encode text of the count and commits. The
 * listener then gets the count on the main thread.
 */
package com.dordaren.bubl.playgames;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.dordaren.bubl.listener.LongValueListener;

final class SaveCountTask extends AsyncTask<Void, Void, Void> {

    final GoogleApiClient apiClient;
    final long count;
    final LongValueListener listener;

    SaveCountTask(final GoogleApiClient apiClient, final long count, LongValueListener listener) {
        this.apiClient = apiClient;
        this.count = count;
        this.listener = listener;
    }

    protected Void saveInBackground(Void... arg0) {

        try {

            /**
             * save
             */
            final com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult res = 
                    Games.Snapshots.open(apiClient, 
                                                         "bubblesave", 
                                                         true).await();

            /** active snapshot */
            Snapshot saveSnapshot = null;

            /** do we need to fix conflict? */
            switch (res.getStatus().getStatusCode()) {

                /** ok */
                case 0:
                    saveSnapshot = res.getSnapshot();
                    break;

                /** conflict */
                case 4004:

                    // A null result means nothing is written.
                    saveSnapshot = 
                            SavedCountStore.resolveSnapshot(apiClient, 
                                                            res);
                    break;

                default:
                    break;

            }

            /**
             * modify and commit
             */
            if (saveSnapshot != null) {

                // writeBytes replaces the whole contents with the encoded decimal text, so a count
                // of 42 is stored as the encoding of "42" in UTF-8 bytes.
                saveSnapshot.getSnapshotContents().writeBytes((PreferenceStore.encode(count + "")).getBytes("UTF-8"));

                // The change copies the existing metadata, so only the contents differ on commit.
                final com.google.android.gms.games.snapshot.SnapshotMetadataChange changes = 
                        new com.google.android.gms.games.snapshot.SnapshotMetadataChange.Builder().fromMetadata(saveSnapshot.getMetadata()).build();


                // commitAndClose is not awaited, so a commit failure is not seen here.
                Games.Snapshots.commitAndClose(apiClient, saveSnapshot, changes);

            }
        } catch (Exception e) {
            /** failures are ignored */
        }

        return null;
    }

    /**
     * onValueReady always receives the requested count, even when opening, resolving or committing
     * failed and nothing was saved.
     */
    protected void notifyListener(Void result) {
        if (listener != null) {
            listener.onValueReady(count);
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return saveInBackground(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyListener(result);
    }

}
