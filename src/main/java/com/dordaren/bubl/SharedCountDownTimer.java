/*
 * Feeds the application's shared countdown into BublApplication.updateTimer on each tick.
 */
package com.dordaren.bubl;

import android.os.CountDownTimer;

/**
 * Counts down the application's shared timer and reports every tick to it.
 */
class SharedCountDownTimer extends CountDownTimer {
    final BublApplication application;

    SharedCountDownTimer(BublApplication application, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.application = application;
    }

    @Override
    public void onFinish() {
        // The static reference is cleared before zero is reported, so resetIfIdle and startTimer
        // see that no countdown is running.
        BublApplication.sharedTimer = null;
        application.updateTimer(0L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        application.updateTimer(millisUntilFinished);
    }
}
