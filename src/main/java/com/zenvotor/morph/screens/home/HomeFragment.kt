/*
 * Shows the current mode's name, trigger summary and its apps as pages in a ViewPager2 with dot
 * indicators, along with an overlay menu, a first-run swipe hint and an unlock gesture that leads
 * to mode selection. onCreateView binds the views and wires the listeners. onViewCreated then
 * either observes the current mode or, on first run, navigates straight to mode selection.
 * onResume observes the app list. Both observers call updateUIforMode, which rebuilds the pager
 * and menu items and finishes with refreshPrompts. The lateinit views must be bound in
 * onCreateView before either observer fires, and the menu's state is shared through isShowingMenu
 * and the view's alpha and visibility.
 */
package com.zenvotor.morph.screens.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.Navigation
import androidx.viewpager2.widget.ViewPager2

import com.zenvotor.Logger
import com.zenvotor.morph.R
import com.zenvotor.morph.application.AppRepository
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.application.mainScope
import com.zenvotor.morph.data.ChameleonDB
import com.zenvotor.morph.data.Mode
import com.zenvotor.morph.data.ModeRepository
import com.zenvotor.morph.data.Settings
import com.zenvotor.morph.gl.ChameleonGLSurfaceView
import com.zenvotor.morph.screens.TwoButtonDialogFragment
import com.zenvotor.morph.trigger.AlarmConfiguration
import com.zenvotor.morph.trigger.GeofenceConfigure
import com.zenvotor.morph.utils.NotificationListenerPermissionHelper
import com.zenvotor.morph.utils.TAG
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch

/**
 * Apps per page for every mode except the one whose name matches R.string.all, ignoring case.
 */
private const val APPS_PER_PAGE = 12

/**
 * 4 * 5 = 20 apps per page, used only for the mode whose name matches R.string.all, ignoring case.
 */
private const val APPS_PER_PAGE_ALL = 4 * 5

class HomeFragment : Fragment() {

    private lateinit var hintSwipeBackground: View
    private lateinit var hintSwipeTouch : View
    private lateinit var hintSwipeGroup : ConstraintLayout
    private lateinit var tooltipSwipe : View
    private lateinit var unlockGestureHint : View
    private lateinit var modeTitleText : TextView
    private lateinit var modeSubTitle : TextView
    private lateinit var appPager : ViewPager2
    private lateinit var pageIndicator : TabLayout
    private lateinit var menuButton : View
    private lateinit var menuView : View
    /**
     * Set to true by showMenu and to false by hideMenu; the menu and close buttons check it so
     * that each acts only when the menu is in the opposite state.
     */
    private var isShowingMenu = false
    /**
     * Null until the first updateUIforMode call; it is kept so the next update can detach the old
     * mediator before it binds the same TabLayout and pager again.
     */
    private var pageMediator: TabLayoutMediator? = null
    private lateinit var gestureLayer : SwipeDetectConstraintLayout

