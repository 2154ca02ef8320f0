/*
 * Draws a white horizontal line with round caps and a black shadow across the view's middle,
 * optionally capped in width by the separatorMaxWidth attribute. The constructors read that
 * attribute, except the one-argument one, then set up the paint. The stroke width also sets the
 * shadow radius and the end insets used in onDraw.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dordaren.bubl.R;

/**
 * A small view that draws a horizontal line the width of the space it is supplied
 * (with a max width given by a dimension resource set as a styled attribute)
 */
public class SeparatorLine extends View {
    Paint paint = new Paint();
    int strokeWidth = 1;
    int maxWidth = 0;

    public SeparatorLine(final Context context) {
        super(context);
        initPaint();
    }

    public SeparatorLine(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        initPaint();
    }

    public SeparatorLine(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
        initPaint();
    }

    @SuppressLint("NewApi")
    public SeparatorLine(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        loadAttributes(attrs);
        initPaint();
    }

    /**
     * A software layer is used because the paint carries a shadow layer whose radius equals the
     * stroke width.
     */
    private void initPaint() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke_width);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setShadowLayer(strokeWidth, 0, 0, Color.BLACK);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SeparatorLine);
        // A missing attribute gives resource id 0, which leaves maxWidth at 0: no cap.
        if (a.getResourceId(R.styleable.SeparatorLine_separatorMaxWidth, 0) != 0) {
            maxWidth = getResources().getDimensionPixelSize(
                    a.getResourceId(R.styleable.SeparatorLine_separatorMaxWidth, 0));
        }
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each end is inset by twice the stroke width so the round caps and shadow stay inside the
        // view; with width 300 and stroke 2 the line runs from 4 to 296, at half the measured
        // height.
        canvas.drawLine(strokeWidth * 2, getMeasuredHeight() / 2,
                        getMeasuredWidth() - strokeWidth * 2, getMeasuredHeight() / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A maxWidth of 0 means no cap; a cap only narrows the offered size and keeps its mode, as
        // in LinearLayoutMaxWidth.
        if (maxWidth > 0 && maxWidth < width) {
            final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
