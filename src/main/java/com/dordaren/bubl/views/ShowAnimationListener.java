/*
 * Links a SplashView's fade-in to its motion. The value animator starts only when the show
 * animation ends, and an optional 60 ms vibration marks the appearance.
 */
package com.dordaren.bubl.views;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;

import com.dordaren.bubl.playgames.AppSettings;

class ShowAnimationListener implements Animation.AnimationListener {
    
    final SplashLayoutListener owner;
    
    ShowAnimationListener(SplashLayoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animator was created in onGlobalLayout before the show animation began, so it is set
        // by now.
        owner.splash.animator.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        if (AppSettings.isVAppear(owner.splash.getContext())) {
            Vibrator v = (Vibrator) owner.splash.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(60);
        }
    }
}
