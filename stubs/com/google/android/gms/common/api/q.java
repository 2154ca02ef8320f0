// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface q {
    /** onConnected: the client is connected; the hint is null when nothing is hinted. */
    void a(Bundle connectionHint);

    /** onConnectionSuspended: the connection was lost. */
    void a(int cause);
}
