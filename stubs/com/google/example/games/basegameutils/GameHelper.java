// Stand-in for Google's games sign-in helper (BaseGameUtils' GameHelper): plain, in memory, no
// network and no sign-in screen. It connects its games client at activity start; when the
// process-wide account is not signed in, it signs it in if the user asked or while auto sign-in
// attempts are allowed, else reports the failure. Its listener hears onSignedIn() / onSignedOut().
package com.google.example.games.basegameutils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /** What a games screen answers when the player signed out there. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private final GoogleApiClient client = new GoogleApiClient(this, this);
    private GameHelperListener listener;
    private int maxAutoSignInAttempts = 3;
    /** Cleared by a sign-out, set again by a user sign-in. */
    private boolean autoSignIn = true;
    private boolean userInitiated = false;
    private boolean debugLog = false;

    void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    /** Drops the requests the last connection brought; this stand-in's bring none. */
    public void clearRequests() {
    }

    GoogleApiClient getApiClient() {
        return client;
    }

    void onStart() {
        client.connect();
    }

    void onStop() {
        client.disconnect();
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_RECONNECT_REQUIRED) {
            signOut();
            notifyListener(false);
        }
    }

    void beginUserInitiatedSignIn() {
        autoSignIn = true;
        if (client.isConnected()) {
            notifyListener(true);
        } else {
            userInitiated = true;
            client.connect();
        }
    }

    void signOut() {
        autoSignIn = false;
        client.disconnect();
        GoogleApiClient.signOutAccount();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        userInitiated = false;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        notifyListener(false);
    }

    /** The account is not signed in. */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Attempts are never counted here, so any positive max keeps auto sign-in on; the real
        // helper stops after that many cancelled sign-ins.
        if (userInitiated || (autoSignIn && maxAutoSignInAttempts > 0)) {
            userInitiated = false;
            GoogleApiClient.signInAccount();
            client.connect();
        } else {
            notifyListener(false);
        }
    }

    private void notifyListener(boolean signedIn) {
        if (debugLog) {
            Log.d("GameHelper", signedIn ? "signed in" : "signed out");
        }
        if (listener != null) {
            if (signedIn) {
                listener.onSignedIn();
            } else {
                listener.onSignedOut();
            }
        }
    }

    public interface GameHelperListener {
        /** The account signed in and the games client is connected. */
        void onSignedIn();

        /** Sign-in failed, or the connection was lost. */
        void onSignedOut();
    }
}
