// Stand-in for Google Mobile Ads' AdListener: a() is onAdLoaded.
package com.google.android.gms.ads;

public class a_2 {

    /** onAdLoaded */
    public void a() {
    }
}
