package com.dordaren.bubl.playgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dordaren.bubl.R;
import com.dordaren.bubl.listener.AchievementListener;
import com.dordaren.bubl.listener.LongValueListener;
import com.dordaren.bubl.util.NotificationHelper;

/**
 * The app's one store of preferences: counters by id (876312 caught, 365891 shown, 986542 points,
 * 567988 released, 645739 shared, 943567 received), the saved extra count, the pending gift count,
 * achievement states by id (0 unlocked, 1 revealed, 2 hidden) and the account name. An instance
 * ties the store to a games client for the leaderboards and achievements.
 */
public class PreferenceStore {

    /**
     * The saved extra count lives under "extra" and the pending gift count under "gift". Renaming
     * either key drops values already stored.
     */
    private static final String EXTRA_KEY = "extra";

    private static final String GIFT_KEY = "gift";

    private static final String ACCOUNT_KEY = "account";

    final Context context;
    GoogleApiClient apiClient;

    public PreferenceStore(final Context context, final GoogleApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    /**
     * Without a client (the service), builds its own and connects it; the two listeners hear how
     * the connection went.
     */
    public PreferenceStore(final Context context, final GoogleApiClient apiClient,
            final GoogleApiClient.ConnectionCallbacks callbacks, final GoogleApiClient.OnConnectionFailedListener failedListener) {
        this(context, apiClient);
        if (apiClient == null) {
            // A client is built here only when none was passed in. connect() returns before the
            // connection is made, and the two listeners report how it went.
            this.apiClient = new GoogleApiClient.Builder(context, callbacks, failedListener).build();
            this.apiClient.connect();
        }
    }

    public static SharedPreferences getPreferences(final Context c) {
        // Every counter, count, state and the account share this one private file.
        return c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** 0 while never set. */
    public static long getCounter(final Context c, final int id) {
        // Keys are "counter" plus the id, e.g. "counter876312" for caught.
        return getPreferences(c).getLong("counter" + id, 0);
    }

    public static void setCounter(final Context c, final int id, final long value) {
        // commit() writes before it returns, so a read straight after sees the new value.
        getPreferences(c).edit().putLong("counter" + id, value).commit();
    }

    public static long getSavedCount(final Context c) {
        return getPreferences(c).getLong(EXTRA_KEY, 0);
    }

    public static void setSavedCount(final Context c, final long count) {
        getPreferences(c).edit().putLong(EXTRA_KEY, count).commit();
    }

    public static long getPendingCount(final Context c) {
        return getPreferences(c).getLong(GIFT_KEY, 0);
    }

    public static void setPendingCount(final Context c, final long count) {
        getPreferences(c).edit().putLong(GIFT_KEY, count).commit();
    }

    public static String getStringValue(final Context c, final int id, final String defaultValue) {
        // Achievement states are kept as text under "achievement" plus the id, e.g. "0" for an
        // unlocked one.
        return getPreferences(c).getString("achievement" + id, defaultValue);
    }

    public static void setStringValue(final Context c, final int id, final String value) {
        getPreferences(c).edit().putString("achievement" + id, value).commit();
    }

    /** "" while no account was saved. */
    public static String getAccountName(final Context c) {
        return getPreferences(c).getString(ACCOUNT_KEY, "");
    }

    public static void setAccountName(final Context c, final String account) {
        getPreferences(c).edit().putString(ACCOUNT_KEY, account).commit();
    }

    /** A snapshot holds the plain decimal number. */
    public static String encode(final String value) {
        return value;
    }

    /** Empty snapshot text (a snapshot just created) gives the fallback. */
    public static String decode(final String raw, final String fallback) {
        // raw must not be null, since length() is called on it.
        return raw.length() == 0 ? fallback : raw;
    }

    /**
     * Stores a value from the games service as the local counter when autoSave, and reports it on
     * the callback's method for that counter: caught onStart, shown onUpdate, points onFailure.
     */
    static void applyCount(final PreferenceStore owner, final LongValueListener callback,
            final int index, final Long value, final boolean autoSave) {
        // A score that could not be read (null) is not stored; the listeners read it as 0.
        if (autoSave && value != null) {
            // The value is stored before the listener check, so autoSave works even without a
            // callback.
            setCounter(owner.context, index, value);
        }
        if (callback == null) return;
        // Any other id is stored but reported to no method.
        switch (index) {
        case 876312:
            callback.onStart(value);
            break;
        case 365891:
            callback.onUpdate(value);
            break;
        case 986542:
            callback.onFailure(value);
            break;
        }
    }

    /** With connect true, a client that is not connected is asked to connect first. */
    public GoogleApiClient getApiClient(final boolean connect) {
        // apiClient must not be null here. The first constructor stores whatever it is given.
        if (connect && !apiClient.isConnected()) {
            apiClient.connect();
        }
        return apiClient;
    }

    /**
     * Adds 1 to a counter, or 2 when twoSteps (a gold bubble's points), and returns the new value.
     * The caller tells its listener and bound clients itself.
     */
    public long incrementCounter(final int id, final LongValueListener listener,
            final boolean twoSteps, final boolean clientBound) {
        // For example, a points counter at 5 becomes 7 with twoSteps and 6 without.
        final long value = getCounter(context, id) + (twoSteps ? 2 : 1);
        setCounter(context, id, value);
        return value;
    }

    /** The leaderboard of a scored counter: caught, shown or points. */
    private String leaderboardId(final int id) {
        switch (id) {
        case 876312:
            return context.getString(R.string.leaderboard_splashed);
        case 365891:
            return context.getString(R.string.leaderboard_appeared);
        // Any id other than caught or shown falls through to the points leaderboard.
        default: // 986542
            return context.getString(R.string.leaderboard_points);
        }
    }

    /**
     * Returns the local counter now; when connected, the remote score follows through applyCount
     * (stored first when autoSave).
     */
    public long loadCounter(final int id, final LongValueListener listener, final boolean autoSave) {
        if (apiClient.isConnected()) {
            // span 2 = all time, collection 0 = public
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, leaderboardId(id), 2, 0)
                    .setResultCallback(new ScoreLoadCallback(this, listener, id, autoSave));
        }
        // The local value comes back at once; the remote score, if any, arrives later through the
        // callback.
        return getCounter(context, id);
    }

    /**
     * Uploads the local counter to its leaderboard; the score kept there is reported through
     * applyCount. Every caller passes no achievement listener, which this does not need.
     */
    public void submitCounter(final int id, final LongValueListener listener,
            final AchievementListener achievementListener, final boolean connect) {
        // connect() does not block, so a client that was just asked to connect skips the upload on
        // this call.
        final GoogleApiClient client = getApiClient(connect);
        if (client.isConnected()) {
            Games.Leaderboards.submitScoreImmediate(client, leaderboardId(id), getCounter(context, id))
                    .setResultCallback(new ScoreFallbackCallback(this, listener, id));
        }
    }

    /** Uploads the caught, shown and points counters. */
    public void submitAll(final LongValueListener listener,
            final AchievementListener achievementListener) {
        submitCounter(876312, listener, achievementListener, true);
        submitCounter(365891, listener, achievementListener, true);
        submitCounter(986542, listener, achievementListener, true);
    }

    /**
     * Unlocks an achievement locally and, when connected, remotely; posts its notification and
     * reports it as unlocked (steps 0).
     */
    public void unlockAchievement(final int id, final AchievementListener listener,
            final LongValueListener valueListener) {
        // id must be in the table and listener must not be null; otherwise this throws.
        final AchievementInfo info = (AchievementInfo) AchievementManager.getInstance()
                .getAchievements(context).get(id);
        AchievementManager.getInstance().resetAchievement(apiClient, context, id);
        NotificationHelper.showAchievement(context, info.titleRes, info.afterRes);
        listener.onAchievementProgress(id, 0);
    }

    /** The counter that drives an achievement, or 0 for one that play does not unlock by count. */
    private static int counterOf(final int achievementId) {
        // updateAchievements skips ids that return 0, so they are never unlocked by count.
        switch (achievementId) {
        case 771831: // what_is_this
        case 345611: // so_many
        case 765123: // bubbles_on_the_sky
            return 365891;
        case 634684: // warming_up
        case 391003: // splash_em_all
        case 110458: // pro_splasher
        case 234232: // master_of_bubbles
        case 430196: // bubble_poacher
            return 876312;
        case 513891: // thats_a_point
        case 945370: // points_counting
            return 986542;
        default:
            return 0;
        }
    }

    /**
     * Unlocks each counter-driven achievement that is still locked and whose counter has reached
     * its extraValue. Only these unlocks are reported.
     */
    public void updateAchievements(final AchievementListener listener,
            final LongValueListener valueListener, final boolean connect) {
        getApiClient(connect); // so that later unlocks reach the games service too
        final SparseArray achievements = AchievementManager.getInstance().getAchievements(context);
        for (int i = 0; i < achievements.size(); i++) {
            final AchievementInfo info = (AchievementInfo) achievements.valueAt(i);
            final int counter = counterOf(info.id);
            // A nonzero steps value means still locked. The test is >=, so a counter of 10 with
            // extraValue 10 unlocks.
            if (counter != 0 && info.steps != 0 && getCounter(context, counter) >= info.extraValue) {
                unlockAchievement(info.id, listener, valueListener);
            }
        }
    }

}
