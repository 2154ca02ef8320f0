/*
 * Splash screen that styles its title, prepares the cloud graphics and moves on to MainActivity
 * after three seconds or on a click. The delayed move is posted in onResume and cancelled in
 * onPause, so the wait starts over each time the screen returns and never fires while it is
 * hidden. proceed cancels pending posts before it opens the main screen, so the move happens only
 * once.
 */
package com.dordaren.bubl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dordaren.bubl.util.ColorPalette;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    Handler handler = null;

    private void cancelHandler() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    final void proceed() {
        cancelHandler();
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Uses the same medium fade as MainActivity when closing.
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

        }

        cancelHandler();
        proceed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_welcome);
        BublApplication.applyTextStyle(
            (TextView) findViewById(R.id.activity_welcome_title),
            BublApplication.boldFont);

        // The cloud graphics are prepared here, before MainActivity lays them out behind its
        // pager.
        ColorPalette.initClouds(getResources());

        // A saved state with td set to true skips the wait entirely.
        if (savedInstanceState != null && savedInstanceState.getBoolean("td")) {
            proceed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelHandler();
    }

    @Override
    public void onResume() {
        super.onResume();

        cancelHandler();
        handler = new Handler();
        // ProceedToMainTask calls proceed after 3000 ms unless onPause or a click cancels it
        // first.
        handler.postDelayed(new ProceedToMainTask(this), 3000);
    }
}
