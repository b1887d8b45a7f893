/*
 * Wraps a single directory id string in a read-only holder.
 */
package com.midero.homeschool.imageprocess

class DirIdHolder(dirId: String) {
    val dirId: String = dirId
}
