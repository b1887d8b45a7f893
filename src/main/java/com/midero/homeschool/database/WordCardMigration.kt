/*
 * Upgrades schema 1 to 2 by creating WORD_CARD_DATA. IF NOT EXISTS leaves an existing table
 * untouched instead of failing the upgrade.
 */
package com.midero.homeschool.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

public class WordCardMigration : Migration {
    constructor(startVersion: Int, endVersion: Int) : super(startVersion, endVersion) {
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `WORD_CARD_DATA` (`playLoadCode` TEXT NOT NULL, `audioPackId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`playLoadCode`))")
    }
}
