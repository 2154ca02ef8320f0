/*
 * Shows a padded row with two text lines and two icons, each bobbing up and down inside its own
 * holder. Attribute text ids are read before init inflates the row and applies them. Later,
 * setImageResource gives both icons the same drawable and starts each icon's animation, at once if
 * the icon is already measured or else on the next global layout. Text can be set directly or
 * faded through fadeTextTo, and setLinked switches whether the row is enabled and clickable.
 */
package com.dordaren.bubl.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

/**
 * A row view with two text lines and two floating icons.
 */
public class FloatingScoreLayout extends LinearLayout{

    TextView line1 = null;
    TextView line2 = null;
    /**
     * Zero means the attribute was absent, so that line gets no initial text.
     */
    int line1ResId    = 0;
    int line2ResId    = 0;
    
    RelativeLayout firstHolder;
    ImageView firstImage;
    View firstFloatingView;
    
    RelativeLayout secondHolder;
    ImageView secondImage;
    View secondFloatingView;
    
    /**
     * Without attributes both ids stay 0, so neither line gets initial text.
     */
    public FloatingScoreLayout(Context context){
        super(context);
        this.init(context);
    }
    public FloatingScoreLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        // Must run before init, which reads the ids stored here.
        this.readAttributes(context, attrs);
        this.init(context);
    }
    @SuppressLint("NewApi")
    public FloatingScoreLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.readAttributes(context, attrs);
        this.init(context);
    }

    /**
     * The animation needs the icon's measured height, so an icon not yet measured waits for
     * FloatingScorePositioner on the next global layout.
     */
    private static void applyImage(int drawableResource, ImageView image, View borderView, RelativeLayout holder){
        image.setImageResource(drawableResource);
        
        if (image.getMeasuredWidth() > 0)
            animateIcon(image, borderView, holder);
        else
            image.getViewTreeObserver().addOnGlobalLayoutListener(new FloatingScorePositioner(image, borderView, holder));
    }

    private void init(Context context){
        this.setGravity(Gravity.CENTER);
        // Rows start disabled and not clickable until setLinked(true) is called.
        this.setLinked(false);
        this.setBackgroundResource(R.drawable.background_selector);
        int padding = this.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        this.setPadding(padding, padding, padding, padding);
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Inflated with attachToRoot true, so the inflated views become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.floating_score_merge, this, true);

        this.firstHolder = (RelativeLayout) this.findViewById(R.id.floating_score_image_holder);
        this.firstImage = (ImageView) this.findViewById(R.id.floating_score_image);
        this.firstFloatingView  = this.findViewById(R.id.floating_score_floating_view);
        
        this.secondHolder = (RelativeLayout) this.findViewById(R.id.floating_score_image_holder2);
        this.secondImage = (ImageView) this.findViewById(R.id.floating_score_image2);
        this.secondFloatingView  = this.findViewById(R.id.floating_score_floating_view2);
        

        // Both icons show white_app until setImageResource supplies another drawable.
        this.firstImage.setImageResource(R.drawable.white_app);
        this.secondImage.setImageResource(R.drawable.white_app);

        this.line1 = (TextView) this.findViewById(R.id.floating_score_line1);
        BublApplication.applyTextStyle(this.line1,BublApplication.semiboldFont);
        if (this.line1ResId > 0)
            this.setLine1(this.getResources().getString(this.line1ResId), false);

        this.line2 = (TextView) this.findViewById(R.id.floating_score_line2);
        BublApplication.applyTextStyle(this.line2,BublApplication.regularFont);
        if (this.line2ResId > 0){
            this.setLine2(this.getResources().getString(this.line2ResId), false);
            // Only the first icon gets a content description, taken from the second line's text.
            this.firstImage.setContentDescription(this.getResources().getString(this.line2ResId));
        }

        
    }
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FloatingScoreLayout);

        this.line1ResId    = array.getResourceId(R.styleable.FloatingScoreLayout_line1Text, 0);
        this.line2ResId    = array.getResourceId(R.styleable.FloatingScoreLayout_line2Text, 0);

        array.recycle();
    }

    public static void fadeTextTo(TextView view, final String value){
        // Does nothing when the text already matches. Otherwise it fades the view out over the
        // short animation duration and hands the new value and that duration to a
        // TextFadeInListener.
        if (!view.getText().toString().equals(value)){
            int delay = view.getResources().getInteger(R.integer.animDuration_short);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(delay);
            animation.setRepeatCount(0);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setAnimationListener(new TextFadeInListener(view, value, delay));
            view.startAnimation(animation);
        }
    }
    
    @SuppressWarnings("deprecation")
    static void animateIcon(ImageView image, View borderView, RelativeLayout holder){
        int height = image.getMeasuredHeight();
        int translation = (int) (height * 1.2); 
        
        holder.getLayoutParams().height = translation;
        int translateDirection = Gravity.BOTTOM;
        if ( Math.random() >= 0.5 )
            translateDirection = Gravity.TOP;
        // The holder's gravity puts the icon at the end the animation starts from.
        holder.setGravity(translateDirection);
        holder.requestLayout();

        TranslateAnimation animation = new TranslateAnimation(
                0, 0, 
                translateDirection == Gravity.BOTTOM ? 0 : (height-translation)*-1, 
                translateDirection == Gravity.BOTTOM ? height-translation : 0);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration((int) (Math.random()*200) + 1000);

        // A ViewAnimationStarter holding the border view and this animation is posted after a
        // random 0 to 99 ms.
        Handler h = new Handler();
        int delay = (int) (Math.random()*100);
        h.postDelayed(new ViewAnimationStarter(borderView,animation),delay);
    }
    public void setLine1(String value, boolean fade){
        if (this.line1 != null){
            if (value == null)
                value = "";
            
            // By this point null has become an empty string; the fade path goes through
            // fadeTextTo, which skips unchanged text.
            if (fade)
                fadeTextTo(this.line1, value);
            else
                this.line1.setText(value);
        }
    }
    
    public void setLine2(String value, boolean fade){
        if (this.line2 != null){
            if (value == null)
                value = "";
            if (fade)
                fadeTextTo(this.line2, value);
            else
                this.line2.setText(value);
        }
    }
    public void setImageResource(int resId){
        // Non-positive ids are ignored, as are calls while firstImage is still null.
        if (resId > 0){
            if (this.firstImage != null){
                
                applyImage(resId, this.firstImage, this.firstFloatingView, this.firstHolder);
                // Each icon rolls its own direction and timing, so the two icons do not move in
                // step.
                applyImage(resId, this.secondImage, this.secondFloatingView, this.secondHolder);
            }
        }
    }
    public void setLinked(boolean value) {
        // Enabled and clickable always change together, and a new layout pass is requested
        // afterwards.
        this.setEnabled(value);
        this.setClickable(value);
        this.requestLayout();
    }
}
