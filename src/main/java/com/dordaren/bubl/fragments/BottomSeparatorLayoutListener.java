/*
 * One-shot global layout listener that waits until the sign-in button has been measured and then
 * sizes the score layout's bottom separators from its height. It unregisters itself on its first
 * call, so the sizing runs only once.
 */
package com.dordaren.bubl.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class BottomSeparatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final DashboardFragment fragment;
	
	// this will move the middle separators
	final int separatorOffset;
	
	BottomSeparatorLayoutListener(DashboardFragment fragment, int separatorOffset) {
		this.fragment = fragment;
		this.separatorOffset = separatorOffset;
	}

	/**
	 * The removal method was renamed at API 16, so the SDK check picks the matching one, and the
	 * suppressions silence lint for both branches.
	 */
	@Override @SuppressWarnings("deprecation") @SuppressLint("NewApi")
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT >= 16)
			// ok on newer api
			fragment.signInButton.getViewTreeObserver().removeOnGlobalLayoutListener(BottomSeparatorLayoutListener.this);
		else
			// ok on older api
            fragment.signInButton.getViewTreeObserver().removeGlobalOnLayoutListener(BottomSeparatorLayoutListener.this);
		// modify the middle separators
		fragment.scoreLayout.setBottomSeparatorHeight((fragment.signInButton.getMeasuredHeight() + separatorOffset) / 2);
	}

}
