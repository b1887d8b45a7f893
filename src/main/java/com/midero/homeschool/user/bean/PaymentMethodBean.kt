/*
 * Holds one payment option: id, icon, label and checked flag. Equality and hash depend on id
 * alone, so beans with the same id match even if their name or checked state differ.
 */
package com.midero.homeschool.user.bean

import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class PaymentMethodBean(@PaymentMethodId
                        @JvmField var id: Int,

                        @DrawableRes
                        @JvmField var iconResId: Int,

                        @JvmField var name: String,

                        @JvmField var isChecked: Boolean) {

    override fun equals(o: Any?): Boolean {
        if (o is PaymentMethodBean) {
            return id == o.id
        }
        // Any other object falls back to reference equality, which is false.
        return super.equals(o)
    }

    /**
     * Returning id keeps the hash consistent with id-only equality.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * Lets lint limit id to the three constants below.
     */
    @IntDef(WECHATPAY, ALIPAY, QQWALLET)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PaymentMethodId

    companion object {

        const val WECHATPAY = 0x01
        const val ALIPAY = 0x02
        const val QQWALLET = 0x03
    }
}
