/*
 * Shows a dialog-style screen that offers an audio package download and slides in and out at the
 * bottom. Its text comes from a parcelable DialogInfo in the launch Intent. start puts the
 * DialogInfo in a Bundle under the dialog_info key, and bindDialogInfo reads it back from that
 * same key, both on first creation and when a new Intent reaches an existing instance. The
 * positive button opens AudioPackageActivity with actionData and then closes this screen; the
 * negative button only closes it.
 */
package com.midero.homeschool.bluetoothpen.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.util.ActivityStack

class AudioPackDownloadDialogActivity : BaseActivity()
{
    companion object
    {
        fun start(activity: BaseActivity, dialogInfo: DialogInfo)
        {
            val data = Bundle()
            data.putParcelable("dialog_info", dialogInfo)
            ActivityStack.startActivity(activity, AudioPackDownloadDialogActivity::class.java, data)
        }
    }

    /**
     * Does nothing when the Intent is null or has no dialog_info extra, so the text and listeners
     * bound earlier stay in place.
     */
    private fun bindDialogInfo(intent: Intent?)
    {
        intent?.let {
            if (it.hasExtra("dialog_info"))
            {
                val dialogInfo = it.getParcelableExtra<DialogInfo>("dialog_info")
                findViewById<TextView>(R.id.tvTitle).text = dialogInfo.title
                findViewById<TextView>(R.id.tvMessage).text = dialogInfo.message

                findViewById<TextView>(R.id.btnPositive).text = dialogInfo.positiveText
                findViewById<TextView>(R.id.btnNegative).text = dialogInfo.negativeText

                // setOnClickListener replaces the earlier listener, so after onNewIntent the
                // buttons act on the latest DialogInfo.
                findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                    AudioPackageActivity.start(this, dialogInfo.actionData)
                    goBack()
                }
                findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                    goBack()
                }
            }
        }
    }

    override fun goBack()
    {
        finish()
    }

    /**
     * Calls to finish, goBack among them, play the slide-out toward the bottom while the screen
     * underneath gets no animation.
     */
    override fun finish()
    {
        super.finish()
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // This pairs with finish: the dialog slides in from the bottom and leaves the same way.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_pack_download_dialog)
        bindDialogInfo(intent)
    }

    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)
        bindDialogInfo(intent)
    }

    class DialogInfo() : Parcelable
    {
        var title: String? = null
        var message: String? = null
        var positiveText: String? = null
        var negativeText: String? = null
        // actionData starts as an empty string, but a parcel that holds null reads back as null.
        var actionData: String? = ""

        constructor(parcel: Parcel) : this() {
            title = parcel.readString()
            message = parcel.readString()
            positiveText = parcel.readString()
            negativeText = parcel.readString()
            actionData = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(message)
            parcel.writeString(positiveText)
            parcel.writeString(negativeText)
            parcel.writeString(actionData)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DialogInfo> {
            override fun createFromParcel(parcel: Parcel): DialogInfo {
                return DialogInfo(parcel)
            }

            override fun newArray(size: Int): Array<DialogInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
