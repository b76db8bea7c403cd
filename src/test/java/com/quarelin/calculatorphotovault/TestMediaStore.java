/*
 * A content provider registered under the MediaStore authority, with two static lists as its image
 * and video tables, where a row's _id is its list index. add appends a file and returns the
 * content Uri carrying that index. query returns either every row or the one row the Uri's id
 * names. delete removes the row by its _data path. The lists are shared between the test and the
 * provider, and install clears them.
 */
package com.quarelin.calculatorphotovault;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stands in the host's MediaStore: rows (_id, _data) over files a test wrote (null: a row with no file), images or videos by the Uri; delete by _data. */
public class TestMediaStore extends TestProvider {
    static final List<File> images = new ArrayList<>();
    static final List<File> videos = new ArrayList<>();

    static void install() {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    static Uri add(List<File> table, File file) {
        table.add(file);
        // The table is chosen by identity, so only the images and videos lists are expected here.
        Uri base = table == images ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, table.size() - 1);
    }

    private static List<File> table(Uri uri) {
        // Uris that contain "/video/" go to the video table, and every other Uri is treated as
        // images.
        return uri.getPath().contains("/video/") ? videos : images;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // args[0] holds the _data path, and File equality compares paths; removing a row shifts
        // every later row's _id down by one.
        return table(uri).remove(new File(args[0])) ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<File> table = table(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", MediaStore.MediaColumns.DATA});
        String last = uri.getLastPathSegment();
        for (int i = 0; i < table.size(); i++) {
            // A numeric last segment selects that single row, so .../images/media/1 gives only
            // index 1; a non-numeric segment such as "media" lists every row.
            if (!last.matches("\\d+") || Integer.parseInt(last) == i) {
                cursor.addRow(new Object[]{i, table.get(i) == null ? null : table.get(i).getAbsolutePath()});
            }
        }
        return cursor;
    }
}
