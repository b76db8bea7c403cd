/*
 * Stores passwords in their own SQLite database, in a table keyed by pwd_id. Insert_password adds
 * a row, UpdatePass overwrites pwd in every row, getPassword reads one back by id, and DeletePass
 * empties the table by dropping and recreating it.
 */
package com.quarelin.calculatorphotovault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db_password extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DB_calc_Password";
    private static final int DATABASE_VERSION = 1;
    private static final String PASSWORD = "pwd";
    private static final String PASSWORD_PTR = "pwd_ptr";
    private static final String PWD_ID = "pwd_id";
    private static final String TABLE_PASSWORD = "Tbl_calc_Password";
    private static final String TABLE_PATTERN = "Tbl_calc_Pattern";

    public Db_password(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Empties the password table whatever str holds. The table is recreated with the onCreate
     * schema, so the next Insert_password gets pwd_id 1.
     */
    public void DeletePass(String str) {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS Tbl_calc_Password");
        db.execSQL("CREATE TABLE IF NOT EXISTS Tbl_calc_Password(pwd_id INTEGER PRIMARY KEY,pwd TEXT,pwd_ptr TEXT)");
        db.close();
    }

    /**
     * pwd_id is INTEGER PRIMARY KEY, so SQLite assigns the highest id plus one, which is 1 on an
     * empty table.
     */
    public void Insert_password(String password) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PASSWORD, password);
        db.insert(TABLE_PASSWORD, null, contentValues);
        db.close();
    }


    public void UpdatePass(String password) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PASSWORD, password);
        // The where clause 1 is true for every row, so every stored password is overwritten; with
        // no rows, nothing changes and nothing is inserted.
        db.update(TABLE_PASSWORD, contentValues, "1", null);
        db.close();
    }

    /**
     * Returns pwd for the row with this pwd_id, or the string unknown when no row has that id.
     */
    public String getPassword(String id) {
        String password = "unknown";
        SQLiteDatabase db = getWritableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Password WHERE pwd_id=?", new String[]{String.valueOf(id)});

        if (rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
            do {
                password = rawQuery.getString(rawQuery.getColumnIndex(PASSWORD));
            } while (rawQuery.moveToNext());
        }

        rawQuery.close();
        db.close();
        return password;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS matches the statement that DeletePass runs to recreate this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS Tbl_calc_Password(pwd_id INTEGER PRIMARY KEY,pwd TEXT,pwd_ptr TEXT)");
        db.execSQL("CREATE TABLE Tbl_calc_Pattern(pwd_id INTEGER PRIMARY KEY,pwd_ptr TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS Tbl_calc_Password");
        db.execSQL("DROP TABLE IF EXISTS Tbl_calc_Pattern");
        onCreate(db);

    }
}
