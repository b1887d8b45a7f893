package com.midero.homeschool.user

import com.midero.homeschool.user.bean.VipExperienceInfo
import e.a.i.c_2

class VipExperienceConsumer(private val callback: ((VipExperienceInfo) -> Unit)?) : c_2<VipExperienceInfo> {

    override fun a(t: VipExperienceInfo?) {
        // With no callback the value is ignored; a null value with a callback set throws.
        callback?.invoke(t!!)
    }

}
