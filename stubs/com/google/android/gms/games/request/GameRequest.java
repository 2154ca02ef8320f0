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

    public String getRequestId() {
        return id;
    }

    public Player getSender() {
        return sender;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
