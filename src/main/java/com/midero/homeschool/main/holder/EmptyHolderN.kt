/*
 * An empty class with no state; its instances differ only by identity.
 */
package com.midero.homeschool.main.holder

class EmptyHolderN {
}
