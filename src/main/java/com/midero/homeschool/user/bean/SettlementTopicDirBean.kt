/*
 * Wraps one catalog entry with its pack, a name and a selection flag.
 */
package com.midero.homeschool.user.bean

/**
 * 包装每一本 dir，取消套餐概念
 */
class SettlementTopicDirBean {
    @JvmField var totalPrice = 0

    // 本电子书所在的套餐
    var salesPacksBean: SettlementOnlineBookBean.SalesPacksBean? = null

    var catalogBean: SettlementOnlineBookBean.CatalogBean? = null
        set(value) {
            field = value
            // Adds instead of replacing: a null adds 0, and setting entries priced 300 and then
            // 200 leaves totalPrice at 500.
            totalPrice += value?.price ?: 0
        }

    @JvmField var name: String? = null

    @JvmField var isSelected: Boolean = false
}
