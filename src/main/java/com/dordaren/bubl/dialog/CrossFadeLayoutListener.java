/*
 * One-shot layout listener. After the first layout pass it removes itself and has TutorialDialog
 * animate the image within the container relative to the target. It then starts a
 * CrossFadeRepeater that cross-fades the image every 2 seconds.
 */
package com.dordaren.bubl.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dordaren.bubl.views.CrossFadeImageView;

class CrossFadeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CrossFadeImageView image;
	final RelativeLayout container;
	final TutorialDialog owner;
	final View target;
	
	CrossFadeLayoutListener(TutorialDialog owner, CrossFadeImageView image, RelativeLayout container, View target) {
		this.owner = owner;
		this.image = image;
		this.container = container;
		this.target = target;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// The removal method was renamed in API 16, so the old name is used below that level.
		if (Build.VERSION.SDK_INT < 16) {
			image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		owner.animateFloatingView(image, container, target);
		
		CrossFadeRepeater repeater = new CrossFadeRepeater(this);
		// The first cross-fade comes 2 s after layout, and the repeater reposts itself after that.
		image.postDelayed(repeater, 2000);
	}

}
