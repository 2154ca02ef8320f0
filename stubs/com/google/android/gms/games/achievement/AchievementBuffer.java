// Stand-in for Play games services' AchievementBuffer: the achievements of one load.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<Achievement>(achievements);
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public void release() {
        achievements.clear();
    }
}
