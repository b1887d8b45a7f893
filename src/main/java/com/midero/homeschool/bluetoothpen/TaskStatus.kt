package com.midero.homeschool.bluetoothpen

/**
 * Where an audio package's download stands.
 */
enum class TaskStatus {
    DOWNLOADING, DOWNLOADED, UNPACKING, UNPACK_DONE, FILE_ERROR
}
