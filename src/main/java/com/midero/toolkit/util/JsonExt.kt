package com.midero.toolkit.util

/** this object as JSON text */
fun Any.toJson(): String = toJsonString(this)
