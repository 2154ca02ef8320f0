package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.common.SignInButton;
import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

/**
 * Wrapper for a sign in button and a sign out button
 */
public class SignInSignOutButton extends RelativeLayout implements com.google.example.games.basegameutils.GameHelper.GameHelperListener {

    SignInButton signInButton = null;

    Button signOutButton = null;

    private boolean disappearFlag = false;

    boolean pendingShow = false;

    public SignInSignOutButton(final Context context) {
        super(context);
        init();
    }

    public SignInSignOutButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignInSignOutButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public SignInSignOutButton(final Context context, final AttributeSet attrs, final int defStyle,
            final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sign_in_sign_out_button_layout, this);
        signInButton = (SignInButton) findViewById(R.id.sign_in_sign_out_button_signin);
        signInButton.setColorScheme(SignInButton.COLOR_LIGHT);

        signOutButton = (Button) findViewById(R.id.sign_in_sign_out_button_signout);
        BublApplication.applyTextStyle(signOutButton, BublApplication.semiboldFont);

        // The size listener is attached to the sign-out button.
        final ViewTreeObserver vto = signOutButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new SignInSignOutButtonSizeListener(this));
    }

    /**
     * Adds a view on top of the sign in sign out button wrapper, making sure the user
     * can't press anything
     */
    final void showClickBlocker() {
        // Switching to the sign-in state first leaves that button visible under the blocker.
        onSignedOut();

        //we add a clear view on top of the two sign in / out buttons and their parent which
        //can possibly be focused. i.e. just swallowing button clicks when they use this
        //button
        View alpha = new View(getContext());
        // Being focusable and clickable lets the overlay take touches and focus.
        alpha.setFocusable(true);
        alpha.setFocusableInTouchMode(true);
        alpha.setClickable(true);
        alpha.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each call adds another overlay, and none is removed here.
        addView(alpha);
    }

    /**
     * Shows the sign in button and hides the sign out button
     */
    @Override
    public void onSignedOut() {
        setVisibility(View.VISIBLE);
        signInButton.setVisibility(View.VISIBLE);
        signOutButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Before the first measure, pendingShow is set instead so the blocker can be added once the
     * size is known.
     */
    public void showWhenMeasured() {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            showClickBlocker();
        } else {
            pendingShow = true;
        }
    }

    /**
     * Hides this view if the disappear flag is set, otherwise shows the sign out button
     */
    @Override
    public void onSignedIn() {
        if (disappearFlag) {
            // With the disappear flag set the wrapper is GONE, and the sign-out button is not
            // shown.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.INVISIBLE);
            signOutButton.setVisibility(View.VISIBLE);
        }
    }

    public void setDisapearFlag(final boolean disapear) {
        disappearFlag = disapear;
    }

    /**
     * The listener goes to both inner buttons, not the wrapper, so v is the pressed button.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        signInButton.setOnClickListener(l);
        signOutButton.setOnClickListener(l);
    }
}
