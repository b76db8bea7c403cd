/*
 * Small working replacement for a letter-avatar drawable library: a round drawable of one colour
 * with a text (the first letter of a name) centred on it.
 */
package com.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class a_2 extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private a_2(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        // no intrinsic size: the drawable fills the bounds of the view that shows it
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The builder. */
    public static b_2 a() {
        return new b_2();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    public static class b_2 {
        /** Builds a round drawable with the text on the colour. */
        public a_2 a(String text, int color) {
            return new a_2(text, color);
        }
    }
}
