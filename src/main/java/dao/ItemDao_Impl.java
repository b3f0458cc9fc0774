/*
 * Carries out every ItemDao query on a Room database with statements it binds by hand. The
 * constructor builds one insertion adapter and six shared statements once. Each update and delete
 * method acquires its statement, binds its arguments through Converters, and runs it through
 * __executeUpdateDelete, which wraps the statement in a transaction and then releases it. The two
 * reads take a pooled RoomSQLiteQuery and open a cursor. They map rows to Item objects with
 * __entityCursorConverter_Item, then close the cursor and release the query in finally blocks.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallemex.barcodescannerforebay.data.Archived;
import com.gallemex.barcodescannerforebay.data.Converters;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.ResultcodeType;
import com.gallemex.barcodescannerforebay.data.SearchType;
import com.gallemex.barcodescannerforebay.data.Searchterm;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDao_Impl implements ItemDao {
  // The database that every statement and query here runs against; it also opens and ends the
  // transactions.
  private final RoomDatabase __db;

  // Writes a whole Item with INSERT OR REPLACE and binds all eleven columns itself.
  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  // A SharedSQLiteStatement compiles its SQL once and hands the same statement out on acquire, so
  // every method that acquires one must release it afterwards; __executeUpdateDelete does that.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavorite;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNote;

  private final SharedSQLiteStatement __preparedStmtOfUpdateArchived;

  private final SharedSQLiteStatement __preparedStmtOfUpdateApiResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemsByArchived;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItems;

  public ItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions: bind must fill position 1 with
        // apiresponse and so on up to 11 with searchterm, so adding or reordering a column means
        // changing both places together.
        return "INSERT OR REPLACE INTO `items` (`apiresponse`,`apiresponsecode`,`archived`,`datetime`,`favorite`,`_id`,`image`,`note`,`resultcode`,`type`,`searchterm`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        final String _tmp;
        // The API response is stored as the string Converters makes of it;
        // __entityCursorConverter_Item turns it back with Converters.fromString.
        _tmp = Converters.fromAPIResponse(value.getApiResponse());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getApiResponseCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getApiResponseCode());
        }
        final Integer _tmp_1;
        // Enum and boolean fields are stored as the integers Converters gives and are read back by
        // the matching FromInt converters.
        _tmp_1 = Converters.intFromArchived(value.getArchived());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        if (value.getDatetime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDatetime());
        }
        final Integer _tmp_2;
        _tmp_2 = Converters.intFromBoolean(value.getFavorite());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        if (value.getNote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNote());
        }
        final Integer _tmp_3;
        _tmp_3 = Converters.intFromResultcodeType(value.getResultcode());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = Converters.intFromSearchType(value.getSearchType());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = Converters.stringFromSearchterm(value.getSearchterm());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
      }
    };
    // Each update statement keeps its WHERE _id placeholder last, so callers bind the new values
    // first and the id at the final position.
    this.__preparedStmtOfUpdateFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE items SET favorite = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE items SET note = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateArchived = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE items SET archived = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateApiResponse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE items SET apiresponse = ?, apiresponsecode = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItemsByArchived = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM items WHERE archived = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM items";
        return _query;
      }
    };
  }

  @Override
  public void insertItem(final Item item) {
    // This is Room's check that the blocking call is not made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction and is committed only if insert returns normally,
    // because endTransaction without setTransactionSuccessful rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFavorite(final String itemId, final boolean favorite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavorite.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    // The boolean goes through the same converter that the insert uses, so favorite is stored the
    // same way whichever path writes it.
    _tmp = Converters.intFromBoolean(favorite);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null id binds NULL, and in SQL the test _id = NULL is never true, so no row changes and
    // the method returns 0.
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    // Returns the number of rows changed, which is 0 when no row has this _id.
    return __executeUpdateDelete(__preparedStmtOfUpdateFavorite, _stmt);
  }

  @Override
  public int updateNote(final String itemId, final String note) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNote.acquire();
    int _argIndex = 1;
    if (note == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, note);
    }
    _argIndex = 2;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    return __executeUpdateDelete(__preparedStmtOfUpdateNote, _stmt);
  }

  @Override
  public int updateArchived(final String itemId, final Archived archived) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateArchived.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = Converters.intFromArchived(archived);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    return __executeUpdateDelete(__preparedStmtOfUpdateArchived, _stmt);
  }

  @Override
  public int updateApiResponse(final String itemId, final ApiResponse apiResponse,
      final Integer apiResponseCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateApiResponse.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The response and its code are written by one statement, so the two columns are always
    // changed together.
    _tmp = Converters.fromAPIResponse(apiResponse);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (apiResponseCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, apiResponseCode);
    }
    _argIndex = 3;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    return __executeUpdateDelete(__preparedStmtOfUpdateApiResponse, _stmt);
  }

  @Override
  public int deleteItemsByArchived(final Archived archived) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemsByArchived.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    // If the converter yields null, the WHERE clause compares with NULL, matches no row, and
    // nothing is deleted.
    _tmp = Converters.intFromArchived(archived);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    return __executeUpdateDelete(__preparedStmtOfDeleteItemsByArchived, _stmt);
  }

  @Override
  public void deleteItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItems.acquire();
    // The count of deleted rows is dropped because the interface method returns void.
    __executeUpdateDelete(__preparedStmtOfDeleteItems, _stmt);
  }

  // Runs an acquired update or delete inside a transaction and returns its changed-row count. The
  // finally block first ends the transaction, which rolls back if executeUpdateDelete threw. It
  // then releases the statement back to its SharedSQLiteStatement so the next acquire can reuse
  // it, and this release happens on failure too.
  private int __executeUpdateDelete(final SharedSQLiteStatement _prepared,
      final SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      _prepared.release(_stmt);
    }
  }

  @Override
  public List<Item> getItems() {
    final String _sql = "SELECT * FROM items";
    // Takes a pooled query with zero arguments; it has to be released once the cursor is done, and
    // the finally block does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false asks DBUtil not to copy the cursor, and null gives no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized by the row count, so an empty table gives an empty list, not null.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Item(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Item getItemById(final String itemId) {
    final String _sql = "SELECT * FROM items WHERE _id = ?";
    // A pooled query sized for a single argument, the _id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Item _result;
      // Only the first row is read; when no row matches, or the id is null, the result is null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Item(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one Item from the cursor's current row. Columns are found by name, and
  // getColumnIndexOrThrow throws when a column is missing, so the SELECT must return every column.
  // The type column supplies the search type. The values go to the Item constructor in that
  // constructor's own order, not in the table's order.
  private Item __entityCursorConverter_Item(Cursor _cursor) {
    final int _cursorIndexOfMApiResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "apiresponse");
    final int _cursorIndexOfMApiResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "apiresponsecode");
    final int _cursorIndexOfMArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
    final int _cursorIndexOfMDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
    final int _cursorIndexOfMFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
    final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfMImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
    final int _cursorIndexOfMNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
    final int _cursorIndexOfMResultcode = CursorUtil.getColumnIndexOrThrow(_cursor, "resultcode");
    final int _cursorIndexOfMSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfMSearchterm = CursorUtil.getColumnIndexOrThrow(_cursor, "searchterm");
    final String _tmpMId = _cursor.getString(_cursorIndexOfMId);
    final Searchterm _tmpMSearchterm;
    _tmpMSearchterm = Converters.SearchtermFromString(_cursor.getString(_cursorIndexOfMSearchterm));
    final SearchType _tmpMSearchType;
    _tmpMSearchType = Converters.SearchTypeFromInt(__getInteger(_cursor, _cursorIndexOfMSearchType));
    final String _tmpMImage = _cursor.getString(_cursorIndexOfMImage);
    final String _tmpMDatetime = _cursor.getString(_cursorIndexOfMDatetime);
    final boolean _tmpMFavorite;
    // favorite is read through __getInteger, so a NULL column reaches booleanFromInt as null
    // rather than as a number.
    _tmpMFavorite = Converters.booleanFromInt(__getInteger(_cursor, _cursorIndexOfMFavorite));
    final String _tmpMNote = _cursor.getString(_cursorIndexOfMNote);
    final ResultcodeType _tmpMResultcode;
    _tmpMResultcode = Converters.ResultcodeTypeFromInt(__getInteger(_cursor, _cursorIndexOfMResultcode));
    final Archived _tmpMArchived;
    _tmpMArchived = Converters.ArchivedFromInt(__getInteger(_cursor, _cursorIndexOfMArchived));
    final ApiResponse _tmpMApiResponse;
    _tmpMApiResponse = Converters.fromString(_cursor.getString(_cursorIndexOfMApiResponse));
    // The response code stays an Integer, so a NULL column gives a null code.
    final Integer _tmpMApiResponseCode = __getInteger(_cursor, _cursorIndexOfMApiResponseCode);
    return new Item(_tmpMId,_tmpMSearchterm,_tmpMSearchType,_tmpMImage,_tmpMDatetime,_tmpMFavorite,_tmpMNote,_tmpMResultcode,_tmpMArchived,_tmpMApiResponse,_tmpMApiResponseCode);
  }

  // Reads an integer column and keeps SQL NULL as null, instead of letting Cursor.getInt turn it
  // into a number.
  private static Integer __getInteger(Cursor _cursor, int _index) {
    if (_cursor.isNull(_index)) {
      return null;
    } else {
      return _cursor.getInt(_index);
    }
  }

  // Empty, meaning no type converter has to be supplied to the database for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
