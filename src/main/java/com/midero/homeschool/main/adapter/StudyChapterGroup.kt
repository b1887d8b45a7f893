/*
 * Pairs a label with the list of chapter contents shown under it.
 */
package com.midero.homeschool.main.adapter

import com.midero.homeschool.main.bean.StudyChapterContent

class StudyChapterGroup(val labelText: String, val contentList: ArrayList<StudyChapterContent>)
