/*
 * Hand-on to the served jp.wasabeef:blurry library: blurs a view group behind a dialog, under the
 * shrunk names the app uses.
 */
package a.a.a;

import android.content.Context;
import android.view.ViewGroup;

import jp.wasabeef.blurry.Blurry;

public class a_2 {
    public static b_2 a(Context context) {
        return new b_2(Blurry.with(context));
    }

    /** Removes the blur overlay from the view group. */
    public static void a(ViewGroup root) {
        Blurry.delete(root);
    }

    public static class b_2 {
        private final Blurry.Composer composer;

        b_2(Blurry.Composer composer) {
            this.composer = composer;
        }

        /** Blur radius. */
        public b_2 a(int radius) {
            composer.radius(radius);
            return this;
        }

        /** Down-sampling factor. */
        public b_2 b(int sampling) {
            composer.sampling(sampling);
            return this;
        }

        /** Adds the blurred overlay onto the view group. */
        public void a(ViewGroup root) {
            composer.onto(root);
        }
    }
}
