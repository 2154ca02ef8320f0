/*
 * Stacks two ImageViews in a FrameLayout. Each crossFade call loads a random app icon into the
 * hidden view and fades it in while the visible one fades out. firstVisible records which view is
 * showing, and the two lastImage fields keep the new icon different from both icons currently
 * loaded.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordaren.bubl.R;
import com.dordaren.bubl.util.ColorPalette;

/**
 * Cross-fades between two ImageViews everytime {@link #crossFade()} is called
 */
public class CrossFadeImageView extends FrameLayout {
	
	private long fadeDuration = 1000;
	private ImageView imageOne;
	private ImageView imageTwo;
	/**
	 * True while imageOne is the opaque view; flipped at the end of each crossFade.
	 */
	private boolean firstVisible;
	/**
	 * Zero until that view first receives an icon.
	 */
	private int lastImageTwoRes = 0;
	private int lastImageOneRes = 0;
	
	public CrossFadeImageView(Context context) {
		super(context);
		init(context);
	}
	public CrossFadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CrossFadeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	@SuppressLint("NewApi")
	public CrossFadeImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes ) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}
	
	private void init(Context context){
		// Twice the shared long animation duration; the 1000 default above holds only until this
		// line runs.
		this.fadeDuration = context.getResources().getInteger(R.integer.animDuration_long) * 2;
		this.imageOne = new ImageView(context);
		this.imageOne.setAdjustViewBounds(true);
		this.imageOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.imageTwo = new ImageView(context);
		this.imageTwo.setAdjustViewBounds(true);
		this.imageTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.imageOne.setAlpha(1.0f);
		// imageTwo starts fully transparent, so only imageOne shows until the first cross-fade.
		this.imageTwo.setAlpha(0.0f);
		this.firstVisible = true;
		
		this.addView(this.imageOne);
		// Added second, so imageTwo is drawn above imageOne.
		this.addView(this.imageTwo);
		
	}

	public void crossFade(){
		if (this.firstVisible){
			int imageRes = ColorPalette.randomAppIcon();
			// Redraws until the drawable differs from both images. This loops forever if
			// randomAppIcon can return fewer than three distinct values.
			while (imageRes == this.lastImageTwoRes || imageRes == this.lastImageOneRes)
				imageRes = ColorPalette.randomAppIcon();
			this.imageTwo.setImageResource(imageRes);
			this.lastImageTwoRes = imageRes;
			this.imageTwo.animate().alpha(1.0f).setDuration(this.fadeDuration);
			this.imageOne.animate().alpha(0.0f).setDuration(this.fadeDuration);
		}
		else{
			// Same redraw rule as the first branch, this time filling imageOne while imageTwo
			// fades out.
			int imageRes = ColorPalette.randomAppIcon();
			while (imageRes == this.lastImageTwoRes || imageRes == this.lastImageOneRes)
				imageRes = ColorPalette.randomAppIcon();
			this.imageOne.setImageResource(imageRes);
			this.lastImageOneRes = imageRes;
			this.imageTwo.animate().alpha(0.0f).setDuration(this.fadeDuration);
			this.imageOne.animate().alpha(1.0f).setDuration(this.fadeDuration);
		}
		
		this.firstVisible = !this.firstVisible;
	}
}
