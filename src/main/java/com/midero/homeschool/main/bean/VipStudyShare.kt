/*
 * Keeps the VIP study screen's shared selection state: the chosen subject name, content and
 * chapter, along with loaded subject, study and user-status data. Chapter changes go only through
 * setCurSelChapter, which also posts an event on EventBusHelper.
 */
package com.midero.homeschool.main.bean

import com.midero.homeschool.main.holder.ChapterFlag
import com.midero.homeschool.user.bean.VipStatus
import com.midero.homeschool.util.EventBusHelper

class VipStudyShare {
    val hasShowBubbleSubject = mutableListOf<String>()//是否显示提示气泡
    var curSelSubjectName: String = ""
    var vipMemberStatus: VipStatus.VipMemberStatus? = null
    var curSelContent: StudyChapterContent? = null
    var curSelChapter: StudyChapter? = null
        private set
    var studySubject: VipStudySubjectData? = null
    var vipStudyData: VipStudyData? = null
    var userStudyStatus: UserStudyStatus? = null

    /**
     * The chapter is cleared through the setter, so clearing also posts a ChapterFlag built from
     * null.
     */
    fun clearAll() {
        vipStudyData = null
        studySubject = null
        setCurSelChapter(null)
        curSelContent = null
        userStudyStatus = null
    }
    /**
     * The default flag is built from the new chapter; passing null as the flag changes the
     * selection without posting any event.
     */
    @Synchronized
    fun setCurSelChapter(studyChapter: StudyChapter?, flag: ChapterFlag? = ChapterFlag(studyChapter)) {
        curSelChapter = studyChapter
        if (null != flag) {
            EventBusHelper.post(flag)
        }
    }
}
