/*
 * Drives SplasherService's combo rule and the gift and saved-extra counters under Robolectric.
 * Catches go straight into removeOverlay through throwaway bubble views, and results are read back
 * from the process-wide achievement table and PreferenceStore, which forgetStates resets after
 * every test.
 */
package com.dordaren.bubl.backgroundstuff;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.WindowManager;

import com.dordaren.bubl.listener.CounterListener;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.playgames.SavedCountStore;
import com.dordaren.bubl.views.BubbleSplashView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The combo achievement of SplasherService, and how gifts and saved extras are counted. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

    private static final int COMBO = 600910, RECEIVED = 943567;

    private final Context c = RuntimeEnvironment.getApplication();

    private ServiceController<SplasherService> controller;
    private SplasherService service;

    /** A caught bubble, gold or not, with no bonus. */
    private void pop(final boolean gold) {
        // Only isSpecial and isBonus are overridden, so removeOverlay sees a plain or gold catch
        // without bonus.
        service.removeOverlay(new BubbleSplashView(service, (WindowManager) service.getSystemService("window")) {
            @Override
            public boolean isSpecial() {
                return gold;
            }

            @Override
            public boolean isBonus() {
                return false;
            }
        });
    }

    @After
    public void forgetStates() { // the table is process-wide: leave it as a fresh install has it
        if (controller != null) controller.destroy(); // and SplasherService.isRunning false
        // Clearing comes before the reload so that the table is rebuilt from empty preferences.
        PreferenceStore.getPreferences(c).edit().clear().commit();
        AchievementManager.getInstance().loadAchievements(c, true);
    }

    private int comboSteps() {
        // The assertions read steps 1 as locked and 0 as unlocked.
        return ((AchievementInfo) AchievementManager.getInstance().getAchievements(c).get(COMBO)).steps;
    }

    @Test
    public void comboNeedsThreePointsWithinTwelveSeconds() throws InterruptedException {
        controller = Robolectric.buildService(SplasherService.class).create();
        service = controller.get();
        pop(false);
        // the service keeps the last catch in statics: start from this catch, combo locked
        PreferenceStore.setStringValue(c, COMBO, "1");
        // The reload makes the in-memory table pick up the value just written.
        AchievementManager.getInstance().loadAchievements(c, true);

        pop(false);
        assertEquals("1 + 1 point", 1, comboSteps());
        // 12.1 s puts the next catch outside the twelve-second window, so the earlier single
        // points no longer count.
        Thread.sleep(12100); // the service times catches by the wall clock
        pop(true);
        assertEquals("gold 12 s later", 1, comboSteps());
        // Worked case: gold counts 2 points and this catch 1, which makes 3 within the window, so
        // steps fall to 0.
        pop(false);
        assertEquals("1 right after gold", 0, comboSteps());
    }

    @Test
    public void giftsAddToPendingAndCountAsReceivedAndPendingStaysAtLeastZero() {
        final List<String> told = new ArrayList<String>();
        CounterListener listener = new CounterListener() {
            public void onCounterChanged(int id, long count) {
                told.add(id + "=" + count);
            }
        };
        // Each positive gift returns the new pending count and raises the received counter, whose
        // new value reaches the listener.
        assertEquals(1, RequestHelper.claimRequestReward(c, null, 1, "ann", listener));
        assertEquals(2, RequestHelper.claimRequestReward(c, null, 1, "bob", listener));
        // A negative amount spends a pending gift, 2 to 1, without touching received or calling
        // the listener.
        assertEquals(1, RequestHelper.claimRequestReward(c, null, -1, null, listener));
        assertEquals(1, PreferenceStore.getPendingCount(c));
        assertEquals(2, PreferenceStore.getCounter(c, RECEIVED));
        assertEquals("[943567=1, 943567=2]", told.toString());

        PreferenceStore.setPendingCount(c, 0);
        // Spending from zero pending floors at 0, and a null listener is accepted.
        assertEquals(0, RequestHelper.claimRequestReward(c, null, -1, null, null));
        assertEquals(0, PreferenceStore.getPendingCount(c));
    }

    @Test
    public void savedExtrasStayAtLeastZero() {
        // From a fresh store, removing an extra stays at 0, so the add after it gives 1.
        assertEquals(0, SavedCountStore.addSavedCount(c, null, -1));
        assertEquals(1, SavedCountStore.addSavedCount(c, null, 1));
        assertEquals(1, PreferenceStore.getSavedCount(c));
    }
}
