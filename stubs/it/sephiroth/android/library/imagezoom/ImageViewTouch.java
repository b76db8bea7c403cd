/*
 * Small working replacement for a zoomable image view: shows the bitmap fitted (see a_2).
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends a_2 {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
