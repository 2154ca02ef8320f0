/*
 * A plain View that stores a checked flag, reports it through Checkable and adds state_checked to
 * its drawable state, so the checkable_selector background set at construction can draw checked
 * and unchecked looks. Clicks toggle the flag, and setChecked refreshes the drawable state at
 * once.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.dordaren.bubl.R;

/**
 * A checkable view that uses the checkable selector as its background and adds the checked
 * state to its drawable state.
 */
public class CheckableView extends View implements Checkable{

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    boolean checked = false;

    public CheckableView(Context context){
        super(context);
        this.init(context);
    }
    public CheckableView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.init(context);
    }
    @SuppressLint("NewApi")
    public CheckableView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Every constructor calls this after super, so this background replaces any supplied by XML
     * styling.
     */
    private void init(Context context){
        this.setBackgroundResource(R.drawable.checkable_selector);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the checked state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }
    @Override
    public boolean performClick() {
        // Toggles before the super call, so click listeners see the new value.
        this.toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean value) {
        this.checked = value;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }
}
