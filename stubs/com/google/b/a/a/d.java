// Stand-in for Google's games sign-in helper's listener (BaseGameUtils' GameHelper.GameHelperListener).
package com.google.b.a.a;

public interface d {
    /** The account signed in and the games client is connected. */
    void onSignedIn();

    /** Sign-in failed, or the connection was lost. */
    void onSignedOut();
}
