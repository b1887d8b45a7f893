/*
 * Stores a non-null string value under a string key, both empty initially.
 */
package com.midero.homeschool.database.entity

class VideoPlayHistory {
    var key: String = ""

    var value: String = ""
}
