/*
 * Builds NavDirections for the four actions that leave the home screen. Three of them carry no
 * arguments. The mode-setup action packs name, enableBackButton and navButtonsMode into a Bundle
 * under those exact keys.
 */
package com.zenvotor.morph.screens.home

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zenvotor.morph.R

class HomeFragmentDirections private constructor() {
  /**
   * Because this is a data class, two directions with equal arguments compare equal.
   */
  private data class ActionHomeFragmentToModeSetupFragment(
    val name: String? = null,
    val enableBackButton: Boolean = true,
    val navButtonsMode: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeFragment_to_modeSetupFragment

    /**
     * A fresh Bundle is built on every call, and a null name is stored under its key as a null
     * string. The receiving side must look each value up by these key strings.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("name", this.name)
      result.putBoolean("enableBackButton", this.enableBackButton)
      result.putInt("navButtonsMode", this.navButtonsMode)
      return result
    }
  }

  companion object {
    /**
     * The defaults match the data class, so a call with no arguments gives a null name, the back
     * button enabled and mode 0.
     */
    fun actionHomeFragmentToModeSetupFragment(
      name: String? = null,
      enableBackButton: Boolean = true,
      navButtonsMode: Int = 0
    ): NavDirections = ActionHomeFragmentToModeSetupFragment(name, enableBackButton, navButtonsMode)

    fun actionHomeFragmentToAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_aboutFragment)

    fun actionHomeFragmentToModeSelectFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_modeSelectFragment)

    fun actionHomeFragmentToWelcomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_welcomeFragment)
  }
}
