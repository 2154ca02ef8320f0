/*
 * Maps the pager's scroll position onto the background, moving it across its whole extra width
 * from the first page to the last.
 */
package com.dordaren.bubl;

import android.support.v4.view.ViewPager;

class PageScrollListener implements ViewPager.OnPageChangeListener {
    final PagerLayoutListener pagerLayoutListener;
    final int width;
    final int scrollTotal;

    PageScrollListener(PagerLayoutListener pagerLayoutListener, int width, int scrollTotal) {
        this.pagerLayoutListener = pagerLayoutListener;
        this.width = width;
        this.scrollTotal = scrollTotal;
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With fewer than two pages the divisor below would be zero.
        if (pagerLayoutListener.activity.pagerAdapter.getCount() < 2) {
            return;
        }

        // For example, with width 1080, 3 pages and scrollTotal 600, page 1 at a 540 px offset
        // gives delta 1620 and pct 0.75, so the background scrolls to 450.
        int delta = positionOffsetPixels + (position * width);
        float pct = (float) delta / (width * (pagerLayoutListener.activity.pagerAdapter.getCount() - 1));

        pagerLayoutListener.activity.backgroundScrollView.scrollTo((int) (pct * scrollTotal), 0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
