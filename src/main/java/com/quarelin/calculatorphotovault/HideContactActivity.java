/*
 * Keeps selected device contacts in the app's local database and lists them, moving each contact
 * between the system contacts provider and that database. The floating button opens the system
 * contact picker with request code 1; onActivityResult copies the name and the distinct phone
 * numbers into the database through addPhoneNumbers, refreshes the list, then deletes the contact
 * from the provider by lookup key. Tapping a row loads that contact's numbers into the shared
 * contactNumbers field and opens a blurred option dialog guarded by isDialog. The dialog's items
 * call, message, restore the contact through createNewContact followed by onDeleteEvent, or drop
 * it locally. onCreate must run LoadAdd before onBackPressed can use interstitialAd1.
 */
package com.quarelin.calculatorphotovault;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;
import com.quarelin.calculatorphotovault.adapter.ContactsAdapter;
import com.quarelin.calculatorphotovault.database.Contact;
import com.quarelin.calculatorphotovault.database.ContactNumber;
import com.quarelin.calculatorphotovault.database.DatabaseHandler;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.List;

public class HideContactActivity extends AppCompatActivity {

    /**
     * Option labels for the dialog; the click handler switches on stringItems[position], so
     * renaming a label means changing the matching case string too.
     */
    String[] stringItems = {"Call", "Message", "Unhide Contact", "Delete Contact"};
    /**
     * True while an option dialog is showing: ContactItemClick sets it and the dismiss listener
     * clears it, so extra taps during that time open nothing.
     */
    Boolean isDialog = false;
    DatabaseHandler db;
    RecyclerView recycler_view;
    ContactsAdapter mAdapter;
    /**
     * Current rows from db.getAllContacts, reloaded after every add or delete and then handed to
     * mAdapter.swap.
     */
    List<Contact> contacts;
    /**
     * Numbers of the contact tapped last; ContactItemClick fills it just before showdialog, and
     * the dialog's unhide item writes these numbers back to the device.
     */
    List<ContactNumber> contactNumbers;
    RelativeLayout lyout_nocontact;
    FloatingActionButton fab_add;
    Toolbar toolbar;
    RelativeLayout lyout_main;
    /**
     * Created and loaded in LoadAdd; onBackPressed dereferences it, so LoadAdd must have run
     * first.
     */
    g interstitialAd1;

    /**
     * Builds two requests with the same builder chain, one for interstitialAd1 and one for the
     * AdView with id adView, which is only made visible once its listener reports a loaded ad. It
     * calls findViewById, so it must run after setContentView.
     */
    private void LoadAdd() {
        interstitialAd1 = new g(this);
        interstitialAd1.a(getString(R.string.INT_ID));
        c_2 adRequest = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        c_2 adRequest1 =
                new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest1);
        mAdView.setAdListener(new a_2() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        interstitialAd1.a(adRequest);
    }

    /**
     * Row click handler given to ContactsAdapter; it has to refresh contactNumbers before
     * showdialog because the unhide branch reads that field rather than reloading it.
     */
    class ContactItemClick implements ContactsAdapter.OnItemClickListener {
        @Override
        public void onItemClick(Contact contact) {

            contactNumbers = db.getContactNumbers(contact.get_id());
            Log.i("size", "" + contactNumbers.size());
            String str = "";

            // Joins the numbers only for logging; for two numbers 111 and 222 the result is " --
            // 111 -- 222".
            for (int i = 0; i < contactNumbers.size(); i++) {
                str += " -- " + contactNumbers.get(i).get_number();
            }

            Log.i("str", "" + str);
            Log.i("get_id", "" + contact.get_id());
            Log.i("get_name", "" + contact.get_name());
            if (!isDialog) {
                isDialog = true;
                showdialog(contact.get_id(), contact.get_name());
            }
        }
    }

