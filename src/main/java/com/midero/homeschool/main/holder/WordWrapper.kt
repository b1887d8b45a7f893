package com.midero.homeschool.main.holder

/**
 * Wraps a non-null word string in a holder type of its own.
 */
class WordWrapper(val wordStr:String){
}
