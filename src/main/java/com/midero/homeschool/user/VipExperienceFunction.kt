/*
 * Rx mapping step that fetches VIP trial info from the discovery service and converts the response
 * data into VipExperienceInfo. The incoming string is not used; the query carries the learning
 * list id, the learning server id and type app. If conversion yields null, an RxErrorThrowable
 * with the server's error message is thrown, so the stream errors instead of emitting.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Function

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.bean.VipExperienceInfo
import com.midero.homeschool.util.net.HttpRequester
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.query.NameValue
import com.midero.toolkit.thirdparty.reactivex.RxErrorThrowable
import com.midero.toolkit.util.GsonHelper

class VipExperienceFunction(
    private val learningListId: String?,
    private val learningServerId: String?,
    private val activity: BaseActivity
) : Function<String, VipExperienceInfo> {

    override fun apply(t: String): VipExperienceInfo {
        return requestVipExperience(t)
    }

    private fun requestVipExperience(it: String?): VipExperienceInfo {
        val parameters = ArrayList<NameValue<String, String>>().apply {
            // Null ids are sent as empty strings rather than left out.
            add(NameValue("learningListId", learningListId ?: ""))
            add(NameValue("learningServerId", learningServerId ?: ""))
            add(NameValue("type", "app"))
        }
        val builder = HttpRequester.RequestBuilder(activity, AppConfig.instance.discoveryUrl()).apply {
            setPlatform("go-discovery")
            setMethod(1)
            setParameters(parameters)
        }
        val response = builder.send()
        val data = NetResultEntity.parse(response)
        // Only a null conversion raises the error; the result code itself is not inspected.
        return GsonHelper.fromJsonTree(VipExperienceInfo::class.java, data.data)
            ?: throw RxErrorThrowable(data.getErrorMessage())
    }

}
