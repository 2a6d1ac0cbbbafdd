/*
 * Robolectric tests of MainActivity's first start, the home screen and the about screens reached
 * from it. setUp pauses the Choreographer, resets state and installs 19 packages. start stores the
 * given modes, makes the first current and marks the first-run prompts done before building the
 * activity, so launch lands straight on Home. Tests of the first start and the prompts build the
 * activity themselves instead. The helpers read text and click by id, press a dialog button found
 * by tag in the nav host's child fragment manager, and read the size of each app page from
 * AppPageAdapter.
 */
package com.zenvotor.morph.screens.home

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenvotor.morph.MainActivity
import com.zenvotor.morph.R
import com.zenvotor.morph.application.AppRepository
import com.zenvotor.morph.appContext
import com.zenvotor.morph.dao
import com.zenvotor.morph.db
import com.zenvotor.morph.data.ChameleonDB
import com.zenvotor.morph.data.Mode
import com.zenvotor.morph.data.ModeRepository
import com.zenvotor.morph.data.Settings
import com.zenvotor.morph.data.Time
import com.zenvotor.morph.data.TriggerTime
import com.zenvotor.morph.gl.ChameleonGLSurfaceView
import com.zenvotor.morph.installApp
import com.zenvotor.morph.nav
import com.zenvotor.morph.resetAppState
import com.zenvotor.morph.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The start, the home screen (pages, launch, menu, exit, prompts, unlock) and about. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class HomeTest {

    // With the app itself, 20 launchable apps: "All" fills one page.
    private val apps = (10..28).map { "com.app.a$it" }
    /**
     * Work holds the first 13 packages and a trigger time from 9:00 to 17:30 on Mon, which the
     * home summary prints as "09:00 - 17:30 Mon".
     */
    private val work = Mode("Work", apps.take(13), 1, TriggerTime(Time(9, 0), Time(17, 30), "Mon"))
    /**
     * Play holds a single package and has 0 as its third argument.
     */
    private val play = Mode("Play", apps.take(1), 0)

    @Before
    fun setUp() {
        // Frames then wait for the clock, so the looper can idle while the swipe hint loops.
        ShadowChoreographer.setPaused(true)
        // Reset comes before the installs, so the packages are in place for every test.
        resetAppState()
        // installApp is expected to register a launchable activity named "<package>.Main", as
        // tappingIconLaunchesApp checks.
        apps.forEach { installApp(it) }
    }

    @Test
    fun firstRunLandsOnModeSelect() {
        // Nothing is stored and no first mode is chosen here, so the first start shows the mode
        // list instead of Home.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
        assertEquals(R.id.modeSelectFragment, activity.nav().currentDestination!!.id)
    }

    @Test
    fun homeShowsModeInPagesAndMovesBackground() {
        val activity = launch(work, play)
        assertEquals("Work", activity.text(R.id.mode_title))
        assertEquals("09:00 - 17:30 Mon", activity.text(R.id.mode_summary))
        // Work's 13 apps split into pages of 12 and 1. With more than one page the indicator
        // shows; with All's single page of 20 it becomes INVISIBLE rather than GONE.
        assertEquals(listOf(12, 1), activity.pages())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.page_indicator).visibility)
        // Work gives target 1 while Play is also stored; All below gives -1, as on the mode list.
        assertEquals(1f, ChameleonGLSurfaceView.controller.fluffBalls.targetScrollPos, 0f)

        ModeRepository.setCurrentModeAll(appContext)
        settle()
        assertEquals("All", activity.text(R.id.mode_title))
        assertEquals(listOf(20), activity.pages())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.page_indicator).visibility)
        assertEquals(-1f, ChameleonGLSurfaceView.controller.fluffBalls.targetScrollPos, 0f)
    }

    @Test
    fun tappingIconLaunchesApp() {
        val activity = launch(work)
        // Child 1 launches work.apps[1], so the icons follow the mode's app order.
        activity.findViewById<RecyclerView>(R.id.apps_recycler).getChildAt(1).performClick()
        val pkg = work.apps[1]
        assertEquals(ComponentName(pkg, "$pkg.Main"), shadowOf(activity).nextStartedActivity.component)

        // An app whose launcher activity went away after the list loaded: the tap does nothing.
        shadowOf(appContext.packageManager).removeActivity(ComponentName(work.apps[2], "${work.apps[2]}.Main"))
        activity.findViewById<RecyclerView>(R.id.apps_recycler).getChildAt(2).performClick()
        // Null means no activity was started at all.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun resumingAgainDoesNotPileUpAppListObservers() {
        val controller = start(work)
        // This counts the log lines Home writes each time it redraws for Work.
        val logged = { db { ChameleonDB.getInstance(appContext).logDao().getLog() }.count { it.logLine == "HomeFrag new mode Work" } }
        // Earlier tests' screens share the app list, so the count is compared before and after.
        val redrawsOnAppListChange = { val before = logged(); AppRepository.loadApps(appContext); settle(); logged() - before }
        // A baseline is taken before any extra resumes.
        val redraws = redrawsOnAppListChange()
        // Each pause and resume gives Home a chance to register another app list observer.
        repeat(2) { controller.pause().resume() }
        settle()
        // An equal count shows that one app list reload still causes the same number of redraws
        // after the two extra resumes.
        assertEquals(redraws, redrawsOnAppListChange())
    }

    @Test
    fun menuOpensAboutAndEditWhichAllHides() {
        val activity = launch(work)
        activity.click(R.id.menu_button)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.action_menu).visibility)
        // Closing the menu hides it with GONE, not INVISIBLE.
        activity.click(R.id.menu_item_close)
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.action_menu).visibility)

        activity.click(R.id.menu_item_about)
        settle()
        assertEquals(R.id.aboutFragment, activity.nav().currentDestination!!.id)
        activity.nav().popBackStack()
        settle()
        activity.click(R.id.menu_item_edit)
        settle()
        assertEquals(R.id.modeSetupFragment, activity.nav().currentDestination!!.id)
        // Edit opens setup with the current mode's name as its argument, so setup loads that mode.
        assertEquals("Work", activity.nav().currentBackStackEntry!!.arguments!!.getString("name"))

        activity.nav().popBackStack()
        // Once All is current, edit and delete are hidden, since All has no stored mode to change.
        ModeRepository.setCurrentModeAll(appContext)
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.menu_item_edit).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.menu_item_delete).visibility)
    }

    @Test
    fun deleteAsksThenRemovesModeAndFallsBackToAll() {
        val activity = launch(work, play)
        activity.click(R.id.menu_item_delete)
        // The delete question is shown under the tag "dialog_notifications". The left button
        // cancels it, keeping both modes and the current title.
        activity.dialog("dialog_notifications", R.id.dialog_button_left)
        settle()
        assertEquals(2, stored().size)
        assertEquals("Work", activity.text(R.id.mode_title))

        activity.click(R.id.menu_item_delete)
        // The right button confirms: Work is removed, and the current mode and title fall back to
        // All.
        activity.dialog("dialog_notifications", R.id.dialog_button_right)
        settle()
        assertEquals(listOf(play), stored())
        assertEquals("All", ModeRepository.getCurrentMode(appContext).value!!.name)
        assertEquals("All", activity.text(R.id.mode_title))
    }

    @Test
    fun exitEmptiesModesResetsSettingsAndOpensChooser() {
        val activity = launch(work, play)
        activity.click(R.id.menu_item_exit)
        // Confirming quit empties the modes, clears both first-run flags and starts a home chooser
        // intent.
        activity.dialog("dialog_quit", R.id.dialog_button_right)
        settle()
        assertEquals(listOf<Mode>(), stored())
        assertFalse(Settings.hasSelectedFirstMode(appContext))
        assertFalse(Settings.hasHintedSwipe(appContext))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, chooser.action)
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun notificationPromptOnceThenSwipeHintUntilTapped() {
        // Only the first-mode step is done, so the notification prompt and the swipe hint are
        // still pending at launch.
        Settings.finishSelectFirstMode(appContext)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The dialog is pressed before any settle; its right button opens the notification
        // listener settings.
        activity.dialog("dialog_notifications", R.id.dialog_button_right)
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
            shadowOf(activity).nextStartedActivity.action)
        val tooltip = activity.findViewById<View>(R.id.tooltip_swipe)
        assertEquals(View.VISIBLE, tooltip.visibility)
        // Tapping the gesture layer dismisses the swipe hint and records it as done.
        activity.click(R.id.gesture_layer)
        settle()
        assertEquals(View.GONE, tooltip.visibility)
        assertTrue(Settings.hasHintedSwipe(appContext))
        controller.pause().stop().destroy()

        // A fresh activity must not ask again or show the swipe hint; the unlock hint shows
        // instead.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
        assertNull(again.navHost().childFragmentManager.findFragmentByTag("dialog_notifications"))
        assertEquals(View.GONE, again.findViewById<View>(R.id.tooltip_swipe).visibility)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.unlock_gesture_hint).visibility)
    }

    @Test
    fun upwardSwipeOpensModeSelect() {
        val activity = launch(work)
        val layer = activity.findViewById<View>(R.id.gesture_layer)
        val x = layer.width / 2f
        val time = SystemClock.uptimeMillis()
        // The touch starts at y 400. The batched move then goes up to 350 and 200, 200 pixels over
        // 30 ms.
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 400f, 0))
        val move = MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, 400f, 0)
        move.addBatch(time + 20, x, 350f, 1f, 1f, 0)
        move.addBatch(time + 30, x, 200f, 1f, 1f, 0)
        layer.dispatchTouchEvent(move)
        // The same move event is dispatched twice before the destination is checked.
        layer.dispatchTouchEvent(move)
        settle()
        assertEquals(R.id.modeSelectFragment, activity.nav().currentDestination!!.id)
    }

    @Test
    fun aboutLinksLicencesAndClose() {
        val activity = launch(work)
        activity.nav().navigate(R.id.action_homeFragment_to_aboutFragment)
        settle()
        // Each link is expected to start an ACTION_VIEW intent carrying exactly that address.
        for ((link, url) in listOf(R.id.privacy_hyperlink to "https://policies.google.com/privacy",
                R.id.terms_hyperlink to "https://policies.google.com/terms")) {
            activity.click(link)
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(Uri.parse(url), view.data)
        }
        activity.click(R.id.licences)
        settle()
        assertEquals(R.id.aboutLicensesFragment, activity.nav().currentDestination!!.id)
        activity.nav().popBackStack()
        settle()
        // Close leaves about and returns to Home, the screen about was opened from.
        activity.click(R.id.close_button)
        settle()
        assertEquals(R.id.homeFragment, activity.nav().currentDestination!!.id)
    }

    /** Stores the modes, makes the first current and finishes the first-run prompts, then starts. */
    private fun launch(vararg modes: Mode): MainActivity = start(*modes).get()

    /**
     * It returns the controller so tests can pause and resume. modes.first() needs at least one
     * mode, or it throws.
     */
    private fun start(vararg modes: Mode): ActivityController<MainActivity> {
        db { modes.forEach { dao.add(it) } }
        ModeRepository.setCurrentMode(modes.first())
        Settings.finishSelectFirstMode(appContext)
        Settings.finishNotificationSnoozePrompt(appContext)
        Settings.finishHintSwipe(appContext)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
    }

    private fun stored() = db { dao.getAll() }

    private fun MainActivity.navHost() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Clicks a button of the dialog shown under the tag. */
    private fun MainActivity.dialog(tag: String, button: Int) {
        // Pending transactions run first, so a dialog shown moments ago can be found by its tag.
        // If no DialogFragment has that tag, the cast throws.
        navHost().childFragmentManager.executePendingTransactions()
        (navHost().childFragmentManager.findFragmentByTag(tag) as DialogFragment)
            .requireView().findViewById<View>(button).performClick()
    }

    /**
     * Each entry is the number of apps on one page, in page order.
     */
    private fun MainActivity.pages() =
        (findViewById<ViewPager2>(R.id.apps_pager).adapter as AppPageAdapter).appWindows.map { it.size }
}
