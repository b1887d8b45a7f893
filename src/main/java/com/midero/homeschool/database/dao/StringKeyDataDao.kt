/*
 * Key-value access to STRING_KEY_DATA. insert overwrites conflicting rows, and
 * deleteUserRelateData removes several keys in one statement.
 */
package com.midero.homeschool.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import com.midero.homeschool.database.entity.StringKeyData

/**
 * 使用StringKeyData存字符串的Dao
 */
@Dao
interface StringKeyDataDao {
    @Query("select * from STRING_KEY_DATA where `key` = :key")
    fun getByKey(key: String): StringKeyData?

    @Insert(onConflict = REPLACE)
    fun insert(keyData: StringKeyData)

    /**
     * 需要删除的key
     */
    @Query("delete from STRING_KEY_DATA where `key` in (:keys)")
    fun deleteUserRelateData(
        keys: Array<String> = arrayOf("KEY_GRAYSCALE_TEST_TOKEN", "KEY_LOGIN_USER_INFO", "KEY_JWT_TOKEN", "KEY_SESSION_ID")
    )
}
