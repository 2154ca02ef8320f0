package com.dordaren.bubl.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.views.SplashView;
import com.google.android.gms.common.api.GoogleApiClient;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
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
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        SplasherService.isRunning = false;
    }

    private MainActivity start() {
        Intent intent = new Intent(app, SplasherService.class);
        service = Robolectric.buildService(SplasherService.class, intent).create().startCommand(0, 0);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.get().onBind(intent));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static String text(View root, int id, int inner) {
        return ((TextView) root.findViewById(id).findViewById(inner)).getText().toString();
    }

    private SplashView waitForBubble() {
        WindowManager wm = (WindowManager) service.get().getSystemService("window");
        for (int i = 0; i < 4000; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            for (View v : views) {
                if (v instanceof SplashView && v.getVisibility() == View.VISIBLE) {
                    return (SplashView) v;
                }
            }
        }
        throw new AssertionError("no bubble");
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void scoresPageShowsCountersAndFollowsPops() {
        PreferenceStore.setCounter(app, 365891, 8);
        PreferenceStore.setCounter(app, 876312, 3);
        PreferenceStore.setCounter(app, 986542, 4);
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        System.out.println("shown " + text(root, R.id.fragment_scores_shown_floating, R.id.floating_score_line1));
        System.out.println("caught " + text(root, R.id.fragment_scores_catched_floating, R.id.floating_score_line1));
        System.out.println("points " + text(root, R.id.fragment_scores_points_floating, R.id.floating_score_line1));
        System.out.println("acc " + text(root, R.id.fragment_scores_stats_accuracy, R.id.stats_text_right));
        System.out.println("col " + text(root, R.id.fragment_scores_stats_colorful_bubbles, R.id.stats_text_right));
        System.out.println("dbl " + text(root, R.id.fragment_scores_stats_double_bubbles, R.id.stats_text_right));
        SplashView bubble = waitForBubble();
        System.out.println("special " + bubble.isSpecial());
        tap(bubble.getChildAt(0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        System.out.println("shown " + text(root, R.id.fragment_scores_shown_floating, R.id.floating_score_line1));
        System.out.println("caught " + text(root, R.id.fragment_scores_catched_floating, R.id.floating_score_line1));
        System.out.println("points " + text(root, R.id.fragment_scores_points_floating, R.id.floating_score_line1));
        System.out.println("acc " + text(root, R.id.fragment_scores_stats_accuracy, R.id.stats_text_right));
        System.out.println("col " + text(root, R.id.fragment_scores_stats_colorful_bubbles, R.id.stats_text_right));
        System.out.println("dbl " + text(root, R.id.fragment_scores_stats_double_bubbles, R.id.stats_text_right));
    }
}
