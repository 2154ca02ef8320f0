/*
 * Drives the app under Robolectric the way a tap on its home-screen icon would. It binds the app's
 * service by hand, resolves and starts the launcher activity, advances the main looper past the
 * splash, and then starts whichever activity the splash asked for. It prints the visible text of
 * each screen and of any dialog showing over it. Last, it draws the main window into a bitmap and
 * writes that as a PNG. The looper idles between steps supply the timing the splash waits on.
 */
package com.dordaren.bubl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordaren.bubl.backgroundstuff.SplasherService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Run by Launch, not by surefire: starts the launcher activity, waits out the splash, prints the
 * texts shown on the main screen and saves a screenshot (-Dshot=..., default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric never creates a bound service by itself
        Intent bind = new Intent(app, SplasherService.class);
        // The service is created and registered before any activity starts, so every bindService
        // call from the app resolves to this one instance and its binder.
        Service service = Robolectric.buildService(SplasherService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, SplasherService.class), service.onBind(bind));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
        // Takes the first activity that answers the launcher intent. get(0) throws if the package
        // declares none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        print(start(launcher.setClassName(app, info.activityInfo.name)));

        // 3500 ms is longer than the splash's wait, so its posted start of the next activity has
        // run. Without it getNextStartedActivity returns null and start fails.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        Activity main = start(shadowOf(app).getNextStartedActivity());
        // Lets work posted during the main activity's start run, such as a dialog being shown,
        // before anything is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        print(main);
        // getLatestDialog is null when no dialog was ever shown, and a dismissed one still comes
        // back, hence both checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== " + dialog.getClass().getSimpleName() + " (over it)");
            printTexts(dialog.getWindow().getDecorView());
        }

        View decor = main.getWindow().getDecorView();
        // The decor view must already be laid out: Bitmap.createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, including the default, resolves against the working directory of the
        // JVM.
        File shot = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
        // Creates target/ or any other missing parent directory so the stream can open.
        shot.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }

    /**
     * Loads the class named by the intent's component. asSubclass throws ClassCastException when
     * that class is not an Activity, and setup takes the activity through create, start, resume
     * and visible.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
            .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first in drawing order. It prints a text view only when it is
     * shown, has some part inside the window and holds non-empty text, so views clipped or
     * scrolled out of sight are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
