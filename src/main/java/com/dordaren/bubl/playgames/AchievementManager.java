/*
 * Holds the app's fixed set of achievements in a process-wide singleton and mirrors them with Play
 * Games. loadAchievements builds one AchievementInfo per achievement from string and integer
 * resources plus the value stored in PreferenceStore, keyed in a SparseArray by local numeric id.
 * Load and unlock results flow back through callbacks into both the stored text and the in-memory
 * entries, and resetAchievement writes 0 to both. getIdsByName gives the reverse lookup from
 * remote id to local id, which the load callback needs because remote results carry only the
 * remote id.
 */
package com.dordaren.bubl.playgames;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dordaren.bubl.R;
import com.dordaren.bubl.listener.AchievementListener;

import java.util.HashMap;

/**
 * Every public method goes through getAchievements or loadAchievements first, so the array exists
 * before any entry is read.
 */
public class AchievementManager {

    /** achievements */
    SparseArray achievements = null;
    /**
     * Maps remote achievement id strings to local numeric ids. It is built once on first use and
     * never rebuilt, even when loadAchievements(c, true) replaces the array.
     */
    HashMap idsByName = null;

    /**
     * The one shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    static AchievementManager instance = null;
    
    /**
     * Returns the stored value for the local id, parsed as an int, or a default when nothing is
     * stored or the text does not parse. For example, id 556003 with nothing stored yields 2, any
     * id whose stored text is "0" yields 0, and unparsable text leaves the default in place.
     */
    private int readStoredSteps(final Context c, final int id) {

        int defaultSteps = 1;
        // Two ids start from 2 instead of 1. The default is also passed as text for
        // getStringValue's fallback, so a missing entry parses back to the same number.
        switch (id) {
        case 101973:
        case 556003:
            defaultSteps = 2;
            break;
        }
        
        try {
            defaultSteps = Integer.parseInt(PreferenceStore.getStringValue(c, id, defaultSteps + ""));
        } catch (Exception e) { }
        
        return defaultSteps;

    }

    /** creates / returns a new AchievementManager instance */
    public static AchievementManager getInstance() {

        // The first call creates a manager with no achievements loaded; the array is built by the
        // first getAchievements or loadAchievements call.
        if (instance == null) {
            instance = new AchievementManager();
        }

        return instance;

    }

    public SparseArray getAchievements(final Context c) {
        // Never forces a reload, so repeated calls share one array and in-memory changes to steps
        // persist between calls.
        return loadAchievements(c, false);
    }

