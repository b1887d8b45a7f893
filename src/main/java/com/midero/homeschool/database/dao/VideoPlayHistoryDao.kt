/*
 * Stores video play history and reads it back by key. insert overwrites conflicting rows, and
 * getByKey returns at most one row or null.
 */
package com.midero.homeschool.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midero.homeschool.database.entity.VideoPlayHistory

@Dao
interface VideoPlayHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(voodPlayHistory: VideoPlayHistory)

    @Query("select * from VIDEO_PLAY_HISTORY where key = :key order by KEY desc limit 1")
    fun getByKey(key: String): VideoPlayHistory?
}
