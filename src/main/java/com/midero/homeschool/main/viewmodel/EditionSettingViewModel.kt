/*
 * Backs the edition settings screen: it fetches the textbook list for the user's stored grade,
 * builds rounded cover images for those textbooks, fetches the reference books for a textbook and
 * saves the chosen one. Network work runs inside RxHelper.subscribe blocks, and each load reports
 * through a complete callback that gets the parsed list, or null when the request or parsing
 * fails. textbooks is shared state: loadTextbooks refills it on success and loadCoverViews reads
 * it, so covers reflect the last successful load. A chosen reference book is saved on the server
 * when logged in, otherwise in shared preferences under a per-subject key.
 */
package com.midero.homeschool.main.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.google.gson.JsonObject
import com.midero.homeschool.App
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.bean.ReferenceBook
import com.midero.homeschool.main.bean.TextbookInfo
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.GradeEnum
import com.midero.homeschool.user.GradeOptHelper
import com.midero.homeschool.user.SubjectEnum
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.view.AdmireImageView
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.thirdparty.reactivex.RxHelper
import com.midero.toolkit.thirdparty.reactivex.RxObserver
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.JsonConverter
import com.midero.toolkit.util.dpToPxFloat
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import xyz.talsadex.netlib.http.HttpMode
import java.util.Locale

class EditionSettingViewModel(app: Application) : AndroidViewModel(app) {

    private val gradeOptHelper = GradeOptHelper()
    var position = 0
    val textbooks = ArrayList<TextbookInfo>()
    private val coverViews = mutableListOf<AdmireImageView>()

    /**
     * complete runs from the helper's callback, and only when MainViewModel.checkLogin returns
     * true for the activity.
     */
    fun changeGrade(baseActivity: BaseActivity, complete: () -> Unit) {
        gradeOptHelper.changeGrade(baseActivity) { _, _ ->
            if (MainViewModel.checkLogin(baseActivity)) {
                complete()
            }
        }
    }

    /**
     * Returns an empty string when the stored grade has no GradeEnum entry.
     */
    fun getGradeName(): String {
        val name = GradeEnum.findByGrade(UserBiz.getInstance().getGrade(getApplication<App>()))?.gradeInfo
        return name ?: ""
    }

    fun selectTextbook(info: TextbookInfo) {

    }

    /**
     * Builds one cover per entry in textbooks, in the same order, so it must follow a successful
     * loadTextbooks. The returned list is the coverViews field itself, which the next call clears
     * and refills.
     */
    fun loadCoverViews(activity: BaseActivity): List<AdmireImageView> {
        coverViews.clear()
        val radius = dpToPxFloat(activity, 6F)
        textbooks.forEach {
            val v = AdmireImageView(activity)
            // Images that fail to load show cover_empty.
            v.setFailImg(R.mipmap.cover_empty)
            v.setImage(it.basicInfo?.cover)
            v.setCornersRadius(radius, radius, radius, radius)
            coverViews.add(v)
        }
        return coverViews
    }

