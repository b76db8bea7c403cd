/*
 * Robolectric tests that drive the app's SQLite helpers (DbHelper, db_video, DatabaseHandler) and
 * two static utilities through their public calls. Each test builds a helper on the test
 * application, writes rows, reads them back in insertion order, then deletes some and checks what
 * remains. The exact counts assume each test starts with empty tables. Native graphics mode lets
 * Bitmap encode and decode real PNGs with real sizes, which the scaling checks depend on.
 */
package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.quarelin.calculatorphotovault.database.Contact;
import com.quarelin.calculatorphotovault.database.DatabaseHandler;
import com.quarelin.calculatorphotovault.database.DbHelper;
import com.quarelin.calculatorphotovault.database.db_video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** The storage helpers' public calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageHelpersTest {
    /**
     * The Robolectric application; every helper and utility here takes it as its context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes, so decoding them gives back
     * exactly width by height.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void alertRecordsAreStoredReadScaledAndRemoved() {
        DbHelper db = new DbHelper(app);
        // Arguments are image bytes, app name, time text and icon bytes; the time later serves as
        // the key for delFrompos.
        db.saveImg(png(1000, 400), "camera", "10:00", png(40, 40));
        db.saveImg(png(200, 100), "gallery", "11:00", png(40, 40));
        db.saveImg(png(10, 10), "files", "12:00", png(40, 40));
        assertEquals(3, db.getImagesCount());
        assertEquals(Arrays.asList("camera", "gallery", "files"), db.getApp_name());
        assertEquals(Arrays.asList("10:00", "11:00", "12:00"), db.getTime());
        List<Bitmap> images = db.getImage();
        // scaled to fit 500 px: down for the large one, up for the small ones
        assertEquals(500, images.get(0).getWidth());
        // Aspect ratio is kept: 1000x400 scaled to width 500 gives 500 * 400 / 1000 = 200.
        assertEquals(200, images.get(0).getHeight());
        // The 200x100 image is scaled up to width 500, not left at its own size.
        assertEquals(500, images.get(1).getWidth());
        assertEquals(3, db.getImg_Icon().size());
        // The third row's icon is 40x40, so scaling it to 500 on the width also makes it 500 high.
        assertEquals(500, db.getImg_Icon().get(2).getHeight());

        // Deletion is keyed by the stored time, not by a list position.
        db.delFrompos("11:00");
        assertEquals(Arrays.asList("camera", "files"), db.getApp_name());
        // Removes the earliest remaining row, which is "camera" after "gallery" has gone.
        db.deleteFirstRow();
        assertEquals(Arrays.asList("files"), db.getApp_name());
        db.deleteAll();
        assertEquals(0, db.getImagesCount());
    }

    @Test
    public void videoPathsAreStoredLookedUpAndRemoved() {
        // Each row holds three paths: encrypted, original and thumbnail; all lookups below are
        // keyed by the original path.
        db_video db = new db_video(app);
        db.addEncrtpedPath_video("/vault/a.mp4", "/movies/a.mp4", "/thumbs/a.png");
        db.addEncrtpedPath_video("/vault/b.mp4", "/movies/b.mp4", "/thumbs/b.png");
        assertEquals(Arrays.asList("/movies/a.mp4", "/movies/b.mp4"), db.ListOriginalPath_video());
        assertEquals(Arrays.asList("/thumbs/a.png", "/thumbs/b.png"), db.ListThumbilPath());
        assertEquals("/vault/b.mp4", db.getEncryptedDbsVideo("/movies/b.mp4"));
        assertEquals("/vault/a.mp4", db.getEncryptedPathVideo("/movies/a.mp4"));
        assertEquals("/thumbs/b.png", db.getthumbnail("/movies/b.mp4"));
        assertArrayEquals(new String[]{"/movies/a.mp4"}, db.getOriginalPathVideo("/movies/a.mp4"));
        // A path with no row gives the text "unknown" from the single-value lookups and an empty
        // array from getOriginalPathVideo.
        assertEquals("unknown", db.getEncryptedDbsVideo("/movies/c.mp4"));
        assertEquals("unknown", db.getEncryptedPathVideo("/movies/c.mp4"));
        assertEquals("unknown", db.getthumbnail("/movies/c.mp4"));
        assertEquals(0, db.getOriginalPathVideo("/movies/c.mp4").length);

        // Deletion here is keyed by the encrypted path, and the row's other lookups then give
        // "unknown" too.
        db.deleteRow("/vault/a.mp4");
        assertEquals(Arrays.asList("/movies/b.mp4"), db.ListOriginalPath_video());
        assertEquals("unknown", db.getEncryptedPathVideo("/movies/a.mp4"));
    }

    @Test
    public void pathTableAndContactsOfTheDatabaseHandler() {
        // DatabaseHandler holds both a path table and a contacts table; the test checks each in
        // turn.
        DatabaseHandler db = new DatabaseHandler(app);
        // The encrypted name comes first and the original path second, the reverse of the order
        // the lookups are keyed by.
        db.addEncrtpedPath("enc-a", "/pics/a.jpg");
        db.addEncrtpedPath("enc-b", "/pics/b.jpg");
        assertEquals(Arrays.asList("/pics/a.jpg", "/pics/b.jpg"), db.ListOriginalPath());
        assertEquals("enc-b", db.getEncryptedPath("/pics/b.jpg"));
        assertEquals("unknown", db.getEncryptedPath("/pics/c.jpg"));
        assertArrayEquals(new String[]{"/pics/a.jpg"}, db.getOriginalPath("/pics/a.jpg"));
        assertEquals(0, db.getOriginalPath("/pics/c.jpg").length);
        // Stores image bytes on the row whose encrypted name matches; index 1 of getImage is the
        // enc-b row.
        db.Update(png(30, 20), "enc-a");
        db.Update(png(60, 40), "enc-b");
        // The 60x40 image comes back 40 high, so this helper returns images at their own size,
        // unlike DbHelper's 500 px scaling.
        assertEquals(40, db.getImage().get(1).getHeight());

        // Here delFrompos takes the original path, whereas DbHelper's version takes the time.
        db.delFrompos("/pics/a.jpg");
        assertEquals(Arrays.asList("/pics/b.jpg"), db.ListOriginalPath());
        db.deleteRow("enc-b");
        assertTrue(db.ListOriginalPath().isEmpty());

        // addContact returns the new row id as a long; it is cast so it can be passed to
        // getContact.
        int alice = (int) db.addContact(new Contact("Alice"));
        db.addContact(new Contact("Bob"));
        assertEquals(2, db.getContactsCount());
        assertEquals("Alice", db.getContact(alice).get_name());
        // updateContact returns the number of rows changed, 1 for an existing id.
        assertEquals(1, db.updateContact(new Contact(alice, "Alicia")));
        assertEquals("Alicia", db.getContact(alice).get_name());
        // an id with no row gives no contact
        org.junit.Assert.assertNull(db.getContact(alice + 100));
    }

    @Test
    public void fileTypesAndSdCardRoots() {
        // The extension match ignores case: "MP4" gives 1, while any other extension, or none at
        // all, gives 2.
        assertEquals(1, Utils.getFileType(app, "clip.MP4"));
        assertEquals(2, Utils.getFileType(app, "photo.jpg"));
        assertEquals(2, Utils.getFileType(app, "notes.txt"));
        assertEquals(2, Utils.getFileType(app, "README"));

        String storage = "com.android.externalstorage.documents";
        // Only a tree on the external-storage authority whose volume is not "primary" and whose
        // path after the colon is empty counts as a card root.
        assertFalse(UtilsFiles.checkIfSDCardRoot(DocumentsContract.buildTreeDocumentUri(storage, "primary:")));
        assertTrue(UtilsFiles.checkIfSDCardRoot(DocumentsContract.buildTreeDocumentUri(storage, "1A2B-3C4D:")));
        // A folder under the card root is not the root itself.
        assertFalse(UtilsFiles.checkIfSDCardRoot(DocumentsContract.buildTreeDocumentUri(storage, "1A2B-3C4D:DCIM")));
        Uri other = DocumentsContract.buildTreeDocumentUri("com.example.documents", "1A2B-3C4D:");
        // The same volume id under another authority is not accepted.
        assertFalse(UtilsFiles.checkIfSDCardRoot(other));
    }
}
