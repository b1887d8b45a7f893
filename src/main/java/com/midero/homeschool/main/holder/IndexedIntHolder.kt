/*
 * Holds an int value that defaults to -1; the index argument is not stored.
 */
package com.midero.homeschool.main.holder

class IndexedIntHolder(index:Int, val value: Int = -1) {
}
