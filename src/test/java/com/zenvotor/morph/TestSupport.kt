package com.zenvotor.morph

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.navigation.Navigation
import androidx.room.RoomDatabase
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.data.ChameleonDB
import com.zenvotor.morph.data.ModeRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Helpers shared by the tests. Robolectric runs every test in one JVM with a new app and data
 * directory each, so the app's process-wide state (the database and the current mode) is dropped
 * before each test.
 */
fun resetAppState() {
    // Both are static fields found by name, so a renamed field breaks this. The database is closed
    // before being dropped, so the next getInstance opens this test's own file.
    listOf(ChameleonDB::class.java to "INSTANCE", ModeRepository::class.java to "currentMode").forEach { (owner, name) ->
        val field = owner.getDeclaredField(name).apply { isAccessible = true }
        (field.get(null) as? RoomDatabase)?.close()
        // currentMode is not a RoomDatabase, so it is only nulled.
        field.set(null, null)
    }
}

val appContext: Context get() = RuntimeEnvironment.getApplication()

/** The mode DAO of this test's database. */
val dao get() = ChameleonDB.getInstance(appContext).modeDao()

/** Runs blocking database work on dbScope, as the app does, and returns its result. */
fun <T> db(block: () -> T): T = runBlocking(dbScope.coroutineContext) { block() }

fun MainActivity.nav() = Navigation.findNavController(this, R.id.nav_host_fragment)

/**
 * Lets queued work finish: dbScope's queue, Room's query threads and the main looper (for a
 * bounded time, since the home screen's hint animations never end).
 */
fun settle(rounds: Int = 4) = repeat(rounds) {
    // The empty job finishes only after the work queued ahead of it on dbScope, given dbScope runs
    // in order.
    runBlocking { dbScope.launch {}.join() }
    // Gives Room's own query threads time to deliver.
    Thread.sleep(30)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/**
 * Installs an app with a launcher activity through Robolectric's package manager.
 */
fun installApp(packageName: String) {
    val packageManager = shadowOf(appContext.packageManager)
    val activity = ComponentName(packageName, "$packageName.Main")
    packageManager.addActivityIfNotPresent(activity)
    // getLaunchablePackages finds the app only through a MAIN and LAUNCHER filter like this one.
    packageManager.addIntentFilterForActivity(activity,
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}
