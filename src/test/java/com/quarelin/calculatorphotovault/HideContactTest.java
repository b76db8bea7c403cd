/*
 * Robolectric tests for the hidden-contacts screen, backed by TestContacts, which records the rows
 * written to it and can be set to refuse writes. Before each test two device contacts are picked
 * into the vault through the add button, which removes them from the device and shows them as
 * rows. The tests then tap a row, choose an item from its sheet and check the resulting intents,
 * toasts, written rows and DatabaseHandler counts.
 */
package com.quarelin.calculatorphotovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarelin.calculatorphotovault.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Contacts picked from the device, listed, called, messaged, unhidden, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HideContactTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HideContactActivity hide;
    private RecyclerView list;

    /**
     * Taps add, checks that the picker targets the contacts list, returns the given Uri as the
     * result, then lays the list out at 480×800 so its rows exist as children.
     */
    private void pick(Uri contact) {
        hide.findViewById(R.id.float_add).performClick();
        Intent pick = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        shadowOf(hide).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Before
    public void hideTwoContacts() {
        // CALL_PHONE is granted here; callAndMessageUseTheFirstNumber revokes it to test the
        // request path.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestContacts.install();
        // Alice has her first number twice, and Bob has one number.
        Uri alice = TestContacts.add("Alice", "555 1234", "555 1234", "555 9876");
        Uri bob = TestContacts.add("Bob", "777");
        hide = Robolectric.buildActivity(HideContactActivity.class).setup().get();
        list = hide.findViewById(R.id.recycle_contact);
        // The empty-state layout shows before any pick.
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_nocontact).getVisibility());
        pick(alice);
        pick(bob);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_contact_name)).getText().toString());
        }
        return names;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedContactsMoveIntoTheVault() {
        // Picking a contact removes it from the device.
        assertFalse(TestContacts.present("Alice"));
        assertFalse(TestContacts.present("Bob"));
        assertEquals(java.util.Arrays.asList("Alice", "Bob"), shownNames());
        View row = list.getChildAt(0);
        ImageView avatar = row.findViewById(R.id.img_contact);
        assertTrue(avatar.getDrawable() instanceof com.a.a.a_2);
        Bitmap shown = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shown));
        // The pixel at the avatar's centre must not be transparent, which proves the avatar was
        // actually drawn.
        assertTrue("the avatar is drawn", Color.alpha(shown.getPixel(avatar.getLeft() + avatar.getWidth() / 2, avatar.getTop() + avatar.getHeight() / 2)) > 0);
        assertEquals(View.GONE, hide.findViewById(R.id.lyout_nocontact).getVisibility());
        DatabaseHandler db = new DatabaseHandler(app);
        assertEquals(2, db.getContactsCount());
        // the repeated number is stored once
        assertEquals(2, db.getContactNumbers(db.getAllContacts().get(0).get_id()).size());
    }

    @Test
    public void aContactWithoutNumberIsNotTaken() {
        // A contact with no numbers is refused and stays on the device, and the vault still holds
        // two contacts.
        pick(TestContacts.add("Nobody"));
        assertEquals("Contact has no phone number", ShadowToast.getTextOfLatestToast());
        assertTrue(TestContacts.present("Nobody"));
        assertEquals(2, new DatabaseHandler(app).getContactsCount());
    }

    /** Taps the row and chooses a sheet item: 0 Call, 1 Message, 2 Unhide Contact, 3 Delete Contact. */
    private void choose(int row, String title, int item) {
        // Counting the root's children shows whether the overlay added by the tap is removed again
        // after the choice.
        ViewGroup root = (ViewGroup) hide.getWindow().getDecorView().getRootView();
        int children = root.getChildCount();
        list.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("blur overlay", children + 1, root.getChildCount());
        // The sheet title is the contact name, a colon and its first number.
        Ui.sheet(title, item);
        assertEquals("overlay removed", children, root.getChildCount());
    }

    @Test
    public void callAndMessageUseTheFirstNumber() {
        choose(0, "Alice:555 1234", 0);
        Intent call = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The space in the number is encoded as %20 in the tel Uri.
        assertEquals("tel:555%201234", call.getData().toString());
        choose(0, "Alice:555 1234", 1);
        Intent sms = shadowOf(hide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("555 1234", sms.getData().getSchemeSpecificPart());

        // Without CALL_PHONE, choosing Call requests that permission instead of dialling.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        choose(1, "Bob:777", 0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(hide).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(hide).getNextStartedActivity().getAction()));
    }

    @Test
    public void unhideWritesTheContactBackAndDeleteDropsIt() {
        // a refused write keeps the contact in the vault
        TestContacts.refusing = true;
        choose(0, "Alice:555 1234", 2);
        // The failure toast appears and both contacts stay stored.
        assertEquals("Unable to unhide contact try again later!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new DatabaseHandler(app).getContactsCount());
        TestContacts.refusing = false;
        choose(0, "Alice:555 1234", 2);
        List<String> rows = new ArrayList<>();
        for (ContentValues values : TestContacts.written) {
            String type = values.getAsString(ContactsContract.Data.MIMETYPE);
            rows.add(type == null ? "raw" : type.equals(Phone.CONTENT_ITEM_TYPE) ? values.getAsString(Phone.NUMBER)
                    : values.getAsString(StructuredName.DISPLAY_NAME));
        }
        // Unhide writes a raw contact row, then the name, then each stored number once, so the
        // repeated 555 1234 appears only once.
        assertEquals(java.util.Arrays.asList("raw", "Alice", "555 1234", "555 9876"), rows);
        // Lays the list out again so that the removed row leaves the children.
        list.layout(0, 0, 480, 800);
        assertEquals(java.util.Arrays.asList("Bob"), shownNames());

        choose(0, "Bob:777", 3);
        // Deleting Bob empties the vault, and the empty-state layout returns.
        assertEquals(0, new DatabaseHandler(app).getContactsCount());
        assertEquals(View.VISIBLE, hide.findViewById(R.id.lyout_nocontact).getVisibility());
    }
}
