// Stand-in for Play games services' SnapshotMetadata: a snapshot's name and last change time.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    final String name;
    private final long lastModified;

    SnapshotMetadata(String name, long lastModified) {
        this.name = name;
        this.lastModified = lastModified;
    }

    public long getLastModifiedTimestamp() {
        return lastModified;
    }
}
