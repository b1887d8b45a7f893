package com.midero.homeschool.main.holder

/**
 * Holds a nullable label name string and has no behavior of its own.
 */
class LabelHolder(val name:String?){
}
