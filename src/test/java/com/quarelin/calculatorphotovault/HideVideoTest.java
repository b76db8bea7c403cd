/*
 * Drives the video-hiding screen. The @Before method writes two 3000-byte MP4 files, answers the
 * add button's ACTION_PICK request with their Uris as ClipData, and waits until the grid lists
 * both. Tests then check the vault contents, the option sheet that a tap opens behind a blur
 * overlay, the action-mode share, unhide and delete, and deleting originals on an SD card after a
 * root grant. hide and grid are fields that hideTwoVideos reassigns, so calling it again in the
 * middle of a test replaces the screen being driven.
 */
package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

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
import java.io.FileOutputStream;

/** Videos picked with VideoPicker, the option sheet, selection actions. */
@RunWith(RobolectricTestRunner.class)
public class HideVideoTest {
    /**
     * The application context supplies the vault directory for videos.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Unhidden videos are expected here, in a folder spelled "videos" in lower case.
     */
    private final File unhidden = new File(Environment.getExternalStorageDirectory(), "CalculatorVault/videos");
    private File vault;
    private HideVideoActivity hide;
    private GridView grid;

    /**
     * Writes 3000 zero bytes to Movies/name and registers the file in the video media store,
     * returning its Uri; the fixed size lets the move be checked by length.
     */
    private Uri video(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        // Creating the parents is needed for names with a folder, such as "more/a.mp4".
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[3000]);
        out.close();
        // The Uri returned here is what the ClipData carries to the activity.
        return TestMediaStore.add(TestMediaStore.videos, file);
    }

    /** Picks two videos with the system picker's result and waits until both are in the vault. */
    @Before
    public void hideTwoVideos() throws Exception {
        Ui.freshFileProvider();
        TestMediaStore.install();
        // Hidden videos are expected in this app-specific directory under their original names.
        vault = app.getExternalFilesDir("CalculatorVault_media/videos/");
        // Reassigns the shared hide and grid fields; selectionSharesUnhidesAndDeletesAllSelected
        // relies on this when it calls the method a second time.
        hide = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        grid = hide.findViewById(R.id.grid_videos);
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_novideos).getVisibility());
        pick(hide, video("a.mp4"), video("b.mp4"));
        Ui.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, hide.findViewById(R.id.lyout_novideos).getVisibility());
    }

    /** Answers the add button's system picker with these videos. */
    private void pick(HideVideoActivity screen, Uri first, Uri... more) {
        screen.findViewById(R.id.float_add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The request must be an ACTION_PICK on the external video collection with multiple
        // selection allowed.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The first Uri starts the ClipData and each extra Uri is added as an item; the result
        // intent carries only the clip and no data Uri.
        ClipData clip = ClipData.newRawUri("videos", first);
        for (Uri uri : more) {
            clip.addItem(new ClipData.Item(uri));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
    }

    @Test
    public void aVideoWithNoFileOrANameAlreadyHiddenLosesNothing() throws Exception {
        // the first pick of a fresh screen is a row with no file (a cloud video): nothing fails
        HideVideoActivity fresh = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        GridView freshGrid = fresh.findViewById(R.id.grid_videos);
        // The adapter is captured so the wait can detect its replacement, since the item count
        // alone would not change.
        Object before = freshGrid.getAdapter();
        // A media row registered with no file.
        pick(fresh, TestMediaStore.add(TestMediaStore.videos, null));
        Ui.until(() -> freshGrid.getAdapter() != before);
        // Two cells remain, the a and b hidden in @Before, so the row with no file added nothing
        // and nothing failed.
        assertEquals(2, freshGrid.getAdapter().getCount());
        // another a.mp4 is kept beside the hidden one
        pick(hide, video("more/a.mp4"));
        Ui.until(() -> grid.getAdapter().getCount() == 3);
        assertTrue(new File(vault, "a.mp4").exists());
        // The clash is stored as 1_a.mp4, so the first a.mp4 is kept.
        assertTrue(new File(vault, "1_a.mp4").exists());
    }

    @Test
    public void pickedVideosMoveIntoTheVault() {
        // The media store's first two files are the originals of a and b, which the move removes.
        assertFalse(TestMediaStore.videos.get(0).exists());
        assertFalse(TestMediaStore.videos.get(1).exists());
        // The full 3000 bytes reach the vault copy.
        assertEquals(3000, new File(vault, "a.mp4").length());
        assertEquals(3000, new File(vault, "b.mp4").length());
        Ui.fillsFirstCell(grid, R.id.img_item);
    }

    /** Taps a video and chooses an item of the option sheet. */
    private void choose(int position, String item) {
        // Counts the decor root's children so the blur overlay can be detected.
        ViewGroup root = (ViewGroup) hide.getWindow().getDecorView().getRootView();
        int children = root.getChildCount();
        grid.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
        // The tap adds exactly one child, the overlay, after the main looper runs.
        assertEquals("blur overlay", children + 1, root.getChildCount());
        String[] labels = {"Open", "Unhide", "Share", "Delete"};
        // The sheet is answered by index, so labels must keep the sheet's order; a label not in
        // the list would give -1.
        Ui.sheet("Select Option:", java.util.Arrays.asList(labels).indexOf(item));
        // Choosing an item removes the overlay again.
        assertEquals("overlay removed", children, root.getChildCount());
    }

    @Test
    public void optionSheetOpensSharesUnhidesAndDeletes() throws Exception {
        // The test assumes this listing order matches grid positions, as the open and unhide
        // checks compare names with listed entries.
        File[] listed = vault.listFiles();
        choose(0, "Open");
        Intent open = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertTrue(open.getData().getPath().endsWith(listed[0].getName()));

        // With activity checking on, an intent with no handler fails, so the second Open must show
        // the toast; checking is switched off again afterwards.
        shadowOf(app).checkActivities(true);
        choose(0, "Open");
        assertEquals("Cant play video this time.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        choose(1, "Share");
        Intent share = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Single-item share uses ACTION_SEND with the type video/mp4.
        assertEquals("video/mp4", share.getType());

        choose(1, "Unhide");
        // Unhide runs in the background, so the test waits for the grid to drop to one cell.
        Ui.until(() -> grid.getAdapter().getCount() == 1);
        assertTrue(new File(unhidden, listed[1].getName()).exists());

        choose(0, "Delete");
        // Delete is checked straight away, without waiting, and leaves the empty-state layout
        // showing.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_novideos).getVisibility());
        assertFalse(listed[0].exists());
    }

    private void selectBoth(int action) {
        Ui.selectBoth(hide, grid);
        hide.ActionCode.getMenu().performIdentifierAction(action, 0);
        // Lets posted work from the action run before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectionSharesUnhidesAndDeletesAllSelected() throws Exception {
        selectBoth(R.id.action_share);
        Intent share = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        selectBoth(R.id.action_unhide);
        Ui.until(() -> grid.getAdapter().getCount() == 0);
        assertTrue(new File(unhidden, "a.mp4").exists());
        assertTrue(new File(unhidden, "b.mp4").exists());

        // Creates a new screen with two new videos and assigns it to hide and grid for the delete
        // step.
        hideTwoVideos();
        selectBoth(R.id.action_delete);
        // Deleting the selection must empty the vault directory.
        assertEquals(0, vault.listFiles().length);
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_novideos).getVisibility());
    }

    @Test
    public void onlyTheCardRootIsTakenToDeleteTheOriginalsLeftOnTheCard() throws Exception {
        TestSdCard.install();
        // Clears the list first so that only the three card paths below are treated as the batch's
        // originals.
        hide.paths.clear();
        hide.paths.add(TestSdCard.add("Movies/c.mp4"));
        // an original of the batch that was already deleted directly
        hide.paths.add("/storage/" + TestSdCard.CARD + "/Movies/gone.mp4");
        // a picked video in another folder, which also holds an unpicked file named like one above
        hide.paths.add(TestSdCard.add("Clips/d.mp4"));
        // An unpicked file named like a picked one; it must survive, so deletion goes by full path
        // and not by name.
        TestSdCard.add("Clips/c.mp4");
        // Only the first original is in the media store, and its entry must be removed after the
        // grant.
        TestMediaStore.add(TestMediaStore.videos, new File(hide.paths.get(0)));
        hide.showSelectSDCardDialog(hide, false);
        // Granting the Movies subtree instead of the card root is refused: a toast shows, the tree
        // pref stays "0" and the file stays.
        TestSdCard.grant(hide, "Movies");
        ShadowLooper.idleMainLooper();
        assertEquals("Grant Failed. Please choose the root directory of SD card", ShadowToast.getTextOfLatestToast());
        assertEquals("a refused tree is not kept", "0", Ui.pref(hide, "tree"));
        assertTrue(TestSdCard.file("x:Movies/c.mp4").exists());
        // The root grant deletes Movies/c.mp4 but leaves Clips/c.mp4.
        TestSdCard.grant(hide, "");
        assertFalse(TestSdCard.file("x:Movies/c.mp4").exists());
        assertTrue(TestSdCard.file("x:Clips/c.mp4").exists());
        assertFalse(TestMediaStore.videos.contains(new File(hide.paths.get(0))));

        // a cancelled folder picker brings the dialog back, and its second button closes it
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSet).performClick();
        // The folder picker answers with RESULT_CANCELED and no data, and the dialog must show
        // again.
        shadowOf(hide).receiveResult(shadowOf(hide).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.tvDeleteManually).performClick();
        assertFalse(again.isShowing());
    }
}
