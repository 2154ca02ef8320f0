// Stand-in for Google Mobile Ads' AdListener: hears that an ad loaded.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded; the real class also reports failed loads.
 */
public class AdListener {

    public void onAdLoaded() {
    }
}
