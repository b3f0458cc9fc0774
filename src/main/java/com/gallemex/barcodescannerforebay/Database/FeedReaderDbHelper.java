package com.gallemex.barcodescannerforebay.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gallemex.barcodescannerforebay.Abilities.LinkBuilder;
import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.Database.HistoryDataContainer.FeedEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Opens OldScanHistory.db (not BarcodeHistory.db, the items screens' Room database, which a
 * helper at version 2 would downgrade) and owns the scan history table. Every write method hands
 * the activity a fresh full-table cursor through setTodoCursor. The caller must swap that cursor
 * into the adapter before the list shows the change.
 */
public class FeedReaderDbHelper extends SQLiteOpenHelper {
    private static final String TAG = FeedReaderDbHelper.class.getSimpleName();

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "OldScanHistory.db";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * favorite and bought default to 0. Rows from insertValuesToHistory never set them, so they
     * read as not favorite and not bought. The adapter treats only 1 as true.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
                    FeedEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    FeedEntry.COLUMN_NAME_BARCODE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_PICTURE + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_DATETIME + TEXT_TYPE + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_FAVORITE + " BOOLEAN" + " DEFAULT 0" + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_BOUGHT + " BOOLEAN" + " DEFAULT 0" + COMMA_SEP +
                    FeedEntry.COLUMN_NAME_URL + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;

    public FeedReaderDbHelper(BarcodeScannerActivity context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    private BarcodeScannerActivity mContext;

    public void onCreate(SQLiteDatabase db) {
        Log.d("DB ONCREATE", "ONCREATE");
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Any version change drops the table and recreates it empty, so all scan history is lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DB ONCREATE", "ONUPGRADE");
        // The upgrade policy is to simply discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. Routing it to onUpgrade wipes and recreates
     * the table instead.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Adds one history row: the trimmed text, the picture string, a timestamp and a link built
     * from the untrimmed text.
     */
    public void insertValuesToHistory(String imagePath, String strtext) {
        Log.d(TAG, "\t\t\t*****insertValuesToHistory");
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Locale.US keeps the digits ASCII on every device locale. readAllRows sorts this text
        // with DESC as a plain string comparison, so the leading day-of-month field decides the
        // order first.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        String formattedDate = df.format(date);

        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        // This runs before strtext is reassigned below, so the link is built from the raw scanned
        // text rather than the trimmed display text.
        LinkBuilder linkBuilder = new LinkBuilder(strtext, mContext.getSP());
        String strURL = linkBuilder.getLink();

        strtext = linkBuilder.justTrimForTextView(strtext);
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(FeedEntry.COLUMN_NAME_BARCODE, strtext);
        values.put(FeedEntry.COLUMN_NAME_PICTURE, imagePath);
        values.put(FeedEntry.COLUMN_NAME_DATETIME, formattedDate);
        values.put(FeedEntry.COLUMN_NAME_URL, strURL);

        // Insert the new row, returning the primary key value of the new row
        db.insert(FeedEntry.TABLE_NAME, FeedEntry.COLUMN_NAME_NULLABLE, values);

        // This cursor is unsorted and lists every column. Its order is table order, not the
        // DATETIME DESC order of readAllRows.
        mContext.setTodoCursor(db.rawQuery("SELECT  * FROM " + FeedEntry.TABLE_NAME, null));
    }

    /**
     * Returns every row, newest datetime text first. The caller owns the returned cursor.
     */
    public Cursor readAllRows() {
        Log.d(TAG, "\t\t\t*****readAllRows");
        SQLiteDatabase db = this.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                FeedEntry._ID,
                FeedEntry.COLUMN_NAME_BARCODE,
                FeedEntry.COLUMN_NAME_PICTURE,
                FeedEntry.COLUMN_NAME_DATETIME,
                FeedEntry.COLUMN_NAME_FAVORITE,
                FeedEntry.COLUMN_NAME_BOUGHT,
                FeedEntry.COLUMN_NAME_URL
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                FeedEntry.COLUMN_NAME_DATETIME + " DESC";


        try {
            return db.query(
                    FeedEntry.TABLE_NAME,         // The table to query
                    projection,                   // The columns to return
                    null,                         // The columns for the WHERE clause
                    null,                         // The values for the WHERE clause
                    null,                         // don't group the rows
                    null,                         // don't filter by row groups
                    sortOrder                     // The sort order
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db.query(
                null,                         // The table to query
                null,                   // The columns to return
                null,                         // The columns for the WHERE clause
                null,                         // The values for the WHERE clause
                null,                         // don't group the rows
                null,                         // don't filter by row groups
                null,                   // The sort order
                null                    // The row limit
        );
    }

    /**
     * Deletes the row whose _ID matches. An unknown ID deletes nothing, but the cursor is still
     * refreshed. If delete throws, the exception is printed and the cursor refresh is skipped.
     */
    void deleteEntry(String ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(FeedEntry.TABLE_NAME, FeedEntry._ID + " = ?", new String[]{ID});
            mContext.setTodoCursor(db.rawQuery("SELECT  * FROM " + FeedEntry.TABLE_NAME, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one column of the row with this _ID, or null when no row matches. targetColumn goes
     * into the projection as is, so pass only a FeedEntry column name. The cursor is closed on
     * both paths.
     */
    String getStringsFromDB(String ID, String targetColumn) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(FeedEntry.TABLE_NAME,
                new String[]{targetColumn},
                FeedEntry._ID + " = ?",
                new String[]{ID},
                null,
                null,
                null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(targetColumn);
            String strstringfield = cursor.getString(columnIndex);
            Log.d(TAG, "\t\t\t*****writeStringstoDB. Type: " + targetColumn + ". Data: " + strstringfield);
            cursor.close();
            return strstringfield;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Updates only the favorite column of the row with this ID. Exceptions are printed and
     * swallowed.
     */
    void setFavorite(String ID, boolean isFavor) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Log.d(TAG, "\t\t\t*****Button Favorite: SWITCH TO " + (isFavor ? "" : "NOT ") + "SELECTED");

            ContentValues values = new ContentValues();
            // A true isFavor writes 1, as the adapter reads only 1 as favorite.
            values.put(FeedEntry.COLUMN_NAME_FAVORITE, isFavor ? 1 : 0);

            // Which row to update, based on the ID
            String selection = FeedEntry._ID + " = ?";
            String[] selectionArgs = {ID};

            db.update(
                    FeedEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);

            mContext.setTodoCursor(db.rawQuery("SELECT  * FROM " + FeedEntry.TABLE_NAME, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
