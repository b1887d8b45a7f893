/*
 * Pairs a string key with an integer value that defaults to -1.
 */
package com.midero.homeschool.database.entity

class IntegerKeyData {
    var key: String = ""

    var value: Int = -1
}
