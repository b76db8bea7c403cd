/*
 * Robolectric tests for HideFileActivity with TestDocuments as the document provider. Before each
 * test two documents are picked through the add button and moved into the vault folder under the
 * app's external files directory. The tests then check sizes and names, FileAdapter's titles and
 * icons, opening by tap, and the share, unhide and delete actions on a selection of both files.
 */
package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Files picked with the system picker, FileAdapter's icons, open, selection actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HideFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HideFileActivity hide;
    private GridView grid;
    private File vault;

    /**
     * Clicks add, checks the picker intent, answers it with a new document of the given size, and
     * idles the looper so the copy and refresh complete.
     */
    private void pick(String name, int size) throws Exception {
        hide.findViewById(R.id.float_add).performClick();
        Intent pick = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("*/*", pick.getType());
        shadowOf(hide).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestDocuments.add(name, size)));
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void hideTwoFiles() throws Exception {
        Ui.freshFileProvider();
        TestDocuments.install();
        // This is the same folder that the activity builds from its vault name resource.
        vault = app.getExternalFilesDir("CalculatorVault_media/files/");
        hide = Robolectric.buildActivity(HideFileActivity.class).setup().get();
        grid = hide.findViewById(R.id.grid_files);
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_nofiles).getVisibility());
        pick("report.pdf", 1500);
        pick("notes.xyz", 700);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, hide.findViewById(R.id.lyout_nofiles).getVisibility());
    }

    /**
     * Waits until the adapter has set an icon, draws it into a 48×48 bitmap and returns the colour
     * of the centre pixel.
     */
    private int shownColor(int position) throws Exception {
        final ImageView icon = grid.getChildAt(position).findViewById(R.id.img_gridview_item);
        Ui.until(() -> icon.getDrawable() != null);
        Drawable drawable = icon.getDrawable();
        Bitmap pixels = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(pixels));
        return pixels.getPixel(24, 24);
    }

    @Test
    public void pickedFilesMoveIntoTheVaultWithTheirTitlesAndIcons() throws Exception {
        assertFalse(TestDocuments.file("report.pdf").exists());
        assertFalse(TestDocuments.file("notes.xyz").exists());
        // Sizes match the picked documents, so the whole content was copied.
        assertEquals(1500, new File(vault, "report.pdf").length());
        assertEquals(700, new File(vault, "notes.xyz").length());
        File[] listed = vault.listFiles();
        // The order of listFiles is not fixed, so the pdf's grid position is found from the
        // listing.
        int pdf = listed[0].getName().equals("report.pdf") ? 0 : 1;
        assertEquals("report.pdf", ((TextView) grid.getChildAt(pdf).findViewById(R.id.txt_gridview_item_title)).getText().toString());
        // A known extension and an unknown one are drawn in different icon colours.
        assertEquals(0xFFD32F2F, shownColor(pdf));
        assertEquals(0xFF795548, shownColor(1 - pdf));
        // the selection overlay covers a whole cell
        Ui.fillsFirstCell(grid, R.id.lout_item_flag);
        // a second report.pdf is kept beside the hidden one
        pick("report.pdf", 10);
        assertEquals(1500, new File(vault, "report.pdf").length());
        // The second copy is stored as 1_report.pdf, and the first keeps its 1500 bytes.
        assertEquals(10, new File(vault, "1_report.pdf").length());
    }

    @Test
    public void tapOpensTheFileOrSaysNothingCan() {
        File[] listed = vault.listFiles();
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(app.getPackageName() + ".provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith(listed[0].getName()));

        // With checkActivities on, startActivity throws when nothing resolves the intent, which
        // reaches the toast branch.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("No app can open this file.", ShadowToast.getTextOfLatestToast());
    }

    private void selectBoth(int action) {
        Ui.selectBoth(hide, grid);
        // Runs the menu action on the live action mode; the add button must be visible again
        // because the mode has ended.
        hide.ActionCode.getMenu().performIdentifierAction(action, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, hide.findViewById(R.id.float_add).getVisibility());
    }

    @Test
    public void selectionSharesUnhidesAndDeletesAllSelected() throws Exception {
        selectBoth(R.id.action_share);
        Intent share = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Both selected files go into a single share intent.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        selectBoth(R.id.action_unhide);
        File unhidden = new File(Environment.getExternalStorageDirectory(), "CalculatorVault/Files");
        assertEquals(1500, new File(unhidden, "report.pdf").length());
        assertEquals(700, new File(unhidden, "notes.xyz").length());
        // Unhide empties the vault, because both files were moved out.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_nofiles).getVisibility());

        pick("a.txt", 10);
        pick("b.txt", 10);
        selectBoth(R.id.action_delete);
        // Delete leaves the folder empty.
        assertEquals(0, vault.listFiles().length);
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_nofiles).getVisibility());
    }
}
