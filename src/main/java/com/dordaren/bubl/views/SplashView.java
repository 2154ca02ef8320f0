/*
 * Base class for a tappable overlay sprite that rises across the screen in its own window. The
 * constructor rolls the variants, builds a cross-fading normal-to-touched image and waits for
 * layout. SplashLayoutListener then creates the subclass's animator, positions the view and fades
 * it in, after which the animator moves it. A touch cancels the animator; its end handler, reached
 * either way, plays the splashed transition if touched and then a hide animation whose listeners
 * report a catch or an escape to the OverlayHost.
 */
package com.dordaren.bubl.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordaren.bubl.R;
import com.dordaren.bubl.listener.OverlayHost;
import com.dordaren.bubl.util.SoundPlayer;

public abstract class SplashView extends LinearLayout implements Animator.AnimatorListener,
        View.OnTouchListener {
    
    /**
     * Created by positionOnScreen and null until the first layout. After that the motion listener
     * reads and updates it every frame.
     */
    WindowManager.LayoutParams layoutParams;
    OverlayHost callback = null;
    /**
     * Null until onGlobalLayout. releaseListeners and onTouch assume it is set.
     */
    ValueAnimator animator;
    ImageView imageView;
    
    /**
     * Set only by onAnimationCancel, so it separates a touched bubble from one that finished its
     * path.
     */
    boolean cancelled = false;
    private boolean specialVariant = false;
    private boolean extraVariant = false;
    private boolean bonusVariant = false;

    SoundPlayer splashSound = null;
            
    @SuppressLint("NewApi")
    public SplashView(Context context, WindowManager wm) {
        super(context);

        initVariant();

        // One sound player per view, played by HideAnimationListener on a catch.
        splashSound = new SoundPlayer(getContext(), getSplashSoundRawResId());
        
        setVisibility(View.GONE);

        // Check for special bubble variant.
        if (Math.random() * 100.0 < 20.0) {
            specialVariant = true;
        }

        // Check for bonus point; special bubbles get double the chance.
        int bonusChance = (specialVariant ? 2 : 1) * 20;
        // The bonus roll is independent of the special roll. A special bubble is bonus when the
        // roll is below 40 of 100; any other bubble needs a roll below 20.
        if (Math.random() * 100.0 < bonusChance) {
            bonusVariant = true;
        }

        imageView = new ImageView(getContext());
        // Layer 0 is the normal image and layer 1 the touched one. startTransition in
        // onAnimationEnd cross-fades from the first to the second.
        TransitionDrawable d = new TransitionDrawable(
                new Drawable[] {getResources().getDrawable(specialVariant ? getDrawableSpecialId() : getDrawableId()),
                    getResources().getDrawable(specialVariant ? getDrawableSpecialTouchedId() : getDrawableTouchedId())});
        d.setCrossFadeEnabled(true);
        imageView.setImageDrawable(d);
        addView(imageView);
        imageView.setOnTouchListener(this);

        // Report to the host if the context supports overlays.
        if (context instanceof OverlayHost) {
            callback = (OverlayHost)context;
        }

        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new SplashLayoutListener(this, wm));
    }
    
    protected static int getDisplayWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    protected static int getDisplayHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    @SuppressLint("RtlHardcoded")
    void positionOnScreen(WindowManager wm) {

        layoutParams = SplashView.getParams();
        // The x and y values below are offsets from the window's top-left corner.
        layoutParams.gravity = Gravity.LEFT + Gravity.TOP;
        layoutParams.y = getDisplayHeight(wm.getDefaultDisplay()) - getHeight();
        // x falls in [width, displayWidth - 2*width). With a 1080 px display and a 120 px view, x
        // ranges from 120 to just under 840, so more than one view width stays free on each side.
        layoutParams.x = (int)((double)getWidth() + Math.random() * (double)(getDisplayWidth(wm.getDefaultDisplay())
                - getWidth() * 3));
    }

    public static WindowManager.LayoutParams getParams() {
        // TYPE_PHONE places the window above apps, and FLAG_NOT_FOCUSABLE leaves key input to the
        // windows below.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    protected abstract ValueAnimator createAnimator(WindowManager wm);

    @Override
    public void onAnimationCancel(Animator animation) {
        // Pipe cancels to the animation end handler, but inform of cancel.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Stops the sway updates and further touches before the exit plays.
        releaseListeners();

        Resources r = getResources();
        int duration = r.getInteger(R.integer.animDuration_short);
        int cancelDuration = r.getInteger(R.integer.animDuration_long);

        int anim = getHideAnimId();
        if (cancelled) {
            // The touch animation replaces the hide animation only when the subclass returns a
            // positive id.
            anim = getTouchAnimId() > 0 ? getTouchAnimId() : anim;

            TransitionDrawable drawable = (TransitionDrawable) imageView.getDrawable();
            drawable.startTransition(duration);
        }

        Animation hideAnim = AnimationUtils.loadAnimation(getContext(), anim);
        // An untouched bubble waits animDuration_short before hiding. A touched one waits
        // animDuration_long while its image cross-fades.
        hideAnim.setStartOffset(cancelled ? (long) cancelDuration : duration);
        hideAnim.setAnimationListener(new HideAnimationListener(this));

        imageView.startAnimation(hideAnim);
    }

    protected abstract int getDrawableId();

    protected abstract int getDrawableSpecialId();

    protected abstract int getDrawableSpecialTouchedId();

    protected abstract int getDrawableTouchedId();

    protected abstract int getHideAnimId();

    protected abstract int getShowAnimId();

    protected abstract int getSplashSoundRawResId();

    protected abstract int getTouchAnimId();

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    // Chooses the visual variant before the drawables are loaded.
    protected abstract void initVariant();
    
    /**
     * Requires animator to exist, meaning onGlobalLayout has already run.
     */
    protected void releaseListeners() {
        animator.removeAllUpdateListeners();
        imageView.setOnTouchListener(null);
    }
    
    public boolean isSpecial() {
        return specialVariant;
    }

    /**
     * Reports only what setExtra stored; this class never changes it by itself.
     */
    public boolean isExtra() {
        return extraVariant;
    }

    public boolean isBonus() {
        return bonusVariant;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Cleared first so further touch events cannot cancel again. ValueAnimator.cancel calls
        // onAnimationCancel and then onAnimationEnd.
        imageView.setOnTouchListener(null);
        animator.cancel();
        return true;
    }
    
    public void setExtra(boolean extra) {
        extraVariant = extra;
    }
}
