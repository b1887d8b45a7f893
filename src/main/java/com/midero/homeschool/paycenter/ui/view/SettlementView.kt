/*
 * Declares callbacks for a settlement screen: request start and finish, plus the loaded product
 * info, which may be null, and the loaded online book.
 */
package com.midero.homeschool.paycenter.ui.view

import com.midero.homeschool.user.bean.ProductPayInfoBean
import com.midero.homeschool.user.bean.SettlementOnlineBookBean

interface SettlementView {

    fun onRequestStarted()

    fun onProductInfoLoaded(info: ProductPayInfoBean?)

    fun onOnlineBookLoaded(book: SettlementOnlineBookBean)

    fun onRequestFinished()

}
