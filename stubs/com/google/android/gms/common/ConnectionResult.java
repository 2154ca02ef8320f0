// Stand-in for Play services' ConnectionResult: why a connection failed.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
