/*
 * Reacts to a SplashView's hide animation. At its start it gives catch or miss feedback according
 * to AppSettings. At its end it hands off to HideCompleteRunnable.
 */
package com.dordaren.bubl.views;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;

import com.dordaren.bubl.playgames.AppSettings;

class HideAnimationListener implements Animation.AnimationListener {
    
    final SplashView owner;
    
    HideAnimationListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted to the view's queue rather than run inline, so the host is told only after this
        // animation callback has returned.
        owner.post(new HideCompleteRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        // cancelled means the bubble was touched. A catch may play the splash sound and vibrate
        // for 60 ms, while a miss can only vibrate.
        if (owner.cancelled) {
            if (owner.splashSound != null
                    && AppSettings.isSplashSound(owner.getContext())) {
                owner.splashSound.play();
            }
            if (AppSettings.isVCatch(owner.getContext())) {
                Vibrator v = (Vibrator) owner.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(60);
            }
        } else {
            if (AppSettings.isVMiss(owner.getContext())) {
                Vibrator v = (Vibrator) owner.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(60);
            }
        }
    }
}
