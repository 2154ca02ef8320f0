// Stand-in for Play services' PendingResult: plain, in memory, no network. The call it stands for
// has already run; await() returns its Result at once, setResultCallback hands it to the callback
// on the main thread, as the real library does.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once on any thread; the real await throws on the main thread.
     */
    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        GoogleApiClient.post(() -> callback.onResult(result));
    }
}
