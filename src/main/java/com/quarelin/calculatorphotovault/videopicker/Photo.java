package com.quarelin.calculatorphotovault.videopicker;

import android.net.Uri;

/**
 * One picked item: the content Uri that the picker returned.
 */
public class Photo {
    private final Uri uri;

    public Photo(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
