/*
 * Reads and writes INTEGER_KEY_DATA rows by string key. REPLACE makes insert overwrite a
 * conflicting row, and getByKey returns null when nothing matches.
 */
package com.midero.homeschool.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import com.midero.homeschool.database.entity.IntegerKeyData

/**
 * 使用IntegerKeyData存数字的Dao
 */

@Dao
interface IntegerKeyDataDao{
    @Query("select * from INTEGER_KEY_DATA where `key` = :key")
    fun getByKey(key: String): IntegerKeyData?

    @Insert(onConflict = REPLACE)
    fun insert(keyData: IntegerKeyData)
}
