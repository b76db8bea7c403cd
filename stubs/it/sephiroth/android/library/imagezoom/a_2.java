/*
 * Small working replacement for a zoomable image view's base class: an ImageView that shows its
 * bitmap fitted to the view.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class a_2 extends ImageView {

    /** How the image is fitted. */
    public enum a_3 {
        FIT_TO_SCREEN
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(a_3 type) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the bitmap; the matrix and zoom bounds are not used by this replacement. */
    public void a(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageBitmap(bitmap);
    }
}
