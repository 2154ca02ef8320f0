package com.dordaren.bubl.playgames;

import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.dordaren.bubl.listener.LongValueListener;

// saves the pending count to the saved game snapshot
final class SaveSnapshotTask extends AsyncTask<Void, Void, Void> {
    final com.google.android.gms.common.api.GoogleApiClient client;
    final long count;
    final LongValueListener callback;

    SaveSnapshotTask(final com.google.android.gms.common.api.GoogleApiClient client, final long count, final LongValueListener callback) {
        this.client = client;
        this.count = count;
        this.callback = callback;
    }

    /**
     * Runs off the main thread; every failure is swallowed, so nothing is written then, but
     * onPostExecute still reports the count.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult resolution = Games.Snapshots.open(client, "bubblesave2", true).await();
            int status = resolution.getStatus().getStatusCode();
            Snapshot result = null;
            // Status 4004 goes through conflict resolution; any status other than 4004 or 0 leaves
            // result null and skips the write.
            if (status == 4004) {
                // resolve the conflict
                result = SavedCountStore.resolveSnapshot(client, resolution);

            } else if (status == 0) {
                result = resolution.getSnapshot();
            }
            // actually update it
            if (result != null) {

                // The count is stored as its encoded decimal string in UTF-8, the same form
                // LoadSnapshotTimeTask decodes.
                result.getSnapshotContents().writeBytes(PreferenceStore.encode(count + "").getBytes("UTF-8"));

                com.google.android.gms.games.snapshot.SnapshotMetadataChange metadata = new com.google.android.gms.games.snapshot.SnapshotMetadataChange.Builder().fromMetadata(result.getMetadata()).build();
                Games.Snapshots.commitAndClose(client, result, metadata);
            }
        } catch (Exception e) {
            // ignored, the callback still gets the count
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Called even when the save failed.
        if (callback != null)
            callback.onFinish(count);
    }
}
