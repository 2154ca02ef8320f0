package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own pager, inflated from the layouts of the main screen and the tutorial dialog.
 */
public class SmoothViewPager extends ViewPager {

    public SmoothViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so removing it makes inflating either
     * layout fail.
     */
    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
