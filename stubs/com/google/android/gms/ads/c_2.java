/*
 * Plain stand-in for the ad service's ad request and its builder (not rebuilt here); it only
 * collects the test device ids it is given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    final List<String> testDevices;

    c_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device id. */
        public a_2 b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(testDevices);
        }
    }
}
