package com.gallemex.barcodescannerforebay.data.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.ItemDao;
import dao.ItemDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ToDoDatabase_Impl extends ToDoDatabase {
  // Declared volatile so that the unsynchronized first read in itemDao sees a fully built DAO
  // published by another thread.
  private volatile ItemDao itemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 6 must equal the @Database version, since Room compares it with the
    // file's stored version to decide whether to create, migrate or simply open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a brand new file, where no migration runs. Its columns, types, NOT NULL
        // flags and defaults must equal what the migrations produce, because migrated files are
        // checked against the same expected table in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`_id` TEXT NOT NULL, `searchterm` TEXT NOT NULL, `type` INTEGER NOT NULL, `image` TEXT, `datetime` TEXT NOT NULL, `favorite` INTEGER NOT NULL DEFAULT 0, `note` TEXT NOT NULL DEFAULT '', `resultcode` INTEGER NOT NULL DEFAULT -1, `archived` INTEGER NOT NULL DEFAULT 0, `apiresponse` TEXT DEFAULT NULL, `apiresponsecode` INTEGER DEFAULT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that Room reads back on later opens to confirm the file matches
        // this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b179db2f92646105d95dff8ac01ee5a1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called only for a destructive migration: it drops items and then notifies each
        // registered callback.
        _db.execSQL("DROP TABLE IF EXISTS `items`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so a
        // callback's onOpen can already query the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected items table column by column. Each Column takes a name, type,
        // not-null flag, primary key position, default value and origin flag. Only _id has
        // position 1, which makes it the sole key, and defaults such as '-1' for resultcode match
        // the text in the migration DDL.
        final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(11);
        _columnsItems.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
        _columnsItems.put("searchterm", new TableInfo.Column("searchterm", "TEXT", true, 0, null, 1));
        _columnsItems.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsItems.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsItems.put("datetime", new TableInfo.Column("datetime", "TEXT", true, 0, null, 1));
        _columnsItems.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, "0", 1));
        _columnsItems.put("note", new TableInfo.Column("note", "TEXT", true, 0, "''", 1));
        _columnsItems.put("resultcode", new TableInfo.Column("resultcode", "INTEGER", true, 0, "-1", 1));
        _columnsItems.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0, "0", 1));
        _columnsItems.put("apiresponse", new TableInfo.Column("apiresponse", "TEXT", false, 0, "NULL", 1));
        _columnsItems.put("apiresponsecode", new TableInfo.Column("apiresponsecode", "INTEGER", false, 0, "NULL", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
        // TableInfo.read inspects the real table in the file, so any column that a migration left
        // different makes the two unequal.
        final TableInfo _existingItems = TableInfo.read(_db, "items");
        if (! _infoItems.equals(_existingItems)) {
          // A false result makes Room fail the open with this message, which prints the expected
          // and found tables side by side.
          return new RoomOpenHelper.ValidationResult(false, "items(com.gallemex.barcodescannerforebay.data.Item).\n"
                  + " Expected:\n" + _infoItems + "\n"
                  + " Found:\n" + _existingItems);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b179db2f92646105d95dff8ac01ee5a1", "129c1afe6d899baf69ab35b2352a5624");
    // The name comes from the builder, so the helper opens BarcodeHistory.db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only items is tracked, and writes to it notify
    // observers of queries on that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "items");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction, so it commits as a single unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the log into the main file, and
      // VACUUM can then shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lets Room match each converter class the DAO needs with the instances supplied to the
    // builder.
    _typeConvertersMap.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ItemDao itemDao() {
    // Takes a fast path without locking once the DAO exists. The second null check inside the lock
    // stops two threads from each building a DAO.
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new ItemDao_Impl(this);
        }
        return itemDao;
      }
    }
  }
}
