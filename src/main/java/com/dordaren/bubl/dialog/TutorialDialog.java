/*
 * Shows a paged tutorial in a dialog and keeps per-page shown flags in the tutorialPrefs shared
 * preferences. onCreate wires the left and right buttons, builds the pager adapter and attaches
 * one-shot layout listeners that cap the size of the pager and the button row. Page changes, from
 * swipes through PageChangeListener or from button clicks, set the right button to close on the
 * last page, and pressing it there dismisses the dialog. bindPage styles a page view by its layout
 * id and hooks its bubble views to layout listeners. animateFloatingView builds a looping bounce
 * from a measured view.
 */
package com.dordaren.bubl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.support.v4.view.SmoothViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;
import com.dordaren.bubl.views.CrossFadeImageView;
import com.dordaren.bubl.views.SignInSignOutButton;
import com.dordaren.bubl.views.StartStopView;

import java.util.ArrayList;

public class TutorialDialog extends Dialog implements View.OnClickListener {
  public TutorialDialog(Context context) {
    super(context, android.R.style.Theme_Holo_Light_Dialog);
    if (context instanceof Activity) {
      this.setOwnerActivity((Activity) context);
    }
  }
  
  public TutorialDialog(Context context, boolean cancelable){
    this(context);
    // cancelable is applied in onCreate through setCancelable, so it has to be set before the
    // dialog is created.
    this.cancelable = cancelable;
  }
  
  /**
   * Default false, so a dialog made with the one-argument constructor cannot be closed with the
   * back key.
   */
  boolean cancelable = false;
  Button nextButton;
  SmoothViewPager pager;
  PagerPageAdapter pagerAdapter;

  /**
   * Each entry's settingKey, turned into a string, names its flag in tutorialPrefs.
   */
  static final PageEntry[] TUTORIAL_PAGES = {
    new PageEntry(R.layout.tutorial_bubbles, 764557),
    new PageEntry(R.layout.tutorial_bubble_normal, 654644),
    new PageEntry(R.layout.tutorial_bubble_gold, 234645),
    new PageEntry(R.layout.tutorial_release_share, 971102),
    new PageEntry(R.layout.tutorial_dash, 125793),
    new PageEntry(R.layout.tutorial_gplus, 452435)
  };

