/*
 * A provider under the external-storage documents authority that maps document ids such as
 * "1A2B-3C4D:DCIM" onto files under <external>/card. add creates a real file and returns the
 * /storage path the app sees. grant drives the app's dialog and delivers a tree Uri as the
 * picker's result. query answers both child listings and single-document queries. Overriding
 * document() lets TestProvider.call's delete remove the real file.
 */
package com.quarelin.calculatorphotovault;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in the host's external-storage document provider for a removable card "1A2B-3C4D",
 * whose documents are files under <external>/card: child listing, names and delete.
 */
public class TestSdCard extends TestProvider {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String CARD = "1A2B-3C4D";

    static void install() {
        Robolectric.setupContentProvider(TestSdCard.class, AUTHORITY);
    }

    /** A file on the card; gives the path the app sees, /storage/<card>/<path>. */
    static String add(String path) throws IOException {
        // Example: add("DCIM/a.jpg") creates <external>/card/DCIM/a.jpg and returns
        // /storage/1A2B-3C4D/DCIM/a.jpg.
        File file = file(CARD + ":" + path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return "/storage/" + CARD + "/" + path;
    }

    @Override
    File document(String id) {
        return file(id);
    }

    static File file(String documentId) {
        // Strips everything up to the first colon, so "1A2B-3C4D:" maps to card/ itself; an id
        // with no colon is kept whole, because indexOf gives -1 and substring starts at 0.
        return new File(Environment.getExternalStorageDirectory(), "card/" + documentId.substring(documentId.indexOf(':') + 1));
    }

    /** Answers the select_sd_layout dialog's request with this tree of the card. */
    static void grant(Activity activity, String folder) {
        // Presses the dialog's tvSet view, expects the app to start ACTION_OPEN_DOCUMENT_TREE,
        // then returns the tree Uri for the folder with read and write grant flags.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSet).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, CARD + ":" + folder);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        // A "/children" query lists the directory's entries; any other query yields one row named
        // after the document's own file.
        String[] names = uri.getPath().endsWith("/children") ? file(id).list() : new String[]{file(id).getName()};
        for (String name : names) {
            // Child ids get a "/" before the name except at the root, whose id already ends in
            // ":": "1A2B-3C4D:" gives "1A2B-3C4D:DCIM", then "1A2B-3C4D:DCIM/a.jpg". A
            // single-document row keeps the id that was queried.
            String childId = uri.getPath().endsWith("/children") ? id + (id.endsWith(":") ? "" : "/") + name : id;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // The document-id column gets the id, and every other requested column, the
                // display name included, gets the file name.
                row[i] = Document.COLUMN_DOCUMENT_ID.equals(projection[i]) ? childId : name;
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}
