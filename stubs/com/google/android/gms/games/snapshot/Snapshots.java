// Stand-in for Play games services' Snapshots API: plain, in memory, no network. It keeps the
// account's saved games by name (bytes and last change time); an open returns a copy, a commit
// stores it back. No conflicts arise.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots {
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

    private static final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();

    /** open */
    public PendingResult a(GoogleApiClient client, String name, boolean createIfMissing) {
        if (!client.isConnected()) {
            return new PendingResult(new k(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        synchronized (saved) {
            Snapshot kept = saved.get(name);
            if (kept == null) {
                if (!createIfMissing) {
                    return new PendingResult(new k(new Status(STATUS_SNAPSHOT_NOT_FOUND), null));
                }
                kept = store(name, new byte[0]);
            }
            Snapshot copy = new Snapshot(kept.b(), new SnapshotContents(kept.c().d()));
            return new PendingResult(new k(new Status(Status.SUCCESS), copy));
        }
    }

    /** resolveConflict: keeps the chosen snapshot, then opens it again. */
    public PendingResult a(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        a(client, snapshot, new d());
        return a(client, snapshot.b().name, true);
    }

    /** commitAndClose: stores the snapshot's contents under its name, changed now. */
    public PendingResult a(GoogleApiClient client, Snapshot snapshot, d change) {
        if (!client.isConnected()) {
            return new PendingResult(new Status(Status.SIGN_IN_REQUIRED));
        }
        synchronized (saved) {
            store(snapshot.b().name, snapshot.c().d());
        }
        return new PendingResult(new Status(Status.SUCCESS));
    }

    private static Snapshot store(String name, byte[] bytes) {
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(name, System.currentTimeMillis()),
                new SnapshotContents(bytes));
        saved.put(name, snapshot);
        return snapshot;
    }
}
