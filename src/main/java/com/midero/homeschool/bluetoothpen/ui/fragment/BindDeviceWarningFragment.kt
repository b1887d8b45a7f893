/*
 * Shows a full-screen dialog with one user's portrait, name and numeric ID, and two controls that
 * only close it. The caller passes the user in through setUserInfo, and onStart reads that field
 * to fill the inflated views. The views are filled each time the dialog starts, so the user has to
 * be set before the dialog is shown.
 */
package com.midero.homeschool.bluetoothpen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.view.AdmireImageView

class BindDeviceWarningFragment : DialogFragment() {

    /**
     * Only read in onStart. It is not saved in the fragment's arguments or state.
     */
    private var userInfo: UserInfo? = null

    fun setUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together, the no-title style and the full-screen theme make the dialog cover the whole
        // screen with no title row. This has to run in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind_device_warring, container, false)
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<AdmireImageView>(R.id.ivHead)
            .setImage(userInfo?.portrait?:"")
        requireView().findViewById<TextView>(R.id.tvName).text=userInfo?.name
        // Kotlin's string template prints a null numId as the literal word null.
        requireView().findViewById<TextView>(R.id.tvUid).text="UID:${userInfo?.numId}"
        // The cancel text and the close icon both just dismiss the dialog, and nothing is reported
        // back to the caller.
        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
