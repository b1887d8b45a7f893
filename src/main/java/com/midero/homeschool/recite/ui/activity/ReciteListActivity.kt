/*
 * Loads the recite items for one learning list and content through ReciteViewModel, shows them in
 * a catalog list and reflects overall progress in a medal indicator. onCreate and onNewIntent both
 * read the two ids from the intent and request the data. Only a successful response with data
 * builds or refills the adapter and then recomputes the medal state. Item taps write the chosen
 * item and its position to ReciteViewModel.SHARE before opening the next screen, which receives at
 * most a result bean through its start call.
 */
package com.midero.homeschool.recite.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.RecyclerViewHelper
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.homeschool.bindColor
import com.midero.homeschool.recite.model.ReciteBean
import com.midero.homeschool.recite.model.ReciteResultBean
import com.midero.homeschool.recite.ui.ReciteAdapter
import com.midero.homeschool.recite.viewmodel.ReciteViewModel
import com.midero.homeschool.main.ui.fragment.RewardGotDialogFragment
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable
import kotlinx.android.synthetic.main.activity_recite_list.*

class ReciteListActivity : BaseActivity() {
    private var contentId: String? = ""
    private var adapter: ReciteAdapter? = null
    private val reciteViewModel by lazy {
        ViewModelProviders.of(this)
            .get(ReciteViewModel::class.java)
    }
    private var learningListId: String? = ""
    val highlightColor by bindColor(R.color.vs_txt_yellow_block)
    // Limits the reward dialog and study submission to once per activity instance, even when
    // onNewIntent reloads the data.
    private var rewardShown = false

    companion object {
        /**
         * The extra keys must match the ones getReciteInfo reads.
         */
        fun start(activity: BaseActivity, learningListId: String?, contentId: String?) {
            val bundle = Bundle()
            bundle.putString("learning_list_id", learningListId)
            bundle.putString("content_id", contentId)
            ActivityStack.startActivity(activity, ReciteListActivity::class.java, bundle)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarEnabled(false)
        setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recite_list)
        getReciteInfo()
    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)
        RectangleDrawable.setBackground(
            hintTxtView,
            intArrayOf(
                highlightColor
            ),
            dpToPx(this@ReciteListActivity, 24.0f)
        )
        // The asset loads asynchronously, so playback starts in the listener, and the infinite
        // repeat is set beforehand.
        animView.repeatCount = LottieDrawable.INFINITE
        LottieCompositionFactory.fromAsset(this, "AeAnimation/AniOwlwave.json").addListener(object : LottieListener<LottieComposition> {
            override fun onResult(composition: LottieComposition) {
                animView.setComposition(composition)
                animView.playAnimation()
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getReciteInfo()
    }

    private fun getReciteInfo() {
        // When an extra is absent, the previous value (initially "") is kept and sent to the load.
        if (intent.hasExtra("learning_list_id")) {
            learningListId = intent.getStringExtra("learning_list_id")
        }
        if (intent.hasExtra("content_id")) {
            contentId = intent.getStringExtra("content_id")
        }
        reciteViewModel.loadReciteDataInfo(this, learningListId, contentId) {
            // A failed or empty response leaves the current list and medal untouched.
            if (it?.isSuccess() == true && it?.data != null) {
                setupCatalog()
                checkMedalStatus()
            }
        }

    }

    private fun setupCatalog() {
        // The first load configures the RecyclerView and listeners. Later loads only swap the
        // items, keeping the same adapter.
        if (adapter == null) {
            adapter = ReciteAdapter(this)
            // Null entries are dropped, so the position a click reports indexes this filtered
            // copy.
            adapter!!.replaceItems(ArrayList(reciteViewModel.reciteList2.filterNotNull()))
            adapter?.setOptListener(object : ReciteAdapter.OnReciteItemListener {
                override fun onResultClick(bean: ReciteBean?, position: Int) {
                    ReciteViewModel.SHARE.position = position
                    ReciteViewModel.SHARE.reciteBean = bean
                    val resultBean = ReciteResultBean()
                    resultBean.result = bean?.evaluate?.result
                    resultBean.resultUrl = bean?.evaluate?.resultUrl
                    // A missing evaluation time becomes 0.
                    resultBean.usedTime = bean?.evaluate?.usedTime?:0
                    ReciteResultActivity.start(this@ReciteListActivity,resultBean)

                }

                override fun onStartClick(bean: ReciteBean?, position: Int) {
                    ReciteViewModel.SHARE.position = position
                    ReciteViewModel.SHARE.reciteBean = bean
                    // "full" opens the whole-text recite screen and "part" opens part selection.
                    // Any other value, or a null bean, only updates SHARE.
                    if(bean?.recite.equals("full")){
                        ReciteMainActivity.start(this@ReciteListActivity)
                    }else if(bean?.recite.equals("part")){
                        PartSelectActivity.start(this@ReciteListActivity)
                    }
                }
            })
            lvCatalog.setHasFixedSize(true)
            lvCatalog.isNestedScrollingEnabled = false
            lvCatalog.layoutManager = RecyclerViewHelper.FullyLinearLayoutManager(this)
            lvCatalog.itemAnimator = DefaultItemAnimator()
            lvCatalog.adapter = adapter
        } else {
            adapter!!.replaceItems(ArrayList(reciteViewModel.reciteList2.filterNotNull()))
        }
    }

    private fun checkMedalStatus() {
        val studyChapterContent = VipStudyViewModel.SHARE.curSelContent
        // Content already marked complete shows the lit medal without a reward.
        if (studyChapterContent?.isStudyComplete == true) {
            progressMedal.visibility = View.INVISIBLE
            ivMedal.setImageResource(R.mipmap.medal_light)
        } else {
            // The comparison uses the unfiltered size, so nulls count toward the total but never
            // as studied. An empty list gives 0 == 0 and counts as complete.
            if (countStudied() == reciteViewModel.reciteList2.size) {
                progressMedal.visibility = View.INVISIBLE
                ivMedal.setImageResource(R.mipmap.medal_light)
                if (!rewardShown) {
                    rewardShown = true
                    RewardGotDialogFragment.show(this)
                    // The submission result is ignored.
                    VipStudyViewModel.submitStudyContent(this) {

                    }

                }
            } else {
                progressMedal.visibility = View.VISIBLE
                ivMedal.setImageResource(R.mipmap.medal_gray)
                // For example, 5 items with 3 studied shows progress 3 of 5.
                progressMedal.setMaxProgress(reciteViewModel.reciteList2.size)
                progressMedal.setCurProgress(countStudied())
            }
        }

    }

    // Only items whose studied flag is true are counted. Nulls and unknown flags are skipped.
    private fun countStudied(): Int {
        return reciteViewModel.reciteList2.count {
            it?.studied == true
        }
    }
}
