/*
 * Hand-on to the served com.github.bumptech.glide:glide library: loads an image path or a drawable
 * resource into an ImageView, under the shrunk names the app uses.
 */
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class c_2 {
    private final RequestManager manager;

    private c_2(RequestManager manager) {
        this.manager = manager;
    }

    public static c_2 b(Context context) {
        return new c_2(Glide.with(context));
    }

    /** Loads a path or Uri string. */
    public b_2 a(String model) {
        return new b_2(manager.load(model));
    }

    /** Loads a drawable resource. */
    public b_2 a(int resourceId) {
        return new b_2(manager.load(resourceId));
    }

    public static class b_2 {
        private final DrawableTypeRequest<?> request;

        b_2(DrawableTypeRequest<?> request) {
            this.request = request;
        }

        /** Shows the loaded image in the view. */
        public void a(ImageView view) {
            request.into(view);
        }
    }
}
