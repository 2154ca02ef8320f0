/*
 * Runnable that starts a prepared translate animation on its target view when it runs; it does
 * nothing when the target is null.
 */
package com.dordaren.bubl.dialog;

import android.view.View;
import android.view.animation.TranslateAnimation;

class AnimationStarter implements Runnable {
	final TutorialDialog owner;
	final View target;
	final TranslateAnimation animation;
	
	AnimationStarter(TutorialDialog owner, View target, TranslateAnimation animation) {
		this.owner = owner;
		this.target = target;
		this.animation = animation;
	}
	@Override
	public void run() {
		if (target != null) target.startAnimation(animation);
	}

}
