/*
 * One-shot layout listener for a plain ImageView. On the first layout pass it removes itself,
 * using the pre-API-16 method name on older devices, and asks TutorialDialog to animate the image
 * within the container relative to the target. Unlike CrossFadeLayoutListener, it starts no
 * repeating cross-fade.
 */
package com.dordaren.bubl.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ImageView image;
	final RelativeLayout container;
	final TutorialDialog owner;
	final View target;
	
	ViewLayoutListener(TutorialDialog owner, ImageView image, RelativeLayout container, View target) {
		this.owner = owner;
		this.image = image;
		this.container = container;
		this.target = target;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < 16) {
			image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		owner.animateFloatingView(image, container, target);
	}

}
