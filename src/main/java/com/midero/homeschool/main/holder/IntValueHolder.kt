/*
 * Holds a required int value; the index argument is taken but not stored.
 */
package com.midero.homeschool.main.holder

class IntValueHolder(index:Int,val value:Int) {
}
