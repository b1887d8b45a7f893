/*
 * Pairs a string key with a nullable string value, empty by default.
 */
package com.midero.homeschool.database.entity

class H5StringKeyData {
    var key: String = ""

    var value: String? = ""
}
