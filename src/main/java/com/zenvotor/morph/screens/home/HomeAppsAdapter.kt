/*
 * Holds one page's apps in a private list, draws each one as its icon from AppRepository, and
 * launches the app on tap. The list is filled only through add, which replaces its contents and
 * redraws every row, so callers pass a whole page at once.
 */
package com.zenvotor.morph.screens.home

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.R
import com.zenvotor.morph.application.AppRepository
import com.zenvotor.morph.screens.setup.AppViewHolder

/**
 * Adapter used to display the apps of a single page; tapping an app launches it.
 */
class HomeAppsAdapter() :
    RecyclerView.Adapter<AppViewHolder>() {

    private var apps: MutableList<ApplicationInfo> = mutableListOf()

    /**
     * Replaces rather than appends, so add(listOf(a)) after add(listOf(b, c)) leaves one item.
     * Copying into the owned list means later changes to the caller's list do not reach the
     * adapter.
     */
    fun add(newApps: List<ApplicationInfo>) {
        apps.clear()
        apps.addAll(newApps)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_app_home, parent, false)
        return AppViewHolder(view)
    }


    override fun getItemCount(): Int = apps.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appDetails: ApplicationInfo = apps[position]

        // The icon is looked up by package name each time a row binds.
        holder.itemView.findViewById<ImageView>(R.id.app_icon).setImageDrawable(
            AppRepository.getAppIcon(
                holder.itemView.context, appDetails.packageName
            )
        )
        // The listener captures this row's appDetails, and a recycled view gets a new listener for
        // its new app when it is bound again.
        holder.itemView.setOnClickListener {
            // Null when the app has no launcher activity or was uninstalled: the tap does nothing.
            val appIntent = it.context.packageManager.getLaunchIntentForPackage(appDetails.packageName)
            if (appIntent != null) it.context.startActivity(appIntent)
        }
    }


}
