// Stand-in for Play games services' Snapshots.OpenSnapshotResult. No conflicts arise here.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class k implements Result {
    private final Status status;
    private final Snapshot snapshot;

    k(Status status, Snapshot snapshot) {
        this.status = status;
        this.snapshot = snapshot;
    }

    @Override
    public Status b() {
        return status;
    }

    /** getSnapshot; null when the open failed */
    public Snapshot c() {
        return snapshot;
    }

    /** getConflictId: none */
    public String d() {
        return null;
    }

    /** getConflictingSnapshot: none */
    public Snapshot e() {
        return null;
    }
}
