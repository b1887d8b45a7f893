/*
 * Reads, counts and stores word cards in the app database. All three methods are synchronized on
 * this object, so a background save and a lookup run one after the other rather than overlapping.
 */
package com.midero.homeschool.bluetoothpen

import android.content.Context
import com.midero.homeschool.bluetoothpen.model.AudioPackageBean
import com.midero.homeschool.database.AppDbHelper
import com.midero.homeschool.database.entity.WordCardData
import com.midero.toolkit.util.toJsonString

object PenWordCards {

    @Synchronized
    fun findWordCard(ctx:Context,playLoadCode:String):WordCardData ? {
        val db = AppDbHelper.getInstance(ctx).getAppDb()
        return db.getWordCardDataDao().getByWord(playLoadCode)
    }

    @Synchronized
    fun countWordCards(ctx: Context):Int{
        val db = AppDbHelper.getInstance(ctx).getAppDb()
        return db.getWordCardDataDao().getCount()
    }

    @Synchronized
    fun saveAudioPackage(ctx:Context,bean: AudioPackageBean?):Boolean{
        if(bean == null)
            return false
        // A missing bean or a null code list returns false and writes nothing.
        val codes = bean.payloadCodes ?: return false
        val db = AppDbHelper.getInstance(ctx).getAppDb()
        val dao = db.getWordCardDataDao()
        val list =ArrayList<WordCardData>(codes.size)
        for(voice in codes){
            // Each code is parsed to a Long and back to text, so "007" is stored as "7". A
            // non-numeric code throws before anything is inserted.
            val c = voice.toLong()
            val item = WordCardData()
            item.word = c.toString()
            // Every row from one package gets the same package id, timestamp and full bean JSON.
            item.meaning = bean.id ?: ""
            item.timestamp = bean.timestamp
            item.example = bean.toJsonString()
            list.add(item)
        }
        dao.insertAll(list)
        return true
    }
}
