/*
 * Carries one directory row's kind, id, name and selected, bought and offline flags.
 */
package com.midero.homeschool.discovery.bean

class DirAdapterBean(var type: Int, var dirId: String, var dirName: String, var isSelected: Boolean,
                     var bought: Boolean,
                     var offline: Boolean) {
}
