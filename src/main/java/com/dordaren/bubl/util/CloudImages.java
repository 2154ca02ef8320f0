/*
 * Decodes the three cloud drawables once in the constructor and picks one of them at random, each
 * with equal chance.
 */
package com.dordaren.bubl.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordaren.bubl.R;

// holds the cloud bitmaps
class CloudImages {
    public Bitmap small;

    public Bitmap medium;

    public Bitmap large;

    public CloudImages(final Resources resources) {
        small = BitmapFactory.decodeResource(resources, R.drawable.cloud_small);
        medium = BitmapFactory.decodeResource(resources, R.drawable.cloud_medium);
        large = BitmapFactory.decodeResource(resources, R.drawable.cloud_large);
    }

    public Bitmap pickCloud() {
        // rand is in [0, 3): below 1 gives small, 2 or above gives large, and the rest gives
        // medium, so 1.7 picks medium.
        final double rand = Math.random() * 3.0;
        if (rand < 1.0)
            return small;
        else if (rand >= 2.0)
            return large;
        else
            return medium;

    }

}
