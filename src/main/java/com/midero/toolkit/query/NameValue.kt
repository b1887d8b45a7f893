/*
 * An immutable pair whose equality compares only the names and ignores the values.
 */
package com.midero.toolkit.query

class NameValue<out K, out V>(val name: K, val value: V) {
    override fun equals(other: Any?): Boolean {

        if (other is NameValue<*, *>) {
            return name == other.name || this === other;
        }
        return super.equals(other)
    }
}
