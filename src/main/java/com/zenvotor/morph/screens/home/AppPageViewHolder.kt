package com.zenvotor.morph.screens.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for a page of apps.
 */
class AppPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
