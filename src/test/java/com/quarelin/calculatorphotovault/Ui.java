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
