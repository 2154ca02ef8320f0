/*
 * One-shot global layout listener that waits until the image view has been laid out. It then
 * unregisters itself and passes the image, anchor and container to
 * FloatingScoreLayout.animateIcon.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class FloatingScorePositioner implements ViewTreeObserver.OnGlobalLayoutListener {

    final ImageView imageView;
    final View anchorView;
    final RelativeLayout container;

    FloatingScorePositioner( ImageView imageView, View anchorView, RelativeLayout container ) {
        this.imageView = imageView;
        this.anchorView = anchorView;
        this.container = container;
    }

    @SuppressLint( "NewApi" )
    @Override public void onGlobalLayout() {
        // Removal comes before the animation call so that later layout passes do not start the
        // icon animation again. Below API 16 only the older removeGlobalOnLayoutListener name
        // exists.
        if( Build.VERSION.SDK_INT < 16 )
            imageView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
        else
            imageView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        FloatingScoreLayout.animateIcon( imageView , anchorView , container );
    }
}
