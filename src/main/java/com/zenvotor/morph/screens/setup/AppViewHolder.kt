package com.zenvotor.morph.screens.setup

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain holder for an app's view; the adapters bind the item view directly.
 */
class AppViewHolder(view: View) : RecyclerView.ViewHolder(view)
