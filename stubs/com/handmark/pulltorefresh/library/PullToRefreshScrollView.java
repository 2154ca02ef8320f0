// Stand-in for the pull-to-refresh library's PullToRefreshScrollView (com.handmark.pulltorefresh.library,
// as edited for this app): PullToRefreshBase around a ScrollView; the XML child goes into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        // Plain ScrollView here; the library subclasses it.
        super(context, attrs, new ScrollView(context));
    }
}
