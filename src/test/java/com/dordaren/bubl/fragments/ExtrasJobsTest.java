package com.dordaren.bubl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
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
import com.google.android.gms.games.request.Requests;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs J7 release, J8 share, J9 receive a gift, J15 the Release & Share page. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasJobsTest {

    private static final int RELEASED = 567988, SHARED = 645739, RECEIVED = 943567, SHARING = 446707;

    private final Application app = RuntimeEnvironment.getApplication();
    private SplasherService service;
    private MainActivity activity;

    @Before
    public void setUp() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the pull's one-second task runs at once
    }

    @After
    public void tearDown() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
    }

    /** The running service (bound by the activity) and the main screen. */
    private void start() {
        Intent bind = new Intent(app, SplasherService.class);
        service = Robolectric.buildService(SplasherService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.onBind(bind));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void page(int position) {
        ((ViewPager) activity.findViewById(R.id.activity_main_viewpager)).setCurrentItem(position, false);
        idle(1000);
    }

    private String text(int parent, int child) {
        return ((TextView) activity.findViewById(parent).findViewById(child)).getText().toString();
    }

    private int extraBubbles() {
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            n += v instanceof SplashView && ((SplashView) v).isExtra() ? 1 : 0;
        }
        return n;
    }

    /** A finger on the Dashboard's pull view: down (+1) pulls the header, up (-1) the footer. */
    private void pull(int direction) {
        View ptr = activity.findViewById(R.id.fragment_dashboard_scrollview);
        int size = ((android.view.ViewGroup) ptr).getChildAt(direction > 0 ? 0 : 2).getHeight();
        float y = direction > 0 ? 100 : ptr.getHeight() - 100;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + direction * 30, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + direction * (size + 10), 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + direction * (size + 10), 0));
        idle(0);
    }

    @Test
    public void pullDownReleasesASavedExtraAfterTenSecondsAndTheButtonWithNothingLeftSaysSo() {
        PreferenceStore.setSavedCount(app, 1);
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        pull(+1);
        idle(5000);
        assertNotNull("countdown notification", shadowOf(nm).getNotification(8002));
        assertEquals("no bubble yet", 0, extraBubbles());
        idle(4100);
        System.out.println("DBG1 " + ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews());
        idle(900);
        assertNull("countdown over", shadowOf(nm).getNotification(8002));
        System.out.println("DBG views " + ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews() + " saved " + PreferenceStore.getSavedCount(app) + " rel " + PreferenceStore.getCounter(app, RELEASED)+ " shown " + PreferenceStore.getCounter(app, 365891));
        assertEquals("an extra bubble floats", 1, extraBubbles());
        assertEquals("the saved extra paid", 0, PreferenceStore.getSavedCount(app));

        page(3);
        assertEquals("released", "1", text(R.id.fragment_release_share_stats_released, R.id.stats_text_right));
        assertEquals("extras left", "0", text(R.id.fragment_release_share_extra_floating, R.id.floating_score_line1));
        activity.findViewById(R.id.fragment_release_share_release_overlay).performClick();
        idle(0);
        assertEquals(app.getString(R.string.ptr_no_extra), ShadowToast.getTextOfLatestToast());
        assertEquals("still one released", 1, PreferenceStore.getCounter(app, RELEASED));
    }
}
