// Stand-in for the ad service's request, which is not served here and is not rebuilt: the
// screens build one and hand it to the AdView stand-in, and nothing is sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * The id is ignored here; the real builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
