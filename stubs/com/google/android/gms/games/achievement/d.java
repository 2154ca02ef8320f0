// Stand-in for Play games services' Achievements.LoadAchievementsResult.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class d implements Result {
    private final Status status;
    private final AchievementBuffer achievements;

    d(Status status, AchievementBuffer achievements) {
        this.status = status;
        this.achievements = achievements;
    }

    @Override
    public Status b() {
        return status;
    }

    /** getAchievements; null when the load failed */
    public AchievementBuffer c() {
        return achievements;
    }
}
