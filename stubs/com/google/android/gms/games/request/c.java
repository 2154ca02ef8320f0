// Stand-in for Play games services' OnRequestReceivedListener.
package com.google.android.gms.games.request;

public interface c {
    /** onRequestRemoved */
    void a(String requestId);

    /** onRequestReceived */
    void a(GameRequest request);
}
