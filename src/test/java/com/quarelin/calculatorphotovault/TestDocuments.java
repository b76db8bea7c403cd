package com.quarelin.calculatorphotovault;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in the host's document provider that the system file picker hands out: documents are
 * files under Download/, with their name, content and DocumentsContract's delete call.
 */
public class TestDocuments extends TestProvider {
    static final String AUTHORITY = "test.documents";

    static void install() {
        Robolectric.setupContentProvider(TestDocuments.class, AUTHORITY);
    }

    /** Writes a document and gives the Uri the picker would return for it. */
    static Uri add(String name, int size) throws IOException {
        File file = file(name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return DocumentsContract.buildDocumentUri(AUTHORITY, name);
    }

    @Override
    File document(String id) {
        return file(id);
    }

    static File file(String id) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{DocumentsContract.getDocumentId(uri)});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
