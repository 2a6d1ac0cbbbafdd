package com.zenvotor.morph.screens.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvotor.morph.R

/**
 * Lists the libraries the app ships and their licence; the system back button closes it.
 */
class AboutLicensesFragment : Fragment() {
    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_about_licenses, container, false)
}
