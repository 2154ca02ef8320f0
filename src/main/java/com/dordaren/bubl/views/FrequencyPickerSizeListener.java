/*
 * One-shot layout listener that makes both picker buttons equal squares. The side is the right
 * button's larger measured dimension, but never less than 48 dp.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

class FrequencyPickerSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FrequencyPickerLayout layout;

    FrequencyPickerSizeListener( FrequencyPickerLayout layout ) {
        this.layout = layout;
    }

    @SuppressLint( "NewApi" )
    @Override public void onGlobalLayout() {
        if( android.os.Build.VERSION.SDK_INT >= 16 )
            layout.rightButton.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        else
            layout.rightButton.getViewTreeObserver().removeGlobalOnLayoutListener( this );
        // Converts 48 dp to pixels for the current screen; at a density of 2.0 this gives 96 px.
        int minButtonSize = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP , 48 , layout.getResources().getDisplayMetrics() );
        // For a right button measured 80 by 60 the target is 80. With a 96 px minimum, both
        // buttons then become 96 by 96.
        int targetSize = Math.max( layout.rightButton.getMeasuredHeight() , layout.rightButton.getMeasuredWidth() );
        layout.rightButton.getLayoutParams().height = Math.max( minButtonSize , targetSize );
        layout.leftButton.getLayoutParams().height = Math.max( minButtonSize , targetSize );
        layout.rightButton.getLayoutParams().width = Math.max( minButtonSize , targetSize );
        layout.leftButton.getLayoutParams().width = Math.max( minButtonSize , targetSize );
        // Changed layout params take effect only after a new layout pass, so both buttons ask for
        // one.
        layout.rightButton.requestLayout();
        layout.leftButton.requestLayout();
    }
}
