/*
 * Shows a clickable row with a name line, an optional description line and a CheckableView icon,
 * and keeps all three in step with one checked flag. XML attributes are read first. Then initViews
 * inflates the row, and once the icon has a measured size, layoutAndAnimate resizes the icon's
 * RelativeLayout parent and builds a bobbing TranslateAnimation. Each later state change goes
 * through setChecked, which updates the icon, the drawable state and the description text, and
 * then either starts the bobbing or stops it and recentres the icon.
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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

/**
 * A simple row view with a name and an arbitrary small line of text, and an icon. Both the icon 
 * and the text line are 'checkable' through the {@link #setChecked(boolean)} method, which will 
 * either change the text or the icon appearance.
 */
public class CheckableLayout extends LinearLayout implements Checkable{

    /**
     * Merged into the drawable state while checked, so selector backgrounds can draw a checked
     * look.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    
    /**
     * Stays null until layoutAndAnimate runs; while it is null, setChecked skips all animation
     * work.
     */
    TranslateAnimation animation;

    TextView nameView = null;
    TextView descView = null;
    CheckableView checkView = null;
    /**
     * Constructors only store this value; it reaches the icon when layoutAndAnimate calls
     * setChecked.
     */
    boolean checked = false;
    int nameResId    = 0;
    /**
     * Zero means no text for that state; which of the two ids are zero decides the description
     * mode in initViews.
     */
    int checkedDescResId   = 0;
    int uncheckedDescResId = 0;
    /**
     * Current icon placement inside its parent: TOP or BOTTOM while laid out for bobbing, CENTER
     * otherwise.
     */
    int checkableGravity = Gravity.CENTER;
    /**
     * Integer.MAX_VALUE acts as no cap, since no offered width can be larger.
     */
    private int maxWidth = Integer.MAX_VALUE;
    
