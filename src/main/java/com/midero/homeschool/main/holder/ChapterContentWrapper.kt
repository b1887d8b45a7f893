/*
 * Wraps one non-null StudyChapterContent in a holder type of its own.
 */
package com.midero.homeschool.main.holder

import com.midero.homeschool.main.bean.StudyChapterContent

class ChapterContentWrapper(val scc: StudyChapterContent){

}
