/*
 * Caches a string value under a key with a timestamp and sync flag.
 */
package com.midero.homeschool.database.entity

class ActivitiesCache {
    var key: String = ""
    var value: String? = ""
    var timestamp: Long = 0L
    var isSynced: Boolean = false
}
