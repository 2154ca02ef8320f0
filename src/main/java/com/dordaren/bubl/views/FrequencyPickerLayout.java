/*
 * Shows the stored frequency as a name line and a description line between two arrow buttons, and
 * lets the arrows step through the entries of two string arrays. init inflates and styles the
 * layout, gives both lines the width of the widest entry, then shows the stored entry without
 * animation. Each arrow click reads the saved index from AppSettings, shifts it by one and hands
 * it to selectFrequency. selectFrequency wraps the index, saves it, notifies the listener, sets
 * which arrows are enabled and fades in the new text. The animating flag is set whenever a fade is
 * built, and while it is set, clicks are ignored.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.playgames.AppSettings;

/**
 * A View the user can use to select a frequency
 */
public class FrequencyPickerLayout extends LinearLayout implements View.OnClickListener {

    TextView line1;
    TextView line2 = null;

    TextView leftButton;
    TextView rightButton;

    /**
     * Set true by createFadeOut each time a fade is built; while true, onClick returns at once, so
     * a second step cannot start mid-fade.
     */
    boolean animating = false;
    /**
     * Still null while init runs from the constructor, so the initial selection made there is
     * never reported; only later steps reach a listener.
     */
    IconSelectionListener listener = null;

    /**
     * Parallel arrays read from resources; index i of each describes the same frequency, and the
     * saved setting is an index into them.
     */
    String[] frequencyNames;
    String[] frequencyDescriptions;

    public FrequencyPickerLayout(final Context context) {
        super(context);
        init(context);
    }

    public FrequencyPickerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public FrequencyPickerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // One padding value serves the arrow insets, the line margins and the width allowance
        // computed below.
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);

        LayoutInflater.from(context).inflate(R.layout.frequency_layout, this);

        leftButton = (TextView) findViewById(R.id.frequency_layout_left);
        leftButton.setText("<");
        leftButton.setPadding(padding, padding, padding, padding);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.frequency_layout_right);
        rightButton.setText(">");
        rightButton.setPadding(padding, padding, padding, padding);
        rightButton.setOnClickListener(this);

        addLayoutListener();

        // The name line gets a top margin and the description line a bottom margin, putting
        // padding above and below the pair.
        line1 = (TextView) findViewById(R.id.frequency_layout_line1);
        ((LinearLayout.LayoutParams) line1.getLayoutParams()).topMargin = padding;
        line2 = (TextView) findViewById(R.id.frequency_layout_line2);
        ((LinearLayout.LayoutParams) line2.getLayoutParams()).bottomMargin = padding;

        BublApplication.applyTextStyle(leftButton, BublApplication.semiboldFont);
        BublApplication.applyTextStyle(rightButton, BublApplication.semiboldFont);
        BublApplication.applyTextStyle(line1, BublApplication.semiboldFont);
        BublApplication.applyTextStyle(line2, BublApplication.lightItalicFont);

        frequencyNames = getResources().getStringArray(R.array.frequency_names);
        frequencyDescriptions = getResources().getStringArray(R.array.frequency_desc);

        // Both lines share one width: the widest name or description plus padding on each side, so
        // the row keeps its size as entries change. With padding 16 and a widest description of
        // 200 px, each line is 232 px wide.
        int maxWidth = 0;
        Rect bounds = new Rect();

        // Indexes both arrays by the names' length, so there must be at least as many descriptions
        // as names.
        for (int i = 0; i < frequencyNames.length; i++) {
            line1.getPaint().getTextBounds(frequencyNames[i], 0, frequencyNames[i].length(), bounds);
            maxWidth = Math.max(maxWidth, (padding * 2) + bounds.width());
            line2.getPaint()
                    .getTextBounds(frequencyDescriptions[i], 0, frequencyDescriptions[i].length(),
                                   bounds);
            maxWidth = Math.max(maxWidth, (padding * 2) + bounds.width());
        }
        line1.getLayoutParams().width = maxWidth;
        line2.getLayoutParams().width = maxWidth;

        selectFrequency(AppSettings.getFrequency(getContext()), true);
    }

    private void selectFrequency(int index, boolean forcePreloadText) {
        // Out-of-range indexes wrap: with four names, -1 becomes 3 and 4 becomes 0.
        if (index < 0) {
            index = frequencyNames.length - 1;
        }
        if (index >= frequencyNames.length || index >= frequencyDescriptions.length) {
            index = 0;
        }
        String name = frequencyNames[index];
        String desc = frequencyDescriptions[index];
        // The index is saved before anything is shown, and onClick reads it back from AppSettings
        // as the base for the next step.
        AppSettings.setFrequency(getContext(), index);

        if (listener != null) {
            listener.onIconSelected(index);
        }

        // The right arrow steps down and the left arrow steps up, so right is disabled at the
        // first entry and left at the last; this replaces whatever setArrowsEnabled last set.
        rightButton.setEnabled(index != 0);
        leftButton.setEnabled(index < frequencyNames.length - 1);

        // Without preloading, the text is not set here; each line's fade is given the new text
        // through its listener.
        if (forcePreloadText) {
            line1.setText(name);
            line2.setText(desc);
        } else {
            Animation anim1 = createFadeOut(line1, name);
            Animation anim2 = createFadeOut(line2, desc);
            line1.startAnimation(anim1);
            line2.startAnimation(anim2);
        }
    }

    private void addLayoutListener() {
        rightButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new FrequencyPickerSizeListener(this));
    }

    /**
     * Returns a small fade out animation to apply to the given view
     *
     * @param view  The view to apply to
     * @param toSet What to set the text to in midst of animation
     */
    private Animation createFadeOut(final TextView view, final String toSet) {
        // Each call sets animating, so building the two fades in selectFrequency marks the view
        // busy.
        long animSpeed = getResources().getInteger(
                R.integer.animDuration_short);

        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(animSpeed);
        anim.setRepeatCount(0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new FrequencyPickerTextFadeListener(this, view, toSet, animSpeed));
        animating = true;
        return anim;
    }

    public void setListener(IconSelectionListener selectionListener) {
        listener = selectionListener;
    }

    /**
     * Overrides both arrows at once, until the next selectFrequency sets them again by position.
     */
    public void setArrowsEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        leftButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }
        // The step is taken from the saved setting rather than a field, so a value written to
        // AppSettings elsewhere is the one stepped from.
        switch (v.getId()) {
            case R.id.frequency_layout_left:
                selectFrequency(AppSettings.getFrequency(getContext()) + 1,
                                false);
                break;
            case R.id.frequency_layout_right:
                selectFrequency(AppSettings.getFrequency(getContext()) - 1,
                                false);
                break;
        }
    }
}
