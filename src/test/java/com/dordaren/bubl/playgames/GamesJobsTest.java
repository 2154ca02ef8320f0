/*
 * Drives MainActivity under Robolectric against an in-memory games service to check sign in, sign
 * out, leaderboard scores and the Achievements page. setUp clears state that outlives a single
 * test: the service's static messenger list, the process-wide account's sign-in, the running flag
 * and the cached AchievementManager. It also makes paused AsyncTasks run inline, and tearDown
 * closes the screen and repeats setUp. start binds an already created SplasherService before
 * building the activity, so the screen finds the service when it binds. remote() connects a second
 * client to the same account, to write or read what the service holds as another device would.
 */
package com.dordaren.bubl.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.backgroundstuff.CompletionWaiter;
import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Sign in, sign out, leaderboards and the Achievements page. */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {

    /**
     * Keys of the PreferenceStore counters these tests seed and read, the same three that
     * PreferenceStoreTest uses.
     */
    private static final int CAUGHT = 876312, SHOWN = 365891, POINTS = 986542;

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        Field clients = SplasherService.class.getDeclaredField("messengers"); // static: earlier
        clients.setAccessible(true); // tests' screens would stay bound and reload stale states
        ((List<?>) clients.get(null)).clear();
        // Signing the shared account out also drops every client a previous test left connected
        // and queues its onConnectionSuspended on the main looper.
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
        AchievementManager.instance = null; // its table caches the stored states
        // Runs each AsyncTask body at once on execute, so loads finish within the next idle; one
        // test swaps in an executor that never runs them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // Takes the activity through its closing lifecycle so its own teardown runs before the
            // shared state is reset.
            screen.pause().stop().destroy();
        }
        // Resets again after the screen is gone, so the next test starts signed out with no bound
        // messengers.
        setUp();
    }

    /** The games service as another device of the same player sees it. */
    private static GoogleApiClient remote() {
        // This signs in the process-wide account, so the app's own client can connect too until
        // something signs it out.
        GoogleApiClient.signInAccount();
        GameHelper nobody = new GameHelper(); // connection callbacks that tell no screen
        GoogleApiClient client = new GoogleApiClient(nobody, nobody);
        // connect only posts its work; idle(0) runs it, so the client is connected before it is
        // returned.
        client.connect();
        idle(0);
        return client;
    }

    private long remoteScore(int board) {
        // await hands back the loaded score at once, and getRawScore gives the stored number.
        return Games.Leaderboards.loadCurrentPlayerLeaderboardScore(remote(), app.getString(board), 2, 0).await().getScore().getRawScore();
    }

    private void start() {
        Intent bind = new Intent(app, SplasherService.class);
        // create then startCommand leaves the service running, and its binder is registered so any
        // bindService for this component receives it directly.
        Service service = Robolectric.buildService(SplasherService.class, bind).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.onBind(bind));
        // setup takes the activity through create, start and resume; the idle(0) after it delivers
        // the posted connection callbacks.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        idle(0);
    }

    private static void idle(long ms) {
        // Runs main-looper tasks that fall due within ms from now, moving the fake clock forward;
        // idle(0) runs only what is already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void page(int position) {
        ((ViewPager) activity.findViewById(R.id.activity_main_viewpager)).setCurrentItem(position, false);
        idle(1000);
    }

    private View button(int wrapper, int inner) {
        // Searches inside the wrapper, because the same sign-in button layout sits on several
        // pages and the inner ids repeat.
        return activity.findViewById(wrapper).findViewById(inner);
    }

    private int steps(int id) {
        // Reads the manager's cached entry for the id; the assertions here treat 0 steps as
        // unlocked.
        return ((AchievementInfo) AchievementManager.getInstance().getAchievements(app).get(id)).steps;
    }

    private List<String> rows() {
        Adapter rows = ((ListView) activity.findViewById(R.id.fragment_achievements_listview)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 1; i < rows.getCount() - 1; i++) { // between header and footer
            // Keeps the adapter's order, so the lists compared below check how the page sorts its
            // rows.
            titles.add(app.getString(((AchievementInfo) rows.getItem(i)).titleRes));
        }
        return titles;
    }

    @Test
    public void signInButtonMergesProgressWithTheGamesServiceAndPagesShowIt() {
        GoogleApiClient other = remote(); // played elsewhere: 9 shown, an achievement unlocked
        Games.Leaderboards.submitScoreImmediate(other, app.getString(R.string.leaderboard_appeared), 9);
        Games.Achievements.unlockImmediate(other, app.getString(R.string.achievement_bubble_poacher));
        GoogleApiClient.signOutAccount();
        // The local counters belong to the player id the service reports, so the merge keeps the
        // larger of each value instead of taking the remote one.
        PreferenceStore.setAccountName(app, GoogleApiClient.accountPlayerId);
        PreferenceStore.setCounter(app, CAUGHT, 40);
        PreferenceStore.setCounter(app, SHOWN, 3);

        start();
        assertFalse(activity.getGameHelper().isSignedIn()); // auto sign-in was off
        button(R.id.fragment_dashboard_sign_in_button, R.id.sign_in_sign_out_button_signin).performClick();
        // Sign-in, the merge and the page refresh all arrive through posted callbacks, which this
        // idle runs.
        idle(1000);

        assertTrue(activity.getGameHelper().isSignedIn());
        assertTrue(AppSettings.isAutoSignIn(app));
        assertEquals(40, PreferenceStore.getCounter(app, CAUGHT)); // the larger value wins both ways
        assertEquals(9, PreferenceStore.getCounter(app, SHOWN));
        // Nothing had been caught remotely, so the local 40 went up to the splashed board, while
        // the 9 shown came down from the appeared board.
        assertEquals(40, remoteScore(R.string.leaderboard_splashed));
        assertEquals(0, steps(430196)); // unlocked elsewhere
        assertEquals(0, steps(199034)); // "connected"
        // Once signed in, the dashboard hides its sign-in button and the score rows become
        // clickable and show the merged value.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_dashboard_sign_in_button).getVisibility());
        View shown = activity.findViewById(R.id.fragment_scores_shown_floating);
        assertTrue(shown.isClickable());
        assertEquals("9", ((TextView) shown.findViewById(R.id.floating_score_line1)).getText().toString());
    }

    @Test
    public void signOutUploadsFirstAndAsksWhenTheServiceDoesNotAnswer() {
        AppSettings.setAutoSignIn(app, true); // on at the last run: signs in at start
        start();
        page(0);
        PreferenceStore.setCounter(app, POINTS, 12); // not uploaded yet
        View signOut = button(R.id.fragment_settings_sign_in_button, R.id.sign_in_sign_out_button_signout);
        // Auto sign-in was on, so the settings page shows the sign-out half of its button.
        assertTrue(signOut.isShown());

        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the saved-games service hangs
        Dialog before = ShadowDialog.getLatestDialog(); // the first-run tutorial
        signOut.performClick();
        long tapped = SystemClock.uptimeMillis();
        // Steps the fake clock 100 ms at a time until a new dialog replaces the tutorial or 9 s
        // pass, so the loop stops as soon as the app gives up waiting.
        while (ShadowDialog.getLatestDialog() == before && SystemClock.uptimeMillis() < tapped + 9000) {
            idle(100);
        }
        assertTrue(SystemClock.uptimeMillis() - tapped >= 5000); // not before 5 s
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The new dialog is the sign-out connection error.
        assertEquals(app.getString(R.string.err_connection_sign_out_title),
            ((TextView) ask.findViewById(R.id.dialog_info_title)).getText().toString());
        ask.findViewById(R.id.dialog_info_btn_decline).performClick(); // stay signed in
        idle(0);
        assertTrue(!ask.isShowing() && activity.getGameHelper().isSignedIn());

        // Tasks run again, so the upload completes and sign-out goes ahead without asking.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signOut.performClick();
        idle(1000);
        // The same dialog object is still the latest, so the second tap opened no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == ask);
        assertFalse(activity.getGameHelper().isSignedIn());
        // Signing out turns auto sign-in off, so the next start stays signed out.
        assertFalse(AppSettings.isAutoSignIn(app));
        assertTrue(button(R.id.fragment_settings_sign_in_button, R.id.sign_in_sign_out_button_signin).isShown());
        assertTrue(activity.findViewById(R.id.fragment_dashboard_sign_in_button).isShown());
        // The 12 points stored before the tap reached the points board, so the upload ran before
        // the client was dropped.
        assertEquals(12, remoteScore(R.string.leaderboard_points));
    }

    @Test
    public void uploadBeforeSignOutFinishesWithNoAchievementUnlocked() {
        GoogleApiClient client = remote();
        final List<Boolean> finished = new ArrayList<Boolean>();
        // Only the third listener is set; the nulls must be tolerated, and finished records each
        // completion value.
        new CompletionWaiter(app, client).setListeners(null, null, finished::add).startLoading();
        idle(1000);
        // Comparing the list's text checks at once that completion came exactly once and that it
        // reported true.
        assertEquals("[true]", finished.toString());
    }

    @Test
    public void unlockingAnIdOutsideTheTableStillStoresItLocally() {
        // 123 is not one of the table's ids, yet resetAchievement still writes its local state
        // under that key.
        AchievementManager.getInstance().resetAchievement(remote(), app, 123);
        // The fallback "1" would come back if nothing had been written.
        assertEquals("0", PreferenceStore.getStringValue(app, 123, "1"));
    }

    @Test
    public void scoreRowOpensItsLeaderboardOnlyWhenSignedIn() {
        start();
        page(2);
        activity.findViewById(R.id.fragment_scores_points_floating).performClick(); // signed out: nothing opens
        // No activity was started, so the tap did nothing while signed out.
        assertNull(shadowOf(activity).getNextStartedActivity());

        page(3);
        // Signs in from the sign-in button on page 3; the scores page sees the same signed-in
        // helper.
        button(R.id.fragment_release_share_sign_in_button, R.id.sign_in_sign_out_button_signin).performClick();
        idle(1000);
        page(2);
        View points = activity.findViewById(R.id.fragment_scores_points_floating);
        assertTrue(points.isClickable());
        points.performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // The started intent names the points board, so the row opens that board alone.
        assertEquals(app.getString(R.string.leaderboard_points), shown.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    /** Holds a finger on the icon of an achievement's row on the Achievements page. */
    private void hold(String title, long ms) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.fragment_achievements_listview);
        // rows() leaves out the header, so adding 1 turns a title's index into its list position;
        // a missing title gives -1 + 1 = 0, the header.
        int pos = rows().indexOf(title) + 1; // after the header
        // Scrolls the row into view so it has a child view to touch.
        list.setSelection(pos);
        idle(0);
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        View icon = list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.list_item_ach_image);
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time, and the up event is stamped ms later, both at (5, 5)
        // inside the icon.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(ms); // the app times the hold on the wall clock
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
    }

    @Test
    public void achievementsPageGroupsAllFifteenAndUnlocksByPlayHoldAndReleaseLabel() throws Exception {
        // 49 is one short of the fiftieth bubble shown that the end of the test waits for.
        PreferenceStore.setCounter(app, SHOWN, 49);
        start();
        page(4);
        List<String> all = rows();
        // There are 15 achievement rows between the header and the footer, hidden ones included.
        assertEquals(15, all.size());
        assertEquals("I'm in", all.get(0));
        assertEquals("[I want extra, Bubble hunter]", all.subList(13, 15).toString()); // hidden last

        hold("I want extra", 500); // too short
        assertEquals(2, steps(556003)); // still hidden
        // A 3100 ms hold is long enough; once unlocked, the achievement moves to the first row.
        hold("I want extra", 3100);
        assertEquals("I want extra", rows().get(0));

        page(1);
        ((ViewGroup) activity.findViewById(R.id.fragment_dashboard_scrollview)).getChildAt(0).performClick();
        // Tapping the first child of the dashboard's scroll view unlocks this one.
        assertEquals(0, steps(101973));

        idle(30 * 60 * 1000); // bubbles show up: the fiftieth shown unlocks "What is this?"
        // The check uses >= because more than one bubble may show during the half hour.
        assertTrue(PreferenceStore.getCounter(app, SHOWN) >= 50);
        page(4);
        // The newly unlocked achievement now comes first, ahead of the one unlocked by holding.
        assertEquals("[What is this?, I want extra, Bubble hunter]", rows().subList(0, 3).toString());
    }
}
