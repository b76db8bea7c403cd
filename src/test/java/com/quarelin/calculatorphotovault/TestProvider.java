/*
 * Abstract ContentProvider base whose query, insert, update, delete and getType return null or 0,
 * so a subclass overrides only what its test needs. call() handles DocumentsContract's delete
 * request by mapping the document id to a File through document() and deleting that file, then
 * returns a null Bundle.
 */
package com.quarelin.calculatorphotovault;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Base of the tests' stand-ins for the host's providers: nothing by default; a document provider
 * maps document ids to files and deletes them on DocumentsContract's delete call.
 */
public abstract class TestProvider extends ContentProvider {
    /**
     * Gives null here, so a provider that receives deleteDocument must override this, because
     * call() dereferences the result.
     */
    File document(String id) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            // The document Uri arrives in the extras under the key "uri".
            Uri uri = extras.getParcelable("uri");
            document(DocumentsContract.getDocumentId(uri)).delete();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
