/*
 * Plain stand-in for the ad service's banner view (not rebuilt here). It never loads an ad, so it
 * stays as the layout leaves it (hidden) and its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request: the stand-in has none to give. */
    public void a(c_2 request) {
    }

    public void setAdListener(a_2 listener) {
    }
}
