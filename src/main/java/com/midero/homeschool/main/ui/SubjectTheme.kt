/*
 * Maps each VIP study subject name to a fixed set of colours for its page background, cards, card
 * shadow and progress bar, parsed once when the enum is loaded.
 */
package com.midero.homeschool.main.ui

/** The subjects of VIP study (names as SubjectEnum has them); the colours are plain placeholders, one hue a subject. */
enum class SubjectTheme(val subjectName: String,
                        val backgroundColor: Int,
                        val cardBackgroundColor: IntArray,
                        val cardBackgroundShadowColor: Int,
                        val progressColor: Int,
                        val progressSecondaryColor: Int,
                        val progressTxtColor: Int) {
    /**
     * Shadow colours use the #AARRGGBB form, so they are drawn partly transparent.
     */
    LANGUAGE("语文",
            "#FFF3E0".parseColor(),
            intArrayOf("#FFE0B2".parseColor()),
            "#33E65100".parseColor(),
            "#FB8C00".parseColor(),
            "#FFCC80".parseColor(),
            "#E65100".parseColor()),
    MATHEMATICS("数学",
            "#E3F2FD".parseColor(),
            intArrayOf("#BBDEFB".parseColor()),
            "#330D47A1".parseColor(),
            "#1E88E5".parseColor(),
            "#90CAF9".parseColor(),
            "#0D47A1".parseColor());

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose subjectName equals
         * the argument exactly, e.g. "数学" gives MATHEMATICS; any unmatched name gives null.
         */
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
