/*
 * Stores and reads CustomLocale rows in the custom_locale table through a Room database. The
 * constructor builds two statement adapters once. They bind each object's four fields to an INSERT
 * OR REPLACE and an UPDATE OR REPLACE statement. The two batch write methods run those adapters
 * over a whole list inside a single transaction, and the query method maps every row back into a
 * new CustomLocale.
 */
package com.cylerex.translate.base.language.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylerex.translate.base.utils.CustomLocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomLocaleDao_Impl implements CustomLocaleDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<CustomLocale> __insertionAdapterOfCustomLocale;

  private final EntityDeletionOrUpdateAdapter<CustomLocale> __updateAdapterOfCustomLocale;

  public CustomLocaleDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCustomLocale = new EntityInsertionAdapter<CustomLocale>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL and keeps any nonzero id, so OR REPLACE
        // overwrites an existing row that has the same nonzero id.
        return "INSERT OR REPLACE INTO `custom_locale` (`id`,`languageTag`,`lastUsed`,`languageType`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomLocale value) {
        stmt.bindLong(1, value.getId());
        // The language tag and lastUsed are nullable and are bound as SQL NULL when absent, while
        // id and languageType are bound directly as numbers.
        if (value.getLanguageTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLanguageTag());
        }
        if (value.getLastUsed() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLastUsed());
        }
        stmt.bindLong(4, value.getLanguageType());
      }
    };
    this.__updateAdapterOfCustomLocale = new EntityDeletionOrUpdateAdapter<CustomLocale>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `custom_locale` SET `id` = ?,`languageTag` = ?,`lastUsed` = ?,`languageType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomLocale value) {
        stmt.bindLong(1, value.getId());
        if (value.getLanguageTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLanguageTag());
        }
        if (value.getLastUsed() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLastUsed());
        }
        stmt.bindLong(4, value.getLanguageType());
        // Parameter 5 repeats the id for the WHERE clause, so the row whose id equals the object's
        // id is updated and its id is set to the same value.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insertUsedLanguage(final List<CustomLocale> languages) {
    db.assertNotSuspendingTransaction();
    // The whole list shares one transaction. If the third of three inserts throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back all three.
    db.beginTransaction();
    try {
      __insertionAdapterOfCustomLocale.insert(languages);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateUsedLanguage(final List<CustomLocale> languages) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple applies the update to each element in turn. An element whose id matches no
      // row changes nothing.
      __updateAdapterOfCustomLocale.handleMultiple(languages);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<CustomLocale> queryUsedLanguage() {
    final String _sql = "SELECT * FROM custom_locale";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "languageTag");
      final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
      final int _cursorIndexOfLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "languageType");
      final List<CustomLocale> _result = new ArrayList<CustomLocale>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomLocale _item;
        _item = new CustomLocale();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpLanguageTag;
        // The isNull checks keep a NULL tag or lastUsed as Java null rather than an empty string
        // or zero.
        if (_cursor.isNull(_cursorIndexOfLanguageTag)) {
          _tmpLanguageTag = null;
        } else {
          _tmpLanguageTag = _cursor.getString(_cursorIndexOfLanguageTag);
        }
        _item.setLanguageTag(_tmpLanguageTag);
        final Long _tmpLastUsed;
        if (_cursor.isNull(_cursorIndexOfLastUsed)) {
          _tmpLastUsed = null;
        } else {
          _tmpLastUsed = _cursor.getLong(_cursorIndexOfLastUsed);
        }
        _item.setLastUsed(_tmpLastUsed);
        final int _tmpLanguageType;
        _tmpLanguageType = _cursor.getInt(_cursorIndexOfLanguageType);
        _item.setLanguageType(_tmpLanguageType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the acquired statement happen in finally, so they still
      // run if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no type converters, so an empty list is returned.
    return Collections.emptyList();
  }
}
