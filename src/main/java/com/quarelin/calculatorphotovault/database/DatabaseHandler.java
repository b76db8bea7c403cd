/*
 * Stores vault records and contacts in one SQLite database. The vault table maps an encode value
 * to a file's original path and an image blob, and two further tables hold contacts and their
 * numbers, linked by contactid. A caller adds a vault row with addEncrtpedPath, may then attach
 * image bytes with Update under the same encode value, and later finds or deletes rows by either
 * original path or encode. onCreate builds all three tables, and onUpgrade drops and rebuilds
 * them, which discards every stored row.
 */
package com.quarelin.calculatorphotovault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every table here.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String ENCODE = "encode";
	/**
	 * Although named for the vault table, this is also the id column name of both contact tables.
	 */
	private static final String ENCRYPT_ID = "id";
	private static final String IMAGE = "image";
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private static final String ORIGINAL_PATH = "original_path";
	private static final String TABLE_CONTACT = "Tbl_contact";
	private static final String TABLE_CONTACT_NUMBER = "Tbl_contact_number";
	private static final String TABLE_ENCRYPT = "Tbl_calc_Encrypt";
	private static final String CONTACT_ID="contactid";
	private static final String DATABASE_NAME="DB_calc_Encrypt";
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the original_path of every vault row in cursor order, or an empty list when the
	 * table has no rows.
	 */
	public ArrayList<String> ListOriginalPath() {
		ArrayList<String> arrayList = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Encrypt", null);
		if (rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
			do {
				arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("original_path")));
			} while (rawQuery.moveToNext());
		}
		rawQuery.close();
		db.close();
		return arrayList;
	}
	/**
	 * Sets the image on each vault row whose encode equals the argument. No row is created when
	 * none matches, so addEncrtpedPath has to run first.
	 */
	public void Update(byte[] image, String encode) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(IMAGE, image);
		db.update(TABLE_ENCRYPT, values, "encode=?", new String[]{String.valueOf(encode)});
		db.close();
	}

	/**
	 * The id column is INTEGER PRIMARY KEY, so SQLite assigns it, and insert returns that new row
	 * id, or -1 on failure.
	 */
	public long addContact(Contact newContact) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NAME, newContact.get_name());
		long res = db.insert(TABLE_CONTACT, null, values);
		db.close();
		return res;
	}

	/**
	 * getContactNumbers and deleteContactNumber find numbers only through the contactid stored
	 * here, such as the id that addContact returned.
	 */
	public void addContactNumber(ContactNumber newContactNumber) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CONTACT_ID, newContactNumber.get_contact_id());
		values.put(NUMBER, newContactNumber.get_number());
		db.insert(TABLE_CONTACT_NUMBER, null, values);
		db.close();
	}

	/**
	 * Inserts a vault row without an image; Update fills the image in later by matching encode.
	 */
	public void addEncrtpedPath(String encode, String original_path) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ENCODE, encode);
		values.put(ORIGINAL_PATH, original_path);
		db.insert(TABLE_ENCRYPT, null, values);
		db.close();
	}
	/**
	 * Matches posid against original_path and removes every vault row with that path.
	 */
	public void delFrompos(String posid) {
		String query = "DELETE FROM Tbl_calc_Encrypt WHERE original_path=?";
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(query, new Object[]{String.valueOf(posid)});
		db.close();
	}
	
	/**
	 * Removes only the contact row; its numbers stay until deleteContactNumber is called with the
	 * same contact.
	 */
	public void deleteContact(Contact contact) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_CONTACT, "id = ?",new String[]{String.valueOf(contact.get_id())});
		db.close();
	}

	public void deleteContactNumber(Contact contact) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_CONTACT_NUMBER, "contactid = ?",new String[]{String.valueOf(contact.get_id())});
		db.close();
	}

	/**
	 * Counterpart of delFrompos: removes vault rows by encode instead of by original_path.
	 */
	public void deleteRow(String msg) {
		String query = "DELETE FROM Tbl_calc_Encrypt WHERE encode=?";
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(query, new Object[]{String.valueOf(msg)});
		db.close();
	}
	
	/**
	 * Reads columns by position, 0 as id and 1 as name, which is the column order that onCreate
	 * gives the contact table.
	 */
	public List<Contact> getAllContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACT;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Contact contact = new Contact(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}

	/**
	 * The id is the primary key, so at most one row comes back.
	 */
	public Contact getContact(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_CONTACT, new String[] { ENCRYPT_ID,NAME }, "id=?",new String[] { String.valueOf(id) }, null, null, null, null);
		// null when no contact has this id
		Contact contact = null;
		if (cursor.moveToFirst())
			contact = new Contact(Integer.parseInt(cursor.getString(0)),cursor.getString(1));
		cursor.close();
		return contact;
	}

	/**
	 * Returns every number whose contactid equals the argument, in cursor order, or an empty list
	 * when the contact has none.
	 */
	public List<ContactNumber> getContactNumbers(int contact_id) {
		List<ContactNumber> contactNumberList = new ArrayList<ContactNumber>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_CONTACT_NUMBER, new String[] { ENCRYPT_ID,CONTACT_ID,NUMBER }, "contactid=?",new String[] { String.valueOf(contact_id) }, null, null, null, null);
		Log.i("query", "" + cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				ContactNumber contactNumber = new ContactNumber(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),cursor.getString(2));
				contactNumberList.add(contactNumber);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return contactNumberList;
	}

	public int getContactsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_CONTACT;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Returns the encode value stored for an original path. If several rows share the path, the
	 * loop keeps the last one read; with no match it returns the string unknown.
	 */
	public String getEncryptedPath(String posid) {
		String string = "unknown";
		String query = "SELECT * FROM Tbl_calc_Encrypt WHERE original_path=?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor rawQuery = db.rawQuery(query, new String[]{String.valueOf(posid)});
		if (rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
			do {
				string = rawQuery.getString(rawQuery.getColumnIndex("encode"));
			} while (rawQuery.moveToNext());
		}
		rawQuery.close();
		db.close();
		return string;
	}

	/**
	 * Decodes each vault row's image blob into a Bitmap in cursor order; the entry is null when
	 * the bytes are not a decodable image.
	 */
	public ArrayList<Bitmap> getImage() {
		ArrayList<Bitmap> arrayList = new ArrayList<Bitmap>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Encrypt", null);
		if (rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
			do {
				byte[] blob = rawQuery.getBlob(rawQuery.getColumnIndex("image"));
				arrayList.add(BitmapFactory.decodeByteArray(blob, 0, blob.length));
			} while (rawQuery.moveToNext());
		}
		rawQuery.close();
		db.close();
		return arrayList;
	}

	/**
	 * Returns one array element per row holding exactly this path, so the length counts the
	 * matches; for example, two such rows give a two-element array.
	 */
	public String[] getOriginalPath(String orginalpath) {
		ArrayList<String> arrayList = new ArrayList<String>();
		String[] array = {};
		String query = "SELECT * FROM Tbl_calc_Encrypt WHERE original_path=?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor rawQuery = db.rawQuery(query, new String[]{String.valueOf(orginalpath)});
		if (rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
			do {
				arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("original_path")));
			} while (rawQuery.moveToNext());
		}
		rawQuery.close();
		// Because the array passed in has length zero, toArray allocates a new String array of the
		// list's size.
		array = (String[]) arrayList.toArray(array);
		db.close();
		return array;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// The image column is declared TEXT, but SQLite keeps the byte arrays from Update as
		// blobs, so getBlob reads them back.
		sqLiteDatabase.execSQL("CREATE TABLE Tbl_calc_Encrypt(id INTEGER PRIMARY KEY,encode TEXT,original_path TEXT,image TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE "+TABLE_CONTACT+"("+ENCRYPT_ID+" INTEGER PRIMARY KEY,"+NAME+""+" TEXT)");
		sqLiteDatabase.execSQL("CREATE TABLE "+TABLE_CONTACT_NUMBER+"("+ENCRYPT_ID+" INTEGER PRIMARY KEY,"+CONTACT_ID+""+" INTEGER,"+NUMBER+""+" TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ENCRYPT);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_NUMBER);
		onCreate(sqLiteDatabase);
	}

	/**
	 * Returns the number of rows changed, 0 when no contact has that id.
	 */
	public int updateContact(Contact contact) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NAME, contact.get_name());
		return db.update(TABLE_CONTACT, values, "id = ?",new String[] { String.valueOf(contact.get_id()) });
	}
}
