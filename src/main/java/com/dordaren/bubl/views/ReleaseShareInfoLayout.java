/*
 * Shows two centred lines of text about a bubl's extra and gift counts, in a release mode or a
 * share mode chosen by the infoMode attribute. init builds the single TextView, reads the mode and
 * then loads the labels, with the default text depending on the mode. updateInfo turns the counts
 * into text through buildText and either sets it directly or fades to it via animateText. In
 * release mode, onTimeUpdated shows a seconds countdown and sets countingDown, which makes
 * updateInfo drop its updates until a time of zero or less arrives.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.listener.TimeListener;

/**
 * A small layout to display release or share info about a particular bubl
 */
public class ReleaseShareInfoLayout extends LinearLayout implements TimeListener {
    //this is packaged, not private, so the
    //listener can access it
    TextView textView;

    private String extraLabel = "";
    private String giftLabel = "";
    private String defaultText = "";
    private String noGiftText = "";
    private String waitingText = "";

    // 1 shows release info, anything else shows share info
    private int displayMode = 0;

    /**
     * True only while release mode has a positive time left; the next onTimeUpdated with zero or
     * less clears it, but the countdown text stays until updateInfo runs again.
     */
    private boolean countingDown = false;

    public ReleaseShareInfoLayout(final Context context) {
        super(context);
        init(context, null);
    }

    public ReleaseShareInfoLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ReleaseShareInfoLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public ReleaseShareInfoLayout(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    /**
     * Release mode shows only the extra count: the mode's default text when it is 0, else
     * extraLabel followed by the number. Share mode shows the gift when above 0, such as giftLabel
     * then 3; for 0 or less it shows noGiftText with the extra part on a second line.
     */
    private String buildText(long extra, long gift) {
        String text;
        switch (displayMode) {
            case 1:
                text = extra == 0 ? defaultText : extraLabel + extra;
                break;
            default:
                if (gift > 0) {
                    text = giftLabel + gift;
                } else {
                    text = noGiftText + "\n" + (extra == 0 ? defaultText : extraLabel + extra);
                }
                break;
        }
        return text;
    }

    private void init(final Context context, final AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        textView = new TextView(getContext());
        textView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        // Two lines hold the share mode's no-gift text and the countdown, which both add a line
        // break.
        textView.setLines(2);
        addView(textView);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReleaseShareInfoLayout);
            // Without attrs the mode stays 0, meaning share info.
            displayMode = a.getInteger(R.styleable.ReleaseShareInfoLayout_infoMode, displayMode);
            a.recycle();
        }

        BublApplication.applyTextStyle(textView, BublApplication.regularFont);

        // The mode must already be read here, since it picks which default string is loaded.
        defaultText = getResources().getString(
                displayMode == 1 ? R.string.no_extra : R.string.also_no_extra);
        extraLabel = getResources().getString(R.string.extra) + ": ";
        giftLabel = getResources().getString(R.string.gift) + ": ";
        noGiftText = getResources().getString(R.string.no_gift_sad);
        waitingText = getResources().getString(R.string.share_wait_for);
    }

    private void animateText(String postAnimation) {
        // Skips the fade when the text would not change.
        if (!textView.getText().toString().equals(postAnimation)) {
            int animSpeed = getResources().getInteger(R.integer.animDuration_short);

            Animation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(animSpeed);
            anim.setRepeatCount(0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(
                    new ReleaseShareInfoFadeListener(this, postAnimation, animSpeed));

            textView.startAnimation(anim);
        }
    }

    @Override
    public void onTimeUpdated(final long msToGo) {
        if (displayMode == 1) {
            // A time of 12500 ms shows 12s, since the division truncates; in share mode the time
            // is ignored entirely.
            countingDown = msToGo > 0;

            if(msToGo > 0) {
                textView.setText(
                        waitingText + "\n" + (msToGo / 1000L) + "s");
            }
        }
    }

    public void updateInfo(final long extra, final long gift, boolean animate) {
        // Updates arriving during a countdown are discarded, not queued.
        if (!countingDown) {
            String postAnimation = buildText(extra, gift);
            if (animate) {
                animateText(postAnimation);
            } else {
                textView.setText(postAnimation);
            }
        }
    }
}
