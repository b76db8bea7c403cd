package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelin.calculatorphotovault.database.Db_password;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers: find and press views by their text, set up stored state. */
final class Ui {
    private Ui() {
    }

    static TextView byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses each key (a view with that exact text) in turn. */
    static void press(Activity activity, String... keys) {
        for (String key : keys) {
            TextView view = byText(activity.getWindow().getDecorView(), key);
            assertNotNull("no view with text " + key, view);
            view.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until background work has posted what the condition waits for. */
    static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        org.junit.Assert.assertTrue(done.call());
    }

    /** Writes a small real PNG. */
    static java.io.File image(java.io.File file) throws java.io.IOException {
        file.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** FileProvider caches its roots in a static; each test has new storage folders. */
    static void freshFileProvider() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Chooses an item of the showing action sheet (com.d.b.d.a_2) that has this title. */
    static void sheet(String title, int item) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(sheet instanceof com.d.b.d.a_2 && sheet.isShowing());
        ViewGroup content = (ViewGroup) byText(sheet.getWindow().getDecorView(), title).getParent();
        ((android.widget.ListView) content.getChildAt(1)).performItemClick(null, item, 0);
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertFalse(sheet.isShowing());
    }

    /** Long press on the first item, then a tap on the second: both are selected in the action mode. */
    static void selectBoth(Activity activity, android.widget.GridView grid) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertEquals(View.GONE, activity.findViewById(R.id.float_add).getVisibility());
    }

    /** The view with this id in the grid's first cell is as high as that cell, which is not empty. */
    static void fillsFirstCell(android.widget.GridView grid, int id) {
        View cell = grid.getChildAt(0);
        org.junit.Assert.assertTrue(cell.getHeight() > 0);
        org.junit.Assert.assertEquals(cell.getHeight(), cell.findViewById(id).getHeight());
    }

    static String pref(Context context, String key) {
        return context.getSharedPreferences("pref", 0).getString(key, "0");
    }

    /** The state after the intro and the policy: appstart 1, agreed, and the PIN if given. */
    static void installed(Context context, String pin) {
        context.getSharedPreferences("pref", 0).edit().putString("appstart", "1").putBoolean("agree", true).commit();
        if (pin != null) {
            new Db_password(context).Insert_password(pin);
        }
    }
}
