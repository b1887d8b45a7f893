/*
 * Shows the signed-in user's profile and lets them change the portrait, name and grade. Each
 * user-info update from UserBiz redraws the screen and binds the three row clicks again. A picked
 * photo goes from photoChoiceUtil through photoResultListener to an OSS upload, and the resulting
 * URL is then saved through UserBiz. The name editor is a fragment shown inside fl_fragment, which
 * goBack hides again. photoChoiceUtil is saved in onSaveInstanceState and restored in onCreate,
 * and the listener is attached again after restore.
 */
package com.midero.homeschool.user.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.IndexedIntHolder
import com.midero.homeschool.thirdparty.aliyun.AliYunOSSHelper
import com.midero.homeschool.thirdparty.aliyun.UploadCallback
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.SelectDialogHelper
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.ui.fragment.ModifyNameFragment
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.PhotoChoiceUtil
import com.midero.homeschool.view.AdmireImageView
import com.midero.homeschool.view.SelectDialogView
import com.midero.toolkit.util.ViewClickHelper
import com.midero.toolkit.view.BaseRecyclerView

class PersonInfoActivity : BaseActivity() {
    companion object {
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, PersonInfoActivity::class.java, finishCurrent = false)
        }
    }

    /**
     * Last value from observeUserInfo; null until the first update arrives.
     */
    private var userInfo: UserInfo? = null
    private lateinit var modifyNameFragment: ModifyNameFragment
    private var fragmentTransaction: FragmentTransaction? = null
    private var fragmentManager: FragmentManager? = null
    private var photoPath: String? = null
    /**
     * Index of the grade option; it is sent to the server as is and starts at 0 when no user info
     * exists.
     */
    private var grade: Int = 0
    /**
     * Set in onResult just before uploadUserImage, which reads it back.
     */
    private var imageUri: Uri? = null

    private lateinit var photoChoiceUtil: PhotoChoiceUtil

    /**
     * Kept as a field so the same listener can be attached to a new or a restored photoChoiceUtil.
     */
    private val photoResultListener = object : PhotoChoiceUtil.PhotoChoiceResult {
        override fun onResult(uri: Uri?, realPath: String?) {
            setImageUri(uri)
            // A null real path is stored as an empty string.
            photoPath = realPath?:""
            // Shows the picked image right away; if the upload fails, showUserInfo puts back the
            // stored portrait.
            findViewById<AdmireImageView>(R.id.ivHead).setImageURI(uri)
            uploadUserImage()
        }
    }

    /**
     * Runs on every user-info update, so the click handlers are bound again each time.
     */
    private fun showUserInfo() {
        grade = userInfo?.grade ?: 0
        // A grade with no matching GradeEnum gives null, and the TextView then shows nothing.
        val gradeString = GradeEnum.findByGrade(grade)?.gradeInfo
        findViewById<TextView>(R.id.tvFollowClass).text = gradeString
        findViewById<TextView>(R.id.tvName).text = userInfo?.name
        findViewById<AdmireImageView>(R.id.ivHead).setImage(userInfo?.portrait)

        ViewClickHelper.bindClick(findViewById<RelativeLayout>(R.id.rl_photo)) {
            // A new chooser each time, so a dialog left open earlier does not keep the old
            // instance.
            photoChoiceUtil = PhotoChoiceUtil()
            photoChoiceUtil.showChoiceDialog(this)
            photoChoiceUtil.setResultListener(photoResultListener)
        }
        ViewClickHelper.bindClick(findViewById<RelativeLayout>(R.id.rl_name)) {
            // The container is made visible before the fragment is added; goBack hides it again.
            findViewById<FrameLayout>(R.id.fl_fragment).visibility = View.VISIBLE
            showModifyNameFragment()
        }
        ViewClickHelper.bindClick(findViewById<RelativeLayout>(R.id.rl_follow_class), {
            SelectDialogHelper.showGradeDialog(this, grade,
                object : SelectDialogView.SelectListener {
                    override fun onOptionSelected(holder: BaseRecyclerView.TripleHolder<String, Boolean>?) {
                        // The picked row's position becomes the grade, so the third option gives
                        // grade 2.
                        grade = holder?.position!!
                        findViewById<TextView>(R.id.tvFollowClass).text = holder?.item
                        modifyGrade()
                    }

                    override fun onOptionsSelected(options: java.util.ArrayList<BaseRecyclerView.TripleHolder<String, Boolean>>) {
                    }
                }
            )
        })
    }

    /**
     * Spinner stays until UserBiz calls back; only then is the new grade posted on the EventBus.
     */
    private fun modifyGrade() {
        showLoading()
        UserBiz.getInstance().modifyUserGrade(this, grade) {
            hideLoading()
            EventBusHelper.post(IndexedIntHolder(grade))
        }
    }

    /**
     * Uploads the local file behind imageUri under the "header/" prefix and saves the returned URL
     * as the portrait.
     */
    private fun uploadUserImage() {
        if (imageUri != null){
            AliYunOSSHelper.getInstance(application)?.uploadFile(imageUri?.path!!,
                object : UploadCallback {
                    override fun onSuccess(url: String) {
                        super.onSuccess(url)
                        UserBiz.getInstance().modifyPortraitUrl(this@PersonInfoActivity, url){
                        }
                    }

                    override fun onFailure() {
                        // showUserInfo redraws the stored portrait, replacing the local image set
                        // in onResult.
                        handler.post { showUserInfo() }
                        showToastText("头像上传失败")
                    }
                },"header/"
            )
        }else{
            UserBiz.getInstance().modifyPortraitUrl(this@PersonInfoActivity, imageUri as String?){
            }
        }
    }

    private fun showModifyNameFragment() {
        // Cached on first use and reused for later transactions.
        if (fragmentManager == null) {
            fragmentManager = supportFragmentManager
        }
        fragmentTransaction = fragmentManager?.beginTransaction()
            ?.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left)
        // A new fragment each time; replace swaps out any earlier one in fl_fragment.
        modifyNameFragment = ModifyNameFragment()
        modifyNameFragment.onNameModifyEvent(object : ModifyNameFragment.NameModifyEvent {
        })
        fragmentTransaction?.replace(R.id.fl_fragment, modifyNameFragment)
        // Back then pops the fragment instead of closing the activity.
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
    }

    override fun goBack() {
        super.goBack()
        val view: View? = findViewById<FrameLayout>(R.id.fl_fragment)
        view?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to photoChoiceUtil, the object holding photoResultListener.
        photoChoiceUtil.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info)
        val title = getString(R.string.person_info)
        this.setTitle(title)
        if (savedInstanceState != null) {
            // onSaveInstanceState always stores an instance, so a bundle saved there has this key.
            photoChoiceUtil = savedInstanceState.getParcelable<PhotoChoiceUtil>("photoChoiceUtil")!!
            photoChoiceUtil.setResultListener(photoResultListener)
        }

        UserBiz.getInstance().observeUserInfo(this) {
            userInfo = it
            showUserInfo()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("photoChoiceUtil",
            if (::photoChoiceUtil.isInitialized) photoChoiceUtil else PhotoChoiceUtil())
        super.onSaveInstanceState(outState)
    }

    fun setImageUri(imageUri: Uri?) {
        this.imageUri = imageUri
    }
}
