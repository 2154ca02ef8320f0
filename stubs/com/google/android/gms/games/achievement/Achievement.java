// Stand-in for Play games services' Achievement: an achievement id and its state.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int STATE_UNLOCKED = 0;

    private final String id;
    private final int state;

    Achievement(String id, int state) {
        this.id = id;
        this.state = state;
    }

    public String getAchievementId() {
        return id;
    }

    /** 0 unlocked, 1 revealed, 2 hidden */
    public int getState() {
        return state;
    }
}