    /**
     * Without attributes every resource id stays 0, so the description line is hidden and the row
     * starts unchecked.
     */
    public CheckableLayout(Context context){
        super(context);
        this.initViews(context);
    }
    public CheckableLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        // Must run before initViews, which reads the ids and flags stored here.
        this.readAttributes(context, attrs);
        this.initViews(context);
    }
    @SuppressLint("NewApi")
    public CheckableLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.readAttributes(context, attrs);
        this.initViews(context);
    }
    /**
     * Needs the icon already measured. Its parent is made 1.2 times the icon height, which leaves
     * slack to bob in: for a 40 px icon the parent becomes 48 px tall and 40 px wide, and the
     * animation travels over the 8 px difference.
     */
    final void layoutAndAnimate(){
        int iconSize = this.checkView.getMeasuredHeight();

        int translation = (int) (iconSize * 1.2); 

        RelativeLayout rl = (RelativeLayout) this.checkView.getParent();
        rl.getLayoutParams().height = translation;
        rl.getLayoutParams().width = iconSize;
        this.checkableGravity = Gravity.BOTTOM;
        // Even odds of starting the icon at the top or the bottom, which varies the motion from
        // row to row.
        if ( Math.random() >= 0.5 )
            this.checkableGravity = Gravity.TOP;
        rl.requestLayout();

        // For BOTTOM the offset goes from 0 to iconSize - translation (0 to -8 in the 40 px case,
        // rising); for TOP it goes from +8 to 0, sinking. Either way the icon stays inside its
        // parent.
        this.animation = new TranslateAnimation(
                0, 0, 
                this.checkableGravity == Gravity.BOTTOM ? 0 : (iconSize-translation)*-1, 
                this.checkableGravity == Gravity.BOTTOM ? iconSize-translation : 0);
        this.setCheckableGravity(this.checkableGravity);


        this.animation.setRepeatCount(Animation.INFINITE);
        this.animation.setRepeatMode(Animation.REVERSE);
        this.animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Random length between 1000 and 1199 ms, so rows drift out of phase.
        this.animation.setDuration((int) (Math.random()*200) + 1000);

        // Applies the stored checked value now that the animation exists, which starts the bobbing
        // if the row is checked.
        this.setChecked(this.checked);
    }
    /**
     * Inflate the base layout (name + icon), set the icon 'checked' depending on the current value, 
     * and add listeners 
     * @param context
     */
    private void initViews(Context context){
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setEnabled(true);
        this.setClickable(true);
        this.setBackgroundResource(R.drawable.background_selector);
        this.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflates into this layout itself, so the views found below are its descendants.
        LayoutInflater.from(context).inflate(R.layout.checkable_row_layout, this);

        this.nameView = (TextView) this.findViewById(R.id.checkable_line1);
        BublApplication.applyTextStyle(this.nameView,BublApplication.semiboldFont);
        if (this.nameResId > 0)
            this.setName(this.getResources().getString(this.nameResId));

        this.descView = (TextView) this.findViewById(R.id.checkable_line2);
        BublApplication.applyTextStyle(this.descView,BublApplication.lightItalicFont);
        // With neither id set, the line is hidden. With exactly one set, that fixed text is shown
        // (Math.max picks the non-zero id) and the view is disabled so setChecked leaves it alone.
        // With both set, it stays enabled so setChecked swaps the text.
        if (this.checkedDescResId == 0 && this.uncheckedDescResId == 0)
            this.descView.setVisibility(View.GONE);
        else if ( (this.checkedDescResId > 0 && this.uncheckedDescResId == 0) ||
                (this.checkedDescResId == 0 && this.uncheckedDescResId > 0) ){
            this.descView.setText(Math.max(this.checkedDescResId, this.uncheckedDescResId));
            this.descView.setEnabled(false);
        }
        else
            this.setEnabled(true);

        this.checkView = (CheckableView) this.findViewById(R.id.checkable_checkview);
        // A measured width of zero means layout has not happened yet, so sizing waits for a global
        // layout callback handled by LayoutReadyListener.
        if (this.checkView.getMeasuredWidth() > 0)
            layoutAndAnimate();
        else
            this.checkView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LayoutReadyListener(this));
    }
    private void readAttributes(Context context, AttributeSet attrs){
        // The values are copied into fields before the array is recycled below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckableLayout);

        this.nameResId          = array.getResourceId(R.styleable.CheckableLayout_textName, 0);
        this.checkedDescResId   = array.getResourceId(R.styleable.CheckableLayout_textWhenChecked, 0);
        this.uncheckedDescResId = array.getResourceId(R.styleable.CheckableLayout_textWhenUnchecked, 0);
        this.checked            = array.getBoolean(R.styleable.CheckableLayout_valueChecked, false);
        this.maxWidth           = array.getDimensionPixelSize(R.styleable.CheckableLayout_widthMax, Integer.MAX_VALUE);

        array.recycle();
    }
    /**
     * TOP and BOTTOM pin the icon to that edge with the white_small background; any other value
     * centres it with the checkable selector. Passing 0 to addRule clears a rule, so each case
     * clears the two rules it does not use.
     */
    final void setCheckableGravity(int gravity){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) 
                this.checkView.getLayoutParams();

        switch(gravity){
        case Gravity.TOP:
            this.checkView.setBackgroundResource(R.drawable.white_small);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            break;
        case Gravity.BOTTOM:
            this.checkView.setBackgroundResource(R.drawable.white_small);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            break;
        default:
            this.checkView.setBackgroundResource(R.drawable.checkable_selector);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            break;
        }

        // Params are set again so the changed rules take effect on the next layout.
        this.checkView.setLayoutParams(params);
        this.checkView.requestLayout();
    }

    /**
     * Null becomes an empty string, and nothing happens before descView has been found.
     */
    private void setDesc(String value){
        if (this.descView != null){
            if (value == null)
                value = "";
            this.descView.setText(value);
        }
    }
    private void setName(String value){
        if (this.nameView != null){
            if (value == null)
                value = "";
            this.nameView.setText(value);
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the checked state merged below.
        final int [] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the offered width at maxWidth and keeps the parent's measure mode. With maxWidth
        // 300 and 500 offered, measurement uses 300; with 200 offered, nothing changes.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (this.maxWidth > 0 && this.maxWidth < widthSize)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean performClick() {
        // Toggles before the super call, so click listeners already see the new state.
        this.toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean value) {
        this.checked = value;
        this.checkView.setChecked(this.checked);
        refreshDrawableState();

        // Of the modes set up in initViews, only the both-texts mode leaves the line enabled and
        // not gone, so both ids are non-zero here.
        if (this.descView.getVisibility() == View.VISIBLE && this.descView.isEnabled()){
            if (this.checked)
                this.setDesc(this.getResources().getString(this.checkedDescResId));
            else
                this.setDesc(this.getResources().getString(this.uncheckedDescResId));
        }

        if (this.animation != null){
            if (value){
                // A Handler on the calling thread's looper posts a CheckableRunnable after 0 to 99
                // ms.
                Handler h = new Handler();
                h.postDelayed(new CheckableRunnable(this),(int) (Math.random()*100));
            }
            else{
                // Unchecking stops the bobbing: the running animation is cancelled and reset, a
                // zero-distance animation replaces it on the icon, and the icon returns to the
                // centre with the checkable selector.
                this.animation.cancel();
                this.animation.reset();

                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
                this.checkView.startAnimation(animation);
                this.setCheckableGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }

}
