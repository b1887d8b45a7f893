/*
 * Rx consumer forwarding each VipExperienceInfo to an optional callback; with no callback the item
 * is ignored, otherwise a null item throws.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.user.bean.VipExperienceInfo

class VipExperienceConsumer(private val callback: ((VipExperienceInfo) -> Unit)?) : Consumer<VipExperienceInfo> {

    override fun accept(t: VipExperienceInfo?) {
        callback?.invoke(t!!)
    }

}
