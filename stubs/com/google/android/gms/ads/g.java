/*
 * Plain stand-in for the ad service's interstitial ad (not rebuilt here): it never fills, so a()
 * (loaded?) is always false and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Requests an ad: the stand-in never fills. */
    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }
}
