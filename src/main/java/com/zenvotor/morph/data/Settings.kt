package com.zenvotor.morph.data

import android.content.Context
import android.content.Intent

/**
 * First-run flags, kept in one SharedPreferences file, and the way out to the system's launcher
 * chooser.
 */
object Settings {
    private const val PREFS_NAME = "settings"
    private const val KEY_SELECTED_FIRST_MODE = "selected_first_mode"
    private const val KEY_PROMPTED_NOTIFICATION_SNOOZE = "prompted_notification_snooze"
    private const val KEY_HINTED_SWIPE = "hinted_swipe"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads false, so a fresh install or a reset starts with every flag unset.
     */
    private fun isFlagSet(ctx: Context, key: String): Boolean = prefs(ctx).getBoolean(key, false)

    /**
     * apply writes to disk in the background; the new value can be read at once.
     */
    private fun setFlag(ctx: Context, key: String) = prefs(ctx).edit().putBoolean(key, true).apply()

    fun hasSelectedFirstMode(ctx: Context) = isFlagSet(ctx, KEY_SELECTED_FIRST_MODE)
    fun finishSelectFirstMode(ctx: Context) = setFlag(ctx, KEY_SELECTED_FIRST_MODE)

    fun hasPromptedNotificationSnooze(ctx: Context) = isFlagSet(ctx, KEY_PROMPTED_NOTIFICATION_SNOOZE)
    fun finishNotificationSnoozePrompt(ctx: Context) = setFlag(ctx, KEY_PROMPTED_NOTIFICATION_SNOOZE)

    fun hasHintedSwipe(ctx: Context) = isFlagSet(ctx, KEY_HINTED_SWIPE)
    fun finishHintSwipe(ctx: Context) = setFlag(ctx, KEY_HINTED_SWIPE)

    /** Clears every flag, so the next start is a first run again. */
    fun reset(ctx: Context) = prefs(ctx).edit().clear().apply()

    /**
     * Opens the system's home-app chooser. With clearDefault, this app first stops being the
     * default home, so the system asks instead of starting it again.
     */
    fun showLauncherChooser(ctx: Context, clearDefault: Boolean) {
        // This only clears defaults held by this package.
        if (clearDefault) ctx.packageManager.clearPackagePreferredActivities(ctx.packageName)
        // NEW_TASK lets the chooser start from a context that is not an activity.
        ctx.startActivity(Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
