/*
 * A vertical, snapping list of modes that drives the GL view and fades its rows by position. Every
 * scroll sends the snapped position to the GL view's controller. It also sets each visible row's
 * alpha from its distance to the list's middle. setData fills the adapter, optionally putting an
 * "All" mode first. goToMode jumps to a named mode and then nudges the list so both scroll
 * listeners run.
 */
package com.zenvotor.morph.screens.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvotor.morph.R
import com.zenvotor.morph.data.Mode
import com.zenvotor.morph.gl.ChameleonGLSurfaceView
import com.zenvotor.morph.utils.getLaunchablePackages
import kotlin.math.abs

class ModeSelectorComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {

  private val modeAdapter = ModeAdapter()
  /**
   * Read once at construction and used only to fill the "All" mode's package list.
   */
  private val allApps = context.packageManager.getLaunchablePackages()
  private val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
  private val snapHelper = LinearSnapHelper()

  private var modeClickedListener: ((Mode) -> Unit)? = null

  /**
   * Set by setData; shifts the position sent to the GL controller by one when the leading "All"
   * row is absent.
   */
  private var includeAllMode = false

  init {
    adapter = modeAdapter
    layoutManager = linearLayoutManager
    snapHelper.attachToRecyclerView(this)

    addOnScrollListener(object: OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Determine the current snapped position and pass it to the GL view's controller.
        snapHelper.findSnapView(layoutManager)?.let { view ->
          val height = view.height
          val scrollY = recyclerView.computeVerticalScrollOffset()
          val scrollCorrection = (recyclerView.height - height) / 2f
          ChameleonGLSurfaceView.controller.setScrollPosition(
            (scrollY + scrollCorrection - height) / height - 2 + if (!includeAllMode) 1 else 0,
            modeAdapter.modeCount
          )
        }
      }
    })

    addOnScrollListener(object : OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        children.forEach {
          val pos = intArrayOf(0,0)
          it.getLocationInWindow(pos)
          // Here `height` is the list's height. Each row is measured at a point one fifth down
          // from its top, in window coordinates. A row whose point sits 0.52 of the list height
          // down gets alpha 1. Alpha falls by 2.25 per list height of distance, reaching 0 about
          // 0.44 of a height away.
          it.alpha =
              1 - ((abs((pos[1] + it.height/5) / height.toFloat() - 0.52f)) * 2.25f)
        }
      }
    })

    modeAdapter.modeClickedListener = { view, mode ->
      modeClickedListener?.invoke(mode)
    }
  }

  fun setAddClickedListener(listener: () -> Unit) {
    modeAdapter.addModeClickedListener = { view ->
      snapHelper.findSnapView(linearLayoutManager)?.let {
        if (it == view) {
          listener()
        }
      }
    }
  }

  fun setModeClickedListener(listener: (Mode) -> Unit) {
    modeClickedListener = listener
  }

  fun setData(
    userCreateModes: List<Mode>,
    includeAllMode: Boolean
  ) {
    this.includeAllMode = includeAllMode
    // The "All" mode holds every launchable package name. numUserCreatedModes counts only the user
    // modes that follow it.
    val modes = if(includeAllMode) {
      mutableListOf(Mode(context.getString(R.string.all),
          allApps.map { it.packageName }))
    } else {
      mutableListOf()
    }
    modes.addAll(userCreateModes)
    modeAdapter.apply {
      numUserCreatedModes = userCreateModes.size
      this.modes.clear()
      this.modes.addAll(modes)
      notifyDataSetChanged()
    }
  }

  fun getFirstEditableMode() = modeAdapter.modes
      .first { it.name != context.getString(R.string.all) && it.name != context.getString(R.string.add) }

  fun goToMode(name: String) {
    if (modeAdapter.modes.isEmpty()) {
      return
    }

    val targetPosition = modeAdapter.adapterPositionFromModeName(name)
    scrollTo(targetPosition)
  }

  private fun scrollTo(pos: Int) {
    // With no snap view the position is -1, so the jump always happens.
    val currentPosition = snapHelper.findSnapView(linearLayoutManager)
        ?.let { linearLayoutManager.getPosition(it) } ?: -1
    if (currentPosition != pos) {
      // Places the target row's top 45% of the way down, e.g. at 450 px in a 1000 px list.
      val offset = (height * 0.45).toInt()
      linearLayoutManager.scrollToPositionWithOffset(pos, offset)
    }

    // Nudge by one pixel and back so the scroll listeners run.
    smoothScrollBy(0, 1)
    smoothScrollBy(0, -1)
  }
}