    /**
     * Queries the device phone rows of the contact with this lookup key, sorted by display name,
     * and stores each distinct number under contactID in the local database. numberList lives only
     * for this call, so repeated rows such as 111, 111, 222 store two numbers. contactID is
     * narrowed to int for ContactNumber.
     */
    private void addPhoneNumbers(String key, long contactID) {
        final ArrayList<String> numberList = new ArrayList<>();
        String[] args = new String[]{key};

        //Query to get phone numbers
        Cursor curPhones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.Data.LOOKUP_KEY + "=?",
                args, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


        if (curPhones != null) {
            // The do-while reads the first row without checking moveToFirst, so it relies on at
            // least one phone row; onActivityResult calls this only when HAS_PHONE_NUMBER is "1".
            curPhones.moveToFirst();

            do {
                String phoneNumber = curPhones.getString(curPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Log.i("string", "" + phoneNumber);
                if (!(Boolean.valueOf(numberList.contains(phoneNumber)))) {
                    numberList.add(phoneNumber);
                    db.addContactNumber(new ContactNumber((int) contactID, phoneNumber));
                }
            } while (curPhones.moveToNext());

            curPhones.close();
        }

    }

    /**
     * Both dialog callers pass a contact id as position. The contact row and its number rows are
     * deleted through a Contact built from that id with an empty name. The list is then reloaded,
     * the empty placeholder toggled, and the adapter swapped.
     */
    private void onDeleteEvent(int position) {

        db.deleteContact(new Contact(position, ""));

        db.deleteContactNumber(new Contact(position, ""));

        contacts = db.getAllContacts();

        // Shows the no-contact layout when the reloaded list is empty and hides it otherwise, the
        // same check used in onCreate and onActivityResult.
        if (contacts.size() <= 0) {
            lyout_nocontact.setVisibility(View.VISIBLE);
        } else {
            lyout_nocontact.setVisibility(View.GONE);
        }

        mAdapter.swap(contacts);
    }

    /**
     * Blurs the window's root view with Blurry, radius 25 and sampling 2, and then shows the
     * dialog over lyout_main with stringItems as its options. The dismiss listener registered at
     * the end removes the blur and clears isDialog.
     */
    private void showdialog(final int contactId, final String name) {
        Blurry.with(this).radius(25).sampling(2).onto((ViewGroup) getWindow().getDecorView().getRootView());

        final com.d.b.d.a_2 dialog = new com.d.b.d.a_2(this, stringItems, lyout_main);
        // Call and Message both use the first stored number; with stored numbers [111, 222] they
        // target 111. This needs at least one stored number for contactId.
        final String contactNumber = db.getContactNumbers(contactId).get(0).get_number();
        dialog.a(name + ":" + contactNumber);
        dialog.a(true).show();

        dialog.a(new com.d.b.b.a_2() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (stringItems[position]) {
                    case "Call":
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.putExtra("com.android.phone.extra.slot", 1);

                        // Uri.encode escapes characters such as '#' or spaces so the tel: URI
                        // carries the whole number.
                        intent.setData(Uri.parse("tel:" + Uri.encode(contactNumber)));
                        // Without CALL_PHONE this branch only requests the permission with code 1
                        // and places no call; the user has to choose Call again once it is
                        // granted.
                        if (ActivityCompat.checkSelfPermission(HideContactActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HideContactActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            startActivity(intent);
                        }
                        dialog.dismiss();
                        break;
                    case "Message":
                        Intent sendIntent;
                        try {
                            // Opens an sms: URI for the number; any exception, such as no app
                            // handling it, ends in the toast instead of a crash.
                            sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contactNumber, null));
                            startActivity(sendIntent);
                        } catch (Exception e) {
                            Toast.makeText(HideContactActivity.this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();

                        break;
                    case "Unhide Contact":
                        // The contact is written back to the device before the local rows are
                        // deleted; when that fails they stay.
                        if (createNewContact(getApplicationContext(), contactNumbers, name)) {
                            onDeleteEvent(contactId);
                        } else {
                            Toast.makeText(HideContactActivity.this, "Unable to unhide contact try again later!", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        break;
                    case "Delete Contact":
                        // Removes only the local rows; the device copy was already deleted when
                        // the contact was hidden, so the contact is gone from both places.
                        onDeleteEvent(contactId);
                        dialog.dismiss();
                        break;
                }
            }
        });

        // Every dismissal clears isDialog, including one from an item handler. It also passes the
        // root view to Blurry.delete, pairing the call made when the dialog opened.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialog = false;
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Inserts one raw contact with null account type and name, a display-name row, and one phone
     * row per number, all in one batch. Returns whether the batch was written.
     */
    public boolean createNewContact(Context context, List<ContactNumber> numbers, String name) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The raw-contact insert is operation 0 of the batch. Each data row back-references that
        // index, so it is attached to the raw contact id produced inside the same batch.
        int rawContactID = operations.size();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());

        // Every number is written as TYPE_MOBILE whatever its type was on the device; an empty
        // list yields a contact that has a name but no phone rows.
        for (ContactNumber number : numbers) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number.get_number())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

        }

