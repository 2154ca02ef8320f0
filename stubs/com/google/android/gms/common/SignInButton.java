// Stand-in for Play services' SignInButton: a plain button reading "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int COLOR_DARK = 0;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /** COLOR_LIGHT: dark text on white; COLOR_DARK: white text on dark grey. */
    public void setColorScheme(int colorScheme) {
        boolean light = colorScheme == COLOR_LIGHT;
        setBackgroundColor(light ? Color.WHITE : Color.DKGRAY);
        setTextColor(light ? Color.DKGRAY : Color.WHITE);
    }
}
