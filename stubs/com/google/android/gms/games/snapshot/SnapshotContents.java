// Stand-in for Play games services' SnapshotContents: the bytes of an open snapshot.
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
    byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes;
    }

    /** readFully */
    public byte[] d() {
        return bytes.clone();
    }

    /** writeBytes */
    public boolean a(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
