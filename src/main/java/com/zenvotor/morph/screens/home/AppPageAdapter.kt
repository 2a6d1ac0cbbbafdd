/*
 * Shows each inner list of apps as one page. Every bound page gets a fresh HomeAppsAdapter and a
 * centred, row-wrapping flexbox layout on its inner recycler, then receives that page's apps. The
 * size of the outer list sets the page count.
 */
package com.zenvotor.morph.screens.home

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/**
 * Adapter used to display pages of apps, one page per item.
 */
class AppPageAdapter(val appWindows: List<List<ApplicationInfo>>) : RecyclerView.Adapter<AppPageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppPageViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.app_page_home, parent, false)
        return AppPageViewHolder(view)
    }

    override fun getItemCount(): Int = appWindows.size

    override fun onBindViewHolder(holder: AppPageViewHolder, position: Int) {
        // A new inner adapter and layout manager are made on each bind, so a recycled page view
        // drops its old contents instead of reusing them.
        val adapter = HomeAppsAdapter()
        holder.itemView.findViewById<RecyclerView>(R.id.apps_recycler).apply {
            this.adapter = adapter
            layoutManager = FlexboxLayoutManager(holder.itemView.context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.CENTER
            }
        }
        // The apps are added after the adapter is attached, so notifyDataSetChanged reaches the
        // recycler at once. With appWindows = [[a, b], [c]], position 1 shows only c.
        adapter.add(appWindows[position])
    }



}
