// Stand-in for Play services' GoogleApiClient: plain, in memory, no network. There is one
// process-wide account (signed in or not, with its player id); a client connects only while
// that account is signed in, and says so through its callbacks, posted on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** The process-wide account's player id (stand-in only). */
    public static String accountPlayerId = "player-1";

    private static boolean accountSignedIn = false;
    private static final List<GoogleApiClient> connectedClients = new ArrayList<GoogleApiClient>();

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connecting = false;
    private volatile boolean connected = false;

    public GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Stand-in only: the account signs in (what the real sign-in screen does). */
    public static synchronized void signInAccount() {
        accountSignedIn = true;
    }

    /** Stand-in only: the account signs out; every connected client loses its connection. */
    public static synchronized void signOutAccount() {
        accountSignedIn = false;
        for (final GoogleApiClient client : connectedClients) {
            client.connected = false;
            post(() -> client.callbacks.onConnectionSuspended(1));
        }
        connectedClients.clear();
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        post(() -> {
            if (!connecting) {
                return; // disconnected in the meantime
            }
            connecting = false;
            synchronized (GoogleApiClient.class) {
                if (accountSignedIn) {
                    connected = true;
                    connectedClients.add(this);
                }
            }
            if (connected) {
                callbacks.onConnected(null);
            } else {
                // Every failure here is SIGN_IN_REQUIRED; the real client reports other codes too,
                // such as a missing service.
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
        });
    }

    public void disconnect() {
        connecting = false;
        synchronized (GoogleApiClient.class) {
            connected = false;
            connectedClients.remove(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stand-in for GoogleApiClient.Builder: a games client reporting to the two listeners. */
    public static final class Builder {
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        /**
         * addApi is absent here; the real build() throws unless an API was added.
         */
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListener);
        }
    }

    public interface ConnectionCallbacks {
        /** The client is connected; the hint is null when nothing is hinted. */
        void onConnected(Bundle connectionHint);

        /** The connection was lost. */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
