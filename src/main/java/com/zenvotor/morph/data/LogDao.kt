package com.zenvotor.morph.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Access to table `log`; implemented by LogDao_Impl. Both calls block: call them on dbScope.
 */
@Dao
interface LogDao {
    /**
     * A plain insert: a clashing id aborts instead of replacing, and id 0 gets a new id.
     */
    @Insert
    fun add(entry: LogEntry)

    /** Every line, in the order written. */
    @Query("SELECT * from log order by id")
    fun getLog(): List<LogEntry>
}
