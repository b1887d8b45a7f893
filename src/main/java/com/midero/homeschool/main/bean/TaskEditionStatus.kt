/*
 * Holds Gson-mapped flags for a task edition choice: whether to show a dialog, reset the default
 * grade or use the default selected version, plus the volume name.
 */
package com.midero.homeschool.main.bean

import com.google.gson.annotations.SerializedName

class TaskEditionStatus {
    @SerializedName("showDialog")
    var showDialog: Boolean = false //是否重置

    @SerializedName("resetGrade")
    var resetGrade: Boolean = false //是否重置默认年级

    @SerializedName("defaultSelected")
    var defaultSelected: Boolean = false //是否使用默认选择的版本

    @SerializedName("volume")
    var volume: String = ""//册
}
