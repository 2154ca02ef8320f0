// Stand-in for Play games services' SnapshotMetadataChange.Builder.
package com.google.android.gms.games.snapshot;

public final class e {

    /** fromMetadata (nothing to copy: see d) */
    public e a(SnapshotMetadata metadata) {
        return this;
    }

    /** build */
    public d a() {
        return new d();
    }
}
