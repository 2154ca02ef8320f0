/*
 * Loads the app's four fonts at startup and keeps one countdown timer shared by the whole process,
 * along with the listeners that follow it. Every timer value goes through updateTimer, which
 * stores it in static state, saves it through AppSettings and sends it to each registered
 * TimeListener. SharedCountDownTimer calls updateTimer on each tick and calls it with zero when it
 * finishes. setTimerMillis starts a new countdown only for positive values, and resetIfIdle
 * reports zero when no countdown exists.
 */
package com.dordaren.bubl;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

import com.dordaren.bubl.listener.TimeListener;
import com.dordaren.bubl.playgames.AppSettings;

import java.util.HashSet;
import java.util.Iterator;

public class BublApplication extends Application {
    public static Typeface regularFont;
    public static Typeface boldFont;
    public static Typeface semiboldFont;
    public static Typeface lightItalicFont;

    /**
     * Null when no countdown is running; SharedCountDownTimer sets it back to null when it
     * finishes, which is what resetIfIdle checks.
     */
    static CountDownTimer sharedTimer = null;
    static long timerMillisLeft = 0;
    static HashSet<TimeListener> listeners = new HashSet<TimeListener>();

    public static void applyTextStyle(TextView label, Typeface typeface) {
        applyTextStyle(label, typeface, Color.WHITE, true);
    }

    /**
     * Shadow radius in pixels for 2dp, computed once from the display metrics of the first styled
     * label; -1 marks it as not yet computed.
     */
    private static float shadowRadius = -1;
    public static void applyTextStyle(TextView label, Typeface typeface, int color, boolean shadow) {
        label.setTypeface(typeface);

        if (shadowRadius < 0)
            shadowRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2,
                label.getContext().getResources().getDisplayMetrics());

        if (shadow) {
            label.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
        }

        label.setTextColor(color);
    }

    private void startTimer(long timeout) {
        // Any running countdown is cancelled first, so two timers never write into the same shared
        // value.
        if (sharedTimer != null)
            sharedTimer.cancel();

        sharedTimer = new SharedCountDownTimer(this, timeout, 1000L);
        // Sends the full starting value to settings and listeners before the countdown begins.
        updateTimer(timeout);
        sharedTimer.start();
    }

    private void loadFonts() {
        AssetManager assets = getAssets();

        regularFont = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf");
        boldFont = Typeface.createFromAsset(assets, "fonts/Lato-Bold.ttf");
        semiboldFont = Typeface.createFromAsset(assets, "fonts/Lato-Semibold.ttf");
        lightItalicFont = Typeface.createFromAsset(assets, "fonts/Lato-LightItalic.ttf");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        loadFonts();
    }

    final void updateTimer(long millis) {
        timerMillisLeft = millis;
        AppSettings.setSharedMillisLeft(this, timerMillisLeft);

        Iterator<TimeListener> it = listeners.iterator();
        while (it.hasNext()) {
            TimeListener next = it.next();

            // Null entries are removed through the iterator, so the set is not changed behind the
            // loop's back.
            if (next == null) {
                it.remove();
                continue;
            }

            next.onTimeUpdated(timerMillisLeft);
        }
    }

    public void resetIfIdle() {
        if (sharedTimer == null) {
            updateTimer(0);
        }
    }

    public void setTimerMillis(long timerMillisLeft) {
        // this.timerMillisLeft is the static field. A zero or negative value is stored, but it
        // starts no countdown and notifies no one.
        this.timerMillisLeft = timerMillisLeft;

        if (this.timerMillisLeft > 0)
            startTimer(timerMillisLeft);
    }

    public void addListener(TimeListener listener) {
        listeners.add(listener);
    }

    public long getTimerMillisLeft() {
        return this.timerMillisLeft;
    }

    public void removeListener(TimeListener listener) {
        listeners.remove(listener);
    }
}
