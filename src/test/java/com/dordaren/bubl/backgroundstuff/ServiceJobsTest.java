package com.dordaren.bubl.backgroundstuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The bubble service as the user meets it: start/stop, bubbles, popping, notifications, boot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // with real drawing, view animations run on the clock
public class ServiceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SplasherService> service;
    private ActivityController<MainActivity> activity;

    @Before
    public void setUp() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
        ShadowChoreographer.setPaused(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void tearDown() {
        if (activity != null) {
            activity.pause().stop().destroy();
        }
        if (service != null && SplasherService.isRunning) {
            service.destroy();
        }
        idle(10);
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The system's part: the service the app starts or binds to. */
    private Intent prepareService() {
        Intent intent = new Intent(app, SplasherService.class);
        service = Robolectric.buildService(SplasherService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.get().onBind(intent));
        return intent;
    }

    private MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        return activity.get();
    }

    private boolean runningShown() {
        return shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(8001) != null;
    }

    private String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void startStopFromDashboardAndScoresAndAutoStartAtAppStart() {
        prepareService();
        MainActivity main = launch();
        Checkable dashboardBubble = (Checkable) main.findViewById(R.id.fragment_dashboard_points_floating);
        Checkable scoresStartStop = (Checkable) main.findViewById(R.id.fragment_scores_startstopview);
        assertFalse(scoresStartStop.isChecked());
        assertFalse(runningShown());

        // tap the points bubble on the Dashboard: the service starts
        main.findViewById(R.id.fragment_dashboard_points_floating).performClick();
        assertEquals(SplasherService.class.getName(), startedService());
        service.create().startCommand(0, 1);
        idle(1000);
        assertTrue(runningShown());
        assertTrue(dashboardBubble.isChecked());
        assertTrue(scoresStartStop.isChecked());

        // the app is closed and the service killed; at the next app start it starts again
        activity.pause().stop().destroy();
        service.destroy();
        shadowOf(app).clearStartedServices();
        prepareService();
        main = launch();
        assertEquals(SplasherService.class.getName(), startedService());
        service.create().startCommand(0, 1);
        idle(1000);
        assertTrue(((Checkable) main.findViewById(R.id.fragment_scores_startstopview)).isChecked());

        // tap the start/stop view on the Scores page: the service stops
        main.findViewById(R.id.fragment_scores_startstopview).performClick();
        idle(1000);
        assertEquals(SplasherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(runningShown());
        assertFalse(((Checkable) main.findViewById(R.id.fragment_scores_startstopview)).isChecked());
        assertFalse(AppSettings.isAutoStart(app));
    }

    private List<SplashView> bubbles() {
        List<SplashView> found = new ArrayList<SplashView>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService("window"))).getViews()) {
            if (v instanceof SplashView) {
                found.add((SplashView) v);
            }
        }
        return found;
    }

    /** Advances the clock second by second until a bubble shows; returns the seconds waited. */
    private int secondsToNextBubble(int limit) {
        for (int s = 1; s <= limit; s++) {
            idle(1000);
            if (!bubbles().isEmpty()) {
                return s;
            }
        }
        return -1;
    }

    private static String text(View root, int parentId, int id) {
        return ((TextView) root.findViewById(parentId).findViewById(id)).getText().toString();
    }

    @Test
    public void bubblesFloatUpAtRandomIntervalsOfTheFrequencyAndAreCountedAsShown() {
        AppSettings.setFrequency(app, 0); // every 2 minutes: each wait is 24 s to 216 s
        prepareService();
        service.create().startCommand(0, 1);

        int first = secondsToNextBubble(220);
        assertTrue("first bubble after " + first + " s", first > 23 && first <= 217);
        assertEquals(1, bubbles().size());
        // not popped, it floats away; the next one comes after another random wait
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (int i = 0; i < 20; i++) { idle(500); SplashView b = bubbles().isEmpty() ? null : bubbles().get(0); System.out.println("DBG " + i + " " + (b == null ? "none" : b.getVisibility() + " anim " + b.getChildAt(0).getAnimation() + " y " + ((WindowManager.LayoutParams) b.getLayoutParams()).y)); }
        assertTrue(bubbles().isEmpty());
        int second = secondsToNextBubble(220);
        assertTrue("second bubble after " + second + " s", second > 18 && second <= 217);
        idle(7000);

        // with the screen locked no bubble shows; once unlocked they come again
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(-1, secondsToNextBubble(440));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(secondsToNextBubble(220) > 0);

        MainActivity main = launch();
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.fragment_scores_shown_floating,
            R.id.floating_score_line1));
    }
}
