/*
 * Reads and writes int and string values by key through two DAOs of the app database, with the
 * caller's default returned when no row holds that key. All four methods are synchronized on this
 * object, so calls from different threads run one at a time, and each runs on the calling thread.
 * The put methods return true once the insert call returns.
 */
package com.midero.homeschool.main

import android.content.Context
import com.midero.homeschool.database.AppDbHelper
import com.midero.homeschool.database.entity.IntegerKeyData
import com.midero.homeschool.database.entity.StringKeyData

object AppPreferenceStore {
    @Synchronized
    fun getInt(ctx: Context, key: String, defaultValue: Int): Int {
        return AppDbHelper.getInstance(ctx).getAppDb().getIntegerKeyDataDao().getByKey(key)?.value ?: defaultValue
    }

    @Synchronized
    fun getString(ctx: Context, key: String, defaultValue: String = ""): String {
        return AppDbHelper.getInstance(ctx).getAppDb().getStringKeyDataDao().getByKey(key)?.value ?: defaultValue
    }

    @Synchronized
    fun putInt(ctx: Context, key: String, value: Int): Boolean {
        val data = IntegerKeyData().apply {
            this.key = key
            this.value = value
        }
        AppDbHelper.getInstance(ctx).getAppDb().getIntegerKeyDataDao().insert(data)
        return true
    }

    @Synchronized
    fun putString(ctx: Context, key: String, value: String): Boolean {
        val data = StringKeyData().apply {
            this.key = key
            this.value = value
        }
        AppDbHelper.getInstance(ctx).getAppDb().getStringKeyDataDao().insert(data)
        return true
    }
}
