/*
 * Runnable that calls the page-change listener's onPageScrolled for the pager's current item with
 * zero offset, so the background matches the starting page.
 */
package com.dordaren.bubl;

import android.support.v4.view.ViewPager;

class InitialScrollTask implements Runnable {
	
	final PagerLayoutListener pagerLayoutListener;
	final ViewPager.OnPageChangeListener listener;
	
	InitialScrollTask(PagerLayoutListener pagerLayoutListener, ViewPager.OnPageChangeListener listener) {
		this.pagerLayoutListener = pagerLayoutListener;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.onPageScrolled(
                pagerLayoutListener.activity.viewPager.getCurrentItem(), 0, 0);
	}
}
