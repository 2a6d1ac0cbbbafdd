/*
 * Robolectric tests that drive MainActivity through the mode list and the mode setup screen. Each
 * test starts from resetAppState, seeds stored modes or installed packages, then launches and
 * settles before its first check. The checks cover three things: what the database holds, the
 * navigation destination, and the GL background's scroll target. The private helpers find views by
 * id or by text. row matches a child by its text, snapped picks the child whose centre is nearest
 * the list's centre, and boxes keys the setup check boxes by their text.
 */
package com.zenvotor.morph.screens

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.MainActivity
import com.zenvotor.morph.R
import com.zenvotor.morph.appContext
import com.zenvotor.morph.dao
import com.zenvotor.morph.db
import com.zenvotor.morph.data.Mode
import com.zenvotor.morph.data.ModeRepository
import com.zenvotor.morph.data.Settings
import com.zenvotor.morph.gl.ChameleonGLSurfaceView
import com.zenvotor.morph.installApp
import com.zenvotor.morph.nav
import com.zenvotor.morph.resetAppState
import com.zenvotor.morph.screens.home.ModeSelectFragmentDirections
import com.zenvotor.morph.screens.home.ModeSelectorComponent
import com.zenvotor.morph.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Mode select (list, snapping into the GL background, tap, add row) and mode setup (new, edit). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ModeSelectSetupTest {

    /**
     * Tests rely on the reset: tappingModeMakesItCurrentAndGoesHome expects no first mode chosen
     * at launch, and setupRefusesEmptyNameThenSavesNewModeWithTickedApps expects an empty database
     * after a refused save.
     */
    @Before
    fun setUp() = resetAppState()

    @Test
    fun listShowsAllStoredModesAndAddAndSnapDrivesGl() {
        // Two modes with third arguments 1 and 2; the list below expects them after All in the
        // order Work, then Play.
        store(Mode("Work", listOf(), 1), Mode("Play", listOf(), 2))
        // This is set before launch so the selector opens on Play rather than its top row.
        ModeRepository.setCurrentMode(Mode("Play", listOf()))
        val sel = launch().selector()
        val adapter = sel.adapter!!
        // Every adapter position is bound into a fresh holder instead of reading laid-out
        // children, so rows off screen still count. Rows with blank text are dropped, leaving only
        // named rows.
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(sel, 0).also { adapter.bindViewHolder(it, i) }.itemView as TextView
        }.map { it.text.toString() }.filter { it.isNotBlank() }
        // The expected order is All first, then the stored modes, then the Add row last.
        assertEquals(listOf("All", "Work", "Play", appContext.getString(R.string.add)), rows)
        // Opening scrolls to the current mode.
        assertEquals("Play", (sel.snapped() as TextView).text)
        // The background target follows the row: All gives -1, Work 0 and Play 1. So a stored
        // mode's row index is its target, and All sits one step before the first.
        for ((name, pos) in listOf("All" to -1f, "Work" to 0f, "Play" to 1f)) {
            sel.goToMode(name)
            settle()
            // The 0.05 tolerance lets the float target land near the expected value without
            // equalling it.
            assertEquals(name, pos, glPos, 0.05f)
            assertEquals(name, (sel.snapped() as TextView).text)
        }
        // Only the two stored modes count here; All adds no item.
        assertEquals(2, ChameleonGLSurfaceView.controller.fluffBalls.numItems)
        // All is skipped, so the first editable mode is the first stored one.
        assertEquals("Work", sel.getFirstEditableMode().name)
    }

    @Test
    fun tappingModeMakesItCurrentAndGoesHome() {
        store(Mode("Work", listOf(), 1))
        // Home's later prompts (the endless swipe hint) are out of scope here.
        Settings.finishNotificationSnoozePrompt(appContext)
        Settings.finishHintSwipe(appContext)
        val activity = launch()
        // Launching alone leaves the flag unset; only the tap below sets it.
        assertFalse(Settings.hasSelectedFirstMode(appContext))
        activity.selector().row("Work").performClick()
        settle()
        assertEquals("Work", ModeRepository.getCurrentMode(appContext).value!!.name)
        assertEquals(R.id.homeFragment, activity.nav().currentDestination!!.id)
        assertTrue(Settings.hasSelectedFirstMode(appContext))
    }

    @Test
    fun addRowOpensSetupOnlyWhenCentred() {
        val activity = launch()
        val sel = activity.selector()
        val add = sel.row(appContext.getString(R.string.add))
        // The Add row is not yet centred, so this click is ignored and the list stays open.
        add.performClick()
        settle()
        assertEquals(R.id.modeSelectFragment, activity.nav().currentDestination!!.id)
        // Scrolling by one row height is expected to bring Add onto the centre, as the next
        // assertion checks.
        sel.scrollBy(0, add.height)
        settle()
        assertEquals(add, sel.snapped())
        add.performClick()
        settle()
        assertEquals(R.id.modeSetupFragment, activity.nav().currentDestination!!.id)
    }

    @Test
    fun setupRefusesEmptyNameThenSavesNewModeWithTickedApps() {
        installApp("com.a.one")
        installApp("com.b.two")
        val activity = launch()
        activity.nav().navigate(ModeSelectFragmentDirections.actionModeSelectFragmentToModeSetupFragment())
        settle()
        // Only the second package is ticked, so the saved mode can be checked for exactly that
        // app.
        activity.boxes().getValue("com.b.two").performClick()
        // Saving with an empty name shows a toast, stores nothing and stays on setup.
        activity.findViewById<TextView>(R.id.save_button).performClick()
        settle()
        assertEquals(appContext.getString(R.string.setup_name_missing), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<Mode>(), db { dao.getAll() })
        assertEquals(R.id.modeSetupFragment, activity.nav().currentDestination!!.id)

        // The padded name is later found as Work, so the surrounding spaces are dropped before
        // storing.
        activity.findViewById<EditText>(R.id.mode_name_input).setText(" Work ")
        activity.findViewById<TextView>(R.id.save_button).performClick()
        settle()
        assertEquals(listOf("com.b.two"), stored("Work")!!.apps)
        assertEquals(R.id.modeSelectFragment, activity.nav().currentDestination!!.id)
    }

    @Test
    fun editKeepsNameAndCreationTimeAndChangesApps() {
        installApp("com.a.one")
        installApp("com.b.two")
        // The third argument 5 must survive the edit, as the final equality checks.
        store(Mode("Work", listOf("com.a.one"), 5))
        val activity = launch()
        activity.nav().navigate(ModeSelectFragmentDirections.actionModeSelectFragmentToModeSetupFragment("Work"))
        settle()
        val name = activity.findViewById<EditText>(R.id.mode_name_input)
        // When editing, the name cannot change, so the field is disabled and prefilled.
        assertFalse(name.isEnabled)
        assertEquals("Work", name.text.toString())
        val boxes = activity.boxes()
        assertTrue(boxes.getValue("com.a.one").isChecked)
        assertFalse(boxes.getValue("com.b.two").isChecked)
        // Clicking both boxes toggles each one, swapping the ticked app from the first package to
        // the second.
        boxes.getValue("com.a.one").performClick()
        boxes.getValue("com.b.two").performClick()
        activity.findViewById<TextView>(R.id.save_button).performClick()
        settle()
        assertEquals(Mode("Work", listOf("com.b.two"), 5), stored("Work"))
        assertEquals(R.id.modeSelectFragment, activity.nav().currentDestination!!.id)
    }

    /**
     * This reads the target the background scrolls toward, not where it is drawn now.
     */
    private val glPos get() = ChameleonGLSurfaceView.controller.fluffBalls.targetScrollPos

    private fun store(vararg modes: Mode) = db { modes.forEach { dao.add(it) } }

    private fun stored(name: String) = db { dao.get(name) }

    /**
     * It builds through setup and then settles, so the observers and navigation have run before
     * any assertion.
     */
    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private fun MainActivity.selector() = findViewById<ModeSelectorComponent>(R.id.mode_selector)

    private fun ModeSelectorComponent.row(text: String) =
        children.first { (it as TextView).text == text }

    /** The row nearest the list's centre. */
    private fun ModeSelectorComponent.snapped() =
        children.minByOrNull { Math.abs(it.top + it.height / 2 - height / 2) }

    /** The setup screen's check boxes by package (the test apps have no label). */
    private fun MainActivity.boxes() = findViewById<RecyclerView>(R.id.setup_apps_list)
        .children.map { it as CheckBox }.associateBy { it.text.toString() }
}
