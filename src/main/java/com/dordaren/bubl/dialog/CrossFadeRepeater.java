/*
 * Cross-fades the listener's image and reposts itself on the image every 2000 ms, forming a loop.
 */
package com.dordaren.bubl.dialog;

class CrossFadeRepeater implements Runnable {
	final CrossFadeLayoutListener owner;
	CrossFadeRepeater(CrossFadeLayoutListener listener) {
		owner = listener;
	}
	@Override
	public void run() {
		owner.image.crossFade();
		owner.image.postDelayed(this, 2000);
	}
	
}