    /**
     * Builds the array once and then returns the cached one. A reload rebuilds it, rereads every
     * stored value and drops in-memory steps set since the last load; callers holding the old
     * array keep the old entries.
     */
    public SparseArray loadAchievements(final Context c, boolean reload) {

        /**
         * load achievements
         */
        if (achievements == null || reload) {

            // SparseArray keeps its keys sorted, so valueAt order follows the numeric key, not the
            // index field: valueAt(0) is the entry for 101973, whose index is 14.
            achievements = new SparseArray<AchievementInfo>();
            Context appC = c.getApplicationContext();
            // Each entry repeats its key as the id argument, so the key, info.id and the
            // PreferenceStore slot read by readStoredSteps are the same number. A new entry must
            // keep all three equal and take the next index.
            achievements.put(
                    199034, 
                    new AchievementInfo(0, 
                                        appC.getResources().getString(R.string.achievement_connected_im_in), 
                                        199034, 
                                        readStoredSteps(appC, 
                                                        199034), 
                                        R.string.achievement_connected_title, 
                                        R.string.achievement_connected_before, 
                                        R.string.achievement_connected_after,
                                        appC.getResources().getInteger(R.integer.achievement_connected_extra)));
            achievements.put(
                    446707,
                    new AchievementInfo(1,
                                        appC.getResources().getString(R.string.achievement_sharing_is_fun),
                                        446707,
                                        readStoredSteps(appC,
                                                        446707),
                                        R.string.achievement_sharing_title, 
                                        R.string.achievement_sharing_before, 
                                        R.string.achievement_sharing_after,
                                        appC.getResources().getInteger(R.integer.achievement_sharing_extra)));
            achievements.put(
                    600910, 
                    new AchievementInfo(2, 
                                        appC.getResources().getString(R.string.achievement_triple_point), 
                                        600910, 
                                        readStoredSteps(appC, 
                                                        600910), 
                                        R.string.achievement_triple_title, 
                                        R.string.achievement_triple_before, 
                                        R.string.achievement_triple_after,
                                        appC.getResources().getInteger(R.integer.achievement_triple_extra)));
            achievements.put(
                    634684, 
                    new AchievementInfo(3, 
                                        appC.getResources().getString(R.string.achievement_warming_up), 
                                        634684, 
                                        readStoredSteps(appC, 
                                                        634684), 
                                        R.string.achievement_warming_up_title, 
                                        R.string.achievement_warming_up_content_before, 
                                        R.string.achievement_warming_up_content_after,
                                        appC.getResources().getInteger(R.integer.achievement_warming_up_extra)));
            achievements.put(
                    513891, 
                    new AchievementInfo(4, 
                                        appC.getResources().getString(R.string.achievement_thats_a_point), 
                                        513891, 
                                        readStoredSteps(appC, 
                                                        513891), 
                                        R.string.achievement_thats_a_point_title, 
                                        R.string.achievement_thats_a_point_before, 
                                        R.string.achievement_thats_a_point_after,
                                        appC.getResources().getInteger(R.integer.achievement_thats_a_point_extra)));
            achievements.put(
                    391003, 
                    new AchievementInfo(5, 
                                        appC.getResources().getString(R.string.achievement_catch_em_all), 
                                        391003,
                                        readStoredSteps(appC, 
                                                        391003), 
                                        R.string.achievement_splash_em_all_title, 
                                        R.string.achievement_splash_em_all_before, 
                                        R.string.achievement_splash_em_all_after,
                                        appC.getResources().getInteger(R.integer.achievement_splash_em_all_extra)));
            achievements.put(
                    771831, 
                    new AchievementInfo(6, 
                                        appC.getResources().getString(R.string.achievement_what_is_this), 
                                        771831, 
                                        readStoredSteps(appC, 
                                                        771831), 
                                        R.string.achievement_what_is_this_title, 
                                        R.string.achievement_what_is_this_before, 
                                        R.string.achievement_what_is_this_after,
                                        appC.getResources().getInteger(R.integer.achievement_what_is_this_extra)));
            achievements.put(
                    945370, 
                    new AchievementInfo(7, 
                                        appC.getResources().getString(R.string.achievement_points_counting), 
                                        945370, 
                                        readStoredSteps(appC, 
                                                        945370), 
                                        R.string.achievement_points_counting_title, 
                                        R.string.achievement_points_counting_before, 
                                        R.string.achievement_points_counting_after,
                                        appC.getResources().getInteger(R.integer.achievement_points_counting_extra)));
            achievements.put(
                    110458,
                    new AchievementInfo(8,
                                        appC.getResources().getString(R.string.achievement_pro_catcher),
                                        110458,
                                        readStoredSteps(appC,
                                                        110458),
                                        R.string.achievement_pro_splasher_title,
                                        R.string.achievement_pro_splasher_before,
                                        R.string.achievement_pro_splasher_after,
                                        appC.getResources().getInteger(R.integer.achievement_pro_splasher_extra)));
            achievements.put(
                    345611, 
                    new AchievementInfo(9, 
                                        appC.getResources().getString(R.string.achievement_so_many), 
                                        345611,
                                        readStoredSteps(appC, 
                                                        345611), 
                                        R.string.achievement_so_many_title, 
                                        R.string.achievement_so_many_before, 
                                        R.string.achievement_so_many_after,
                                        appC.getResources().getInteger(R.integer.achievement_so_many_extra)));
            achievements.put(
                    234232, 
                    new AchievementInfo(10, 
                                        appC.getResources().getString(R.string.achievement_master_of_bubbles),
                                        234232, 
                                        readStoredSteps(appC, 
                                                        234232), 
                                        R.string.achievement_master_of_bubbles_title, 
                                        R.string.achievement_master_of_bubbles_before,
                                        R.string.achievement_master_of_bubbles_after, 
                                        appC.getResources().getInteger(R.integer.achievement_master_of_bubbles_extra)));
            achievements.put(
                    430196,
                    new AchievementInfo(11,
                                        appC.getResources().getString(R.string.achievement_bubble_poacher),
                                        430196,
                                        readStoredSteps(appC,
                                                        430196),
                                        R.string.achievement_bubble_poacher_title,
                                        R.string.achievement_bubble_poacher_before,
                                        R.string.achievement_bubble_poacher_after,
                                        appC.getResources().getInteger(R.integer.achievement_bubble_poacher_extra)));
            achievements.put(
                    765123,
                    new AchievementInfo(12,
                                        appC.getResources().getString(R.string.achievement_bubbles_on_the_sky),
                                        765123,
                                        readStoredSteps(appC,
                                                        765123),
                                        R.string.achievement_bubbles_on_the_sky_title,
                                        R.string.achievement_bubbles_on_the_sky_before,
                                        R.string.achievement_bubbles_on_the_sky_after,
                                        appC.getResources().getInteger(R.integer.achievement_bubbles_on_the_sky_extra)));
            // This entry and the one for 101973 are the two ids that readStoredSteps defaults to
            // 2.
            achievements.put(
                    556003,
                    new AchievementInfo(13,
                                        appC.getResources().getString(R.string.achievement_i_want_extra),
                                        556003,
                                        readStoredSteps(appC,
                                                        556003),
                                        R.string.achievement_i_want_extra_title,
                                        R.string.achievement_i_want_extra_before,
                                        R.string.achievement_i_want_extra_after,
                                        appC.getResources().getInteger(R.integer.achievement_i_want_extra_extra)));
            achievements.put(
                    101973,
                    new AchievementInfo(14,
                                        appC.getResources().getString(R.string.achievement_bubble_hunter),
                                        101973,
                                        readStoredSteps(appC,
                                                        101973),
                                        R.string.achievement_bubble_hunter_title,
                                        R.string.achievement_bubble_hunter_before,
                                        R.string.achievement_bubble_hunter_after,
                                        appC.getResources().getInteger(R.integer.achievement_bubble_hunter_extra)));

        }

        return achievements;

    }

