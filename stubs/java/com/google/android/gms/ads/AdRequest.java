// Stand-in for Google Play services' AdRequest (com.google.android.gms.ads): no ad network here.
package com.google.android.gms.ads;

/** One ad load's request. With no ad network there is nothing to target, so it holds nothing. */
public final class AdRequest {

    /** Marks the emulator as a test device. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The id is ignored; Play services records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