  /**
   * Styles the views found in the given page according to its layout id and returns the same view;
   * other layouts pass through untouched.
   */
  View bindPage(int layoutResId, View view) {
    // apply dynamic styling/binding
    switch(layoutResId) {
      case R.layout.tutorial_gplus:
        BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_gplus_text), BublApplication.semiboldFont, Color.BLACK, false);
        SignInSignOutButton signInButton = (SignInSignOutButton)view.findViewById(R.id.tutorial_gplus_sign_in_button);
        signInButton.showWhenMeasured();
        break;
      case R.layout.tutorial_dash:
        BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_dash_text), BublApplication.semiboldFont, Color.BLACK, false);
        StartStopView startStopView = (StartStopView)view.findViewById(R.id.tutorial_dash_start_stop);
        startStopView.reset();
        break;
      case R.layout.tutorial_release_share:
        BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_release_share_text1), BublApplication.semiboldFont, Color.BLACK, false);
        BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_release_share_text2), BublApplication.regularFont, Color.BLACK, false);
        break;
      case R.layout.tutorial_bubble_gold:
      case R.layout.tutorial_bubble_normal:
      case R.layout.tutorial_bubbles:
        // The three bubble layouts share this case, so each optional view is checked for null
        // before use; only tutorial_bubbles_text is styled without a check.
        if (view.findViewById(R.id.tutorial_bubbles_double_bubble_text) != null) {
          BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_bubbles_double_bubble_text), BublApplication.regularFont, Color.BLACK, false);
        }
        if (view.findViewById(R.id.tutorial_bubbles_bubble_text) != null) {
          BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_bubbles_bubble_text), BublApplication.regularFont, Color.BLACK, false);
        }
        BublApplication.applyTextStyle((TextView)view.findViewById(R.id.tutorial_bubbles_text), BublApplication.semiboldFont, Color.BLACK, false);
        
        // fix up animation for static image 2
        if (view.findViewById(R.id.tutorial_bubbles_bubble2) != null) {
          final ImageView imageView = (ImageView)view.findViewById(R.id.tutorial_bubbles_bubble2);
          imageView.setImageResource(R.drawable.gold_app);
          RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.tutorial_bubbles_rl2);
          View floatingView = view.findViewById(R.id.tutorial_bubbles_floating_view2);
          // Sizing that needs measured views is handed to a global layout listener, which gets the
          // image, its parent and the floating view.
          imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, imageView, parent, floatingView));
        }
        
        // fix up bubble image
        if (view.findViewById(R.id.tutorial_bubbles_bubble1) != null) {
          final CrossFadeImageView crossFadeImageView = (CrossFadeImageView)view.findViewById(R.id.tutorial_bubbles_bubble1);
          crossFadeImageView.crossFade();
          RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.tutorial_bubbles_rl1);
          View floatingView = view.findViewById(R.id.tutorial_bubbles_floating_view1);
          crossFadeImageView.getViewTreeObserver().addOnGlobalLayoutListener(new CrossFadeLayoutListener(this, crossFadeImageView, parent, floatingView));
        }
    }
    return view;
  }
  
  /**
   * Grows the parent to 1.2 times the view's measured height and bounces floatingView over the
   * extra space without end. Example: height 100 gives newHeight 120. For a CrossFadeImageView the
   * parent is top-aligned and the animation runs from y 20 to 0 over 1200 ms, starting at once.
   * For any other view it is bottom-aligned, runs from 0 to -20 over 1000 ms and starts 100 ms
   * later.
   */
  final void animateFloatingView(View view, RelativeLayout parent, View floatingView) {
    
    int height = view.getMeasuredHeight();
    // the parent gets 1.2 times the view's height
    int newHeight = (int)(height * 1.2);
    ViewGroup.LayoutParams params = parent.getLayoutParams();
    params.height = newHeight; 
    // the cross-fade view is anchored to the top, any other view to the bottom
    int gravity = Gravity.TOP;
    boolean firstPart = false;
    if (view instanceof CrossFadeImageView) {
      parent.setGravity(Gravity.TOP);
      firstPart = true;
    } else {
      gravity = Gravity.BOTTOM;
      parent.setGravity(Gravity.BOTTOM);
    }
    parent.requestLayout();
    
    // move back and forth over the extra height of the parent
    TranslateAnimation animation = new TranslateAnimation(
        0, 0,
        gravity == Gravity.BOTTOM ? 0 : (height - newHeight) * -1,
        gravity == Gravity.BOTTOM ? (height - newHeight) : 0);
    // -1 repeats without end, and REVERSE plays every other run backwards, giving the back and
    // forth motion.
    animation.setRepeatCount(-1);
    animation.setRepeatMode(Animation.REVERSE);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setDuration((firstPart ? 200 : 0) + 1000);
    (new Handler()).postDelayed(
        new AnimationStarter(
            this, floatingView, animation),
            firstPart ? 0 : 100
            );
  }
  
  /**
   * The last page shows close and every other page shows next; called from both page-change events
   * and button clicks.
   */
  void updateButtonText(int index) {
    if (index == pagerAdapter.getCount() - 1) {
      nextButton.setText(R.string.tutorial_close);
    }
    else {
      nextButton.setText(R.string.tutorial_next);
    }
  }
  
  /**
   * Writes true for every page key, so afterwards allTutorialsShown returns true.
   */
  public static void resetTutorials(Context context) {
    ArrayList list = new ArrayList();
    
    for (PageEntry page : TUTORIAL_PAGES) {
      list.add(new Pair(page.settingKey, true));
    }
    saveTutorialFlags(context, list);
  }
  
  /**
   * The list must hold Pair entries with Boolean second values; keys are stored as strings and
   * written with a synchronous commit.
   */
  private static void saveTutorialFlags(Context context, ArrayList list) {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    for (Pair kvp : (ArrayList<Pair>) list) {
      editor.putBoolean("" + kvp.first, (Boolean) kvp.second);
    }
    editor.commit();
  }
  
  /**
   * Stops at the first page whose flag is missing or false.
   */
  public static boolean allTutorialsShown(Context context) {
    boolean allShown = true;
    for (PageEntry page : TUTORIAL_PAGES) {
      if (!isTutorialShown(context, page.settingKey)) {
        allShown = false;
        break;
      }
    }
    
    return allShown;
  }
  
  static boolean isTutorialShown(Context context, int dialogKey) {
    SharedPreferences prefs = getPrefs(context);
    // A key that was never written reads as false.
    return prefs.getBoolean("" + dialogKey, false);
  }
  
  private static SharedPreferences getPrefs(Context context) {
    // Uses the application context, so every caller opens the same private preferences file.
    return context.getApplicationContext().getSharedPreferences("tutorialPrefs", Context.MODE_PRIVATE);
  }
  
  @Override
  public void onClick(View v) {
    int index = pager.getCurrentItem();
    switch (v.getId()) {
      // Left on page 0 yields -1, which the check below ignores, so nothing moves.
      case R.id.dialog_tutorial_btn_left:
        index = index - 1 >= 0 ? index - 1 : -1;
        break;
      case R.id.dialog_tutorial_btn_right:
        // On the last page, for example index 5 with a count of 6, right closes the dialog instead
        // of moving.
        if (index + 1 < pagerAdapter.getCount()) {
          index = index + 1;
        } else {
          // no more tutorials!
          dismiss();
          return;
        }
        break;
      default:
        return;
    }
    // Moves only to a valid index and only when there is more than one page; the label is updated
    // here as well as in the page-change callback.
    if (index >= 0 && pagerAdapter.getCount() > 1) {
      pager.setCurrentItem(index, true);
      updateButtonText(index);
    }
  }

  @Override
  protected void onCreate (Bundle savedInstanceState){
    // Must come before setContentView, since the title feature has to be requested before content
    // is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_tutorial);
    setCancelable(cancelable);
    Button btn = (Button) findViewById(R.id.dialog_tutorial_btn_left);
    btn.setOnClickListener(this);
    nextButton = (Button) findViewById(R.id.dialog_tutorial_btn_right);
    nextButton.setOnClickListener(this);

    BublApplication.applyTextStyle(btn, BublApplication.semiboldFont);
    BublApplication.applyTextStyle(nextButton, BublApplication.semiboldFont);
    
    // set up adapter for center view pager.
    pagerAdapter = new PagerPageAdapter(this, this.getContext());
    
    // if 1 layout, close button instead
    if (pagerAdapter.getCount() == 1) {
      // With a single page the right button reads close and the left button is hidden.
      nextButton.setText(R.string.tutorial_close);
      btn.setVisibility(View.GONE);
    }
    
    pager = (SmoothViewPager) findViewById(R.id.dialog_tutorial_viewpager);
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(new PageChangeListener(this));
    
    // limit size
    int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width_max);
    // Both size caps run after the first layout, when measured sizes exist; the same dimen limits
    // the pager and the button row.
    pager.getViewTreeObserver().addOnGlobalLayoutListener(new MaxWidthLayoutListener(this, maxWidth));
    
    // also set max width on the button layout
    View buttonView = findViewById(R.id.dialog_tutorial_btn_layout);
    buttonView.getViewTreeObserver().addOnGlobalLayoutListener(new MaxHeightLayoutListener(this, buttonView, maxWidth));
  }
}
