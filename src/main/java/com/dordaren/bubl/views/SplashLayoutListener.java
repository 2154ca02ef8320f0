/*
 * Sets up a SplashView on its first layout pass, when its width and height are known. It builds
 * and wires the animator, picks the on-screen position, hands the view to the overlay host and
 * starts the show animation on the image.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SplashView splash;
    final WindowManager windowManager;
    
    SplashLayoutListener(SplashView splash, WindowManager windowManager) {
        this.splash = splash;
        this.windowManager = windowManager;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself at once, so later layouts do not rebuild the animator or
        // re-add the overlay. The removal method was renamed in API 16.
        if (Build.VERSION.SDK_INT < 16) {
            splash.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            splash.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        splash.animator = splash.createAnimator(windowManager);
        // The view listens to its own animator, so both a touch-triggered cancel and the natural
        // finish reach its end handler.
        splash.animator.addListener(splash);
        splash.positionOnScreen(windowManager);

        if (splash.callback != null) {
            splash.callback.addOverlayWithParams(splash, splash.layoutParams);
        }

        Animation showAnim = AnimationUtils.loadAnimation(splash.getContext(), splash.getShowAnimId());
        showAnim.setAnimationListener(new ShowAnimationListener(this));

        splash.imageView.startAnimation(showAnim);
    }
    
}
