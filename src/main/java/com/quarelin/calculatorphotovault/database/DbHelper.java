/*
 * Keeps a log of captured images in its own SQLite database. saveImg adds a row with an image, an
 * app name, a time string and an icon image. The getters each run the same full-table query and
 * return one column as a list. The two image getters scale each picture to fit 500 pixels and pass
 * it through a JPEG round trip. Entries at the same index come from the same row as long as the
 * table is not changed between the calls. Rows are removed by time string, as the first row the
 * cursor returns, or all at once.
 */
package com.quarelin.calculatorphotovault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {


    private static final String APP_NAME = "app";
    private static final String DATABASE_NAME="Break_calc_Alert";
    private static final int DATABASE_VERSION = 1;
    private static final String DATETIME="time";
    private static final String IMAGE="image";
    private static final String IMAGE_ICON = "image_icon";
    private static final String IMG_ID="id";
    private static final String TABLE_IMG = "Tbl_calc_Alert";

    public DbHelper(Context _context) {
        super(_context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Picks the smaller of the two side ratios, so the longer side becomes maxImageSize and the
     * aspect ratio is kept. For example, 1000x2000 with 500 gives min(0.5, 0.25) = 0.25 and a
     * 250x500 bitmap. Smaller images are enlarged the same way: 100x200 gives 2.5, again 250x500.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float min = Math.min(maxImageSize / ((float) realImage.getWidth()), maxImageSize / ((float) realImage.getHeight()));
        return Bitmap.createScaledBitmap(realImage, Math.round(((float) realImage.getWidth()) * min), Math.round(min * ((float) realImage.getHeight())), filter);
    }

    /**
     * Deletes every row whose time column equals posid, so rows saved with the same time string
     * are removed together.
     */
    public void delFrompos(String posid) {
        String query = "DELETE FROM Tbl_calc_Alert WHERE time=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query, new Object[]{String.valueOf(posid)});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM Tbl_calc_Alert");
        db.close();
    }

    /**
     * Takes the id of the first row the unordered query returns and deletes only that row; an
     * empty table is left as it is.
     */
    public void deleteFirstRow() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_IMG, null, null, null, null, null, null);
        if (cursor.moveToFirst())
            db.delete(TABLE_IMG, IMG_ID + "=?",
                    new String[]{cursor.getString(cursor.getColumnIndex(IMG_ID))}
            );
        cursor.close();
        db.close();
    }

    public ArrayList<String> getApp_name() {
        ArrayList<String> arrayList = new ArrayList<String>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Alert", null);
        if (rawQuery.moveToFirst()) {
            do {
                arrayList.add(rawQuery.getString(rawQuery.getColumnIndex(APP_NAME)));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        db.close();
        return arrayList;
    }

    /**
     * Decodes each row's image blob, fits it to a 500 pixel box with filtering through scaleDown,
     * and adds the result in cursor order.
     */
    public ArrayList<Bitmap> getImage() {
        ArrayList<Bitmap> arrayList = new ArrayList<Bitmap>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Alert", null);
        if (rawQuery.moveToFirst()) {
            do {
                byte[] blob = rawQuery.getBlob(rawQuery.getColumnIndex(IMAGE));
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                Bitmap scaleDown = scaleDown(decodeByteArray, 500.0f, true);
                // Re-encode the scaled bitmap as JPEG and decode it again
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 still applies JPEG compression, so the returned bitmap is the
                // decoded JPEG, with no alpha channel.
                scaleDown.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                InputStream in = new ByteArrayInputStream(stream.toByteArray());
                Bitmap bmp = BitmapFactory.decodeStream(in);
                arrayList.add(bmp);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        db.close();
        return arrayList;
    }

    /**
     * Counts by fetching the whole table and reading the cursor's row count.
     */
    public int getImagesCount() {
        String countQuery = "SELECT  * FROM " + TABLE_IMG;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Applies the same pipeline as getImage to the image_icon column, so icons also come back
     * fitted to a 500 pixel box.
     */
    public ArrayList<Bitmap> getImg_Icon() {
        ArrayList<Bitmap> arrayList = new ArrayList<Bitmap>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Alert", null);
        if (rawQuery.moveToFirst()) {
            do {
                byte[] blobb = rawQuery.getBlob(rawQuery.getColumnIndex(IMAGE_ICON));
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(blobb, 0, blobb.length);
                Bitmap scaleDown = scaleDown(decodeByteArray, 500.0f, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaleDown.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                InputStream in = new ByteArrayInputStream(stream.toByteArray());
                Bitmap bmp = BitmapFactory.decodeStream(in);
                arrayList.add(bmp);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        db.close();
        return arrayList;
    }

    /**
     * Returns the time strings in cursor order; these are the values that delFrompos matches.
     */
    public ArrayList<String> getTime() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor rawQuery = db.rawQuery("SELECT * FROM Tbl_calc_Alert", null);
        if (rawQuery.moveToFirst()) {
            do {
                arrayList.add(rawQuery.getString(rawQuery.getColumnIndex(DATETIME)));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        db.close();
        return arrayList;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // image and image_icon are declared TEXT, but SQLite stores the byte arrays from saveImg
        // as blobs, which the getters read with getBlob.
        sqLiteDatabase.execSQL("CREATE TABLE Tbl_calc_Alert(id INTEGER PRIMARY KEY,image TEXT,app TEXT,time TEXT,image_icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXIST" + TABLE_IMG);
        onCreate(sqLiteDatabase);

    }

    /**
     * Inserts one row and lets SQLite assign its id. datetime is stored unchanged and later serves
     * as the key for delFrompos.
     */
    public void saveImg(byte[] byteArray, String app_name, String datetime, byte[] imageIcon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IMAGE, byteArray);
        values.put(APP_NAME, app_name);
        values.put(DATETIME, datetime);
        values.put(IMAGE_ICON, imageIcon);
        db.insert(TABLE_IMG, null, values);
        db.close();
    }

}
