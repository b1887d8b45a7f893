package com.midero.homeschool.main.holder

import com.midero.homeschool.main.bean.PublicClassBean

/**
 * Pairs a public index with a non-null PublicClassBean and has no behavior.
 */
class PublicClassItem(val index:Int,val bean: PublicClassBean) {
}
