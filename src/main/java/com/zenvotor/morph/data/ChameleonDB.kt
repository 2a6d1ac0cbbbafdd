package com.zenvotor.morph.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The app's Room database: modes and the log. Its implementation is ChameleonDB_Impl, which Room
 * finds by name.
 */
@Database(entities = [Mode::class, LogEntry::class], version = 1)
@TypeConverters(AppNameListConverter::class)
abstract class ChameleonDB : RoomDatabase() {
    abstract fun modeDao(): ModeDao
    abstract fun logDao(): LogDao

    companion object {
        @Volatile
        private var INSTANCE: ChameleonDB? = null

        /** One instance per process, built on first use. */
        fun getInstance(context: Context): ChameleonDB =
            INSTANCE ?: synchronized(this) {
                // Checked again under the lock, because two threads that both saw null would
                // otherwise build two databases. The application context keeps no activity alive.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, ChameleonDB::class.java, "chameleon_db")
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
