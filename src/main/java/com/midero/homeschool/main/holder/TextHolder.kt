package com.midero.homeschool.main.holder

/**
 * Holds a nullable text string and has no behavior of its own.
 */
class TextHolder(val text:String?) {
}
