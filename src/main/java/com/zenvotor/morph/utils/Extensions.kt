package com.zenvotor.morph.utils

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

/**
 * Apps that have a launcher activity, one entry per package, sorted by label.
 */
fun PackageManager.getLaunchablePackages(): List<ApplicationInfo> =
    queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        .map { it.activityInfo.applicationInfo }
        .distinctBy { it.packageName }
        .sortedBy { it.loadLabel(this).toString().lowercase() }

/**
 * Log tag: the simple class name.
 */
fun Any.TAG(): String = javaClass.simpleName
