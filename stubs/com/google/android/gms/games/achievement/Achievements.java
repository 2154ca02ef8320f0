// Stand-in for Play games services' Achievements API: plain, in memory, no network. It keeps the
// account's unlocked achievements; a load returns them (the service here knows no others).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Achievements {
    private static final Set<String> unlocked = new LinkedHashSet<String>();

    /** unlockImmediate */
    public PendingResult a(GoogleApiClient client, String id) {
        if (!client.isConnected()) {
            return new PendingResult(new e(new Status(Status.SIGN_IN_REQUIRED)));
        }
        synchronized (unlocked) {
            unlocked.add(id);
        }
        return new PendingResult(new e(new Status(Status.SUCCESS)));
    }

    /** load */
    public PendingResult a(GoogleApiClient client, boolean forceReload) {
        if (!client.isConnected()) {
            return new PendingResult(new d(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        List<Achievement> achievements = new ArrayList<Achievement>();
        synchronized (unlocked) {
            for (String id : unlocked) {
                achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
            }
        }
        return new PendingResult(new d(new Status(Status.SUCCESS), new AchievementBuffer(achievements)));
    }
}
