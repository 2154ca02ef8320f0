// Stand-in for Google Mobile Ads' AdRequest.Builder.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class f_2 {
    private final List<String> testDevices = new ArrayList<String>();

    /** addTestDevice */
    public f_2 b(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    /** build */
    public d_2 a() {
        return new d_2(new ArrayList<String>(testDevices));
    }
}
