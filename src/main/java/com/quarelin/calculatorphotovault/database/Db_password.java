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
        super(context, DATABASE_NAME, null, 1);
    }

    public void DeletePass(String str) {
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS Tbl_calc_Password");
        db.execSQL("CREATE TABLE IF NOT EXISTS Tbl_calc_Password(pwd_id INTEGER PRIMARY KEY,pwd TEXT,pwd_ptr TEXT)");
        db.close();
    }

    public void Insert_password(String str) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PASSWORD, str);
        db.insert(TABLE_PASSWORD, null, contentValues);
        db.close();
    }


    public void UpdatePass(String str) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PASSWORD, str);
        db.update(TABLE_PASSWORD, contentValues, "1", null);
        db.close();
    }

    public String getPassword(String str) {
        String str2 = "unknown";
        SQLiteDatabase db = getWritableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Password WHERE pwd_id=?", new String[]{String.valueOf(str)});

        if (rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
            do {
                str2 = rawQuery.getString(rawQuery.getColumnIndex(PASSWORD));
            } while (rawQuery.moveToNext());
        }

        rawQuery.close();
        db.close();
        return str2;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {

        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Tbl_calc_Password(pwd_id INTEGER PRIMARY KEY,pwd TEXT,pwd_ptr TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Tbl_calc_Pattern(pwd_id INTEGER PRIMARY KEY,pwd_ptr TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int n, int n2) {

        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Tbl_calc_Password");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS Tbl_calc_Pattern");
        this.onCreate(sQLiteDatabase);

    }
}
