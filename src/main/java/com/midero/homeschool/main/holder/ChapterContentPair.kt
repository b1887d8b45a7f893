/*
 * Pairs a non-null study content item with a non-null StudyChapter.
 */
package com.midero.homeschool.main.holder

import com.midero.homeschool.main.bean.StudyChapter
import com.midero.homeschool.main.bean.StudyChapterContent

class ChapterContentPair(val scc: StudyChapterContent, val chapter: StudyChapter) {
}