    /**
     * An id missing from the array still gets 0 written to its PreferenceStore slot, but it gets
     * no remote call and no in-memory change.
     */
    public void resetAchievement(final GoogleApiClient apiClient,
                                 final Context c,
                                 final int id) {

        // The remote call runs only with a connected client and a known id. The local reset below
        // always runs.
        if (apiClient != null && apiClient.isConnected()) {
            /**
             * unlock given remote achievement
            */
            AchievementInfo achInfo = (AchievementInfo) this.getAchievements(c).get(id);
            if (achInfo != null) {
                // The pending result of unlockImmediate is neither awaited nor given a callback
                // here, so its outcome is not observed.
                Games.Achievements.unlockImmediate(apiClient, achInfo.achievementId);
            }
        }

        /** save current steps locally */
        PreferenceStore.setStringValue(c, id, 0+"");
        // getAchievements is called again instead of reusing achInfo, because achInfo exists only
        // inside the connected branch.
        if (this.getAchievements(c).get(id) != null) {
            ((AchievementInfo) this.achievements.get(id)).steps = 0;
        }

    }

    /** updates all local achievements with remote ones */
    public void syncAchievements(final GoogleApiClient apiClient,
                                 final Context c,
                                 final AchievementListener l) {

        // apiClient must not be null. While it is disconnected nothing is loaded and the listener
        // is never called.
        if (apiClient.isConnected()) {
            final HashMap ids = getIdsByName(c);
            // The true argument asks Play Games for a forced reload instead of cached data;
            // results arrive later through AchievementLoadCallback.
            Games.Achievements.load(apiClient, true).setResultCallback(new AchievementLoadCallback(this, ids, c, l));
        }

    }

    /** unlocks achievements that were not unlocked remotely and returns the number of achievements */
    public int unlockPending(final GoogleApiClient apiClient, 
                             final Context c,
                             final AchievementListener list) {

        /** achievements */
        SparseArray achs = AchievementManager.getInstance().loadAchievements(c, true);

        // The array is rebuilt from stored values first, so the loop works on what PreferenceStore
        // holds. apiClient must not be null. The count returned is the array size whether or not
        // the client is connected: 15 for the entries above.
        if (!apiClient.isConnected()) {

            return achs.size();

        } else {

            int noAchievements = achs.size();
            
            // One unlock request is sent for each zero entry without waiting, and the method
            // returns before any of those callbacks run.
            for (int i = 0; i < achs.size(); i++) {

                AchievementInfo achInfo = (AchievementInfo) achs.valueAt(i);
                
                // steps holds either the value copied from Achievement.getState() by the load
                // callback or the stored default. A 0 there, which the library uses for an
                // unlocked achievement, triggers a remote unlock whose callback reports progress
                // only on success; any other value is reported right away.
                if (achInfo.steps == 0) {
                    Games.Achievements.unlockImmediate(apiClient, 
                              achInfo.achievementId).setResultCallback(new AchievementUnlockCallback(this, list, achInfo));
                } else {
                    /**
                     * report the locally known steps
                     */
                    if (list != null) {
                        // Reported under the local id, the same id the load callback passes to
                        // onAchievementProgress.
                        list.onAchievementProgress(achInfo.id, achInfo.steps);
                    }
                }
            }

            return noAchievements;

        }

    }

    /**
     * getAchievements is called first so the array is built before the map is filled from it.
     */
    HashMap getIdsByName(final Context c) {

        /** help map ids and names */
        getAchievements(c);

        // If two entries share a remote id string, the one later in valueAt order wins.
        if (idsByName == null) {
            idsByName = new HashMap<String, Integer>();
            for(int i = 0; i < getAchievements(c).size(); i++) {
                idsByName.put(((AchievementInfo) achievements.valueAt(i)).achievementId,
                              ((AchievementInfo) achievements.valueAt(i)).id);
            }
        }

        return idsByName;

    }

}
