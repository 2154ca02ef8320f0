// Stand-in for Play games services' Players API: the process-wide account's player. Plain, in memory.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    /** getCurrentPlayerId: the signed-in account's player id, or null while the client is not connected. */
    public String a(GoogleApiClient client) {
        return client.isConnected() ? GoogleApiClient.accountPlayerId : null;
    }
}
