package com.midero.homeschool.main.holder

import com.midero.homeschool.main.bean.StudyChapter

/**
 * 章节包装holder
 */
class ChapterWrapper(val chapter: StudyChapter) {

}
