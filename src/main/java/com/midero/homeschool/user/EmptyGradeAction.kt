/*
 * Singleton no-op for any parameter that expects a () -> Unit.
 */
package com.midero.homeschool.user

/**
 * 描述: 空操作
 *
 */
internal object EmptyGradeAction : () -> Unit {
    override fun invoke() {
    }
}
