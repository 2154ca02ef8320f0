// Stand-in for Play games services' Players API: the process-wide account's player. Plain, in memory.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    /** The signed-in account's player id, or null while the client is not connected. */
    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.isConnected() ? GoogleApiClient.accountPlayerId : null;
    }
}
