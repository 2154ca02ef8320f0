// Stand-in for the pull-to-refresh library's LoadingLayout (com.handmark.pulltorefresh.library.internal,
// as edited for this app): the header/footer view with an image and two texts, public label fields
// filled from the load*Label hooks, and the state methods PullToRefreshBase calls as a pull goes on.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/**
 * Views: this FrameLayout > inner FrameLayout > { FrameLayout > mHeaderImage,
 * LinearLayout > { mHeaderText, mSubHeaderText } }. attrs may be null.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView mHeaderImage;
    protected final TextView mHeaderText;
    protected final TextView mSubHeaderText;

    public String mPullLabel;
    public String mReleaseLabel;
    public String mRefreshingLabel;

    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        FrameLayout inner = new FrameLayout(context);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout imageParent = new FrameLayout(context);
        mHeaderImage = new ImageView(context);
        imageParent.addView(mHeaderImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inner.addView(imageParent, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        LinearLayout textParent = new LinearLayout(context);
        textParent.setOrientation(LinearLayout.VERTICAL);
        mHeaderText = new TextView(context);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setVisibility(View.GONE);
        textParent.addView(mHeaderText);
        textParent.addView(mSubHeaderText);
        inner.addView(textParent, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Nothing is read from attrs here; the library's class sets its background and text
        // appearances from them.
        mPullLabel = loadPullLabel(context, attrs, mode);
        mReleaseLabel = loadReleaseLabel(context, attrs, mode);
        mRefreshingLabel = loadRefreshingLabel(context, attrs, mode);

        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
        reset();
    }

    /** The pull has started, or gone back under the layout's height. */
    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    /** The pull has gone past the layout's height: letting go now refreshes. */
    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    /** scaleOfLayout: pulled distance / layout height. */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    protected abstract String loadPullLabel(Context context, TypedArray attrs, Mode mode);

    protected abstract String loadReleaseLabel(Context context, TypedArray attrs, Mode mode);

    protected abstract String loadRefreshingLabel(Context context, TypedArray attrs, Mode mode);

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void resetImpl();
}
