/*
 * Plain stand-in for the ad service's native ad view (not rebuilt here). It never loads an ad, so
 * it stays hidden and its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
