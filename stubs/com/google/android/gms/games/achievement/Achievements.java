// Stand-in for Play games services' Achievements API: plain, in memory, no network. It keeps the
// account's unlocked achievements; a load returns them (the service here knows no others).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Achievements {
    private static final Set<String> unlocked = new LinkedHashSet<String>();

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        if (!client.isConnected()) {
            return new PendingResult<>(new UpdateAchievementResult(new Status(Status.SIGN_IN_REQUIRED)));
        }
        synchronized (unlocked) {
            unlocked.add(id);
        }
        return new PendingResult<>(new UpdateAchievementResult(new Status(Status.SUCCESS)));
    }

    /**
     * forceReload is ignored in this stub, whereas in Play games services true makes the load skip
     * the locally cached data and fetch from the server.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        if (!client.isConnected()) {
            return new PendingResult<>(new LoadAchievementsResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        List<Achievement> achievements = new ArrayList<Achievement>();
        synchronized (unlocked) {
            for (String id : unlocked) {
                achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
            }
        }
        return new PendingResult<>(new LoadAchievementsResult(new Status(Status.SUCCESS), new AchievementBuffer(achievements)));
    }

    public static final class LoadAchievementsResult implements Result {
        private final Status status;
        private final AchievementBuffer achievements;

        LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            this.status = status;
            this.achievements = achievements;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** null when the load failed */
        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    public static final class UpdateAchievementResult implements Result {
        private final Status status;

        UpdateAchievementResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