    /**
     * LiveData hands its latest value to a new observer once the view lifecycle is active, so each
     * resume can redraw at once if the app list is already loaded and a current mode exists.
     */
    override fun onResume() {
        super.onResume()
        // Both the app list and the current mode feed the UI. This observer redraws when the app
        // list changes, and it skips the update while no current mode is set. The one from an
        // earlier resume of the same view is removed first.
        AppRepository.allAppsLiveData().removeObservers(this.viewLifecycleOwner)
        AppRepository.allAppsLiveData().observe(this.viewLifecycleOwner, { appListFull ->
            ModeRepository.getCurrentMode(requireContext()).value?.let {
                Logger.log(requireContext(), "HomeFrag new mode ${it.name}")
                updateUIforMode(it, appListFull)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        hintSwipeBackground = view.findViewById(R.id.hint_swipe_bg)
        hintSwipeTouch = view.findViewById(R.id.hint_swipe_touch)
        hintSwipeGroup = view.findViewById(R.id.hint_swipe_group)
        tooltipSwipe = view.findViewById(R.id.tooltip_swipe)
        unlockGestureHint = view.findViewById(R.id.unlock_gesture_hint)

        modeTitleText = view.findViewById(R.id.mode_title)
        modeSubTitle = view.findViewById(R.id.mode_summary)
        appPager = view.findViewById(R.id.apps_pager)
        pageIndicator = view.findViewById(R.id.page_indicator)

        gestureLayer = view.findViewById(R.id.gesture_layer)
        // A tap on the gesture layer does nothing unless the swipe tooltip is showing;
        // hideHintSwipe also records the hint as finished in Settings.
        gestureLayer.setOnClickListener {
            if (tooltipSwipe.visibility == View.VISIBLE) {
                // user tapped on our tooltip area: if its the swipe hint then close it
                hideHintSwipe()
            }
        }
        // Unlocking closes the menu instantly and marks the swipe hint as finished even if it was
        // never dismissed, so the hint is settled before leaving for mode selection.
        gestureLayer.setOnUnlockListener {
            hideMenu(doAnimation = false)

            // unlocked -> go to select mode screen!

            // finish the hint-swipe prompt:
            Settings.finishHintSwipe(view.context)
            Navigation.findNavController(view).navigate(R.id.action_homeFragment_to_modeSelectFragment)
        }

        menuButton = view.findViewById(R.id.menu_button)
        menuView = view.findViewById(R.id.action_menu)
        // Starts the menu hidden with alpha 0, so the first showMenu fades it in from fully
        // transparent and isShowingMenu begins false.
        hideMenu(doAnimation = false)
        view.findViewById<View>(R.id.menu_button)
                .setOnClickListener {
                    if (!isShowingMenu) showMenu()
                }
        view.findViewById<View>(R.id.menu_item_close)
                .setOnClickListener {
                    if (isShowingMenu) hideMenu()
                }
        view.findViewById<View>(R.id.menu_item_about)
                .setOnClickListener {
                    Navigation.findNavController(view).navigate(R.id.action_homeFragment_to_aboutFragment)
                }
        view.findViewById<View>(R.id.menu_item_exit)
                .setOnClickListener {
                    showQuitPrompt()
                }

        // Both flags are false here, so the four mode buttons and the print-log button are all set
        // to GONE.
        SETUP_DEBUG_BUTTONS( view, false, false )
        return view
    }

    // ------------------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.w(TAG(), "onViewCreated() selectedFirstMode: " + Settings.hasSelectedFirstMode(view.context))

        // Before the first mode has been chosen, the home screen is skipped and the user is sent
        // to mode selection. Afterwards, distinctUntilChanged redraws only when the emitted mode
        // differs from the previous one.
        if (Settings.hasSelectedFirstMode(requireContext())) {
            ModeRepository.getCurrentMode(requireContext()).distinctUntilChanged().observe(this.viewLifecycleOwner, { mode ->
                val appListFull = AppRepository.allAppsLiveData().value ?: listOf()
                updateUIforMode(mode, appListFull)
            })
        } else {
            Navigation.findNavController(requireView()).navigate(R.id.action_homeFragment_to_modeSelectFragment)
        }
    }

    /**
     * Handles at most one prompt per call: the notification-listener prompt comes first and
     * returns early, so the swipe or gesture hint appears only on a later call.
     */
    private fun refreshPrompts() {
        Log.w(TAG(), "refreshPrompts()")
        val ctx = requireContext()
        if (!Settings.hasPromptedNotificationSnooze(ctx)) {
            // If the permission is already granted, the prompt is marked finished without a
            // dialog; the hint then waits for the next refreshPrompts call.
            if (NotificationListenerPermissionHelper.listenerEnabled(requireActivity())) {
                // user gave us notification-listener permission in settings -> finish subtask
                Settings.finishNotificationSnoozePrompt(ctx)
            } else {
                val dialog = TwoButtonDialogFragment()
                dialog.setTitle( getString( R.string.snooze_notif_title ) )
                dialog.setMessage( getString( R.string.snooze_notif_message ) )
                dialog.setBtnLabelLeft( getString( R.string.no_text ) )
                dialog.setBtnLabelRight( getString( R.string.go_settings_text ) )
                // Both buttons dismiss and call refreshPrompts again. Because the prompt was
                // already marked finished, that call skips this branch and shows a hint.
                dialog.setNoClickListener {
                    dialog.dismiss()
                    refreshPrompts()
                }
                dialog.setYesClickListener {
                    val ctx = requireContext()
                    NotificationListenerPermissionHelper.gotoNotificationSettings( ctx )
                    dialog.dismiss()
                    refreshPrompts()
                }
                // The prompt is marked finished before the dialog shows, so it appears at most
                // once even if the user leaves without pressing either button.
                Settings.finishNotificationSnoozePrompt( ctx )
                dialog.show( requireFragmentManager(), "dialog_notifications" )
            }
            return
        }

        if (!Settings.hasHintedSwipe(ctx)) {
            // first-run: show swipe hint and wait for the user to dismiss it
            showHintSwipe()
        } else {
            // ... thereafter: only the "gesture hint" animation...
            showGestureHint()
        }
    }

    /**
     * Plays the gesture-hint animation once over 2200 ms; nothing sets a repeat, so it runs only
     * when refreshPrompts is called again.
     */
    private fun showGestureHint() {
        unlockGestureHint.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.gesture_hint_move)
        anim.duration = 2200
        anim.interpolator = FastOutSlowInInterpolator()
        unlockGestureHint.startAnimation(anim)
    }

    /**
     * Each time the 2000 ms slide ends, the listener cancels, resets and restarts it, so the touch
     * hint loops for as long as it plays.
     */
    private fun showHintSwipe() {
        tooltipSwipe.visibility = View.VISIBLE
        hintSwipeGroup.visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up)
        anim.duration = 2000
        anim.interpolator = FastOutSlowInInterpolator()
        anim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                anim.cancel()
                anim.reset()
                anim.start()
            }
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
        })
        hintSwipeTouch.startAnimation(anim)
    }

    /**
     * Records the hint as finished first, so a later refreshPrompts will no longer choose
     * showHintSwipe, then hides the tooltip and the hint group.
     */
    private fun hideHintSwipe() {
        Log.w(TAG(), "hideHintSwipe()")
        val ctx = requireContext()
        Settings.finishHintSwipe(ctx)
        tooltipSwipe.visibility = View.GONE
        hintSwipeGroup.visibility = View.GONE
    }

    private fun updateUIforMode(mode: Mode, appListFull: List<ApplicationInfo>) {
        Log.w(TAG(), "updateUIforMode() ${mode.name}")

        val pageSize = if (mode.name.equals(getString(R.string.all), ignoreCase = true)) APPS_PER_PAGE_ALL else APPS_PER_PAGE

        // move the background to the position of this mode among all modes
        val ctx = requireContext()
        // The mode's position is looked up on dbScope and applied on mainScope. For modes [A, B,
        // C] and mode B, this calls setScrollPosition(1, 3). A name that is not found gives -1,
        // and a null database or DAO skips the move.
        dbScope.launch {
            val db = ChameleonDB.getInstance(ctx)
            val modes = db?.modeDao()?.getAll()
            if (modes != null) {
                val position = modes.indexOfFirst { it.name == mode.name }
                mainScope.launch {
                    ChameleonGLSurfaceView.controller.setScrollPosition(position, modes.size)
                }
            }
        }

        modeTitleText.text = mode.name
        modeSubTitle.text = mode.triggerDescription

        // Keeps the order of appListFull, not of mode.apps, and drops any package in the mode that
        // is not in appListFull.
        val defaultAppsList : MutableList<ApplicationInfo> = mutableListOf()
        // filter according to selection
        appListFull.forEach { appInfo ->
            if (mode.apps.contains(appInfo.packageName)) {
                defaultAppsList.add(appInfo)
            }
        }
        // Splits the mode's apps into pages of pageSize, keeping the last short page. Example: 30
        // apps with pageSize 12 give pages of 12, 12 and 6; an empty list gives no pages at all.
        val listOfPages = defaultAppsList.windowed(pageSize, pageSize,
                partialWindows = true)
        // A fresh adapter is set on each update, so the pager always reflects the latest mode and
        // app list.
        appPager.adapter = AppPageAdapter(listOfPages)
        // With zero or one page, the dots become INVISIBLE rather than GONE, so their layout space
        // is kept.
        val arePageIndicatorsVisible = (listOfPages.size > 1)
        pageIndicator.visibility = if (arePageIndicatorsVisible) View.VISIBLE else View.INVISIBLE
        // The tab callback is empty, so each tab is a bare indicator dot with no label. Each update
        // detaches the previous mediator before attaching a new one.
        pageMediator?.detach()
        pageMediator = TabLayoutMediator(pageIndicator, appPager) { _, _ ->
        }.also { it.attach() }

        // The listeners are set again on each update so that they capture the mode currently
        // shown; the menu items are hidden for the mode matching R.string.all.
        val menuItemEdit = requireView().findViewById<TextView>(R.id.menu_item_edit)
        menuItemEdit.setOnClickListener { view ->
            Navigation.findNavController(view).navigate(
                    HomeFragmentDirections.actionHomeFragmentToModeSetupFragment(mode.name))
        }
        menuItemEdit.visibility = if (mode.name.equals(getString(R.string.all), ignoreCase = true))
            View.GONE else View.VISIBLE

        val menuItemDelete = requireView().findViewById<TextView>(R.id.menu_item_delete)
        menuItemDelete.setOnClickListener { showDeleteModePrompt(mode) }
        menuItemDelete.visibility = menuItemEdit.visibility

        refreshPrompts()
    }


    /**
     * Builds the debug controls; each flag either shows its buttons with handlers or sets them to
     * GONE.
     */
    private fun SETUP_DEBUG_BUTTONS(
        view: View,
    showHomeModeDebugButtons: Boolean,
    showGeoLogButton: Boolean) {

        // Button k loads all modes on dbScope and then, on mainScope, makes mode k current. If
        // there are fewer than k + 1 modes, get throws and the catch shows a toast instead.
        fun SETUP_DEBUG_BUTTON(button_id: Int, modeIndex: Int) {
            if (showHomeModeDebugButtons) {
                val button = view.findViewById<View>(button_id)
                button.visibility = View.VISIBLE
                button.setOnClickListener {

                    val ctx = requireContext()
                    dbScope.launch {
                        val modes = ModeRepository.getAll(ctx)
                        if (modes != null) {
                            mainScope.launch {
                                try {
                                    Toast.makeText(ctx, "go to mode" + modeIndex + " " + modes.get(modeIndex).name, Toast.LENGTH_SHORT).show()
                                    ModeRepository.setCurrentMode(modes.get(modeIndex) )
                                } catch (exception: Exception) {
                                    Toast.makeText(ctx, "can't go to mode " + modeIndex, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }

                }
            } else {
                view.findViewById<View>(button_id).visibility = View.GONE
            }
        }

        SETUP_DEBUG_BUTTON(R.id.debug_button_0, 0)
        SETUP_DEBUG_BUTTON(R.id.debug_button_1, 1)
        SETUP_DEBUG_BUTTON(R.id.debug_button_2, 2)
        SETUP_DEBUG_BUTTON(R.id.debug_button_3, 3)

        if( showGeoLogButton ) {
            val button = view.findViewById<View>(R.id.print_log)
            button.visibility = View.VISIBLE
            button.setOnClickListener {
                Logger.printLog(requireContext())
            }
        }
        else view.findViewById<View>(R.id.print_log).visibility = View.GONE
    }

    /**
     * The menu fades out before the dialog appears. Choosing yes removes geofences and alarms,
     * launches deletion of every mode, resets settings and opens the launcher chooser.
     */
    private fun showQuitPrompt() {
        hideMenu(doAnimation = true)



        val dialog = TwoButtonDialogFragment()
        dialog.setTitle( getString( R.string.quit_app_title ) )
        dialog.setMessage( getString( R.string.quit_app_message ) )
        dialog.setBtnLabelLeft( getString( R.string.no_text ) )
        dialog.setBtnLabelRight( getString( R.string.yes_text ) )
        dialog.setNoClickListener {
            dialog.dismiss()
        }
        dialog.setYesClickListener {
            dialog.dismiss()
            val ctx = requireContext()
            val activity = requireActivity()
            // *** remove anything on third-party API
            GeofenceConfigure.removeAll(activity)
            // *** remove anything on third-party API
            AlarmConfiguration.removeAll(ctx)
            // *** remove anything on the database
            dbScope.launch {
                ModeRepository.deleteAll(ctx)
            }
            // *** reset settings
            Settings.reset(requireContext())
            // *** now, go to the launcher chooser
            Settings.showLauncherChooser(ctx, true)
        }
        dialog.show( requireFragmentManager(), "dialog_quit" )
    }

    private fun showDeleteModePrompt(mode: Mode) {

        hideMenu(doAnimation = true)

        val dialog = TwoButtonDialogFragment()
        dialog.setTitle( getString( R.string.delete_mode_title ) )
        dialog.setMessage( getString( R.string.delete_mode_message ) )
        dialog.setBtnLabelLeft( getString( R.string.no_text ) )
        dialog.setBtnLabelRight( getString( R.string.yes_text ) )
        dialog.setNoClickListener {
            dialog.dismiss()
        }
        dialog.setYesClickListener {
            dialog.dismiss()
            val activity = requireActivity()
            // Trigger cleanup, deletion and the switch back to the "all" mode run in this order
            // inside one dbScope coroutine.
            dbScope.launch {
                // A mode with a location trigger has its geofence removed. Only when
                // triggerLocation is null is a time trigger checked and its timer removed.
                if (mode.triggerLocation != null) {
                    GeofenceConfigure.removeGeofence(activity, mode.name)
                } else if (mode.triggerTime != null) {
                    AlarmConfiguration.removeTimer(activity, mode)
                }
                ModeRepository.deleteMode(activity, mode.name)
                ModeRepository.setCurrentModeAll(activity)
            }
        }
        dialog.show( requireFragmentManager(), "dialog_notifications" )
    }

    private fun showMenu() {
        menuView.visibility = View.VISIBLE
        // setListener(null) clears the listener that hideMenu leaves on the view's animator;
        // without this, the end of the fade-in would run that listener and set the menu back to
        // GONE.
        menuView.animate()?.apply {
            alpha(1.0f)
            duration = 150
            setListener(null)
            start()
        }
        isShowingMenu = true
    }

    /**
     * With animation, the menu fades to alpha 0 over 150 ms and becomes GONE only when the fade
     * ends, while isShowingMenu is cleared at once. Without animation, both changes happen
     * immediately.
     */
    fun hideMenu(doAnimation: Boolean = true) {
        if (doAnimation) {
            menuView.animate()?.apply {
                alpha(0.0f)
                duration = 150
                setListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        menuView.visibility = View.GONE
                    }
                })
                start()
            }
        } else {
            menuView.alpha = 0.0f
            menuView.visibility = View.GONE
        }
        isShowingMenu = false
    }
}
