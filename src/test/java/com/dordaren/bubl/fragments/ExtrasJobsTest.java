/*
 * Drives MainActivity bound to a SplasherService through Robolectric's bind shadow, covering
 * release by pull-down, sharing through the gift screen, incoming gifts and the Release & Share
 * page. Each test calls start() before paging and moves time only through idle, which advances the
 * main looper, so countdowns and cooldowns are checked at exact points. Sign-in state,
 * SplasherService.isRunning and the achievement table are shared across tests and are reset in
 * setUp and tearDown.
 */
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.dordaren.bubl.playgames.AchievementInfo;
import com.dordaren.bubl.playgames.AchievementManager;
import com.dordaren.bubl.playgames.AppSettings;
import com.dordaren.bubl.playgames.PreferenceStore;
import com.dordaren.bubl.playgames.RequestHelper;
import com.dordaren.bubl.views.SplashView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests;
import com.google.example.games.basegameutils.GameHelper;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Release, share, receive a gift and the Release & Share page. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasJobsTest {

    /**
     * Counter and achievement ids, read back through PreferenceStore and AchievementManager.
     */
    private static final int RELEASED = 567988, SHARED = 645739, RECEIVED = 943567, SHARING = 446707;

    private final Application app = RuntimeEnvironment.getApplication();
    private SplasherService service;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every test starts signed out and with the running flag cleared, whatever the previous
        // test left behind.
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
        // The binder is registered before the activity is built, so that the activity's bind
        // receives this service rather than none.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.onBind(bind));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup before any assertion.
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms, running what falls due, then runs anything that
        // work posted at the new time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Jumps to the page without animation, then idles a second so the page's views fill in; page 3
     * holds the Release & Share views the tests read.
     */
    private void page(int position) {
        ((ViewPager) activity.findViewById(R.id.activity_main_viewpager)).setCurrentItem(position, false);
        idle(1000);
    }

    /** The text of a view, or of the inner view of a compound one. */
    private String text(int id, int... inner) {
        View v = activity.findViewById(id);
        // Only inner[0] is used, to pick a child of the compound view.
        return ((TextView) (inner.length > 0 ? v.findViewById(inner[0]) : v)).getText().toString();
    }

    private int extraBubbles() {
        int n = 0;
        // Counts the views the service has on its window manager that are SplashViews marked
        // extra, as read from the Robolectric shadow.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            n += v instanceof SplashView && ((SplashView) v).isExtra() ? 1 : 0;
        }
        return n;
    }

    /** A finger pulls the Dashboard's scroll view down past its header (the release label). */
    private void pullDown() {
        ViewGroup ptr = (ViewGroup) activity.findViewById(R.id.fragment_dashboard_scrollview);
        // The last finger position lies 10 px beyond the header's height below the start: with an
        // 80 px header it is 100 + 80 + 10 = 190.
        float end = 100 + ptr.getChildAt(0).getHeight() + 10;
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] y = {100, 130, end, end};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Down at 100, a small move to 130, a move to the end and up there, 10 ms apart, all
            // at x 50.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action[i], 50, y[i], 0));
        }
        idle(0);
    }

    @Test
    public void pullDownReleasesASavedExtraAfterTenSecondsAndTheButtonWithNothingLeftSaysSo() {
        PreferenceStore.setSavedCount(app, 1);
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        pullDown();
        // Five seconds into the ten-second countdown, the notification is up and no bubble has
        // appeared yet.
        idle(5000);
        assertNotNull("countdown notification", shadowOf(nm).getNotification(8002));
        assertEquals("no bubble yet", 0, extraBubbles());
        ShadowChoreographer.setPaused(true); // the bubble's frames then follow the clock, not all at once
        // At ten seconds the countdown ends, one extra floats and the saved count drops from 1 to
        // 0.
        idle(5000);
        assertNull("countdown over", shadowOf(nm).getNotification(8002));
        assertEquals("an extra bubble floats", 1, extraBubbles());
        assertEquals("the saved extra paid", 0, PreferenceStore.getSavedCount(app));

        page(3);
        assertEquals("released", "1", text(R.id.fragment_release_share_stats_released, R.id.stats_text_right));
        assertEquals("extras left", "0", text(R.id.fragment_release_share_extra_floating, R.id.floating_score_line1));
        View release = activity.findViewById(R.id.fragment_release_share_release_overlay);
        assertFalse("greyed out with nothing to release", release.isEnabled());
        release.performClick(); // a click that gets through anyway is answered too
        idle(0);
        // A toast answers the click, and the released counter staying at 1 shows that nothing more
        // was released.
        assertEquals(app.getString(R.string.ptr_no_extra), ShadowToast.getTextOfLatestToast());
        assertEquals("still one released", 1, PreferenceStore.getCounter(app, RELEASED));
    }

    @Test
    public void shareButtonOpensTheGiftScreenAndItsOkSpendsAnExtraThenSharingWaitsTwentySeconds() {
        GoogleApiClient.signInAccount();
        PreferenceStore.setSavedCount(app, 2);
        start();
        page(3);
        long extras = PreferenceStore.getSavedCount(app); // 2, or more kept by the games service
        View share = activity.findViewById(R.id.fragment_release_share_share_overlay);

        share.performClick();
        // Peeking leaves the started screen queued; it is taken off later, before the second
        // click.
        ShadowActivity.IntentForResult giftScreen = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(8139, giftScreen.requestCode);
        assertEquals(Requests.ACTION_SEND_REQUEST, giftScreen.intent.getAction());
        assertEquals("ebg", new String(giftScreen.intent.getByteArrayExtra(Requests.EXTRA_DATA)));
        // An OK result spends one extra, raises the shared counter, unlocks the sharing
        // achievement and starts the twenty-second wait.
        shadowOf(activity).receiveResult(giftScreen.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals("one extra spent", extras - 1, PreferenceStore.getSavedCount(app));
        assertEquals("extras", "" + (extras - 1), text(R.id.fragment_release_share_extra_floating, R.id.floating_score_line1));
        assertEquals("shared", "1", text(R.id.fragment_release_share_stats_shared, R.id.stats_text_right));
        assertEquals("sharing achievement unlocked", 0,
            ((AchievementInfo) AchievementManager.getInstance().getAchievements(app).get(SHARING)).steps);
        // One second of the twenty has passed, so the seconds left are under twenty and the label
        // starts with Wait 1.
        assertTrue(text(R.id.fragment_release_share_share_text).startsWith("Wait 1"));

        // Removes the answered gift screen, so the null check below sees only a screen started by
        // the second click.
        shadowOf(activity).getNextStartedActivityForResult(); // the gift screen, answered
        share.performClick();
        idle(0);
        assertEquals(app.getString(R.string.share_too_fast), ShadowToast.getTextOfLatestToast());
        assertNull("no second gift screen", shadowOf(activity).getNextStartedActivityForResult());
        // Twenty more seconds end the wait and the label goes back to Share.
        idle(20000);
        assertEquals("Share", text(R.id.fragment_release_share_share_text));
    }

    @Test
    public void anIncomingGiftIsPendingNotifiedAndCounted() {
        GoogleApiClient.signInAccount();
        start();
        page(3);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long gifts = PreferenceStore.getPendingCount(app); // 0, or what the games service kept
        long received = PreferenceStore.getCounter(app, RECEIVED); // 0, or gifts left in the inbox

        // An incoming gift from another player, delivered through Requests.receive with the same
        // payload the share sends.
        Requests.receive("player-2", "Anna", 1, "ebg".getBytes());
        idle(1000);
        assertEquals("pending gift", gifts + 1, PreferenceStore.getPendingCount(app));
        assertEquals("gifts", "" + (gifts + 1), text(R.id.fragment_release_share_gift_floating, R.id.floating_score_line1));
        assertEquals("received", "" + (received + 1), text(R.id.fragment_release_share_stats_received, R.id.stats_text_right));
        assertEquals("release a gift", app.getString(R.string.release_gift),
            text(R.id.fragment_release_share_release_text));
        // Exactly one notification carries text beginning with the sender's name.
        assertEquals(1, shadowOf(nm).getAllNotifications().stream().filter(n -> String.valueOf(
            n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Anna ")).count());
    }

    /** The inbox's gifts as a games service load hands them over. */
    private static GameRequestBuffer inbox(GoogleApiClient client) {
        // Blocks on an inbound load and hands back its buffer.
        return Games.Requests.loadRequests(client, Requests.REQUEST_DIRECTION_INBOUND, 1, 1).await().getRequests(1);
    }

    @Test
    public void giftsHandledWithoutAListenerAreStillCreditedBeforeTheyAreDismissed() {
        GoogleApiClient.signInAccount();
        GameHelper nobody = new GameHelper(); // connection callbacks that tell no screen
        GoogleApiClient client = new GoogleApiClient(nobody, nobody);
        client.connect();
        idle(0);
        long gifts = PreferenceStore.getPendingCount(app);

        Requests.receive("player-2", "Anna", 1, "ebg".getBytes());
        // Null is passed for the listener arguments, yet the gift must still raise the pending
        // count.
        RequestHelper.handleRequestBuffer(inbox(client), client, app, null, null, null);
        idle(0);
        assertEquals(gifts + 1, PreferenceStore.getPendingCount(app));

        Requests.receive("player-3", "Ben", 1, "ebg".getBytes());
        List<GameRequest> list = new ArrayList<GameRequest>();
        // Copies the inbox into a list so the list entry point handles the second gift.
        inbox(client).forEach(list::add);
        RequestHelper.handleRequestList(list, client, app, null, null, null);
        idle(0);
        assertEquals(gifts + 2, PreferenceStore.getPendingCount(app));
        // An empty inbox after both runs shows that handled gifts are dismissed from it.
        assertFalse("dismissed", inbox(client).iterator().hasNext());
    }

    @Test
    public void releaseSharePageShowsCountsStatsButtonStatesAndCooldown() {
        PreferenceStore.setSavedCount(app, 3);
        PreferenceStore.setPendingCount(app, 2);
        PreferenceStore.setCounter(app, RELEASED, 7);
        PreferenceStore.setCounter(app, SHARED, 5);
        PreferenceStore.setCounter(app, RECEIVED, 4);
        // Twelve seconds of sharing wait remain, so the share label starts as a countdown.
        AppSettings.setSharedMillisLeft(app, 12000);
        start();
        page(3);

        assertEquals("3", text(R.id.fragment_release_share_extra_floating, R.id.floating_score_line1));
        assertEquals("2", text(R.id.fragment_release_share_gift_floating, R.id.floating_score_line1));
        assertEquals("7", text(R.id.fragment_release_share_stats_released, R.id.stats_text_right));
        assertEquals("5", text(R.id.fragment_release_share_stats_shared, R.id.stats_text_right));
        assertEquals("4", text(R.id.fragment_release_share_stats_received, R.id.stats_text_right));
        // With 3 extras saved the release overlay is enabled, and with 2 gifts pending its label
        // offers to release a gift.
        assertTrue(activity.findViewById(R.id.fragment_release_share_release_overlay).isEnabled());
        assertFalse("share needs sign-in", activity.findViewById(R.id.fragment_release_share_share_overlay).isEnabled());
        assertEquals(app.getString(R.string.release_gift),
            text(R.id.fragment_release_share_release_text));
        assertTrue(text(R.id.fragment_release_share_share_text).startsWith("Wait "));
        // Once those twelve seconds pass, the label reads Share again.
        idle(12000);
        assertEquals("Share", text(R.id.fragment_release_share_share_text));
    }
}
