package com.dordaren.bubl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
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
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.AppSettings;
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
import org.robolectric.shadows.ShadowActivity;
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
        AchievementManager.getInstance().loadAchievements(app, true); // not the last test's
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        while (PreferenceStore.getCounter(app, RELEASED) == 0) { shadowOf(Looper.getMainLooper()).runOneTask(); }
        for (int i = 0; i < 30; i++) { System.out.println("DBG3 " + SystemClock.uptimeMillis()); shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS); System.out.println("DBG3b " + SystemClock.uptimeMillis() + " " + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); }
        for (int i = 0; i < 30; i++) { System.out.println("DBG2 " + SystemClock.uptimeMillis() + " " + ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews().size()); shadowOf(Looper.getMainLooper()).runOneTask(); }
        for (int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        System.out.println("DBG1 " + SystemClock.uptimeMillis() + " " + PreferenceStore.getCounter(app, RELEASED) + ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()); }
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

    @Test
    public void shareButtonOpensTheGiftScreenAndItsOkSpendsAnExtraThenSharingWaitsTwentySeconds() {
        GoogleApiClient.signInAccount();
        PreferenceStore.setSavedCount(app, 2);
        start();
        page(3);
        View share = activity.findViewById(R.id.fragment_release_share_share_overlay);

        share.performClick();
        ShadowActivity.IntentForResult giftScreen = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(8139, giftScreen.requestCode);
        assertEquals(Requests.ACTION_SEND_REQUEST, giftScreen.intent.getAction());
        assertEquals("ebg", new String(giftScreen.intent.getByteArrayExtra(Requests.EXTRA_DATA)));
        shadowOf(activity).receiveResult(giftScreen.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals("one extra spent", 1, PreferenceStore.getSavedCount(app));
        assertEquals("extras", "1", text(R.id.fragment_release_share_extra_floating, R.id.floating_score_line1));
        assertEquals("shared", "1", text(R.id.fragment_release_share_stats_shared, R.id.stats_text_right));
        assertEquals("sharing achievement unlocked", 0,
            ((AchievementInfo) AchievementManager.getInstance().getAchievements(app).get(SHARING)).steps);
        assertTrue(text(R.id.fragment_release_share_share_text, R.id.fragment_release_share_share_text).startsWith("Wait 1"));

        shadowOf(activity).getNextStartedActivityForResult(); // the gift screen, answered
        share.performClick();
        idle(0);
        assertEquals(app.getString(R.string.share_too_fast), ShadowToast.getTextOfLatestToast());
        assertNull("no second gift screen", shadowOf(activity).getNextStartedActivityForResult());
        idle(20000);
        assertEquals("Share", text(R.id.fragment_release_share_share_text, R.id.fragment_release_share_share_text));
    }

    @Test
    public void anIncomingGiftIsPendingNotifiedAndCounted() {
        GoogleApiClient.signInAccount();
        start();
        page(3);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Requests.receive("player-2", "Anna", 1, "ebg".getBytes());
        idle(1000);
        assertEquals("pending gift", 1, PreferenceStore.getPendingCount(app));
        assertEquals("gifts", "1", text(R.id.fragment_release_share_gift_floating, R.id.floating_score_line1));
        assertEquals("received", "1", text(R.id.fragment_release_share_stats_received, R.id.stats_text_right));
        assertEquals("release a gift", app.getString(R.string.release_gift),
            text(R.id.fragment_release_share_release_text, R.id.fragment_release_share_release_text));
        assertEquals(1, shadowOf(nm).getAllNotifications().stream().filter(n -> String.valueOf(
            n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Anna ")).count());
    }

    @Test
    public void releaseSharePageShowsCountsStatsButtonStatesAndCooldown() {
        GoogleApiClient.signInAccount();
        PreferenceStore.setSavedCount(app, 3);
        PreferenceStore.setPendingCount(app, 2);
        PreferenceStore.setCounter(app, RELEASED, 7);
        PreferenceStore.setCounter(app, SHARED, 5);
        PreferenceStore.setCounter(app, RECEIVED, 4);
        AppSettings.setSharedMillisLeft(app, 12000);
        start();
        page(3);

        assertEquals("3", text(R.id.fragment_release_share_extra_floating, R.id.floating_score_line1));
        assertEquals("2", text(R.id.fragment_release_share_gift_floating, R.id.floating_score_line1));
        assertEquals("7", text(R.id.fragment_release_share_stats_released, R.id.stats_text_right));
        assertEquals("5", text(R.id.fragment_release_share_stats_shared, R.id.stats_text_right));
        assertEquals("4", text(R.id.fragment_release_share_stats_received, R.id.stats_text_right));
        assertTrue(activity.findViewById(R.id.fragment_release_share_release_overlay).isEnabled());
        assertTrue(activity.findViewById(R.id.fragment_release_share_share_overlay).isEnabled());
        assertEquals(app.getString(R.string.release_gift),
            text(R.id.fragment_release_share_release_text, R.id.fragment_release_share_release_text));
        assertTrue(text(R.id.fragment_release_share_share_text, R.id.fragment_release_share_share_text).startsWith("Wait "));
        idle(12000);
        assertEquals("Share", text(R.id.fragment_release_share_share_text, R.id.fragment_release_share_share_text));
    }
}
