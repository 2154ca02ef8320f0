// Stand-in for Play games services' Snapshots API: plain, in memory, no network. It keeps the
// account's saved games by name (bytes and last change time); an open returns a copy, a commit
// stores it back. No conflicts arise.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots {
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

    private static final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();

    /**
     * Any name is accepted here; Play games wants 1 to 100 characters from letters, digits and - .
     * _ ~.
     */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        if (!client.isConnected()) {
            return new PendingResult<>(new OpenSnapshotResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        synchronized (saved) {
            Snapshot kept = saved.get(name);
            if (kept == null) {
                if (!createIfMissing) {
                    return new PendingResult<>(new OpenSnapshotResult(new Status(STATUS_SNAPSHOT_NOT_FOUND), null));
                }
                kept = store(name, new byte[0]);
            }
            Snapshot copy = new Snapshot(kept.getMetadata(), new SnapshotContents(kept.getSnapshotContents().readFully()));
            return new PendingResult<>(new OpenSnapshotResult(new Status(Status.SUCCESS), copy));
        }
    }

    /** Keeps the chosen snapshot, then opens it again. */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        commitAndClose(client, snapshot, new SnapshotMetadataChange());
        return open(client, snapshot.getMetadata().name, true);
    }

    /** Stores the snapshot's contents under its name, changed now. */
    public PendingResult<Status> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(Status.SIGN_IN_REQUIRED));
        }
        synchronized (saved) {
            store(snapshot.getMetadata().name, snapshot.getSnapshotContents().readFully());
        }
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    private static Snapshot store(String name, byte[] bytes) {
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(name, System.currentTimeMillis()),
                new SnapshotContents(bytes));
        saved.put(name, snapshot);
        return snapshot;
    }

    /** No conflicts arise here. */
    public static final class OpenSnapshotResult implements Result {
        private final Status status;
        private final Snapshot snapshot;

        OpenSnapshotResult(Status status, Snapshot snapshot) {
            this.status = status;
            this.snapshot = snapshot;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** null when the open failed */
        public Snapshot getSnapshot() {
            return snapshot;
        }

        /** none */
        public String getConflictId() {
            return null;
        }

        /** none */
        public Snapshot getConflictingSnapshot() {
            return null;
        }
    }
}
