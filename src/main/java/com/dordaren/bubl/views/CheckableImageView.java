/*
 * Image view whose checked flag is stored in the owning StartStopView's checked field, so the view
 * and its owner read and write one shared value. Changing the flag refreshes the drawable state,
 * and a click toggles the flag before the normal click handling runs.
 */
package com.dordaren.bubl.views;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageView;

class CheckableImageView extends ImageView implements Checkable {

    private final static int[] CHECKED_STATE = { android.R.attr.state_checked };

    final StartStopView view;

    public CheckableImageView( StartStopView view , Context context ) {
        super( context );
        this.view = view;
    }

    @Override public boolean isChecked() {
        return view.checked;
    }

    @Override public int[] onCreateDrawableState( int extraSpace ) {
        // One extra slot is requested so that merging the single checked state fits in the array.
        final int[] drawableState = super.onCreateDrawableState( extraSpace + 1 );
        if( isChecked() )
            mergeDrawableStates( drawableState , CHECKED_STATE );
        return drawableState;
    }

    @Override public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override public void setChecked( boolean checked ) {
        view.checked = checked;
        refreshDrawableState();
    }

    @Override public void toggle() {
        setChecked( !view.checked );
    }
}
