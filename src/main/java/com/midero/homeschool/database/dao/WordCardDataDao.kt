/*
 * Bulk-writes word cards, counts them and looks one up by word. insertAll replaces conflicting
 * rows, and getByWord returns null when no card matches.
 */
package com.midero.homeschool.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midero.homeschool.database.entity.WordCardData

@Dao
interface WordCardDataDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<WordCardData>)


    @Query("select count(*) from WORD_CARD_DATA")
    fun getCount(): Int


    @Query("select * from WORD_CARD_DATA where word = :word ")
    fun getByWord(word:String): WordCardData?


}
