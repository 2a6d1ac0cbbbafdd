package com.zenvotor.morph.screens.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.zenvotor.morph.R
import com.zenvotor.morph.data.ModeRepository
import com.zenvotor.morph.data.Settings

/**
 * Mode select: "All", the stored modes and the add row. Tapping a mode makes it current and returns
 * home; the add row opens setup for a new mode.
 */
class ModeSelectFragment : Fragment() {

    /**
     * Set in onCreateView; the observer in onViewCreated relies on it being assigned by then.
     */
    private lateinit var modeSelector: ModeSelectorComponent

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mode_select, container, false)
        modeSelector = view.findViewById(R.id.mode_selector)
        modeSelector.setModeClickedListener { mode ->
            ModeRepository.setCurrentMode(mode)
            // Any tapped mode, "All" included, marks the first-mode choice as done.
            Settings.finishSelectFirstMode(requireContext())
            // Home is always below: it is the start destination, and on first run it came here.
            Navigation.findNavController(view).popBackStack(R.id.homeFragment, false)
        }
        modeSelector.setAddClickedListener {
            Navigation.findNavController(view).navigate(
                ModeSelectFragmentDirections.actionModeSelectFragmentToModeSetupFragment())
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each delivery rebuilds the rows, then scrolls to the current mode. If there is no
        // current mode yet, the list stays where it is.
        ModeRepository.getAllLiveData(requireContext()).observe(viewLifecycleOwner) { modes ->
            modeSelector.setData(modes, true)
            ModeRepository.getCurrentMode(requireContext()).value?.let { goToModeAfterLayout(it.name) }
        }
    }

    /**
     * setData makes the list lay out its new rows; the component places the mode by its height and
     * rows, so the scroll waits for that layout (and runs after it, not inside it).
     */
    private fun goToModeAfterLayout(name: String) {
        modeSelector.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Removed on the first call, so each setData scrolls once. Later layouts, such as
                // the user's own scrolling, never jump back.
                v.removeOnLayoutChangeListener(this)
                // A new listener is added on every delivery, and each one removes only itself.
                v.post { modeSelector.goToMode(name) }
            }
        })
    }
}
