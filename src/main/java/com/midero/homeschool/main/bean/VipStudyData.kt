package com.midero.homeschool.main.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Answer of the subject data request: the subject's chapters and the user's study status.
 */
@Keep
class VipStudyData {
    @SerializedName("studySubject")
    var studySubject: VipStudySubjectData? = null
    @SerializedName("userStudyStatus")
    var userStudyStatus: UserStudyStatus? = null
}
