// Stand-in for Play games services' SnapshotMetadataChange. The only metadata kept here is the
// change time, which a commit sets itself, so a change carries nothing.
package com.google.android.gms.games.snapshot;

public final class d {
    d() {
    }
}
