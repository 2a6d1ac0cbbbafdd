package com.zenvotor.morph.application

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvotor.morph.utils.getLaunchablePackages
import kotlinx.coroutines.launch

/**
 * The installed launchable apps, loaded once at start, and their icons.
 */
object AppRepository {

    private val allApps = MutableLiveData<List<ApplicationInfo>>()

    /** Empty (no value) until loadApps has finished. */
    fun allAppsLiveData(): LiveData<List<ApplicationInfo>> = allApps

    /** Reads the launchable apps on dbScope and posts them. */
    fun loadApps(context: Context) {
        // Taken from the application context, so the coroutine holds no activity.
        val packageManager = context.applicationContext.packageManager
        dbScope.launch {
            // Runs on dbScope's one thread, behind any queued database work. postValue hands the
            // list to the main thread.
            allApps.postValue(packageManager.getLaunchablePackages())
        }
    }

    /** Null when the package is not installed. */
    fun getAppIcon(context: Context, packageName: String): Drawable? =
        try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
