/*
 * Static display helpers: a random app icon, tablet detection, system bar heights, a cached
 * physical screen diagonal, a sky gradient chosen by the hour, and a horizontally scrolling strip
 * of clouds. The strip is built by layoutClouds, which pads the container, calls initClouds and
 * then fillClouds. fillClouds alternates spacer views and cloud images until the strip is wide
 * enough. fillClouds, addSpacer and the cloud picking read the shared clouds field, so initClouds
 * must run before them.
 */
package com.dordaren.bubl.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordaren.bubl.R;

import java.lang.reflect.Method;
import java.util.Calendar;

public class ColorPalette {

    public static final int[] appIcons = new int[] { R.drawable.blue_app, R.drawable.green_app, R.drawable.pink_app,
            R.drawable.red_app, R.drawable.violet_app };

    private static Point screenSize = null;

    /**
     * Set only after a successful computation; while it is null, each call to getScreenDiagonal
     * tries again.
     */
    private static Double screenDiagonal = null;

    /**
     * Created once by initClouds and read by fillClouds and addSpacer, which would fail while it
     * is still null.
     */
    private static CloudImages clouds = null;

    public static void initClouds(final Resources resources) {
        if (clouds == null) {
            clouds = new CloudImages(resources);
        }

    }

    public static int randomAppIcon() {
        // Math.random() is in [0, 1), so the product truncates to 0 through 4 and is always a
        // valid index.
        final int index = (int) (Math.random() * appIcons.length);
        return appIcons[index];
    }

    public static boolean isTablet(final Context context) {
        // Masks out the size bits; the large and xlarge size classes both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getNavigationBarHeight(final Resources resources) {
        // Returns 0 when the platform defines no such dimension resource.
        final int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(final Resources resources) {
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Gives the diagonal in inches as raw pixels divided by dpi on each axis; for example,
     * 1080x1920 at 480 dpi gives sqrt(2.25² + 4²), about 4.59.
     */
    public static Double getScreenDiagonal(final Context context) {
        if (screenDiagonal != null) {
            return screenDiagonal;
        }
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int mWidthPixels;
        int mHeightPixels;
        // Below API 17 the raw size comes from getRawWidth and getRawHeight by reflection; from 17
        // on, getRealSize is used. A failed lookup leaves both sizes at -1.
        if (Build.VERSION.SDK_INT < 17) {
            mWidthPixels = -1;
            mHeightPixels = -1;

            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                mWidthPixels = (Integer) mGetRawW.invoke(display);
                mHeightPixels = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
            }
        } else { // includes virtual keys
            mWidthPixels = -1;
            mHeightPixels = -1;
            try {
                final Point realSize = new Point();
                final Method _real_size = Display.class.getMethod("getRealSize", Point.class);
                _real_size.invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception e) {

            }
        }
        // The -1 markers mean the lookup failed, so null is returned and nothing is cached.
        if (mWidthPixels >= 0 && mHeightPixels >= 0) {
            screenDiagonal = Math.sqrt(Math.pow(mWidthPixels / displayMetrics.xdpi, 2)
                    + Math.pow(mHeightPixels / displayMetrics.ydpi, 2));
            return screenDiagonal;

        }
        return null;

    }

    public static boolean isKitKatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= 19;
    }

