/*
 * A start/stop toggle: a text label beside a small indicator that bobs up and down inside a
 * slightly taller holder. setChecked and setCheckedImm store the state, call animateChecked and
 * refresh the drawable state, so the background and the duplicated child states follow.
 * animateChecked needs slideAnimation, which is built only after the indicator has been measured.
 * Until then each request is re-posted through StartStopStateUpdater. The label cross-fades
 * between the start and stop strings through StartStopTextFadeListener.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

public class StartStopView extends LinearLayout implements Checkable {
    
    CheckableImageView indicator;
    RelativeLayout indicatorParent;
    TextView label;
    TranslateAnimation slideAnimation;

    /**
     * Loaded once from resources; the label alternates between these two strings.
     */
    String startText, stopText;
    /**
     * Set to TOP or BOTTOM once startSlideAnimation has picked one, and CENTER before that.
     */
    int gravityMode = Gravity.CENTER;
    
    /**
     * The text the label shows or is fading to. updateLabel compares against it to skip repeated
     * switches.
     */
    String currentText = "";
    boolean checked = false;
    
    /**
     * state_checked, merged into the drawable state while the view is checked.
     */
    private final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    
    public StartStopView(Context context) {
        super(context);
        initViews(context);
    }

    public StartStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StartStopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    /**
     * The four-argument LinearLayout constructor exists only from API 21, which is why the lint
     * check is suppressed.
     */
    @SuppressLint("NewApi")
    public StartStopView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }
    
    private void initViews(Context context) {
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setEnabled(true);
        // Being clickable lets a tap reach performClick, which toggles the state.
        setClickable(true);
        
        int paddingMedium = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        int paddingLarge = getResources().getDimensionPixelSize(R.dimen.padding_large);
        setPadding(paddingLarge, paddingMedium, paddingLarge, paddingMedium);
        setBackgroundResource(R.drawable.background_selector);
        
        // Create indicator holder.
        indicator = new CheckableImageView(this, context);
        indicator.setBackgroundResource(R.drawable.white_small);
        // Duplicating the parent's state lets the checked and pressed states reach the indicator's
        // background selector.
        indicator.setDuplicateParentStateEnabled(true);
        indicatorParent = new RelativeLayout(context);
        indicatorParent.setDuplicateParentStateEnabled(true);
        indicatorParent.addView(indicator);
        
        LayoutParams sliderParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A left margin equal to the row's left padding spaces the indicator away from the label.
        sliderParams.leftMargin = getPaddingLeft();
        indicatorParent.setLayoutParams(sliderParams);
        
        // Create label view.
        startText = getResources().getString(R.string.start);
        stopText = getResources().getString(R.string.stop);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen.text_size_xlarge));
        label.setSingleLine();
        label.setGravity(Gravity.CENTER);
        label.setText(startText);
        currentText = label.getText().toString();
        BublApplication.applyTextStyle(label, BublApplication.semiboldFont);
        
        Rect textBounds = new Rect();
        label.getPaint().getTextBounds(startText, 0, startText.length(), textBounds);
        // Pixel width of the start text. It sets a lower bound for the label width below.
        int startWidth = Math.max(textBounds.width(), 0);

        label.getPaint().getTextBounds(stopText, 0, stopText.length(), textBounds);
        // The label's fixed width is the wider of the two strings, so switching text never resizes
        // the row. For example, a 140 px start and a 120 px stop give 140.
        int stopWidth = Math.max(textBounds.width(), startWidth);
        
        LayoutParams labelParams = new LinearLayout.LayoutParams(
                stopWidth, LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(labelParams);
        
        // The label is added first and the indicator after it, giving their left-to-right order.
        addView(label);
        addView(indicatorParent);
        
        // Inside a constructor the indicator has normally not been measured yet, so this usually
        // registers StartStopLayoutListener.
        if (indicator.getMeasuredWidth() <= 0) {
            // Indicator is not measured yet, so wait for the layout pass.
            ViewTreeObserver observer = indicator.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new StartStopLayoutListener(this));
        } else {
            startSlideAnimation();
        }
    }
    
    /**
     * Applies a check state to the visuals. immediate only shortens the label fade to 0 ms.
     */
    final void animateChecked(boolean checked, boolean immediate) {
        if (slideAnimation != null) {
            // When checked, StartStopCheckableUpdater runs after a random delay of 0 to 99 ms.
            if (checked) {
                Handler h = new Handler();
                h.postDelayed(new StartStopCheckableUpdater(this),
                        (int) (100.0 * Math.random()));
            } else {
                slideAnimation.cancel();
                slideAnimation.reset();
                // A zero-distance TranslateAnimation replaces the running slide, so the indicator
                // sits at its laid-out place, which the next line centers.
                indicator.startAnimation(new TranslateAnimation(0, 0, 0, 0));
                setCheckableGravity(Gravity.CENTER);
            }
            updateLabel(checked, immediate);
        } else {
            // slideAnimation is still null here, so the same arguments are posted to the view's
            // queue and replayed later.
            this.post(new StartStopStateUpdater(this, checked, immediate));
        }
    }
    
    final void startSlideAnimation() {
        // This runs before slideAnimation is assigned, so on the first call animateChecked takes
        // its post branch. The posted StartStopStateUpdater runs once the slide below exists.
        setCheckedImm(checked);

        final int indicatorHeight = indicator.getMeasuredHeight();
        // The holder is 1.2 times the indicator's height and exactly that height wide. A 50 px
        // indicator gets a 60 px tall, 50 px wide holder, leaving 10 px of travel.
        final int parentHeight = (int) ((double) indicatorHeight * 1.2);
        RelativeLayout parent = (RelativeLayout) indicator.getParent();
        parent.getLayoutParams().height = parentHeight;
        parent.getLayoutParams().width = indicatorHeight;        
        
        gravityMode = Gravity.BOTTOM;
        // TOP and BOTTOM are equally likely as the starting edge.
        if (Math.random() >= 0.5) {
            gravityMode = Gravity.TOP;
        }
        parent.requestLayout();

        // Moves from the chosen edge toward the other. In the 50 px example, BOTTOM goes from 0 to
        // -10 (upward) and TOP goes from +10 to 0.
        slideAnimation = new TranslateAnimation(0, 0,
                gravityMode == Gravity.BOTTOM ? 0
                        : (indicatorHeight - parentHeight) * -1,
                gravityMode == Gravity.BOTTOM ? indicatorHeight - parentHeight
                        : 0);

        setCheckableGravity(gravityMode);
        
        // Repeating forever in reverse gives a continuous bob. The animation is only built here;
        // this method does not start it.
        slideAnimation.setRepeatCount(Animation.INFINITE);
        slideAnimation.setRepeatMode(Animation.REVERSE);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // Each leg lasts between 1000 and 1199 ms.
        slideAnimation.setDuration((int) (200.0 * Math.random()) + 1000);
    }
    
    /**
     * Has no effect when the text would not change or the indicator has no measured height.
     * currentText then stays as it was, so a later call can still make the switch.
     */
    private void updateLabel(boolean checked, boolean immediate) {

        // Fade the label out and over to the new text.
        String newText = checked ? stopText : startText;
        if (!currentText.equals(newText)) {
            if (indicator.getMeasuredHeight() > 0) {
                currentText = newText;
                // immediate gives a 0 ms fade, so the text switches at once.
                int duration = immediate ? 0 : getResources().getInteger(R.integer.animDuration_short);
    
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(duration);
                fadeOut.setRepeatCount(0);
                fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
    
                // StartStopTextFadeListener continues after the fade-out, using the same duration.
                fadeOut.setAnimationListener(new StartStopTextFadeListener(this, duration));
    
                label.startAnimation(fadeOut);
    
                if (indicator != null) {
                    // The content description follows the new label for accessibility services.
                    indicator.setContentDescription(newText);
                }
            }
        }
    }
    
    /**
     * TOP and BOTTOM pin the indicator to that edge with the plain background; any other value
     * centers it with the checkable selector. Each branch clears the other two rules by passing 0,
     * so only one alignment is ever in force.
     */
    final void setCheckableGravity(int gravity) {
        
        RelativeLayout.LayoutParams checkableParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        switch (gravity) {
        case Gravity.TOP:
            indicator.setBackgroundResource(R.drawable.white_small);
            checkableParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            checkableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            checkableParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            break;
        case Gravity.BOTTOM:
            indicator.setBackgroundResource(R.drawable.white_small);
            checkableParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            checkableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            checkableParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            break;
        default:
            indicator.setBackgroundResource(R.drawable.checkable_selector);
            checkableParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            checkableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            checkableParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            break;
        }
        // Setting the params back and requesting layout makes the changed rules take effect.
        indicator.setLayoutParams(checkableParams);
        indicator.requestLayout();
    }
    
    public void reset() {
        // Unchecks with the animated label fade, then stops the view responding to taps.
        setChecked(false);
        setClickable(false);
    }

    public boolean isChecked() {
        return checked;
    }        
    
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one spare slot for the merged checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
    
    @Override
    public boolean performClick() {
        // Toggled before super, so click listeners already see the new state.
        toggle();
        return super.performClick();
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Uses the animated label fade; setCheckedImm differs only in passing true for immediate.
        animateChecked(checked, false);
        refreshDrawableState();
    }    
    
    public void setCheckedImm(boolean checked) {
        this.checked = checked;
        animateChecked(checked, true);
        refreshDrawableState();
    }
    
    public void toggle() {
        setChecked(!checked);
    }

}
