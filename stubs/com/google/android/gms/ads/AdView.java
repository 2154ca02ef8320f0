// Stand-in for Google Mobile Ads' AdView: a plain view, no ads are fetched or shown. Loading an ad
// request tells its listener the ad loaded (once the view is laid out, as a real load ends later);
// resume, pause and destroy do nothing else.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Never a failed load here, unlike the real view.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
