// Stand-in for Play games services' GameRequestBuffer: the requests of one load.
package com.google.android.gms.games.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class a implements Iterable<GameRequest> {
    private final List<GameRequest> requests;
    private boolean closed = false;

    a(List<GameRequest> requests) {
        this.requests = new ArrayList<GameRequest>(requests);
    }

    @Override
    public Iterator<GameRequest> iterator() {
        return requests.iterator();
    }

    /** isClosed */
    public boolean d() {
        return closed;
    }

    /** release */
    public void c() {
        closed = true;
        requests.clear();
    }
}
