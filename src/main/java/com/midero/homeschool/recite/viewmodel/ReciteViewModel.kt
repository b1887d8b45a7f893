/*
 * Loads recite items for a learning list and content through ReciteBiz, parses the JSON reply into
 * the view model's own list and copies it into the process-wide SHARE object. The selection and
 * unstudied checks read only SHARE. SHARE is created lazily in the companion, so every instance
 * sees the same items, current item, position and IDs. Items come from loadReciteDataInfo, so
 * selection finds nothing until a load has succeeded. Results are uploaded through ReciteBiz with
 * a share passed in by the caller.
 */
package com.midero.homeschool.recite.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.reflect.TypeToken
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.recite.biz.ReciteBiz
import com.midero.homeschool.recite.model.ReciteBean
import com.midero.homeschool.recite.model.ReciteResultBean
import com.midero.homeschool.recite.model.ReciteShare
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.util.GsonHelper

class ReciteViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private val shareLazy: Lazy<ReciteShare>

        init {
            // The share is built once, on the first SHARE read; the synchronized mode keeps
            // concurrent first reads from making two.
            shareLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReciteShare() }
        }

        val SHARE: ReciteShare
            get() = shareLazy.value

    }

    private val reciteList = ArrayList<ReciteBean?>()

    /**
     * Makes the first item, in list order, whose studied flag is not true the current one. A null
     * item counts as unstudied, so with [studied, null] the bean becomes null at position 1.
     * Returns false on an empty or fully studied list.
     */
    fun selectNextUnstudied(): Boolean {
        for (item in SHARE.reciteList.withIndex()) {
            if (item.value?.studied != true) {
                SHARE.reciteBean = item.value
                SHARE.position = item.index
                return true
            }
        }
        return false
    }

    fun hasUnstudied(): Boolean {
        for (item in SHARE.reciteList.withIndex()) {
            if (item.value?.studied != true) {
                return true
            }
        }
        return false
    }

    val reciteList2: ArrayList<ReciteBean?>
        get() = reciteList

    fun loadReciteDataInfo(act: BaseActivity, learningListId: String?, contentId: String?, complete: ((NetResultEntity?) -> Unit)?) {
        // The IDs are stored before the request, so SHARE holds them even when the fetch fails.
        SHARE.learningListId = learningListId
        SHARE.contentId = contentId
        ReciteBiz.INSTANCE.fetchReciteContent(act, learningListId, contentId) { entity ->
            act.hideLoading()
            // Only a successful reply with data replaces both lists; otherwise they keep their
            // previous items, and complete is still called.
            if (entity != null && entity.isSuccess() && entity.data != null) {
                reciteList.clear()
                reciteList.addAll(
                    GsonHelper.fromJsonList(
                        entity.getDataAsString(),
                        object : TypeToken<ArrayList<ReciteBean>>() {}
                    )!!
                )
                // SHARE ends up with the same items as the view model's own list.
                SHARE.reciteList.clear()
                SHARE.reciteList.addAll(reciteList)
            }
            if (complete != null) {
                complete(entity)
            }
        }
    }

    fun uploadReciteResult(act: BaseActivity, reciteShare: ReciteShare, bean: ReciteResultBean?, complete: ((NetResultEntity?) -> Unit)?) {
        ReciteBiz.INSTANCE.submitReciteResult(act, reciteShare, bean) { data -> complete?.invoke(data) }
    }
}
