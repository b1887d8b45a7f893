/*
 * Shows the result of a recitation attempt: it reads a result bean from the launching intent,
 * uploads it, fills the rating, accuracy, fluency and time labels from the result JSON, and plays
 * back the recording. onCreate runs initData before setupViews, so resultBean is already set when
 * the player is prepared and when the web page asks for answer data. The web page loaded after
 * layout sends code 45, and pushAnswerToWeb replies with the shared recitation's pinyin object
 * plus the answer JSON. Leaving the screen goes to ReciteListActivity or to the next recitation
 * screen, chosen from ReciteViewModel.SHARE state.
 */
package com.midero.homeschool.recite.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.main.webengine.WebViewHelper
import com.midero.homeschool.recite.model.ReciteResultBean
import com.midero.homeschool.recite.model.ScoreRating
import com.midero.homeschool.recite.model.ScoreRatingStr
import com.midero.homeschool.recite.viewmodel.ReciteViewModel
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.thirdparty.sharesdk.ShareContent
import com.midero.homeschool.thirdparty.sharesdk.ShareDialogBuilder
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.setTranslucentStatusBar
import com.midero.homeschool.util.showToastText
import com.midero.homeschool.view.SlidingView
import com.midero.mediaplayer.AliVodPlayerHelper
import com.midero.toolkit.util.JsonConverter
import com.midero.toolkit.util.TimeFormatter
import com.midero.toolkit.util.dpToPx
import kotlinx.android.synthetic.main.activity_recite_result.*
import java.text.DecimalFormat

class ReciteResultActivity : BaseActivity() {

    /**
     * Assigned in setupViews and again in onGlobalLayoutComplete; callbackToJs in pushAnswerToWeb
     * uses whichever instance was assigned last.
     */
    private lateinit var webViewHelper: WebViewHelper
    lateinit var aliVodPlayerHelper: AliVodPlayerHelper

    private val reciteViewModel: ReciteViewModel by lazy {
        ViewModelProviders.of(this).get(ReciteViewModel::class.java)
    }

    private var resultBean: ReciteResultBean? = null
    /**
     * historyId and recordId start from the bean and are replaced by the upload response's values
     * when it succeeds; the share button reads them at click time.
     */
    var historyId: String? = ""
    var recordId: String? = ""
    /**
     * Set by onError2, so the next tap on the play button prepares the source again instead of
     * toggling playback.
     */
    private var playerFailed = false

    /**
     * Requires the shared recite bean's pinyin to be a non-null JsonObject, or the cast throws.
     * The object is changed in place, so a second call replaces its "answer" and "paragraph"
     * members instead of adding more, and the whole object is sent to the page with code 11.
     */
    private fun pushAnswerToWeb() {
        val reciteBean = ReciteViewModel.SHARE.reciteBean
        val pinyin = reciteBean?.pinyin as JsonObject

        // A null bean or recite value compares as false here, and the match is case-sensitive,
        // while updateNextButton ignores case.
        if (reciteBean?.recite.equals("part")) {
            //仅段落朗诵，需要向web传递paragraph
            pinyin.add("paragraph", JsonConverter.toJsonTree2(ReciteViewModel.SHARE.partList))
        }
        // The answer is the same result string that initData parses for the scores.
        pinyin.add("answer", JsonParser().parse(resultBean?.result))
        webViewHelper.callbackToJs(11, pinyin.toString())
    }

