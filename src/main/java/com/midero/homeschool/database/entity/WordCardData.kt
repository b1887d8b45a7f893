/*
 * Holds one word card: word, meaning, example and a timestamp.
 */
package com.midero.homeschool.database.entity

class WordCardData {
    var word: String = ""
    var meaning: String = ""
    var example: String = ""
    var timestamp: Long = 0L
}
