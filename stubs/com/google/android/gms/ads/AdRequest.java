// Stand-in for AdMob's AdRequest (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
