/*
 * Caps the width this LinearLayout measures to at a pixel size read from the layoutMaxWidth
 * attribute, leaving height and the rest of measuring to LinearLayout.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dordaren.bubl.R;

/**
 * LinearLayout that enforces a maximum width, set with a styled attribute
 */
public class LinearLayoutMaxWidth extends LinearLayout {

    /**
     * Integer.MAX_VALUE means no cap; the one-argument constructor reads no attributes and keeps
     * it.
     */
    private int maxWidth = Integer.MAX_VALUE;

    public LinearLayoutMaxWidth(Context context) {
        super(context);
    }

    public LinearLayoutMaxWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public LinearLayoutMaxWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public LinearLayoutMaxWidth(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LinearLayoutMaxWidth);
        // A missing value keeps the layout unlimited.
        maxWidth = a.getDimensionPixelSize(R.styleable.LinearLayoutMaxWidth_layoutMaxWidth, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // Only a cap smaller than the offered size changes the spec, and the mode is kept. For
        // example, 1080 px offered with a 600 px cap becomes 600 px in the same mode, while 500 px
        // offered passes through unchanged.
        if (maxWidth > 0 && maxWidth < width) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
