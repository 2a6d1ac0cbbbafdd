/*
 * Builds the About screen from its layout and wires its taps. Two text links open web pages
 * through a view intent that another app handles, the licences entry follows a nav-graph action,
 * and the close button pops the back stack.
 */
package com.zenvotor.morph.screens.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.zenvotor.morph.R

/**
 * The About Screen displays information about the app.
 */
class AboutFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val layout: View = inflater.inflate(R.layout.fragment_about, container, false)
        layout.findViewById<TextView>(R.id.privacy_hyperlink).setOnClickListener {
            launchUrl("https://policies.google.com/privacy")
        }
        layout.findViewById<TextView>(R.id.terms_hyperlink).setOnClickListener {
            launchUrl("https://policies.google.com/terms")
        }
        layout.findViewById<TextView>(R.id.licences).setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.action_aboutFragment_to_aboutLicensesFragment)
        )

        val closeButton: ImageView = layout.findViewById(R.id.close_button)
        // The controller is found from the tapped view, so popping returns to whichever
        // destination opened this screen.
        closeButton.setOnClickListener { Navigation.findNavController(it).popBackStack() }
        return layout
    }

    /**
     * Opens the given URL with a view intent.
     */
    private fun launchUrl(url: String) {
        val intent =
            Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // startActivity is called on the fragment, so it needs the fragment to be attached.
        startActivity(intent)
    }
}
