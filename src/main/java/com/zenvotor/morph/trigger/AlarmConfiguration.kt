package com.zenvotor.morph.trigger

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.data.Mode
import com.zenvotor.morph.data.ModeRepository
import kotlinx.coroutines.launch

/**
 * Removes the alarms of time-triggered modes. A mode's alarm is one PendingIntent, told apart by
 * the mode name as the intent's data.
 */
object AlarmConfiguration {
    private const val ACTION_MODE_ALARM = "com.zenvotor.morph.action.MODE_ALARM"

    /**
     * Request code and action are the same for every mode. Only the data Uri differs, and
     * PendingIntent matching compares it, so each mode name maps to its own PendingIntent.
     */
    private fun alarmIntent(context: Context, modeName: String): PendingIntent =
        PendingIntent.getBroadcast(
            context, 0,
            Intent(ACTION_MODE_ALARM, Uri.fromParts("mode", modeName, null)),
            PendingIntent.FLAG_IMMUTABLE
        )

    fun removeTimer(context: Context, mode: Mode) {
        // Built the same way as when the alarm was set, so it matches the alarm for that mode.
        val pendingIntent = alarmIntent(context, mode.name)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
        // Cancels the PendingIntent itself as well, so it no longer matches later lookups.
        pendingIntent.cancel()
    }

    /**
     * Runs on dbScope, so it reads the modes before a deleteAll queued after it.
     */
    fun removeAll(context: Context) {
        // The coroutine outlives this call, so it holds the application context rather than the
        // caller's.
        val appContext = context.applicationContext
        dbScope.launch {
            ModeRepository.getAll(appContext).forEach { removeTimer(appContext, it) }
        }
    }
}
