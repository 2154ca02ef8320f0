/*
 * When an ad loads, stores the ad view's measured height in the activity and hands it to the pager
 * adapter.
 */
package com.dordaren.bubl;

class AdHeightListener extends com.google.android.gms.ads.AdListener {
	final MainActivity activity;
	AdHeightListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		activity.adViewHeight = 
				activity.adView.getMeasuredHeight();
		activity.pagerAdapter.setActionBarHeight(
				activity.adViewHeight);
		
	}
}
