package com.zenvotor.morph.screens.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.R
import com.zenvotor.morph.data.Mode

/**
 * Rows of the mode selector, all of one height: spacer rows, the modes, the add row, spacer rows.
 *
 * ModeSelectorComponent turns the centred row into `(top - rowHeight) / rowHeight - 2` (plus one
 * without "All"), where top is the row's offset in the list. Two leading spacers put the first
 * mode at top = 2 * rowHeight, so "All" gives -1 and the i-th stored mode gives i. A row is at
 * least a fifth of the list's height, so two spacers at either end let the first mode and the add
 * row reach the centre.
 */
internal class ModeAdapter : RecyclerView.Adapter<ModeViewHolder>() {

    val modes: MutableList<Mode> = mutableListOf()
    var numUserCreatedModes = 0

    /** The number of stored modes, the count HomeFragment also gives the GL controller. */
    val modeCount: Int
        get() = numUserCreatedModes

    var modeClickedListener: (View, Mode) -> Unit = { _, _ -> }
    var addModeClickedListener: (View) -> Unit = {}

    /** An unknown name gives the first mode's row. */
    fun adapterPositionFromModeName(name: String): Int =
        modes.indexOfFirst { it.name == name }.coerceAtLeast(0) + SPACER_ROWS

    /**
     * Spacers, modes, the add row, then spacers: three modes give 2 + 3 + 1 + 2 = 8 rows.
     */
    override fun getItemCount(): Int = SPACER_ROWS + modes.size + 1 + SPACER_ROWS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mode, parent, false)
        // Rounded up, so five rows cover the list; before the list is measured the layout's height
        // stands.
        if (parent.height > 0) {
            // Example: a 1001-pixel list gives rows of 201, so five rows span 1005 pixels.
            view.layoutParams.height = (parent.height + ROWS_PER_SCREEN - 1) / ROWS_PER_SCREEN
        }
        return ModeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ModeViewHolder, position: Int) {
        val row = holder.itemView as TextView
        // Negative for the leading spacers, modes.size for the add row, and beyond that for the
        // trailing spacers.
        val index = position - SPACER_ROWS
        when {
            index in modes.indices -> {
                val mode = modes[index]
                row.text = mode.name
                row.setOnClickListener { modeClickedListener(it, mode) }
            }
            index == modes.size -> {
                row.setText(R.string.add)
                row.setOnClickListener { addModeClickedListener(it) }
            }
            else -> {
                // Views are recycled, so a spacer must drop any mode's text and listener.
                // setOnClickListener makes a view clickable even when given null, so clickable is
                // reset after it.
                row.text = ""
                row.setOnClickListener(null)
                row.isClickable = false
            }
        }
    }

    companion object {
        private const val SPACER_ROWS = 2
        private const val ROWS_PER_SCREEN = 5
    }
}
