/*
 * Gives the argument-free action from the About screen to the licences screen as a NavDirections
 * object.
 */
package com.zenvotor.morph.screens.about

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zenvotor.morph.R

class AboutFragmentDirections private constructor() {
  companion object {
    fun actionAboutFragmentToAboutLicensesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_aboutLicensesFragment)
  }
}
