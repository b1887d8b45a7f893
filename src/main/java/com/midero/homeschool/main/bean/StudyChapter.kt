package com.midero.homeschool.main.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.annotation.FieldAnnotation

/**
 * One entry of a subject's chapter list: a unit title (serialLvl2 0) or a chapter of the unit
 * serialLvl1 with its study contents.
 */
@Keep
class StudyChapter {
    @SerializedName("_id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("serialLvl1")
    var serialLvl1: Int = 0
    @SerializedName("serialLvl2")
    var serialLvl2: Int = 0
    @SerializedName("contents")
    var contentList: MutableList<StudyChapterContent?>? = null

    /**
     * Contents by label (preStudy, homework, consolidate), filled by groupContent.
     */
    @FieldAnnotation
    @Transient
    var contentMap = HashMap<String, ArrayList<StudyChapterContent>>()
        private set
    @FieldAnnotation
    @Transient
    var completeContentCount: Int = 0
        private set

    /** A unit title, which carries no contents of its own. */
    val isLevel1: Boolean
        get() = 0 == serialLvl2

    val contentSize: Int
        get() = contentList?.count { it != null } ?: 0

    /**
     * Groups the contents by label and marks the ones the user has completed.
     */
    fun groupContent(status: UserStudyStatus?) {
        val map = HashMap<String, ArrayList<StudyChapterContent>>()
        var complete = 0
        contentList?.forEach { content ->
            if (content == null) {
                return@forEach
            }
            content.isStudyComplete = status?.completeContentIds?.contains(content.id) == true
            if (content.isStudyComplete) {
                complete++
            }
            map.getOrPut(content.label ?: "") { ArrayList() }.add(content)
        }
        contentMap = map
        completeContentCount = complete
    }
}
