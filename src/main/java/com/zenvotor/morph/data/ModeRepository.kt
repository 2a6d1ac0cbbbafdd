package com.zenvotor.morph.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenvotor.morph.R
import com.zenvotor.morph.utils.getLaunchablePackages

/**
 * The stored modes and the current one. The current mode lives in memory only: it is the "All"
 * mode until another is set. Every call but getCurrentMode, setCurrentMode and getAllLiveData
 * blocks on the database: call those on dbScope.
 */
object ModeRepository {

    /**
     * Made on first use, because the default "All" mode needs a context.
     */
    private var currentMode: MutableLiveData<Mode>? = null

    /** Always holds a mode; the "All" mode until one is set. */
    @Synchronized
    fun getCurrentMode(context: Context): LiveData<Mode> =
        currentMode ?: MutableLiveData(allMode(context)).also { currentMode = it }

    /** Callable from any thread: the value reaches observers through the main thread. */
    @Synchronized
    fun setCurrentMode(mode: Mode) {
        val live = currentMode
        if (live != null) {
            // postValue works from any thread. Several posts before the main thread runs deliver
            // only the last one.
            live.postValue(mode)
        } else {
            // No one has read it yet, so the mode is set directly and the first getCurrentMode
            // returns it.
            currentMode = MutableLiveData(mode)
        }
    }

    fun setCurrentModeAll(context: Context) = setCurrentMode(allMode(context))

    fun getAll(context: Context): List<Mode> = dao(context).getAll()

    fun getAllLiveData(context: Context): LiveData<List<Mode>> = dao(context).getAllLiveData()

    fun get(context: Context, name: String): Mode? = dao(context).get(name)

    /** Replaces a mode of the same name; if that is the current mode, the saved one becomes current. */
    fun add(context: Context, mode: Mode) {
        dao(context).add(mode)
        refreshCurrent(mode)
    }

    /** If the mode is the current one, the saved one becomes current, so home shows its new apps. */
    fun update(context: Context, mode: Mode) {
        dao(context).update(mode)
        refreshCurrent(mode)
    }

    /**
     * The current mode is left as it is, even when it is the one deleted.
     */
    fun deleteMode(context: Context, name: String) = dao(context).delete(name)

    fun deleteAll(context: Context) = dao(context).deleteAll()

    /** The mode named R.string.all holding every launchable package. */
    private fun allMode(context: Context) = Mode(context.getString(R.string.all),
        context.packageManager.getLaunchablePackages().map { it.packageName })

    @Synchronized
    private fun refreshCurrent(saved: Mode) {
        // setCurrentMode takes the same monitor again. @Synchronized locks are reentrant, so this
        // cannot deadlock.
        if (currentMode?.value?.name == saved.name) setCurrentMode(saved)
    }

    private fun dao(context: Context) = ChameleonDB.getInstance(context).modeDao()
}
