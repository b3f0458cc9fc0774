/*
 * Defines the app's single Room database, which keeps Item rows in one items table at schema
 * version 6, together with the chain of migrations that brings older BarcodeHistory.db files up to
 * that version. getInstance builds one shared instance under a lock and registers every migration.
 * Room then runs the needed steps in order when it opens an older file. The 1→2, 2→3 and 3→4 steps
 * also report a db_migration analytics event through the static analytics field that getInstance
 * sets.
 */
package com.gallemex.barcodescannerforebay.data.source.local;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gallemex.barcodescannerforebay.MainApplication;
import com.gallemex.barcodescannerforebay.data.Converters;
import com.gallemex.barcodescannerforebay.data.Item;

import dao.ItemDao;

/**
 * This version must go up together with a new Migration registered in getInstance, because Room
 * will not open an older file unless a chain of migrations reaches this number.
 */
@Database(entities = {Item.class}, version = 6)
@TypeConverters(Converters.class)
public abstract class ToDoDatabase extends RoomDatabase {
    /*
    Constant & Fields
     */
    private static FirebaseAnalytics analytics;
    // Guards both creation and destruction of instance so that concurrent callers share one
    // database object.
    private static final Object lock = new Object();
    private static ToDoDatabase instance;

    /*
    Migration Information
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.i(MainApplication.logTagFor(getClass()), "Migration from version 1 to 2 successful.");
            Bundle data = new Bundle();
            data.putString("version_from_to", "1_2");
            analytics.logEvent("db_migration", data);
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
//                    Vereinigen der Items eines Typs in eine Tabelle mit Erfassen des jeweiligen Typs
            database.execSQL("CREATE TABLE items_by_type (_id, searchterm, type, image, datetime, favorite)");
            // Each scanHistory row is copied exactly once. Rows whose picture is anything other
            // than the text 'null' get type 0, and rows holding that text get type 1. IS and IS
            // NOT treat NULL as a comparable value, so a row with a SQL NULL picture passes the
            // first filter and lands in type 0.
            database.execSQL("INSERT INTO items_by_type (_id, searchterm, type, image, datetime, favorite) SELECT _id, barcode, 0, picture, datetime, favorite FROM scanHistory WHERE picture IS NOT 'null'");
            database.execSQL("INSERT INTO items_by_type (_id, searchterm, type, image, datetime, favorite) SELECT _id, barcode, 1, picture, datetime, favorite FROM scanHistory WHERE picture IS 'null'");

            // The untyped items_by_type table only merges the two selects; this table carries the
            // final constraints, and every migrated row starts with note '', resultcode -1 and
            // deleted 0.
            database.execSQL("CREATE TABLE items_new (_id TEXT NOT NULL PRIMARY KEY, searchterm TEXT NOT NULL, type INTEGER NOT NULL, image TEXT, datetime TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0, note TEXT NOT NULL DEFAULT '', resultcode INTEGER NOT NULL DEFAULT -1, deleted INTEGER NOT NULL DEFAULT 0)");
            database.execSQL("INSERT INTO items_new (_id, searchterm, type, image, datetime, favorite, note, resultcode, deleted) " +
                    "SELECT _id, searchterm, type, image, datetime, favorite, '', -1, 0" +
                    " FROM items_by_type");

            database.execSQL("DROP TABLE IF EXISTS scanHistory");//Removing the old tables by migrating old table data to the new
            database.execSQL("DROP TABLE IF EXISTS items_by_type");
            // The rebuilt table takes the name items, which is the table the 3 to 4 step reads
            // from.
            database.execSQL("ALTER TABLE items_new RENAME TO items");

            // The integrity check result only goes to the log and does not stop the migration.
            Log.i(MainApplication.logTagFor(getClass()), "Datenbank Integrität: " + database.isDatabaseIntegrityOk());
            Log.i(MainApplication.logTagFor(getClass()), "Migration from version 2 to 3 successful.");

            Bundle data = new Bundle();
            data.putString("version_from_to", "2_3");
            analytics.logEvent("db_migration", data);
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rebuilds items with the same columns except that deleted becomes archived. The
            // SELECT below copies deleted into archived by position, so each row keeps its flag.
            database.execSQL("CREATE TABLE items_new (_id TEXT NOT NULL PRIMARY KEY, searchterm TEXT NOT NULL, type INTEGER NOT NULL, image TEXT, datetime TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0, note TEXT NOT NULL DEFAULT '', resultcode INTEGER NOT NULL DEFAULT -1, archived INTEGER NOT NULL DEFAULT 0)");
            database.execSQL("INSERT INTO items_new (_id, searchterm, type, image, datetime, favorite, note, resultcode, archived) " +
                    "SELECT _id, searchterm, type, image, datetime, favorite, note, resultcode, deleted" +
                    " FROM items");

            database.execSQL("DROP TABLE IF EXISTS items");//Removing the old tables by migrating old table data to the new
            database.execSQL("ALTER TABLE items_new RENAME TO items");

            Log.i(MainApplication.logTagFor(getClass()), "Datenbank Integrität: " + database.isDatabaseIntegrityOk());
            Log.i(MainApplication.logTagFor(getClass()), "Migration from version 3 to 4 successful.");

            Bundle data = new Bundle();
            data.putString("version_from_to", "3_4");
            analytics.logEvent("db_migration", data);
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds a nullable column, so existing rows read NULL. Unlike the earlier steps, this
            // one records no log line or analytics event.
            database.execSQL("ALTER TABLE items ADD COLUMN apiresponse TEXT DEFAULT NULL");
        }
    };
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Follows the same pattern as the 4 to 5 step: existing rows get NULL for the new
            // column, and nothing is logged.
            database.execSQL("ALTER TABLE items ADD COLUMN apiresponsecode INTEGER DEFAULT NULL");
        }
    };

    /*
    Methods
     */
    public static ToDoDatabase getInstance(Context context) {
        // Runs before the lock on every call, even when the instance already exists.
        analytics = FirebaseAnalytics.getInstance(context);
        synchronized (lock) {
            if (instance == null) {
                // The application context is used so that the shared database does not keep the
                // caller's context alive. build() does not open the file; migrations run when Room
                // first opens it, for example on the first DAO query.
                instance = Room.databaseBuilder(context.getApplicationContext(), ToDoDatabase.class, "BarcodeHistory.db")
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
                        .build();
            }
            return instance;
        }
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    @VisibleForTesting
    public static void destroyInstance() {
        // Clearing the field under the same lock as getInstance keeps a concurrent caller from
        // receiving the closed object.
        synchronized (lock) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
        }
    }

    public abstract ItemDao itemDao();

}
