package com.quarelin.calculatorphotovault;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UtilsFiles {

    /**
     * Walks from the tree root down the parent folders of the file, one findFile per segment, and
     * returns the document of the parent folder.
     */
    public static DocumentFile getDoucumentFile(Context context, File file, Uri mUri){
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, mUri);
        String[] allSplit = file.getParentFile().getAbsolutePath().split("/");
        List<String> pathsplit = new ArrayList<>(Arrays.asList(allSplit));
        // A path such as "/storage/XXXX-XXXX/a" splits into "", "storage", "XXXX-XXXX", "a"; the
        // first three entries are dropped so the walk starts below the root.
        if(!pathsplit.isEmpty() && pathsplit.size() > 1){
            // drop the leading path segments before the tree root
            pathsplit.remove(0);
            pathsplit.remove(0);
            pathsplit.remove(0);

            for(String filesplit: pathsplit){
                // findFile returns null when a segment is absent, so a later segment would throw.
                documentFile = documentFile.findFile(filesplit);
            }
        }

        return documentFile;
    }

    /**
     * The listed document of the file at path, or null when none is. A card document's id is
     * "<card>:<path below the card>", so "/storage/1A2B-3C4D/DCIM/a.jpg" is "1A2B-3C4D:DCIM/a.jpg".
     */
    public static DocumentFile findByPath(List<DocumentFile> files, String path) {
        for (DocumentFile file : files) {
            if (path.equals("/storage/" + DocumentsContract.getDocumentId(file.getUri()).replaceFirst(":", "/"))) {
                return file;
            }
        }
        return null;
    }

    /** The file name in folder, or "1_name", "2_name" ... when that is taken, so no file is overwritten. */
    public static File freeFile(File folder, String name) {
        File file = new File(folder, name);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, n + "_" + name);
        }
        return file;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    public static boolean isInternalStorage(Uri uri) {
        // The tree document id of the primary volume contains "primary"; any other
        // external-storage id is treated as removable.
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean checkIfSDCardRoot(Uri uri)
    {
        return isExternalStorageDocument(uri) && isRootUri(uri) && !isInternalStorage(uri);
    }
    private static boolean isRootUri(Uri uri) {
        // A root tree id ends with the colon, for example "primary:" with no folder after it.
        return DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }


}
