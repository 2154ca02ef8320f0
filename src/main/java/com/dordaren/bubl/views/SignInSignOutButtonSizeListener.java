/*
 * One-shot layout listener that sizes the sign-in/sign-out container to fit the larger of its two
 * buttons. It then lets the sign-out button fill that container and, if a show was requested
 * before layout, runs it now.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class SignInSignOutButtonSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SignInSignOutButton button;

    SignInSignOutButtonSizeListener( SignInSignOutButton button ) {
        this.button = button;
    }

    @SuppressLint( "NewApi" )
    @Override public void onGlobalLayout() {
        // Removing the listener first keeps the resize from running on later layout passes.
        if( android.os.Build.VERSION.SDK_INT >= 16 )
            button.signOutButton.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        else
            button.signOutButton.getViewTreeObserver().removeGlobalOnLayoutListener( this );
        // Each dimension is taken separately. Sign-in at 200 by 48 and sign-out at 160 by 56 give
        // a 200 by 56 container.
        int w = Math.max( button.signInButton.getMeasuredWidth() , button.signOutButton.getMeasuredWidth() );
        int h = Math.max( button.signInButton.getMeasuredHeight() , button.signOutButton.getMeasuredHeight() );
        button.getLayoutParams().width = w;
        button.getLayoutParams().height = h;
        //let the sign out button fill the container
        button.signOutButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.signOutButton.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        //run a pending show, if any
        if( button.pendingShow )
            button.showClickBlocker();
    }
}
