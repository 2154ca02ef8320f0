/*
 * Robolectric tests of the screens a user meets: the splash timer and tap, the main pager and its
 * scrolling sky background, the tutorial dialog on first run and from Settings, the ad banner that
 * some launches show, and the back key. Each test begins with the games client signed out, the
 * service's static running flag cleared and a live service registered for binding, so
 * MainActivity's bind succeeds. tearDown clears the same static state so later tests do not
 * inherit it. The helpers idle the main looper after each action so that posted work has run
 * before anything is asserted.
 */
package com.dordaren.bubl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.dordaren.bubl.backgroundstuff.SplasherService;
import com.dordaren.bubl.dialog.TutorialDialog;
import com.google.android.gms.common.api.GoogleApiClient;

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

/** Splash, main pager, tutorial, ad view and back. */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
        Intent bind = new Intent(app, SplasherService.class);
        // create() must run before onBind so the binder comes from a fully created service.
        SplasherService s = Robolectric.buildService(SplasherService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), s.onBind(bind));
    }

    @After
    public void tearDown() {
        GoogleApiClient.signOutAccount();
        SplasherService.isRunning = false;
    }

    /** Launches MainActivity; the tutorial counts as seen unless firstRun. */
    private MainActivity launchMain(boolean firstRun) {
        if (!firstRun) {
            TutorialDialog.resetTutorials(app);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, such as showing the tutorial dialog or setting the
        // pager's first page, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Page changes and dismissals made by the click can be posted, so the looper is drained
        // before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int item(Dialog dialog) {
        return ((android.support.v4.view.ViewPager) dialog.findViewById(R.id.dialog_tutorial_viewpager))
            .getCurrentItem();
    }

    /** What the display does: a frame every 16 ms; the pager's smooth scroll advances on draw. */
    private static void drawFrames(View root, int millis) {
        // The root must already be laid out, because its size sizes the bitmap. For 1000 ms the
        // loop draws 63 frames, at t = 0, 16, …, 992.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @Test
    public void splashOpensMainAfterThreeSecondsOrOnTap() {
        // setup posts the splash's timed start of MainActivity.
        ActivityController<WelcomeActivity> waiting = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // leaving the splash after 2 s and coming back restarts the wait
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Pausing and resuming at 2 s restarts the 3 s wait, so 2 s more (4 s in all) must still
        // start nothing.
        waiting.pause().resume();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(waiting.get().isFinishing());
        // 3 s after the resume, the timed start fires and the splash finishes itself.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waiting.get().isFinishing());

        WelcomeActivity tapped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first child of the content frame is the splash layout's root, which takes the tap.
        View screen = ((android.view.ViewGroup) tapped.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.performClick());
        assertEquals(MainActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tapped.isFinishing());
        // the posted wait was cancelled: no second start after 3 s
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainScreenPagesMoveTheSkyBackground() {
        MainActivity main = launchMain(false);
        android.support.v4.view.ViewPager pager = main.viewPager;
        HorizontalScrollView sky = main.backgroundScrollView;
        // Five pages, opening on page 1. The sky's scroll range is its child's width minus the
        // pager's width, and each page moves it a quarter of that range. Page 1 therefore sits at
        // range/4, with 1 pixel of tolerance for integer rounding.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        int width = pager.getWidth();
        int range = sky.getChildAt(0).getWidth() - width;
        assertTrue(range > 0);
        assertEquals(range / 4, sky.getScrollX(), 1);

        // swipe right to left across most of the page: on to Scores
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // The finger goes from 90% to 20% of the width, 70% of a page, which is enough for the
        // pager to settle on the next page.
        float[] xs = {width * 0.9f, width * 0.8f, width * 0.5f, width * 0.2f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Events are 50 ms apart and share the down time t. On the third event the sky must
            // already have moved beyond page 1's offset.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, xs[i], y, 0));
            if (i == 2) {
                assertTrue(sky.getScrollX() > range / 4); // follows the finger
            }
        }
        // Lifting at t+200 ends the drag, and the frames drawn afterwards let the pager's scroll
        // finish on page 2, range/2.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, xs[3], y, 0));
        drawFrames(main.getWindow().getDecorView(), 1000); // the pager settles as frames are drawn
        assertEquals(2, pager.getCurrentItem());
        assertEquals(range / 2, sky.getScrollX(), 1);

        // Without animation the sky jumps straight to page × range/4: 3 gives 3·range/4 and 0
        // gives 0.
        pager.setCurrentItem(3, false);
        assertEquals(3 * range / 4, sky.getScrollX(), 1);
        pager.setCurrentItem(0, false);
        assertEquals(0, sky.getScrollX());
    }

    @Test
    public void tutorialOnFirstRunAndFromSettings() {
        // Clearing the tutorial preferences makes this launch a first run.
        app.getSharedPreferences("tutorialPrefs", 0).edit().clear().commit();
        MainActivity main = launchMain(true);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof TutorialDialog && first.isShowing());
        click(first, R.id.dialog_tutorial_btn_left); // Back on the first page does nothing
        assertEquals(0, item(first));
        // Five clicks on the right button move from page 0 to page 5, the last of six. There the
        // right button reads as the close text.
        for (int i = 1; i < 6; i++) {
            click(first, R.id.dialog_tutorial_btn_right);
            assertEquals(i, item(first));
        }
        assertEquals(app.getString(R.string.tutorial_close),
            ((Button) first.findViewById(R.id.dialog_tutorial_btn_right)).getText().toString());
        // Left goes back to page 4. Right then returns to page 5, and a second right click closes
        // the dialog and records every tutorial as shown.
        click(first, R.id.dialog_tutorial_btn_left);
        assertEquals(4, item(first));
        click(first, R.id.dialog_tutorial_btn_right);
        click(first, R.id.dialog_tutorial_btn_right);
        assertFalse(first.isShowing());
        assertTrue(TutorialDialog.allTutorialsShown(app));

        // seen once: the next launch shows none; the Settings button shows it again
        MainActivity again = launchMain(false);
        // The latest dialog is still the first one, so the second launch showed no new tutorial.
        assertTrue(ShadowDialog.getLatestDialog() == first);
        // Page 0 holds the Settings fragment with the tutorial button.
        again.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.fragment_settings_tutorial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog onDemand = ShadowDialog.getLatestDialog();
        assertNotSame(first, onDemand);
        assertTrue(onDemand instanceof TutorialDialog && onDemand.isShowing());
        // Six clicks from page 0: five reach the last page and the sixth closes the dialog.
        for (int i = 0; i < 6; i++) {
            click(onDemand, R.id.dialog_tutorial_btn_right);
        }
        assertFalse(onDemand.isShowing());
    }

    @Test
    public void halfOfTheLaunchesShowAnAdAndPadThePages() {
        int withAd = 0, without = 0;
        // Launches until both outcomes have been seen, with 40 launches as the bound. A run that
        // only ever draws one outcome fails the final check.
        for (int i = 0; i < 40 && (withAd == 0 || without == 0); i++) {
            MainActivity main = launchMain(false);
            View ad = main.findViewById(R.id.activity_main_adview);
            View pad = main.findViewById(R.id.fragment_communication_dummy_adview);
            if (main.getAdViewHeight() > 0) {
                withAd++;
                // With an ad, the main activity reports the ad view's height, and the spacer in
                // the communication page takes that same height. Without one, the spacer is 0
                // high.
                assertEquals(ad.getHeight(), main.getAdViewHeight());
                assertEquals(ad.getHeight(), pad.getHeight());
            } else {
                without++;
                assertEquals(0, pad.getHeight());
            }
        }
        assertTrue(withAd > 0 && without > 0);
    }

    @Test
    public void backSendsTheAppToTheBackground() {
        MainActivity main = launchMain(false);
        // Both the down and the up of the key are dispatched, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back moves the task to the background instead of finishing or destroying the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        assertFalse(main.isDestroyed());
    }
}
