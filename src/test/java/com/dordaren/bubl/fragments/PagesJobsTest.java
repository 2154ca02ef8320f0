/*
 * Runs the Scores and Settings pages on MainActivity bound to a SplasherService started as the
 * system would start it, then feeds the service catches and counter changes and checks that the
 * pages follow. Tests seed PreferenceStore counters before start(), which builds the service and
 * then the activity, and pass time through the main looper. tearDown takes the screen down before
 * the service and resets the running flag and sign-in state that tests share.
 */
package com.dordaren.bubl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.views.BubbleSplashView;
import com.dordaren.bubl.views.CheckableLayout;
import com.dordaren.bubl.views.FloatingBubbleScoreLayout;
import com.dordaren.bubl.views.SeparatorLine;
import com.dordaren.bubl.views.StatsLayout;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowLooper;

/** Scores page and Settings page, run on the main screen with the service bound. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
    /**
     * Counter ids read and written through PreferenceStore.
     */
    private static final int POINTS = 986542, CAUGHT = 876312, SHOWN = 365891;
    /**
     * The twelve Settings rows that hold a checked state, each flipped and then checked for
     * persistence in one test.
     */
    private static final int[] TOGGLES = {R.id.fragment_settings_notification_main,
        R.id.fragment_settings_notification_ach, R.id.fragment_settings_notification_extra,
        R.id.fragment_settings_notification_gift, R.id.fragment_settings_notification_release,
        R.id.fragment_settings_sound_splash, R.id.fragment_settings_sound_extra,
        R.id.fragment_settings_sound_gift, R.id.fragment_settings_sound_other,
        R.id.fragment_settings_vibration_appear, R.id.fragment_settings_vibration_splash,
        R.id.fragment_settings_vibration_miss};

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SplasherService> service;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
    }

    @After
    public void tearDown() {
        if (main != null) {
            // The screen goes down before the service it is bound to, and the looper then runs
            // what both teardowns posted.
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        SplasherService.isRunning = false;
        GoogleApiClient.signOutAccount();
    }

    /** The running service (started by the system), then the main screen bound to it. */
    private MainActivity start() {
        Intent intent = new Intent(app, SplasherService.class);
        // Creating and then starting the service gives a system start rather than only a bind.
        service = Robolectric.buildService(SplasherService.class, intent).create().startCommand(0, 1);
        // Registered before the activity is built so that the activity's bind gets this service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.get().onBind(intent));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** What the service does when a bubble of that kind (no bonus) has been popped. */
    private void popped(final boolean gold) {
        SplasherService s = service.get();
        s.removeOverlay(new BubbleSplashView(s, (WindowManager) s.getSystemService("window")) {
            @Override
            public boolean isSpecial() {
                return gold;
            }

            @Override
            public boolean isBonus() {
                return false;
            }
        });
        // The second of idling lets the update the pages get from the service reach their views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id, int line) {
        // Reads the text of a child line inside a compound view.
        return ((TextView) main.get().findViewById(id).findViewById(line)).getText().toString();
    }

    private String scores() {
        // Joins three floating counts and three stats as shown caught points | accuracy colourful
        // double, so one assertion checks the whole page state.
        return text(R.id.fragment_scores_shown_floating, R.id.floating_score_line1) + " "
            + text(R.id.fragment_scores_catched_floating, R.id.floating_score_line1) + " "
            + text(R.id.fragment_scores_points_floating, R.id.floating_score_line1) + " | "
            + text(R.id.fragment_scores_stats_accuracy, R.id.stats_text_right) + " "
            + text(R.id.fragment_scores_stats_colorful_bubbles, R.id.stats_text_right) + " "
            + text(R.id.fragment_scores_stats_double_bubbles, R.id.stats_text_right);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5), so the tap goes through touch handling rather
        // than performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void scoresPageShowsCountersAndRatiosAndFollowsTheService() {
        PreferenceStore.setCounter(app, SHOWN, 8);
        PreferenceStore.setCounter(app, CAUGHT, 3);
        PreferenceStore.setCounter(app, POINTS, 4);
        AppSettings.setFrequency(app, 0); // a bubble every 24 s to 3.6 min
        start();
        // shown caught points | accuracy, colourful (2 caught - points), double (points - caught)
        assertEquals("8 3 4 | 37.5% 2 1", scores());

        // Waits up to 240 s, past the longest 3.6 min gap, until the shown count leaves 8.
        for (int s = 0; s < 240 && scores().startsWith("8 "); s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Worked: 3 of 9 shown gives 33.3%, and since nothing was caught, colourful and double
        // stay as they were.
        assertEquals("a bubble came up", "9 3 4 | 33.3% 2 1", scores());

        popped(true);
        // A gold catch adds 1 caught and 2 points: 4 of 9 is 44.4%, 2 x 4 - 6 = 2 and 6 - 4 = 2.
        assertEquals("a gold bubble popped", "9 4 6 | 44.4% 2 2", scores());

        service.get().onStart(5L); // the caught counter alone
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 5 of 9 is 55.6%, 2 x 5 - 6 = 4 and 6 - 5 = 1.
        assertEquals("caught changed", "9 5 6 | 55.6% 4 1", scores());

        ((StatsLayout) main.get().findViewById(R.id.fragment_scores_stats_accuracy)).setLeftText("Hits", true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The left label set in code after the page was built reaches the stats row's left text.
        assertEquals("Hits", text(R.id.fragment_scores_stats_accuracy, R.id.stats_text_left));
    }

    @Test
    public void pageViewsWorkWithoutTheirLayoutValues() {
        // An empty attribute set leaves the line with no width cap, so an exact 5000 px measure is
        // kept.
        SeparatorLine line = new SeparatorLine(app, Robolectric.buildAttributeSet().build());
        line.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), 0);
        assertEquals("no cap", 5000, line.getMeasuredWidth());

        FloatingBubbleScoreLayout bubble = new FloatingBubbleScoreLayout(app);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        // Clicking before any score is set must not fail, and setting the score afterwards still
        // gives the image a drawable.
        bubble.performClick(); // checked before it has a score
        bubble.setScore("7", false);
        assertNotNull(((ImageView) bubble.findViewById(R.id.floating_bubble_image)).getDrawable());
    }

    @Test
    public void settingsTogglesStayAndFrequencyUnlocksAtFivePoints() throws Exception {
        PreferenceStore.setCounter(app, POINTS, 4);
        MainActivity activity = start();
        boolean[] before = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            // Each row's state is noted, then flipped by a click.
            CheckableLayout row = (CheckableLayout) activity.findViewById(TOGGLES[i]);
            before[i] = row.isChecked();
            row.performClick();
        }
        // After recreating, the rows are new views, so flipped states that still match must come
        // from stored settings.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals("row " + i, !before[i], ((CheckableLayout) main.get().findViewById(TOGGLES[i])).isChecked());
        }

        View locked = main.get().findViewById(R.id.fragment_settings_frequency_picker_locked);
        View faster = main.get().findViewById(R.id.frequency_layout_right);
        assertEquals(View.VISIBLE, locked.getVisibility());
        // Four points keep the picker locked, so the tap leaves the frequency at Normal.
        tap(faster); // still locked with 4 points: nothing changes
        assertEquals("Normal", text(R.id.fragment_settings_frequency_picker, R.id.frequency_layout_line1));

        popped(false); // the fifth point unlocks the picker at once
        assertEquals(View.GONE, locked.getVisibility());
        // Once unlocked, one tap on the right side moves the label from Normal to Regularly.
        tap(faster);
        assertEquals("Regularly", text(R.id.fragment_settings_frequency_picker, R.id.frequency_layout_line1));
        // Reads the service's private static frequencyIndex by reflection (static, since getInt
        // takes null) to show that the running service was told of the change.
        Field frequency = SplasherService.class.getDeclaredField("frequencyIndex");
        frequency.setAccessible(true);
        assertEquals("the running service got the new frequency", 2, frequency.getInt(null));
    }
}
