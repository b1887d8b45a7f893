/*
 * Declares the Room database with six entity tables at schema version 2 and one DAO accessor per
 * table, whose implementation Room generates. AppDbHelper builds the only instance and registers
 * the 1→2 migration.
 */
package com.midero.homeschool.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.midero.homeschool.database.dao.ActivitiesCacheDao
import com.midero.homeschool.database.dao.H5StringKeyDataDao
import com.midero.homeschool.database.dao.IntegerKeyDataDao
import com.midero.homeschool.database.dao.StringKeyDataDao
import com.midero.homeschool.database.dao.VideoPlayHistoryDao
import com.midero.homeschool.database.dao.WordCardDataDao
import com.midero.homeschool.database.entity.ActivitiesCache
import com.midero.homeschool.database.entity.H5StringKeyData
import com.midero.homeschool.database.entity.IntegerKeyData
import com.midero.homeschool.database.entity.StringKeyData
import com.midero.homeschool.database.entity.VideoPlayHistory
import com.midero.homeschool.database.entity.WordCardData

/**
 * Every table a DAO queries must be listed here. Raising the version number needs a matching
 * Migration in AppDbHelper, or opening an older database fails.
 */
@Database(entities = [IntegerKeyData::class, StringKeyData::class, WordCardData::class,VideoPlayHistory::class,
    ActivitiesCache::class, H5StringKeyData::class], version = 2)
internal abstract class AppDb : RoomDatabase() {
    abstract fun getIntegerKeyDataDao(): IntegerKeyDataDao
    abstract fun getStringKeyDataDao(): StringKeyDataDao
    abstract fun getWordCardDataDao(): WordCardDataDao
    abstract fun getVideoPlayHistoryDao(): VideoPlayHistoryDao
    abstract fun getActivitiesCacheDao(): ActivitiesCacheDao
    abstract fun getH5StringKeyDataDao(): H5StringKeyDataDao
}
