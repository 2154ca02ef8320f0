// Stand-in for Google Mobile Ads' AdRequest: what an ad load asks for (nothing is fetched here).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** Stand-in for AdRequest.Builder. */
    public static final class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(testDevices));
        }
    }
}
