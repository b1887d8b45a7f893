/*
 * Shows the reading items of one learning list, with a medal that lights up once every item is
 * studied. The list and content ids come from intent extras set by start. loadData fetches the
 * items into ReadingViewModel, then setupList fills the RecyclerView and updateMedal refreshes the
 * medal and may show a reward once. Data is loaded in onCreate and again in onRestart, so
 * returning to the screen refreshes studied states. The background shape, the looping owl
 * animation and a location lookup are started once the global layout completes.
 */
package com.midero.homeschool.reading.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindColor
import com.midero.homeschool.getApp
import com.midero.homeschool.main.ui.fragment.RewardGotDialogFragment
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.reading.adapter.ReadListAdapter
import com.midero.homeschool.reading.viewmodel.ReadingViewModel
import com.midero.homeschool.thirdparty.amap.AmapHelper
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.RecyclerViewHelper
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.toolkit.util.dpToPx
import com.midero.toolkit.view.RectangleDrawable
import kotlinx.android.synthetic.main.activity_read_list.*

class ReadListActivity : BaseActivity() {
    // Both ids start empty and are refilled from the intent on each load.
    private var learningListId = ""
    private var contentId = ""

    private var adapter: ReadListAdapter? = null

    // 是否刚刚奖励了勋章。（用于勋章的奖励动画只播放一次）
    private var medalRewarded = false
    val medalColor by bindColor(R.color.vs_txt_yellow_block)

    private val readingViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this).get(ReadingViewModel::class.java)
    }

    companion object {
        /**
         * Null ids are stored as null extras, and loadData then keeps the ids it already holds.
         */
        fun start(activity: BaseActivity, learningListId: String?, contentId: String?) {
            val bundle = Bundle()
            bundle.putString("learning_list_id", learningListId)
            bundle.putString("content_id", contentId)

            ActivityStack.startActivity(activity, ReadListActivity::class.java, bundle)
        }
    }

    private fun setupList(){
        // The first successful load creates the adapter and configures the RecyclerView once.
        // Later loads only replace the items and keep the same adapter and layout manager.
        if (adapter == null) {
            adapter =
                ReadListAdapter(this).apply {
                    replaceItems(readingViewModel.readBeans)
                }

            lvContent.setHasFixedSize(true)
            lvContent.isNestedScrollingEnabled = false
            lvContent.layoutManager = RecyclerViewHelper.FullyLinearLayoutManager(this)
            lvContent.itemAnimator = DefaultItemAnimator()
            lvContent.adapter = adapter
        } else {
            adapter?.replaceItems(readingViewModel.readBeans)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarEnabled(false)
        setTranslucentStatusBar(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_list)

        loadData()
    }


    /**
     * 已学习的数量
     */
    private fun countStudied(): Int {
        // Counts items whose studied flag is set; an empty list gives 0.
        var count = 0
        readingViewModel.readBeans.forEach {
            if (it.studied) {
                count++
            }
        }
        return count
    }

    private fun loadData(){

        // Extras are re-read on every load. A missing key or a null value keeps the previous
        // value, which starts as an empty string.
        if (intent.hasExtra("learning_list_id")) {
            learningListId = intent.getStringExtra("learning_list_id") ?: learningListId
        }
        if (intent.hasExtra("content_id")) {
            contentId = intent.getStringExtra("content_id") ?: contentId
        }

        // The callback acts only on a successful response that carries data; otherwise the list
        // and the medal keep their last state.
        showLoading()
        readingViewModel.loadReadDataInfo(this, learningListId, contentId) {
            if (it?.isSuccess() == true && (it.data != null)) {
                setupList()
                updateMedal()
            }
        }

    }

    override fun onGlobalLayoutComplete(rootView: View) {
        super.onGlobalLayoutComplete(rootView)

        RectangleDrawable.setBackground(
            findViewById<TextView>(R.id.hintTxtView), intArrayOf(medalColor), dpToPx(this, 24f)
        )

        val animView = findViewById<LottieAnimationView>(R.id.animView)
        // The repeat count is set before the composition arrives, because the asset loads
        // asynchronously and playback starts in the listener.
        animView.repeatCount = LottieDrawable.INFINITE
        LottieCompositionFactory.fromAsset(this, "AeAnimation/AniOwlwave.json").addListener(object : LottieListener<LottieComposition> {
            override fun onResult(composition: LottieComposition) {
                findViewById<LottieAnimationView>(R.id.animView).setComposition(composition)
                findViewById<LottieAnimationView>(R.id.animView).playAnimation()
            }
        })

        // The located city and district are stored in the app's location info; a null location
        // leaves it unchanged.
        AmapHelper.getInstance(application).requestLocation(this) {
            it?.let { location ->
                this@ReadListActivity.getApp().getLocationInfo()
                    .setCity(location.city)
                this@ReadListActivity.getApp()
                    .getLocationInfo().setDistrict(location.district)
            }
        }
    }

    private fun updateMedal() {
        val state = VipStudyViewModel.SHARE
        // When the selected content is already marked complete, the medal is shown lit and the
        // reward step is skipped entirely.
        if (state.curSelContent?.isStudyComplete == true) {
            progressMedal.visibility = View.INVISIBLE
            ivMedal.setImageResource(R.mipmap.medal_light)
            return
        }

        // An empty list also counts as fully studied, since a count of 0 equals a size of 0.
        if (countStudied() == readingViewModel.readBeans.size) {
            progressMedal.visibility = View.INVISIBLE
            ivMedal.setImageResource(R.mipmap.medal_light)

            // Within one activity instance, the dialog and the submission happen once; later
            // reloads from onRestart find the flag already set. The flag is not saved, so a new
            // instance can reward again while the content is not yet marked complete.
            if (!medalRewarded) {
                medalRewarded = true

                RewardGotDialogFragment.show(this)
                VipStudyViewModel.submitStudyContent(this) {

                }
            }

        } else {
            // For example, five items with three studied show a gray medal with progress 3 of 5.
            progressMedal.visibility = View.VISIBLE
            ivMedal.setImageResource(R.mipmap.medal_gray)
            progressMedal.setMaxProgress(readingViewModel.readBeans.size)
            progressMedal.setCurProgress(countStudied())
        }

    }


    override fun onRestart() {
        super.onRestart()

        // Reloads whenever the activity comes back from being stopped, so studied states and the
        // medal are fetched again.
        loadData()
    }
}
