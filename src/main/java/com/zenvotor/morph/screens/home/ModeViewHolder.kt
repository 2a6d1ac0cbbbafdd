/*
 * Bare view holder for mode list rows; adds no fields.
 */
package com.zenvotor.morph.screens.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ModeViewHolder(view: View) : RecyclerView.ViewHolder(view)
