/*
 * Wraps a settlement result so it can be posted through the event bus.
 */
package com.midero.homeschool.paycenter.event

import com.midero.homeschool.paycenter.bean.SettlementResultToH5

class SettlementResultEvent(public val result: SettlementResultToH5) {
}
