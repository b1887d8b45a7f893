package com.midero.toolkit.util

/** this object as JSON text */
fun Any.toJson(): String = toJsonString(this)

/** this object as JSON text ("" for null) */
@JvmName("toJsonStringOf")
fun Any?.toJsonString(): String = toJsonString(this, false)
