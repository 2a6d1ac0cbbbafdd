package com.zenvotor

import android.content.Context
import android.util.Log
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.data.ChameleonDB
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
                logLines.forEach { Log.i("MORPH LOG", "${Date.from((Instant.ofEpochMilli(it.timestamp)))} : ${it.logLine}")}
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
                logLines.forEach { log = log.plus("${Date.from((Instant.ofEpochMilli(it.timestamp)))} : ${it.logLine}\n") }
                callback("------------------------------ MORPH LOG ------------------------------\n$log\n------------------------------ MORPH LOG ------------------------------")
            }
        }
    }

    /**
     * The body is empty, so nothing reaches the log table through this call and isError has no
     * effect.
     */
    fun log(context: Context, log: String, isError: Boolean = false) {
        // Currently a no-op.
    }

}
