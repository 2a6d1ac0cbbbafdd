/*
 * Each test starts from resetAppState, so it gets a fresh database and no current mode. Writes and
 * blocking reads go through db, which runs them on dbScope the same way the app does. Values that
 * arrive later, such as live-data lists, the log text or the current mode, are read only after
 * settle or settleUntil has let the worker threads and the main looper run. The tests cover
 * replacing a mode by name, ordering by time, update and delete, live data, the log format, the
 * current mode's fallback to All, and resetting the settings flags.
 */
package com.zenvotor.morph.data

import com.zenvotor.Logger
import com.zenvotor.morph.appContext
import com.zenvotor.morph.dao
import com.zenvotor.morph.db
import com.zenvotor.morph.installApp
import com.zenvotor.morph.resetAppState
import com.zenvotor.morph.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The data layer on real SQLite: ModeDao_Impl on ChameleonDB, the log through Logger, the current
 * mode in ModeRepository and the first-run flags in Settings. Blocking calls run on dbScope, as in
 * the app (Room refuses queries on the main thread, which is the test thread here).
 */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * Only the name, apps and time are set, so both triggers keep their defaults, which read back
     * as null.
     */
    private fun mode(name: String, time: Long = 1, vararg apps: String) = Mode(name, apps.toList(), time)

    /** Settles until the condition holds (Room re-queries on its own threads), for at most ~5 s. */
    private fun settleUntil(done: () -> Boolean) {
        // The loop stops early once the condition holds; if it never does, nothing fails here, and
        // the assertion that follows reports it.
        repeat(40) { if (done()) return else settle(1) }
    }

    @Before
    fun setUp() = resetAppState()

    @Test
    fun addGetAndReplaceByName() {
        val both = Mode("Work", listOf("a.b", "c.d"), 5,
            TriggerTime(Time(9, 0), Time(17, 30), "Mon,Tue"),
            TriggerLocation("13.4", "52.5", "100", "Office"))
        val none = mode("Free", 6)
        db { dao.add(both); dao.add(none) }
        // A round trip keeps both triggers intact, so the stored mode equals the one written.
        assertEquals(both, db { dao.get("Work") })
        val read = db { dao.get("Free") }!!
        assertNull(read.triggerTime)
        assertNull(read.triggerLocation)
        // A mode with no apps reads back as an empty list, not null.
        assertEquals(listOf<String>(), read.apps)

        // The time trigger wins the description over the location; the location's name is shown
        // only when there is no time trigger, and the description is empty when there are no
        // triggers.
        assertEquals("09:00 - 17:30 Mon,Tue", both.triggerDescription)
        assertEquals("Office", both.copy(triggerTime = null).triggerDescription)
        assertEquals("", read.triggerDescription)

        val replaced = mode("Work", 7, "e.f")
        // Adding a mode whose name is already stored replaces it, so the count stays at 2.
        db { dao.add(replaced) }
        assertEquals(replaced, db { dao.get("Work") })
        assertEquals(2, db { dao.getAll() }.size)
    }

    @Test
    fun updateDeleteAndOrder() {
        db { listOf(mode("A", 200), mode("B", 300), mode("C", 100)).forEach(dao::add) }
        // getAll orders modes by their time field, 100, 200, 300, and not by the order they were
        // added.
        assertEquals(listOf("C", "A", "B"), db { dao.getAll() }.map { it.name })

        // A time trigger with no start time and no days is still stored and read back equal.
        val b = Mode("B", listOf("x.y"), 300, TriggerTime(null, Time(0, 0), null))
        db { dao.update(b) }
        assertEquals(b, db { dao.get("B") })
        // The update keeps time 300, so B stays last in the list.
        assertEquals(listOf(mode("C", 100), mode("A", 200), b), db { dao.getAll() })

        db { dao.delete("B") }
        assertNull(db { dao.get("B") })
        assertEquals(listOf("C", "A"), db { dao.getAll() }.map { it.name })
        db { dao.deleteAll() }
        assertEquals(listOf<Mode>(), db { dao.getAll() })
    }

    @Test
    fun liveDataDeliversAgainAfterWrite() {
        val seen = mutableListOf<List<Mode>>()
        dao.getAllLiveData().observeForever { seen.add(it) }
        settleUntil { seen.isNotEmpty() }
        // The first delivery is the empty list, and exactly one arrives before any write.
        assertEquals(listOf(listOf<Mode>()), seen)
        db { dao.add(mode("A")) }
        settleUntil { seen.size > 1 }
        assertEquals(listOf(mode("A")), seen.last())
    }

    @Test
    fun loggedLineReadsBackBetweenBanners() {
        var log: String? = null
        Logger.log(appContext, "new mode Work")
        // getLog hands back the text through a callback, so it is read only after settle.
        Logger.getLog(appContext) { log = it }
        settle()
        val banner = "------------------------------ MORPH LOG ------------------------------"
        val lines = log!!.lines()
        assertEquals(banner, lines.first())
        // Each entry is some prefix followed by " : " and the message, and the log sits between
        // two identical banner lines.
        assertTrue(lines[1], lines[1].endsWith(" : new mode Work"))
        assertEquals(banner, lines.last())
    }

    @Test
    fun currentModeFallsBackToAll() {
        // Installs two launchable apps so that the All mode has known packages to contain.
        listOf("com.example.one", "com.example.two").forEach(::installApp)
        val current = ModeRepository.getCurrentMode(appContext)
        // With no mode chosen, the current mode falls back to All, which holds the launchable
        // apps.
        assertEquals("All", current.value!!.name)
        assertTrue(current.value!!.apps.containsAll(listOf("com.example.one", "com.example.two")))

        val work = mode("Work", 1, "com.example.one")
        db { ModeRepository.add(appContext, work) }
        ModeRepository.setCurrentMode(work)
        settle()
        // The LiveData taken before setCurrentMode now carries the new mode, so observers keep the
        // same object.
        assertEquals(work, current.value)
        val edited = work.copy(apps = listOf("com.example.two"))
        db { ModeRepository.update(appContext, edited) }
        settle()
        // Updating the stored mode with the current mode's name also updates the current mode.
        assertEquals(edited, current.value)
        assertEquals(edited, db { ModeRepository.get(appContext, "Work") })

        // Returns to All even though a stored mode still exists.
        ModeRepository.setCurrentModeAll(appContext)
        settle()
        assertEquals("All", current.value!!.name)
    }

    @Test
    fun resetClearsFlags() {
        Settings.finishSelectFirstMode(appContext)
        Settings.finishNotificationSnoozePrompt(appContext)
        Settings.finishHintSwipe(appContext)
        assertTrue(Settings.hasSelectedFirstMode(appContext))
        // reset clears all three flags, not only the one checked before it.
        Settings.reset(appContext)
        assertFalse(Settings.hasSelectedFirstMode(appContext))
        assertFalse(Settings.hasPromptedNotificationSnooze(appContext))
        assertFalse(Settings.hasHintedSwipe(appContext))
    }
}
