// Stand-in for Play games services' Requests.UpdateRequestsResult.
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.Set;

public final class f implements Result {
    private final Status status;
    private final Map<String, Integer> outcomes;

    f(Status status, Map<String, Integer> outcomes) {
        this.status = status;
        this.outcomes = outcomes;
    }

    @Override
    public Status b() {
        return status;
    }

    /** getRequestIds */
    public Set<String> c() {
        return outcomes.keySet();
    }

    /** getRequestOutcome: 0 done, 1 failed (no such request in the inbox) */
    public int a(String requestId) {
        return outcomes.get(requestId);
    }
}
