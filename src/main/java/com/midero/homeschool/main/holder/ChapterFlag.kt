/*
 * Holds an enabled flag that defaults to false; the chapter argument is not stored.
 */
package com.midero.homeschool.main.holder

import com.midero.homeschool.main.bean.StudyChapter

class ChapterFlag(chapter: StudyChapter?,val enabled:Boolean = false) {
}
