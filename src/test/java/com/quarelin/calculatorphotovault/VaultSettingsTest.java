/*
 * Robolectric tests that click through the vault home (SafeVault), SettingsActivity and
 * ChangePassword, and check which activity each click starts by reading the recorded start
 * intents. Robolectric records started intents rather than launching them, so each next screen is
 * built separately. The PIN test chains several screens: confirming the current PIN in
 * ChangePassword clears it, MainActivity then sends the user to SetNewPIN, and afterwards only the
 * new PIN opens SafeVault.
 */
package com.quarelin.calculatorphotovault;

import static com.quarelin.calculatorphotovault.Ui.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quarelin.calculatorphotovault.database.Db_password;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Vault home, settings, change PIN. */
@RunWith(RobolectricTestRunner.class)
public class VaultSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next recorded start intent and gives its target class name, or null if nothing was
     * started; each call consumes one intent, so checks must follow the starts in order.
     */
    private String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void vaultTilesAndMenuOpenTheirScreens() {
        SafeVault vault = Robolectric.buildActivity(SafeVault.class).setup().get();
        // After setup, the ad view and the native ad scroll are expected to be hidden.
        assertEquals(View.GONE, vault.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, vault.findViewById(R.id.scroll_native).getVisibility());
        // Tiles and screens are paired by index; each click must start exactly the screen at the
        // same position.
        int[] tiles = {R.id.lyout_image, R.id.lyout_video, R.id.lyout_files, R.id.lyout_contact};
        Class<?>[] screens = {HideImageActivity.class, HideVideoActivity.class, HideFileActivity.class, HideContactActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            vault.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(vault));
        }
        shadowOf(vault).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text must end with "id=" followed by the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        shadowOf(vault).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), started(vault));
    }

    @Test
    public void settingsOpensChangePinAndChangeEmail() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // press finds each key by its visible text, so these strings must match the layout's
        // labels exactly.
        press(settings, "Change Email");
        assertEquals(ChangeEmail.class.getName(), started(settings));
        press(settings, "Change PIN");
        assertEquals(ChangePassword.class.getName(), started(settings));
        // Choosing Change PIN also finishes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changePinClearsTheOldPinAndOnlyTheNewOneOpensTheVault() throws Exception {
        // Stores the state left after the intro and policy, with 1234 as the current PIN.
        Ui.installed(app, "1234");
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // "12" followed by "=" gives this toast, and the stored PIN is not touched.
        press(change, "1", "2", "=");
        assertEquals("Maximum 4 digit allowed.", ShadowToast.getTextOfLatestToast());
        // AC clears the input first; 4321 does not match, so the stored PIN is still 1234
        // afterwards.
        press(change, "AC", "4", "3", "2", "1", "=");
        assertEquals("PIN Not Match Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", new Db_password(app).getPassword("1"));
        press(change, "1", "2", "3", "4", "=");
        // The matching PIN removes the stored one, so the lookup now gives "unknown", and
        // MainActivity is started.
        assertEquals("unknown", new Db_password(app).getPassword("1"));
        assertEquals(MainActivity.class.getName(), started(change));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored PIN, MainActivity sends the user to SetNewPIN.
        assertEquals(SetNewPIN.class.getName(), started(main));
        SetNewPIN pin = Robolectric.buildActivity(SetNewPIN.class).setup().get();
        // The new PIN is entered twice, each time followed by "=", before MainActivity is started.
        press(pin, "5", "6", "7", "8", "=", "5", "6", "7", "8", "=");
        assertEquals(MainActivity.class.getName(), started(pin));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main, "1", "2", "3", "4", "=");
        // The old PIN no longer starts anything.
        assertNull(started(main));
        press(main, "AC", "5", "6", "7", "8", "=");
        assertEquals(SafeVault.class.getName(), started(main));
    }

    @Test
    public void backFromChangePinReturnsToSettings() {
        // No PIN is set up here; pressing back alone is enough to start settings and finish this
        // screen.
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        change.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), started(change));
        assertTrue(change.isFinishing());
    }
}
