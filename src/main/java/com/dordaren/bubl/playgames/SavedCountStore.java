/*
 * Keeps a saved count in PreferenceStore and, when the client is connected, mirrors it to the
 * bubblesave snapshot through LoadCountTask and SaveCountTask. Local reads and writes finish at
 * once, and the cloud value reaches a listener later. resolveConflict is the conflict handler both
 * tasks call from their background threads.
 */
package com.dordaren.bubl.playgames;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.util.NotificationHelper;

public class SavedCountStore {

    /**
     * adds the given amount to the locally stored count, saves the result
     * (also remotely when connected) and returns it
     */
    public static long addSavedCount(final Context c, final GoogleApiClient apiClient, final int incAmount) {
        // With a null client there is no cloud load, so the sum starts from the local value alone.
        long savedCount = loadSavedCount(c.getApplicationContext(), null, null);

        saveCount(c, apiClient, Math.max(0, savedCount + incAmount), null);

        // Only gains show a notification; a negative incAmount lowers the count silently, never
        // below 0.
        if (incAmount > 0) {
            NotificationHelper.showNewExtra(c, incAmount);
        }

        return Math.max(0, savedCount + incAmount);
    }

    public static long loadSavedCount(final Context c, final GoogleApiClient apiClient, final LongValueListener listener) {

        long extraTime = PreferenceStore.getSavedCount(c);

        if (apiClient != null && apiClient.isConnected()) {
            new LoadCountTask(apiClient, extraTime, listener).execute();
        }

        return extraTime;
    }

    /**
     * Starts at 0, so resolveConflict reads the resolved snapshot back and may retry up to the
     * limit of 10.
     */
    protected static Snapshot resolveSnapshot(final GoogleApiClient apiClient, final com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult result) {

        return resolveConflict(apiClient, result, 0);

    }

    public static void saveCount(final Context c, final GoogleApiClient apiClient, final long count, LongValueListener listener) {

        PreferenceStore.setSavedCount(c, count);

        if (apiClient != null && apiClient.isConnected()) {
            new SaveCountTask(apiClient, count, listener).execute();
        }

    }

    /**
     * Callers reach this after a conflict status. An ok or 4002 result returns its snapshot, and
     * any status other than those and the conflict returns null.
     */
    static Snapshot resolveConflict(final GoogleApiClient apiClient, 
                                           com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult result, 
                                           final int retryCount) {
        int nextRetry = retryCount + 1;

        Snapshot snapshot = null;
        switch (result.getStatus().getStatusCode()) {
            /** ok */
            case 0:
                snapshot = result.getSnapshot();
                break;
            /** contents unavailable */
            case 4002:
                snapshot = result.getSnapshot();
                break;
            /** conflict */
            case 4004:
                Snapshot ours = result.getSnapshot();
                Snapshot theirs = result.getConflictingSnapshot();

                /** hand the most recent between them to the conflict resolver */
                Snapshot resolutionPick = ours;
                // On equal timestamps, ours is kept.
                if (ours.getMetadata().getLastModifiedTimestamp() < theirs.getMetadata().getLastModifiedTimestamp()) {
                    resolutionPick = theirs;
                }

                // await() blocks until the platform answers, so this must run off the main thread,
                // as it does inside the two tasks.
                result = Games.Snapshots.resolveConflict(apiClient, 
                                                             result.getConflictId(), 
                                                             resolutionPick).await();

                /** resolve again while below the retry limit */
                if (nextRetry < 10) {
                    // Trace: resolveSnapshot passes 0, so calls run with retryCount 0 to 9. The
                    // call with retryCount 9 computes nextRetry 10, resolves once more without
                    // recursing and returns null. So at most ten resolutions are sent, and a
                    // conflict that persists yields null.
                    snapshot = SavedCountStore.resolveConflict(apiClient, 
                                                               result, 
                                                               nextRetry);
                }

                break;
        } 

        return snapshot;
    }

}
