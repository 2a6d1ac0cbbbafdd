/*
 * Detects an upward swipe and reports it once as an unlock. onInterceptTouchEvent takes over a
 * mostly vertical upward move, and onTouchEvent then calls the listener. After that, listening
 * stays false, since nothing here sets it back.
 */
package com.zenvotor.morph.screens.home

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

class SwipeDetectConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet)
  : ConstraintLayout(context, attrs) {

  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

  private var onUnlockListener: () -> Unit = {}

  private var listening = true
  private var isScrolling = false

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    if (!listening) {
      isScrolling = false
      return false
    }
    when (ev.actionMasked) {
      MotionEvent.ACTION_MOVE -> {
        if (!isScrolling) {
          val changeX = when {
            // Compares the oldest batched sample with the current point; events with fewer than
            // two samples count as no movement.
            ev.historySize > 1 -> abs(ev.getHistoricalX(0) - ev.x)
            else -> 0f
          }
          val changeY = when {
            ev.historySize > 1 -> ev.getHistoricalY(0) - ev.y
            else -> 0f
          }
          // changeY is positive only for upward moves; e.g. slop 8, 20 up and 3 sideways
          // intercepts, while 20 down does not.
          if (changeY > touchSlop && changeX < touchSlop) {
            isScrolling = true
            return true
          } else {
            isScrolling = false
            return false
          }
        } else {
          return true
        }
      }
      MotionEvent.ACTION_CANCEL,
      MotionEvent.ACTION_UP -> {
        isScrolling = false
        return false
      }
      else -> {
        isScrolling = false
        return false
      }
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    if (isScrolling) {
      onUnlockListener()
      isScrolling = false
      listening = false
      return true
    }
    return false
  }

  fun setOnUnlockListener(listener: () -> Unit) {
    onUnlockListener = listener
  }
}
