/*
 * Shows a full-screen dialog offering to turn Bluetooth on and reports through Callback when the
 * adapter is enabled. The open button requests coarse location permission, starts the system
 * enable request and dismisses. The other button stores false under bluetooth_open_show in shared
 * preferences and dismisses. A state-change receiver registered on the host context in
 * onViewCreated calls back on STATE_ON, and onActivityResult calls back if the adapter is already
 * on. awaitingEnable decides whether onDestroyView unregisters the receiver or leaves it to remove
 * itself.
 */
package com.midero.homeschool.main.ui.fragment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.util.EmptyUtil
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import kotlinx.android.synthetic.main.bluetooth_open_dialog.*

open class BlueToothOpenDialogFragment  : DialogFragment() {

    private var callback : Callback?=null

    // Context the receiver is registered on. It is cleared after unregistering, so neither the
    // receiver nor onDestroyView unregisters twice.
    private var receiverContext : Context? = null

    // True once the open button is used, which keeps the receiver registered past onDestroyView.
    private var awaitingEnable = false

    lateinit var  rootView : View

    private val stateChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.startsWith(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra yields ERROR, which matches no branch and is ignored.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> {
                        callback?.onBluetoothEnabled()
                        // Unregisters itself on the first STATE_ON, so later toggles do not call
                        // back again. It is also unregistered when the view is destroyed, unless
                        // enabling was requested from the open button.
                        context.unregisterReceiver(this)
                        receiverContext = null
                    }
                    BluetoothAdapter.STATE_OFF -> EmptyUtil.logDebug("BluetoothAdapter.STATE_OFF")
                    BluetoothAdapter.STATE_TURNING_ON -> EmptyUtil.logDebug("BluetoothAdapter.STATE_TURNING_ON")
                    BluetoothAdapter.STATE_TURNING_OFF -> EmptyUtil.logDebug("BluetoothAdapter.STATE_TURNING_OFF")
                }
            }
        }
    }

    private fun isBluetoothEnabled(): Boolean {
        // A null adapter, as on a device without Bluetooth, counts as disabled.
        return ((activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.isEnabled)?:false
    }

    private fun requestBluetoothEnable() {
        PermissionHelper.requestPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Uses request code 1. onActivityResult reads neither it nor the result code, only the
        // current adapter state.
        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
    }

    fun getCallback(): Callback? {
        return callback
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // fully transparent background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0xFFFFFF))
        // -1 is MATCH_PARENT in both dimensions, so the dialog window fills the screen.
        dialog?.window?.setLayout(-1, -1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked regardless of how the system request ended, so a user who turned Bluetooth on by
        // another route is also reported.
        if (isBluetoothEnabled()) {
            callback?.onBluetoothEnabled()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = LayoutInflater.from(activity).inflate(R.layout.bluetooth_open_dialog, container, false)
        // Requested while the view is being created, before the dialog content is set, which is
        // when window features must be requested.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The one instance is shown again later, so each showing starts without a pending request.
        awaitingEnable = false
        tvOpen.setOnClickListener {
            awaitingEnable = true
            requestBluetoothEnable()
            dismiss()
        }
        tvNoTip.setOnClickListener {
            SharedPrefsUtil.putValue(activity!!, "bluetooth_open_show", false)
            dismiss()
        }
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered on the host context; after the open button it can outlive this fragment
        // until Bluetooth turns on.
        receiverContext = context
        receiverContext?.registerReceiver(stateChangeReceiver, filter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // receiverContext is already null here if STATE_ON unregistered the receiver, so nothing
        // is removed twice.
        if (!awaitingEnable) {
            receiverContext?.unregisterReceiver(stateChangeReceiver)
            receiverContext = null
        }
    }

    // Implemented by the host to learn that Bluetooth is on. It can be invoked from both the
    // receiver and onActivityResult.
    interface Callback {
        fun onBluetoothEnabled()
    }
}
