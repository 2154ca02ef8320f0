/*
 * Loads a count from the saved game snapshot "bubblesave2" on a background thread and hands it to
 * the callback on the main thread. The snapshot contents are read as UTF-8, passed through
 * PreferenceStore.decode and parsed as a long. A conflict status is resolved through
 * SavedCountStore before reading. The fallback value given to the constructor stands in when
 * reading or parsing fails.
 */
package com.dordaren.bubl.playgames;

import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.dordaren.bubl.listener.LongValueListener;

// loads the stored pending count from the saved game snapshot
final class LoadSnapshotTimeTask extends AsyncTask<Void, Void, Long> {
    final com.google.android.gms.common.api.GoogleApiClient client;
    final long fallbackValue;
    final LongValueListener callback;

    LoadSnapshotTimeTask(final com.google.android.gms.common.api.GoogleApiClient client, final long fallbackValue, final LongValueListener callback) {
        this.client = client;
        this.fallbackValue = fallbackValue;
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... params) {
        Snapshot result = null;
        try {
            // The third argument creates the snapshot if it does not exist; await() blocks, which
            // is why this runs in doInBackground.
            com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult resolution = Games.Snapshots.open(client, "bubblesave2", true).await();
            int status = resolution.getStatus().getStatusCode();
            // Status 4004 goes through SavedCountStore.resolveSnapshot, 0 uses the snapshot
            // directly, and any other status leaves result null.
            if (status == 4004) {
                // resolve the conflict
                result = SavedCountStore.resolveSnapshot(client, resolution);
            } else if (status == 0) {
                result = resolution.getSnapshot();
            }
            if (result == null)
                return null;
            else {
                // read data from snapshot

                String rawString = new String(result.getSnapshotContents().readFully(), "UTF-8");
                // The fallback, as a decimal string, is passed to decode as its second argument.
                String decodeString = PreferenceStore.decode(rawString, fallbackValue + "");
                return Long.parseLong(decodeString);
            }
        } catch (Exception e) {
            // fall back to the given value
        }
        // Reached only when an exception was thrown, including a parse failure, so the callback
        // then receives fallbackValue.
        return fallbackValue;
    }

    @Override
    protected void onPostExecute(Long result) {
        // A null result, from an unhandled status or a failed conflict resolution, skips the
        // callback entirely.
        if (callback != null && result != null)
            callback.onFinish(result);
    }
}
