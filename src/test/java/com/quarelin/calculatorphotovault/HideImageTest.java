/*
 * Drives the image-hiding screen under Robolectric. The @Before method creates two PNGs under DCIM
 * and registers them with the test media store. hideBoth then opens HideImageActivity, answers its
 * add button through AlbumSelectActivity and waits until the grid shows both images. Each test
 * starts from that vault and follows one path: a missing source or a repeated name, full-screen
 * preview actions, multi-select actions, or deleting originals on an SD card once a tree is
 * granted. Files are checked on disk in the vault directory and the unhidden folder, so both paths
 * must match where the activities write.
 */
package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Images: hiding, preview, selection and originals on an SD card. */
@RunWith(RobolectricTestRunner.class)
public class HideImageTest {
    /**
     * The application context supplies the vault directory and the package name that the share
     * Uri's authority is built from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File a, b;
    private File vault;
    /**
     * Unhide must land images here under their vault names, as checked after both the preview and
     * the selection unhide.
     */
    private final File unhidden = new File(Environment.getExternalStorageDirectory(), "CalculatorVault/Images");

    @Before
    public void images() throws Exception {
        // This method is called again in the middle of a test through hideBothAgain, so every step
        // here must work when it runs a second time.
        Ui.freshFileProvider();
        TestMediaStore.install();
        // a and b are the only entries the picker offers, and pickedImagesMoveIntoTheVault expects
        // both to be gone from DCIM after hiding.
        a = Ui.image(new File(Environment.getExternalStorageDirectory(), "DCIM/a.png"));
        b = Ui.image(new File(Environment.getExternalStorageDirectory(), "DCIM/b.png"));
        TestMediaStore.add(TestMediaStore.images, a);
        TestMediaStore.add(TestMediaStore.images, b);
        // The app-specific directory the hidden copies are expected in, with names such as a.png
        // and, after a name clash, 1_a.png.
        vault = app.getExternalFilesDir("CalculatorVault_media/images/");
    }

