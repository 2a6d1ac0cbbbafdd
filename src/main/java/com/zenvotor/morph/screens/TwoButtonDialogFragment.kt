package com.zenvotor.morph.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenvotor.morph.R

/**
 * A dialog with a title, a message and two buttons: the left one answers "no", the right one
 * "yes". Texts and listeners are set before the dialog is shown. A tap does not dismiss the
 * dialog by itself: the listeners call dismiss().
 */
class TwoButtonDialogFragment : DialogFragment() {

    private var titleText = ""
    private var messageText = ""
    private var leftLabel = ""
    private var rightLabel = ""
    /**
     * The defaults do nothing. Taps do not dismiss, so a button with no listener leaves the dialog
     * open.
     */
    private var noClickListener: () -> Unit = {}
    private var yesClickListener: () -> Unit = {}

    fun setTitle(title: String) {
        titleText = title
    }

    fun setMessage(message: String) {
        messageText = message
    }

    fun setBtnLabelLeft(label: String) {
        leftLabel = label
    }

    fun setBtnLabelRight(label: String) {
        rightLabel = label
    }

    fun setNoClickListener(listener: () -> Unit) {
        noClickListener = listener
    }

    fun setYesClickListener(listener: () -> Unit) {
        yesClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_two_button, container, false)
        // Texts are read once per view. Setting them after the view exists changes nothing shown
        // until the view is made again.
        view.findViewById<TextView>(R.id.dialog_title).text = titleText
        view.findViewById<TextView>(R.id.dialog_message).text = messageText
        view.findViewById<Button>(R.id.dialog_button_left).apply {
            text = leftLabel
            // The lambda reads the field on each tap, so a listener set after the view exists
            // still applies.
            setOnClickListener { noClickListener() }
        }
        view.findViewById<Button>(R.id.dialog_button_right).apply {
            text = rightLabel
            setOnClickListener { yesClickListener() }
        }
        return view
    }
}
