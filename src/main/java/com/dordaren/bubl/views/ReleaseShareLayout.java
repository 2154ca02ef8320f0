/*
 * Turns the pull-to-refresh library's loading header into a fixed row with the header image to the
 * left of the text. The constructor moves the image's container into the text's parent and sets
 * fonts and padding. Every pull-state hook is empty and all three labels are empty strings, so the
 * header does not react to pull progress on its own. prepare sizes that row to the widest of a set
 * of string resources and picks a top or bottom background and outer padding, using the two fields
 * the constructor fills in.
 */
package com.dordaren.bubl.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

/**
 * Header layout for the {@code PullToRefreshBase}.
 */
public class ReleaseShareLayout extends LoadingLayout
{

    private LinearLayout textParent;

    private FrameLayout wholeLayout;

    public ReleaseShareLayout(Context context, Mode mode, Orientation scrollDirection,
            TypedArray attrs)
    {
        super(context, mode, scrollDirection, attrs);

        textParent = null;
        wholeLayout = null;

        mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The image's parent is used as the block that gets moved, so the library layout must wrap
        // the image in a FrameLayout.
        final FrameLayout header = (FrameLayout) mHeaderImage.getParent();

        mHeaderText.setMaxLines(2);
        mHeaderText.setGravity(Gravity.CENTER);
        BublApplication.applyTextStyle(mHeaderText, BublApplication.semiboldFont);
        BublApplication.applyTextStyle(mSubHeaderText, BublApplication.lightItalicFont);

        textParent = (LinearLayout) mHeaderText.getParent();
        textParent.setOrientation(LinearLayout.HORIZONTAL);
        textParent.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        textParent.setPadding(padding, padding, padding, padding);

        ((ViewGroup) header.getParent()).removeView(header);
        // Index 0 puts the image first in the now horizontal row; the line above detaches it
        // first, since a view can have only one parent.
        textParent.addView(header, 0);

        wholeLayout = (FrameLayout) textParent.getParent();

        // Adding into the LinearLayout converts the header's parameters to LinearLayout ones,
        // which is why this cast holds.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) header.getLayoutParams();
        int pad = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        // The end margin separates the image from the text and is one of the three paddings
        // prepare adds to the width.
        params.setMargins(0, 0, pad, 0);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable)
    {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout)
    {
    }

    @Override
    protected void pullToRefreshImpl()
    {
    }

    @Override
    protected void refreshingImpl()
    {
    }

    @Override
    protected void releaseToRefreshImpl()
    {
    }

    @Override
    protected void resetImpl()
    {
    }

    @Override
    protected int getDefaultDrawableResId()
    {
        return R.drawable.white_small;
    }

    public View getContainerView()
    {
        return textParent;
    }

    @Override
    protected String loadRefreshingLabel(final Context context, final TypedArray attrs, final Mode mode)
    {
        return "";
    }

    @Override
    protected String loadReleaseLabel(final Context context, final TypedArray attrs, final Mode mode)
    {
        return "";
    }

    @Override
    protected String loadPullLabel(final Context context, final TypedArray attrs, final Mode mode)
    {
        return "";
    }

    /**
     * Widths are measured with the header text's paint. A widest string of 300 px, padding 16 and
     * 40dp at density 2 give 300 + 48 + 80 = 428 px; the three paddings match the row's left and
     * right padding and the image's end margin. An empty array yields only the paddings and 40dp.
     */
    public int prepare(boolean top, final int[] to_measure)
    {
        textParent.setBackgroundResource(
                top ? R.drawable.background_disabled_half_top : R.drawable.background_disabled_half_bottom);

        Rect bounds = new Rect();
        int maxWidth = 0;

        for(int i = 0; i < to_measure.length; i++) {
            String text = getResources().getString(to_measure[i]);
            getTextView().getPaint().getTextBounds(text, 0, text.length(), bounds);
            maxWidth = Math.max(maxWidth, bounds.width());
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        maxWidth = (int)(maxWidth + padding * 3 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics()));
        textParent.getLayoutParams().width = maxWidth;
        // A top header gets padding only above, a bottom header only below.
        wholeLayout.setPadding(0, top ? padding : 0, 0, top ? 0 : padding);

        return maxWidth;
    }

    public TextView getTextView()
    {
        return mHeaderText;
    }
}
