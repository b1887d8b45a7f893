/*
 * Reads Parcel strings with null turned into "", as a Kotlin extension and a Java static.
 */
package com.midero.toolkit.util

import android.os.Parcel

/**
 * 读取String，为null时返回""
 */
fun Parcel.optReadString(): String {
	return readString() ?: ""
}

object ParcelUtils {
	@JvmStatic
	fun readStringOrEmpty(parcel: Parcel): String = parcel.optReadString()
}
