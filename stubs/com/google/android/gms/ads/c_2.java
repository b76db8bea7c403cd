/*
 * Plain stand-in for the ad service's ad request and its builder (not rebuilt here): the stand-in
 * ads never load, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class c_2 {

    public static class a_2 {
        /** Adds a test device id: there is no service to tell. */
        public a_2 b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
