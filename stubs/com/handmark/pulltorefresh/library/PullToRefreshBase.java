// Stand-in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library,
// as edited for this app, whose header and footer are the app's ReleaseShareLayout): a vertical
// LinearLayout with children header (index 0), refreshable view (1) and footer (2). The header sits
// just above the top edge and the footer just below the bottom edge. A vertical drag that starts with
// the refreshable view at its top (or bottom) pulls the header (or footer) into sight; letting go
// once it is fully in sight refreshes and calls the listener, until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordaren.bubl.views.ReleaseShareLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull down at the top. */
        PULL_FROM_START,
        /** Pull up at the bottom. */
        PULL_FROM_END,
        BOTH
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int RESET = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private int mState = RESET;
    /** The header or footer being pulled or refreshing; null while at rest. */
    private LoadingLayout mPulled;
    private float mInitialMotionY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = refreshableView;
        mHeaderLayout = new ReleaseShareLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        mFooterLayout = new ReleaseShareLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Hides the header and footer again and shows their pull labels. */
    public final void onRefreshComplete() {
        // Runs even when not refreshing and snaps back; the library acts only while refreshing and
        // smooth-scrolls.
        if (mPulled != null) {
            mPulled.reset();
        }
        mPulled = null;
        mState = RESET;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Negative margins as tall as the header and footer leave the refreshable view the whole height.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(mHeaderLayout, widthMeasureSpec, unspecified);
        measureChild(mFooterLayout, widthMeasureSpec, unspecified);
        ((LayoutParams) mHeaderLayout.getLayoutParams()).topMargin = -mHeaderLayout.getMeasuredHeight();
        ((LayoutParams) mFooterLayout.getLayoutParams()).bottomMargin = -mFooterLayout.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return startPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == REFRESHING) {
            // Not consumed here; the library consumes touches while refreshing unless scrolling
            // while refreshing is enabled.
            return false;
        }
        if (mPulled == null && !startPull(event)) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        boolean down = mPulled == mHeaderLayout;
        int size = mPulled.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) Math.max(0, down ? event.getY() - mInitialMotionY
                        : mInitialMotionY - event.getY());
                // Scrolls one to one with the finger; the library divides the pull by a friction
                // of 2.
                scrollTo(0, down ? -distance : distance);
                mPulled.onPull(size > 0 ? distance / (float) size : 1f);
                setState(distance >= size ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != RELEASE_TO_REFRESH) {
                    onRefreshComplete();
                    break;
                }
                setState(REFRESHING);
                // Jumps at once and calls the listener synchronously; the library smooth-scrolls
                // first and calls it when the scroll ends.
                scrollTo(0, down ? -size : size);
                if (mOnRefreshListener != null) {
                    if (down) {
                        mOnRefreshListener.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        return true;
    }

    /** Records the down position; on a move past the touch slop toward a free edge, picks the layout to pull. */
    private boolean startPull(MotionEvent event) {
        if (mState == REFRESHING) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialMotionY = event.getY();
            mPulled = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPulled == null) {
            float dy = event.getY() - mInitialMotionY;
            if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && !mRefreshableView.canScrollVertically(-1)) {
                mPulled = mHeaderLayout;
            } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START
                    && !mRefreshableView.canScrollVertically(1)) {
                mPulled = mFooterLayout;
            }
        }
        return mPulled != null;
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (state == PULL_TO_REFRESH) {
            mPulled.pullToRefresh();
        } else if (state == RELEASE_TO_REFRESH) {
            mPulled.releaseToRefresh();
        } else if (state == REFRESHING) {
            mPulled.refreshing();
        }
    }
}
