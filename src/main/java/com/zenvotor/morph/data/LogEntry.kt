package com.zenvotor.morph.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One line of the app's log (table `log`): when it was written (epoch millis) and the text.
 */
@Entity(tableName = "log")
data class LogEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long,
    val logLine: String
)
