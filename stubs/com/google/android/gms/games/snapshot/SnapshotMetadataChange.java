// Stand-in for Play games services' SnapshotMetadataChange. The only metadata kept here is the
// change time, which a commit sets itself, so a change carries nothing.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    SnapshotMetadataChange() {
    }

    /** Stand-in for SnapshotMetadataChange.Builder. */
    public static final class Builder {

        /** Nothing to copy: see SnapshotMetadataChange. */
        public Builder fromMetadata(SnapshotMetadata metadata) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
