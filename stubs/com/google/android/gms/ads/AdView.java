// Stand-in for Google Mobile Ads' AdView: a plain view, no ads are fetched or shown. Loading an ad
// request tells its listener the ad loaded (once the view is laid out, as a real load ends later);
// resume, pause and destroy do nothing else.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private a_2 adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        adListener = listener;
    }

    /** loadAd */
    public void a(d_2 request) {
        post(() -> {
            if (adListener != null) {
                adListener.a();
            }
        });
    }

    /** resume */
    public void a() {
    }

    /** pause */
    public void b() {
    }

    /** destroy */
    public void c() {
    }
}
