/*
 * Builds the screen in onCreateView: the app list follows AppRepository's live data, and in edit
 * mode the stored mode's apps are read on dbScope and handed to the adapter on mainScope. A save
 * reads the trimmed name and a copy of the ticked package names, writes on dbScope, then pops the
 * back stack on mainScope. Database work stays off the main thread, and every view or navigation
 * change returns to it through mainScope.
 */
package com.zenvotor.morph.screens.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.R
import com.zenvotor.morph.application.AppRepository
import com.zenvotor.morph.application.dbScope
import com.zenvotor.morph.application.mainScope
import com.zenvotor.morph.data.Mode
import com.zenvotor.morph.data.ModeRepository
import kotlinx.coroutines.launch

/**
 * Mode setup. Without a `name` argument it makes a new mode from a name and the ticked apps; with
 * one it changes the apps of that stored mode, whose name stays fixed (the DAO updates by name).
 * Saving stores the mode on dbScope and goes back. `navButtonsMode` is not used.
 */
class ModeSetupFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mode_setup, container, false)
        // requireArguments throws when the fragment has no bundle, so every navigation here must
        // pass one, even an empty one.
        val args = requireArguments()
        val editedName = args.getString("name")
        // The coroutines and the toast use the application context, so work still running after
        // the fragment is gone never calls requireContext on a detached fragment.
        val ctx = requireContext().applicationContext

        val nameInput = view.findViewById<EditText>(R.id.mode_name_input)
        val appsAdapter = SetupAppsAdapter()
        view.findViewById<RecyclerView>(R.id.setup_apps_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = appsAdapter
        }
        // Each new app list replaces the rows; ticks are kept by package name in checkedApps, so
        // they survive a reload of the list.
        AppRepository.allAppsLiveData().observe(viewLifecycleOwner) { appsAdapter.setApps(it) }

        if (editedName != null) {
            view.findViewById<TextView>(R.id.setup_title).setText(R.string.setup_title_edit)
            nameInput.setText(editedName)
            nameInput.isEnabled = false
            // If no mode with this name is stored, nothing is ticked; when the mode is found,
            // setChecked clears and replaces whatever ticks were made before it arrived.
            dbScope.launch {
                val mode = ModeRepository.get(ctx, editedName)
                mainScope.launch { mode?.let { appsAdapter.setChecked(it.apps) } }
            }
        }

        view.findViewById<View>(R.id.back_button).apply {
            // The back button shows unless the argument is explicitly false; a missing argument
            // counts as true.
            visibility = if (args.getBoolean("enableBackButton", true)) View.VISIBLE else View.GONE
            setOnClickListener { Navigation.findNavController(it).popBackStack() }
        }

        view.findViewById<View>(R.id.save_button).setOnClickListener {
            val name = nameInput.text.toString().trim()
            // After trimming, a name of only spaces counts as empty, so nothing is saved.
            if (name.isEmpty()) {
                Toast.makeText(ctx, R.string.setup_name_missing, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A copy is taken on the main thread, so ticks made while the write runs do not change
            // what is stored.
            val apps = appsAdapter.checkedApps.toList()
            // The controller is found here, on the main thread, and used only later from mainScope
            // once the write is done.
            val navController = Navigation.findNavController(view)
            dbScope.launch {
                if (editedName == null) {
                    ModeRepository.add(ctx, Mode(name, apps))
                } else {
                    // Keeps the stored mode's creation time and triggers.
                    val stored = ModeRepository.get(ctx, editedName)
                    // If the stored mode has vanished, a fresh mode with this name and the ticked
                    // apps is written in its place.
                    ModeRepository.update(ctx, stored?.copy(apps = apps) ?: Mode(editedName, apps))
                }
                mainScope.launch { navController.popBackStack() }
            }
        }
        return view
    }
}
