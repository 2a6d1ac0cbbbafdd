/*
 * Writes and reads rows of the `log` table for LogDao. The constructor builds an insertion adapter
 * that binds a LogEntry's three fields to one prepared INSERT; add runs that insert inside its own
 * transaction. getLog runs a fixed query and turns each cursor row into a LogEntry. Both methods
 * block the calling thread.
 */
package com.zenvotor.morph.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the `log` table, in the same generated form as ModeDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDao_Impl implements LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogEntry> __insertionAdapterOfLogEntry;

  public LogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogEntry = new EntityInsertionAdapter<LogEntry>(__db) {
      // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next id.
      @Override
      public String createQuery() {
        // OR ABORT makes an insert with an id already in the table fail with a constraint error,
        // so add's transaction ends without committing.
        return "INSERT OR ABORT INTO `log` (`id`,`timestamp`,`logLine`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntry value) {
        // Bind positions follow the column list in the query: 1 is id, 2 is timestamp, 3 is
        // logLine.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTimestamp());
        if (value.getLogLine() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogLine());
        }
      }
    };
  }

  // Inserts one line in its own transaction.
  @Override
  public void add(final LogEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogEntry.insert(entry);
      // Without this mark, endTransaction rolls the insert back; an exception from insert skips
      // it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every line in insertion order; an empty table gives an empty list.
  @Override
  public List<LogEntry> getLog() {
    final String _sql = "SELECT * from log order by id";
    // The 0 is the argument count, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor directly instead of copying it first; null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLogLine = CursorUtil.getColumnIndexOrThrow(_cursor, "logLine");
      final List<LogEntry> _result = new ArrayList<LogEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogEntry _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpLogLine;
        _tmpLogLine = _cursor.getString(_cursorIndexOfLogLine);
        _item = new LogEntry(_tmpId,_tmpTimestamp,_tmpLogLine);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if reading a row throws; release hands the statement back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
