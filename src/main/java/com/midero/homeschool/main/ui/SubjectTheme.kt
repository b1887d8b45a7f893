package com.midero.homeschool.main.ui

enum class SubjectTheme(val subjectName: String,
                        val backgroundColor: Int,
                        val cardBackgroundColor: IntArray,
                        val cardBackgroundShadowColor: Int,
                        val progressColor: Int,
                        val progressSecondaryColor: Int,
                        val progressTxtColor: Int) {
    LANGUAGE("",
            "".parseColor(),
            intArrayOf("".parseColor()),
            "".parseColor(),
            "".parseColor(),
            "".parseColor(),
            "".parseColor()),
    MATHEMATICS("",
            "".parseColor(),
            intArrayOf("".parseColor()),
            "".parseColor(),
            "".parseColor(),
            "".parseColor(),
            "".parseColor());

    companion object {
        fun fromSubjectName(subjectName: String): SubjectTheme? {
            values().forEach {
                if (it.subjectName == subjectName) {
                    return it
                }
            }
            return null
        }
    }
}
