/*
 * Robolectric tests that drive the startup screens by pressing labelled keys and following the
 * intents each activity starts. Each test first seeds state directly: granted permissions, fake
 * device accounts, the "pref" shared preferences or the password database. It then checks toasts,
 * dialogs, stored values and the next started activity. The next and follow helpers read a started
 * intent and build the named activity from it, so a whole launch can be walked screen by screen.
 * Ui.press takes button labels in the order they are pressed.
 */
package com.quarelin.calculatorphotovault;

import static com.quarelin.calculatorphotovault.Ui.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quarelin.calculatorphotovault.database.Db_password;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** First launch, privacy policy, set PIN, calculator, unlock. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * The application under test; each test seeds its state here before building an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Granting all of these is what lets the intro pass its permission slide.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};

    /**
     * Returns the next intent this activity started, or null; each call consumes one intent.
     */
    private Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that the last one started, as the program joins them. */
    private android.app.Activity follow(android.app.Activity from) throws ClassNotFoundException {
        Intent intent = next(from);
        // Builds the class named by the intent's component and runs it through the full setup
        // cycle with that same intent.
        android.app.Activity to = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), intent).setup().get();
        System.out.println("screen: " + to.getClass().getSimpleName());
        return to;
    }

    /** The README's start command: the manifest's launcher on a fresh install, through to the vault. */
    @Test
    public void launcherWalksFromIntroToVault() throws Exception {
        // Permissions and a single account are set up first, so the intro needs no permission step
        // and fills in the recovery address by itself.
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.example"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is resolved from the manifest instead of being named, so the test starts
        // from whatever activity the manifest declares.
        String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        android.app.Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(android.app.Activity.class), launch).setup().get();
        // The launcher screen shows a dialog on this first start; its title is only printed, not
        // asserted.
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", dialog: " + title.getText());
        screen = follow(screen);
        assertTrue(screen instanceof WellcomeActivity);
        // Only three slides appear: the permission slide is skipped because everything is granted,
        // and the single account fills the recovery slide.
        press(screen, "Next", "Next", "Finish");
        screen = follow(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the privacy policy dialog leads on to PIN setup.
        screen = follow(screen);
        assertTrue(screen instanceof SetNewPIN);
        // The PIN is typed twice, each time ended with "="; the second entry confirms the first.
        press(screen, "1", "2", "3", "4", "=", "1", "2", "3", "4", "=");
        screen = follow(screen);
        // Typing the new PIN and "=" on the calculator opens the vault.
        press(screen, "1", "2", "3", "4", "=");
        screen = follow(screen);
        assertTrue(screen instanceof SafeVault);
    }

    @Test
    public void firstLaunchRunsTheIntroThroughPermissionAndRecoveryMailSlides() {
        // With no "appstart" preference, MainActivity goes straight to the intro and finishes
        // itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WellcomeActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@example.com", "com.example"));
        WellcomeActivity intro = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        // Three presses of Next reach the permission slide, which refuses to advance while
        // permissions are missing.
        press(intro, "Next", "Next", "Next");
        assertEquals("Allow permission to move further", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(PERMISSIONS);
        press(intro, "Next");
        // slide 4: the single device account is filled in and stored as the recovery address
        EditText email = intro.findViewById(R.id.edit_email);
        assertEquals("owner@example.com", email.getText().toString());
        assertEquals("owner@example.com", Ui.pref(app, "resetemail"));
        press(intro, "Finish");
        // An "appstart" value of "1" marks the intro as done.
        assertEquals("1", Ui.pref(app, "appstart"));
        assertEquals(MainActivity.class.getName(), next(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // with everything granted and an address stored, only the two plain slides remain
        WellcomeActivity again = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        press(again, "Next", "Finish");
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void recoveryMailSlideBlocksUntilAnAccountIsChosen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@example.com", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("b@example.com", "com.example"));
        // With two accounts neither is chosen automatically, so Finish is refused until one is
        // picked.
        WellcomeActivity intro = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        press(intro, "Next", "Next", "Finish");
        assertEquals("Select Email For Recovery", ShadowToast.getTextOfLatestToast());
        press(intro, "Select Email");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser.getListView()).performItemClick(1);
        // Runs the work the item click queued on the main looper before the preference is read.
        ShadowLooper.idleMainLooper();
        assertEquals("b@example.com", Ui.pref(app, "resetemail"));
        press(intro, "Finish");
        assertEquals("1", Ui.pref(app, "appstart"));
    }

    @Test
    public void privacyPolicyShowsUntilAgreed() {
        // Marks the intro as done and stores a PIN, so MainActivity redirects to neither the intro
        // nor PIN setup.
        app.getSharedPreferences("pref", 0).edit().putString("appstart", "1").commit();
        new Db_password(app).Insert_password("1234");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Agreement is remembered in the "agree" boolean.
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("agree", false));

        // A second launch after agreeing must show no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void setPinTwiceStoresItAndMistakesShowTheirToasts() {
        // Sets the app up with no PIN, so MainActivity sends the user to SetNewPIN.
        Ui.installed(app, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SetNewPIN.class.getName(), next(main).getComponent().getClassName());

        SetNewPIN pin = Robolectric.buildActivity(SetNewPIN.class).setup().get();
        // Two digits followed by "=" are refused with a toast.
        press(pin, "1", "2", "=");
        assertEquals("Maximum 4 digit allowed.", ShadowToast.getTextOfLatestToast());
        press(pin, "AC", "1", "2", "3", "4", "=");
        // A valid first entry switches the title to the confirm prompt.
        assertEquals("Confirm 4 digit PIN", ((TextView) pin.findViewById(R.id.txt_title)).getText().toString());
        press(pin, "5", "6", "7", "8", "=");
        assertEquals("PIN Not Match Try Again", ShadowToast.getTextOfLatestToast());
        // After a mismatch nothing is stored, so row "1" still reads "unknown".
        assertEquals("unknown", new Db_password(app).getPassword("1"));

        press(pin, "1", "2", "3", "4", "=", "1", "2", "3", "4", "=");
        assertEquals("1234", new Db_password(app).getPassword("1"));
        assertEquals(MainActivity.class.getName(), next(pin).getComponent().getClassName());
        assertTrue(pin.isFinishing());
        // no PIN digit reaches the log, while setting it or unlocking
        press(Robolectric.buildActivity(MainActivity.class).setup().get(), "1", "2", "3", "4", "=");
        // Any log message made only of digits fails the test; this covers both setting the PIN and
        // the unlock just pressed.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.matches("[0-9]+"));
        }
    }

    /**
     * Presses AC before each sequence so that no result carries over.
     */
    private String compute(MainActivity main, String... keys) {
        press(main, "AC");
        press(main, keys);
        return ((TextView) main.findViewById(R.id.display)).getText().toString();
    }

    @Test
    public void calculatorComputesEveryKey() {
        Ui.installed(app, "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("8", compute(main, "5", "+", "3", "="));
        assertEquals("-2", compute(main, "7", "-", "9", "="));
        assertEquals("27", compute(main, "9", "×", "3", "="));
        assertEquals("2.5", compute(main, "5", "÷", "2", "="));
        // 200 + 15 followed by % shows 30, that is, 15 percent of 200.
        assertEquals("30", compute(main, "2", "00", "+", "1", "5", "%"));
        assertEquals("-12", compute(main, "1", "2", "+/-"));
        assertEquals("12", compute(main, "1", "2", "+/-", "+/-"));
        // "00" on an empty display stays 0.
        assertEquals("0", compute(main, "00"));
        assertEquals("0.5", compute(main, ".", "5"));
        // The second + first shows 5 + 3 = 8, then adds 3 on "=" to give 11.
        assertEquals("11", compute(main, "5", "+", "3", "+", "3", "="));
        // a digit after a result starts a new calculation
        assertEquals("4", compute(main, "5", "+", "3", "=", "4"));
        assertEquals("0", compute(main, "9", "AC"));
        // a grouped result takes "%", and a negated result is the next first operand
        assertEquals("10,000", compute(main, "1", "0", "0", "0", "=", "%"));
        assertEquals("-6", compute(main, "5", "+", "3", "=", "+/-", "+", "2", "="));
        // where the locale writes "2,5", the shown result still reads back as 2.5
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // Under the German locale 5 ÷ 2 shows "2,5", and × 2 = must still give 5.
            assertEquals("5", compute(main, "5", "÷", "2", "=", "×", "2", "="));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void thePinAndEqualsOpenTheVaultAndOtherNumbersCompute() {
        Ui.installed(app, "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1235 is not the PIN, so "=" only computes and shows the number grouped as 1,235.
        press(main, "1", "2", "3", "5", "=");
        assertNull(next(main));
        assertEquals("1,235", ((TextView) main.findViewById(R.id.display)).getText().toString());

        press(main, "AC", "1", "2", "3", "4", "=");
        // The stored PIN followed by "=" starts SafeVault and resets the display to 0.
        assertEquals(SafeVault.class.getName(), next(main).getComponent().getClassName());
        assertEquals("0", ((TextView) main.findViewById(R.id.display)).getText().toString());
    }
}