    /**
     * 加载课本信息
     */
    fun loadTextbooks(
        subject: String,
        volume: String,
        complete: (infos: ArrayList<TextbookInfo>?) -> Unit
    ) {
        RxHelper.subscribe({
            // Grade comes from UserBiz while subject and volume come from the caller; all three
            // are sent as request parameters.
            val grade = UserBiz.getInstance().getGrade(getApplication<App>())
            val requester =
                HttpRequester.RequestBuilder(getApplication<App>(), AppConfig.textbooksUrl)
            requester.setPlatform("go-discovery")
            requester.setMethod(HttpMode.GET)
            requester.setParameters(
                listOf(
                    NameValue("grade", grade.toString()),
                    NameValue("volume", volume),
                    NameValue("subject", subject)
                )
            )
            val result = NetResultEntity.parse(requester.send())
            // A response without a textbooks array throws, so the caller gets null just as for a
            // network error.
            GsonHelper.fromJson<ArrayList<TextbookInfo>>(result.data?.asJsonObject?.get("textbooks"))
                ?: throw RxErrorThrowable("data is null ")
        }, RxObserver(
            object : io.reactivex.functions.Consumer<ArrayList<TextbookInfo>> {
                override fun accept(list: ArrayList<TextbookInfo>) {
                    // The shared list is replaced only on success; after a failure it keeps the
                    // previous textbooks.
                    textbooks.clear()
                    textbooks.addAll(list)
                    complete.invoke(list)
                }
            },
            object : io.reactivex.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    complete.invoke(null)
                }
            }
        ))
    }

    fun loadReferenceBooks(
        textbookId: String,
        subject: String,
        grade: Int,
        showUse: Boolean,
        complete: (books: ArrayList<ReferenceBook>?) -> Unit
    ) {
        RxHelper.subscribe({
            // The grade sent is the stored user grade read here, not the grade argument.
            val grade = UserBiz.getInstance().getGrade(getApplication<App>())
            val requester =
                HttpRequester.RequestBuilder(getApplication<App>(), AppConfig.learningServersUrl)
            requester.setPlatform("go-discovery")
            requester.setMethod(HttpMode.GET)
            requester.setParameters(
                listOf(
                    NameValue("textbookId", textbookId),
                    NameValue("subject", subject),
                    NameValue("grade", grade.toString()),
                    NameValue("showUse", showUse.toString())
                )
            )
            val result = NetResultEntity.parse(requester.send())
            GsonHelper.fromJson<ArrayList<ReferenceBook>>(
                result.data?.asJsonObject?.get("learningServers")
            ) ?: throw RxErrorThrowable("data is null ")
        }, RxObserver(
            object : io.reactivex.functions.Consumer<ArrayList<ReferenceBook>> {
                override fun accept(list: ArrayList<ReferenceBook>) {
                    // Unlike loadTextbooks, the result is not kept in the view model.
                    complete.invoke(list)
                }
            },
            object : io.reactivex.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    complete.invoke(null)
                }
            }
        ))
    }

    fun saveReferenceBook(
        rb: ReferenceBook,
        complete: () -> Unit,
        onError: (() -> Unit)? = null
    ) {
        // A book without an id is ignored and neither callback runs.
        if (rb._id == null) {
            return
        }
        RxHelper.subscribe({
            // When logged in, the server reply decides success. When logged out, the id is stored
            // locally and the result is always true, even if the subject is null and nothing is
            // stored.
            if (UserBiz.getInstance().isLoggedIn()) {
                requestLearningServer(getApplication<App>(), rb._id!!).isSuccess
            } else {
                val subject = rb.basicInfo?.subject
                if (subject != null) {
                    SharedPrefsUtil.putValue(
                        getApplication<Application>(),
                        getReferenceBookKey(subject),
                        rb._id
                    )
                }
                true
            }
        }, RxObserver(
            object : io.reactivex.functions.Consumer<kotlin.Boolean> {
                override fun accept(success: Boolean) {
                    // A server reply that is not a success calls neither complete nor onError.
                    if (success) {
                        complete.invoke()
                    }
                }
            }, object : io.reactivex.functions.Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    onError?.invoke()
                }
            }
        ))
    }

    companion object {
        /**
         * Builds the preferences key from the subject's enum name in upper case; a subject that
         * SubjectEnum does not know gives VP_UNKNOWN_REFERENCE_BOOK_ID.
         */
        fun getReferenceBookKey(subject: String): String {
            return "VP_%s_REFERENCE_BOOK_ID".format(
                (SubjectEnum.findSubject(subject)?.name ?: "unknown").toUpperCase(Locale.getDefault())
            )
        }

        /**
         * Sends the id as the learningServerId parameter with a PUT and returns the parsed reply
         * once send returns, which is why saveReferenceBook calls it inside its Rx block.
         */
        fun requestLearningServer(ctx: Context, rbId: String): NetResultEntity {
            val req = HttpRequester.RequestBuilder(ctx, AppConfig.learningServerUrl)
            req.setPlatform("go-discovery")
            req.setMethod(HttpMode.PUT)
            req.setParameters(listOf(NameValue("learningServerId", rbId)))
            return NetResultEntity.parse(req.send())
        }

        fun requestClearReferenceBooks(ctx: Context, clear: Boolean): NetResultEntity {
            // Unlike the other requests, this one sends a JSON body whose clear property holds the
            // flag, instead of parameters.
            val json = JsonObject().also { it.addProperty("clear", clear) }
            val req =
                HttpRequester.RequestBuilder(ctx, AppConfig.clearLearningServersUrl)
            req.setPlatform("go-discovery")
            req.setMethod(HttpMode.PUT)
            req.setJson(JsonConverter.toJsonString(json))
            return NetResultEntity.parse(req.send())
        }
    }
}
