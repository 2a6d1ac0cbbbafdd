/*
 * Stores and reads Mode records in the SQLite table "mode" through a RoomDatabase. On the way in,
 * each Mode's nested TriggerTime (with a start and an end Time) and TriggerLocation are flattened
 * into twelve flat columns, and on the way out they are rebuilt. The constructor prepares four
 * reusable statements: an insert-or-replace adapter, an update adapter keyed on name, and two
 * shared delete statements; the write methods run these inside a transaction. get, getAll and
 * getAllLiveData each repeat the same column-to-object mapping, so a column change must be made in
 * both binders and all three readers together.
 */
package com.zenvotor.morph.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ModeDao_Impl implements ModeDao {
  // Every statement and query runs against this database. Write methods open and close
  // transactions on it, and reads go through DBUtil.query with it.
  private final RoomDatabase __db;

  // Writes all twelve columns with INSERT OR REPLACE, so a row that clashes with an existing row
  // on a unique constraint replaces that row instead of failing.
  private final EntityInsertionAdapter<Mode> __insertionAdapterOfMode;

  // One converter instance serves both directions: toString when binding apps and fromString when
  // reading it back. A Mode reads back the same apps list only if fromString undoes toString.
  private final AppNameListConverter __appNameListConverter = new AppNameListConverter();

  // Rewrites every column of the row whose name matches. Under UPDATE OR ABORT, a constraint
  // conflict aborts the statement and raises an error.
  private final EntityDeletionOrUpdateAdapter<Mode> __updateAdapterOfMode;

  // Shared statements are handed out with acquire and must be given back with release, which the
  // delete methods do in their finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ModeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding order here must match the column order in createQuery: placeholder n receives the
    // value bound at index n.
    this.__insertionAdapterOfMode = new EntityInsertionAdapter<Mode>(__db) {
      @Override
      public String createQuery() {
        // The nested objects have no columns of their own. Their fields are stored as days,
        // start_hour/start_minute, end_hour/end_minute and the four location columns.
        return "INSERT OR REPLACE INTO `mode` (`name`,`apps`,`creationTime`,`days`,`start_hour`,`start_minute`,`end_hour`,`end_minute`,`longitude`,`latitude`,`radius`,`placeDescription`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mode value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // The app list becomes a single string before binding; a null result from the converter is
        // stored as NULL.
        final String _tmp = __appNameListConverter.toString(value.getApps());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // creationTime is bound with bindLong and has no null branch, unlike every other column.
        stmt.bindLong(3, value.getCreationTime());
        // A null TriggerTime writes NULL into all five of its columns (4 to 8). The readers treat
        // five NULLs as a null TriggerTime, so the null survives a round trip.
        final TriggerTime _tmpTriggerTime = value.getTriggerTime();
        if (_tmpTriggerTime != null) {
          if (_tmpTriggerTime.getDays() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTriggerTime.getDays());
          }
          final Time _tmpStartTime = _tmpTriggerTime.getStartTime();
          // Hour and minute are bound as a pair. A null Time gives two NULLs, which the readers
          // turn back into a null Time.
          if (_tmpStartTime != null) {
            stmt.bindLong(5, _tmpStartTime.getHour());
            stmt.bindLong(6, _tmpStartTime.getMinute());
          } else {
            stmt.bindNull(5);
            stmt.bindNull(6);
          }
          final Time _tmpEndTime = _tmpTriggerTime.getEndTime();
          if (_tmpEndTime != null) {
            stmt.bindLong(7, _tmpEndTime.getHour());
            stmt.bindLong(8, _tmpEndTime.getMinute());
          } else {
            stmt.bindNull(7);
            stmt.bindNull(8);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
        // Location values are bound as strings, not numbers. A null TriggerLocation writes NULL
        // into columns 9 to 12, which the readers map back to null.
        final TriggerLocation _tmpTriggerLocation = value.getTriggerLocation();
        if (_tmpTriggerLocation != null) {
          if (_tmpTriggerLocation.getLongitude() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpTriggerLocation.getLongitude());
          }
          if (_tmpTriggerLocation.getLatitude() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpTriggerLocation.getLatitude());
          }
          if (_tmpTriggerLocation.getRadius() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpTriggerLocation.getRadius());
          }
          if (_tmpTriggerLocation.getPlaceDescription() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpTriggerLocation.getPlaceDescription());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
      }
    };
    // Binds the same twelve values as the insert adapter plus a thirteenth for the WHERE clause.
    // The two bind bodies must stay in step or columns will shift.
    this.__updateAdapterOfMode = new EntityDeletionOrUpdateAdapter<Mode>(__db) {
      @Override
      public String createQuery() {
        // The WHERE key is the Mode's current name. For a Mode named "Work", the row named "Work"
        // is overwritten, and name is set to "Work" again.
        return "UPDATE OR ABORT `mode` SET `name` = ?,`apps` = ?,`creationTime` = ?,`days` = ?,`start_hour` = ?,`start_minute` = ?,`end_hour` = ?,`end_minute` = ?,`longitude` = ?,`latitude` = ?,`radius` = ?,`placeDescription` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Mode value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final String _tmp = __appNameListConverter.toString(value.getApps());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getCreationTime());
        final TriggerTime _tmpTriggerTime = value.getTriggerTime();
        if (_tmpTriggerTime != null) {
          if (_tmpTriggerTime.getDays() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpTriggerTime.getDays());
          }
          final Time _tmpStartTime = _tmpTriggerTime.getStartTime();
          if (_tmpStartTime != null) {
            stmt.bindLong(5, _tmpStartTime.getHour());
            stmt.bindLong(6, _tmpStartTime.getMinute());
          } else {
            stmt.bindNull(5);
            stmt.bindNull(6);
          }
          final Time _tmpEndTime = _tmpTriggerTime.getEndTime();
          if (_tmpEndTime != null) {
            stmt.bindLong(7, _tmpEndTime.getHour());
            stmt.bindLong(8, _tmpEndTime.getMinute());
          } else {
            stmt.bindNull(7);
            stmt.bindNull(8);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
        final TriggerLocation _tmpTriggerLocation = value.getTriggerLocation();
        if (_tmpTriggerLocation != null) {
          if (_tmpTriggerLocation.getLongitude() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpTriggerLocation.getLongitude());
          }
          if (_tmpTriggerLocation.getLatitude() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpTriggerLocation.getLatitude());
          }
          if (_tmpTriggerLocation.getRadius() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpTriggerLocation.getRadius());
          }
          if (_tmpTriggerLocation.getPlaceDescription() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpTriggerLocation.getPlaceDescription());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        // Index 13 reuses getName, so the row matched is the one whose stored name equals the name
        // the Mode now carries.
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
      }
    };
    // Removes every row in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from mode";
        return _query;
      }
    };
    // In SQLite, == is plain equality. A NULL bound to it matches no row, so delete(null) removes
    // nothing.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from mode WHERE name == ?";
        return _query;
      }
    };
  }

  @Override
  public void add(final Mode mode) {
    // Room check that rejects this blocking call when made from inside a coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMode.insert(mode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Mode mode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, and that count is discarded. A Mode whose name
      // matches no row changes nothing and raises no error.
      __updateAdapterOfMode.handle(mode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and returned in finally after
    // endTransaction, so the shared slot is freed even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; deleting from an empty table simply does nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final String name) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, execute, release pattern as deleteAll, with the single name argument
    // bound first.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (name == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Mode get(final String name) {
    // LIMIT 1 stops at the first matching row, so at most one Mode is built.
    final String _sql = "SELECT * from mode WHERE name == ? LIMIT 1";
    // Pooled query object sized for one argument; it is given back in finally once the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row is read. getColumnIndexOrThrow
      // throws if a column is missing, so a renamed column fails here rather than yielding wrong
      // data.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfApps = CursorUtil.getColumnIndexOrThrow(_cursor, "apps");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfPlaceDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "placeDescription");
      final Mode _result;
      // When no row matches, the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final List<String> _tmpApps;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfApps);
        // The stored string goes through the converter even when the column is NULL; getString
        // then yields null, and the converter decides what list that becomes.
        _tmpApps = __appNameListConverter.fromString(_tmp);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final TriggerTime _tmpTriggerTime;
        // TriggerTime is null only when all five time columns are NULL. For example, days NULL,
        // start 8 and 30, end NULL gives TriggerTime(Time(8,30), null, null).
        if (_cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfStartHour) && _cursor.isNull(_cursorIndexOfStartMinute) && _cursor.isNull(_cursorIndexOfEndHour) && _cursor.isNull(_cursorIndexOfEndMinute)) {
          _tmpTriggerTime = null;
        } else {
          final Time _tmpStartTime;
          final String _tmpDays;
          _tmpDays = _cursor.getString(_cursorIndexOfDays);
          // A Time is dropped only when both of its columns are NULL. A pair with just one NULL
          // still builds a Time, reading the NULL half through getInt.
          if (_cursor.isNull(_cursorIndexOfStartHour) && _cursor.isNull(_cursorIndexOfStartMinute)) {
            _tmpStartTime = null;
          } else {
            final int _tmpHour;
            _tmpHour = _cursor.getInt(_cursorIndexOfStartHour);
            final int _tmpMinute;
            _tmpMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            _tmpStartTime = new Time(_tmpHour,_tmpMinute);
          }
          final Time _tmpEndTime;
          if (_cursor.isNull(_cursorIndexOfEndHour) && _cursor.isNull(_cursorIndexOfEndMinute)) {
            _tmpEndTime = null;
          } else {
            final int _tmpHour_1;
            _tmpHour_1 = _cursor.getInt(_cursorIndexOfEndHour);
            final int _tmpMinute_1;
            _tmpMinute_1 = _cursor.getInt(_cursorIndexOfEndMinute);
            _tmpEndTime = new Time(_tmpHour_1,_tmpMinute_1);
          }
          // Constructor order is start, end, days, which differs from the column order days,
          // start, end.
          _tmpTriggerTime = new TriggerTime(_tmpStartTime,_tmpEndTime,_tmpDays);
        }
        final TriggerLocation _tmpTriggerLocation;
        // TriggerLocation is null only when all four location columns are NULL. Otherwise each
        // string is passed as stored, and any of them may be null.
        if (_cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfRadius) && _cursor.isNull(_cursorIndexOfPlaceDescription)) {
          _tmpTriggerLocation = null;
        } else {
          final String _tmpLongitude;
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
          final String _tmpLatitude;
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
          final String _tmpRadius;
          _tmpRadius = _cursor.getString(_cursorIndexOfRadius);
          final String _tmpPlaceDescription;
          _tmpPlaceDescription = _cursor.getString(_cursorIndexOfPlaceDescription);
          _tmpTriggerLocation = new TriggerLocation(_tmpLongitude,_tmpLatitude,_tmpRadius,_tmpPlaceDescription);
        }
        // Mode is built from name, apps, creationTime and the two rebuilt triggers, in that order.
        _result = new Mode(_tmpName,_tmpApps,_tmpCreationTime,_tmpTriggerTime,_tmpTriggerLocation);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen whether the mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Mode> getAll() {
    // Rows come back in ascending creationTime order. SQL does not fix the order of rows with
    // equal creationTime.
    final String _sql = "SELECT * from mode order by creationTime";
    // No arguments are bound, so the pooled query is acquired with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, after the same suspending-transaction check used by the write
    // methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfApps = CursorUtil.getColumnIndexOrThrow(_cursor, "apps");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfPlaceDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "placeDescription");
      // The list is presized to the cursor's row count to avoid regrowth.
      final List<Mode> _result = new ArrayList<Mode>(_cursor.getCount());
      // An empty table yields an empty list, never null.
      while(_cursor.moveToNext()) {
        final Mode _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final List<String> _tmpApps;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfApps);
        _tmpApps = __appNameListConverter.fromString(_tmp);
        final long _tmpCreationTime;
        _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        final TriggerTime _tmpTriggerTime;
        // Same null rules as in get: all five time columns NULL gives a null TriggerTime.
        if (_cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfStartHour) && _cursor.isNull(_cursorIndexOfStartMinute) && _cursor.isNull(_cursorIndexOfEndHour) && _cursor.isNull(_cursorIndexOfEndMinute)) {
          _tmpTriggerTime = null;
        } else {
          final Time _tmpStartTime;
          final String _tmpDays;
          _tmpDays = _cursor.getString(_cursorIndexOfDays);
          // A start Time is null only when both start columns are NULL.
          if (_cursor.isNull(_cursorIndexOfStartHour) && _cursor.isNull(_cursorIndexOfStartMinute)) {
            _tmpStartTime = null;
          } else {
            final int _tmpHour;
            _tmpHour = _cursor.getInt(_cursorIndexOfStartHour);
            final int _tmpMinute;
            _tmpMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            _tmpStartTime = new Time(_tmpHour,_tmpMinute);
          }
          final Time _tmpEndTime;
          // An end Time is null only when both end columns are NULL.
          if (_cursor.isNull(_cursorIndexOfEndHour) && _cursor.isNull(_cursorIndexOfEndMinute)) {
            _tmpEndTime = null;
          } else {
            final int _tmpHour_1;
            _tmpHour_1 = _cursor.getInt(_cursorIndexOfEndHour);
            final int _tmpMinute_1;
            _tmpMinute_1 = _cursor.getInt(_cursorIndexOfEndMinute);
            _tmpEndTime = new Time(_tmpHour_1,_tmpMinute_1);
          }
          _tmpTriggerTime = new TriggerTime(_tmpStartTime,_tmpEndTime,_tmpDays);
        }
        final TriggerLocation _tmpTriggerLocation;
        // All four location columns NULL gives a null TriggerLocation.
        if (_cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfRadius) && _cursor.isNull(_cursorIndexOfPlaceDescription)) {
          _tmpTriggerLocation = null;
        } else {
          final String _tmpLongitude;
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
          final String _tmpLatitude;
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
          final String _tmpRadius;
          _tmpRadius = _cursor.getString(_cursorIndexOfRadius);
          final String _tmpPlaceDescription;
          _tmpPlaceDescription = _cursor.getString(_cursorIndexOfPlaceDescription);
          _tmpTriggerLocation = new TriggerLocation(_tmpLongitude,_tmpLatitude,_tmpRadius,_tmpPlaceDescription);
        }
        // Each row becomes a separate Mode, added in cursor order so the list keeps the
        // creationTime ordering.
        _item = new Mode(_tmpName,_tmpApps,_tmpCreationTime,_tmpTriggerTime,_tmpTriggerLocation);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Mode>> getAllLiveData() {
    // Uses the same query text as getAll, so both return the same list for the same table
    // contents.
    final String _sql = "SELECT * from mode order by creationTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches the "mode" table, and the false flag means the query does
    // not run inside a transaction. The callable reruns whenever a write through this database
    // touches "mode" while the LiveData has active observers, so every change made by add, update
    // and the deletes reaches observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mode"}, false, new Callable<List<Mode>>() {
      @Override
      public List<Mode> call() throws Exception {
        // Each rerun opens a fresh cursor on the same statement. The statement is reused, so it is
        // not released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfApps = CursorUtil.getColumnIndexOrThrow(_cursor, "apps");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
          final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
          final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfPlaceDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "placeDescription");
          // Presized to the row count, as in getAll; an empty table produces an empty list for
          // observers.
          final List<Mode> _result = new ArrayList<Mode>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Mode _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final List<String> _tmpApps;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfApps);
            _tmpApps = __appNameListConverter.fromString(_tmp);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final TriggerTime _tmpTriggerTime;
            // Same all-NULL rule for TriggerTime as the other readers.
            if (_cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfStartHour) && _cursor.isNull(_cursorIndexOfStartMinute) && _cursor.isNull(_cursorIndexOfEndHour) && _cursor.isNull(_cursorIndexOfEndMinute)) {
              _tmpTriggerTime = null;
            } else {
              final Time _tmpStartTime;
              final String _tmpDays;
              _tmpDays = _cursor.getString(_cursorIndexOfDays);
              if (_cursor.isNull(_cursorIndexOfStartHour) && _cursor.isNull(_cursorIndexOfStartMinute)) {
                _tmpStartTime = null;
              } else {
                final int _tmpHour;
                _tmpHour = _cursor.getInt(_cursorIndexOfStartHour);
                final int _tmpMinute;
                _tmpMinute = _cursor.getInt(_cursorIndexOfStartMinute);
                _tmpStartTime = new Time(_tmpHour,_tmpMinute);
              }
              final Time _tmpEndTime;
              if (_cursor.isNull(_cursorIndexOfEndHour) && _cursor.isNull(_cursorIndexOfEndMinute)) {
                _tmpEndTime = null;
              } else {
                final int _tmpHour_1;
                _tmpHour_1 = _cursor.getInt(_cursorIndexOfEndHour);
                final int _tmpMinute_1;
                _tmpMinute_1 = _cursor.getInt(_cursorIndexOfEndMinute);
                _tmpEndTime = new Time(_tmpHour_1,_tmpMinute_1);
              }
              _tmpTriggerTime = new TriggerTime(_tmpStartTime,_tmpEndTime,_tmpDays);
            }
            final TriggerLocation _tmpTriggerLocation;
            // Same all-NULL rule for TriggerLocation as the other readers.
            if (_cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfRadius) && _cursor.isNull(_cursorIndexOfPlaceDescription)) {
              _tmpTriggerLocation = null;
            } else {
              final String _tmpLongitude;
              _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
              final String _tmpLatitude;
              _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
              final String _tmpRadius;
              _tmpRadius = _cursor.getString(_cursorIndexOfRadius);
              final String _tmpPlaceDescription;
              _tmpPlaceDescription = _cursor.getString(_cursorIndexOfPlaceDescription);
              _tmpTriggerLocation = new TriggerLocation(_tmpLongitude,_tmpLatitude,_tmpRadius,_tmpPlaceDescription);
            }
            // Rows are built exactly as in getAll, so observers and direct callers see identical
            // Mode objects for the same data.
            _item = new Mode(_tmpName,_tmpApps,_tmpCreationTime,_tmpTriggerTime,_tmpTriggerLocation);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement must outlive it for the next rerun.
          _cursor.close();
        }
      }

      // The pooled statement belongs to this callable for its whole life and is handed back only
      // when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
