/*
 * Saves lists of six entity types into their Room tables. The constructor builds one insertion
 * adapter per table. Each adapter pairs an INSERT OR REPLACE statement with a bind method that
 * copies an object's fields into the statement's numbered parameters. Each public insert method
 * then runs its adapter over the whole list inside one transaction on the shared RoomDatabase.
 * Only inserts are done here, and a row whose id already exists is replaced rather than
 * duplicated.
 */
package com.cylerex.translate.repository.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class TransferDao_Impl implements TransferDao {
  /**
   * Shared by all six adapters and insert methods; every transaction below begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused on every call; the adapter prepares its statement
   * from createQuery and binds it once per list element.
   */
  private final EntityInsertionAdapter<StarTable> __insertionAdapterOfStarTable;

  private final EntityInsertionAdapter<BackTaskTable> __insertionAdapterOfBackTaskTable;

  private final EntityInsertionAdapter<LockLearnTable> __insertionAdapterOfLockLearnTable;

  private final EntityInsertionAdapter<LockScreenTable> __insertionAdapterOfLockScreenTable;

  private final EntityInsertionAdapter<RecentlyUsedLanguage> __insertionAdapterOfRecentlyUsedLanguage;

  private final EntityInsertionAdapter<WordModelNew> __insertionAdapterOfWordModelNew;

  public TransferDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStarTable = new EntityInsertionAdapter<StarTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database generates the key. A non-zero id
        // such as 5 meets the existing key, and OR REPLACE swaps out that row. The twelve
        // placeholders line up with bind indexes 1 to 12 below.
        return "INSERT OR REPLACE INTO `star_table` (`id`,`text`,`translation`,`sourceLanguageTag`,`targetLanguageTag`,`millis`,`star`,`scene`,`sceneJson`,`history`,`feedBack`,`key`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StarTable value) {
        // The id is bound unconditionally as a long, so it is never NULL here; 0 is the only value
        // that yields a generated key.
        stmt.bindLong(1, value.getId());
        // Each nullable string is checked first and written as SQL NULL when absent, instead of
        // being passed to bindString; every string column below follows this pattern.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getTranslation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTranslation());
        }
        if (value.getSourceLanguageTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSourceLanguageTag());
        }
        if (value.getTargetLanguageTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetLanguageTag());
        }
        stmt.bindLong(6, value.getMillis());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; history and feedBack below
        // use the same mapping.
        _tmp = value.getStar() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // scene, like millis, is a numeric field bound directly with no null check.
        stmt.bindLong(8, value.getScene());
        if (value.getSceneJson() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSceneJson());
        }
        final int _tmp_1;
        _tmp_1 = value.getHistory() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFeedBack() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        if (value.getKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKey());
        }
      }
    };
    this.__insertionAdapterOfBackTaskTable = new EntityInsertionAdapter<BackTaskTable>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as star_table: an id of 0 lets the database generate the key. The ten
        // placeholders match bind indexes 1 to 10.
        return "INSERT OR REPLACE INTO `back_task_table` (`id`,`finished`,`sourceLanguage`,`targetLanguage`,`text`,`systemLanguage`,`translated`,`userTranslated`,`source`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BackTaskTable value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getFinished() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getSourceLanguage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSourceLanguage());
        }
        if (value.getTargetLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTargetLanguage());
        }
        if (value.getText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getText());
        }
        if (value.getSystemLanguage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSystemLanguage());
        }
        if (value.getTranslated() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTranslated());
        }
        if (value.getUserTranslated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserTranslated());
        }
        stmt.bindLong(9, value.getSource());
        stmt.bindLong(10, value.getTimestamp());
      }
    };
    this.__insertionAdapterOfLockLearnTable = new EntityInsertionAdapter<LockLearnTable>(__db) {
      @Override
      public String createQuery() {
        // Four columns: word and date are text that may be NULL, and learn is stored as 1 or 0.
        return "INSERT OR REPLACE INTO `lock_learn_table` (`id`,`word`,`date`,`learn`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LockLearnTable value) {
        stmt.bindLong(1, value.getId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        final int _tmp;
        _tmp = value.getLearn() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__insertionAdapterOfLockScreenTable = new EntityInsertionAdapter<LockScreenTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `lock_screen_table` (`id`,`type`,`date`,`start`,`end`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LockScreenTable value) {
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        // start and end are bound as longs with no null check, so these columns always receive a
        // value.
        stmt.bindLong(4, value.getStart());
        stmt.bindLong(5, value.getEnd());
      }
    };
    this.__insertionAdapterOfRecentlyUsedLanguage = new EntityInsertionAdapter<RecentlyUsedLanguage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recently_used_language` (`id`,`usedSceneType`,`languageTag`,`millis`,`key`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyUsedLanguage value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUsedSceneType());
        if (value.getLanguageTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLanguageTag());
        }
        stmt.bindLong(4, value.getMillis());
        if (value.getKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getKey());
        }
      }
    };
    this.__insertionAdapterOfWordModelNew = new EntityInsertionAdapter<WordModelNew>(__db) {
      @Override
      public String createQuery() {
        // The Room table for the same WordModelNew type that WordModelNewCursor writes to
        // ObjectBox. Columns follow the same field order, and an id of 0 again means a new row.
        return "INSERT OR REPLACE INTO `word_model_new` (`id`,`word`,`pron`,`pos`,`def`,`bg_image`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordModelNew value) {
        stmt.bindLong(1, value.getId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        if (value.getPron() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPron());
        }
        if (value.getPos() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPos());
        }
        if (value.getDef() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDef());
        }
        if (value.getBg_image() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBg_image());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
      }
    };
  }

  /**
   * Inserts the whole list as one unit. If any row fails, setTransactionSuccessful is never
   * reached and endTransaction rolls back the rows already written. An empty list commits an empty
   * transaction.
   */
  @Override
  public void insertStarTable(final List<StarTable> starTables) {
    // Room's check that this blocking write is not made from inside a suspending transaction on
    // this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStarTable.insert(starTables);
      // Marks the transaction for commit only after every element has been inserted.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed; without the
      // success mark it rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertStarTable, writing to back_task_table; a task whose id
   * matches a stored one replaces it.
   */
  @Override
  public void insertBackTaskTable(final List<BackTaskTable> backTasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBackTaskTable.insert(backTasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing transaction, over lock_learn_table.
   */
  @Override
  public void insertLearnTable(final List<LockLearnTable> learnTables) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLockLearnTable.insert(learnTables);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing transaction, over lock_screen_table.
   */
  @Override
  public void insertLockScreenTable(final List<LockScreenTable> lockScreenTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLockScreenTable.insert(lockScreenTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern for recently_used_language: an entry with a non-zero id overwrites the stored
   * entry with that id instead of adding a second one.
   */
  @Override
  public void insertRecentlyLanguage(final List<RecentlyUsedLanguage> recentlyList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentlyUsedLanguage.insert(recentlyList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern for word_model_new: ids of 0 receive generated keys, and other ids replace the
   * matching rows.
   */
  @Override
  public void insertWordNewModel(final List<WordModelNew> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWordModelNew.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because every field in these six tables binds directly as a long, a string or NULL, with
   * booleans converted inline, so no type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
