package com.dordaren.bubl.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordaren.bubl.MainActivity;
import com.dordaren.bubl.R;
import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.c.Leaderboards;
import com.google.android.gms.games.c.o;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs J10 sign in, J11 sign out, J12 leaderboards, J13 the Achievements page. */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {

    private static final int CAUGHT = 876312, SHOWN = 365891, POINTS = 986542;

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
        AchievementManager.instance = null; // its table caches the stored states
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        setUp();
    }

    /** The games service seen from another device of the same player. */
    private static GoogleApiClient remote() {
        class Quiet implements q, r {
            public void a(Bundle hint) { }
            public void a(int cause) { }
            public void a(ConnectionResult result) { }
        }
        GoogleApiClient.signInAccount();
        GoogleApiClient client = new GoogleApiClient(new Quiet(), new Quiet());
        client.connect();
        idle(0);
        return client;
    }

    private long remoteScore(int leaderboard) {
        o loaded = (o) Games.j.loadCurrentPlayerLeaderboardScore(remote(), app.getString(leaderboard), 2, 0).a();
        return loaded.c().e();
    }

    private void start() {
        Intent bind = new Intent(app, SplasherService.class);
        SplasherService service = Robolectric.buildService(SplasherService.class, bind).create().get();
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

    /** The sign-in or sign-out button inside a page's SignInSignOutButton. */
    private View button(int wrapper, int inner) {
        return activity.findViewById(wrapper).findViewById(inner);
    }

    private int steps(int id) {
        return ((AchievementInfo) AchievementManager.getInstance().getAchievements(app).get(id)).steps;
    }

    /** Titles of the Achievements page's rows, top to bottom. */
    private List<String> rows() {
        ListView list = (ListView) activity.findViewById(R.id.fragment_achievements_listview);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) titles.add(app.getString(((AchievementInfo) item).titleRes));
        }
        return titles;
    }

    @Test
    public void signInButtonMergesProgressWithTheGamesServiceAndPagesShowIt() {
        GoogleApiClient other = remote(); // played elsewhere: 9 shown, an achievement unlocked
        Games.j.submitScoreImmediate(other, app.getString(R.string.leaderboard_appeared), 9);
        Games.g.a(other, app.getString(R.string.achievement_bubble_poacher));
        GoogleApiClient.signOutAccount();
        PreferenceStore.setAccountName(app, GoogleApiClient.accountPlayerId);
        PreferenceStore.setCounter(app, CAUGHT, 40);
        PreferenceStore.setCounter(app, SHOWN, 3);

        start();
        assertFalse(activity.h().isSignedIn()); // auto sign-in was off
        button(R.id.fragment_dashboard_sign_in_button, R.id.sign_in_sign_out_button_signin).performClick();
        idle(1000);

        assertTrue(activity.h().isSignedIn());
        assertTrue(AppSettings.isAutoSignIn(app));
        assertEquals(40, PreferenceStore.getCounter(app, CAUGHT)); // the larger value wins both ways
        assertEquals(9, PreferenceStore.getCounter(app, SHOWN));
        assertEquals(40, remoteScore(R.string.leaderboard_splashed));
        assertEquals(0, steps(430196)); // unlocked elsewhere
        assertEquals(0, steps(199034)); // "connected"
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_dashboard_sign_in_button).getVisibility());
        assertTrue(activity.findViewById(R.id.fragment_scores_shown_floating).isClickable());
        assertEquals("9", ((TextView) activity.findViewById(R.id.fragment_scores_shown_floating)
            .findViewById(R.id.floating_score_line1)).getText().toString());
    }
    @Test
    public void signOutUploadsFirstAndAsksWhenTheServiceDoesNotAnswer() {
        AppSettings.setAutoSignIn(app, true); // on at the last run
        start();
        assertTrue(activity.h().isSignedIn());
        page(0);
        PreferenceStore.setCounter(app, POINTS, 12); // not uploaded yet
        View signOut = button(R.id.fragment_settings_sign_in_button, R.id.sign_in_sign_out_button_signout);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the saved-games service hangs
        Dialog before = ShadowDialog.getLatestDialog(); // the first-run tutorial
        signOut.performClick();
        idle(4900);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        idle(200);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.err_connection_sign_out_title),
            ((TextView) ask.findViewById(R.id.dialog_info_title)).getText().toString());
        ask.findViewById(R.id.dialog_info_btn_decline).performClick(); // stay signed in
        idle(0);
        assertFalse(ask.isShowing());
        assertTrue(activity.h().isSignedIn());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signOut.performClick();
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() == ask);
        assertFalse(activity.h().isSignedIn());
        assertFalse(AppSettings.isAutoSignIn(app));
        assertEquals(View.VISIBLE, button(R.id.fragment_settings_sign_in_button,
            R.id.sign_in_sign_out_button_signin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_dashboard_sign_in_button).getVisibility());
        assertEquals(12, remoteScore(R.string.leaderboard_points));
    }
}
