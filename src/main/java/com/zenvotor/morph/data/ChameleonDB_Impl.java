package com.zenvotor.morph.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * The Room implementation of ChameleonDB, in the form Room's processor generates: it creates the
 * `mode` and `log` tables, tracks writes to both for LiveData queries, and hands out one instance
 * of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChameleonDB_Impl extends ChameleonDB {
  private volatile ModeDao _modeDao;

  private volatile LogDao _logDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // RoomOpenHelper stores the identity hash in room_master_table on create and compares it on
    // every open, so a database written with another schema is rejected instead of misread.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // The column lists must match the SQL in ModeDao_Impl and LogDao_Impl exactly. The trigger
      // columns are nullable because a mode may have no trigger at all.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `mode` (`name` TEXT NOT NULL, `apps` TEXT, `creationTime` INTEGER NOT NULL, `days` TEXT, `start_hour` INTEGER, `start_minute` INTEGER, `end_hour` INTEGER, `end_minute` INTEGER, `longitude` TEXT, `latitude` TEXT, `radius` TEXT, `placeDescription` TEXT, PRIMARY KEY(`name`))");
        // AUTOINCREMENT never reuses ids after deletes, so ordering by id stays the order in which
        // lines were written.
        db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `logLine` TEXT NOT NULL)");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `mode`");
        db.execSQL("DROP TABLE IF EXISTS `log`");
      }

      // No RoomDatabase.Callback is ever registered, so there is nothing to notify on create.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      // The database is usable from here on; the tracker installs its triggers on this connection.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      // Only version 1 exists, so there is no migrated schema to check.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c9c9e2a1fa0f57b54fee8a8cd67651e4", "c9c9e2a1fa0f57b54fee8a8cd67651e4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Writes to either table invalidate the LiveData queries that read it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Only the two table
    // names are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mode","log");
  }

  // Empties both tables in one transaction, then checkpoints the WAL and vacuums the file.
  @Override
  public void clearAllTables() {
    // Clearing does blocking disk work, so Room refuses it on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together; a failure in either rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mode`");
      _db.execSQL("DELETE FROM `log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends. The full checkpoint moves the WAL contents into the
      // main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller holds an outer one, endTransaction only
      // closed the nested level, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Each DAO is created once, on first use, under this database's lock.
  @Override
  public ModeDao modeDao() {
    // The volatile field lets this path skip the lock once a DAO exists. The second check under
    // the lock keeps it to one instance.
    if (_modeDao != null) {
      return _modeDao;
    } else {
      synchronized(this) {
        if(_modeDao == null) {
          _modeDao = new ModeDao_Impl(this);
        }
        return _modeDao;
      }
    }
  }

  @Override
  public LogDao logDao() {
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDao_Impl(this);
        }
        return _logDao;
      }
    }
  }
}
