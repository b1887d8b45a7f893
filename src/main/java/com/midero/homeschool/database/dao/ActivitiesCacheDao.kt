package com.midero.homeschool.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midero.homeschool.database.entity.ActivitiesCache

/**
 * 活动缓存Dao
 */
@Dao
interface ActivitiesCacheDao {

    /**
     * 批量插入
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<ActivitiesCache>)

    /**
     * 单条插入或替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: ActivitiesCache)

    /**
     *
     * 根据是否达标(0未达标,1达标)
     */
    @Query("select * from ACTIVITIES_CACHE where synced =:synced")
    fun getBySynced(synced: Int): List<ActivitiesCache>

    /**
     * 最近的count条活动，按时间从新到旧
     */
    @Query("select * from ACTIVITIES_CACHE order by time desc limit :count")
    fun getRecent(count: Int): List<ActivitiesCache>
}
