// Stand-in for Play games services' GameRequest: a request (gift or wish) from one player.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

public final class GameRequest {
    private final String id;
    private final Player sender;
    private final byte[] data;
    private final int type;

    GameRequest(String id, Player sender, byte[] data, int type) {
        this.id = id;
        this.sender = sender;
        this.data = data;
        this.type = type;
    }

    /** getRequestId */
    public String d() {
        return id;
    }

    /** getSender */
    public Player f() {
        return sender;
    }

    /** getData */
    public byte[] h() {
        return data;
    }

    /** getType */
    public int i() {
        return type;
    }
}