    public static Drawable getSkyGradient(final Resources resources) {
        int top = R.color.night_start;
        int bottom = R.color.night_end;

        // Hours 0–5 keep the night colors, 6–11 give early morning, 12–17 noon and 18–23
        // afternoon; for example, 18:30 gives afternoon.
        final int hour = java.util.Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 12) {
            top = R.color.early_morning_start;
            bottom = R.color.early_morning_end;
        } else if (hour >= 12 && hour < 18) {
            top = R.color.noon_start;
            bottom = R.color.noon_end;
        } else if (hour >= 18) {
            top = R.color.afternoon_start;
            bottom = R.color.afternoon_end;
        }

        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { resources.getColor(top),
                resources.getColor(bottom) });
    }

    /**
     * Fills the strip and returns its total width; when the scroller does not have exactly one
     * child, nothing is changed and width is returned.
     */
    public static int layoutClouds(final HorizontalScrollView scroller, final int width, final int height) {
        int margin;
        if (scroller.getChildCount() == 1) {

            final LinearLayout container = (LinearLayout) scroller
                    .findViewById(R.id.activity_main_viewpager_background_horizontal_scroll_view_container);

            margin = scroller.getContext().getResources().getDimensionPixelSize(R.dimen.padding_medium);

            int top_padding = margin;
            int bot_padding = margin;

            // From API 19 the top padding also includes the status bar and the bottom includes the
            // navigation bar, and the clouds get only the height left between them.
            if (isKitKatOrLater())
                top_padding += getStatusBarHeight(scroller.getContext().getResources());

            if (isKitKatOrLater())
                bot_padding += getNavigationBarHeight(scroller.getContext().getResources());

            container.setPadding(margin, top_padding, margin, bot_padding);
            initClouds(scroller.getContext().getResources());

            // The strip must be at least twice the view width less both side margins; width 1080
            // with margin 32 needs at least 2096 px.
            final int min_width = 2 * width - 2 * margin;

            final int augWidth = fillClouds(container, min_width, height - top_padding - bot_padding);

            // cloud strip width plus the horizontal padding on both sides
            return 2 * margin + augWidth;
        }
        return width;
    }

    /**
     * needSpacer starts null, so the first view is a spacer without the minimum width; after that,
     * clouds and minimum-width spacers alternate. The loop stops once last_width reaches
     * min_width, so the result may exceed it by up to one view.
     */
    private static int fillClouds(final LinearLayout container, final int min_width, final int height) {

        int last_width = 0;
        Boolean needSpacer = null;
        container.removeAllViews();
        while (last_width < min_width) {
            if (needSpacer != null && needSpacer) {
                final ImageView imageView = new ImageView(container.getContext());

                final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                final Bitmap cloud = clouds.pickCloud();
                // The top offset is random within the height the cloud leaves free; a cloud taller
                // than height gets a zero or negative margin.
                imageParams.topMargin = (int) (Math.random() * (height - cloud.getHeight()));
                imageView.setLayoutParams(imageParams);
                // Each cloud gets an opacity between 0.2 and 0.4.
                final float alpha = (float) (Math.random() * 0.2f + 0.2f);
                imageView.setAlpha(alpha);
                // make random flipping of image for variability
                Bitmap toSet;
                if (Math.random() < 0.5)
                    toSet = cloud;
                else
                    toSet = flipBitmap(cloud);

                imageView.setImageBitmap(toSet);
                container.addView(imageView);
                // The unflipped width is counted, which matches because mirroring does not change
                // the size.
                last_width += cloud.getWidth();
                needSpacer = false;

            } else {
                last_width += addSpacer(container, needSpacer != null);
                needSpacer = true;

            }

        }

        // after done, can add extra spacer to account for right
        // margin
        final int spacerSize = addSpacer(container, false);
        // The trailing spacer, anywhere from 0 up to the large cloud's width, is included in the
        // returned width.
        last_width += spacerSize;

        container.requestLayout();
        return last_width;

    }

    /**
     * preScale(-1, 1) mirrors the image horizontally, and a new bitmap is created on each call.
     */
    private static Bitmap flipBitmap(final Bitmap toFlip) {
        final Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);

        final Bitmap flipped = Bitmap.createBitmap(toFlip, 0, 0, toFlip.getWidth(), toFlip.getHeight(), matrix, false);
        return flipped;
    }

    private static int addSpacer(final LinearLayout container, final boolean minApplies) {
        // populate with some invisible divs

        final View spacer = new View(container.getContext());

        final int spacerSize;
        // Gaps between clouds are at least the small cloud's width plus a random share of the
        // medium's width; otherwise the spacer ranges from 0 up to the large cloud's width.
        if (minApplies)
            spacerSize = (int) (clouds.small.getWidth() + Math.random() * clouds.medium.getWidth());
        else
            spacerSize = (int) (Math.random() * clouds.large.getWidth());
        final LinearLayout.LayoutParams spacerSpec = new LinearLayout.LayoutParams(spacerSize, 1);
        spacer.setLayoutParams(spacerSpec);
        container.addView(spacer);

        return spacerSize;
    }
}
