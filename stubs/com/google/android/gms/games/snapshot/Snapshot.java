// Stand-in for Play games services' Snapshot: an open saved game, its metadata and contents.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    /** getMetadata */
    public SnapshotMetadata b() {
        return metadata;
    }

    /** getSnapshotContents */
    public SnapshotContents c() {
        return contents;
    }
}
