/*
 * Gives the process one AppDb. getInstance creates a single helper using double-checked locking on
 * a volatile field, and getAppDb builds the database on its first call.
 */
package com.midero.homeschool.database

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import kotlin.LazyThreadSafetyMode

internal class AppDbHelper private constructor(context: Context) {

    /**
     * SYNCHRONIZED makes concurrent first calls build the database once. The lambda runs only
     * after construction, so the later-declared migration is already set.
     */
    private val dbLazy =
        lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(context, AppDb::class.java, "AppDb")
                .addMigrations(migration)
                .build()
        }

    fun getAppDb() = dbLazy.value

    val migration: Migration = WordCardMigration(1,2)

    companion object {
        @Volatile
        private var instance: AppDbHelper? = null

        fun getInstance(context: Context) =
            instance ?: synchronized(AppDbHelper::class) {
                instance ?: AppDbHelper(context.applicationContext).also { instance = it }
            }
    }
}
