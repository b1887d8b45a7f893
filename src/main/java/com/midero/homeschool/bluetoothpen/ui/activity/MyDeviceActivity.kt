/*
 * Shows the user's bound smart pen, lets them add one through a Bluetooth scan dialog, and lets
 * them unbind it by long-pressing the pen row. Pen data comes from
 * BluetoothPenViewModel.getUserPens and goes into updatePenView. That method hides the row when no
 * MAC is bound. Otherwise it marks the pen connected or not connected by comparing the bound MAC
 * with a supplied or application-held MAC and checking the GATT state. Successful binds, confirmed
 * unbinds and PenCodeHolder events all re-render the row.
 */
package com.midero.homeschool.bluetoothpen.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.PermissionHelper
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.params.PenCodeHolder
import com.midero.homeschool.bluetoothpen.ui.fragment.BindDeviceWarningFragment
import com.midero.homeschool.bluetoothpen.ui.fragment.BluetoothScanDialogFragment
import com.midero.homeschool.bluetoothpen.viewmodel.BluetoothPenViewModel
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.ui.fragment.VipGetCardDialogFragment
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.BottomSheetDialog
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleShadowDrawable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyDeviceActivity : BaseActivity() {

    /**
     * Created on the first tap of the add row and then kept, so later taps show the same dialog
     * instance with the same bind callback.
     */
    var scanDialog: BluetoothScanDialogFragment? = null

    /**
     * Resolved on first use and scoped to this activity, so getUserPens and unBindPen share one
     * view model for the screen's lifetime.
     */
    private val bluetoothPenViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this)
                .get<BluetoothPenViewModel>(BluetoothPenViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_device)
        setTitle(getString(R.string.my_device))

        // Runtime grants exist only from API 23 on, so older versions skip the check. Bluetooth LE
        // scan results on those versions require a location permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }



        this.findViewById<RelativeLayout>(R.id.rlAdd).setOnClickListener {
            if (scanDialog == null) {
                scanDialog = BluetoothScanDialogFragment()
                scanDialog?.listener = object : BluetoothScanDialogFragment.BindCallback {
                    override fun onBindResult(mac: String, response: NetResultEntity?) {
                        // A null or unsuccessful response falls to the else branch, which only
                        // disconnects the pen. On success, status 0 refreshes the list and offers
                        // the VIP card, status 1 disconnects and shows the returned user info, and
                        // any other status does nothing.
                        if (response != null && response.isSuccess) {
                            if (response.getStatus() == 0) {
                                refreshUserPens()
                                showToastText(this@MyDeviceActivity, "添加成功")
                                val cardContent = VipGetCardDialogFragment.CardContent()
                                cardContent.imageRes = R.mipmap.card_exchange_vip
                                cardContent.callback = object : VipGetCardDialogFragment.OnConfirmListener {
                                    override fun onConfirm() {
                                        VipCodeActivity.start(this@MyDeviceActivity)
                                    }
                                }
                                VipGetCardDialogFragment.show(this@MyDeviceActivity, cardContent)
                            } else if (response.getStatus() == 1) {
                                BluetoothPenViewModel.disconnect(this@MyDeviceActivity)
                                if (response.data != null) {
                                    try {
                                        // Expects data to be a JSON object holding an "info"
                                        // object. A missing field, a wrong type or a null parse
                                        // result throws, and the catch below swallows it, so no
                                        // warning dialog appears.
                                        val userInfo = GsonHelper.fromJsonTree(UserInfo::class.java, response.data!!.asJsonObject.get("info").asJsonObject)
                                        showPenDetail(userInfo!!)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            BluetoothPenViewModel.disconnect(this@MyDeviceActivity)
                        }
                    }

                }
            }

            if (scanDialog != null) {
                scanDialog?.show(supportFragmentManager, "")
            }
        }

        // 长按解绑智能笔
        this.findViewById<LinearLayout>(R.id.llPen).setOnLongClickListener {
            // Returning true consumes the long press, so it does not also fire a click.
            showUnbindSheet()
            true
        }

        //加载智能笔数据
        refreshUserPens()

        // The 20 dp corner radius is converted to pixels for the current screen density before the
        // shadow is drawn.
        RectangleShadowDrawable.setShadow(this.findViewById(R.id.llPen), shapeRadius = dpToPx(this, 20.0f))
    }

    /**
     * 显示智能笔的详细信息
     */
    private fun showPenDetail(userInfo: UserInfo) {
        // Reached only from a status-1 bind response. It shows the parsed user info in a warning
        // fragment.
        val fg = BindDeviceWarningFragment()
        fg.setUserInfo(userInfo)
        fg.show(supportFragmentManager, "")
    }

    /**
     * The sheet has an unbind item and a separate bottom cancel item. Unbind opens the
     * confirmation dialog first and then dismisses the sheet. The item value is never read.
     */
    private fun showUnbindSheet() {
        val sheetDialog = BottomSheetDialog.create(this)
        val item = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(value: Any?) {
                showUnbindWarning()
                sheetDialog.dismiss()
            }
        }
        item.text = getString(R.string.unbind_pen)
        item.value = null
        sheetDialog.addMenuItem(item)
        val canceItem = object : BottomSheetDialog.MenuItem<Any?>() {
            override fun onItemClick(value: Any?) {
                sheetDialog.dismiss()
            }
        }
        canceItem.text = getString(R.string.cancel)
        sheetDialog.setBottomMenuItem(canceItem)
        sheetDialog.show(supportFragmentManager, "")
    }

    private fun showUnbindWarning() {
        // The remove button disconnects the pen before asking the view model to unbind, and it
        // reloads the pen list when the unbind callback runs. The cancel button uses a handler
        // that does nothing.
        CustomDialog2.showResDialog(this, R.string.unbind_title, R.string.unbind_tips, R.string.remove_str, R.string.cancel, DialogInterface.OnClickListener { _, _ ->
            BluetoothPenViewModel.disconnect(this@MyDeviceActivity)
            //解绑用户
            bluetoothPenViewModel.unBindPen(this@MyDeviceActivity) {
                refreshUserPens()
            }
        }, UnbindCancelListener, false)
    }

    /**
     * The initial load, successful binds and confirmed unbinds all go through here. No MAC is
     * passed, so updatePenView falls back to the application's penMac.
     */
    private fun refreshUserPens() {
        bluetoothPenViewModel.getUserPens(this@MyDeviceActivity) { updatePenView(it) }
    }

    /**
     * Does nothing by itself; it only fills the cancel slot of the unbind dialog.
     */
    private object UnbindCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

    }

    /**
     * penMac overrides the application MAC only when it is non-empty. Example: bound mac "AA:BB",
     * penMac null, App.penMac "aa:bb" and gattState true gives the connected label, because the
     * comparison ignores case. If gattState is false, the pen shows as not connected even when the
     * MACs match.
     */
    private fun updatePenView(userInfo: UserInfo?, penMac: String? = null) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.data?.mac)) {
            this.findViewById<LinearLayout>(R.id.llPen).visibility = View.GONE
            this.findViewById<TextView>(R.id.tvPen).text = ""
        } else {
            this.findViewById<LinearLayout>(R.id.llPen).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvPen).text = userInfo.data?.macName
            val mac = if (penMac.isNullOrEmpty()) {
                (application as App).penMac
            } else {
                penMac
            }
            val gatted = BluetoothPenViewModel.instance(this@MyDeviceActivity).gattState
            if (gatted && userInfo.data?.mac.equals(mac, ignoreCase = true)) {
                this.findViewById<TextView>(R.id.tvUnConnect).visibility = View.GONE
                this.findViewById<TextView>(R.id.tvConnected).visibility = View.VISIBLE
            } else {
                this.findViewById<TextView>(R.id.tvUnConnect).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.tvConnected).visibility = View.GONE
            }
        }
    }

    /**
     * Runs on the main thread. It uses the MAC carried by the event instead of App.penMac,
     * together with the current user from UserBiz.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBluetoothPenMacMsg(message: PenCodeHolder) {
        val userInfo = UserBiz.instance.currentUserInfo
        updatePenView(userInfo, message.code)
    }

    companion object {
        /**
         * Launches through ActivityStack with no extras.
         */
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, MyDeviceActivity::class.java)
        }
    }
}
