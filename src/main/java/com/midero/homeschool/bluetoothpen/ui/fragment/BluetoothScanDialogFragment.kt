/*
 * A dialog anchored to the bottom of the screen that lists nearby pens and binds the chosen one to
 * the current account. Each time the view is set up, it shows either a scanning list with a
 * spinner or, when NetworkState reports no connection, an open-Bluetooth panel. Scanning also
 * posts a 60-second timeout that switches to the no-device panel. Found devices arrive as
 * PenCodeHolder events, and each one cancels the timeout and adds a row. Tapping a row may first
 * ask for confirmation; the view model then binds the pen, listener gets the result, and the
 * dialog closes.
 */
package com.midero.homeschool.bluetoothpen.ui.fragment

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.biz.BluetoothDeviceBiz
import com.midero.homeschool.bluetoothpen.params.PenCodeHolder
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.ui.util.dpToPx
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.postToHandler
import com.midero.homeschool.removeFromHandler
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.network.NetworkState
import com.midero.homeschool.util.showToastText
import com.qfleng.cryptokit.CryptoHelper
import kotlinx.android.synthetic.main.layout_bluetooth_scan.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BluetoothScanDialogFragment : DialogFragment() {

    /**
     * The penCode argument receives the row's display name, not the MAC address.
     */
    interface BindCallback {
        fun onBindResult(penCode: String, result: NetResultEntity?)
    }

    private val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this)[BluetoothPenViewModel::class.java]
    }

    lateinit var rootView: View

    /**
     * The caller sets this. If it is null, the bind result is dropped but the dialog still closes.
     */
    var listener: BindCallback? = null

    private fun requestBluetoothEnable() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(intent, 1)
    }

    /**
     * Runs setupViews again whatever the request code or result. After the enable-Bluetooth prompt
     * this rebuilds the panels and, if the network check passes, starts a new scan and timeout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setupViews()
    }

    private fun startLoadingAnimation() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.rotate)
        val linearInterpolator = LinearInterpolator()
        animation.interpolator = linearInterpolator
        ivLoading.startAnimation(animation)
    }

    /**
     * Runs 60 seconds after a scan starts unless a found device or a dismissal removes it first.
     * It stops the spinner and leaves only the no-device panel visible.
     */
    private val scanTimeoutTask = Runnable {
        ivLoading.clearAnimation()
        ivLoading.visibility = View.GONE
        scrollDevice.visibility = View.GONE
        llOpenBluetooth.visibility = View.GONE
        llNoDevice.visibility = View.VISIBLE
    }

    private fun postScanTimeout() {
        // This exact Runnable instance is what removeFromHandler later cancels.
        activity?.postToHandler(scanTimeoutTask, 60000)
    }

    /**
     * A null or empty MAC adds no row. Repeated events for the same MAC each add another row,
     * because llDevices is never checked for duplicates.
     */
    private fun addDeviceView(mac: String?) {
        if (mac == null) return
        if (mac.isEmpty()) return
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_item_bluetooth_device,
            llDevices,
            false
        )
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvBind = view.findViewById<TextView>(R.id.tvBind)
        // The displayed ID is the first five hex characters of the MAC's MD5, upper-cased: a
        // digest starting a1b2c gives A1B2C.
        val id = CryptoHelper.strMd5(mac).substring(0, 5).toUpperCase()
        val name = "一起教智能导学笔-$id"
        tvName.text = name
        tvBind.setOnClickListener {
            confirmChangePen(name, mac)
        }
        llDevices.addView(view)
    }

    /**
     * checkBleSupport only shows a toast, so the flow continues even on phones without BLE. If
     * Bluetooth is already on, nothing more happens here. Otherwise it asks for coarse location
     * and then launches the system enable prompt.
     */
    private fun checkAndScan() {
        checkBleSupport()
        if (!isBluetoothEnabled()) {
            PermissionHelper.requestPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            requestBluetoothEnable()
        }
    }

    /**
     * force is false for a first binding. confirmChangePen passes true once the user agrees to
     * replace the existing pen.
     */
    private fun bindPen(name: String, mac: String, force: Boolean = false) {
        viewModel.bindPen(activity as BaseActivity, name, mac, force) { result ->
            listener?.onBindResult(name, result)
            dismiss()
        }
    }

    private fun confirmChangePen(name: String, mac: String) {
        val user = UserBiz.instance.getCurrentUserInfo()
        // TextUtils.isEmpty treats a null user, null data or null mac as empty, and any of these
        // binds at once.
        if (TextUtils.isEmpty(user?.data?.mac)) {
            bindPen(name, mac)
        } else {
            val title = getString(R.string.change_pen)
            val message = "当前账号已绑定“${user?.data?.macName}”，确定要更换吗？"
            val okBtn = getString(R.string.ok)
            val cancelBtn = getString(R.string.cancel)
            CustomDialog2.showTextDialog(
                this@BluetoothScanDialogFragment.activity, title, message,
                okBtn,
                cancelBtn,
                DialogInterface.OnClickListener { dialog, which ->
                    bindPen(name, mac, true)
                },
                DialogInterface.OnClickListener { _, _ -> },
                false
            )
        }
    }

    private fun scanBleLollipop(context: Context) {
        if (NetworkState.isConnected()) {
            BluetoothPenViewModel.registerBle(context)
        }
    }

    /**
     * 检查并扫描
     */
    private fun setupViews() {
        ivClose.setOnClickListener {
            dismiss()
        }
        tvOpen.setOnClickListener {
            checkAndScan()
        }
        tvHelp.setOnClickListener {
            WebViewActivity.startWithUrl(activity as BaseActivity, AppConfig.getPenHelpUrl())
        }
        // With Bluetooth off, no scan starts and no timeout is posted; the
        // open-Bluetooth panel shows instead.
        if (!NetworkState.isConnected()) {
            llOpenBluetooth.visibility = View.VISIBLE
            scrollDevice.visibility = View.GONE
            llNoDevice.visibility = View.GONE
            ivLoading.clearAnimation()
            return
        }
        // The scanning path shows the list, spins the loader, registers the scan and then arms the
        // timeout.
        scrollDevice.visibility = View.VISIBLE
        llNoDevice.visibility = View.GONE
        llOpenBluetooth.visibility = View.GONE
        startLoadingAnimation()
        scanBleLollipop(context = context!!)
        postScanTimeout()
    }

    private fun isBluetoothEnabled(): Boolean {
        val bluetoothManager =
            activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        // A device without Bluetooth has a null adapter and counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    private fun checkBleSupport() {
        activity?.let { activity ->
            val pm = activity.packageManager ?: return
            if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE).not()) {
                context?.showToastText("您的手机不支持低功耗蓝牙，无法使用导学笔")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(BaseFragment.RegisterObserver())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ScanDialog(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.layout_bluetooth_scan, container, false)
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here and not in onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }

    /**
     * EventBus calls this on the main thread, so the view changes below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceFind(holder: PenCodeHolder?) {
        // The first device found cancels the timeout, so the no-device panel never replaces a list
        // that already has rows.
        activity?.removeFromHandler(scanTimeoutTask)
        addDeviceView(holder?.code)
        BluetoothDeviceBiz.instance.onDeviceFound(activity as BaseActivity)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels a pending timeout so it cannot change views after the dialog has closed.
        activity?.removeFromHandler(scanTimeoutTask)
    }

    override fun onStart() {
        super.onStart()

        val dialog = this.dialog
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.dimAmount = 0.3f
        window?.attributes = attributes
        window?.setGravity(Gravity.BOTTOM)
        val dm = DisplayMetrics()
        val display = activity?.windowManager?.defaultDisplay
        display?.getMetrics(dm)
        // The window is full width and 450 dp tall, anchored by the bottom gravity set above.
        dialog?.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(450, activity!!)
        )
        // Taps outside the dialog do not close it. ivClose or a finished bind dismisses it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ScanDialog(context: Context) : Dialog(context, R.style.Theme_dialog)
}
