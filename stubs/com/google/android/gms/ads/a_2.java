/*
 * Plain stand-in for the ad service's ad listener (not rebuilt here): the stand-in ads never load,
 * so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void onAdLoaded() {
    }
}
