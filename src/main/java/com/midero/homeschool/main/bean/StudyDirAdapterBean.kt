package com.midero.homeschool.main.bean

/**
 * One row of the study directory list: [type] is the row level (0x10000 level-1 header,
 * 0x20000 sub-chapter), [chapter] the chapter it shows, [isSelected] whether it is the current one.
 */
class StudyDirAdapterBean(val type: Int, val chapter: StudyChapter, var isSelected: Boolean = false)