    /** Picks both images with the picker stand-in and waits until they are in the vault. */
    private HideImageActivity hideBoth() throws Exception {
        HideImageActivity hide = Robolectric.buildActivity(HideImageActivity.class).setup().get();
        // The empty-state layout shows before any pick and must be GONE once the grid holds two
        // items.
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_noimage).getVisibility());
        pickBoth(hide);
        final GridView grid = hide.findViewById(R.id.grid_images);
        // The move may finish after receiveResult returns, so the helper polls the adapter count
        // instead of asserting straight away.
        Ui.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, hide.findViewById(R.id.lyout_noimage).getVisibility());
        return hide;
    }

    /** Ticks the picker stand-in's two images and answers the add button with them. */
    private void pickBoth(HideImageActivity hide) {
        hide.findViewById(R.id.float_add).performClick();
        Intent pick = shadowOf(hide).getNextStartedActivity();
        // The picker request must cap the selection at 20 images.
        assertEquals(20, pick.getIntExtra("limit", 0));
        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class, pick).setup().get();
        // The album list is found by position, as the first child of the first child of the
        // content frame, so this cast depends on AlbumSelectActivity's layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Exactly two rows, because the media store holds only the two entries added before each
        // pick.
        assertEquals(2, list.getAdapter().getCount());
        // Ticks rows 0 and 1 by position only; no row view is passed.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        Ui.press(album, "Done");
        // Hands the album's result intent back as RESULT_OK for the same request intent, so the
        // activity treats it as the answer to its own add request.
        shadowOf(hide).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
    }

    @Test
    public void aSourceGoneBeforeTheCopyOrANameAlreadyHiddenLosesNothing() throws Exception {
        // Hides a and b first, so a.png already exists in the vault before the second pick.
        hideBoth();
        // on a fresh screen, the first pick was removed meanwhile and the second is named like a hidden image
        TestMediaStore.install();
        // Registered without creating a file, so its copy has no source.
        TestMediaStore.add(TestMediaStore.images, new File(Environment.getExternalStorageDirectory(), "DCIM/gone.png"));
        File again = Ui.image(new File(Environment.getExternalStorageDirectory(), "Pictures/a.png"));
        TestMediaStore.add(TestMediaStore.images, again);
        HideImageActivity hide = Robolectric.buildActivity(HideImageActivity.class).setup().get();
        pickBoth(hide);
        final GridView grid = hide.findViewById(R.id.grid_images);
        // Three cells: a and b from the first batch plus the second a.png; the missing source adds
        // none.
        Ui.until(() -> grid.getAdapter().getCount() == 3);
        assertTrue(new File(vault, "a.png").exists());
        // The clashing name is stored with a 1_ prefix instead of replacing a.png, and its source
        // in Pictures is still removed.
        assertTrue(new File(vault, "1_a.png").exists());
        assertFalse(again.exists());
    }

    @Test
    public void pickedImagesMoveIntoTheVault() throws Exception {
        HideImageActivity hide = hideBoth();
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(new File(vault, "a.png").exists());
        assertTrue(new File(vault, "b.png").exists());
        // Checks the first grid cell through its img_item view.
        Ui.fillsFirstCell(hide.findViewById(R.id.grid_images), R.id.img_item);

        // "Done" with nothing ticked returns to the grid with no progress dialog left up
        hide.findViewById(R.id.float_add).performClick();
        // No rows are ticked this time before Done is pressed.
        Intent pick = shadowOf(hide).getNextStartedActivity();
        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class, pick).setup().get();
        Ui.press(album, "Done");
        // Passes the album's own result code rather than RESULT_OK, so the activity handles
        // exactly what an empty Done returns.
        shadowOf(hide).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void previewPagesFromTheTappedImageAndSharesDeletesAndUnhides() throws Exception {
        HideImageActivity hide = hideBoth();
        // The test relies on this listing order matching the grid order: cell 1 is tapped and the
        // shared path is compared with listed[1].
        File[] listed = vault.listFiles();
        GridView grid = hide.findViewById(R.id.grid_images);
        // Tapping cell 1 must send Position 1, and the pager must open on page 1 of 2.
        grid.performItemClick(null, 1, 0);
        Intent open = shadowOf(hide).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("Position", -1));
        IMageFullPreview preview = Robolectric.buildActivity(IMageFullPreview.class, open).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(preview).getNextStartedActivity();
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri's authority is the package name plus ".provider", so this assertion follows any
        // change to the file provider's authority.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(listed[1].getName()));

        // Delete removes the current page's file at once and shrinks the pager to one page.
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        assertFalse(listed[1].exists());
        assertEquals(1, pager.getAdapter().getCount());

        // Unhide moves the remaining file to the unhidden folder under the same name and finishes
        // the preview, which Ui.until waits for.
        shadowOf(preview).clickMenuItem(R.id.action_unhide);
        Ui.until(preview::isFinishing);
        assertFalse(listed[0].exists());
        assertTrue(new File(unhidden, listed[0].getName()).exists());
    }

    /** Long press then tap selects both, then the action mode's item is chosen. */
    private void selectBothAndPress(HideImageActivity hide, int action) {
        // The long press starts the action mode, and the tap adds the second cell.
        Ui.selectBoth(hide, hide.findViewById(R.id.grid_images));
        // ActionCode is the activity's action mode; its menu item is run directly instead of
        // through a toolbar click.
        hide.ActionCode.getMenu().performIdentifierAction(action, 0);
    }

    @Test
    public void selectionSharesUnhidesAndDeletesAllSelected() throws Exception {
        HideImageActivity hide = hideBoth();
        selectBothAndPress(hide, R.id.action_share);
        Intent share = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // After sharing, the add button is visible again.
        assertEquals(View.VISIBLE, hide.findViewById(R.id.float_add).getVisibility());

        selectBothAndPress(hide, R.id.action_unhide);
        final GridView grid = hide.findViewById(R.id.grid_images);
        // Unhiding both empties the grid and keeps the original file names.
        Ui.until(() -> grid.getAdapter().getCount() == 0);
        assertTrue(new File(unhidden, "a.png").exists());
        assertTrue(new File(unhidden, "b.png").exists());
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_noimage).getVisibility());

        // Unhide moved a and b out of DCIM, so the @Before steps run again to recreate and
        // register them before they are hidden a second time.
        hide = hideBothAgain();
        selectBothAndPress(hide, R.id.action_delete);
        // Delete removes every file from the vault directory, not just the grid entries.
        assertEquals(0, vault.listFiles().length);
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_noimage).getVisibility());
    }

    private HideImageActivity hideBothAgain() throws Exception {
        images();
        return hideBoth();
    }

    @Test
    public void onlyTheCardRootIsTakenToDeleteTheOriginalsLeftOnTheCard() throws Exception {
        // Installs the test SD card that the paths below point to.
        TestSdCard.install();
        HideImageActivity hide = Robolectric.buildActivity(HideImageActivity.class).setup().get();
        // the originals of the last batch: one already deleted directly, two still on the card
        hide.paths.add("/storage/" + TestSdCard.CARD + "/DCIM/gone.png");
        // TestSdCard.add creates the file on the card and returns its path, which goes into the
        // batch's list of originals.
        hide.paths.add(TestSdCard.add("DCIM/a.png"));
        hide.paths.add(TestSdCard.add("DCIM/b.png"));
        // All three paths go into the media store, including the missing one, so their removal can
        // be checked after the grant.
        for (String path : hide.paths) {
            TestMediaStore.add(TestMediaStore.images, new File(path));
        }
        // c.png is on the card but not in paths, so deleting the originals must leave it.
        TestSdCard.add("DCIM/c.png");
        hide.showSelectSDCardDialog(hide, false);
        // Lets the posted dialog show before it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = (View) dialog.findViewById(R.id.tvSet).getParent();
        // The dialog content must be at least 280 dp wide; at density 2.0 that is 560 px.
        assertTrue(content.getWidth() >= 280 * app.getResources().getDisplayMetrics().density);
        // Granting the DCIM subtree instead of the card root is refused: a toast shows, the tree
        // pref stays "0", a new dialog opens and a.png is untouched.
        TestSdCard.grant(hide, "DCIM");
        ShadowLooper.idleMainLooper();
        assertEquals("Grant Failed. Please choose the root directory of SD card", ShadowToast.getTextOfLatestToast());
        assertEquals("a refused tree is not kept", "0", Ui.pref(hide, "tree"));
        Dialog again = ShadowDialog.getLatestDialog();
        // again != dialog shows the refusal opens a new dialog instead of reusing the first one.
        assertTrue(again != dialog && again.isShowing());
        assertTrue(TestSdCard.file("x:DCIM/a.png").exists());

        // A root grant deletes only the two listed originals that exist and drops them from the
        // media store; c.png stays.
        TestSdCard.grant(hide, "");
        assertFalse(TestSdCard.file("x:DCIM/a.png").exists());
        assertFalse(TestSdCard.file("x:DCIM/b.png").exists());
        assertTrue(TestSdCard.file("x:DCIM/c.png").exists());
        assertFalse(TestMediaStore.images.contains(new File(hide.paths.get(1))));
        assertFalse(TestMediaStore.images.contains(new File(hide.paths.get(2))));

        // the dialog's second line closes it, leaving the originals
        hide.showSelectSDCardDialog(hide, false);
        Dialog last = ShadowDialog.getLatestDialog();
        // The second line closes the dialog without a grant.
        last.findViewById(R.id.tvDeleteManually).performClick();
        assertFalse(last.isShowing());
    }
}
