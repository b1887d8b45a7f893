/*
 * A full-screen dialog that asks the user to confirm unbinding. Its OK button stays disabled
 * during a countdown: a Handler reposts message 0 every second and shows the remaining seconds,
 * then enables the button. OK calls the listener's onConfirm and dismisses the dialog; cancel only
 * dismisses.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.R

class UnbindConfirmDialog : DialogFragment() {

  /**
   * Set by the caller before the dialog is shown; if it is null, OK just dismisses.
   */
  internal var listener: OnConfirmListener? = null

  // 倒计时秒数
  var countdownSeconds = 5

  /**
   * The no-argument Handler binds to the Looper of the thread that creates the dialog.
   */
  private val countdownHandler = object : Handler() {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      // Once the dialog is hidden, no new message is posted, so the countdown chain ends.
      if (!isVisible) {
        return
      }

      // Starting from 5, the ticks show 5s, 4s, 3s, 2s and 1s one second apart, and the sixth tick
      // enables the button about five seconds after the start.
      if (countdownSeconds > 0) {
        val tvOk = requireView().findViewById<TextView>(R.id.tvOk)
        tvOk.text = getString(R.string.unbind_confirm) + countdownSeconds + "s"
        tvOk.setEnabled(false)
        countdownSeconds -= 1
        sendEmptyMessageDelayed(0, 1000)
      } else {
        val tvOk = requireView().findViewById<TextView>(R.id.tvOk)
        tvOk.text = getString(R.string.unbind_confirm)
        tvOk.isEnabled = true
        // Reset so the next onStart runs a full five-second countdown.
        countdownSeconds = 5
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val v = inflater.inflate(R.layout.activity_unbind_confirm, container, false)
    return v
  }

  override fun onStart() {
    super.onStart()
    requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
      dismiss()
    }

    // The listener is called before dismiss, while the dialog is still attached.
    requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener {
      listener?.onConfirm()
      dismiss()
    }

    // Removing queued messages first stops a second onStart from running two chains that would
    // count down at double speed; the count goes on from its current value.
    countdownHandler.removeMessages(0)
    countdownHandler.sendEmptyMessage(0)
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  fun onCountdownUpdate(countdownSeconds: Int) {

  }

  /**
   * Implemented by the caller; onConfirm runs only when OK is tapped, which the countdown allows
   * only once it is enabled.
   */
  interface OnConfirmListener {
    fun onConfirm()
  }
}
