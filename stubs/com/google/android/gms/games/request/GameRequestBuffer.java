// Stand-in for Play games services' GameRequestBuffer: the requests of one load.
package com.google.android.gms.games.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GameRequestBuffer implements Iterable<GameRequest> {
    private final List<GameRequest> requests;
    private boolean closed = false;

    GameRequestBuffer(List<GameRequest> requests) {
        this.requests = new ArrayList<GameRequest>(requests);
    }

    @Override
    public Iterator<GameRequest> iterator() {
        return requests.iterator();
    }

    public boolean isClosed() {
        return closed;
    }

    public void release() {
        closed = true;
        requests.clear();
    }
}
