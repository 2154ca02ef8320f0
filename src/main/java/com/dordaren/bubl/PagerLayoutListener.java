/*
 * Runs once after the pager's first layout. It shows the tutorial dialog if some tutorials are
 * still unseen, lays out the cloud background to the pager's measured size and installs a
 * PageScrollListener. The initial scroll is posted to the background view so it applies after that
 * layout.
 */
package com.dordaren.bubl;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.dordaren.bubl.dialog.TutorialDialog;
import com.dordaren.bubl.util.ColorPalette;

class PagerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity activity;

    PagerLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so later layout passes do not rebuild the background;
        // the removal method was renamed in Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            activity.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        if (!TutorialDialog.allTutorialsShown(activity)) {
            TutorialDialog dtd = new TutorialDialog(activity);
            dtd.setOnDismissListener(new PagerDismissListener(this));
            dtd.show();
        }

        int width = activity.viewPager.getMeasuredWidth();

        int bgWidth = ColorPalette.layoutClouds(activity.backgroundScrollView,
                width,
                activity.viewPager.getMeasuredHeight());

        // Scroll range is the background's width beyond the pager; for example, 1680 px of
        // background on a 1080 px pager gives 600 px.
        int scrollTotal = bgWidth - width;

        PageScrollListener listener = new PageScrollListener(this, width, scrollTotal);
        activity.viewPager.setOnPageChangeListener(listener);

        // applies the scroll position of the current page once the background is laid out
        activity.backgroundScrollView.post(new InitialScrollTask(this, listener));
    }
}
