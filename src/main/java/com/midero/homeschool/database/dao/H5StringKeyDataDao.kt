/*
 * Key lookup and upsert for H5_STRING_KEY_DATA. getByKey returns null when no row matches, and
 * insert replaces any row it conflicts with.
 */
package com.midero.homeschool.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import com.midero.homeschool.database.entity.H5StringKeyData

@Dao
interface H5StringKeyDataDao {

    @Query("select * from H5_STRING_KEY_DATA where `key` = :key")
    fun getByKey(key: String): H5StringKeyData?

    @Insert(onConflict = REPLACE)
    fun insert(data: H5StringKeyData)

}
