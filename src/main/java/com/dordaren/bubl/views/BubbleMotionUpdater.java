/*
 * Moves a floating bubble sideways in a sine wave while its animator drives it up the screen. On
 * each frame the new y goes into the bubble's window layout params. An x is derived from that y,
 * and both are pushed to the WindowManager.
 */
package com.dordaren.bubl.views;

import android.animation.ValueAnimator;
import android.view.WindowManager;

class BubbleMotionUpdater implements ValueAnimator.AnimatorUpdateListener {

    final BubbleSplashView bubble;
    final int circleCount;
    final int maxHeight;
    final int amplitude;
    final WindowManager manager;
    
    /**
     * Horizontal origin of the sway. It is -1 until the first frame copies the x already set by
     * positioning.
     */
    int startX;
    
    BubbleMotionUpdater(BubbleSplashView bubble, int circleCount, int maxHeight, int amplitude,
            WindowManager manager) {
        this.bubble = bubble;
        this.circleCount = circleCount;
        this.maxHeight = maxHeight;
        this.amplitude = amplitude;
        this.manager = manager;
        startX = -1;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bubble.layoutParams.y = (Integer) animation.getAnimatedValue();

        if (startX < 0) {
            startX = bubble.layoutParams.x;
        }
        // Example: circleCount 4, maxHeight 1000 and y 125 give 0.5π, so sin is 1. The whole climb
        // from maxHeight to 0 covers circleCount half-waves.
        double radian = (((double)this.circleCount) * ((double)bubble.layoutParams.y)
                / (double)maxHeight) * Math.PI;
        double sin = Math.sin(radian) * (double)amplitude;
        // Scales the sway from 1 at the bottom (y equal to maxHeight) down to 1/3 at the top. With
        // y 125 the factor is about 0.42, so amplitude 60 shifts x by 25.
        double ydb = (1.0 / 3.0 + (double)bubble.layoutParams.y
                / (double)maxHeight * 2.0 / 3.0);
        bubble.layoutParams.x = (int) (sin * ydb) + startX;
        
        try {
            this.manager.updateViewLayout(bubble, bubble.layoutParams);
        } catch (IllegalArgumentException ex) {
            // View may already be removed.
        }
    }
    
}
