/*
 * Keeps one SQLite table of video records, where each row links an encoded path, the path the
 * video came from and a thumbnail path. addEncrtpedPath_video adds rows, and deleteRow removes
 * them by matching the encoded path. Rows are read back either as whole-column lists or by exact
 * match on the original path. Every method opens the database through the helper, runs one
 * statement, and closes its cursor and then the database before returning, so no connection is
 * held between calls.
 */
package com.quarelin.calculatorphotovault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class db_video extends SQLiteOpenHelper {

    /**
     * Raising this makes the framework call onUpgrade, which drops the table and every stored row
     * before recreating it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Enc_calc_Video";

    private static final String TABLE_ENCRYPT_VID = "Enc_calc_Video_tbl";

    private static final String ENCRYPT_VID_ID = "id";
    private static final String ORIGINAL_PATH_VID = "originalpathvid";
    private static final String ENCODE_VID = "encodevid";
    private static final String THUMBNIL = "thumbnil";

    public db_video(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the original path of every row from an unfiltered SELECT, and an empty table gives
     * an empty list rather than null. The column is found by name, so it must match the name
     * created in onCreate.
     */
    public ArrayList<String> ListOriginalPath_video(){
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db=this.getWritableDatabase();
        String selectQuery ="SELECT * FROM "+ TABLE_ENCRYPT_VID;
        Cursor cursor=db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                list.add(cursor.getString(cursor.getColumnIndex(ORIGINAL_PATH_VID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * Same full-table scan as ListOriginalPath_video, but it collects the thumbnail column. A row
     * stored with a NULL thumbnail adds a null entry to the list.
     */
    public ArrayList<String> ListThumbilPath(){
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db=this.getWritableDatabase();
        String selectQuery ="SELECT * FROM "+ TABLE_ENCRYPT_VID;
        Cursor cursor=db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                list.add(cursor.getString(cursor.getColumnIndex(THUMBNIL)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. The other three columns
        // are plain text with no uniqueness, so the same original path can be stored more than
        // once.
        String CREATE_ENCRYPT_TABLE = "CREATE TABLE " + TABLE_ENCRYPT_VID + "("
                + ENCRYPT_VID_ID + " INTEGER PRIMARY KEY," + ENCODE_VID + " TEXT,"
                + ORIGINAL_PATH_VID + " TEXT,"+ THUMBNIL + " TEXT"+")";
        db.execSQL(CREATE_ENCRYPT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored rows are dropped rather than migrated, and the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENCRYPT_VID);
        onCreate(db);
    }
    /**
     * Inserts one row and leaves out id so SQLite picks it. The encoded path stored here is the
     * key that deleteRow later matches on.
     */
    public void addEncrtpedPath_video(String encodepath,String originalpath,String thumbnilpath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ENCODE_VID, encodepath);
        values.put(ORIGINAL_PATH_VID, originalpath);
        values.put(THUMBNIL, thumbnilpath);
        db.insert(TABLE_ENCRYPT_VID, null, values);
        db.close();
    }
    /**
     * Deletes every row whose encoded path equals path, passing it as a bound argument instead of
     * splicing it into the SQL. If no row matches, nothing is deleted. String.valueOf turns a null
     * path into the text "null".
     */
    public void deleteRow(String path) {
        String q = "DELETE FROM " + TABLE_ENCRYPT_VID + " WHERE " + ENCODE_VID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(q, new Object[]{String.valueOf(path)});
        db.close();
    }
    /**
     * Finds rows by original path and returns the encoded path. The loop overwrites its result on
     * each row, so the last row read wins: two rows for /a with e1 then e2 give e2. With no match
     * the result stays "unknown".
     */
    public  String getEncryptedDbsVideo(String path) {
        String path_to_show="unknown";
        String selectQuery ="SELECT * FROM "+ TABLE_ENCRYPT_VID+" WHERE "+ ORIGINAL_PATH_VID+"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(path)});
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                path_to_show = cursor.getString(cursor.getColumnIndex(ENCODE_VID));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return path_to_show;
    }
    /**
     * Same query and result as getEncryptedDbsVideo: the encoded path of the last matching row, or
     * "unknown" when nothing matches.
     */
    public  String getEncryptedPathVideo(String path) {
        String path_to_delete ="unknown";
        String selectQuery ="SELECT * FROM "+ TABLE_ENCRYPT_VID+" WHERE "+ ORIGINAL_PATH_VID+"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(path)});
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                path_to_delete = cursor.getString(cursor.getColumnIndex(ENCODE_VID));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return path_to_delete;
    }
    /**
     * Returns the original path once per matching row, so the array length equals the match count.
     * For example, two rows for /a give {"/a","/a"}, and no match gives an empty array.
     */
    public  String[] getOriginalPathVideo(String path){
        ArrayList<String> list = new ArrayList<String>();
        // This zero-length array only tells toArray the element type; toArray allocates a
        // correctly sized array when the list is not empty.
        String[] o = new String[0];
        String selectQuery ="SELECT * FROM "+ TABLE_ENCRYPT_VID+" WHERE "+ ORIGINAL_PATH_VID+"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(path)});
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                list.add(cursor.getString(cursor.getColumnIndex(ORIGINAL_PATH_VID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        String[] qhow=list.toArray(o);
        db.close();
        return qhow;
    }
    /**
     * Returns the thumbnail path of the last row matching the original path, or "unknown" when
     * none match.
     */
    public  String getthumbnail(String path) {
        String path_to_show="unknown";
        String selectQuery ="SELECT * FROM "+ TABLE_ENCRYPT_VID+" WHERE "+ ORIGINAL_PATH_VID+"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(path)});
        if (cursor.moveToFirst() && cursor.getCount()>0) {
            do {
                path_to_show = cursor.getString(cursor.getColumnIndex(THUMBNIL));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return path_to_show;
    }
}
