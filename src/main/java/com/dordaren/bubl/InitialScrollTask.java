package com.dordaren.bubl;

import android.support.v4.view.cw;

/**
 * Applies the current page's background offset once the posted layout has run, since no
 * page-change event fires for the first page.
 */
class InitialScrollTask implements Runnable {
	
	final PagerLayoutListener pagerLayoutListener;
	final cw listener;
	
	InitialScrollTask(PagerLayoutListener pagerLayoutListener, cw listener) {
		this.pagerLayoutListener = pagerLayoutListener;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.a(
                pagerLayoutListener.activity.viewPager.getCurrentItem(), 0, 0);
	}
}
