package com.midero.homeschool.main.holder

/**
 * Wraps any nullable value, which callers must cast back before they can use it.
 */
class ObjectWrapper(val value:Any?) {
}
