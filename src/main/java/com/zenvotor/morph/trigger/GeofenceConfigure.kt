package com.zenvotor.morph.trigger

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.data.ModeRepository
import kotlinx.coroutines.launch

/**
 * Removes the proximity alerts of location-triggered modes. A mode's alert is one PendingIntent,
 * told apart by the mode name as the intent's data.
 */
object GeofenceConfigure {
    private const val ACTION_MODE_GEOFENCE = "com.zenvotor.morph.action.MODE_GEOFENCE"

    fun removeGeofence(activity: Activity, name: String) {
        // A removal matches only a PendingIntent with this same action and a "mode" Uri holding
        // the same name.
        val pendingIntent = PendingIntent.getBroadcast(
            activity, 0,
            Intent(ACTION_MODE_GEOFENCE, Uri.fromParts("mode", name, null)),
            PendingIntent.FLAG_IMMUTABLE
        )
        (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .removeProximityAlert(pendingIntent)
        // Cancels the PendingIntent itself as well as removing the alert registered with it.
        pendingIntent.cancel()
    }

    /**
     * Runs on dbScope, so it reads the modes before a deleteAll queued after it.
     */
    fun removeAll(activity: Activity) {
        dbScope.launch {
            // One removal per stored mode, found by its stored name.
            ModeRepository.getAll(activity).forEach { removeGeofence(activity, it.name) }
        }
    }
}