    /**
     * The drawer's minimum height leaves room for the info board plus a 10dp gap: a 1000px parent,
     * a 300px board and 10dp at density 3 (30px) give 670px.
     */
    override fun onGlobalLayoutComplete(rootView: View) {
        slidingdrawer.setMinHeight(
            (slidingdrawer.parent as View).height - resultInfoBoardLayout.height - dpToPx(
                this,
                10f
            ))
        slidingdrawer.setScrollListener(object : SlidingView.ScrollListener {
            override fun onPositionChanged(position: Int) {
                val params: RelativeLayout.LayoutParams =
                    resultInfoBoardLayout.layoutParams as RelativeLayout.LayoutParams
                // The board follows the drawer: with dragRange 500, position 500 gives margin 0
                // and position 200 gives -300, moving the board up by the same 300px.
                params.topMargin = position - slidingdrawer.dragRange
                resultInfoBoardLayout.layoutParams = params
            }

            override fun onOpened() {

            }

            override fun onClosed() {

            }

            override fun onScrolled(i: Int) {
            }
        })
        webViewHelper = WebViewHelper(
            this,
            webContent
        )
        // The handler is set before loadUrl, so the page's first code-45 message is received.
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
            override fun passDataToApp(what: Int, data: JsonObject?): String {
                // the web page sends code 45 when it is ready for the answer data
                when (what) {
                    45 -> {
                        pushAnswerToWeb()
                    }
                }
                // Every message gets an empty string back, whatever its code.
                return ""
            }
        })
        webViewHelper.loadUrl(AppConfig.instance.getReciteResultUrl())
    }

    private fun setupViews() {
        aliVodPlayerHelper = AliVodPlayerHelper(this)
        webViewHelper = WebViewHelper(
            this,
            webContent
        )
        webViewHelper.setEventUIHandler(object : WebViewContract.IEventUIHandler() {
            override fun passDataToApp(what: Int, data: JsonObject?): String {
                // the web page sends code 45 when it is ready for the answer data
                when (what) {
                    45 -> {
                        pushAnswerToWeb()
                    }
                }
                return ""
            }
        })

        // The loading indicator stays until onPrepared2 or onError2 hides it.
        showLoading()

        initPlayer()

        llShare.setOnClickListener {
            val shareContent = ShareContent()
            shareContent.text = "我完成了课文背诵，来听听我背得怎么样吧。"
            shareContent.title = ""
            // The share URL template is filled in order with historyId, recordId and the literal
            // "recite".
            shareContent.url = String.format(
                AppConfig.instance.getReciteShareUrl(),
                historyId,
                recordId,
                "recite"
            )
            val dialogBuilder = ShareDialogBuilder(this, shareContent)
            dialogBuilder.createDialog()
            dialogBuilder.showAllButtons()
            dialogBuilder.showDialog()
        }

        btnPlayRecord.setOnClickListener {
            // After a failure the tap only retries preparation; playback waits for another tap.
            if (playerFailed) {
                playerFailed = false
                showLoading()
                initPlayer()
                return@setOnClickListener
            }
            // The label and icon swap on each toggle: while playing they offer pause, while paused
            // they offer play.
            if (!aliVodPlayerHelper.isPlaying()) {
                aliVodPlayerHelper.startPlayback()
                tvPlayStatus.setText(R.string.pause_record)
                imgPlayStatusView.setImageResource(R.mipmap.icon_playing)
            } else {
                aliVodPlayerHelper.pausePlayback()
                tvPlayStatus.setText(R.string.play_record)
                imgPlayStatusView.setImageResource(R.mipmap.icon_pause)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar settings are applied before super.onCreate and before the layout is set.
        setStatusBarEnabled(false)
        setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recite_result)
        initData()
        setupViews()
    }

    private fun initData() {
        // Without the extra, resultBean stays null, nothing is uploaded, the labels stay empty and
        // the next button is never set up, but setupViews still prepares the player with an empty
        // URL.
        if (intent.hasExtra("__DATA")) {
            resultBean = intent.getParcelableExtra<ReciteResultBean>(
                "__DATA"
            )
            historyId = resultBean?.historyId
            recordId = resultBean?.recordId
            val pam = "===" + JsonConverter.toJsonString(resultBean)
            // The steps are chained: the ids are updated from the upload response, then recitation
            // data is loaded, and only after that does updateNextButton set the next button.
            reciteViewModel.uploadReciteResult(this, ReciteViewModel.SHARE, resultBean) {
                // The response data is read as a JSON object only when it is non-empty; a failed
                // upload keeps the bean's ids.
                if (it != null && it.isSuccess() && !TextUtils.isEmpty(it.getDataAsString())) {
                    val json = it.data as JsonObject
                    historyId = json["historyId"].asString
                    recordId = json["recordId"].asString
                }
                reciteViewModel.loadReciteDataInfo(
                    this,
                    ReciteViewModel.SHARE.learningListId,
                    ReciteViewModel.SHARE.contentId
                ) { it ->
                    updateNextButton()
                }
            }
        }
        if (resultBean == null) {
            return
        }
        val parser = JsonParser()
        // Throws if the result string is null; the JSON must hold a "lines" array whose items
        // carry "pronunciation" and "fluency", plus a top-level "score".
        val resultJson = parser.parse(resultBean!!.result!!).asJsonObject
        val lines = resultJson.get("lines").asJsonArray
        val numLine = lines.size()
        var totalProCorrect = 0.0
        var totalFluency = 0.0
        for (i in 0 until numLine) {
            val line = lines[i].asJsonObject

            val proCorrect = line["pronunciation"].asDouble
            totalProCorrect += proCorrect

            val fluency = line["fluency"].asDouble
            totalFluency += fluency
        }

        // Averages per line: pronunciation values 80 and 90 give 85.0, shown as "85.00%". An empty
        // lines array makes this 0.0 / 0, which is NaN rather than an exception.
        val averageProCorrect = totalProCorrect / numLine
        val averageFluency = totalFluency / numLine
        val format = DecimalFormat("0.00")

        // The one score drives the star rating, its text and the image; 89.9 gets the "fighting"
        // image, 90 the "excellent" one.
        val score = resultJson["score"].asFloat
        val ratingInfo =
            ScoreRating(score)

        resultInfoRatingView.rating = ratingInfo.rating
        resultInfoRatingStr.text = ScoreRatingStr(ratingInfo.rating).ratingStr
        accuracyValueView.text = format.format(averageProCorrect) + "%"
        smoothnessValueView.text = format.format(averageFluency) + "%"
        useTimeValueView.text =
            TimeFormatter.formatElapsedTime(resultBean!!.usedTime)

        if (score >= 90) {
            ivResult.setImageResource(R.mipmap.result_img_excellent)
        } else {
            ivResult.setImageResource(R.mipmap.result_img_fighting)
        }
    }

    private fun initPlayer() {

        // Each call replaces the listener, so only the listener from the latest call is active.
        aliVodPlayerHelper.listener = (object : AliVodPlayerHelper.PlaybackListener() {
            override fun onCompletion2() {
                tvPlayStatus.setText(R.string.play_record)
                imgPlayStatusView.setImageResource(R.mipmap.icon_pause)
                // The listener is registered again and the same source is re-prepared, so the
                // record can be played from the start after it ends.
                initPlayer()
            }

            override fun onError2(message: String) {
                val errorInfo = resultBean?.resultUrl + " ---" + message
                showToastText(this@ReciteResultActivity, message)
                tvPlayStatus.setText(R.string.play_record)
                imgPlayStatusView.setImageResource(R.mipmap.icon_pause)
                hideLoading()
                // Marking the failure here hands the next tap on the play button to the retry
                // branch.
                playerFailed = true
            }

            override fun onPrepared2() {
                hideLoading()
            }

            override fun onStopped2() {
            }

        })
        // A null URL is passed as an empty string.
        aliVodPlayerHelper.prepareSource(resultBean?.resultUrl ?: "")
    }

    private fun updateNextButton() {
        if (reciteViewModel.hasUnstudied()) {
            tvNext.setText(R.string.recite_next)
            tvNext.setOnClickListener {
                reciteViewModel.selectNextUnstudied()
                // Throws if the shared bean or its recite value is null; "part" is matched
                // ignoring case and picks the paragraph selection screen.
                val partMode = ReciteViewModel.SHARE.reciteBean?.recite?.equals("part", true)!!
                if (partMode) {
                    PartSelectActivity.start(this)
                } else {
                    ReciteMainActivity.start(this)
                }
            }
        } else {
            // With nothing left unstudied, the button reads complete and opens the list for the
            // shared learning list and content.
            tvNext.setText(R.string.complete)
            tvNext.setOnClickListener {
                ReciteListActivity.start(this
                    , ReciteViewModel.SHARE.learningListId
                    , ReciteViewModel.SHARE.contentId)
            }
        }

    }

    /**
     * The list screen is started before finish, so leaving always lands on the list rather than on
     * whatever screen opened this one.
     */
    override fun goBack() {
        ReciteListActivity.start(
            this
            , ReciteViewModel.SHARE.learningListId
            , ReciteViewModel.SHARE.contentId
        )
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The event's own key code is checked, and back is consumed so the default back handling
        // does not run.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timer, playback and player are stopped and released in that order.
        aliVodPlayerHelper.stopProgressTimer()
        aliVodPlayerHelper.stopPlayback()
        aliVodPlayerHelper.releasePlayer()
    }

    companion object {

        /**
         * The bean goes under "__DATA", the key initData reads; finishCurrent false keeps the
         * calling activity on the stack.
         */
        fun start(activity: BaseActivity, bean: ReciteResultBean) {
            val data = Bundle()
            data.putParcelable(
                "__DATA",
                bean
            )
            ActivityStack.startActivity(
                activity,
                ReciteResultActivity::class.java,
                data,
                0,
                finishCurrent = false
            )
        }
    }
}
