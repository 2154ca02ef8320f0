// Stand-in for Google Mobile Ads' AdRequest: what an ad load asks for (nothing is fetched here).
package com.google.android.gms.ads;

import java.util.List;

public final class d_2 {
    final List<String> testDevices;

    d_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
