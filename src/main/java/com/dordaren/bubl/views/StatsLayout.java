/*
 * Shows a stats row with a left label and a right value. The label comes from the statsText
 * attribute or setLeftText. The value is built from up to three stored Long values. setValues
 * keeps old values for null arguments and formats the right text either directly or through a
 * StatsTextPreparator. Text changes can fade out and back in via TextFadeListener, and
 * TextRestoreListener catches right-side updates that arrive during a fade.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

public class StatsLayout extends LinearLayout {

    /**
     * Found after inflating stats_merge and null before that, which setLeftText and setRightText
     * check for.
     */
    TextView leftText = null;
    TextView rightText = null;
    /**
     * 0 means there is no left text resource; the context-only constructor leaves it at 0.
     */
    int textResId = 0;
    /**
     * The latest right text requested. It is recorded even while a fade still shows older text.
     */
    String rightValue = "";
    
    Long value1 = null;
    Long value2 = null;
    Long value3 = null;
    
    StatsTextPreparator textPreparator = null;
    
    public StatsLayout(Context context) {
        super(context);
        initViews(context);
    }

    public StatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initViews, so textResId is known when the left text is set.
        readAttributes(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public StatsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        setGravity(Gravity.CENTER);
        // Neither enabled nor clickable, because the row is display-only.
        setEnabled(false);
        setClickable(false);
        setOrientation(HORIZONTAL);

        // Attaching with true merges the layout's children directly into this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.stats_merge, this, true);

        leftText = (TextView) findViewById(R.id.stats_text_left);
        BublApplication.applyTextStyle(leftText, BublApplication.regularFont);
        if (textResId > 0) {
            setLeftText(getResources().getString(textResId), false);
        }

        rightText = (TextView) findViewById(R.id.stats_text_right);
        BublApplication.applyTextStyle(rightText, BublApplication.semiboldFont);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatsLayout);
        // The left-text string resource.
        textResId = a.getResourceId(R.styleable.StatsLayout_statsText, 0);
        // Recycled at once because only the resource id is kept.
        a.recycle();
    }

    public void animateTextChange(final TextView view, final String newText) {
        // Does nothing for a null view or when the view already shows the target text.
        if (view != null && !view.getText().toString().equals(newText)) {
            int duration = view.getContext().getResources()
                    .getInteger(R.integer.animDuration_short);
    
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(duration);
            fadeOut.setRepeatCount(0);
            fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
    
            fadeOut.setAnimationListener(new TextFadeListener(this, view, newText, duration));
    
            view.startAnimation(fadeOut);
        }
    }

    /**
     * A null argument keeps the stored value. For example, setValues(5L, null, null) followed by
     * setValues(null, 7L, null) leaves value1 at 5 and value2 at 7.
     */
    public void setValues(Long v1, Long v2, Long v3, boolean animate) {
        if (v1 != null) {
            value1 = v1;
        }
        if (v2 != null) {
            value2 = v2;
        }
        if (v3 != null) {
            value3 = v3;
        }
        if (textPreparator != null) {
            // The preparator receives the stored values.
            setRightText(textPreparator.prepareText(value1, value2, value3), animate);
        } else {
            // With no preparator only the first value is shown, and a value never set shows as "0".
            setRightText((value1 == null) ? "0" : ("" + value1), animate);
        }
    }

    public void setLeftText(String newText, boolean animate) {
        if (leftText != null) {
            if (newText == null) {
                // A null text becomes empty, so later equals checks and setText calls never
                // receive null.
                newText = "";
            }
            if (animate) {
                animateTextChange(leftText, newText);
            } else {
                leftText.setText(newText);
            }
        }
    }

    public void setRightText(String newText, boolean animate) {
        if (rightText != null) {
            if (newText == null) {
                newText = "";
            }
            // Stored before the fade starts, so a fade-in that ends later can compare against the
            // newest value.
            rightValue = newText;
            if (animate) {
                animateTextChange(rightText, newText);
            } else {
                rightText.setText(newText);
            }
        }
    }
    
    public void setStatsTextPreparator(StatsTextPreparator preparator) {
        textPreparator = preparator;
    }
}
