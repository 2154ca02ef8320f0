// Stand-in for Play services' Status: a status code, 0 meaning success. Plain, in memory.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final int SUCCESS = 0;
    /** The client is not connected (the account is not signed in). */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /**
     * Negative codes succeed in Play services, not here.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getStatusCode() {
        return code;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