        // A failed batch is printed and reported to the caller as false.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Request code 1 is the contact picker started from fab_add; any other code is ignored.
        switch (reqCode) {

            case (1):
                if (resultCode == Activity.RESULT_OK) {

                    // The picked contact's URI is queried for all columns, giving
                    // HAS_PHONE_NUMBER, LOOKUP_KEY and DISPLAY_NAME.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);

                    if (c != null) {
                        if (c.moveToFirst()) {
                            String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                            // Contacts without a phone number get a toast and are neither stored
                            // nor deleted from the device.
                            if (hasNumber.equalsIgnoreCase("1")) {
                                String key = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
                                String name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                                // The row id returned by addContact becomes the foreign key for
                                // the numbers stored in addPhoneNumbers.
                                long contactID = db.addContact(new Contact(name));
                                addPhoneNumbers(key, contactID);

                                contacts = db.getAllContacts();

                                if (contacts.size() <= 0) {
                                    lyout_nocontact.setVisibility(View.VISIBLE);
                                } else {
                                    lyout_nocontact.setVisibility(View.GONE);
                                }

                                mAdapter.swap(contacts);
                                // The device contact is deleted by lookup URI only after the local
                                // copy and its numbers are stored and the list refreshed.
                                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);
                                getContentResolver().delete(uri, null, null);
                            } else {
                                Toast.makeText(getApplicationContext(), "Contact has no phone number", Toast.LENGTH_LONG).show();
                            }
                            // The cursor is closed only when moveToFirst succeeded.
                            c.close();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when its ready check passes; back navigation happens
        // either way.
        if (interstitialAd1.a()) {
            interstitialAd1.b();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_contact);

        toolbar = (Toolbar) findViewById(R.id.toolbar3);
        if (toolbar != null) {
            toolbar.setTitle("Contacts");


            setSupportActionBar(toolbar);
        }
        // Relies on toolbar3 existing, since getSupportActionBar is null without
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();
        // If any of CALL_PHONE, WRITE_CONTACTS or READ_CONTACTS is missing, all three are
        // requested with code 1; both rationale branches make the same request.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                        1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                        1);
            }
        }
        // The database handler has to exist before the list loads and before any click handler
        // runs, because they all use db.
        db = new DatabaseHandler(this);
        contacts = db.getAllContacts();
        fab_add = (FloatingActionButton) findViewById(R.id.float_add);
        recycler_view = (RecyclerView) findViewById(R.id.recycle_contact);
        lyout_nocontact = (RelativeLayout) findViewById(R.id.lyout_nocontact);
        lyout_main = (RelativeLayout) findViewById(R.id.activity_hide_contact);

        if (contacts.size() <= 0) {
            lyout_nocontact.setVisibility(View.VISIBLE);
        } else {
            lyout_nocontact.setVisibility(View.GONE);
        }

        // The adapter receives the initial list here; every later change goes through
        // mAdapter.swap.
        mAdapter = new ContactsAdapter(contacts, new ContactItemClick());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        recycler_view.setAdapter(mAdapter);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 here is the one matched by case 1 in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes through onBackPressed so that the interstitial check runs;
                // the switch then falls through to the superclass call.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
