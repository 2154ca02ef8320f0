// Stand-in for Play games services' Requests.LoadRequestsResult.
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class e implements Result {
    private final Status status;
    private final List<GameRequest> requests;

    e(Status status, List<GameRequest> requests) {
        this.status = status;
        this.requests = requests;
    }

    @Override
    public Status b() {
        return status;
    }

    /** getRequests: the loaded requests of one type; null when the load failed */
    public a a(int type) {
        if (requests == null) {
            return null;
        }
        List<GameRequest> ofType = new ArrayList<GameRequest>();
        for (GameRequest request : requests) {
            if (request.i() == type) {
                ofType.add(request);
            }
        }
        return new a(ofType);
    }
}
