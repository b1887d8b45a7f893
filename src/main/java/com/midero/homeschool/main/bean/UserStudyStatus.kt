package com.midero.homeschool.main.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Where the user last studied in a subject (unit, chapter, content) and which contents are done.
 */
@Keep
class UserStudyStatus {
    @SerializedName("lastContentLv1")
    var lastContentLv1: Int = 0
    @SerializedName("lastContentLv2")
    var lastContentLv2: Int = 0
    @SerializedName("lastContentId")
    var lastContentId: String? = null
    @SerializedName("completeContentIds")
    var completeContentIds: List<String>? = null
}
