/*
 * Supplies the ordinary bubble type for SplashView. It picks a random color from five matching
 * pairs of normal and splashed drawables, uses gold drawables for the special variant, and adds
 * fade animations and a splash sound. Its animator carries the view from the bottom edge to the
 * top of the screen, while BubbleMotionUpdater sways it sideways.
 */
package com.dordaren.bubl.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.dordaren.bubl.R;

public class BubbleSplashView extends SplashView {

    /**
     * Indexed in step with BUBBLE_SPLASHED_IDS, so one variant index selects both a color and its
     * splashed form.
     */
    private static final int[] BUBBLE_IDS = {
        R.drawable.blue,
        R.drawable.green,
        R.drawable.pink,
        R.drawable.red,
        R.drawable.violet,
    };
    
    private static final int[] BUBBLE_SPLASHED_IDS = {
        R.drawable.blue_splashed,
        R.drawable.green_splashed,
        R.drawable.pink_splashed,
        R.drawable.red_splashed,
        R.drawable.violet_splashed,
    };

    private int variant = 0;
    
    public BubbleSplashView(Context context, WindowManager wm) {
        super(context, wm);
    }

    @Override
    protected ValueAnimator createAnimator(WindowManager wm) {
        
        // This start y puts the view's bottom on the display's bottom edge. It also serves as the
        // sway's maxHeight.
        int yStart = BubbleSplashView.getDisplayHeight(wm.getDefaultDisplay()) - getHeight();
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.bcv_max_float);
        // floor(random*3 - 1) yields -1, 0 or 1, so the half-wave count varies by at most one
        // around the resource value.
        int circleCount = getResources().getInteger(R.integer.bcv_circles_half)
                + (int) Math.floor(Math.random() * 3.0 - 1.0);
        
        int duration = getResources().getInteger(R.integer.bcv_duration);
        // Jitters the duration by up to a fifteenth either way. For example, 3000 ms becomes
        // anything from 2800 ms to just under 3200 ms.
        duration = (int) ((double) duration * (Math.random() * 2.0 - 1.0) / 15.0 + duration);

        // Linear from the bottom start to y 0, so the bubble rises at a constant speed.
        ValueAnimator animator = ValueAnimator.ofInt(yStart, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new BubbleMotionUpdater(this, circleCount, yStart, maxWidth, wm));
        return animator;
    }

    @Override
    protected int getDrawableId() {
        return BUBBLE_IDS[variant];
    }

    @Override
    protected int getDrawableSpecialId() {
        return R.drawable.gold;
    }

    @Override
    protected int getDrawableSpecialTouchedId() {
        return R.drawable.gold_splashed;
    }

    @Override
    protected int getDrawableTouchedId() {
        return BUBBLE_SPLASHED_IDS[variant];
    }

    @Override
    protected int getHideAnimId() {
        return R.anim.fade_out_bsv;
    }

    @Override
    protected int getShowAnimId() {
        return R.anim.fade_in_bsv;
    }

    @Override
    protected int getSplashSoundRawResId() {
        return R.raw.splash;
    }

    @Override
    protected int getTouchAnimId() {
        return R.anim.fade_out_bsv;
    }

    @Override
    protected void initVariant() {
        // Gives a random index from 0 to 4. SplashView's constructor calls this before it loads
        // the drawables through getDrawableId and getDrawableTouchedId.
        variant = (int) ((double) BUBBLE_IDS.length * Math.random());
    }
    
}
