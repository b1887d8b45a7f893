/*
 * Carries one sales pack bean to receivers of this event.
 */
package com.midero.homeschool.user.event

import com.midero.homeschool.user.bean.SettlementOnlineBookBean

class SalesPackEvent(val salesPack:SettlementOnlineBookBean.SalesPacksBean) {
}
