/*
 * Describes one VIP study subject as Gson maps it: its name, its server id and its chapter list,
 * read from the JSON key "checklist".
 */
package com.midero.homeschool.main.bean

import android.util.SparseArray
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.annotation.FieldAnnotation

@Keep
open class VipStudySubjectData {
    /**
     * 学科名称
     */
    @SerializedName("subject")
    var subject: String? = null
    /**
     * 学科服务器id
     */
    @SerializedName("learningServerId")
    var learningServerId: String? = null
    /**
     * 章目录
     */
    @SerializedName("checklist")
    var chapterlist: MutableList<StudyChapter>? = null

    /**
     * Has no SerializedName and starts as an empty SparseArray that maps an int key to a list of
     * chapters.
     */
    @FieldAnnotation
    var chapterMap = SparseArray<ArrayList<StudyChapter>>()
}
