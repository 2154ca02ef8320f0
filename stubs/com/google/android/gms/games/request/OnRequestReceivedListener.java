// Stand-in for Play games services' OnRequestReceivedListener.
package com.google.android.gms.games.request;

public interface OnRequestReceivedListener {
    void onRequestRemoved(String requestId);

    void onRequestReceived(GameRequest request);
}
