package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.util.ColorPalette;

/**
 * A bubble icon whose size follows the width of the score text shown in its center. When checked,
 * the gold icon is used and the bubble floats up and down.
 */
public class FloatingBubbleScoreLayout extends LinearLayout implements Checkable{

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    TextView scoreView = null;
    View rippleView = null;

    ImageView image;
    
    View bottomSeparator;
    
    RelativeLayout rl;
    View borderView;

    TranslateAnimation animation = null;
    Handler h = null;
    
    int iconSize = 0;
    int padding = 0;
    int minSize = 48;
    private boolean checked = false;
    private boolean enlargedText = false;
    private boolean highDensity = false;

    public FloatingBubbleScoreLayout(Context context){
        super(context);
        this.init(context);
    }
    public FloatingBubbleScoreLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        this.init(context);
    }
    public FloatingBubbleScoreLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.init(context);
    }
    
    /**
     * Rounds the radius up to a multiple of padding, with minSize as a floor. With a text width of
     * 30, a factor of 2.3 and padding 16: 69 rounds up to 80.
     */
    private int computeIconSize(double requiredTextWidth, double bubbleFactor){
        double requiredBubbleRadius = requiredTextWidth * bubbleFactor;
        return Math.max((int) Math.ceil( requiredBubbleRadius / this.padding ) * this.padding, this.minSize);
    }
    
    private Bitmap loadIcon(int size){
        Bitmap template;
        // If the large icon fails to decode, for example when memory runs out, the medium one is
        // used.
        try{
            template = BitmapFactory.decodeResource(this.getContext().getResources(), 
                    this.isChecked() ? R.drawable.gold_app_large : R.drawable.white_app_large);
        }
        catch(Exception | OutOfMemoryError e){
            template = BitmapFactory.decodeResource(this.getContext().getResources(), 
                    this.isChecked() ? R.drawable.gold_app_medium : R.drawable.white_app_medium);
        }
        return Bitmap.createScaledBitmap(template, size, size, true);
    }
    /**
     * With a delay, the holder fades out first and the listener applies the text and icon later.
     */
    private void setIconAndScore( int iconSize, final String value, long delay){
        if (delay == 0){
            this.scoreView.setText(value);
            this.setNewIcon(iconSize);
        }
        else{
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(delay);
            animation.setRepeatCount(0);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setAnimationListener(new FloatingScoreFadeListener(this, value, iconSize, delay));
            this.rl.startAnimation(animation);
        }
    }
    /**
     * Inflates the layout (defined in floating_bubble_merge.xml) and sets up the score text.
     * @param context : a context to inflate the layout and load resources
     */
    private void init( Context context ){
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setEnabled(true);
        this.setClickable(true);
        this.setBackgroundResource(R.color.transparent);
        
        // Large text or high density adds a 2 sp step each to the score text size.
        this.enlargedText = ColorPalette.isTablet(this.getContext());
        Double density = ColorPalette.getScreenDiagonal(context);
        // A missing density counts as not high.
        this.highDensity = density != null ? density >= 5.0 : false;
        this.padding = this.getResources().getDimensionPixelSize(R.dimen.padding_large);
        // The floor is 48 dp in pixels, replacing the raw default of 48.
        this.minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());

        LayoutInflater.from(context).inflate(R.layout.floating_bubble_merge, this); 

        this.rl = (RelativeLayout) this.findViewById(R.id.floating_bubble_rl);
        this.image = (ImageView) this.findViewById(R.id.floating_bubble_image);
        this.bottomSeparator = this.findViewById(R.id.floating_bubble_score_separator);
        this.scoreView  = (TextView) this.findViewById(R.id.floating_bubble_score);

        //the ripple is only used on API 21+
        if (Build.VERSION.SDK_INT >= 21){
            this.rippleView = this.findViewById(R.id.floating_bubble_ripple);
            this.rippleView.setBackgroundResource(R.drawable.floating_bubble_ripple);
        }

        float textSize = this.scoreView.getTextSize();
        float steppingStone = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                2, this.getResources().getDisplayMetrics());
        if (this.enlargedText)   
            textSize += steppingStone;
        if (this.highDensity)
            textSize += steppingStone;
        this.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        BublApplication.applyTextStyle(this.scoreView,BublApplication.semiboldFont);

        this.borderView = this.findViewById(R.id.floating_bubble_floating_view);
    }
    
    private void fadeOutScore(final String value, long delay){
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(delay);
        animation.setRepeatCount(0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new ScoreFadeListener(this, value, delay));
        this.scoreView.startAnimation(animation);
    }
    
    /**
     * Updates the center text, growing the icon when the text needs more room.
     * @param value
     */
    private void updateScoreText( String value, boolean animate ){
        // Unchanged text does nothing, so an icon that is the same size is not reloaded.
        if (!this.scoreView.getText().toString().equals(value)){
            Rect bounds = new Rect();
            Paint textPaint = this.scoreView.getPaint();
            textPaint.getTextBounds(value, 0, value.length(), bounds);
            double textFactor = 0.1;
            double bubbleFactor = 1.5;
            // Short scores get a bigger bubble: 1 character gives 2.3, 2 give 1.9, 3 or more give
            // 1.5.
            bubbleFactor += Math.max( 0, 3 - value.length() ) * 0.4;
            if (this.enlargedText || this.highDensity)   
                bubbleFactor += textFactor;
            long delay = 0;
            if (animate)
                delay = this.getResources().getInteger(R.integer.animDuration_short);
            
            int iconSize = this.computeIconSize(bounds.width(), bubbleFactor);
            // The icon only grows; a smaller need just fades the text, so the bubble never
            // shrinks.
            if (iconSize > this.iconSize)
                this.setIconAndScore(iconSize, value, delay);
            else
                this.fadeOutScore(value, delay);
        }
    }
    
    @SuppressLint("NewApi")
    private int getOrientationDependingOnScreen(){
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE); 
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x < size.y ? 
                LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
    }
    final void setNewIcon(int iconSize){
        this.iconSize = iconSize;
        
        // The holder is 1.2 times the icon and the whole view is 1.5 times the holder; a 100 px
        // icon gives 120 and 180.
        int translation = (int) (iconSize * 1.2); 

        this.rl.getLayoutParams().height = translation;
        //size the parent proportionally to the translation
        this.getLayoutParams().height = (int) (translation * 1.5);
        this.getLayoutParams().width  = (int) (translation * 1.5);
        if (this.rippleView != null)
            this.image.getViewTreeObserver().addOnGlobalLayoutListener(new FloatingBubbleSizeListener(this));
        
        this.image.setImageBitmap(this.loadIcon(iconSize));

        // The first call fixes the travel distance and the bottom gravity. Later calls reuse that
        // animation, so its distance stays the one from the first size.
        if (this.animation != null){
            this.animation.cancel();
            this.animation.reset();
        }
        else{
            this.rl.setGravity(Gravity.BOTTOM);
            this.animation = new TranslateAnimation(
                    0, 0, 0, iconSize-translation);
        }
        this.animation.setRepeatCount(Animation.INFINITE);
        this.animation.setRepeatMode(Animation.REVERSE);
        this.animation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.animation.setDuration((int) (Math.random()*200) + 1000);

        // Drops any start task still pending so that two starts never overlap.
        if (this.h != null)
            this.h.removeCallbacksAndMessages(null);

        // Only a checked bubble floats.
        if (this.isChecked()){
            this.h = new Handler();
            this.h.postDelayed(new FloatingBubbleStartAnimationTask(this),(int) (Math.random()*100));
            this.rl.requestLayout();
        }
    }
    /**
     * Sets the center text.
     * @param value : the string to set
     * @param animated : whether to animate the fading of the current text and the appearance of the
     * new text
     */
    public void setScore(String value, boolean animated){
        if (this.scoreView != null){
            if (value == null)
                value = "";
            this.updateScoreText(value, animated);
        }
    }
    /**
     * @return : whether this View is checked or not
     */
    @Override
    public boolean isChecked() {
        return this.checked;
    }
    /**
     * Adds the checked state to the drawable state when this view is checked.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }
    /**
     * Makes this layout square when its orientation is vertical.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A vertical layout is made square using the larger of its measured sides.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (this.getOrientation() == LinearLayout.VERTICAL){
            int dimension = Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
            setMeasuredDimension(dimension, dimension);
        }
    }
    /**
     * Simple override to call {@link #toggle()}
     */
    @Override
    public boolean performClick() {
        this.toggle();
        return super.performClick();
    }
    /**
     * Sets a new height for the bottom separator view.
     * @param height
     */
    public void setBottomSeparatorHeight(int height){
        this.bottomSeparator.getLayoutParams().height = height;
        this.requestLayout();
    }
    /**
     * Sets the checked state, reloads the icon and refreshes the drawable state
     */
    @Override
    public void setChecked(boolean value) {
        this.checked = value;
        
        // Reloads the icon at the same size so that it swaps between gold and white; before the
        // first score there is no icon yet, and the first score loads it in the new state.
        if (this.iconSize > 0)
            this.setIconAndScore(this.iconSize, this.scoreView.getText().toString(), 0);
                
        this.refreshDrawableState();
    }
    /**
     * Flips this view between 'checked' and 'not checked'
     */
    @Override
    public void toggle() {
        this.setChecked(!this.checked); 
    }
}
