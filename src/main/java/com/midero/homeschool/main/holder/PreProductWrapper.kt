package com.midero.homeschool.main.holder

import com.midero.homeschool.user.bean.PreProductBean

/**
 * Wraps a non-null PreProductBean in a holder type of its own.
 */
class PreProductWrapper(val productBean: PreProductBean) {
}
