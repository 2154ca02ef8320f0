/*
 * Exercises SplasherService end to end with real drawing: starting and stopping it from the
 * screens, the random bubble schedule, popping released bubbles, the running notification and the
 * boot receiver. Each test registers a ServiceController's service for binding, creates and starts
 * it, and launches MainActivity. The paused choreographer and the looper then advance in 100 ms
 * slices so window animations keep pace with the clock. Bubbles are found among the shadow window
 * manager's views, and counters and saved counts are read back from PreferenceStore. tearDown
 * closes the activity and service, then reruns setUp to reset the static state.
 */
package com.dordaren.bubl.backgroundstuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.views.SplashView;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The bubble service as the user meets it: start and stop, bubbles, pops, notifications, boot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn for real, view animations run on the clock
@Config(instrumentedPackages = "com.dordaren.bubl.backgroundstuff") // its clock is the test's
public class ServiceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * "notification" is the value of Context.NOTIFICATION_SERVICE.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService("notification");
    private ServiceController<SplasherService> service;
    private ActivityController<MainActivity> activity;

    @Before
    public void setUp() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
        // Reloads the shared achievement table so states unlocked by an earlier test do not carry
        // over.
        AchievementManager.getInstance().loadAchievements(app, true);
        ShadowChoreographer.setPaused(true); // frames follow the clock
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void tearDown() {
        close();
        // setUp resets the static flags and the achievement table again, but also turns real draw
        // traversals on, hence the next line turns them off.
        setUp();
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** The app closed and the service stopped. */
    private void close() {
        if (activity != null) {
            // Takes the activity through the rest of its lifecycle so its service connection and
            // listeners are released.
            activity.pause().stop().destroy();
        }
        // The service is destroyed only while its isRunning flag is set, so one that was already
        // stopped is not destroyed a second time.
        if (service != null && SplasherService.isRunning) {
            service.destroy();
        }
    }

    /** In small steps, so that frames and animations keep pace with the clock. */
    private static void idle(long millis) {
        for (long done = 0; done < millis; done += 100) {
            // The last slice is shortened: 250 ms idles 100, 100 and then 50.
            ShadowLooper.idleMainLooper(Math.min(100, millis - done), TimeUnit.MILLISECONDS);
        }
    }

    /** The system's part: the service that the app starts or binds to. */
    private void prepareService() {
        Intent intent = new Intent(app, SplasherService.class);
        service = Robolectric.buildService(SplasherService.class, intent);
        // get() returns the service before create() runs. Its binder is registered now, and each
        // test creates and starts it itself.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.get().onBind(intent));
    }

    private MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the launch's posted work, binding and fragment setup, run on the clock.
        idle(1000);
        return activity.get();
    }

    private String startedService() {
        // getNextStartedService consumes the intent, so each start is seen once; it returns null
        // when there was none.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String text(MainActivity main, int parentId, int id) {
        return ((TextView) main.findViewById(parentId).findViewById(id)).getText().toString();
    }

    private List<SplashView> bubbles() {
        List<SplashView> found = new ArrayList<SplashView>();
        // Bubbles live in their own windows, so they are found among the views added through the
        // WindowManager, not in any activity.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService("window"))).getViews()) {
            if (v instanceof SplashView) {
                found.add((SplashView) v);
            }
        }
        return found;
    }

    /** Seconds until a bubble shows, or -1. */
    private int secondsToNextBubble(int limit) {
        // Checks once per second, so the result is whole seconds from 1 to limit.
        for (int s = 1; s <= limit; s++) {
            idle(1000);
            if (!bubbles().isEmpty()) {
                return s;
            }
        }
        return -1;
    }

    @Test
    public void startStopFromDashboardAndScoresAndAutoStartAtAppStart() {
        prepareService();
        MainActivity main = launch();
        main.findViewById(R.id.fragment_dashboard_points_floating).performClick();
        assertEquals(SplasherService.class.getName(), startedService());
        service.create().startCommand(0, 1);
        idle(1000);
        assertTrue(shadowOf(nm).getNotification(8001) != null);
        assertTrue(((Checkable) main.findViewById(R.id.fragment_scores_startstopview)).isChecked());

        close(); // app closed, service killed: the next app start starts it again
        prepareService();
        main = launch();
        assertEquals(SplasherService.class.getName(), startedService());
        service.create().startCommand(0, 1);
        Checkable startStop = (Checkable) main.findViewById(R.id.fragment_scores_startstopview);
        assertTrue(startStop.isChecked());

        main.findViewById(R.id.fragment_scores_startstopview).performClick();
        idle(1000);
        assertEquals(SplasherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(8001));
        assertFalse(startStop.isChecked());
        assertFalse(AppSettings.isAutoStart(app));
    }

    @Test
    public void bubblesFloatUpAtRandomIntervalsOfTheFrequencyAndAreCountedAsShown() {
        AppSettings.setFrequency(app, 0); // every 2 minutes: each wait is 24 s to 216 s
        prepareService();
        service.create().startCommand(0, 1);
        int first = secondsToNextBubble(220);
        // The one-second sampling lets the first check that sees a bubble land up to a second
        // after it appears, hence the bound of 217.
        assertTrue("first after " + first + " s", first > 23 && first <= 217);
        assertEquals(1, bubbles().size());
        // 10 s is long enough for an unpopped bubble to leave its window.
        idle(10000); // not popped, it floats away
        assertTrue(bubbles().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // none while locked
        // 440 s is twice the longest wait, so no bubble in that time means none are scheduled
        // while the screen is off.
        assertEquals(-1, secondsToNextBubble(440));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(secondsToNextBubble(220) > 0);
        // The first bubble and the one after unlocking were both counted as shown.
        assertEquals("2", text(launch(), R.id.fragment_scores_shown_floating, R.id.floating_score_line1));
    }

    /** The next released bubble, once it has faded in and rises. */
    private SplashView nextExtra(List<SplashView> seen) {
        // Polls up to 150 times at 100 ms, 15 s in all, for a released bubble not yet handled.
        for (int t = 0; t < 150; t++) {
            idle(100);
            for (SplashView b : bubbles()) {
                if (b.isExtra() && b.isShown() && !seen.contains(b)) {
                    seen.add(b);
                    WindowManager.LayoutParams at = (WindowManager.LayoutParams) b.getLayoutParams();
                    // Polls in 50 ms steps until the bubble's y drops below where it was first
                    // seen, that is, until it rises. These steps share the same 150-step budget
                    // through t.
                    for (int y = at.y; at.y >= y && t++ < 150; ) {
                        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    }
                    return b;
                }
            }
        }
        // Reached only when no new released bubble showed within the budget.
        throw new AssertionError("no released bubble");
    }

    private int newExtraNotes() {
        int n = 0;
        for (Notification note : shadowOf(nm).getAllNotifications()) {
            // A notification counts as a new-extra note when its ticker text matches that string.
            n += note.tickerText.toString().equals(app.getString(R.string.notification_new_extra_one_ticker)) ? 1 : 0;
        }
        return n;
    }

    private boolean comboLocked() {
        // Steps above 0 mean achievement 600910 is still locked.
        return ((AchievementInfo) AchievementManager.getInstance().getAchievements(app).get(600910)).steps > 0;
    }

    @Test
    public void poppingBubblesCountsCaughtAndPointsGivesExtrasAndTheCombo() {
        // Forty saved extras let the loop release up to 40 bubbles, two per pair over at most 20
        // pairs.
        PreferenceStore.setSavedCount(app, 40); // saved earlier, to release bubbles with
        AppSettings.setExtraNotify(app, true);
        prepareService();
        service.create().startCommand(0, 1);
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.activity_main_viewpager)).setCurrentItem(3);
        idle(1000);
        View release = main.findViewById(R.id.fragment_release_share_release_overlay);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService("vibrator"));
        List<SplashView> seen = new ArrayList<SplashView>();
        long caught = 0, points = 0, saved = 40, notes = 0;
        // released ones come 10 s apart: two popped in a row make the combo once one is gold
        for (int pairs = 0; pairs < 20 && (notes == 0 || comboLocked()); pairs++) {
            release.performClick();
            SplashView first = nextExtra(seen);
            release.performClick();
            for (int i = 0; i < 2; i++) {
                SplashView b = i == 0 ? first : nextExtra(seen);
                // Clears recorded vibration so the check below sees only this pop's.
                ShadowVibrator.reset();
                MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
                b.getChildAt(0).dispatchTouchEvent(tap);
                // The second tap on an already popped bubble must change no count.
                b.getChildAt(0).dispatchTouchEvent(tap); // again: nothing more
                idle(1500);
                assertFalse(bubbles().contains(b));
                // 60 ms for the first pop, while catch vibration is on; 0 after it is switched
                // off.
                assertEquals(AppSettings.isVCatch(app) ? 60 : 0, vibrator.getMilliseconds());
                AppSettings.setVCatch(app, false); // catch vibration off from the second on
                caught++;
                // A special bubble adds 2 points and any other adds 1, e.g. 3 points after one
                // special and one plain pop.
                points += b.isSpecial() ? 2 : 1;
                // Releasing spends one saved extra, and a bonus bubble gives one back: a bonus pop
                // leaves saved unchanged, and any other pop lowers it by 1.
                saved += (b.isBonus() ? 1 : 0) - 1; // each released one spent one
                notes += b.isBonus() ? 1 : 0;
                assertEquals(caught, PreferenceStore.getCounter(app, 876312));
                assertEquals(points, PreferenceStore.getCounter(app, 986542));
                assertEquals(saved, PreferenceStore.getSavedCount(app));
                assertEquals(notes, newExtraNotes());
            }
        }
        assertFalse("combo unlocked", comboLocked());

        release.performClick(); // one not popped escapes: nothing counted
        SplashView missed = nextExtra(seen);
        // 7 s lets the missed bubble float out of its window without being popped.
        idle(7000);
        assertFalse(bubbles().contains(missed));
        assertEquals(caught, PreferenceStore.getCounter(app, 876312));
        // The activity is destroyed by hand because launch replaces the controller field, and
        // close would then only reach the new one.
        activity.pause().stop().destroy();
        // The relaunched dashboard shows the points counter accumulated across all the pops.
        assertEquals(String.valueOf(points),
            text(launch(), R.id.fragment_dashboard_points_floating, R.id.floating_bubble_score));
    }

    @Test
    public void runningNotificationFollowsItsSetting() {
        AppSettings.setMainNotify(app, false); // turned off earlier
        prepareService();
        service.create().startCommand(0, 1);
        MainActivity main = launch();
        // With the setting off, the running service posts no notification under id 8001.
        assertNull(shadowOf(nm).getNotification(8001));
        View setting = main.findViewById(R.id.fragment_settings_notification_main);
        // Each click toggles the setting, and the service posts or cancels notification 8001 at
        // once.
        setting.performClick(); // on
        assertTrue(shadowOf(nm).getNotification(8001) != null);
        setting.performClick(); // off
        assertNull(shadowOf(nm).getNotification(8001));
    }

    @Test
    public void afterBootTheServiceStartsAgainOnlyIfItWasOn() {
        // Auto-start is still off here, so the boot broadcast must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertNull(startedService());

        AppSettings.setAutoStart(app, true); // as the start/stop button leaves it when on
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertEquals(SplasherService.class.getName(), startedService());
    }
}
