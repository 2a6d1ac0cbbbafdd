package com.zenvotor

import android.content.Context
import android.util.Log
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.data.ChameleonDB
import com.zenvotor.morph.data.LogEntry
import kotlinx.coroutines.launch
import java.time.Instant
import java.util.Date

/**
 * Handles storage of data to local storage, for inspecting on and off device
 */
object Logger {
    var DO_LOGCAT = true
        private set

    fun printLog(context: Context) {
        // Runs on dbScope, so the caller returns before the lines are printed; nothing prints if
        // the database or log is unavailable.
        dbScope.launch {
            ChameleonDB.getInstance(context)?.logDao()?.getLog()?.let { logLines ->
                Log.i("MORPH LOG", "------------------------------ MORPH LOG ------------------------------")
                logLines.forEach { Log.i("MORPH LOG", "${Date.from(Instant.ofEpochMilli(it.timestamp))} : ${it.logLine}")}
                Log.i("MORPH LOG", "------------------------------ MORPH LOG ------------------------------")
            }
        }
    }

    /**
     * The callback runs on dbScope, not the caller's thread, and is never invoked if the database
     * or log is null.
     */
    fun getLog(context: Context, callback: (String) -> Unit) {
        dbScope.launch {
            ChameleonDB.getInstance(context)?.logDao()?.getLog()?.let { logLines ->
                var log = ""
                // Each entry becomes "date : line" ending in a newline, so an empty log still
                // yields the two banner lines.
                logLines.forEach { log = log.plus("${Date.from(Instant.ofEpochMilli(it.timestamp))} : ${it.logLine}\n") }
                callback("------------------------------ MORPH LOG ------------------------------\n$log\n------------------------------ MORPH LOG ------------------------------")
            }
        }
    }

    /**
     * Stores the line with the current time in the log table (written on dbScope, so the caller
     * returns first) and, while DO_LOGCAT, prints it to logcat, as an error when isError.
     */
    fun log(context: Context, log: String, isError: Boolean = false) {
        val timestamp = System.currentTimeMillis()
        if (DO_LOGCAT) {
            if (isError) Log.e("MORPH LOG", log) else Log.i("MORPH LOG", log)
        }
        dbScope.launch {
            ChameleonDB.getInstance(context).logDao().add(LogEntry(timestamp = timestamp, logLine = log))
        }
    }

}
