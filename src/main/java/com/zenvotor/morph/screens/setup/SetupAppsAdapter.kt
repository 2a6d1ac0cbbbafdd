package com.zenvotor.morph.screens.setup

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.R

/**
 * The launchable apps as check boxes labelled with the app names; checkedApps holds the package
 * names of the ticked ones.
 */
class SetupAppsAdapter : RecyclerView.Adapter<AppViewHolder>() {

    private var apps: List<ApplicationInfo> = listOf()
    /**
     * Insertion-ordered, so each package is saved once and in tick order. It is not cleared by
     * setApps, so ticks survive a reload of the app list.
     */
    val checkedApps: MutableSet<String> = linkedSetOf()

    fun setApps(newApps: List<ApplicationInfo>) {
        apps = newApps
        // Rebinds every row. Each row's tick comes from checkedApps, not from the recycled view.
        notifyDataSetChanged()
    }

    fun setChecked(packageNames: List<String>) {
        checkedApps.clear()
        checkedApps.addAll(packageNames)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_setup, parent, false))

    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        (holder.itemView as CheckBox).apply {
            // The old listener goes first, so showing this app's state does not change another's.
            setOnCheckedChangeListener(null)
            text = app.loadLabel(context.packageManager)
            // Recycled views keep their old state, so the tick is always set from the set.
            isChecked = app.packageName in checkedApps
            setOnCheckedChangeListener { _, checked ->
                if (checked) checkedApps.add(app.packageName) else checkedApps.remove(app.packageName)
            }
        }
    }
}
