package com.zenvotor.morph.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the user has given this app notification-listener access, and the way to the settings
 * screen where it is given.
 */
object NotificationListenerPermissionHelper {

    /**
     * The package is listed only while the user has turned listener access on in system settings.
     */
    fun listenerEnabled(activity: Activity): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.packageName)

    fun gotoNotificationSettings(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }
}
