/*
 * Builds the navigation action from the mode selection screen to the mode setup screen. The
 * companion factory wraps its three arguments in a private NavDirections data class, which reports
 * the action id and packs the values into a Bundle under fixed string keys.
 */
package com.zenvotor.morph.screens.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenvotor.morph.R

class ModeSelectFragmentDirections private constructor() {
  private data class ActionModeSelectFragmentToModeSetupFragment(
    val name: String? = null,
    val enableBackButton: Boolean = true,
    val navButtonsMode: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_modeSelectFragment_to_modeSetupFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("name", this.name)
      result.putBoolean("enableBackButton", this.enableBackButton)
      result.putInt("navButtonsMode", this.navButtonsMode)
      return result
    }
  }

  companion object {
    fun actionModeSelectFragmentToModeSetupFragment(
      name: String? = null,
      enableBackButton: Boolean = true,
      navButtonsMode: Int = 0
    ): NavDirections =
        ActionModeSelectFragmentToModeSetupFragment(name, enableBackButton, navButtonsMode)
  }
}
