package com.midero.homeschool.main.holder

import com.midero.homeschool.resourcebox.bean.OnlineBookBean

/**
 * Wraps a nullable OnlineBookBean in a holder type of its own.
 */
class OnlineBookWrapper(val book:OnlineBookBean?) {
}
