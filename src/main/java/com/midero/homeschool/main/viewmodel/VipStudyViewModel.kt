/*
 * Drives the VIP study screen by loading a subject's chapters into the shared VipStudyShare
 * singleton and exposing the current selection to the screen. loadSubjectData fetches the subject,
 * groups its chapters by unit and restores the last studied content or a default. openStudyContent
 * then records the chosen content, runs the VIP and login gates, opens either a native activity or
 * a web page for the content type, saves progress and reports the action. The companion functions
 * and the view model share state only through SHARE, so the selection must be filled in before any
 * open, submit or upload call reads it. The rest handles units, VIP bubbles and card dialogs, and
 * the textbook edition flow.
 */
package com.midero.homeschool.main.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import com.daasuu.bl.ArrowDirection
import com.daasuu.bl.BubbleLayout
import com.google.gson.JsonObject
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.biz.EventUploader
import com.midero.homeschool.main.holder.ChapterFlag
import com.midero.homeschool.main.event.StudyRefreshEvent
import com.midero.homeschool.main.bean.StudyChapter
import com.midero.homeschool.main.bean.StudyChapterContent
import com.midero.homeschool.main.bean.TaskEditionStatus
import com.midero.homeschool.main.bean.UserStudyStatus
import com.midero.homeschool.main.bean.VipStudyData
import com.midero.homeschool.main.bean.VipStudyShare
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.activity.NewWordPreviewActivity
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.oralcalculation.model.OcPracticePreInfo
import com.midero.homeschool.oralcalculation.ui.activity.OcPracticeActivity
import com.midero.homeschool.postToMainThread
import com.midero.homeschool.prestudy.ui.MathPrepareActivity
import com.midero.homeschool.prestudy.ui.VideoInterestingActivity
import com.midero.homeschool.reading.ui.activity.ReadListActivity
import com.midero.homeschool.recite.ui.activity.ReciteListActivity
import com.midero.homeschool.system.UrlConfig
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.GradeOptHelper
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.VipStatus
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.user.ui.fragment.VipGetCardDialogFragment
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.ui.ToastHelper
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.dp2px
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.LazyThreadSafetyMode

/**
 * Holds no study data itself: chapters, selection and VIP status live in the companion's SHARE, so
 * every instance and every companion call sees the same state.
 */
class VipStudyViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * 单例
         */
        val SHARE: VipStudyShare by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VipStudyShare() }

        /**
         * 助手类内容只有 mode 为 2 时才需要会员
         */
        private fun needVip(content: StudyChapterContent, mode: Int): Boolean {
            // True for every content type except "assistant", and for "assistant" only when mode
            // is 2. For example, "exercise" in mode 1 needs VIP, while "assistant" in mode 1 does
            // not.
            return "assistant" != content.type || 2 == mode
        }

        /**
         * Redeems a VIP card for the given id while a loading indicator shows. complete receives
         * every result, including null, before the success branch runs.
         */
        fun applyVipCode(
            baseActivity: BaseActivity,
            vipId: String?,
            subjectType: Int,
            complete: ((NetResultEntity?) -> Unit)? = null
        ) {
            baseActivity.showLoading()
            UserBiz.INSTANCE.applyVipCode(baseActivity, vipId) { entity: NetResultEntity? ->
                baseActivity.hideLoading()
                complete?.invoke(entity)
                // Only on success is the VIP status refetched and the success card shown. A null
                // or failed result only hides the loading indicator and calls complete.
                if (entity != null && entity.isSuccess()) {
                    UserBiz.INSTANCE.fetchVipStatus(baseActivity)
                    val builder = VipGetCardDialogFragment.Builder()
                    // Subject type 1 and 2 pick their own success images; any other type falls
                    // back to a plain white color resource.
                    builder.setImageRes(
                        when (subjectType) {
                            1 -> R.mipmap.card_get_chinese_succeed
                            2 -> R.mipmap.card_get_math_succeed
                            else -> R.color.white
                        }
                    )
                    VipGetCardDialogFragment.show(baseActivity, builder)
                }
            }
        }

        /**
         * Appends the query parameters straight onto url with no separator, so url must already
         * end in "?" or "&". For example, "X?" with ids a, b, c gives
         * "X?learningServerId=a&learningListId=b&contentId=c&labelName=" plus the activity's
         * label, or nothing when the label is null.
         */
        fun buildStudyUrl(
            activity: BaseActivity,
            url: String,
            learningServerId: String,
            learningListId: String,
            contentId: String
        ): String {
            return StringBuilder(url)
                .append("learningServerId=").append(learningServerId)
                .append("&")
                .append("learningListId=").append(learningListId)
                .append("&")
                .append("contentId=").append(contentId)
                .append("&")
                .append("labelName=").append(activity.label ?: "")
                .toString()
        }

        /**
         * Lazily fills the cached subject name from preferences, falling back to the built-in
         * default. It is synchronized on the companion object, so the check and the fill happen as
         * one step.
         */
        @Synchronized
        fun getCurSubjectName(ctx: Context): String {
            if (SHARE.curSelSubjectName.isEmpty()) {
                SHARE.curSelSubjectName = SharedPrefsUtil.getValue(ctx, "LAST_USE_SUBJECT_NAME", "\u8bed\u6587")
            }
            return SHARE.curSelSubjectName
        }

        /**
         * Opens the currently selected content, dispatching on its type. checkVipStatus allows one
         * deferred retry while the VIP status is still loading, and mode selects the assistant
         * variant. The call does nothing unless a subject, chapter and content are all selected in
         * SHARE.
         */
        fun openStudyPoint(activity: BaseActivity, checkVipStatus: Boolean = true, mode: Int = 1) {
            val studySubject = SHARE.studySubject
            val curSelChapter = SHARE.curSelChapter
            val curSelContent = SHARE.curSelContent
            if (studySubject == null || curSelChapter == null || curSelContent == null) {
                return
            }
            var page: WebViewContract.OpenNewWebPage? = null
            if (needVip(curSelContent, mode)) {
                // When the live VIP status has not loaded yet, it fetches it and calls itself
                // again on the main thread with checkVipStatus false, so the retry cannot trigger
                // another fetch.
                if (checkVipStatus && UserBiz.INSTANCE.getVipStatusLiveData().value == null) {
                    // 会员状态未加载时先加载，加载完成后再打开一次
                    UserBiz.INSTANCE.fetchVipStatus(activity) { _: VipStatus ->
                        postToMainThread(activity, Runnable { openStudyPoint(activity, false, mode) }, 0L)
                    }
                    return
                }
                // The gate itself reads SHARE.vipMemberStatus rather than the live data, so a
                // missing share value shows a toast even after the fetch.
                if (SHARE.vipMemberStatus == null) {
                    ToastHelper.showToast(activity, "\u6ca1\u6709\u4f1a\u5458\u6570\u636e")
                    return
                }
                // An invalid membership shows the subject's discount card instead of the content.
                // Confirming opens the VIP card web page, carrying the member name and grade as
                // query parameters.
                if (!SHARE.vipMemberStatus!!.valid) {
                    val subjectType = VipStatus.findSubjectTypeByName(getCurSubjectName(activity))
                    val builder = VipGetCardDialogFragment.Builder()
                    builder.setImageRes(
                        when (subjectType) {
                            1 -> R.mipmap.card_preferential_chinese
                            2 -> R.mipmap.card_preferential_math
                            else -> R.color.white
                        }
                    )
                    builder.setOnConfirmListener(object : VipGetCardDialogFragment.OnConfirmListener {
                        override fun onConfirm() {
                            val vipPage = WebViewContract.OpenNewWebPage()
                            vipPage.titleBarVisible = false
                            val vipMemberStatus = SHARE.vipMemberStatus
                            // The status is read again at confirm time, so no page opens if SHARE
                            // was cleared while the dialog was up.
                            if (vipMemberStatus != null) {
                                val builder = StringBuilder()
                                builder.append(UrlConfig.vipCardUrl)
                                builder.append("?")
                                builder.append("name=")
                                builder.append(vipMemberStatus.name ?: "")
                                builder.append("&")
                                builder.append("grade=")
                                builder.append(UserBiz.INSTANCE.getGrade(activity))
                                vipPage.url = builder.toString()
                                WebViewActivity.start(activity, vipPage)
                            }
                        }
                    })
                    VipGetCardDialogFragment.show(activity, builder)
                    return
                }
            }
            // Missing ids become empty strings, so the URL and the activity arguments are still
            // built, just with blank values.
            val learningServerId = studySubject.learningServerId ?: ""
            val learningListId = curSelChapter.id ?: ""
            val contentId = curSelContent.id ?: ""
            // Web-based types only fill in page, which is launched once after the when. Native
            // types start their activity directly. Any unknown type opens nothing, and textPreview
            // and videoPreview report no action.
            when (curSelContent.type) {
                "mathPreview" -> {
                    MathPrepareActivity.start(activity, learningListId, contentId)
                    uploadAction(activity, "\u65b0\u8bfe\u9884\u70ed")
                }
                "textPreview" -> {
                    page = WebViewContract.OpenNewWebPage()
                    page.url = buildStudyUrl(activity, UrlConfig.textPreviewUrl, learningServerId, learningListId, contentId)
                    page.titleBarVisible = false
                }
                "videoPreview" -> {
                    VideoInterestingActivity.start(activity, learningListId, contentId)
                }
                "wordRead" -> {
                    page = WebViewContract.OpenNewWebPage()
                    page.url = buildStudyUrl(activity, UrlConfig.wordReadUrl, learningServerId, learningListId, contentId)
                    page.titleBarVisible = false
                    uploadAction(activity, "\u5b57\u8bcd\u6d4b\u8bc4")
                }
                "wordPreview" -> {
                    NewWordPreviewActivity.start(activity)
                    uploadAction(activity, "\u5b57\u8bcd\u9884\u4e60")
                }
                "textReading" -> {
                    ReadListActivity.start(activity, learningListId, contentId)
                    uploadAction(activity, "\u8bfe\u6587\u6717\u8bfb")
                }
                "examination" -> {
                    val url = UrlConfig.examinationUrl
                    // The examination URL template carries {productId} and {catalogId}
                    // placeholders, filled from the content's productId and targetId, or blanked
                    // when these are null.
                    val withProduct = url.replace("{productId}", curSelContent.productId ?: "")
                    val withCatalog = withProduct.replace("{catalogId}", curSelContent.targetId ?: "")
                    page = WebViewContract.OpenNewWebPage()
                    page.url = buildStudyUrl(activity, withCatalog, learningServerId, learningListId, contentId)
                    page.titleBarVisible = false
                    uploadAction(activity, "\u8bd5\u5377\u6d4b\u7ec3")
                }
                "oralCalculation" -> {
                    val info = OcPracticePreInfo()
                    info.learningListId = learningListId
                    info.contentId = contentId
                    OcPracticeActivity.start(activity, info)
                    uploadAction(activity, "\u53e3\u7b97\u901f\u7ec3")
                }
                "assistant" -> {
                    val url: String
                    val action: String
                    // Mode 2 opens the teacher-reading page and mode 1 the homework-check page.
                    // Both fill the same placeholders as the examination URL.
                    if (2 == mode) {
                        url = UrlConfig.teacherReadUrl
                        action = "\u8001\u5e08\u8bfb\u9898"
                    } else {
                        url = UrlConfig.homeworkCheckUrl
                        action = "\u4f5c\u4e1a\u68c0\u67e5"
                    }
                    val withProduct = url.replace("{productId}", curSelContent.productId ?: "")
                    val withCatalog = withProduct.replace("{catalogId}", curSelContent.targetId ?: "")
                    page = WebViewContract.OpenNewWebPage()
                    page.url = buildStudyUrl(activity, withCatalog, learningServerId, learningListId, contentId)
                    page.titleBarVisible = false
                    uploadAction(activity, action)
                }
                "textRecite" -> {
                    ReciteListActivity.start(activity, learningListId, contentId)
                    uploadAction(activity, "\u80cc\u8bf5\u6d4b\u8bc4")
                }
                "exercise" -> {
                    page = WebViewContract.OpenNewWebPage()
                    page.url = buildStudyUrl(activity, UrlConfig.exerciseUrl, learningServerId, learningListId, contentId)
                    page.titleBarVisible = false
                    uploadAction(activity, "\u5f3a\u5316\u7ec3\u4e60")
                }
                else -> {
                }
            }
            // Each web page opened from here is flagged to refresh before it starts.
            if (page != null) {
                page.refresh = true
                WebViewActivity.start(activity, page)
            }
        }

        /**
         * Builds and sends one analytics event for the named action. Only the application context
         * goes into the posted runnable, so the activity is not held until the event is sent.
         */
        fun uploadAction(activity: BaseActivity, action: String) {
            val ctx = activity.applicationContext
            postToMainThread(ctx, Runnable {
                val userInfo = UserBiz.INSTANCE.getCurrentUserInfo()
                val vipMemberStatus = SHARE.vipMemberStatus
                val curSelChapter = SHARE.curSelChapter
                val params = JsonObject()
                params.addProperty("index", "app_action")
                // A missing user becomes user id "0", and vip is 1 only when isVip is exactly
                // true, otherwise 0.
                params.addProperty("user_id", userInfo?.userId ?: "0")
                params.addProperty("time", System.currentTimeMillis())
                params.addProperty("action", action)
                params.addProperty("subject", getCurSubjectName(ctx))
                params.addProperty("vip", if (vipMemberStatus?.isVip == true) 1 else 0)
                params.addProperty("grade", UserBiz.INSTANCE.getGrade(ctx))
                // Subject, grade and chapter name are read when the runnable runs, not when
                // uploadAction is called.
                params.addProperty("catalog_name", curSelChapter?.name ?: "")
                EventUploader.uploadEvent(ctx, params)
            }, 0L)
        }

        /**
         * Reports the selected content to the server off the main thread and hands the parsed
         * result to complete on the main thread. If any of the three ids is null, no request is
         * made and complete never runs.
         */
        @SuppressLint("CheckResult")
        fun submitStudyContent(ctx: Context, complete: (NetResultEntity) -> Unit) {
            val studySubject = SHARE.studySubject
            val curSelChapter = SHARE.curSelChapter
            val curSelContent = SHARE.curSelContent
            val learningServerId = studySubject?.learningServerId
            val learningListId = curSelChapter?.id
            val contentId = curSelContent?.id
            if (learningServerId != null && learningListId != null && contentId != null) {
                Observable.just("").map {
                    val builder = HttpRequester.RequestBuilder(ctx, UrlConfig.studyContentUrl)
                    builder.setPlatform("go-discovery")
                    builder.setMethod(3)
                    builder.setParameters(
                        listOf(
                            NameValue("learningServerId", learningServerId),
                            NameValue("learningListId", learningListId),
                            NameValue("contentId", contentId)
                        )
                    )
                    NetResultEntity.parse(builder.send())
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { complete(it) }, Consumer { })
            }
        }
    }

    /**
     * Set by checkTaskEditionStatus and read by clearFlowSetting, which does nothing while this is
     * null.
     */
    var taskEditionStatus: TaskEditionStatus? = null

    /**
     * 气泡
     */
    @Volatile
    private var popupWindow: PopupWindow? = null
    private val lock = Any()

    /**
     * Reads and writes go through lock, so a theme set on one thread is seen on another.
     */
    var subjectTheme: SubjectTheme = SubjectTheme.LANGUAGE
        get() = synchronized(lock) { field }
        set(value) {
            synchronized(lock) {
                field = value
            }
        }

    private val gradeOptHelper = GradeOptHelper()
    /**
     * Guards the showing check and the shown-subject set together, so two threads cannot both show
     * a bubble for the same subject.
     */
    private val bubbleLock = Any()

    /**
     * Saves the current subject, unit, chapter serials and content id as the user's last position.
     * Nothing is sent when the selection is incomplete or the user is not logged in, and the
     * server result is discarded.
     */
    @SuppressLint("CheckResult")
    private fun saveStudyProgress() {
        // SHARE is read on the io thread when the work runs. The map returns "" because RxJava 2
        // does not allow a null value from map.
        Observable.just("").map {
            val studySubject = SHARE.studySubject
            val curSelChapter = SHARE.curSelChapter
            val curSelContent = SHARE.curSelContent
            if (studySubject != null && curSelChapter != null && curSelContent != null) {
                val app = getApplication<App>()
                val params = JsonObject()
                params.addProperty("learningServerId", studySubject.learningServerId)
                params.addProperty("lastContentLv1", curSelChapter.serialLvl1)
                params.addProperty("lastContentLv2", curSelChapter.serialLvl2)
                params.addProperty("lastContentId", curSelContent.id)
                if (UserBiz.INSTANCE.isLogin()) {
                    val builder = HttpRequester.RequestBuilder(app, UrlConfig.studyProgressUrl)
                    builder.setPlatform("go-discovery")
                    builder.setMethod(2)
                    builder.setJson(params.toString())
                    builder.send()
                }
            }
            ""
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe()
    }

    /**
     * 选中第一个单元中第一个有内容的章节
     */
    private fun selectDefaultContent() {
        // Expects studySubject and its chapter list to be loaded with a non-null first entry, and
        // takes that entry's serialLvl1 as the first unit.
        val serialLvl1 = SHARE.studySubject!!.chapterlist!![0]!!.serialLvl1
        val chapters = SHARE.studySubject!!.chapterMap.get(serialLvl1)
        if (chapters != null) {
            for (chapter in chapters) {
                // Level-1 entries are unit headers, so only the first real chapter of the unit is
                // considered.
                if (chapter.isLevel1) {
                    continue
                }
                // Contents are grouped by the user's study status first. The first item of the
                // first non-empty group is then selected, checking "homework", then "preStudy",
                // then "consolidate".
                chapter.groupContent(SHARE.userStudyStatus)
                var contents = chapter.contentMap["homework"]
                if (contents == null || contents.size == 0) {
                    contents = chapter.contentMap["preStudy"]
                }
                if (contents == null || contents.size == 0) {
                    contents = chapter.contentMap["consolidate"]
                }
                if (contents != null && contents.size > 0) {
                    SHARE.curSelContent = contents[0]
                }
                // The loop returns after the first real chapter even when none of its groups has
                // content, leaving curSelContent as it was.
                SHARE.setCurSelChapter(chapter, ChapterFlag(chapter, true))
                return
            }
        }
    }

    /**
     * 定位到上次学习的章节和内容
     */
    private fun selectLastStudyContent() {
        val chapterMap = SHARE.studySubject!!.chapterMap
        // Returns without selecting anything when the last unit is not in the map, so the caller
        // falls back to the default selection.
        val chapters = chapterMap.get(SHARE.userStudyStatus!!.lastContentLv1) ?: return
        for (chapter in chapters) {
            // Only the chapter whose serialLvl2 matches the saved one, and which has a content
            // list, can be restored.
            if (SHARE.userStudyStatus!!.lastContentLv2 != chapter.serialLvl2 || chapter.contentList == null) {
                continue
            }
            for (content in chapter.contentList!!) {
                if (content == null) {
                    continue
                }
                if (content.id == SHARE.userStudyStatus!!.lastContentId) {
                    SHARE.curSelContent = content
                    break
                }
            }
            // The chapter is selected even when no content id matched. loadSubjectData then sees a
            // null content and overrides it with the default selection.
            SHARE.setCurSelChapter(chapter, ChapterFlag(chapter, true))
            return
        }
    }

    /**
     * Shows one VIP hint popup below targetView and marks subject as shown. It returns at once
     * while another bubble is still showing, so only one can be up at a time.
     */
    private fun showBubble(targetView: View, text: SpannableString, subject: String) {
        synchronized(bubbleLock) {
            if (popupWindow != null && popupWindow!!.isShowing) {
                return
            }
            val ctx = targetView.context
            val contentView = LayoutInflater.from(ctx).inflate(R.layout.bubble_vip_member_discount, null)
            val txt1View = contentView.findViewById<TextView>(R.id.bubbleTxt1View)
            val txt2View = contentView.findViewById<TextView>(R.id.bubbleTxt2View)
            val bubbleView = contentView.findViewById<BubbleLayout>(R.id.bubbleView)
            txt1View.text = text
            val hint = Html.fromHtml(ctx.getString(R.string.vip_bubble_hint_str))
            txt2View.text = hint
            val location = IntArray(2)
            targetView.getLocationInWindow(location)
            bubbleView.setArrowDirection(ArrowDirection.TOP)
            // The arrow offset is derived from the hint's drawn width. With a hint width of 200, 2
            // * dp2px(ctx, 6f) = 24, dp2px(ctx, 11f) = 22 and a 100 px wide target, the arrow sits
            // at 200 + 24 - 100 + 22 = 146.
            val measureText = txt2View.paint.measureText(hint, 0, hint.length)
            bubbleView.setArrowPosition(
                measureText + 2 * dp2px(ctx, 6f) - targetView.width + dp2px(ctx, 11f)
            )
            val window = PopupWindow(ctx)
            // Stored before showing, so a concurrent call under the same lock already sees this
            // window as the active one.
            popupWindow = window
            // A tap on the bubble itself dismisses it. isOutsideTouchable lets a tap outside do
            // the same.
            contentView.setOnClickListener {
                if (window.isShowing) {
                    window.dismiss()
                }
            }
            window.contentView = contentView
            window.isOutsideTouchable = true
            window.width = ViewGroup.LayoutParams.WRAP_CONTENT
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.animationStyle = android.R.style.Animation_Dialog
            window.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.popup_window_transparent))
            // No gravity places the window at absolute window coordinates: it sits at the target's
            // left edge, just below its bottom.
            window.showAtLocation(targetView, Gravity.NO_GRAVITY, location[0], targetView.height + location[1])
            window.setOnDismissListener { popupWindow = null }
            // Recorded only when a bubble was actually shown, so showVipBubble skips this subject
            // from then on.
            SHARE.hasShowBubbleSubject.add(subject)
        }
    }

    /**
     * 切换单元，direction 大于 0 为下一单元，否则为上一单元；
     * complete 回调 -1 表示第一单元，1 表示最后一单元，0 表示中间
     */
    private fun switchUnit(direction: Int, complete: (Int) -> Unit) {
        val app = getApplication<App>()
        val curSelChapter = SHARE.curSelChapter
        val studySubject = SHARE.studySubject
        if (curSelChapter != null && studySubject != null) {
            val chapterMap = studySubject.chapterMap
            val index = chapterMap.indexOfKey(curSelChapter.serialLvl1)
            val size = chapterMap.size()
            var position = 1
            // index is the current unit's position among the map's keys. Direction values above 0
            // step forward and any other value steps back.
            val target = if (direction > 0) index + 1 else index - 1
            if (target < 0) {
                ToastHelper.showToast(app, "\u5df2\u662f\u7b2c\u4e00\u5355\u5143")
            } else if (target < size) {
                val chapters = chapterMap.valueAt(target)
                if (size == 0) {
                    ToastHelper.showToast(app, "\u6ca1\u6709\u6570\u636e")
                    return
                }
                // Selects the first chapter of the target unit whose serialLvl2 is not 0, skipping
                // the unit's own header entry.
                for (chapter in chapters) {
                    if (chapter.serialLvl2 != 0) {
                        SHARE.setCurSelChapter(chapter)
                        break
                    }
                }
                if (target - 1 < 0) {
                    position = -1
                } else if (target + 1 < size) {
                    position = 0
                }
                complete(position)
            } else {
                ToastHelper.showToast(app, "\u5df2\u662f\u6700\u540e\u4e00\u5355\u5143")
            }
        }
    }

    /**
     * Returns the first real chapter with content, or null when the list is missing or no chapter
     * qualifies.
     */
    private fun findFirstChapter(): StudyChapter? {
        val chapterlist = SHARE.studySubject?.chapterlist ?: return null
        return chapterlist.firstOrNull { it != null && !it.isLevel1 && it.contentSize > 0 }
    }

    /**
     * Fetches the textbook edition status for the current grade and subject. complete gets null
     * when the request fails or the data cannot be parsed.
     */
    private fun getTaskEditionStatus(complete: (TaskEditionStatus?) -> Unit) {
        RxHelper.subscribe({
            val subject = getSubjectName()
            val grade = UserBiz.INSTANCE.getGrade(getApplication<Application>())
            val app = getApplication<App>()
            val builder = HttpRequester.RequestBuilder(app, UrlConfig.taskEditionStatusUrl)
            builder.setPlatform("go-discovery")
            builder.setMethod(1)
            builder.setParameters(listOf(NameValue("grade", grade.toString()), NameValue("subject", subject)))
            val result = NetResultEntity.parse(builder.send())
            val status = GsonHelper.fromJsonTree(TaskEditionStatus::class.java, result.data)
            if (status != null) {
                val edition = SharedPrefsUtil.getValue(
                    getApplication<Application>(),
                    EditionSettingViewModel.getReferenceBookKey(subject),
                    ""
                )
                // A logged-out user counts as having an edition exactly when one is saved locally.
                if (!UserBiz.INSTANCE.isLogin()) {
                    status.defaultSelected = edition.isNotEmpty()
                } else if (edition.isNotEmpty()) {
                    // 登录后把本地保存的版本同步到服务端，并清除本地记录
                    SharedPrefsUtil.remove2(getApplication<Application>(), EditionSettingViewModel.getReferenceBookKey(subject))
                    if (!status.defaultSelected) {
                        status.defaultSelected =
                            EditionSettingViewModel.requestLearningServer(getApplication<Application>(), edition).isSuccess()
                    }
                }
            }
            // A null status becomes an error, so the error consumer passes null to complete.
            status ?: throw RxErrorThrowable("data is null ")
        }, RxObserver<TaskEditionStatus>(Consumer { complete(it) }, Consumer { complete(null) }))
    }

    fun prevUnit(complete: (Int) -> Unit) {
        switchUnit(-1, complete)
    }

    /**
     * Persists the name and updates the shared cache, so later getSubjectName calls return the new
     * subject without reading preferences.
     */
    @Synchronized
    fun saveCurSubjectName(subject: String) {
        val app = getApplication<App>()
        SharedPrefsUtil.putValue(app, "LAST_USE_SUBJECT_NAME", subject)
        SHARE.curSelSubjectName = subject
    }

    /**
     * Shows at most one VIP bubble per subject. Expired members get an expiry notice; valid trial
     * members get the days left. Everyone else gets no bubble, and the subject is not marked.
     */
    fun showVipBubble(targetView: View, subject: String) {
        synchronized(bubbleLock) {
            if (SHARE.hasShowBubbleSubject.contains(subject)) {
                return
            }
        }
        val vipMemberStatus = SHARE.vipMemberStatus ?: return
        if (vipMemberStatus.isVip && !vipMemberStatus.valid) {
            val text = SpannableString("\u4f1a\u5458\u5df2\u8fc7\u671f")
            // The highlight color covers the text from index 2 to its end.
            text.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5E49")),
                2,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            showBubble(targetView, text, subject)
            return
        }
        val vipShape = vipMemberStatus.vipShape
        if (vipShape != null && !vipShape.fullVip && vipMemberStatus.valid) {
            val now = java.util.Date()
            // Whole days left, rounded down by integer division. For example, a validTill 2.5 days
            // ahead gives 2, and any time under a day gives 0.
            val days = (vipMemberStatus.validTill - now.time) / 1000 / 60 / 60 / 24
            val text = SpannableString("\u8bd5\u7528\u671f\u8fd8\u5269 $days \u5929")
            // The span starts at index 5 and stops before the final character, so it covers the
            // inserted day count.
            text.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5E49")),
                5,
                text.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            showBubble(targetView, text, subject)
        }
    }

    /**
     * 回调当前单元位置：第一个参数 -1 表示第一单元，第二个参数 1 表示最后一单元
     */
    fun checkUnitPosition(complete: (Int, Int) -> Unit) {
        val curSelChapter = SHARE.curSelChapter
        val chapterMap = SHARE.studySubject?.chapterMap
        var first = 0
        var last = 1
        if (chapterMap != null && curSelChapter != null) {
            val index = chapterMap.indexOfKey(curSelChapter.serialLvl1)
            val size = chapterMap.size()
            first = if (index - 1 < 0) -1 else 0
            if (index + 1 < size) {
                last = 0
            }
        } else {
            last = 0
        }
        complete(first, last)
    }

    /**
     * Makes sure a valid grade exists, asking the user to pick one if needed, then fetches the
     * edition status and routes to one of the callbacks. A failed fetch calls none of them.
     */
    fun checkTaskEditionStatus(
        activity: BaseActivity,
        reqSubjectData: (String?) -> Unit,
        showTaskEditionSelUi: (TaskEditionStatus) -> Unit,
        showUpdateFlowUi: () -> Unit
    ) {
        val checkStatusFunc = {
            val grade = UserBiz.INSTANCE.getGrade(activity)
            if (GradeOptHelper.isValidGrade(grade)) {
                getTaskEditionStatus { status ->
                    if (status == null) {
                        return@getTaskEditionStatus
                    }
                    taskEditionStatus = status
                    // With an edition already chosen, the subject data is requested. Logged-in
                    // users pass null; logged-out users pass the locally saved edition, which may
                    // be empty.
                    if (status.defaultSelected) {
                        if (UserBiz.INSTANCE.isLogin()) {
                            reqSubjectData(null)
                        } else {
                            reqSubjectData(
                                SharedPrefsUtil.getValue(
                                    getApplication<Application>(),
                                    EditionSettingViewModel.getReferenceBookKey(getSubjectName()),
                                    ""
                                )
                            )
                        }
                    } else {
                        showTaskEditionSelUi(status)
                    }
                    // Checked on its own, so the update-flow UI can appear together with either of
                    // the branches above.
                    if (status.showDialog) {
                        showUpdateFlowUi()
                    }
                }
            }
        }
        val grade = UserBiz.INSTANCE.getGrade(activity)
        if (GradeEnum.isValidGrade(grade)) {
            checkStatusFunc()
        } else {
            gradeOptHelper.changeGrade(activity) { _, _ -> checkStatusFunc() }
        }
    }

    /**
     * Offers the VIP card only to logged-in users whose VIP status is loaded and who are neither
     * expAppVip nor fullVip.
     */
    fun showGetCardDialog(baseActivity: BaseActivity) {
        if (!UserBiz.INSTANCE.isLogin()) {
            return
        }
        val vipMemberStatus = SHARE.vipMemberStatus ?: return
        if (vipMemberStatus.vipShape?.expAppVip == true) {
            return
        }
        if (vipMemberStatus.vipShape?.fullVip == true) {
            return
        }
        val subjectType = VipStatus.findSubjectTypeByName(getSubjectName())
        val builder = VipGetCardDialogFragment.Builder()
        builder.setImageRes(
            when (subjectType) {
                1 -> R.mipmap.card_get_chinese
                2 -> R.mipmap.card_get_math
                else -> R.color.white
            }
        )
        builder.setOnConfirmListener(object : VipGetCardDialogFragment.OnConfirmListener {
            override fun onConfirm() {
                // Uses the vipId captured when the dialog was built, not a value read again on
                // confirm.
                applyVipCode(baseActivity, vipMemberStatus.vipId, subjectType)
            }
        })
        VipGetCardDialogFragment.show(baseActivity, builder)
    }

    /**
     * Clears the saved reference books, first resetting the grade when the status asks for it.
     * complete runs only when the clear request succeeds, and nothing happens without a stored
     * taskEditionStatus.
     */
    fun clearFlowSetting(complete: () -> Unit) {
        val updateFlow = {
            RxHelper.subscribe(
                { EditionSettingViewModel.requestClearReferenceBooks(getApplication<App>(), true) },
                RxObserver<NetResultEntity>(Consumer { entity ->
                    if (entity.isSuccess()) {
                        complete()
                    }
                })
            )
        }
        val app = getApplication<App>()
        val status = taskEditionStatus ?: return
        if (status.resetGrade) {
            UserBiz.INSTANCE.resetGrade(app) { updateFlow() }
        } else {
            updateFlow()
        }
    }

    /**
     * Synchronized on this view model, a different monitor from the companion's getCurSubjectName.
     */
    @Synchronized
    fun getSubjectName(): String {
        return getCurSubjectName(getApplication<App>())
    }

    @SuppressLint("CheckResult")
    /** makes name the current subject and loads its data with no learning server given; complete runs once it is in */
    fun switchSubject(name: String, complete: () -> Unit) {
        saveCurSubjectName(name)
        loadSubjectData(null, complete)
    }

    /**
     * Clears all shared state, then loads the current subject, optionally for one learning server,
     * and selects a chapter and content. Until the load ends, SHARE holds no selection.
     */
    fun loadSubjectData(learningServerId: String?, complete: (() -> Unit)?) {
        SHARE.clearAll()
        val subject = getSubjectName()
        UserBiz.INSTANCE.getGrade(getApplication<App>())
        // Saving the name before this call matters because the subject is read here, before the
        // request is built.
        Observable.just("").map {
            val app = getApplication<App>()
            val params = mutableListOf(NameValue("subject", subject))
            if (!learningServerId.isNullOrEmpty()) {
                params.add(NameValue("learningServerId", learningServerId))
            }
            val builder = HttpRequester.RequestBuilder(app, UrlConfig.subjectDataUrl)
            builder.setPlatform("go-discovery")
            builder.setMethod(1)
            builder.setParameters(params)
            NetResultEntity.parse(builder.send())
        }.map { result ->
            val data = GsonHelper.fromJsonTree(VipStudyData::class.java, result.data)
            if (data != null) {
                SHARE.vipStudyData = data
                val userStudyStatus = data.userStudyStatus
                SHARE.userStudyStatus = userStudyStatus
                val studySubject = data.studySubject
                if (studySubject != null) {
                    // 按一级序号把章节分组
                    val chapterMap = studySubject.chapterMap
                    val chapterlist = studySubject.chapterlist
                    if (chapterlist != null) {
                        for (chapter in chapterlist) {
                            if (chapter == null) {
                                continue
                            }
                            // Groups chapters by serialLvl1 by mutating the list stored under that
                            // key. A new list is put only when it was just created, so keys 1, 1,
                            // 2 give [c1, c2] under 1 and [c3] under 2.
                            val chapters = chapterMap.get(chapter.serialLvl1, ArrayList())
                            chapters.add(chapter)
                            if (1 == chapters.size) {
                                chapterMap.put(chapter.serialLvl1, chapters)
                            }
                        }
                    }
                }
                // Assigned before the selection functions below, which read SHARE.studySubject and
                // assert it is non-null.
                SHARE.studySubject = studySubject
                val refDisplayFunc = { uss: UserStudyStatus ->
                    if (uss.lastContentLv1 == 0) {
                        selectDefaultContent()
                    } else {
                        selectLastStudyContent()
                        if (SHARE.curSelContent == null || SHARE.curSelChapter == null) {
                            selectDefaultContent()
                        }
                    }
                }
                if (studySubject != null) {
                    if (userStudyStatus != null) {
                        refDisplayFunc(userStudyStatus)
                    } else {
                        // Without any study status, the first chapter with content is selected,
                        // which may be null.
                        val chapter = findFirstChapter()
                        SHARE.setCurSelChapter(chapter, ChapterFlag(chapter, true))
                    }
                }
            }
            ""
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RxObserver<String>(
                    Consumer { complete?.invoke() },
                    Consumer { complete?.invoke() },
                    Action { complete?.invoke() }
                )
            )
    }

    fun nextUnit(complete: (Int) -> Unit) {
        switchUnit(1, complete)
    }

    /**
     * Entry point for tapping a content item. A logged-out user is sent to login when the item
     * needs VIP.
     */
    @Synchronized
    fun openStudyContent(activity: BaseActivity, scc: StudyChapterContent, mode: Int = 1) {
        if (!UserBiz.INSTANCE.isLogin() && needVip(scc, mode)) {
            LoginActivity.open()
            return
        }
        // Must be set first, because openStudyPoint and saveStudyProgress both read the selection
        // from SHARE.
        SHARE.curSelContent = scc
        openStudyPoint(activity, mode = mode)
        saveStudyProgress()
        // The refresh event is posted one second later.
        getApplication<App>().handler.postDelayed({ EventBusHelper.post(StudyRefreshEvent()) }, 1000L)
    }
}
